/*
 * Builds a two-tab screen inside the host activity: it sets the activity title from a string-array
 * entry, inflates the tab layout and adds an audio tab and a video tab, both given this fragment's
 * arguments. Each tab indicator shows an image and text. A listener, installed after the tabs
 * exist, swaps every indicator between the two parallel drawable arrays and recolors its text
 * whenever the selection changes; the starting highlight of the first tab is applied directly in
 * onCreateView.
 */
package com.brisaria.church.warmup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brisaria.church.MainActivity;
import com.brisaria.church.R;
import com.brisaria.church.Util;
import com.brisaria.church.constant.AndroidModule;

public class WarmupFragment extends Fragment{

    private Context context;
    private View mRoot;
    FragmentTabHost mTabHost;
    TabWidget tabWidget;

    /**
     * Index i belongs to tab i, so both arrays must hold one entry per tab or the listener reads
     * past the end.
     */
    int[] mImgSetLink = new int[]{
            R.drawable.id_main_opening_btn,
            R.drawable.id_main_speech_btn
    };
    int[] mImgSetActive = new int[]{
            R.drawable.id_main_opening_btn_active,
            R.drawable.id_main_speech_btn_active
    };
    private void onTabChange() {
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Restyles every indicator on each change, so no record of the previous tab is
                // needed; selecting tab 1 gives tab 0 mImgSetLink[0] with the unselected color and
                // tab 1 mImgSetActive[1] with the selected color.
                int tabCount = tabWidget.getTabCount();
                int currentTab = mTabHost.getCurrentTab();
                for (int i = 0; i < tabCount; i++) {
                    View indView = tabWidget.getChildTabViewAt(i);

                    ImageView imgView = (ImageView) indView.findViewById(R.id.iv_live_image);
                    TextView txtView = (TextView) indView.findViewById(R.id.tv_live_title);
                    if (i == currentTab) {
                        imgView.setImageResource(mImgSetActive[i]);
                        txtView.setTextColor(getResources().getColor(R.color.selected_text));
                    } else {
                        imgView.setImageResource(mImgSetLink[i]);
                        txtView.setTextColor(getResources().getColor(R.color.unselected_text));
                    }
                }
            }
        });
    }
    public FragmentTabHost getmTabHost() {
        return mTabHost;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String[] drawers = this.getResources().getStringArray(R.array.modules);
        // The enum ordinal indexes the string array, so the array must follow the enum's order.
        Util.changeTitle(getActivity(), drawers[AndroidModule.开嗓热声.ordinal()]);
        ((MainActivity) getActivity()).setMTitle(drawers[AndroidModule.开嗓热声.ordinal()]);

        mRoot = inflater.inflate(R.layout.fragment_warmup_tab_host, container, false);
        context = getActivity();
        mTabHost = (FragmentTabHost) mRoot.findViewById(R.id.warmupTabHost);
        // setup must precede addTab; tab fragments go to the child fragment manager, tying them to
        // this fragment's lifecycle.
        mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.warmupTabContent);
        mTabHost.addTab(mTabHost.newTabSpec("开嗓热声").setIndicator(Util.indicatorViewWithImage(context, "开嗓热声", mImgSetActive[0])),//active
                WarmupAudioFragment.class, getArguments());
        mTabHost.addTab(mTabHost.newTabSpec("要领讲解").setIndicator(Util.indicatorViewWithImage(context,"要领讲解",mImgSetLink[1])),//non-active
                WarmupVideoFragment.class, getArguments());
        tabWidget = mTabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        // The first indicator already got its active image when built, so only its text color is
        // set here.
        TextView initText = (TextView) tabWidget.getChildTabViewAt(0).findViewById(R.id.tv_live_title);
        initText.setTextColor(getResources().getColor(R.color.selected_text));
        // Registered after tabWidget is assigned, because the callback reads it.
        onTabChange();
        return mRoot;
    }
}
