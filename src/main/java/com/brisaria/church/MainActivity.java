package com.brisaria.church;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.brisaria.base.DataShare;
import com.brisaria.church.calendar.CalendarSelectFragment;
import com.brisaria.church.constant.AndroidModule;
import com.brisaria.church.constant.MenuItem;
import com.brisaria.church.constant.SexType;
import com.brisaria.church.forum.ForumHomeFragment;
import com.brisaria.church.pcenter.FCodeTableFragment;
import com.brisaria.church.fragment.TutorialListFragment2;
import com.brisaria.church.model.Student;
import com.brisaria.church.pcenter.PersonalCenterFragment;
import com.brisaria.church.recommendation.RecommendationFragment;
import com.brisaria.church.redpacket.RedPacketFragment;
import com.brisaria.church.testQ.TestQuestionFragment;
import com.brisaria.church.tutofree.TutorialFreeFragment;
import com.brisaria.church.util.AuthUtil;
import com.brisaria.church.util.PlayNotificationService;
import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.videofree.VideoFreeFragment2;
import com.brisaria.church.warmup.WarmupTabFragment;

import java.util.Arrays;

/**
 * The main screen: a toolbar, the drawer and one section at a time in fragment_container.
 * Sections are numbered as MenuItem numbers them (0 warm-up ... 8 quiz), then 9 red packets,
 * 10 class booking, 11 offline homework; selectedTab is the one to show, set by the index tiles,
 * the drawer and the section switches. The drawer's 11 rows are sections 0-7, then offline
 * homework, red packets and class booking; the quiz has no row (its index tile opens it).
 * The playback service is bound for the life of the screen.
 */
public class MainActivity extends AppCompatActivity implements DrawerAdapter.ItemSelectListener {

    public static int selectedTab = 0;

    /** Drawer row 8 is section 11, offline homework: section 8, the quiz, has no row. */
    private static final int QUIZ = MenuItem.TEST_QUESTION, HOMEWORK = 11;

    /** The drawer row of the section the screen opens on, which DrawerAdapter highlights. */
    public static int initialPosition = 0;

    /**
     * The constant.AndroidModule ordinal of the drawer module shown, for the screens that serve
     * more than one module (CalendarSelectFragment: 5 booking, 6 offline homework).
     */
    public static int curPos = 0;

    PlayNotificationService.NotificationBinder notificationBinder;
    private boolean serviceBound = false;
    private PlayServiceConnection serviceConnection;

    private Toolbar toolbar;
    private TextView titleView;
    private DrawerLayout drawerLayout;
    private DrawerAdapter drawerAdapter;
    /** The sections' titles, by section number. */
    private String[] sectionTitles;

    private boolean active = false;
    private boolean fullScreen = false;
    private MediaController.MediaControl videoController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The signed-in student (id 0 for a guest), from the session, for the screens that read base.DataShare.curStudent.
        SharedPreferences session = UserSessionHolder.PreferenceHelper.getPreferences(this);
        Student student = new Student();
        student.setId(session.getLong("id", 0L));
        student.setNickName(session.getString("name", null));
        student.setMiddlePhotoPath(session.getString("photoPath", null));
        student.setAddress(session.getString("city", null));
        for (SexType sex : SexType.values()) {
            if (sex.name().equals(session.getString("gender", null))) {
                student.setSex(sex);
            }
        }
        // The bound QQ / WeChat account, as the sign-in that got the server's student stored it.
        String bind = AuthUtil.readBind(this);
        student.setQq("qq".equals(bind) ? AuthUtil.readAccount(this) : null);
        student.setWeixin("wechat".equals(bind) ? AuthUtil.readAccount(this) : null);
        DataShare.curStudent = student;
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        RecyclerView drawerList = (RecyclerView) findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        sectionTitles = getResources().getStringArray(R.array.navigation_drawer_array);
        String[] rows = Arrays.copyOf(sectionTitles, 11);
        rows[QUIZ] = sectionTitles[HOMEWORK];
        drawerAdapter = new DrawerAdapter(rows, this);
        initialPosition = selectedTab == HOMEWORK ? QUIZ : selectedTab;
        drawerAdapter.setPendingSelection(getIntent().getBooleanExtra("needChangeColor", false) && selectedTab != QUIZ);
        drawerList.setAdapter(drawerAdapter);

        serviceConnection = new PlayServiceConnection(this);
        bindService(new Intent(this, PlayNotificationService.class), serviceConnection, Context.BIND_AUTO_CREATE);

