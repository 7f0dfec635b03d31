/*
 * Renders one row per OfflineAssign in a lesson's homework list. Each row shows an exercise
 * number, the exercise name split into a tutorial line and an exercise line, the expected and
 * completed durations, and the submit count and average score when there are any. Rows are
 * recycled, so each branch sets or hides every view it touches, which clears what an earlier item
 * left behind.
 */
package com.brisaria.church.offlineassign;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.base.DataShare;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.model.OfflineAssign;

import java.util.List;

class OfflineAssignAdapter extends ArrayAdapter<OfflineAssign> {

    /**
     * Owning fragment, used for string formatting and resources while rows are bound.
     */
    final OfflineAssignFragment fragment;

    public OfflineAssignAdapter(OfflineAssignFragment fragment, Context context, int resource, List<OfflineAssign> objects) {
        super(context, resource, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is given; inflating with attachToRoot false lets the
        // ListView attach the new row itself.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.offline_assign_item, parent, false);
        OfflineAssign item = getItem(position);
        TextView lesson_item_title = (TextView) convertView.findViewById(R.id.lesson_item_title);
        TextView tutorialName = (TextView) convertView.findViewById(R.id.tutorial_name);
        TextView exerciseName = (TextView) convertView.findViewById(R.id.exercise_name);
        // Rows are numbered from one, so position 0 shows exercise 1.
        lesson_item_title.setText(fragment.getString(R.string.exercise_num_format, position + 1));
        // the first four space-separated words name the tutorial, the rest the exercise
        int k = Util.findNthIndexOf(item.getExerciseName(), " ", 4);
        // The split is used only when k falls strictly inside the name; otherwise the whole name
        // goes on the tutorial line.
        if (k > 0 && k < item.getExerciseName().length()) {
            String head = item.getExerciseName().substring(0, k);
            // For a student of SexType.女, the SexType.男 name is replaced by the SexType.女 name in
            // the tutorial part only; the exercise part is left as it is.
            if (DataShare.curStudent.getSex() == SexType.女)
                head = head.replace(SexType.男.name(), SexType.女.name());
            tutorialName.setText(head);
            exerciseName.setText(item.getExerciseName().substring(k + 1));
        } else {
            tutorialName.setText(item.getExerciseName());
        }
        TextView waitTime = (TextView) convertView.findViewById(R.id.wait_time_txt);
        TextView completeTime = (TextView) convertView.findViewById(R.id.complete_time_txt);
        waitTime.setText(fragment.getString(R.string.wait_time, item.getDuration()));
        completeTime.setText(fragment.getString(R.string.complete_time, item.getCompletedDuration()));
        // The tag holds the row's original text colours from its first bind, so a recycled row
        // that was coloured red can be restored later.
        if (completeTime.getTag() == null)
            completeTime.setTag(completeTime.getTextColors());
        // Completing less than the expected duration shows red: duration 30 with 20 completed is
        // red, while 30 completed restores the saved colours.
        if (item.getCompletedDuration() < item.getDuration()) {
            completeTime.setTextColor(
                    fragment.getResources().getColor(R.color.red));
        } else {
            completeTime.setTextColor((ColorStateList) completeTime.getTag());
        }
        if (item.getSubmitTimes() > 0) {
            View submitWrapper =
                    convertView.findViewById(R.id.submit_times_wrapper);
            submitWrapper.setVisibility(View.VISIBLE);
            TextView submitTime = (TextView) convertView.findViewById(R.id.submit_times_num);
            submitTime.setText(String.valueOf(item.getSubmitTimes()));
            // The score is shown only inside the submitted branch, and only when the average is
            // above zero.
            if (item.getAverageScore() > 0.0) {
                View scoreWrapper = convertView.findViewById(R.id.score_wrapper);
                scoreWrapper.setVisibility(View.VISIBLE);
                TextView scoreNum = (TextView) convertView.findViewById(R.id.score_num);
                scoreNum.setText(String.valueOf(item.getAverageScore()));
            } else {
                convertView.findViewById(R.id.score_wrapper).setVisibility(View.GONE);
            }
        } else {
            convertView.findViewById(R.id.submit_times_wrapper).setVisibility(View.GONE);
            convertView.findViewById(R.id.score_wrapper).setVisibility(View.GONE);
        }
        return convertView;
    }

}
