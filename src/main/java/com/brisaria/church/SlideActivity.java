/*
 * Runs the introduction pager with the adapter and page listener, both built with this activity,
 * and uses the one button to step through the pages. The button's choice depends on currentPage
 * being kept in step with the pager.
 */
package com.brisaria.church;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brisaria.church.login.LoginActivity;

/**
 * First-run introduction: one page per image; the button turns the pages and, on the last one,
 * goes on to login.
 */
public class SlideActivity extends Activity implements View.OnClickListener {
    /**
     * The number of entries here sets where the last page is, so adding an image moves the point
     * where the button opens login.
     */
    int[] imageIds = {R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3};
    /**
     * Not set anywhere in this class, so it changes only through the objects given this activity
     * in onCreate.
     */
    int currentPage;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide);
        pager = (ViewPager) findViewById(R.id.slide_pager);
        pager.setAdapter(new SlidePagerAdapter(this));
        pager.addOnPageChangeListener(new SlidePageChangeListener(this));
        findViewById(R.id.slide_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With three images the button moves the pager from 0 to 1 and from 1 to 2; on page 2
        // (length - 1) it opens login instead.
        if (currentPage < imageIds.length - 1) {
            pager.setCurrentItem(currentPage + 1);
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing removes the introduction from the back stack, so pressing back in login
            // does not return to it.
            finish();
        }
    }
}
