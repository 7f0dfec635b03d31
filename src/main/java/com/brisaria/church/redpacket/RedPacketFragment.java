/*
 * Builds the "my red packets" screen: it sets the activity title, then hosts a two-tab
 * FragmentTabHost with the password tab at index 0 and the cash tab at index 1. The tabs use this
 * fragment's child manager, and the cash tab is selected first. A tab-change listener restyles the
 * indicators so the selected tab gets a left- or right-shaped highlight. The context set in
 * onCreate must be a MainActivity because of the cast in onCreateView.
 */
package com.brisaria.church.redpacket;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.AndroidModule;

public class RedPacketFragment extends Fragment {

    FragmentTabHost tabHost;
    TabWidget tabWidget;
    private Context context;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        String[] titles = getResources().getStringArray(R.array.modules);
        // The title is picked by enum ordinal, so modules must follow the order of
        // AndroidModule.
        Util.changeTitle(context, titles[AndroidModule.我的红包.ordinal()]);

        ((MainActivity) context).setMTitle(titles[AndroidModule.我的红包.ordinal()]);

        View view = inflater.inflate(R.layout.fragment_red_packet, container, false);

        tabHost = (FragmentTabHost) view.findViewById(R.id.myPacketTable);
        // With the child manager, the tab fragments are children of this fragment, which is why
        // PasswordRedFragment reaches the outer container through getParentFragment(). Both tabs
        // receive this fragment's arguments.
        tabHost.setup(context, getChildFragmentManager(), R.id.tableContent);
        tabHost.addTab(tabHost.newTabSpec("口令红包").setIndicator(Util.indicatorRedPacketView(context, "口令红包")), PasswordRedFragment.class, getArguments());
        tabHost.addTab(tabHost.newTabSpec("现金红包").setIndicator(Util.indicatorRedPacketView(context, "现金红包")), CashRedFragment.class, getArguments());

        tabHost.setCurrentTab(1);
        tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);

        TextView textView = (TextView) tabWidget.getChildTabViewAt(1);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.redpacket_right_select);

        onTabChange();

        return view;
    }

    /**
     * 改变tab样式
     */
    private void onTabChange() {
        // On every change each tab is restyled. The current tab gets white text and the left shape
        // for "口令红包" or the right shape otherwise; every other tab gets project_line text on
        // white. Example: choosing index 0 gives tab 0 redpacket_left_select and tab 1 a plain
        // white background.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                int count = tabWidget.getTabCount();
                int currentTab = tabHost.getCurrentTab();

                for (int i = 0; i < count; i++) {

                    TextView textView = (TextView) tabWidget.getChildTabViewAt(i);
                    if (i == currentTab) {
                        if (tabId.equals("口令红包")) {
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setBackgroundResource(R.drawable.redpacket_left_select);
                        } else {
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setBackgroundResource(R.drawable.redpacket_right_select);
                        }
                    } else {
                        textView.setTextColor(getResources().getColor(R.color.project_line));
                        textView.setBackgroundResource(R.color.white);
                    }

                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView uses this context for the title, the tab setup and the MainActivity cast.
        context = getActivity();
    }
}
