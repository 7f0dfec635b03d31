/*
 * Builds the exercise screen: five tabs over an eight-page pager holding an intro, a demo video,
 * and a demo page plus a recorder page for each of three levels. Pager setup needs the activity's
 * playback binder, so onViewCreated either sets up at once or starts a 30 ms timer whose
 * ActivityWaitTask and ExerciseHandler refetch the binder and then run setupViewPager on the
 * handler's thread. Tab highlighting goes through pendingIndex followed by selectTab from tab
 * taps, from the level popup's onClick2 and from ExercisePageListener. The pager and tab row are
 * static, so static accessors see the latest view.
 */
package com.brisaria.church.recorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.ExerciseViewPager;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.fragment.LevelPopup;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.util.PlayNotificationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 练习页
 */
public final class ExerciseFragment extends Fragment
      implements View.OnClickListener, LevelPopup.ClickListener
{
    /**
     * Read from the arguments demo, accidence, advanced and doyen. Page 1 gets demoExercise, and
     * each level's Exercise feeds both of its pages, so pages 2–3, 4–5 and 6–7 share one.
     */
    Exercise demoExercise, accidenceExercise, advancedExercise, doyenExercise;// 示范及各级练习

    private String exerciseType; //exercise_type (相当于练习类型，如：入门练习、进阶练习、达人练习)
    private int audioIndex; //跳转时在对应练习页上的偏移

    /**
     * Tab indexes run target 0, demo 1, accidence 2, advanced 3, doyen 4, the same order used by
     * linkIcons, activeIcons and pendingIndex.
     */
    TextView targetButton, demoButton, // 5个tab控件
          accidenceButton, advancedButton, doyenButton;
    /**
     * These two describe the highlighted tab together. They start as targetButton and 0, and after
     * that only selectTab changes them.
     */
    private TextView currentTab;
    private int currentIndex;

    /**
     * Indexed by tab index: selectTab uses linkIcons for the tab being left and activeIcons for
     * the tab being chosen.
     */
    private final int[] linkIcons =
          { // 5个tab控件的普通图标
                R.drawable.exercise_menu_a_link, R.drawable.exercise_menu_b_link,
                R.drawable.exercise_menu_c_link, R.drawable.exercise_menu_d_link,
                R.drawable.exercise_menu_e_link};
    private final int[] activeIcons =
          { // 5个tab控件的"活跃"图标
                R.drawable.exercise_menu_a_active, R.drawable.exercise_menu_b_active,
                R.drawable.exercise_menu_c_active, R.drawable.exercise_menu_d_active,
                R.drawable.exercise_menu_e_active};

    private PopupWindow popup; // 弹出框
    private boolean needsReset;

    /**
     * Static and set in onCreateView, so hideTypeZone and showTypeZone act on the most recently
     * created view and need one to exist.
     */
    private static LinearLayout typeZone; // 顶部按钮的父布局控件

    /**
     * Static and assigned only in setupViewPager, and onClick ignores taps while it is null.
     */
    private static ExerciseViewPager viewPager; // 练习内容显示页面
    /**
     * Tab index that the next selectTab call activates. For the three level tabs it also
     * remembers, while the popup is open, which level onClick2 should open.
     */
    int pendingIndex; // 要选中的tab序号

    private FrameLayout container;

    private List<Fragment> fragments = new ArrayList<>();

    Context context;

    /**
     * Fetched in onCreate and possibly still null then. ExerciseHandler refetches it until
     * ActivityWaitTask finds it set.
     */
    PlayNotificationService.NotificationBinder playbackService;

    /**
     * Drives ActivityWaitTask. It is cancelled by that task once the binder is found, and in
     * onDestroy if the fragment ends first.
     */
    Timer timer = new Timer();
    /**
     * Receives ActivityWaitTask's messages, so the binder lookup and setupViewPager run on this
     * handler's thread instead of the timer thread.
     */
    Handler handler = new ExerciseHandler(this);

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = getActivity();
        if (getArguments() != null)
        {
            demoExercise = getArguments().getParcelable("demo");
            accidenceExercise = getArguments().getParcelable("accidence");
            advancedExercise = getArguments().getParcelable("advanced");
            doyenExercise = getArguments().getParcelable("doyen");

            // 外部页面直接跳转过来需要如下信息实现页面跳转
            exerciseType = getArguments().getString("exercise_type");
            audioIndex = getArguments().getInt("audio_index", 0);
        }
        // The cast requires the host activity to be MainActivity, and ExerciseHandler and
        // ExercisePageListener cast context the same way.
        playbackService = ((MainActivity) context).getNotificationBinder();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState)
    {
        // 加载页面布局
        View contentView = inflater.inflate(R.layout.fragment_slide_exercise, container, false);

        targetButton = (TextView) contentView.findViewById(R.id.target);
        targetButton.setOnClickListener(this);
        // Start with the target tab highlighted, matching currentIndex's default of 0.
        currentTab = targetButton;

        demoButton = (TextView) contentView.findViewById(R.id.demo);
        demoButton.setOnClickListener(this);

        accidenceButton = (TextView) contentView.findViewById(R.id.accidence);
        accidenceButton.setOnClickListener(this);

        advancedButton = (TextView) contentView.findViewById(R.id.advanced);
        advancedButton.setOnClickListener(this);

        doyenButton = (TextView) contentView.findViewById(R.id.doyen);
        doyenButton.setOnClickListener(this);

        typeZone = (LinearLayout) contentView.findViewById(R.id.exercise_type_btn_zone);
        return contentView;
    }

    // onCreateView之后调用
    @Override
    public final void onViewCreated(View groundView, Bundle savedInstanceState)
    {
        if (playbackService == null) // 需要获取到之后才能继续
        {
            // Poll every 30 ms, first after 30 ms, until the binder exists; ActivityWaitTask then
            // posts groundView back so setupViewPager runs on the handler.
            timer.schedule(new ActivityWaitTask(this, groundView), 30, 30);
        }
        else
        {
            setupViewPager(groundView);
        }
    }

    final void setupViewPager(View groundView)
    {
        viewPager = (ExerciseViewPager) groundView.findViewById(R.id.viewpager);

        viewPager.setAdapter(new ExercisePagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new ExercisePageListener(this));

        // 从外部进入练习页（即exerciseType不为空）
        if (exerciseType != null)
        {
            int i = 0;
            // Only these three type strings move the start page. Each picks the level's first page
            // and adds audio_index, so 进阶练习 with index 1 gives page 5, and any other type leaves
            // 0.
            switch (exerciseType)
            {
                case "入门练习":
                    i = 2;
                    i += audioIndex;
                    break;
                case "进阶练习":
                    i = 4;
                    i += audioIndex;
                    break;
                case "达人练习":
                    i = 6;
                    i += audioIndex;
                    break;
            }
            // A target past the last page is dropped, so 达人练习 with index 2 gives 8, which is not
            // below the count of 8, and the pager stays where it is.
            if (i < viewPager.getAdapter().getCount())
            {
                viewPager.setCurrentItem(i);
            }
        }
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onDestroy()
    {
        // Stops the polling if the fragment is destroyed before the binder was found.
        timer.cancel();
        super.onDestroy();
    }

    // 点击事件回调
    @Override
    public final void onClick(View view)
    {
        if (viewPager == null) // 页面尚未初始化完成
        {
            return;
        }
        switch (view.getId())
        {
            case R.id.target: // 第1个tab按钮：练习目标
                pendingIndex = 0;
                selectTab(targetButton);
                viewPager.setCurrentItem(0); //视图跳到第0页
                break;
            case R.id.demo: // 第2个tab按钮：示范
                pendingIndex = 1;
                selectTab(demoButton);
                viewPager.setCurrentItem(1); //视图跳到第1页
                break;
            case R.id.accidence: // 第3个tab按钮：入门
                pendingIndex = 2;
                // Level tabs change neither page nor highlight here. pendingIndex keeps the level
                // until the popup choice in onClick2 does both.
                showPopup(2);
                break;
            case R.id.advanced: // 第4个tab按钮：进阶
                pendingIndex = 3;
                showPopup(3);
                break;
            case R.id.doyen: // 第5个tab按钮：达人
                pendingIndex = 4;
                showPopup(4);
                break;
            default:
                break;
        }
    }

    // 更新选中的tab
    final void selectTab(TextView selectedItem)
    {
        // Reselecting the current tab does nothing. Otherwise the old tab's plain icon comes from
        // currentIndex and the new one's active icon from pendingIndex, so callers must set
        // pendingIndex to match selectedItem first.
        if (pendingIndex != currentIndex)
        {// pendingIndex与currentIndex不相等的时候才执行
            currentTab.setCompoundDrawablesWithIntrinsicBounds(null, context
                  .getResources().getDrawable(linkIcons[currentIndex]), null,
                  null);
            currentTab.setTextColor(context.getResources().getColor(R.color.content_color));
            selectedItem.setCompoundDrawablesWithIntrinsicBounds(null,
                  context.getResources().getDrawable(activeIcons[pendingIndex]),
                  null, null);
            selectedItem
                  .setTextColor(context.getResources().getColor(R.color.font_blue));
            currentTab = selectedItem;
            currentIndex = pendingIndex;
        }
    }

    //显示popup弹出窗口
    private void showPopup(int index)
    {
        // A new LevelPopup is built on every level tap, and its window replaces popup, which
        // onClick2 dismisses after a choice.
        LevelPopup popup2 = new LevelPopup();
        popup2.setContext(context);
        popup = popup2.getPopupWindow();
        popup2.setListener(this);
        // Shifts right by one tab width per level beyond accidence and up by the tab height plus
        // 20 dp; for example, doyen (index 4) is offset two tab widths.
        this.popup.showAtLocation(demoButton, Gravity.BOTTOM, (index - 2) * targetButton.getWidth(),
              targetButton.getHeight() + AppUtils.dpToPx(context, 20)); // showAtLocation属于PopupWindow类
    }

    // Popup窗口点击回调
    @Override
    public final void onClick2(View view)
    {
        switch (view.getId())
        {
            case R.id.demo_btn:
                // demo_btn opens page 2 × pendingIndex − 2, so levels 2, 3 and 4 open pages 2, 4
                // and 6.
                switch (pendingIndex)
                {
                    case 2: // 入门
                        selectTab(accidenceButton);
                        viewPager.setCurrentItem(2);
                        break;
                    case 3: // 进阶
                        selectTab(advancedButton);
                        viewPager.setCurrentItem(4);
                        break;
                    case 4: // 达人
                        selectTab(doyenButton);
                        viewPager.setCurrentItem(6);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
                break;
            case R.id.obbligato_btn:
                // obbligato_btn opens the page after the level's demo page, 2 × pendingIndex − 1,
                // which gives pages 3, 5 and 7.
                switch (pendingIndex)
                {
                    case 2: // 入门
                        selectTab(accidenceButton);
                        viewPager.setCurrentItem(3);
                        break;
                    case 3: // 进阶
                        selectTab(advancedButton);
                        viewPager.setCurrentItem(5);
                        break;
                    case 4: // 达人
                        selectTab(doyenButton);
                        viewPager.setCurrentItem(7);
                        break;
                    default:
                        break;
                }
                popup.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the list itself, which getItem appends to each time the adapter creates a page.
     */
    public final List<Fragment> getFragments()
    {
        return fragments;
    }

    public static void hideTypeZone()
    {
        typeZone.setVisibility(View.GONE);
    }

    public static void showTypeZone()
    {
        typeZone.setVisibility(View.VISIBLE);
    }

    /**
     * May return null before setupViewPager has run in any instance.
     */
    public static ExerciseViewPager getViewPager()
    {
        return viewPager;
    }

    protected final FrameLayout getContainer()
    {
        return container;
    }

    public final void setContainer(FrameLayout container)
    {
        this.container = container;
    }

    final class ExercisePagerAdapter extends FragmentStatePagerAdapter
    {
        public ExercisePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        // 根据不同的position创建对应Fragment返回
        @Override
        public final Fragment getItem(int position)
        {
            // The fragment.ExerciseFragment made here is returned only for a position outside 0–7.
            // Pages 2–7 also get their position, their level's Exercise and the static viewPager,
            // which setupViewPager assigns before creating this adapter.
            Fragment fragment = new com.brisaria.church.fragment.ExerciseFragment();
            Bundle bundle = new Bundle();
            switch (position)
            {
                case 0:
                    fragment = new ExerciseIntroFragment(); // 练习介绍
                    break;
                case 1:
                    fragment = new VideoFragment(); // 示范视频
                    bundle.putParcelable("exercise", demoExercise);
                    fragment.setArguments(bundle);
                    break;
                case 2:
                    Exercise demoExercise2 = accidenceExercise;
                    fragment = new DemoFragment();
                    bundle.putInt("position", position); // 当前页的位置
                    bundle.putParcelable("exercise", demoExercise2); // 传Exercise实例
                    bundle.putParcelable("viewPager", viewPager); // 传ViewPager实例
                    fragment.setArguments(bundle);
                    break;
                case 3:
                    Exercise accidenceExercise2 = accidenceExercise;
                    fragment = new RecorderFragment();
                    bundle.putInt("position", position); //当前页的位置
                    bundle.putParcelable("exercise", accidenceExercise2); //传Exercise实例
                    bundle.putParcelable("viewPager", viewPager); //传ViewPager实例
                    fragment.setArguments(bundle);
                    break;
                case 4:
                    Exercise advancedExercise2 = advancedExercise;
                    fragment = new DemoFragment();
                    bundle.putInt("position", position); //当前页的位置
                    bundle.putParcelable("exercise", advancedExercise2); //传Exercise实例
                    bundle.putParcelable("viewPager", viewPager); //传ViewPager实例
                    fragment.setArguments(bundle);
                    break;
                case 5:
                    Exercise advancedExercise3 = advancedExercise;
                    fragment = new RecorderFragment();
                    bundle.putInt("position", position); //当前页的位置
                    bundle.putParcelable("exercise", advancedExercise3); //传Exercise实例
                    bundle.putParcelable("viewPager", viewPager); //传ViewPager实例
                    fragment.setArguments(bundle);
                    break;
                case 6:
                    Exercise doyenExercise2 = doyenExercise;
                    fragment = new DemoFragment();
                    bundle.putInt("position", position); //当前页的位置
                    bundle.putParcelable("exercise", doyenExercise2); //传Exercise实例
                    bundle.putParcelable("viewPager", viewPager); //传ViewPager实例
                    fragment.setArguments(bundle);
                    break;
                case 7:
                    Exercise doyenExercise3 = doyenExercise;
                    fragment = new RecorderFragment();
                    bundle.putInt("position", position); //当前页的位置
                    bundle.putParcelable("exercise", doyenExercise3); //传Exercise实例
                    bundle.putParcelable("viewPager", viewPager); //传ViewPager实例
                    fragment.setArguments(bundle);
                    break;
                default:
                    break;
            }
            // Each creation is appended, so a page that the state adapter recreates after
            // destroyItem is added again.
            fragments.add(fragment); // 将生成的fragment实例添加到fragments中

            // 需要重置时回到第一个tab
            if (needsReset)
            {
                pendingIndex = 0;
                selectTab(targetButton);
                needsReset = false;
            }
            return fragment;
        }

        // 有8个条目
        @Override
        public final int getCount()
        {
            // The bounds check in setupViewPager and the page numbers in onClick2 and
            // ExercisePageListener assume these eight pages.
            return 8;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
        }

        @Override
        public final int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }
    }
}
