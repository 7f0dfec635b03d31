/*
 * Binds rows of a list to member purchase history entries, showing date, nickname, level and
 * earned income. Each new row is inflated from the layout id passed in, and four TextViews are
 * looked up once and kept in a ViewHolder stored as the row's tag. Recycled rows reuse that
 * holder, so getView only sets text on them.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.model.PCenterFCodeMemberHistory;

import java.util.Date;
import java.util.List;

public final class FCodeHistoryAdapter extends ArrayAdapter<PCenterFCodeMemberHistory> {

    private Context context;
    private int layoutResId;
    private List<PCenterFCodeMemberHistory> items;


    /**
     * This takes a raw List, so items are only cast to PCenterFCodeMemberHistory when a row is bound. The
     * adapter and getView share the same list.
     */
    public FCodeHistoryAdapter(Context context, int layoutResId, List items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available; only then is the layout inflated
        // and the holder built, and any reused row already carries a holder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(this.context);
            convertView = inflater.inflate(this.layoutResId, parent, false);
            holder.timeView = (TextView) convertView.findViewById(R.id.fcode_history_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.fcode_history_name);
            holder.levelView = (TextView) convertView.findViewById(R.id.fcode_history_level);
            holder.numberView = (TextView) convertView.findViewById(R.id.fcode_history_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row data comes from the list field, which is the same list given to super, so
        // changes made through the ArrayAdapter are seen here too.
        PCenterFCodeMemberHistory rowItem = items.get(position);
        // getPurchaseTime is treated as milliseconds since the epoch and is shown as a day-only
        // date.
        holder.timeView.setText(AppUtils.formatDate(new Date(rowItem.getPurchaseTime()), "yyyy-MM-dd"));
        holder.nameView.setText(rowItem.getStudentNickName());
        holder.levelView.setText(rowItem.getLevel());
        // The income value is turned into a string and the currency suffix is added after it.
        holder.numberView.setText(rowItem.getEarnedIncome() + "元");

        return convertView;
    }

    /**
     * Holds the four row views found at inflate time so that scrolling does not repeat the
     * findViewById calls.
     */
    final class ViewHolder {
        TextView timeView;
        TextView nameView;
        TextView levelView;
        TextView numberView;
    }
}
