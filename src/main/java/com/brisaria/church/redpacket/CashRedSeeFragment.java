/*
 * Hosts three child tabs in a FragmentTabHost, for sent, received and withdrawal, and restyles the
 * tab labels so the selected one is white text on black and the others black text on white.
 * onCreateView sets up the host with the child fragment manager, adds the tabs in that order,
 * colours tab 0 by hand and then installs the change listener that keeps the colours in step.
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

import com.brisaria.church.R;
import com.brisaria.church.Util;

public class CashRedSeeFragment extends Fragment {

    private Context context;
    FragmentTabHost tabHost;
    TabWidget tabWidget;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_red, container, false);
        tabHost = (FragmentTabHost) view.findViewById(R.id.red_packet_tabhost);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle; setup
        // must run before any addTab call.
        tabHost.setup(context, getChildFragmentManager(), R.id.red_packet_tab_content);

        // Every tab is given this fragment's own arguments bundle, unchanged.
        tabHost.addTab(tabHost.newTabSpec("发出的红包")
                        .setIndicator(Util.indicatorView(context,"发出的红包")),
                CashRedSendFragment.class,
                getArguments());

        tabHost.addTab(tabHost.newTabSpec("收到的红包")
                        .setIndicator(Util.indicatorView(context,"收到的红包")),
                CashRedReceivedFragment.class,
                getArguments());

        tabHost.addTab(tabHost.newTabSpec("提现")
                        .setIndicator(Util.indicatorView(context,"提现")),
                CashRedExtractionFragment.class,
                getArguments());

        tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        // Tab 0 is styled here directly because the change listener is installed afterwards and is
        // not called for the starting tab.
        tabWidget.setCurrentTab(0);
        // The cast assumes Util.indicatorView returns a TextView; any other view type would throw
        // ClassCastException here and in the listener.
        TextView text = (TextView) tabWidget.getChildTabViewAt(0);
        text.setTextColor(getResources().getColor(R.color.tabhost_text_white));
        text.setBackgroundResource(R.color.tabhost_bg_black);

        onTabChange();

        return view;
    }

    private void onTabChange(){
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // tabId is not used. Every tab is repainted from the current index, so exactly one
                // label ends up highlighted whichever tab was chosen.
                final  int  count = tabWidget.getTabCount();
                int current = tabHost.getCurrentTab();
                for(int i=0; i < count; i++){
                    if(i == current){
                        TextView text = (TextView) tabWidget.getChildTabViewAt(i);
                        text.setTextColor(getResources().getColor(R.color.tabhost_text_white));
                        text.setBackgroundResource(R.color.tabhost_bg_black);
                    }else{
                        TextView text = (TextView) tabWidget.getChildTabViewAt(i);
                        text.setTextColor(getResources().getColor(R.color.tabhost_text_black));
                        text.setBackgroundResource(R.color.tabhost_bg_while);
                    }
                }

            }
        });
    }
}
