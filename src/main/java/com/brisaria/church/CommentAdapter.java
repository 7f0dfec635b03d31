/*
 * Fills a list with one row per TeacherDisConversation, showing only its content text in the
 * comment_item_under_teacher layout taken from the com.brisaria.base resources.
 */
package com.brisaria.church;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.church.forum.model.TeacherDisConversation;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<TeacherDisConversation> {
    public CommentAdapter(Context context, int resource, List<TeacherDisConversation> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when the list offers no recycled view; a recycled row keeps its
        // layout and only has its text replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(com.brisaria.base.R.layout.comment_item_under_teacher, parent, false);
        }

        TeacherDisConversation teacherDisConversation = getItem(position);
        TextView textViewContent = (TextView) convertView.findViewById(com.brisaria.base.R.id.txt_content);
        textViewContent.setText(teacherDisConversation.getContent());

        return convertView;
    }
}
