/*
 * Builds the recorder ExerciseFragment pager from the four level exercises held by
 * ExerciseFragment and swaps it into that fragment's container. Any message triggers it, since the
 * what value is never read.
 */
package com.brisaria.church.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// 跟唱四个等级视图生成器
final class ExerciseHandler extends Handler {
    private ExerciseFragment fragment;

    ExerciseHandler(ExerciseFragment f) {
        this.fragment = f;
    }

    @Override
    final public void handleMessage(Message m) {
        super.handleMessage(m);
        // Only the first message builds the pager, unless its commit was skipped while paused;
        // later messages change nothing here.
        if (!fragment.initialized) {
            fragment.initialized = true;
            fragment.exercisePager = new com.brisaria.church.recorder.ExerciseFragment();

            Bundle args = new Bundle();
            // Levels that were never loaded are stored as null parcelables.
            args.putParcelable("demo", fragment.demoExercise);
            args.putParcelable("accidence",fragment.accidenceExercise);
            args.putParcelable("advanced", fragment.advancedExercise);
            args.putParcelable("doyen", fragment.doyenExercise);
            if (fragment.hasLessonArgs) {
                // These keys come only from lesson-detail arguments; missing keys give null and 0.
                args.putString("exercise_type", fragment.getArguments().getString("exercise_type"));
                args.putInt("audio_index", fragment.getArguments().getInt("audio_index"));
            }

            fragment.exercisePager.setContainer(fragment.parentFrame);
            fragment.exercisePager.setArguments(args);

            synchronized (this) {
                // 仅在界面处于前台时提交Fragment事务
                if (fragment.isResumed()) {
                    fragment.fragmentManager.beginTransaction().replace(fragment.containerId, fragment.exercisePager).commit();
                } else {
                    // Skipped while paused: onResume sends the message again.
                    fragment.initialized = false;
                }
            }
            // The dialog is dismissed whether or not the commit happened.
            fragment.loadingDialog.dismiss();
        }
    }
}
