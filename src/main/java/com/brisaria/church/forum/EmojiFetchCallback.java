/*
 * Receives small-emoji lookup results for one text message. On success it posts a MixedMessageTask
 * to the UI thread, which renders the original text mixed with the emojis into the held message
 * view. On failure it only logs.
 */
package com.brisaria.church.forum;

import android.app.Activity;
import android.util.Log;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;
import com.ixdetec.bqmmsdk.widget.BQMMMessageView;

import java.util.List;

final class EmojiFetchCallback implements IFetchEmojisByCodeListCallback {

    final BQMMMessageView messageView;
    private ForumViewManager manager;
    final String text;

    EmojiFetchCallback(ForumViewManager forumViewManager, BQMMMessageView messageView, String msgBody) {
        manager = forumViewManager;
        this.messageView = messageView;
        text = msgBody;
    }

    @Override
    public final void onSuccess(List<Emoji> emojis) {
        ((Activity) manager.context).runOnUiThread(new MixedMessageTask(this, emojis));
    }

    @Override
    public final void onError(Throwable t) {
        // The view is left untouched here, and renderMessageText sets plain text only when no
        // codes are found, so after a failure the view keeps its previous content or stays empty.
        Log.i("mm", "get emojis fail");
    }
}
