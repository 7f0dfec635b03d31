/*
 * Runs on the UI thread after a failed big-emoji fetch and puts the load-failure drawable into the
 * callback's ImageView.
 */
package com.brisaria.church.forum;

import com.brisaria.base.R;

final class EmojiLoadFailTask implements Runnable {
    private BigEmojiFetchCallback holder;

    EmojiLoadFailTask(BigEmojiFetchCallback bigEmojiFetchCallback) {
        holder = bigEmojiFetchCallback;
    }

    @Override
    public final void run() {
        holder.imageView.setImageResource(R.drawable.bqmm_emoji_loadfail);
    }
}
