/*
 * Renders each PlayList as one row of listview_item_playlist_group, showing a 1-based sequence
 * number, the name and the description. The owning PlaylistGroupFragment supplies the number text
 * through its string resources, and a recycled row is rebound instead of inflated again.
 */
package com.brisaria.church.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.model.PlayList;

import java.util.List;

class PlayListAdapter extends ArrayAdapter<PlayList> {

    /**
     * Held only so getView can format the sequence label with the fragment's resources.
     */
    final PlaylistGroupFragment fragment;

    public PlayListAdapter(PlaylistGroupFragment fragment, Context context, int resource, int textViewResourceId, List<PlayList> objects) {
        super(context, resource, textViewResourceId, objects);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row handed back by the ListView is rebound in place, so inflating happens only the
        // first time a slot is filled.
        if (null==view) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_playlist_group, parent,false);

        }

        PlayList p = getItem(position);

        TextView tv =(TextView) view.findViewById(R.id.d_s_number);

        TextView name = (TextView) view.findViewById(android.R.id.text1);
        TextView digest = (TextView) view.findViewById(R.id.d_p_digest);
        // Position is zero-based, so the first row shows g_num formatted with 1, the second with
        // 2.
        tv.setText(fragment.getString(R.string.g_num, position+1));
        name.setText(p.getName());
        digest.setText(p.getDescription());
        return view;
    }
}
