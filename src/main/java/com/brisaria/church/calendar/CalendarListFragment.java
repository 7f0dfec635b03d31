/*
 * Loads a student's group coupons, individual coupons and feedback from CalendarInterface in three
 * separate requests and shows each in its own list. onCreate creates the backing lists and
 * adapters and schedules CalendarService. When a network connection exists it starts the group
 * coupon load; otherwise it shows a dialog whose reconnect callback starts all three loads.
 * onCreateView starts the individual coupon and feedback loads, binds the lists to the adapters
 * and installs tap handlers that open CalendarFragment or FeedBackFragment in couponlistcontainer.
 * Each load's results arrive on the main thread, fill the shared list and refresh its adapter.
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
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brisaria.church.ListViewForScrollView;
import com.brisaria.church.MainActivity;
import com.brisaria.church.NetAlterDialog;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.calendar.model.FeedBack;
import com.brisaria.church.calendar.model.GroupCoupon;
import com.brisaria.church.calendar.model.IndividualCoupon;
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
 *
 * 此Fragment通过Retrofit下载大课、小课与反馈三组数据,加载到相应列表
 *
 * */
public class CalendarListFragment extends Fragment{

    /**
     * Set once in onCreate to the host activity and reused by every request, toast and alarm call.
     */
    Context context;
    private String token;

    private CalendarInterface calendarInterface;

    /**
     * Each list is created once and shared with its adapter, so the loads fill it in place rather
     * than replacing it, and the tap handlers index into the same lists by row position.
     */
    List<GroupCoupon> bigClassList;
    BigClassCouponAdapter bigClassAdapter;
    List<FeedBack> feedBackList;
    FeedBackAdapter feedBackAdapter;
    List<IndividualCoupon> smallClassList;
    SmallClassCouponAdapter smallClassAdapter;
    /**
     * These section containers and lists are assigned in onCreateView; the load callbacks touch
     * the containers, so they rely on the view existing when results arrive.
     */
    LinearLayout smallClassLayout;
    LinearLayout bigClassLayout;
    LinearLayout feedBackLayout;

    ListViewForScrollView smallClassScroll;
    ListViewForScrollView bigClassScroll;
    ListViewForScrollView feedBackScroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        token = AuthUtil.readXAuthToken(context);

        bigClassList=new ArrayList<GroupCoupon>();
        smallClassList = new ArrayList<IndividualCoupon>();
        feedBackList = new ArrayList<FeedBack>();

        /*三个adapter,加载后台获得的大课、小课与反馈数据*/
        bigClassAdapter = new BigClassCouponAdapter(context, R.layout.bigclass_coupon_list,bigClassList,this);
        smallClassAdapter = new SmallClassCouponAdapter(context, R.layout.bigclass_coupon_list, smallClassList,this);
        feedBackAdapter = new FeedBackAdapter(context, R.layout.feedbackentry, feedBackList, this);

        /**
         *
         * 调用各接口获取信息
         *
         * */
        calendarInterface = Util.createRestAdapter().create(CalendarInterface.class);

        // When there is no connection, only the group coupon load waits for the dialog; the other
        // two still start from onCreateView, so the reconnect callback may run them a second time.
        if (Util.isNetConnection(context)) {
            getBigClassCoupon();
        } else {
            NetAlterDialog netAlterDialog=new NetAlterDialog(context);
            netAlterDialog.setSetListener(true);
            netAlterDialog.setNetWorkOk(new NetAlterDialog.NetWorkOk() {
                @Override
                public void netIsConnection() {
                    // The reconnect callback reloads only while the fragment is visible; if it
                    // fires at any other time, nothing is fetched.
                    if (isVisible()) {
                        getBigClassCoupon();
                        getSmallClassCoupon();
                        getFeedBack();
                    }
                }
            });
            netAlterDialog.showDialog();
        }
        registerAlarm();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // R.array.modules needs at least six entries, and the host activity must be MainActivity
        // or the cast throws.
        String[] mtitles=getResources().getStringArray(R.array.modules);
        Util.changeTitle(context, mtitles[5]);
        ((MainActivity)context).setMTitle(mtitles[5]);
        // These two loads start each time the view is created, for example when returning from the
        // back stack, while the group coupon load runs only from onCreate.
        getFeedBack();
        getSmallClassCoupon();

        View v = inflater.inflate(R.layout.activity_calendar, container, false);
        bigClassLayout = (LinearLayout) v.findViewById(R.id.bigClassLayout);
        smallClassLayout = (LinearLayout) v.findViewById(R.id.smallClassLayout);
        feedBackLayout = (LinearLayout) v.findViewById(R.id.feedbackLayout);
        bigClassScroll = (ListViewForScrollView) v.findViewById(R.id.bigClassListView);
        smallClassScroll = (ListViewForScrollView) v.findViewById(R.id.smallClassListView);
        feedBackScroll = (ListViewForScrollView) v.findViewById(R.id.feedbackListView);

        // The adapters outlive the view, so a recreated view shows the lists that are already
        // loaded.
        bigClassScroll.setAdapter(bigClassAdapter);
        smallClassScroll.setAdapter(smallClassAdapter);
        feedBackScroll.setAdapter(feedBackAdapter);

        bigClassScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A fragment already tagged BigClass is reused rather than rebuilt, and its
                // arguments are replaced with the tapped coupon's class id.
                FragmentManager manager = getFragmentManager();
                Fragment calendarFragment = manager.findFragmentByTag("BigClass");
                Bundle args;
                if(calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                }
                // position indexes bigClassList directly, which works because the adapter renders
                // that same list in the same order.
                GroupCoupon coupon = bigClassList.get(position);
                args = new Bundle();
                args.putLong("bigClassId", coupon.getBanJiId());
                calendarFragment.setArguments(args);

