/*
 * On a tap, records the lesson in GlobalState.currentLesson. Then, only if the adapter's fragment
 * is resumed, it replaces the fragment container with a new ExerciseFragment and adds that to the
 * back stack, so Back returns to the list.
 */
package com.brisaria.church.adapter;

import android.view.View;

import com.brisaria.base.GlobalState;
import com.brisaria.church.R;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.model.Lesson;

final class LessonClickListener implements View.OnClickListener {

    private LessonAdapter adapter;
    private Lesson lesson;

    LessonClickListener(LessonAdapter lessonAdapter, Lesson lesson) {
        this.adapter = lessonAdapter;
        this.lesson = lesson;
    }

    @Override
    public void onClick(View v) {
        GlobalState.currentLesson = this.lesson;
        final ExerciseFragment exerciseFragment = new ExerciseFragment();
        synchronized (this) {
            // When the fragment is not resumed, the transaction is skipped, so the tap changes the
            // current lesson but not the screen.
            if (adapter.fragment.isResumed()) {
                adapter.fragmentManager.beginTransaction().replace(R.id.fragment_container, exerciseFragment).addToBackStack(null).commit();
            }
        }
    }
}
