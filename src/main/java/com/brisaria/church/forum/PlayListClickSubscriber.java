/*
 * Fills a clickable play-list card from the first PlayListResponse in the list that onNext
 * receives. The tag name goes to the title view, the play-list name to the name view, and an
 * excerpt of the description to the third view. The container then gets the PostsAdapter as its
 * click listener and carries the response as a keyed tag. Completion and error signals change
 * nothing.
 */
package com.brisaria.church.forum;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.R;
import com.brisaria.church.model.PlayList;
import com.brisaria.church.forum.model.PlayListResponse;
import com.brisaria.church.forum.model.Tag;

import java.util.List;

import rx.Subscriber;

final class PlayListClickSubscriber extends Subscriber {
        private PostsAdapter listener;
        private TextView titleView;
        private TextView nameView;
        private TextView descriptionView;
        private LinearLayout container;

        PlayListClickSubscriber(PostsAdapter listener,
                TextView titleView, TextView nameView, TextView descriptionView, LinearLayout container) {
            this.listener = listener;
            this.titleView = titleView;
            this.nameView = nameView;
            this.descriptionView = descriptionView;
            this.container = container;
        }

        @Override
        public final void onCompleted() {
            // do nothing
        }

        @Override
        public final void onError(Throwable e) {
            // do nothing
        }

        @Override
        public final void onNext(Object t) {
            // t must be a non-empty List; only element 0 is shown.
            PlayListResponse playListResponse = (PlayListResponse) ((List) t)
                    .get(0);
            Tag tag = playListResponse.getTag();
            PlayList playList = playListResponse.getPlayList();
            titleView.setText(tag.getName());
            nameView.setText(playList.getName());

            int indexOfDescription = 0;
            String description = playList.getDescription();
            int lengthOfDescription = description.length();
            // The excerpt runs to the end of the description unless a "建议" is found after the
            // start.
            int indexOfAdvice = lengthOfDescription;

            if (description.contains("尤其")) {
                indexOfDescription = description.indexOf("尤其") + 2;
            }

            // The search starts at the excerpt start, so a "建议" before "尤其" does not end the text:
            // "建议A尤其B" gives "B".
            if (description.indexOf("建议", indexOfDescription) >= 0) {
                indexOfAdvice = description.indexOf("建议", indexOfDescription);
            }

            // The + 2 skips "尤其". For "ABC尤其XYZ建议Q" this yields "XYZ". Without "尤其" the start is
            // 0, and only a "建议" after the start ends the text.
            descriptionView.setText(description.substring(
                    indexOfDescription, indexOfAdvice));
            
            container.setOnClickListener(listener);
            // The response is keyed by R.id.forum_play_list_start, so getTag with that id on the
            // container returns it whole.
            container.setTag(R.id.forum_play_list_start, playListResponse);
        }
    }
