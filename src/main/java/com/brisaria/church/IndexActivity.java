/*
 * Builds the home screen in onCreate. Every tile gets the same IndexTabClickListener and the REST
 * service is created. Online, it then asks for the lesson count and the carousel slides; offline,
 * it shows a polling NetworkPromptDialog whose callback is an IndexTimerListener. The running flag
 * is set in onCreate and onResume and cleared in onPause. Each onResume also starts a new thread
 * running a CarouselRunnable bound to this activity. A carousel slide opens its section by
 * replaying a click on the matching tile.
 */
package com.brisaria.church;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaria.base.BaseUtils;
import com.brisaria.church.model.AndroidIndexSlide;
import com.brisaria.church.service.ChurchService;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The home screen: the slide carousel, the section tiles, the lesson count and, after a sign-up
 * with an invitation code, the F-code dialog. Offline, it asks to turn the network on and loads
 * once it is up.
 */
public class IndexActivity extends FragmentActivity {

    /**
     * The invitation code of a new sign-up; the dialog naming its owner is shown once.
     */
    public static String fCode;

    Context context;
    /**
     * Volatile, so a write made on the main thread is seen by other threads, such as the one
     * started in onResume, without locking.
     */
    volatile boolean running = false;
    List<AndroidIndexSlide> carouselItems = new ArrayList<AndroidIndexSlide>();
    int carouselIndex = 0;
    boolean forward = true;
    Handler handler;
    PagerAdapter adapter;
    ViewPager.OnPageChangeListener pageListener;
    ViewPager viewPager;
    AlertDialog dialog;
    private LinearLayout pointsLayout;
    private boolean tabMark = false;
    private ChurchService churchService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        context = this;
        handler = new IndexHandler(this);
        adapter = new ImagePagerAdapter(this);
        pageListener = new IndexPageListener(this);
        viewPager = (ViewPager) findViewById(R.id.index_slide_pager);
        pointsLayout = (LinearLayout) findViewById(R.id.index_points);
        churchService = BaseUtils.createRestAdapter("http://server.example").create(ChurchService.class);

        IndexTabClickListener tabClickListener = new IndexTabClickListener(this);
        // index_consult is wired here, but no carousel module maps to it in openSlide.
        int[] tiles = {R.id.index_warmup, R.id.index_free, R.id.index_experience, R.id.index_consult,
                R.id.index_vip, R.id.index_plan, R.id.index_forum, R.id.index_recomm, R.id.index_center,
                R.id.index_test_question};
        for (int tile : tiles) {
            findViewById(tile).setOnClickListener(tabClickListener);
        }

        running = true;
        // Offline, nothing is requested here. Loading is left to the prompt's IndexTimerListener
        // callback.
        if (AppUtils.isNetworkAvailable(this)) {
            loadLessonNum();
            loadCarousel();
        } else {
            NetworkPromptDialog prompt = new NetworkPromptDialog(this);
            prompt.polling = true;
            prompt.callback = new IndexTimerListener(this);
            prompt.show();
        }
        // This runs whether or not the network is up.
        new IndexFranchiseeListener(this).load(this);
        showFCodeDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        running = true;
        tabMark = false;
        // Every resume starts another thread, so a pause-resume cycle starts a new one each time.
        new Thread(new CarouselRunnable(this)).start();
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so the flag is already false while the activity pauses.
        running = false;
        super.onPause();
    }

    void loadLessonNum() {
        churchService.getIndex(new LessonNumCallback(this));
    }

    void loadCarousel() {
        churchService.getIndexSlides(new CarouselCallback(this));
    }

    /**
     * Builds a new list, so the caller's list is not shared. Each element is cast, and any element
     * that is not an AndroidIndexSlide throws ClassCastException.
     */
    List<AndroidIndexSlide> copy(List list) {
        List<AndroidIndexSlide> slides = new ArrayList<AndroidIndexSlide>();
        for (Object item : list) {
            slides.add((AndroidIndexSlide) item);
        }
        return slides;
    }

    /**
     * One dot per slide under the carousel; the dot of the shown slide is highlighted.
     */
    void setPoint(int position) {
        // The dots are rebuilt from scratch on each call. Example: with 3 slides and position 1
        // you get normal, selected, normal. Each dot is 8dp square with 4dp margins, leaving 8dp
        // between dots. A position outside the list highlights none.
        pointsLayout.removeAllViews();
        int size = BaseUtils.dp2px(this, 8);
        for (int i = 0; i < carouselItems.size(); i++) {
            ImageView point = new ImageView(this);
            point.setImageResource(i == position ? R.drawable.index_point_selected : R.drawable.index_point_normal);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            pointsLayout.addView(point, params);
        }
    }

    /**
     * Marks that the index was left for a section or the ad page; cleared when it shows again.
     */
    void setTabMark(boolean tabMark) {
        this.tabMark = tabMark;
    }

    /**
     * Opens the section a carousel slide points at, as the matching tile does.
     */
    static void openSlide(IndexActivity activity, AndroidIndexSlide slide) {
        int tile;
        // Modules not listed here fall to default and the slide does nothing.
        switch (slide.getAndroidModule()) {
            case 开嗓热声:
                tile = R.id.index_warmup;
                break;
            case 免费视频:
                tile = R.id.index_free;
                break;
            case 体验教程:
                tile = R.id.index_experience;
                break;
            case 会员教程:
                tile = R.id.index_vip;
                break;
            case 训练计划:
                tile = R.id.index_plan;
                break;
            case 演唱问答:
                tile = R.id.index_forum;
                break;
            case 官方推荐:
                tile = R.id.index_recomm;
                break;
            case 个人中心:
                tile = R.id.index_center;
                break;
            case 乐理测试:
                tile = R.id.index_test_question;
                break;
            default:
                return;
        }
        // A fresh listener is used so a slide takes exactly the path its tile's click would.
        new IndexTabClickListener(activity).onClick(activity.findViewById(tile));
    }

    private void showFCodeDialog() {
        // With no code, null or empty, no dialog and no request.
        if (fCode == null || fCode.isEmpty()) {
            return;
        }
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_fcode, null);
        TextView nicknameView = (TextView) dialogView.findViewById(R.id.fcode_nickname);
        Button shareButton = (Button) dialogView.findViewById(R.id.fcode_share);
        Button cancelButton = (Button) dialogView.findViewById(R.id.fcode_cancel);
        // The name is fetched on the io scheduler. FCodeSubscriber gets the inflated views on the
        // main thread to build the dialog.
        churchService.getStudentName(fCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FCodeSubscriber(this, new AlertDialog.Builder(this), dialogView,
                        nicknameView, shareButton, cancelButton));
        // Cleared right after subscribing, so a later onCreate, such as a recreation, does not ask
        // again, even if this request fails.
        fCode = null;
    }
}