        if (savedInstanceState == null) {
            replaceSection(getIntent().getExtras());
            showFCodeSharing(getIntent());
        }
    }

    /**
     * From the F-code dialog of the index: the personal centre's F-code page on its first tab,
     * 分享, over the personal centre.
     */
    private void showFCodeSharing(Intent intent) {
        if (selectedTab == 7 && intent.getBooleanExtra("ToShareFCode", false)) {
            FCodeTableFragment fCodeTable = new FCodeTableFragment();
            fCodeTable.requestTab(0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fCodeTable)
                    .addToBackStack(null)
                    .commit();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        replaceSection(intent.getExtras());
        showFCodeSharing(intent);
        highlightSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
    }

    @Override
    protected void onPause() {
        active = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (serviceBound) {
            unbindService(serviceConnection);
            updateServiceState(this, false);
        }
        super.onDestroy();
    }

    /**
     * Pickers started with this activity (not through a fragment) report here; the shown page
     * gets the result. Results of a fragment's own requests reach it through super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (current != null) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (fullScreen && videoController != null && videoController.isFullScreen()) {
            videoController.toggleFullScreen();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    static void updateServiceState(MainActivity activity, boolean bound) {
        activity.serviceBound = bound;
    }

    /**
     * Null until the playback service is connected.
     */
    public PlayNotificationService.NotificationBinder getNotificationBinder() {
        return notificationBinder;
    }

    public PlayNotificationService.NotificationBinder getPlayBinder() {
        return getNotificationBinder();
    }

    public PlayNotificationService.NotificationBinder getPlayer() {
        return getNotificationBinder();
    }

    /**
     * True between onResume and onPause.
     */
    public boolean isActive() {
        return active;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setMTitle(String title) {
        titleView.setText(title);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setLandscapeMode(boolean landscape) {
        setFullScreen(landscape);
    }

    /**
     * The player shown full screen; back turns it to portrait first.
     */
    public void setVideoController(MediaController.MediaControl videoController) {
        this.videoController = videoController;
    }

    public void attachPlayer(MediaController.MediaControl videoController) {
        setVideoController(videoController);
    }

    public void setmVideoPlayer(BaseTutorialVideo videoPlayer) {
        setVideoController(videoPlayer);
    }

    @Override
    public boolean onItemSelect(int position) {
        selectedTab = position == QUIZ ? HOMEWORK : position;
        replaceSection(null);
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    public void selectSection(int position) {
        selectedTab = position;
    }

    /**
     * Shows the section set by selectSection and moves the drawer highlight to it.
     */
    public void showSection() {
        replaceSection(null);
        highlightSection();
    }

    /** Moves the drawer highlight to the selected section's row; the quiz has none and leaves it. */
    private void highlightSection() {
        if (selectedTab != QUIZ) {
            drawerAdapter.selectItem(selectedTab == HOMEWORK ? QUIZ : selectedTab);
        }
    }

    public void selectTab(int position) {
        selectSection(position);
    }

    public void showContent() {
        showSection();
    }

    public void selectPage(int position) {
        selectSection(position);
    }

    public void refreshPage() {
        showSection();
    }

    /**
     * Clears the back stack and puts the selected section into fragment_container, with the given
     * extras as its arguments, under the section's title (its page may set another). A section
     * with no fragment leaves the container empty.
     */
    private void replaceSection(Bundle arguments) {
        FragmentManager manager = getSupportFragmentManager();
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Fragment fragment = createSection(selectedTab);
        if (fragment != null) {
            if (arguments != null) {
                fragment.setArguments(new Bundle(arguments));
            }
            titleView.setText(sectionTitles[selectedTab]);
            manager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
        } else {
            Fragment current = manager.findFragmentById(R.id.fragment_container);
            if (current != null) {
                manager.beginTransaction().remove(current).commit();
            }
        }
    }

    private Fragment createSection(int section) {
        switch (section) {
            case 0:
                return new WarmupTabFragment();
            case 1:
                return new VideoFreeFragment2();
            case 2:
                return new TutorialFreeFragment();
            case 3:
                return new TutorialListFragment2();
            case 4:
                return new TagListFragment();
            case 5:
                return new ForumHomeFragment();
            case 6:
                return new RecommendationFragment();
            case 7:
                return new PersonalCenterFragment();
            case 8:
                return new TestQuestionFragment();
            case 9:
                return new RedPacketFragment();
            case 10:
                curPos = AndroidModule.在线约课.ordinal();
                return new CalendarSelectFragment();
            case HOMEWORK:
                curPos = AndroidModule.课后作业.ordinal();
                return new CalendarSelectFragment();
            default:
                return null;
        }
    }
}
