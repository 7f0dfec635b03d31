/*
 * Renders each group coupon as a row showing the class name, used count and remaining count, and
 * turns a tap on the row into navigation to CalendarFragment for that class. The owner must call
 * setManager and setStudentId before any row is tapped, since the click handler reads both fields;
 * a student id that was never set goes out as 0.
 */
package com.brisaria.church.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.calendar.model.GroupCoupon;

import java.util.ArrayList;
import java.util.List;

public class BigClassCouponAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<GroupCoupon> couponsList;
    Fragment currentFragment;
    FragmentManager manager;
    long studentId;
    /**
     *
     *  这个子 adapter填充的是大课信息
     * */
    public BigClassCouponAdapter(Context context,int resource
            ,List<GroupCoupon> groupCouponList,Fragment fragment) {
        super(context, resource,groupCouponList);
        this.context = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here. The superclass is built on the same list, so later changes to
        // it show after notifyDataSetChanged.
        this.couponsList = (ArrayList<GroupCoupon>) groupCouponList;
        currentFragment = fragment;
    }

    @Override
    public int getCount() {
        // Matches the superclass count, because both read the same list.
        return couponsList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.bigclass_coupon_list, parent, false);
        }
        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.clayout);
        TextView banJiText = (TextView) convertView.findViewById(R.id.banJiText);
        TextView couponUSingText = (TextView) convertView.findViewById(R.id.useSumText);
        TextView couponRemainingText = (TextView) convertView.findViewById(R.id.leftSumText);

        final GroupCoupon couponBeen = couponsList.get(position);

        banJiText.setText(couponBeen.getBanJiName());

        int usedCount = couponBeen.getGroupCouponUsedSum();
        // The count is concatenated with an empty string so that setText receives text;
        // setText(int) would treat the number as a string resource id.
        couponUSingText.setText(usedCount + "");

        int leftTimes = couponBeen.getGroupCouponRemainSum();
        couponRemainingText.setText(leftTimes + "");

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment calendarFragment = manager.findFragmentByTag("BigClass");
                Bundle args;
                if(calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                }

                args = new Bundle();
                args.putLong("StudentId", studentId);
                args.putLong("bigClassId", couponBeen.getBanJiId());
                calendarFragment.setArguments(args);

                // The shared big-class and small-class time lists in LunarCalendar are both
                // emptied before each navigation.
                LunarCalendar.bigClassTimeses.clear();
                LunarCalendar.smallClassTimeses.clear();

                synchronized(this) {
                    // The replace is committed only while the hosting fragment is resumed; a tap
                    // at any other time does nothing.
                    if(currentFragment.isResumed()) {
                        manager.beginTransaction().replace(R.id.fragment_container, calendarFragment, "BigClass").addToBackStack(null).commit();
                    }
                }
            }
        });
        return convertView;
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setStudentId(long id) {
        this.studentId = id;
    }
}
