/*
 * When run, pages its ScrollView up by one screen; TutorialListFragment2 posts it with a
 * one-second delay after building its view.
 */
package com.brisaria.church.fragment;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToTopRunnable implements Runnable {

    private ScrollView scrollView;

    ScrollToTopRunnable(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.pageScroll(View.FOCUS_UP);

    }
}
