/*
 * ViewPager adapter that shows one ImageView per drawable id in SlideActivity.imageIds. The page
 * count is read from that array on every call. Each page view is itself the key object returned by
 * instantiateItem, so isViewFromObject compares by identity and destroyItem removes that same view
 * from the container.
 */
package com.brisaria.church;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

final class SlidePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private SlideActivity activity;

    SlidePagerAdapter(SlideActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.activity.imageIds.length;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int i, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int i) {
        // The inflater is created on the first page request and reused afterwards.
        if (this.inflater == null) {
            this.inflater = LayoutInflater.from(this.activity);
        }
        // Inflated without attaching, then added explicitly so the same view can be returned as
        // the page key.
        ImageView view = (ImageView) this.inflater.inflate(R.layout.item_image, container, false);
        view.setImageResource(this.activity.imageIds[i]);
        container.addView(view);
        return view;
    }
}
