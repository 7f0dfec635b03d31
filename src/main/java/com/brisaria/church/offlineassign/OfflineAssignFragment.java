/*
 * Shows the homework exercises of one offline lesson and opens the exercise screen for a tapped
 * row. onCreate reads the lesson from the Parcelable argument stored under passedLessonStr.
 * onCreateView then requests the assignments for that lesson and the current student, and installs
 * an OfflineAssignAdapter on success. A row click asks the service for the lesson that owns the
 * exercise, then replaces the fragment container with an ExerciseFragment and keeps this screen on
 * the back stack. The progress dialog is shown before each assignment load and dismissed in both
 * callbacks.
 */
package com.brisaria.church.offlineassign;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.model.OfflineAssign;
import com.brisaria.church.model.Student;
import com.brisaria.base.response.IdWithName;
import com.brisaria.church.fragment.ExerciseFragment;
import com.brisaria.church.util.AuthUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OfflineAssignFragment extends ListFragment {

    Context context;
    ProgressDialog progressDialog;

    private OfflineAssignService offlineAssignService;
    private OfflineLesson lesson;
    /**
     * Argument key under which the opening fragment stores the OfflineLesson.
     */
    public static String passedLessonStr = "passed_lesson";

    private void loadAssigns() {
        final Student curStudent = DataShare.curStudent;
        // With a student id of 0 no request is made, so the list never gets an adapter and shows
        // no rows to click.
        if (curStudent.getId() != 0) {
            progressDialog.show();
            // The query combines the student's sex, converted to a SexType by its name, with the
            // lesson's id, lesson count, class type and student id.
            offlineAssignService.loadAssignByLessonInfo(AuthUtil.readXAuthToken(context),
                    SexType.getType(curStudent.getSex().name()), lesson.getId(), lesson.getLessonCount(),
                    lesson.getClassType(), lesson.getStudentId(),
                    new Callback<List<OfflineAssign>>() {
                        @Override
                        public void success(List<OfflineAssign> offlineLessons, Response response) {
                            // Each successful load builds a new adapter over the returned list,
                            // replacing any earlier one.
                            OfflineAssignAdapter adapter = new OfflineAssignAdapter(OfflineAssignFragment.this,
                                    context, R.layout.offline_assign_item, offlineLessons);
                            setListAdapter(adapter);
                            progressDialog.dismiss();
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            Log.e("Offline", "load assigns failed:" + retrofitError.getMessage());
                            progressDialog.dismiss();
                        }
                    });
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Requires arguments that carry the lesson under passedLessonStr, because loadAssigns
        // reads the lesson's fields without checking them.
        lesson = getArguments().getParcelable(passedLessonStr);
        offlineAssignService = Util.createRestAdapter().create(OfflineAssignService.class);
        progressDialog = Util.getProgressDialog(context, "正在加载请稍候...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_assign_list, container, false);
        // The load runs again each time the view is recreated, for example on returning from the
        // back stack.
        loadAssigns();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics page tracking: onResume starts the page and onPause ends it, so the two calls
        // stay paired for each visible period.
        MobclickAgent.onPause(context);
        MobclickAgent.onPageEnd("课后作业具体页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(context);
        MobclickAgent.onPageStart("课后作业具体页面");
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The item comes from the adapter set by loadAssigns, which exists once rows are on
        // screen.
        final OfflineAssign item = (OfflineAssign) getListAdapter().getItem(position);
        offlineAssignService.loadLessonByExerciseId(AuthUtil.readXAuthToken(context),
                item.getExerciseId(), new Callback<IdWithName>() {
                    @Override
                    public void success(IdWithName idWithName, Response response) {
                        ExerciseFragment fragment = new ExerciseFragment();
                        Bundle args = new Bundle();
                        long lessonId;
                        lessonId = idWithName.getId();
                        args.putLong("lessonId", lessonId);
                        args.putString("lessonName", idWithName.getName());
                        String exerciseName = item.getExerciseName();
                        // the exercise type is the last four characters of its name
                        String type = exerciseName.substring(exerciseName.length() - 4);
                        args.putString("exercise_type", type);
                        fragment.setArguments(args);
                        // addToBackStack lets the back button return to this list after the
                        // exercise screen replaces it.
                        getFragmentManager().beginTransaction().addToBackStack("offlineAssign").replace(R.id.fragment_container, fragment)
                                .commit();
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // On failure the user sees only a short toast and stays on this list.
                        Log.e("offline", "get lesson id error:" + retrofitError.getMessage());
                        Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
