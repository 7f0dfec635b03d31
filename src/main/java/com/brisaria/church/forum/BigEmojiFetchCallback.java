/*
 * Receives the emoji SDK's result for a big-emoji lookup and moves the view work onto the UI
 * thread. Success posts BigEmojiShowTask and failure posts EmojiLoadFailTask, and both tasks read
 * the manager and the two target views held here.
 */
package com.brisaria.church.forum;

import android.app.Activity;
import android.widget.ImageView;

import com.brisaria.base.GifView;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.sdk.IFetchEmojisByCodeListCallback;

import java.util.List;

final class BigEmojiFetchCallback implements IFetchEmojisByCodeListCallback {
    final ForumViewManager manager;
    final ImageView imageView;
    final GifView gifView;

    BigEmojiFetchCallback(ForumViewManager forumViewManager, ImageView imageView, GifView gifView) {
        manager = forumViewManager;
        this.imageView = imageView;
        this.gifView = gifView;
    }

    /**
     * The views are touched only through runOnUiThread, and manager.context must be an Activity or
     * the cast throws ClassCastException.
     */
    @Override
    public final void onSuccess(List<Emoji> emojis) {
        ((Activity) manager.context).runOnUiThread(new BigEmojiShowTask(this, emojis));
    }

    @Override
    public final void onError(Throwable t) {
        ((Activity) manager.context).runOnUiThread(new EmojiLoadFailTask(this));
    }
}
