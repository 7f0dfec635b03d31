/*
 * Renders one row per SingleTutorial: a chapter heading built from its period and name, plus a
 * nested ListViewForScrollView filled by a LessonAdapter over that tutorial's lessons. The
 * fragment manager and fragment are only passed through, so that lesson taps can swap in an
 * exercise screen.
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

import com.brisaria.church.ListViewForScrollView;
import com.brisaria.church.R;
import com.brisaria.church.model.Chapter;
import com.brisaria.church.response.SingleTutorial;

import java.util.List;

public final class ChapterAdapter extends ArrayAdapter<SingleTutorial> {
    private Context context;
    private int layoutRes;
    private FragmentManager fragmentManager;
    private Fragment fragment;

    public ChapterAdapter(Context context, int layoutRes, List<SingleTutorial> list, FragmentManager fragmentManager, Fragment fragment) {
        super(context, layoutRes, list);
        this.context = context;
        this.layoutRes = layoutRes;
        this.fragmentManager = fragmentManager;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the nested lesson list is still rebound below.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }

        SingleTutorial singleTutorial = getItem(position);
        Chapter chapter = singleTutorial.getChapter();
        // Example: period 2 and name "X" give "第2章 X".
        String chapterName = "第" + chapter.getPeriod() + "章 " + chapter.getName();

        TextView chapterView = (TextView) view.findViewById(R.id.chapter_name);
        chapterView.setText(chapterName);

        ListViewForScrollView lessonList = (ListViewForScrollView) view.findViewById(R.id.lesson_list);
        // A new LessonAdapter is created on every call, even for recycled rows. Passing fullTitle
        // as false makes lessons show as period plus name.
        LessonAdapter lessonAdapter = new LessonAdapter(context, R.layout.lesson_item, singleTutorial.getLessons(), false, fragment);
        // Must be set, because LessonClickListener uses this manager to swap in the exercise
        // fragment.
        lessonAdapter.setFragmentManager(fragmentManager);
        lessonList.setAdapter(lessonAdapter);

        return view;
    }
}
