/*
 * Fetches all CouponFeedBacks entries in one request and shows them in a single list through
 * CalendarAdapter, which splits each entry into group coupon, individual coupon and feedback
 * sections. onCreate builds the backing list and adapter and schedules CalendarService.
 * onCreateView starts the download each time the view is created. A non-empty response replaces
 * the list contents and refreshes the adapter.
 */
package com.brisaria.church.calendar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.calendar.model.CouponFeedBacks;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;
import com.brisaria.church.util.AuthUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 获取所有相关的信息
 */
public class CalendarModifyFragment extends Fragment {

    /**
     * Created once in onCreate and shared with calendarAdapter, so downloads refill it in place.
     */
    List<CouponFeedBacks> backsList;
    CalendarAdapter calendarAdapter;
    private Context context;
    private CalendarInterface calendarInterface;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

        calendarInterface = Util.createRestAdapter().create(CalendarInterface.class);

        backsList=new ArrayList<>();

        /**
         *   主要的adapter加载所有的信息
         * */
        calendarAdapter = new CalendarAdapter(context, R.layout.calendar_list,backsList,getFragmentManager(),this);

        registerAlarm();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The request can start before inflation because its callback touches only backsList and
        // the adapter, never this fragment's views.
        downLoadData();
        View v = inflater.inflate(R.layout.calendar_modify,container,false);

        ListView listView = (ListView)v.findViewById(R.id.calendarlist);
        listView.setAdapter(calendarAdapter);

        return v;
    }

    public void downLoadData() {

        // Unlike the list fragment, this one reads the auth token fresh on each download rather
        // than caching it.
        calendarInterface.getAllData(AuthUtil.readXAuthToken(context),PreferenceHelper.getAccountNumber(context),PreferenceHelper.getAccountType(context).name(), Util.getString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CouponFeedBacks>>() {
                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {
                        Log.e("CalendarModifyFragment", "Coupon download failed", e);
                    }

                    public void onNext(List<CouponFeedBacks> couponFeedBacks) {
                        // An empty response leaves the previous entries on screen, and failures
                        // are only logged, with no message shown to the user.
                        if(!couponFeedBacks.isEmpty()) {
                            backsList.clear();
                            backsList.addAll(couponFeedBacks);
                            calendarAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("课券列表页面");
        MobclickAgent.onPause(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("课券列表页面");
        MobclickAgent.onResume(context);
    }

    /**
     * Uses the same scheduling as the list fragment: CalendarService starts at the current time,
     * and the fixed request code with FLAG_UPDATE_CURRENT lets a later call replace the pending
     * alarm.
     */
    public void registerAlarm() {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CalendarService.class);
        intent.setAction("com.brisaria.church.calendar.SERVICE");
        PendingIntent pending = PendingIntent.getService(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        if(Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pending);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pending);
        }
    }
}
