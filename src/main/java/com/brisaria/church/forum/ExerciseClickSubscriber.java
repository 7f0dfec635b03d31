/*
 * Fills one clickable exercise card from the first element of the list that onNext receives. It
 * loads the image with Picasso, splits the full title across three text views, then makes the card
 * container clickable. The PostsAdapter supplies the Picasso context and also serves as the
 * container's click listener, and the exercise object is stored on the container as a keyed tag.
 * Completion and error signals change nothing.
 */
package com.brisaria.church.forum;

import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import rx.Subscriber;

final class ExerciseClickSubscriber extends Subscriber {
        private PostsAdapter listener;
        private ImageView imageView;
        private TextView titleView;
        private TextView chapterView;
        private TextView contentView;
        private LinearLayout container;

        ExerciseClickSubscriber(PostsAdapter listener,
                ImageView imageView, TextView titleView,
                TextView chapterView, TextView contentView, LinearLayout container) {
            super();
            this.listener = listener;
            this.imageView = imageView;
            this.titleView = titleView;
            this.chapterView = chapterView;
            this.contentView = contentView;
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
            // Only element 0 is read, so t must be a non-empty List whose first item is an
            // ExerciseResponse.
            ExerciseResponse exercise = (ExerciseResponse) ((List) t).get(0);
            String imageUrl = exercise.getImageUrl();
            if (!imageUrl.contains("http://")) {
                imageUrl = "http://app.example" + imageUrl;
            }

            Log.d("messageView", imageUrl);

            Picasso.with(listener.context).load(imageUrl)
                    .into(imageView);

            String fullTitle = exercise.getFullTitle();
            // The first and last "第" split the title: "数学第一章第三节" gives title "数学", chapter "第一章"
            // and content "第三节". With a single "第" both indexes match and the chapter text is
            // empty.
            int indexOfDi = fullTitle.indexOf("第");
            int indexOfLastDi = fullTitle.lastIndexOf("第");

            titleView.setText(fullTitle.substring(0, indexOfDi));
            chapterView.setText(fullTitle.substring(indexOfDi, indexOfLastDi));
            contentView.setText(fullTitle.substring(indexOfLastDi));
            
            container.setOnClickListener(listener);
            // The exercise is stored under the key R.id.forum_exercise_start, so
            // getTag(R.id.forum_exercise_start) on the container returns it.
            container.setTag(R.id.forum_exercise_start, exercise);
        }
    }
