package com.brisaria.church.calendar;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.util.AuthUtil;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Month calendar of one coupon: this month and the next in a pager. Arguments: "StudentId", and
 * "bigClassId" for a group class (大课) or "teacherId" for individual classes (小课). The class
 * times are loaded into the LunarCalendar lists before the pages are built.
 */
public class CalendarFragment extends Fragment {

    private Context context;
    private CalendarInterface calendarInterface;
    private CouponCategory category;
    private long studentId;
    private long bigClassId;
    private long teacherId;
    private ViewPager viewPager;
    private Subscription subscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle args = getArguments();
        studentId = args.getLong("StudentId");
        if (args.containsKey("bigClassId")) {
            category = CouponCategory.大课;
            bigClassId = args.getLong("bigClassId");
        } else {
            category = CouponCategory.小课;
            teacherId = args.getLong("teacherId");
        }
        // The reservation popup sends this student id.
        SmallClassOrderPop.studentId = studentId;
        calendarInterface = Util.createRestAdapter().create(CalendarInterface.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.calendar_pager);
        loadTimes();
        return view;
    }

    final void loadTimes() {
        String token = AuthUtil.readXAuthToken(context);
        switch (category) {
            case 大课:
                subscription = calendarInterface.getOneBigClassTimes(token, studentId, bigClassId, Util.getString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loadInto(LunarCalendar.bigClassTimeses));
                break;
            case 小课:
                subscription = calendarInterface.getSmallClassTimes(token, studentId, teacherId, Util.getString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(loadInto(LunarCalendar.smallClassTimeses));
                break;
        }
    }

    /** Puts the loaded class times into the LunarCalendar list, then builds the pages. */
    private <T> Subscriber<List<T>> loadInto(final List<T> times) {
        return new Subscriber<List<T>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onLoadFailed();
            }

            @Override
            public void onNext(List<T> loaded) {
                times.clear();
                times.addAll(loaded);
                showPages();
            }
        };
    }

    final void onLoadFailed() {
        Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
        showPages();
    }

    /**
     * The pages read the LunarCalendar lists when they build their grid, so they are made only
     * after the load.
     */
    final void showPages() {
        viewPager.setAdapter(new CalendarPageAdapter(getChildFragmentManager(), category));
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
