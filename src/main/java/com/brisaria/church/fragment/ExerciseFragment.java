/*
 * Shows one lesson's sing-along exercises, loading them first from the local CourseDao and then
 * from the server. Both sources fill the four level fields through assignExercises and then send
 * message 0 to ExerciseHandler, which builds the recorder pager once and commits it into the
 * container. ExerciseLoadCallback handles the server reply. onResume resends the message when a
 * build was skipped, and onPause and onDestroy pass lifecycle calls on to the pager's child
 * fragments and stop playback through the activity's notification binder.
 */
package com.brisaria.church.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brisaria.base.AppUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.CourseDao;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.recorder.VideoFragment;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.util.NotificationHelper;
import com.brisaria.church.util.PlayNotificationService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit.RestAdapter;

/**
 * 单节练习课时
 */
public final class ExerciseFragment extends Fragment {
    // 演唱课程
    Lesson lesson;
    // 课程id,与老师和跟唱练习相关联
    long lessonId;
    /**
     * Local store that onCreateView reads for cached exercises and teacher, and that
     * ExerciseLoadCallback rewrites after a server reply.
     */
    CourseDao dataManager;
    // 当前的上下文
    Context context;
    // 跟唱练习Fragment的父容器
    FrameLayout parentFrame;
    // 用于替换练习容器的 FragmentManager
    FragmentManager fragmentManager;

    /**
     * Set at the end of onCreateView, after the local-data message may already be sent;
     * sendEmptyMessage only queues, so the handler reads the id later.
     */
    int containerId;
    // 各等级练习的容器Fragment
    com.brisaria.church.recorder.ExerciseFragment exercisePager;
    // 音频缓存
    public interface AudioCache {
        /**
         * An interface field is implicitly static and final, so every user of AudioCache shares
         * this one map keyed by string.
         */
        ConcurrentHashMap<String, Audio> cache = new ConcurrentHashMap<>();
    }

    /**
     * Set by ExerciseHandler when it builds the pager and reset there when the commit is skipped;
     * it keeps later messages from rebuilding the pager.
     */
    boolean initialized = false;
    /**
     * True only when the arguments carried a lessonId; only then does the handler copy
     * exercise_type and audio_index into the pager's arguments.
     */
    boolean hasLessonArgs = false;

    /**
     * Both the local load and the server callback send message 0 here to ask for the pager to be
     * built.
     */
    Handler handler = new ExerciseHandler(this);
    // 不同等级练习特有数据
    Exercise demoExercise,accidenceExercise,advancedExercise,doyenExercise;
    //异步加载进度Dialog
    ProgressDialog loadingDialog;

    /**
     * The DAO and the dialog are created here so that onCreateView can read cached data and show
     * the dialog for the server request.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getActivity();
        dataManager = new CourseDao(context);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("正在加载请稍候...");
        loadingDialog.setIndeterminate(false);
        loadingDialog.setCancelable(true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentManager = getFragmentManager();
        View view = inflater.inflate(R.layout.fragment_exercise, container, false);
        parentFrame = (FrameLayout) view.findViewById(R.id.exercise_parent_frame);
        // 获得数据
        Bundle args = getArguments();
        // With a lessonId argument the global current lesson, if one exists, takes this id and the
        // lessonName title.
        if (args != null && args.containsKey("lessonId")) {// 来自课程详情
            lessonId = args.getLong("lessonId");
            if (GlobalState.currentLesson != null) {
                GlobalState.currentLesson.setId(lessonId);
                // 设置当前课程的title
                GlobalState.currentLesson.setFullTitle(args.getString("lessonName"));
            }
            hasLessonArgs = true;
        } else {// 无课程参数时使用当前课程
            // Without arguments GlobalState.currentLesson must already be set, or this call
            // throws.
            lessonId = GlobalState.currentLesson.getId();
            if (GlobalState.currentLesson.isTryOut()) {
                com.brisaria.church.AppUtils.setTitleText(getActivity(), "免费试听课");
            }
        }
        // 先从本地获取老师和所有等级的练习数组
        Map<String, Object> exerciseMap = dataManager.getExercises(lessonId);
        // An empty map means nothing is cached; otherwise exercises and teacherId are read by
        // fixed keys and shown at once, before the server answers.
        if (!exerciseMap.isEmpty()) {
            List<Exercise> exs = (List<Exercise>) exerciseMap.get("exercises");
            long teacherId = ((Long) exerciseMap.get("teacherId"));
            assignExercises(exs);
            // 获取老师
            GlobalState.teacher = dataManager.getTeacher(teacherId);
            handler.sendEmptyMessage(0);
        }
        // 再从服务器更新老师和练习数据
        if (!com.brisaria.church.AppUtils.isNetworkAvailable(context)) {
            new NetworkPromptDialog(context).show();
        } else {
            loadingDialog.show();
            RestAdapter adapter = AppUtils.createRestAdapter("http://api.example");
            ChurchService service = adapter.create(ChurchService.class);
            // The reply refreshes the levels, teacher and lesson and saves them locally before
            // asking the handler to build.
            service.getOneLesson(lessonId, "android", new ExerciseLoadCallback(this));
        }
        containerId = R.id.single_exercise_container;
        return view;
    }

    /**
     * Sorts exercises into the four level fields by type; a later exercise of the same type
     * overwrites an earlier one, and levels absent from the list keep their earlier value, null at
     * first.
     */
    final void assignExercises(List<Exercise> exs) {
        for (Exercise e : exs) {
            switch (e.getType()) {
                case  讲解示范:
                    demoExercise = e;
                    break;
                case 入门练习:
                    accidenceExercise = e;
                    break;
                case 进阶练习:
                    advancedExercise = e;
                    break;
                case 达人练习:
                    doyenExercise = e;
                    break;
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Retries the build when the handler created a pager but skipped the commit because the
        // fragment was not resumed.
        if (!initialized && exercisePager != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Forwards onPause only to the pager's VideoFragment children; other child fragments are
        // left alone.
        if(exercisePager!=null) {
            for (Fragment fragment : exercisePager.getFragments()) {
                if (fragment instanceof VideoFragment) {
                    fragment.onPause();
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case a request is still loading when the fragment goes away.
        loadingDialog.dismiss();
        // Calls onDestroy directly on those child fragments that are still visible at this point.
        if(exercisePager!=null) {
            for (Fragment fragment : exercisePager.getFragments()) {
                if(fragment.isVisible())fragment.onDestroy();
            }
        }
        // The cast requires the host activity to be MainActivity; without a binder the players are
        // not stopped, but the notification is still cancelled.
        PlayNotificationService.NotificationBinder binder = ((MainActivity) context).getNotificationBinder();
        try {
            if (binder != null) {
                binder.getTutorialPlayer().stop();
                binder.getRecordPlayer().stopAll();
            }
            NotificationHelper.INSTANCE.cancelNotification(context);
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }
}
