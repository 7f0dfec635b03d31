/*
 * Hosts the warm-up section as two child tabs, the audio page and the video page, inside a
 * FragmentTabHost, and adds a share button to the activity toolbar. The styling of tab 0 is set
 * here and is then kept up by WarmupTabChangeListener, which reads the icon arrays and tab widget
 * from this fragment. The share button builds a WarmupShareDialog whose link carries shareDays,
 * the run count last shown by WarmupAudioFragment, together with the user's stored fcode.
 */
package com.brisaria.church.warmup;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.AppUtils;
import com.brisaria.church.R;

public final class WarmupTabFragment extends Fragment implements View.OnClickListener {

    /**
     * Static so the share link can read the count that WarmupAudioFragment.updateDayViews last
     * wrote; it stays 0 until then.
     */
    public static int shareDays = 0;
    private View rootView;
    FragmentTabHost tabHost;
    int[] selectedIcons;
    int[] normalIcons;
    private View shareView;
    TabWidget tabWidget;
    private Context context;

    final WarmupShareDialog createShareWindow(Activity activity) {
        // The second argument is the fallback when no code is stored.
        String fCode = UserSessionHolder.PreferenceHelper.getPreferences(context).getString("fcode", "yJgn4R1d");
        String url = "http://api.example/warmup_share.html?days=" + shareDays + "&fcode=" + fCode;
        String title = "免费开嗓";
        String content = "学唱歌专业平台[示例学堂]教你正确开嗓!";
        String imageUrl = "http://api.example/img/logo_icon.png";
        return new WarmupShareDialog(this, activity, url, title, content, imageUrl, R.drawable.logo, "sharefcode");
    }

    public WarmupTabFragment() {
        // Index 0 is the audio tab and index 1 the video tab, matching the addTab order below.
        selectedIcons = new int[] { R.drawable.menu_warmup_hover, R.drawable.warmup_b_active};
        normalIcons = new int[] { R.drawable.menu_warmup, R.drawable.warmup_b_link2x};
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String[] drawerTitles = getResources().getStringArray(R.array.navigation_drawer_array);
        AppUtils.setTitleText(getActivity(),drawerTitles[0]);
        rootView = inflater.inflate(R.layout.fragment_warmup, container, false);
        context = getActivity();
        tabHost = (FragmentTabHost) rootView.findViewById(R.id.warmup_tab_host);
        // Uses the child fragment manager, so the tab pages are nested and WarmupVideoFragment can
        // reach this fragment through getParentFragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.warmup_container);

        // add tab
        tabHost.addTab(tabHost.newTabSpec("开嗓热声").setIndicator(AppUtils.createTabViewWithImage(context, "开嗓热声", selectedIcons[0])),
                WarmupAudioFragment.class, this.getArguments());
        // The first tab starts with its selected icon and the second with its normal one, matching
        // setCurrentTab(0).
        tabHost.addTab(tabHost.newTabSpec("要领讲解").setIndicator(AppUtils.createTabViewWithImage(context, "要领讲解", normalIcons[1])),
                WarmupVideoFragment.class, this.getArguments());
        tabHost.setCurrentTab(0);
        tabWidget = this.tabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        // The listener is attached after setCurrentTab(0), so the first tab's text colour is set
        // by hand here.
        TextView textView = (TextView) tabWidget.getChildTabViewAt(0).findViewById(R.id.tab_name);
        textView.setTextColor(this.getResources().getColor(R.color.font_blue));
        tabHost.setOnTabChangedListener(new WarmupTabChangeListener(this));
        // The toolbar view is inflated once and kept; it is added to the toolbar on each
        // onCreateView and removed in onDestroyView.
        if (shareView == null) {
            shareView = LayoutInflater.from(context).inflate(R.layout.share_image,null);
            shareView.setOnClickListener(this);
        }

        AppUtils.addToolbarView(context,shareView);
        return rootView;
    }

    public final FragmentTabHost getTabHost() {
        return tabHost;
    }

    @Override
    public final void onClick(View v) {
        // The root of the share_image layout must carry the id share_menu, or clicks on it fall
        // through.
        switch (v.getId()) {
            case R.id.share_menu:
                WarmupShareDialog dialog = createShareWindow((Activity) context);
                dialog.showAtLocation(v,Gravity.BOTTOM,0,0);
                break;

        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (shareView!=null){
            AppUtils.removeFromParent(shareView);
        }
    }

}
