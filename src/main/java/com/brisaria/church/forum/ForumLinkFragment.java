package com.brisaria.church.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisaria.church.R;
import com.umeng.analytics.MobclickAgent;

public final class ForumLinkFragment extends Fragment
{
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.forum_link_fragment, container, false);
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // The page name must match onPageEnd exactly so analytics pair the start and end calls.
        MobclickAgent.onPageStart("学习发送链接页面");
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("学习发送链接页面");
        MobclickAgent.onPause(getActivity());
    }
}
