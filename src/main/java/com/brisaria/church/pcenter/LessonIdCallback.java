/*
 * Handles the reply to a lesson lookup made for one upload record. On success it opens an exercise
 * screen for that lesson in the fragment container and keeps the record list on the back stack. On
 * failure it logs the error and shows a short toast using the list fragment's context.
 */
package com.brisaria.church.pcenter;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.brisaria.church.R;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.player.UploadRecord;
import com.brisaria.base.response.IdWithName;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class LessonIdCallback implements Callback {
    private UploadRecordListFragment fragment;
    private UploadRecord record;

    LessonIdCallback(UploadRecordListFragment uploadRecordListFragment, UploadRecord record) {
        this.fragment = uploadRecordListFragment;
        this.record = record;
    }

    @Override
    public void success(Object o, Response retrofitResponse) {
        // The cast assumes the lookup delivers an IdWithName; any other body type throws
        // ClassCastException.
        IdWithName lessonInfo = (IdWithName) o;
        ExerciseFragment exerciseFragment = new ExerciseFragment();
        Bundle exerciseInfo = new Bundle();
        exerciseInfo.putLong("lessonId", lessonInfo.getId());
        exerciseInfo.putString("lessonName", lessonInfo.getName());
        String exerciseName = record.getExerciseName();
        // Only the last four characters of the exercise name become the type, so "abcdWXYZ" gives
        // "WXYZ"; a name shorter than four characters makes substring throw.
        exerciseInfo.putString("exercise_type", exerciseName.substring(exerciseName.length() - 4));
        exerciseInfo.putInt("audio_index", 1);
        exerciseFragment.setArguments(exerciseInfo);
        // Adding to the back stack lets Back return to the upload record list after the exercise
        // fragment replaces it.
        fragment.getFragmentManager()
                .beginTransaction()
                .addToBackStack("uploadRecord")
                .replace(R.id.fragment_container, exerciseFragment)
                .commit();
    }

    @Override
    public void failure(RetrofitError error) {
        Log.e("offline", "get lesson id error:" + error.getMessage());
        Toast.makeText(fragment.context, "请求失败", Toast.LENGTH_SHORT).show();
    }
}
