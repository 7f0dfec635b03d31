/*
 * Binds each withdrawal record in CashRedExtractionFragment's list to a row: a fixed type label
 * 提取, the amount, the withdrawal day as yyyy-MM-dd, and a status text colored by status. The error
 * message is revealed only for failed transfers. Rows are inflated from the resource given to the
 * constructor using the fragment's context.
 */
package com.brisaria.church.redpacket;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.redpacket.model.RedPacketIncomeWithDraw;
import com.brisaria.church.redpacket.model.WithDrawStatus;

import java.util.Date;
import java.util.List;

class ExtractionAdapter extends ArrayAdapter<RedPacketIncomeWithDraw> {

    final CashRedExtractionFragment fragment;
    private int resource;

    public ExtractionAdapter(CashRedExtractionFragment fragment,  int resource, List<RedPacketIncomeWithDraw> objects) {
        // fragment.context must already be set, which holds because the fragment builds this
        // adapter in onCreate after assigning it.
        super(fragment.context, resource, objects);
        this.fragment = fragment;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView, so the error line's visibility
        // for one record never carries into another row.
        View view = LayoutInflater.from(fragment.context).inflate(resource, null);

        TextView typeText =(TextView)view.findViewById(R.id.red_list_type);
        TextView amontText =(TextView)view.findViewById(R.id.red_list_amont);
        TextView dateText =(TextView)view.findViewById(R.id.red_list_date);
        TextView statusText =(TextView)view.findViewById(R.id.red_list_statue);
        TextView errorText =(TextView)view.findViewById(R.id.red_list_error);

        RedPacketIncomeWithDraw item = getItem(position);

        typeText.setText("提取");
        amontText.setText(""+item.getAmont());

        // getWithDrawTime is passed to the Date constructor, which reads it as milliseconds since
        // the epoch.
        Date date = new Date(item.getWithDrawTime());
        dateText.setText(Util.date2String(date,"yyyy-MM-dd"));

        WithDrawStatus status = item.getStatus();

        // 已到账 shows green, 转账中 grey, and 转账出错 red plus the error text; any other value leaves the
        // layout's default status text and color.
        switch (status){
            case 已到账:
                statusText.setText(status.toString());
                statusText.setTextColor(Color.parseColor("#638c0b"));
                break;
            case 转账中:
                statusText.setText(status.toString());
                statusText.setTextColor(Color.parseColor("#a9a6a5"));
                break;
            case 转账出错:
                statusText.setText(status.toString());
                statusText.setTextColor(Color.parseColor("#ff0000"));
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(item.getErrMsg());
                break;
        }

        return view;
    }
}
