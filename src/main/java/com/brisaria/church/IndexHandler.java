/*
 * Handles the three messages the index screen posts to it. Message 0, from IndexTabClickListener,
 * opens an advert web page. Message 1, from CarouselCallback, attaches the carousel adapter.
 * Message 2, from CarouselRunnable, turns the pager to the current slide.
 */
package com.brisaria.church;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

final class IndexHandler extends Handler {
    private IndexActivity activity;

    IndexHandler(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (!activity.running) {
                    return;
                }
                FragmentManager fragmentManager = activity.getSupportFragmentManager();

                Fragment fragment = fragmentManager.findFragmentByTag("AdvertisementFragment");

                // An advert fragment already held by the manager is reused, so it keeps the URL it
                // was made with; otherwise a new fragment is built from the URL in msg.obj.
                if (fragment==null){
                    fragment = WebViewFragment.newInstance((String) msg.obj, "广告界面");
                }
                fragmentManager.beginTransaction()
                        .replace(R.id.index_container, fragment, "AdvertisementFragment")
                        .addToBackStack(null)
                        .commit();
                activity.setTabMark(true);
                break;
            case 1:
                activity.setPoint(activity.viewPager.getCurrentItem());
                activity.viewPager.setAdapter(activity.adapter);
                activity.viewPager.addOnPageChangeListener(activity.pageListener);
                break;
            case 2:
                if (!activity.carouselItems.isEmpty()) {
                    // The modulo keeps the page within the list: for example, index 4 with 3
                    // slides selects page 1.
                    activity.viewPager.setCurrentItem(activity.carouselIndex % (activity.carouselItems.size()));
                }
                break;
        }
    }

}
