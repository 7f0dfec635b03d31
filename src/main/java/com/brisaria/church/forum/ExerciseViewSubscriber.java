/*
 * Fills a read-only exercise card inside a conversation row from the first ExerciseResponse in the
 * list that onNext receives. It loads the image with Picasso through the adapter's context and
 * splits the title across three text views. Unlike ExerciseClickSubscriber it sets no listener or
 * tag. Completion and error signals change nothing.
 */
package com.brisaria.church.forum;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Subscriber;

final class ExerciseViewSubscriber extends Subscriber {
        private MessageListAdapter adapter;
        private ImageView imageView;
        private TextView titleView;
        private TextView chapterView;
        private TextView contentView;

        ExerciseViewSubscriber(MessageListAdapter adapter, ImageView imageView, TextView titleView, TextView chapterView, TextView contentView) {
            this.adapter = adapter;
            this.imageView = imageView;
            this.titleView = titleView;
            this.chapterView = chapterView;
            this.contentView = contentView;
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
            // t must be a non-empty List; elements after the first are not shown.
            ExerciseResponse exercise = (ExerciseResponse) ((List) t).get(0);
            String imageUrl = exercise.getImageUrl();
            if (!imageUrl.contains("http://")) {
                imageUrl = "http://app.example" + imageUrl;
            }

            Log.d("messageView", imageUrl);

            Picasso.with(adapter.context).load(imageUrl)
                    .into(imageView);

            String fullTitle = exercise.getFullTitle();
            // For "数学第一章第三节" the split gives "数学", "第一章" and "第三节"; a title with one "第" leaves
            // the chapter empty.
            int indexOfDi = fullTitle.indexOf("第");
            int indexOfLastDi = fullTitle.lastIndexOf("第");

            titleView.setText(fullTitle.substring(0, indexOfDi));
            chapterView.setText(fullTitle.substring(indexOfDi, indexOfLastDi));
            contentView.setText(fullTitle.substring(indexOfLastDi));
        }
    }