                // The shared class-time lists in LunarCalendar are emptied before the calendar
                // opens, as the coupon adapter also does.
                LunarCalendar.bigClassTimeses.clear();
                LunarCalendar.smallClassTimeses.clear();

                // addToBackStack lets the back key return to this list, and the transaction
                // targets couponlistcontainer in the host layout.
                manager.beginTransaction().replace(R.id.couponlistcontainer, calendarFragment, "BigClass").addToBackStack(null).commit();
            }
        });

        smallClassScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager manager = getFragmentManager();
                Fragment calendarFragment = manager.findFragmentByTag("SmallClass");
                Bundle args;
                if(calendarFragment == null) {
                    calendarFragment = new CalendarFragment();
                }
                IndividualCoupon coupon = smallClassList.get(position);
                args = new Bundle();
                // Individual coupons open the calendar keyed by teacher id, under the SmallClass
                // tag, instead of by class id.
                args.putLong("teacherId", coupon.getTeacherId());
                calendarFragment.setArguments(args);

                LunarCalendar.bigClassTimeses.clear();
                LunarCalendar.smallClassTimeses.clear();

                manager.beginTransaction().replace(R.id.couponlistcontainer, calendarFragment, "SmallClass").addToBackStack(null).commit();
            }
        });

        feedBackScroll.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager manager = getFragmentManager();
                Fragment calendarFragment = manager.findFragmentByTag("FeedBack");
                Bundle args;
                if(calendarFragment == null) {
                    calendarFragment = new FeedBackFragment();
                }
                FeedBack feed = feedBackList.get(position);

                args = new Bundle();
                // The whole FeedBack object goes into the arguments as a Parcelable, so FeedBack
                // must implement Parcelable.
                args.putParcelable("feed", feed);
                calendarFragment.setArguments(args);

                manager.beginTransaction().replace(R.id.couponlistcontainer, calendarFragment, "FeedBack").addToBackStack(null).commit();
            }
        });

        return v;
    }

    /**
     * Sends the auth token read in onCreate together with the stored account number and the
     * account type name; the request runs on the io scheduler and its callbacks run on the main
     * thread.
     */
    public void getBigClassCoupon() {
        calendarInterface.getBigClassCoupon(token, PreferenceHelper.getAccountNumber(context),PreferenceHelper.getAccountType(context).name(), Util.getString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<GroupCoupon>>() {
                    public void onCompleted() {

                    }
                    public void onError(Throwable e) {
                        // This load and the small-class load report failure; the feedback load
                        // ignores errors.
                        Toast.makeText(context,"大课课券下载失败,请重试",Toast.LENGTH_LONG).show();
                    }

                    public void onNext(List<GroupCoupon> groupCoupons) {
                        // Unlike the other two loads, this one appends without clearing first, so
                        // each successful call adds its coupons to those already in the list.
                        if(!groupCoupons.isEmpty()) {
                            for(GroupCoupon coupon : groupCoupons) {
                                bigClassList.add(coupon);
                            }
                            bigClassAdapter.notifyDataSetChanged();
                        } else {
                            // An empty result hides the section with INVISIBLE, which keeps its
                            // space in the layout, and tells the user there are no group coupons.
                            bigClassLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(context,"您暂时没有大课课券",Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void getSmallClassCoupon() {
        calendarInterface.getSmallClassCoupon(token,PreferenceHelper.getAccountNumber(context),PreferenceHelper.getAccountType(context).name(), Util.getString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<IndividualCoupon>>() {
                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {
                        Toast.makeText(context,"小课课券下载失败,请重试",Toast.LENGTH_LONG).show();
                    }

                    public void onNext(List<IndividualCoupon> individualCoupons) {
                        if(!individualCoupons.isEmpty()) {
                            // The section is made visible again on a non-empty result, since an
                            // earlier empty result may have hidden it. The list is cleared first
                            // so that a repeated load replaces the rows rather than duplicating
                            // them.
                            smallClassLayout.setVisibility(View.VISIBLE);
                            smallClassList.clear();
                            for(IndividualCoupon coupon : individualCoupons) {
                                smallClassList.add(coupon);
                            }
                            smallClassAdapter.notifyDataSetChanged();
                        } else {
                            smallClassLayout.setVisibility(View.INVISIBLE);
                            Toast.makeText(context, "您暂时没有小课课券", Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    public void getFeedBack() {
        calendarInterface.getFeedBack(token,PreferenceHelper.getAccountNumber(context),PreferenceHelper.getAccountType(context).name(), Util.getString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<FeedBack>>() {
                    public void onCompleted() {

                    }

                    public void onError(Throwable e) {

                    }

                    public void onNext(List<FeedBack> feedbacks) {
                        // An empty feedback result changes nothing: the section keeps whatever
                        // visibility and rows it already had.
                        if(!feedbacks.isEmpty()) {
                            feedBackLayout.setVisibility(View.VISIBLE);
                            feedBackList.clear();
                            for(FeedBack feedBack : feedbacks) {
                                feedBackList.add(feedBack);
                            }
                            feedBackAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    public void onPause() {
        super.onPause();
        // The page name passed to onPageEnd matches the one used in onResume, so each resume and
        // pause bracket one page visit in the analytics.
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
     * Schedules CalendarService to start right away, because the trigger time is the current
     * moment. The fixed request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each
     * time, so a new call replaces the pending alarm rather than adding another.
     */
    public void registerAlarm() {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, CalendarService.class);
        intent.setAction("com.brisaria.church.calendar.SERVICE");
        PendingIntent pending = PendingIntent.getService(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // From API 19, set may be delivered inexactly, so setExact is used there to keep the
        // trigger time.
        if(Build.VERSION.SDK_INT < 19) {
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pending);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pending);
        }
    }
}
