/*
 * Runs on the UI thread after a small-emoji fetch and shows the callback's text as a mixed message
 * with the fetched emojis in the callback's view. A null list leaves the view unchanged.
 */
package com.brisaria.church.forum;

import com.ixdetec.bqmmsdk.sdk.BQMMMessageHelper;

import java.util.List;

final class MixedMessageTask implements Runnable {
    private EmojiFetchCallback callback;
    private List emojis;

    MixedMessageTask(EmojiFetchCallback emojiFetchCallback, List list) {
        callback = emojiFetchCallback;
        emojis = list;
    }

    @Override
    public final void run() {
        if (emojis != null) {
            callback.messageView.showMixedMessage(BQMMMessageHelper.parseMixedMsg(callback.text, emojis));
        }
    }
}
