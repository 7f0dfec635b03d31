/*
 * Shows a tutorial's introduction list in one tab. It asks the server for the list by the id
 * argument and lets TutorialIntroCallback fill the list when the reply arrives. Page views are
 * reported to the analytics agent between onResume and onPause under one page name.
 */
package com.brisaria.church.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brisaria.base.AppUtils;
import com.brisaria.church.R;
import com.brisaria.church.service.ChurchService;
import com.umeng.analytics.MobclickAgent;

import retrofit.RestAdapter;

/**
 * 单项会员教程—— 教程介绍
 */
public class TutorialIntroFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View tabView = inflater.inflate(R.layout.fragment_tutorial_intro, container, false);
        ListView introList = (ListView) tabView.findViewById(R.id.tutorial_intro_list);
        final FragmentActivity context = getActivity();
        // Without arguments no request is made and the list stays empty; a missing id key would
        // give 0.
        if (getArguments() != null) {
            long tutorialId = getArguments().getLong("id");
            RestAdapter adapter = AppUtils.createRestAdapter("http://api.example");
            ChurchService service = adapter.create(ChurchService.class);
            service.getTutorialIntro(tutorialId, new TutorialIntroCallback(this, context, introList));
        }
        return tabView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart pairs with onPageEnd in onPause under the same name, so both names must
        // change together.
        MobclickAgent.onPageStart("会员教程介绍");//统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("会员教程介绍");
        MobclickAgent.onPause(getActivity());
    }
}
