/*
 * Shows one tutorial and its teacher per row from a loosely typed map. The "teacher" entry and the
 * entry under the key for the type set by setKey are each rebuilt into model objects by
 * serializing them to JSON and parsing again with the shared Gson. A row whose map is empty is
 * cleared, so placeholder entries show blank. Photos load with Picasso from a fixed base URL plus
 * the teacher's photo path.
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
import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Teacher;
import com.brisaria.church.model.Tutorial;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public final class TeacherTutorialAdapter extends ArrayAdapter<Map<String, Object>> {
    private Context context;
    private int layoutRes;
    /**
     * Selects which map entry holds the tutorial; setKey must be called before rows are drawn.
     */
    private TutorialType key;

    public TeacherTutorialAdapter(Context context, int layoutRes, List<Map<String, Object>> list) {
        super(context, layoutRes, list);
        this.context = context;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        }

        Map<String, Object> map = getItem(position);

        if (!map.isEmpty()) {
            Teacher teacher;
            Tutorial tutorial;
            Gson gson = AppUtils.getGson();
            // The map values are untyped Objects, so a round trip through Gson rebuilds typed
            // Teacher and Tutorial objects.
            teacher = gson.fromJson(gson.toJson(map.get("teacher")), Teacher.class);
            tutorial = gson.fromJson(gson.toJson(map.get(TutorialType.getValueOf(key))), Tutorial.class);

            ImageView speakerPhoto = (ImageView) view.findViewById(R.id.tutorial_speaker_photo);
            Picasso.with(context).load("http://service.example" + teacher.getPhotoPath()).into(speakerPhoto);

            TextView tutorialName = (TextView) view.findViewById(R.id.tutorial_name);
            tutorialName.setText(tutorial.getName());

            TextView speaker = (TextView) view.findViewById(R.id.tutorial_speaker);
            speaker.setText(teacher.getName());
        } else {
            ImageView speakerPhoto = (ImageView) view.findViewById(R.id.tutorial_speaker_photo);
            // Cancelling first stops a load started for the row's previous item from landing in
            // this recycled view after it has been cleared.
            Picasso.with(context).cancelRequest(speakerPhoto);
            speakerPhoto.setImageDrawable(null);
            ((TextView) view.findViewById(R.id.tutorial_name)).setText("");
            ((TextView) view.findViewById(R.id.tutorial_speaker)).setText("");
        }

        return view;
    }

    public void setKey(TutorialType key) {
        this.key = key;
    }
}
