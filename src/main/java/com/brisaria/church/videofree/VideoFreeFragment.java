/*
 * Hosts the free-tutorial screen as two tabs, the lesson list and the teacher page, in a
 * FragmentTabHost backed by the child fragment manager. Both tabs get this fragment's own
 * arguments, so tutorialId and name reach FreeTutorialListFragment unchanged. The selected label
 * is coloured font_blue, and VideoFreeTabListener keeps that in step by reading tabHost and
 * tabWidget directly.
 */
package com.brisaria.church.videofree;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.AppUtils;
import com.brisaria.church.R;

public final class VideoFreeFragment extends Fragment {

    private Context context;

    FragmentTabHost tabHost;
    TabWidget tabWidget;

    private LinearLayout linearLayout;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            String titleName = getArguments().getString("name");
            AppUtils.setTitleText(context, titleName);
        }

        View view = inflater.inflate(R.layout.video_free_fragment, container, false);
        linearLayout = (LinearLayout) view.findViewById(R.id.video_free_linear);
        tabHost = (FragmentTabHost) view.findViewById(R.id.video_free_tab_host);
        // setup must come before addTab; tab fragments are placed in video_free_container.
        tabHost.setup(context, getChildFragmentManager(), R.id.video_free_container);

        tabHost.addTab(tabHost.newTabSpec("教程目录").setIndicator(AppUtils.createTabView(context, "教程目录")), FreeTutorialListFragment.class, getArguments());
        tabHost.addTab(tabHost.newTabSpec("导师介绍").setIndicator(AppUtils.createTabView(context, "导师介绍")), TeacherFragment.class, getArguments());
        tabHost.setCurrentTab(0);
        tabWidget = tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        // Tab 0 is coloured by hand because the listener is registered afterwards and never sees
        // the first selection; the cast relies on createTabView giving a TextView.
        TextView textView = (TextView) tabWidget.getChildTabViewAt(0);
        textView.setTextColor(getResources().getColor(R.color.font_blue));
        tabHost.setOnTabChangedListener(new VideoFreeTabListener(this));
        return view;
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // getTabHost returns null after detach.
        tabHost = null;
    }

    public final FragmentTabHost getTabHost() {
        return tabHost;
    }

    public final LinearLayout getLinearLayout() {
        return linearLayout;
    }
}
