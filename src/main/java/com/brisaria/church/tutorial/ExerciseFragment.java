/*
 * Loads one lesson's exercises and shows them in a sliding exercise page inside this fragment's
 * container. Exercises cached by DBChurchManager are used right away, and when the device is
 * online getOneLesson also fetches them, refreshes DataShare.teacher and DataShare.lesson, and
 * rewrites the cache. Both paths fill the four exercise fields through initExercise and then post
 * a message to mHandler, which builds a SlideExerciseFragment from those fields. The entered flag
 * lets only the first message that finds this fragment resumed perform the replace; a later
 * message is ignored. onPause and onDestroy reach into the slide fragment's child list to stop
 * playback and recording.
 */
package com.brisaria.church.tutorial;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.base.DataShare;
import com.brisaria.church.DBChurchManager;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.player.PlayerView;
import com.brisaria.church.player.RecorderView;
import com.brisaria.church.service.ChurchService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 逐级练习框架
 * 课程ID优先取自bundle中的参数，否则取自DataShare
 */
public class ExerciseFragment extends Fragment {
    /**
     * Activity captured in onCreate; it is used for the DB manager, dialogs and toasts.
     */
    Context context;
    long lessonId;
    Lesson lesson;
    Exercise demoExercise, accidenceExercise, advancedExercise, doyenExercise;
    SlideExerciseFragment slideFragment;
    FrameLayout parentLayout;
    FragmentManager fragmentManager;
    int exerciseContainerId;
    ProgressDialog progressDialog;
    DBChurchManager manager;
    /**
     * Becomes true once a message has been handled, and is reset to false only when the replace
     * had to be skipped.
     */
    boolean entered = false;
    /**
     * True when the lesson id came from the arguments, so the handler also forwards the "type"
     * argument.
     */
    boolean fromAssign = false;
    /**
     * Every message is treated the same, whatever its what value. Because a message is handled on
     * a later turn of the main loop, the container id assigned at the end of onCreateView is
     * already set when this runs.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!entered) {
                entered = true;
                slideFragment = new SlideExerciseFragment();
                Bundle args = new Bundle();
                args.putParcelable("demo", demoExercise);
                args.putParcelable("accidence", accidenceExercise);
                args.putParcelable("advanced", advancedExercise);
                args.putParcelable("doyen", doyenExercise);
                if (fromAssign) {
                    // getArguments() is non-null here, because fromAssign is set only after the
                    // arguments were found to contain "lessonId".
                    args.putString("type", getArguments().getString("type"));
                }
                slideFragment.setParentExercise(parentLayout);
                slideFragment.setArguments(args);
                // The replace is committed only while resumed, because committing after the state
                // is saved throws. If it is skipped, `entered` is reset so that onResume can
                // retry.
                synchronized (this){
                    if( isResumed() ) {
                        fragmentManager.beginTransaction().replace(exerciseContainerId, slideFragment).commit();
                    } else {
                        entered = false;
                    }
                }
                // The dialog is dismissed whether or not the replace ran.
                progressDialog.dismiss();
            }
        }
    };

    public ExerciseFragment() {

    }

    /**
     * Asynchronous request for lessonId with the "android" platform tag. Its callback, not the
     * caller, carries the result onward.
     */
    private void getOneLesson() {
        RestAdapter restAdapter = Util.createRestAdapter();
        ChurchService service = restAdapter.create(ChurchService.class);

        service.getOneLesson(lessonId, "android", new Callback<Map<String, Object>>() {
            Gson gson;

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure only the dialog and a toast react, so any exercises already shown
                // from the cache stay on screen.
                progressDialog.dismiss();
                Toast.makeText(context, "练习下载失败，请稍后再试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void success(Map<String, Object> map, Response response) {
                gson = Util.createGson();
                /* 取出练习列表 */
                String exercisesStr = gson.toJson(map.get("exercises"));
                Exercise[] exercises = gson.fromJson(exercisesStr, Exercise[].class);
                List<Exercise> exerciseList = Arrays.asList(exercises);
                /* 初始化练习 */
                initExercise(exerciseList);
                /* 取出老师信息 */
                String teacherStr = gson.toJson(map.get("teacher"));
                // The teacher must be assigned before the cache write below, which reads its id.
                DataShare.teacher = gson.fromJson(teacherStr, Teacher.class);

                String lessonStr = gson.toJson(map.get("lesson"));
                lesson = gson.fromJson(lessonStr, Lesson.class);
                DataShare.lesson = lesson;
                // Deleting before adding makes the cache for this lesson hold only the latest
                // download.
                manager.delExercises(lessonId);
                manager.addExercise(lessonId, DataShare.teacher.getId(), exerciseList);

                // Posted only after the fields, DataShare and the cache are updated. If the cached
                // path already built the page, this message is ignored.
                mHandler.sendEmptyMessage(0);
                System.out.println("----");
            }
        });
    }

