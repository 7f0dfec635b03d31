/*
 * Binds one CouponFeedBacks entry per row: the franchisee name, then up to three nested lists for
 * group coupons, individual coupons and feedback, each filled by its own child adapter. For every
 * section, getView either shows it and attaches a fresh child adapter built from the entry's list,
 * or hides it with GONE when that list is empty. The fragment manager and current fragment given
 * to the constructor are handed to each child adapter so that taps on their rows can navigate.
 */
package com.brisaria.church.calendar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.church.ListViewForScrollView;
import com.brisaria.church.R;
import com.brisaria.church.calendar.model.CouponFeedBacks;

import java.util.List;

public class CalendarAdapter extends ArrayAdapter<CouponFeedBacks> {

    private Context context;
    private int resource;
    private FragmentManager fragmentManager;
    private TextView locationText;
    /**
     * These view and adapter fields hold only the row most recently bound; each getView call
     * overwrites them, so they mean nothing outside that call.
     */
    private LinearLayout bigClassLayout,smallClassLayout,feedBackLayout;
    private ListViewForScrollView bigClassScroll,smallClassScroll,feedBackScroll;
    private BigClassCouponAdapter bigClassAdapter;
    private SmallClassCouponAdapter smallClassAdapter;
    private FeedBackAdapter feedBackAdapter;
    private Fragment curFragment;
    /**
     * 使用的是List<CouponFeedBacks> 它里面保存有大课信息、小课信息以及反馈信息
     * */
    public CalendarAdapter(Context context, int resource
            , List<CouponFeedBacks> couponsBeen, FragmentManager manager, Fragment currentFragment) {
        super(context, resource,couponsBeen);
        this.context=context;
        this.resource=resource;
        this.fragmentManager=manager;

        this.curFragment = currentFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            LayoutInflater inflater= LayoutInflater.from(context);
            convertView=inflater.inflate(resource,parent,false);
        }
        // Because convertView may be recycled from another position, each section's visibility is
        // set on both branches below; leaving a branch out would keep the previous row's state.
        CouponFeedBacks couponFeedBack = getItem(position);
        locationText= (TextView) convertView.findViewById(R.id.location);
        locationText.setText(couponFeedBack.getFranchiseeName());
        /**
         *   查询当前adapter填充的布局，对大课小课以及反馈定位
         * */
        bigClassLayout= (LinearLayout) convertView.findViewById(R.id.bigClassLayout);
        smallClassLayout= (LinearLayout) convertView.findViewById(R.id.smallClassLayout);
        feedBackLayout= (LinearLayout) convertView.findViewById(R.id.feedbackLayout);
        bigClassScroll= (ListViewForScrollView)convertView.findViewById(R.id.bigClassListView);
        smallClassScroll= (ListViewForScrollView) convertView.findViewById(R.id.smallClassListView);
        // The three list getters used below must return non-null lists, since isEmpty is called on
        // each without a check.
        feedBackScroll= (ListViewForScrollView) convertView.findViewById(R.id.feedbackListView);

        /**
         * couponFeedBack.getGroupCouponsList : 判断大课是否为空
         * 将值传回bigClassAdapter进行处理，
         *
         * 如果不为空，则将bigClassAdapter传回ListView 填充到页面中
         *          反之定位 bigClassLayout.setVisibility(View.GONE);没有大课
         * */

        if(!couponFeedBack.getGroupCouponsList().isEmpty()){
            bigClassLayout.setVisibility(View.VISIBLE);
            // A new child adapter is built on every bind, so a recycled row always gets an adapter
            // for its own entry's list.
            bigClassAdapter=new BigClassCouponAdapter(context,R.layout.bigclass_coupon_list
                                    ,couponFeedBack.getGroupCouponsList(),curFragment);
            bigClassAdapter.setManager(fragmentManager);
            // The entry's student id is passed down because the group coupon adapter puts it into
            // the navigation arguments.
            bigClassAdapter.setStudentId(couponFeedBack.getStudentId());
            bigClassScroll.setAdapter(bigClassAdapter);
        }
        else{
            bigClassLayout.setVisibility(View.GONE);
        }
        /**
         * couponFeedBack.getIndividualCouponsList : 判断个人课是否为空
         * 将值传回smallClassAdapter进行处理，
         *
         * 如果不为空，则将smallClassAdapter传回ListView 填充到页面中
         *         反之定位 smallClassLayout.setVisibility(View.GONE） 没有小课
         * */
        if(!couponFeedBack.getIndividualCouponsList().isEmpty()){
            smallClassLayout.setVisibility(View.VISIBLE);
            // Individual coupons use the same row layout as group coupons, and their adapter gets
            // the same manager, fragment and student id.
            smallClassAdapter=new SmallClassCouponAdapter(context,R.layout.bigclass_coupon_list
                                ,couponFeedBack.getIndividualCouponsList(),curFragment);
            smallClassAdapter.setManager(fragmentManager);
            smallClassAdapter.setStudentId(couponFeedBack.getStudentId());
            smallClassScroll.setAdapter(smallClassAdapter);
        }
        else{
            smallClassLayout.setVisibility(View.GONE);
        }
        if(!couponFeedBack.getFeedbackList().isEmpty()){
            feedBackLayout.setVisibility(View.VISIBLE);
            // The feedback adapter receives the manager but no student id.
            feedBackAdapter=new FeedBackAdapter(context
                                ,R.layout.feedbackentry,couponFeedBack.getFeedbackList(),curFragment);
            feedBackAdapter.setManager(fragmentManager);
            feedBackScroll.setAdapter(feedBackAdapter);
        }
        else{
            feedBackLayout.setVisibility(View.GONE);
        }

        return convertView;
    }
}
