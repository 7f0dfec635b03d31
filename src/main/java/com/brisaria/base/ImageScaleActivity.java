/*
 * Shows one image full-screen in a ViewPager of fragments. onCreate hides the status bar and
 * action bar, reads the image URL and page count from the intent, registers the activity with
 * ActivityCollector, and hands the count to the static ImagePagerAdapter. The URL reaches the
 * adapter through the static imageUrl field, so it must be stored before the adapter is built.
 * Click and touch listeners on the container are both given this activity.
 */
package com.brisaria.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.brisaria.base.manager.ActivityCollector;
import com.brisaria.church.FinishOnClickListener;
import com.brisaria.church.FinishOnTouchListener;
import com.brisaria.church.ImageScaleFragment;

public class ImageScaleActivity extends AppCompatActivity {

    /**
     * Static so the static ImagePagerAdapter can read it. Each adapter copies it when created, so
     * a later instance of this activity does not change the pages of an earlier one.
     */
    private static String imageUrl;
    private int imageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_scale);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }
        if (getIntent() != null) {
            imageUrl = getIntent().getStringExtra("imageUrl");
            // Without the extra the count defaults to 1; with no intent at all it stays at the
            // field default of 0, which gives an empty pager.
            imageCount = getIntent().getIntExtra("imageCount", 1);
        }

        ActivityCollector.INSTANCE.addActivity(this);

        ViewPager viewPager = (ViewPager) findViewById(R.id.display_pager);
        // This is built only after the extras are read, because its constructor copies imageUrl at
        // this moment.
        ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageCount);
        viewPager.setAdapter(imagePagerAdapter);
        findViewById(R.id.container).setOnClickListener(new FinishOnClickListener(this));
        findViewById(R.id.container).setOnTouchListener(new FinishOnTouchListener(this));
    }

    public static final class ImagePagerAdapter extends FragmentStatePagerAdapter {
        private final int count;
        private final String url;

        public ImagePagerAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
            this.url = imageUrl;
        }

        @Override
        public final int getCount() {
            return count;
        }

        @Override
        public final Fragment getItem(int position) {
            // The position is ignored, so every page is built from the URL copied at creation.
            return ImageScaleFragment.newInstance(url);
        }
    }
}
