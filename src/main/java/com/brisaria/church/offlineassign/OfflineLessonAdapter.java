/*
 * Binds one OfflineLesson to each row of the lesson list. A row shows the name with the lesson
 * count, the lesson date, and a state line whose text and colour depend on whether the lesson is
 * expired or complete. Recycled rows have their text, colour and drawables reset in each branch.
 */
package com.brisaria.church.offlineassign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.Util;

import java.util.Date;
import java.util.List;

class OfflineLessonAdapter extends ArrayAdapter<OfflineLesson> {
    final OfflineLessonFragment fragment;

    public OfflineLessonAdapter(OfflineLessonFragment fragment, Context context, int resource, List<OfflineLesson> objects) {
        super(context, resource, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates from the owning fragment's activity rather than from the context passed to
            // the constructor.
            convertView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.test_item, parent, false);
        }
        final OfflineLesson item = getItem(position);
        TextView lessonNum = (TextView) convertView.findViewById(R.id.lesson_num);
        lessonNum.setText(fragment.getString(R.string.lesson_num,
                item.getName(), item.getLessonCount()));
        TextView lessonDate = (TextView) convertView.findViewById(R.id.lesson_date);
        // Lesson and expiry dates are epoch milliseconds, formatted as year-month-day hour:minute.
        lessonDate.setText(fragment.getString(R.string.lesson_date,
                Util.date2String(new Date(item.getLessonDate()), "yyyy-MM-dd HH:mm")));
        TextView lessonState = (TextView) convertView.findViewById(R.id.lesson_state);
        TextView lessonTestState = (TextView) convertView.findViewById(R.id.lesson_test_state);
        // An expired lesson shows only its expiry date, and the test-state text is cleared. An
        // open lesson gets the purple start link with an arrow.
        if (item.isExpired()) {
            lessonState.setText(fragment.getString(R.string.lesson_expiry_date,
                    Util.date2String(new Date(item.getExpiryDate()), "yyyy-MM-dd HH:mm")));
            // Reusing the date label's colour returns the state text to its default look when a
            // recycled row was light blue.
            lessonState.setTextColor(lessonDate.getCurrentTextColor());
            lessonTestState.setText("");
            // Passing all zeros removes the arrow drawable that a recycled open-lesson row may
            // still carry.
            lessonTestState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            lessonTestState.setText("开始练习");
            lessonTestState.setTextColor(fragment.getResources().getColor(R.color.purple));
            // Sets the arrow drawable on the right side only.
            lessonTestState.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right, 0);
            // Completion is checked only for lessons that are not expired.
            if (item.isComplete()) {
                lessonState.setText("已完成");
                lessonState.setTextColor(fragment.getResources().getColor(R.color.lightblue));
            } else {
                lessonState.setText("未完成");
                lessonState.setTextColor(lessonDate.getCurrentTextColor());
            }
        }
        return convertView;
    }


}
