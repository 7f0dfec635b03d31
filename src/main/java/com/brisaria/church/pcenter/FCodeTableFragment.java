/*
 * Hosts a five-tab income screen: a row of tab labels, a sliding indicator image and a ViewPager
 * whose pages 0 to 4 are share, code number, invite, rule and income. The label order in tabViews
 * matches the page positions, so one index serves both. Clicks go to FcodeTabClickListener, and
 * page swipes go to TabPageChangeListener, which recolors the labels and moves the indicator. 200
 * ms after the views are built, DelayedTabSelector opens pendingTab. onDestroy tells the optional
 * DestroyCallback.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;

import java.util.HashMap;
import java.util.Map;

public final class FCodeTableFragment extends Fragment {

    Context context;
    private TextView shareTab;
    private TextView fTab;
    private TextView inviteTab;
    private TextView ruleTab;
    private TextView incomeTab;
    ImageView indicator;
    ViewPager viewPager;
    /**
     * Caches page fragments by position so getItem hands back the same instance when the pager
     * asks for a page again.
     */
    private Map<Integer, Fragment> pages;
    /** The page the first selection opens: 4 (income) unless requestTab asked for another. */
    int pendingTab = 4;
    /**
     * Index i is the label for pager page i; the listeners and DelayedTabSelector rely on this.
     */
    TextView[] tabViews;
    private View.OnClickListener clickListener;
    private DestroyCallback destroyCallback;
    /**
     * Created with the fragment, so posted work runs on the thread that built the fragment, the
     * main thread.
     */
    private Handler handler = new Handler();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getActivity();
        AppUtils.setTitleText(context, "我的收益");
        pages = new HashMap<>();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fcode_table_fragment, container, false);

        shareTab = (TextView) rootView.findViewById(R.id.fcode_table_share);
        shareTab.setOnClickListener(getClickListener());
        fTab = (TextView) rootView.findViewById(R.id.fcode_table_f);
        fTab.setOnClickListener(getClickListener());
        inviteTab = (TextView) rootView.findViewById(R.id.fcode_table_invite);
        inviteTab.setOnClickListener(getClickListener());
        ruleTab = (TextView) rootView.findViewById(R.id.fcode_table_rule);
        ruleTab.setOnClickListener(getClickListener());
        incomeTab = (TextView) rootView.findViewById(R.id.fcode_table_income);
        incomeTab.setOnClickListener(getClickListener());
        // This order (share, f, invite, rule, income) must match the switch in
        // FCodePagerAdapter.getItem.
        tabViews = new TextView[]{shareTab, fTab, inviteTab, ruleTab, incomeTab};

        indicator = (ImageView) rootView.findViewById(R.id.fcode_table_image);
        viewPager = (ViewPager) rootView.findViewById(R.id.fcode_table_view_pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        viewPager.setAdapter(new FCodePagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        // The selector reads getLeft and getWidth, which are zero until layout has run; the delay
        // lets the tabs be laid out first.
        handler.postDelayed(new DelayedTabSelector(this), 200);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onDestroyView() {
        // Drops the pending DelayedTabSelector, so it cannot touch tabViews or the pager after the
        // view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Builds the five pages on demand and stores each one in outer.pages.
     */
    final class FCodePagerAdapter extends FragmentStatePagerAdapter {

        private FCodeTableFragment outer;

        public FCodePagerAdapter(FragmentManager fm) {
            super(fm);
            this.outer = FCodeTableFragment.this;
        }

        @Override
        public Fragment getItem(int position) {
            // Because of the cache, a page that FragmentStatePagerAdapter has removed is given
            // back as the same object rather than a fresh one.
            Fragment page = outer.pages.get(position);
            if (page == null) {
                // Pages 2, 3 and 4 get the pager so that they can switch pages themselves.
                switch (position) {
                    case 0:
                        page = new FCodeShareFragment();
                        break;
                    case 1:
                        page = new CodeNumberFragment();
                        break;
                    case 2:
                        page = new InviteFragment();
                        ((InviteFragment) page).setViewPager(outer.viewPager);
                        break;

                    case 3:
                        FCodeRuleFragment fCodeRuleFragment = new FCodeRuleFragment();
                        fCodeRuleFragment.setViewPager(outer.viewPager);
                        page = fCodeRuleFragment;
                        break;
                    case 4:
                        IncomeTabFragment incomeTabFragment = new IncomeTabFragment();
                        incomeTabFragment.setViewPager(outer.viewPager);
                        page = incomeTabFragment;
                        break;

                }
                outer.pages.put(position, page);
            }
            return page;
        }

        @Override
        public int getCount() {
            // Must equal tabViews.length, because the listeners index tabViews with the page
            // position.
            return 5;
        }
    }

    /**
     * Creates the tab click listener on first use and shares that one instance across all five
     * tabs.
     */
    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new FcodeTabClickListener(this);
        }
        return clickListener;
    }

    /**
     * This only takes effect if called before DelayedTabSelector runs, because that run reads
     * pendingTab and then sets it back to 4.
     */
    public final void requestTab(int tabIndex) {
        pendingTab = tabIndex;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after the fragment is fully destroyed; it does nothing when no callback was set.
        if (destroyCallback != null) {
            destroyCallback.onFragmentDestroy();
        }
    }

    public final void setDestroyCallback(DestroyCallback callback) {
        destroyCallback = callback;
    }

    /**
     * Lets a caller know when this fragment has been destroyed.
     */
    public interface DestroyCallback {
        void onFragmentDestroy();
    }

}
