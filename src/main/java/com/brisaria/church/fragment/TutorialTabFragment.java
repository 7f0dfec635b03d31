/*
 * Hosts two tabs, the tutorial's chapter list and its introduction, in a FragmentTabHost that uses
 * the child fragment manager, and passes this fragment's own arguments to both. The first tab
 * starts selected and blue, and TabChangeListener recolours the labels afterwards using the
 * tabHost and tabWidget fields.
 */
package com.brisaria.church.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;

/**
 * 单项会员教程—— 教程目录&教程介绍 切换容器
 */
public final class TutorialTabFragment extends Fragment {
    FragmentTabHost tabHost;
    TabWidget tabWidget;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);
        tabHost = (FragmentTabHost) rootView.findViewById(R.id.tutorial_tab_host);
        // The child fragment manager makes the tab fragments children of this one, which
        // TutorialListFragment relies on through getParentFragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.single_tutorial_container);
        FragmentActivity activity = getActivity();
        tabHost.addTab(tabHost.newTabSpec("教程目录").setIndicator(AppUtils.createTabView(activity, "教程目录")),
                TutorialListFragment.class, getArguments());
        tabHost.addTab(tabHost.newTabSpec("教程介绍").setIndicator(AppUtils.createTabView(activity, "教程介绍")),
                TutorialIntroFragment.class, getArguments());
        //设置默认的选项卡Tab
        tabHost.setCurrentTab(0);

        // 获取TabWidget
        tabWidget = tabHost.getTabWidget();
        // 去掉tab间的底线
        tabWidget.setDividerDrawable(null);
        // 设置默认的选项卡为蓝色
        TextView tabView = (TextView) tabWidget.getChildTabViewAt(0);
        // The change listener is attached only after this point, so the first tab is coloured by
        // hand.
        tabView.setTextColor(getResources().getColor(R.color.font_blue));// 选项卡字体为蓝色
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        return rootView;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // After detach tabHost is null, so TabChangeListener must not run past this point.
        this.tabHost = null;
    }
}
