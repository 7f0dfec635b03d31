/*
 * Fills a read-only play-list card in a conversation row from the first PlayListResponse that
 * onNext receives. It writes the tag name, the play-list name and a description excerpt into three
 * text views. It sets no listener or tag, and completion and error signals change nothing.
 */
package com.brisaria.church.forum;

import android.widget.TextView;

import com.brisaria.church.model.PlayList;
import com.brisaria.church.forum.model.PlayListResponse;
import com.brisaria.church.forum.model.Tag;

import java.util.List;

import rx.Subscriber;

final class PlayListViewSubscriber extends Subscriber {
        private TextView titleView;
        private TextView nameView;
        private TextView descriptionView;

        PlayListViewSubscriber(MessageListAdapter adapter, TextView titleView, TextView nameView, TextView descriptionView) {
            this.titleView = titleView;
            this.nameView = nameView;
            this.descriptionView = descriptionView;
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
            // t must be a non-empty List whose first item is a PlayListResponse.
            PlayListResponse playListResponse = (PlayListResponse) ((List) t)
                    .get(0);
            Tag tag = playListResponse.getTag();
            PlayList playList = playListResponse.getPlayList();
            titleView.setText(tag.getName());
            nameView.setText(playList.getName());

            int indexOfDescription = 0;
            String description = playList.getDescription();
            int lengthOfDescription = description.length();
            // With no "建议" after the start, the excerpt runs to the end: "ABC尤其XYZ" gives "XYZ".
            int indexOfAdvice = lengthOfDescription;

            if (description.contains("尤其")) {
                indexOfDescription = description.indexOf("尤其") + 2;
            }

            // Because the search starts at the excerpt start, an earlier "建议" is ignored: "建议A尤其B"
            // gives "B".
            if (description.indexOf("建议", indexOfDescription) >= 0) {
                indexOfAdvice = description.indexOf("建议", indexOfDescription);
            }

            // The + 2 skips the two-character marker. For "ABC尤其XYZ建议Q", "尤其" is at 3 and "建议" at
            // 8, so substring(5, 8) gives "XYZ". Without "尤其" the start is 0, and only a "建议"
            // after the start ends the text.
            descriptionView.setText(description.substring(
                    indexOfDescription, indexOfAdvice));
        }
    }
