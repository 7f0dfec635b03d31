/*
 * Shows the first fetched big emoji in one of two views. A GIF goes to the GifView, decoded from a
 * local file when a path is known and otherwise loaded by URL. Any other image is loaded into the
 * ImageView by Picasso, with the load-failure drawable as its fallback.
 */
package com.brisaria.church.forum;

import android.graphics.Movie;
import android.view.View;

import com.brisaria.base.R;
import com.ixdetec.bqmmsdk.bean.Emoji;

import java.util.List;

final class BigEmojiShowTask implements Runnable {
    private BigEmojiFetchCallback holder;
    private List emojis;

    BigEmojiShowTask(BigEmojiFetchCallback bigEmojiFetchCallback, List list) {
        holder = bigEmojiFetchCallback;
        emojis = list;
    }

    @Override
    public final void run() {
        // A null or empty result leaves both views as they were inflated, and only the first emoji
        // of the list is ever shown.
        if (emojis == null || emojis.isEmpty()) {
            return;
        }
        Emoji moji = (Emoji) emojis.get(0);
        // The ending of the main image URL picks the view, and the ImageView is hidden only on the
        // GIF branch.
        if (moji.getMainImage().endsWith(".gif")) {
            holder.imageView.setVisibility(View.GONE);
            holder.gifView.setVisibility(View.VISIBLE);
            Movie sMovie;
            if (moji.getPathofImage() != null) {
                sMovie = Movie.decodeFile(moji.getPathofImage());
                holder.gifView.setMovie(sMovie);
            } else {
                holder.gifView.setGifUrl(moji.getMainImage());
            }
        } else {
            com.squareup.picasso.Picasso.with(holder.manager.context)
                    .load(moji.getMainImage())
                    .error(R.drawable.bqmm_emoji_loadfail)
                    .into(holder.imageView);
        }
    }
}
