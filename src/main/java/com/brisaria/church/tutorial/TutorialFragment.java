/*
 * Hosts a FragmentTabHost with two tabs, the tutorial catalogue (SingleTutorialListFragment) and
 * the introduction (TutorialIntroFragment), and both receive this fragment's arguments. Whenever
 * the tab changes, the selected tab's label is coloured attr8 and the others attr5.
 */
package com.brisaria.church.tutorial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.fragment.TutorialIntroFragment;

public class TutorialFragment extends Fragment {

	FragmentTabHost mTabHost;
	TabWidget tabWidget;
	/**
	 * Recolours every tab on each change, casting each tab view to TextView, so each indicator
	 * must be a TextView.
	 */
	private void onTabChange(){
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				int color;
				TextView tv;
				int count = tabWidget.getTabCount();
				int curPosition = mTabHost.getCurrentTab();
				for(int i=0;i<count;i++){
					tv = (TextView) tabWidget.getChildTabViewAt(i);
					if(i == curPosition){
						color = getResources().getColor(R.color.attr8);
					}
					else{
						color = getResources().getColor(R.color.attr5);
					}
					tv.setTextColor(color);
				}
			}

		});
	
	}
	public TutorialFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    View v = inflater.inflate(R.layout.tutorial_content_list, container, false);
		mTabHost = (FragmentTabHost) v.findViewById(R.id.tutorial_tab_host);
		mTabHost.setup(getActivity(), getChildFragmentManager(),
		2131624462);
		
		FragmentActivity context = getActivity();
		mTabHost.addTab(mTabHost
		.newTabSpec("教程目录")
		.setIndicator(Util.indicatorView(context,"教程目录")), SingleTutorialListFragment.class, getArguments());
		mTabHost.addTab(mTabHost
		.newTabSpec("教程介绍")
		.setIndicator(Util.indicatorView(context,"教程介绍")), TutorialIntroFragment.class, getArguments());

		mTabHost.setCurrentTab(0);
		tabWidget = mTabHost.getTabWidget();
		tabWidget.setDividerDrawable(null);
		((TextView)tabWidget.getChildTabViewAt(0)).setTextColor(getResources().getColor(R.color.attr8));
		onTabChange();
		return v;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mTabHost = null;
	}
}
