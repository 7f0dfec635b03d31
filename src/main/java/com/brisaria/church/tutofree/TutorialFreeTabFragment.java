/*
 * Hosts two child tabs, one for explaining the key points and one for demo practice. Both children
 * get this fragment's own arguments. The first tab is styled as selected by hand, and
 * TabChangeListener restyles the tabs on every later switch.
 */
package com.brisaria.church.tutofree;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;

public final class TutorialFreeTabFragment extends Fragment {
    FragmentTabHost tabHost;
    TabWidget tabWidget;
    private String title;
    private Context context;
    /**
     * Both icon arrays are indexed by tab position: index 0 for the first tab and index 1 for the
     * second.
     */
    int[] inactiveIcons = { R.drawable.warmup_b_link2x, R.drawable.menu_warmup };
    int[] activeIcons = { R.drawable.warmup_b_active, R.drawable.menu_warmup_hover };

    @Override public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            title = arguments.getString("TutorialFreeTitle");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.tutorial_free_fragment, container, false);

        AppUtils.setTitleText(context, title);

        tabHost = (FragmentTabHost) fragmentView.findViewById(R.id.tutorial_free_tab_host);
        tabHost.setup(context, getChildFragmentManager(), R.id.tutorial_free_container);

        // The first tab starts with its active icon and the second with its inactive one, matching
        // setCurrentTab(0).
        tabHost.addTab(tabHost.newTabSpec("要领讲解").setIndicator(AppUtils.createTabViewWithImage(context, "要领讲解",
                activeIcons[0])), TutorialFreeVideoFragment.class, getArguments());
        // TutorialFreeAudioFragment reads "TutorialFreeId" and "TutorialFreeTitle" from these
        // shared arguments.
        tabHost.addTab(tabHost.newTabSpec("示范练习").setIndicator(AppUtils.createTabViewWithImage(context,
                "示范练习", inactiveIcons[1])), TutorialFreeAudioFragment.class, getArguments());

        tabHost.setCurrentTab(0);
        tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        // The first tab's text is colored blue here because the listener is attached only
        // afterwards.
        TextView tabName = (TextView) tabWidget.getChildTabViewAt(0).findViewById(R.id.tab_name);
        tabName.setTextColor(getResources().getColor(R.color.font_blue));
        tabHost.setOnTabChangedListener(new TabChangeListener(this));
        return fragmentView;
    }

    public final FragmentTabHost getTabHost() {
        return tabHost;
    }
}
