/*
 * Fills list rows with a tutorial's title and its teacher's name and photo. Each item is a loosely
 * typed map. The teacher entry and the entry keyed by the chosen tutorial type are turned into
 * model objects through a Gson round trip. setTutorialType picks which entry is read, so it needs
 * to be set before rows are drawn.
 */
package com.brisaria.church.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.model.Tutorial;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class TutorialListAdapter extends ArrayAdapter<Map<String, Object>> {
    private Context context;
    private int resource;
    private TutorialType tutorialType;

    public TutorialListAdapter(Context context, int resource, List<Map<String, Object>> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    public TutorialType getTutorialType() {
        return tutorialType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and every field is overwritten below, so no stale text or photo
        // stays visible.
        if (null == convertView) convertView = LayoutInflater.from(context)
                .inflate(resource, parent, false);
        Map<String, Object> item = this.getItem(position);
        // An empty map binds nothing, so a recycled row is cleared of what it showed before.
        if (!item.isEmpty()) {
            Gson gson = Util.createGson();
            // Serialising the map value to JSON and parsing it back turns whatever structure the
            // map holds into a Teacher instance.
            Teacher teacher = gson.fromJson(gson.toJson(item.get("teacher")), Teacher.class);
            Tutorial tutorial = gson.fromJson(gson.toJson(item.get(TutorialType.getValueOf
                    (getTutorialType()))), Tutorial.class);
            ImageView photo = (ImageView) convertView.findViewById(R.id.tutor_photo);
            // The photo address is the fixed server base joined with the teacher's photo path.
            Picasso.with(context).load("http://tutorial-server.example" + teacher.getPhotoPath()).into(photo);

            TextView title = (TextView) convertView.findViewById(R.id.book_title);
            title.setText(tutorial.getName());

            TextView tutorName = (TextView) convertView.findViewById(R.id.tutor);
            tutorName.setText(teacher.getName());
        } else {
            ImageView photo = (ImageView) convertView.findViewById(R.id.tutor_photo);
            // Cancelling the pending load keeps a late image from a previous item from landing in
            // this reused view.
            Picasso.with(context).cancelRequest(photo);
            photo.setImageDrawable(null);
            ((TextView) convertView.findViewById(R.id.book_title)).setText(null);
            ((TextView) convertView.findViewById(R.id.tutor)).setText(null);
        }
        return convertView;
    }

    public void setTutorialType(TutorialType tutorialType) {
        this.tutorialType = tutorialType;
    }
}
