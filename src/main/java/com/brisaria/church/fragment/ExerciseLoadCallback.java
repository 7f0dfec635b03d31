/*
 * Handles the server reply for one lesson's exercises. Each part of the response map is turned
 * back into JSON and parsed by Gson into its model type. The exercises, teacher and lesson then
 * replace what ExerciseFragment and GlobalState held, and the local copy is deleted and rewritten
 * under the fragment's lessonId. Only after that does message 0 ask ExerciseHandler to build the
 * pager, while failure just dismisses the dialog and shows a toast.
 */
package com.brisaria.church.fragment;

import android.widget.Toast;

import com.google.gson.Gson;
import com.brisaria.base.AppUtils;
import com.brisaria.base.GlobalState;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.model.Teacher;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 获取四个等级的练习路由回调
 */
final class ExerciseLoadCallback implements Callback {
    private ExerciseFragment fragment;

    ExerciseLoadCallback(ExerciseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void success(Object data, Response response) {
        // The body arrives as an untyped map, so the exercises, teacher and lesson parts are read
        // by key name.
        Map<String, Object> exercisesMap = (Map<String, Object>) data;
        Gson gson = AppUtils.getGson();
        /******************加载所有Exercise属性*******************/
        // 直接映射成String，然后用Gson解析成 Exercise数组
        String exercisesStr = gson.toJson(exercisesMap.get("exercises"));
        // 将map对象映射的json字符串封装为Exercise数组对象
        Exercise[] exs = gson.fromJson(exercisesStr, Exercise[].class);
        // Arrays.asList gives a fixed-size view of the parsed array, which goes to both
        // assignExercises and the DAO.
        List<Exercise> es = Arrays.asList(exs);
        // 为每中不同等级的练习set对应数组
        fragment.assignExercises(es);

        /******************加载所有Teacher属性*******************/
        // 网络老师数据
        String teacherStr = gson.toJson(exercisesMap.get("teacher"));
        Teacher teacher = gson.fromJson(teacherStr, Teacher.class);
        GlobalState.teacher = teacher;

        /******************加载所有Lesson属性*******************/
        // 网络课程数据
        String lessonStr = gson.toJson(exercisesMap.get("lesson"));
        Lesson lessonModel = gson.fromJson(lessonStr, Lesson.class);
        fragment.lesson = lessonModel;
        // The parsed lesson replaces the global object whose id and title onCreateView had set, so
        // those values now come from the server.
        GlobalState.currentLesson=lessonModel;
        // 先删除，然后更新
        fragment.dataManager.deleteExercises(fragment.lessonId);
        // 将网络数据更新到本地数据库，并通知数据更新
        fragment.dataManager.saveExercises(fragment.lessonId, teacher.getId(), es);
        // Sent last so the handler sees the freshly assigned level fields.
        fragment.handler.sendEmptyMessage(0);
        System.out.println("----");
    }

    @Override
    public final void failure(RetrofitError error) {
        fragment.loadingDialog.dismiss();
        Toast.makeText(fragment.context, "练习下载失败，请稍后再试", Toast.LENGTH_SHORT).show();
    }
}
