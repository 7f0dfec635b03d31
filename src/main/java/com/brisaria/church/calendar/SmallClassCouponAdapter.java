/*
 * Fills list rows from IndividualCoupon entries, showing each teacher's name with used and
 * remaining counts, and makes each row open the calendar for that teacher. A tap looks up the
 * fragment tagged "SmallClass" or creates a CalendarFragment, and passes it the student id and the
 * coupon's teacher id. It then clears LunarCalendar's two static lesson lists and swaps the
 * fragment into fragment_container on the back stack. setManager and setStudentId must be called
 * before any row is tapped, since the click handler reads both fields only then.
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
import com.brisaria.church.calendar.model.IndividualCoupon;

import java.util.ArrayList;
import java.util.List;

public class SmallClassCouponAdapter extends ArrayAdapter {

    Fragment currentFragment;
    private Context context;
    private ArrayList<IndividualCoupon> couponsList;
    FragmentManager manager;
    long studentId;

    /**
     * objects must really be an ArrayList, or the cast below throws ClassCastException; the
     * adapter then reads the same list the superclass holds.
     */
    public SmallClassCouponAdapter(Context context, int resource, List<IndividualCoupon> objects, Fragment currentFragment) {
        super(context, resource, objects);
        this.context = context;
        this.currentFragment = currentFragment;
        couponsList = (ArrayList<IndividualCoupon>) objects;
    }

    public int getCount() {
        return couponsList.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one, inflating a new one only when convertView is null.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_smallclass_coupons, parent, false);
        }
        LinearLayout item = (LinearLayout) convertView.findViewById(R.id.smallClassCouponItem);
        TextView nameText = (TextView) convertView.findViewById(R.id.smallCouponTeacher);
        TextView usedText = (TextView) convertView.findViewById(R.id.individualCouponUsed);
        TextView remainText = (TextView) convertView.findViewById(R.id.individualCouponRemain);
        final IndividualCoupon coupon = couponsList.get(position);
        nameText.setText(coupon.getTeacherName());
        // Appending an empty string passes text; an int passed alone would pick TextView's
        // resource-id overload.
        usedText.setText(coupon.getIndividualCouponUsed() + "");
        remainText.setText(coupon.getIndividualCouponRemain() + "");
        item.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reusing the tagged fragment keeps one calendar instance, and its arguments are
                // replaced on every tap.
                Fragment smallFragment = manager.findFragmentByTag("SmallClass");
                if (smallFragment == null) {
                    smallFragment = new CalendarFragment();
                }

                Bundle bundle = new Bundle();
                bundle.putLong("StudentId", studentId);
                bundle.putLong("teacherId", coupon.getTeacherId());
                smallFragment.setArguments(bundle);
                LunarCalendar.bigClassTimeses.clear();
                LunarCalendar.smallClassTimeses.clear();

                synchronized (this) {
                    // Committing only while the host is resumed avoids the IllegalStateException
                    // that a commit after saved state throws.
                    if (currentFragment.isResumed()) {
                        manager.beginTransaction()
                                .replace(R.id.fragment_container, smallFragment, "SmallClass").addToBackStack(null).commit();
                    }
                }

            }
        });
        return convertView;
    }

    public void setManager(FragmentManager manager) {
        this.manager = manager;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

}
