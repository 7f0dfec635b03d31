/*
 * Lists lessons as tappable titles, showing either the lesson's full title or its period plus
 * name. Each title gets a LessonClickListener that opens an exercise through this adapter's
 * fragment and fragment manager. The manager comes from setFragmentManager, not the constructor,
 * so callers must set it before any tap.
 */
package com.brisaria.church.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.model.Lesson;

import java.util.List;

public final class LessonAdapter extends ArrayAdapter<Lesson> {
    private Context context;
    private int layoutRes;
    /**
     * When true, titles use getFullTitle(); when false, they are built as "第<period>讲 <name>".
     */
    private boolean fullTitle;
    /**
     * Package-visible so LessonClickListener can read it.
     */
    FragmentManager fragmentManager;
    Fragment fragment;

    public LessonAdapter(Context context, int layoutRes, List<Lesson> list, boolean fullTitle, Fragment fragment) {
        super(context, layoutRes, list);
        this.context = context;
        this.layoutRes = layoutRes;
        this.fullTitle = fullTitle;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }

        Lesson lesson = getItem(position);
        String lessonName = fullTitle ? lesson.getFullTitle() : "第" + lesson.getPeriod() + "讲 " + lesson.getName();
        TextView lessonView = (TextView) convertView.findViewById(R.id.lesson_name);

        // A new listener is attached on every bind, so a recycled row opens the lesson it now
        // shows rather than its previous one.
        lessonView.setOnClickListener(new LessonClickListener(this, lesson));

        lessonView.setText(lessonName);
        return convertView;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
