/*
 * Shows two tutorial lists, one per TutorialType. It loads them first from the CourseDao cache for
 * the stored gender, then refreshes them from the server through TutorialsCallback, which rewrites
 * both the lists and the cache. TutorialsCallback and TutorialItemClickListener work on the
 * package-private fields (adapters, item lists, divider views, vipTutorialZone, progressDialog,
 * context, fragmentManager). For that reason onCreate must run before onCreateView, and
 * onCreateView before either helper. A tryout argument hides both zones and skips loading, and an
 * index_slide_tutorialId argument opens that tutorial straight away.
 */
package com.brisaria.church.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.CourseDao;
import com.brisaria.church.ListViewForScrollView;
import com.brisaria.church.NetworkPromptDialog;
import com.brisaria.church.R;
import com.brisaria.church.adapter.TeacherTutorialAdapter;
import com.brisaria.church.constant.Gender;
import com.brisaria.church.constant.TutorialType;
import com.brisaria.church.model.Lesson;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TutorialListFragment2 extends Fragment {

    /**
     * The activity taken in onCreate, used for the repository, dialogs, preferences, analytics and
     * toasts.
     */
    Context context;

    private ChurchService churchService;

    CourseDao tutorialRepository;

    private ListViewForScrollView gezhemengTutorialList;

    private ListViewForScrollView vipTutorialList;

    TeacherTutorialAdapter gezhemengAdapter;

    TeacherTutorialAdapter vipAdapter;

    /**
     * Replaced in onCreateView by the cached rows before the adapter is built over it;
     * TutorialsCallback then clears and refills this same list.
     */
    List<Map<String, Object>> gezhemengItems;

    List<Map<String, Object>> vipItems;

    private List<Lesson> lessons;

    View gezhemengLine;

    View vipLine;

    LinearLayout vipTutorialZone;

    ProgressDialog progressDialog;

    /**
     * Read from the index_tryout argument; when true, onCreateView hides both zones, builds no
     * adapters and sends no request.
     */
    private boolean tryout = false;

    /**
     * Set in onCreateView and used by TutorialItemClickListener to replace fragment_container.
     */
    FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        tutorialRepository = new CourseDao(context);
        gezhemengItems = new ArrayList<Map<String, Object>>();
        vipItems = new ArrayList<Map<String, Object>>();
        lessons = new ArrayList<Lesson>();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("正在加载请稍候...");
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(true);
        // Arguments are optional; without them tryout stays false.
        if (getArguments() != null) {
            tryout = getArguments().getBoolean("index_tryout", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final String[] mTitles = getResources().getStringArray(
                R.array.navigation_drawer_array);

        com.brisaria.church.AppUtils.setTitleText(getActivity(), mTitles[3]);

        final View rootView = inflater.inflate(R.layout.fragment_tutorial_list, container,
                false);

        fragmentManager = TutorialListFragment2.this.getFragmentManager();

        // A nonzero index_slide_tutorialId opens that tutorial at once. Resetting it to 0
        // afterwards stops the same arguments from opening it again when this view is created
        // anew, for example on Back from the opened tab.
        if (getArguments() != null && getArguments().getLong("index_slide_tutorialId", 0L) != 0L) {
            Fragment next = new TutorialTabFragment();
            long id = getArguments().getLong("index_slide_tutorialId", 0);
            String name = getArguments().getString("index_slide_tutorialName", "");
            Bundle data = new Bundle();
            data.putLong("id", id);
            data.putString("name", name);
            next.setArguments(data);
            fragmentManager.beginTransaction().replace(R.id.fragment_container, next).addToBackStack(null).commit();
            getArguments().putLong("index_slide_tutorialId", 0);
        }

        ScrollView vip_scroll = (ScrollView) rootView.findViewById(R.id.vip_scroll);
        // ScrollToTopRunnable pages vip_scroll up one screen 1000 ms after this call, on the UI
        // thread.
        vip_scroll.postDelayed(new ScrollToTopRunnable(vip_scroll), 1000);

        gezhemengTutorialList = (ListViewForScrollView) rootView
                .findViewById(R.id.gezhemeng_tutorial_list);
        vipTutorialList = (ListViewForScrollView) rootView
                .findViewById(R.id.vip_tutorial_list);

        LinearLayout vipGezhemengZone = (LinearLayout)rootView
                .findViewById(R.id.vip_gezhemeng_zone);

        vipTutorialZone = (LinearLayout) rootView
                .findViewById(R.id.vip_tutorial_zone);


        Button changeSex = (Button) rootView.findViewById(R.id.change_sex);
        changeSex.setText(UserSessionHolder.PreferenceHelper.getPreferences(context).getString("gender", "男"));

        churchService = AppUtils.createRestAdapter("https://app.example")
                .create(ChurchService.class);

        rootView.findViewById(R.id.tryout_lesson_line);
        gezhemengLine = rootView.findViewById(R.id.gezhemeng_tutorial_line);
        vipLine = rootView.findViewById(R.id.vip_tutorial_line);


        if (tryout) {
            vipGezhemengZone.setVisibility(View.GONE);
            vipTutorialZone.setVisibility(View.GONE);
        } else {
            // The stored string must match a Gender constant name exactly, or valueOf throws
            // IllegalArgumentException; 男 is used when nothing is stored.
            Gender gender = Gender.valueOf(UserSessionHolder.PreferenceHelper.getPreferences(context).getString("gender", "男"));
            gezhemengItems = tutorialRepository.getTutorials(gender,
                    TutorialType.歌者盟教程);
            // The divider is hidden while this category's cache is empty; TutorialsCallback resets
            // it after the refresh.
            gezhemengLine.setVisibility(gezhemengItems.isEmpty() ? View.GONE : View.VISIBLE);
            gezhemengAdapter = new TeacherTutorialAdapter(context,
                    R.layout.tutorial_item, gezhemengItems);
            gezhemengAdapter.setKey(TutorialType.歌者盟教程);
            gezhemengTutorialList.setAdapter(gezhemengAdapter);
            vipItems = tutorialRepository.getTutorials(gender,
                    TutorialType.会员教程);
            vipLine.setVisibility(vipItems.isEmpty() ? View.GONE : View.VISIBLE);
            vipAdapter = new TeacherTutorialAdapter(context,
                    R.layout.tutorial_item, vipItems);
            vipAdapter.setKey(TutorialType.会员教程);
            vipTutorialList.setAdapter(vipAdapter);

            // Hidden when no VIP rows are cached; TutorialsCallback shows the zone again if the
            // server returns some.
            if (vipItems.isEmpty()) {
                vipTutorialZone.setVisibility(View.GONE);
            }

            // When online, a request is always sent, and the spinner appears only if at least one
            // cached list is empty. Example: 3 cached rows in one list and 0 in the other shows
            // the spinner; 3 and 2 refreshes without it.
            if (com.brisaria.church.AppUtils.isNetworkAvailable(context)) {

                if (!progressDialog.isShowing() && lessons.isEmpty()
                        && (gezhemengItems.isEmpty() || vipItems.isEmpty())) {
                    progressDialog.show();
                }
                String genderType = Gender.getType(gender.toString());
                churchService.getTutorialList(genderType, new TutorialsCallback(this));
            } else if (gezhemengItems.isEmpty() && vipItems.isEmpty()) {
                new NetworkPromptDialog(context).show();
            }
        }

        // Listeners are bound even in tryout mode, where the lists have no adapters.
        bindItemClickListener(gezhemengTutorialList, TutorialType.歌者盟教程);
        bindItemClickListener(vipTutorialList, TutorialType.会员教程);

        return rootView;
    }

    /**
     * Each list gets its own listener carrying its category, which chooses the map key a tapped
     * row's tutorial is read from.
     */
    private void bindItemClickListener(final ListView tutorialList, final TutorialType category) {
        tutorialList.setOnItemClickListener(new TutorialItemClickListener(this, category));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one passed to onPageEnd in onPause, so analytics can pair the
        // start and end of each visit.
        MobclickAgent.onPageStart("会员教程目录");
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("会员教程目录");
        MobclickAgent.onPause(context);
    }
}
