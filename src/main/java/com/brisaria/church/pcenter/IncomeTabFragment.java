/*
 * Container for the income section. It uses a FragmentTabHost with two tabs: IncomeFragment and
 * IncomeExtraFragment, both given this fragment's arguments. It gives the first tab the selected
 * style by hand, and TabChangeListener restyles the tabs on later switches. It also keeps the
 * outer ViewPager, which its IncomeFragment child reads through getViewPager.
 */
package com.brisaria.church.pcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;

/**
 * 推广收益界面
 */
public final class IncomeTabFragment extends Fragment {
    private Context context;
    FragmentTabHost tabHost;
    TabWidget tabWidget;
    private ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fcode_income_table_fragment, container, false);
        tabHost = (FragmentTabHost) view.findViewById(R.id.fcode_income_table_host);
        // The child fragment manager makes this fragment the parent that IncomeFragment casts
        // getParentFragment to.
        tabHost.setup(context, this.getChildFragmentManager(), R.id.fcode_income_table_container);
        tabHost.addTab(tabHost.newTabSpec("我的收益").setIndicator(AppUtils.createTabView(this.context, "我的收益")), com.brisaria.church.pcenter.IncomeFragment.class, getArguments());
        tabHost.addTab(tabHost.newTabSpec("提现记录").setIndicator(AppUtils.createTabView(this.context, "提现记录")), IncomeExtraFragment.class, getArguments());
        tabHost.setCurrentTab(0);
        tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        // The first tab is styled directly because TabChangeListener only runs on later changes.
        TextView done_button = (TextView) tabWidget.getChildTabViewAt(0);
        done_button.setTextColor(getResources().getColor(R.color.content_color));
        done_button.setBackgroundResource(R.color.background_gray);
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        return view;
    }

    public final ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Must be called before the IncomeFragment child reaches onCreate, since that child copies the
     * pager only once.
     */
    public final void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
