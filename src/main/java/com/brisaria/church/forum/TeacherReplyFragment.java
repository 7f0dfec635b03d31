/*
 * A PostsListFragment showing the posts a teacher replied to, using the teacherOwnReply filter
 * with the TeacherId argument as forumId. The title is built from TeacherName, and the
 * DoneCallback set through setCallback is called when the fragment is destroyed.
 */
package com.brisaria.church.forum;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisaria.church.MainActivity;
import com.brisaria.church.AppUtils;

public final class TeacherReplyFragment extends PostsListFragment {
    private String teacherName;
    private DoneCallback callback;

    public static TeacherReplyFragment newInstance(String teacherName,
            long teacherId) {
        TeacherReplyFragment fragment = new TeacherReplyFragment();

        Bundle data = new Bundle();
        data.putLong("TeacherId", teacherId);
        data.putString("TeacherName", teacherName);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    protected final TopicFilter createDataSource() {
        return TopicFilter.teacherOwnReply;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        Bundle ext = getArguments();
        if (ext != null) {
            // Both values are read before super.onCreate, so forumId is already set when it runs.
            forumId = ext.getLong("TeacherId");
            teacherName = ext.getString("TeacherName");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // context is cast to MainActivity, so this fragment must be hosted by one.
        AppUtils.setTitleText(context, teacherName + "回复的帖子");
        ((MainActivity) context).setTitle(teacherName + "回复的帖子");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The callback is invoked without a null check, so setCallback must be called before the
        // fragment is destroyed.
        callback.onDone();
    }

    public final void setCallback(DoneCallback callback) {
        this.callback = callback;
    }
}
