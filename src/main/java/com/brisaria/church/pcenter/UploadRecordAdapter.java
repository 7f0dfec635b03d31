/*
 * Lists pending upload records by showing each record's exercise name in a row, reusing recycled
 * views.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.player.UploadRecord;

import java.util.List;

public final class UploadRecordAdapter extends ArrayAdapter<UploadRecord> {

    /**
     * Kept for the inflater; the same context is also handed to ArrayAdapter.
     */
    private Context context;

    /**
     * textViewResourceId only goes to ArrayAdapter; getView inflates its own layout, so rows do
     * not use it.
     */
    public UploadRecordAdapter(Context context, int textViewResourceId, List<UploadRecord> list) {
        super(context, textViewResourceId, list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View targetView = convertView;
        if (targetView == null) {
            // Inflating against parent with attachToRoot false applies the row's layout params
            // without adding the row to the list; a non-null convertView is reused as is.
            targetView = LayoutInflater.from(context).inflate(R.layout.txt_right_arrow_item, parent, false);
        }
        // The row layout must contain a TextView with id android.R.id.text1, or findViewById
        // returns null and setText throws.
        TextView textView = (TextView) targetView.findViewById(android.R.id.text1);
        UploadRecord record = getItem(position);
        textView.setText(record.getExerciseName());
        return targetView;
    }

}