    /**
     * Assigns each exercise to the field for its type. If two exercises share a type, the later
     * one wins, and other types are skipped. Fields are never cleared, so a type missing from the
     * list keeps its earlier value, or null.
     */
    final void initExercise(List<Exercise> exerciseList) {
        for (Exercise ex : exerciseList) {
            switch (ex.getType()) {
                case 讲解示范:
                    demoExercise = ex;
                    break;
                case 入门练习:
                    accidenceExercise = ex;
                    break;
                case 进阶练习:
                    advancedExercise = ex;
                    break;
                case 达人练习:
                    doyenExercise = ex;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Creates the DB manager and a cancelable progress dialog once per fragment instance, before
     * the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        manager =  new DBChurchManager(context);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载请稍候...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragmentManager = getFragmentManager();

        View view = inflater.inflate(R.layout.fragment_exercise, container, false);

        parentLayout = (FrameLayout) view.findViewById(R.id.exercise_parent_layout);

        final Bundle arguments = getArguments();
        // An id in the arguments takes priority. Without it, DataShare.lesson must already be set,
        // because it is read without a null check.
        if (arguments != null && arguments.containsKey("lessonId")) {
            lessonId = arguments.getLong("lessonId");
            // The shared lesson object is renamed in place to match the passed id and title, so
            // other screens reading DataShare see this lesson.
            if (DataShare.lesson != null) {
                DataShare.lesson.setId(lessonId);
                DataShare.lesson.setFullTitle(arguments.getString("lessonName"));
            }
            fromAssign = true;
        } else {
            lessonId = DataShare.lesson.getId();
            if (DataShare.lesson.isTryOut() == true) {
                Util.changeTitle(getActivity(), "免费试听课");
                MainActivity mActivity= (MainActivity) getActivity();
                mActivity.setMTitle("免费试听课");
            }
        }

        // An empty map means nothing is cached for this lesson, and the page then waits for the
        // network.
        Map<String, Object> exerciseMap = manager.getExercise(lessonId);
        if (!exerciseMap.isEmpty()) {
            List<Exercise> exerciseList = (List<Exercise>) exerciseMap.get("exercises");
            // The stored value is a boxed Long, and the double cast unboxes it to a primitive
            // long.
            long teacherId = (long) (Long) exerciseMap.get("teacherId");
            initExercise(exerciseList);
            DataShare.teacher = manager.getTeacher(teacherId);
            mHandler.sendEmptyMessage(0);
        }

        // When offline, only the alert is shown. Any cached page posted above still appears.
        if (!Util.isNetConnection(context)) {
            NetAlterDialog alterDialog = new NetAlterDialog(context);
            alterDialog.showDialog();
        } else {
            progressDialog.show();
            getOneLesson();
        }
        // Assigned after the message was posted but before it can be handled, since handling waits
        // for this method to return.
        exerciseContainerId = R.id.exercise_container;
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        // slideFragment is null when the handler never ran, for example after a failed download
        // with no cache.
        if (slideFragment != null) {
            for (Fragment f : slideFragment.getList()) {
                if (f.isVisible()) {
                    f.onDestroy();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-null slideFragment with entered false means the last replace was skipped because
        // the fragment was not resumed, so the replace is retried now.
        if (!entered && slideFragment != null) {
            mHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (slideFragment != null) {
            for (Fragment f : slideFragment.getList()) {
                // The branches are matched by child type: the target page stops its player, the
                // demo page gets its own onPause, and every other child is cast to
                // BaseMediaFragment to stop both its player and its recorder.
                if (f instanceof ExerciseTargetFragment) {
                    PlayerView playerView = ((ExerciseTargetFragment) f).getPlayer();
                    if (playerView != null) {
                        playerView.stop();
                    }
                } else if (f instanceof DemoExerciseFragment) {
                    f.onPause();
                } else {
                    PlayerView playerView = ((BaseMediaFragment) f).getPlayer();
                    if (playerView != null) {
                        playerView.stop();
                    }
                    RecorderView recorderView = ((BaseMediaFragment) f).getRecorderView();
                    if (recorderView != null) {
                        recorderView.stop();
                    }
                }
            }
        }
    }

    /**
     * Interface fields are implicitly public static final, so this single map of Audio by key is
     * shared process-wide. Its contents stay mutable and can be used from several threads.
     */
    public interface initInterface {
        public static ConcurrentHashMap<String, Audio> audioMap = new ConcurrentHashMap<>();
    }
}
