package com.brisaria.church;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the exercise pages whose swiping can be switched off (while a video plays full
 * screen). It is handed to the pages in their argument bundles, so it is Parcelable; it writes
 * nothing and comes back from a parcel as null (NullParcelCreator).
 */
public class ExerciseViewPager extends ViewPager implements Parcelable {

    public static final Parcelable.Creator CREATOR = new NullParcelCreator();

    private boolean pagingEnabled = true;

    public ExerciseViewPager(Context context) {
        super(context);
    }

    public ExerciseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setCanScroll(boolean canScroll) {
        setPagingEnabled(canScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
