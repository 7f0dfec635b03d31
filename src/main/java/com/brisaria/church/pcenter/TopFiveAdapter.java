/*
 * Adapts a list of ranking entries into rows that show a place label, the student's nickname and
 * the total income with a 元 suffix. getView reuses recycled rows through a ViewHolder kept in the
 * row's tag, so findViewById runs only when a row is first inflated. The place label comes from
 * the row position, so the list must already be in ranking order.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.model.PCenterTopFiveModel;

import java.util.List;

public final class TopFiveAdapter extends ArrayAdapter<PCenterTopFiveModel> {
    private Context context;
    private int layoutResId;
    private List<PCenterTopFiveModel> items;

    /**
     * The list is also kept here so getView reads the same list the ArrayAdapter was built from.
     * Its elements must be PCenterTopFiveModel, or getView fails on the cast.
     */
    public TopFiveAdapter(Context context, int layoutResId, List items) {
        super(context, layoutResId, items);
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = (List<PCenterTopFiveModel>) items;
    }

    /**
     * Caches the three text views of one row and is stored as that row's tag.
     */
    final class ViewHolder {
        TextView statusView;
        TextView nameView;
        TextView incomeView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView is null for a fresh row; otherwise it is a row this method inflated earlier,
        // so its tag is a ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.fcode_top_five_status);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.fcode_top_five_name);
            viewHolder.incomeView = (TextView) convertView.findViewById(R.id.fcode_top_five_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PCenterTopFiveModel entity = items.get(position);
        String status = "";
        // Positions 0 to 4 map to first through fifth place; from position 5 on the label stays
        // empty, which still clears a recycled row's old text.
        switch (position) {
            case 0:
                status = "冠军";
                break;
            case 1:
                status = "亚军";
                break;
            case 2:
                status = "季军";
                break;
            case 3:
                status = "第四名";
                break;
            case 4:
                status = "第五名";
                break;
            default:
                break;
        }
        viewHolder.statusView.setText(status);
        viewHolder.nameView.setText(entity.getStudentNickName());
        // Income is joined as text, so a total of 30 shows as 30元.
        viewHolder.incomeView.setText(entity.getTotalIncome() + "元");
        return convertView;
    }
}
