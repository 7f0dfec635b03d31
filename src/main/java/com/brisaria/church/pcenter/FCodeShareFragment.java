/*
 * Prepares a share link, title, text and image that carry the user's fcode, and wires five share
 * buttons to one ShareClickListener. All share data is fixed in onCreate from the fcode stored in
 * preferences. The listener reads it back through package-visible fields when a button is clicked.
 * churchService stays null until ShareResultListener creates it after a successful Sina share.
 */
package com.brisaria.church.pcenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.church.R;
import com.brisaria.church.redpacket.ShareHelper;
import com.brisaria.church.service.ChurchService;

public final class FCodeShareFragment extends Fragment {

    Context context;
    String fcode;
    String shareUrl;
    String shareTitle;
    String shareContent;
    String imageUrl;
    int logoResId;
    ShareHelper shareHelper;
    ChurchService churchService;
    private View.OnClickListener clickListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // When no fcode is stored, the fixed default shown here is used instead, so fcode is never
        // null at this point.
        fcode = UserSessionHolder.PreferenceHelper.getPreferences(context).getString("fcode", "yJgn4R1d");
        // The fcode travels in the link as the fcode query parameter, so every share points to
        // this user's code.
        shareUrl = "http://m.vocal-app.example?fcode=" + fcode;
        shareTitle = "一起来声乐坊App学唱歌吧！";
        shareContent = "专业系统教学 真人语音答疑";
        imageUrl = "http://vocal-app.example/img/logo_icon.png";
        logoResId = R.drawable.logo;
        // The cast requires the fragment to be hosted by an Activity; onCreate runs after
        // attachment, so getActivity is set here.
        shareHelper = ShareHelper.getInstance((Activity) context);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fcode_share_fragment, container, false);
        // All five buttons get the same listener instance, which tells them apart by view id.
        rootView.findViewById(R.id.fcode_share_weixin).setOnClickListener(getClickListener());
        rootView.findViewById(R.id.fcode_share_friends).setOnClickListener(getClickListener());
        rootView.findViewById(R.id.fcode_share_qq).setOnClickListener(getClickListener());
        rootView.findViewById(R.id.fcode_share_qq_zone).setOnClickListener(getClickListener());
        rootView.findViewById(R.id.fcode_share_sina).setOnClickListener(getClickListener());
        return rootView;
    }

    /**
     * Creates the listener on first use and returns that cached instance after that.
     */
    private View.OnClickListener getClickListener() {
        if (clickListener == null) {
            clickListener = new ShareClickListener(this);
        }
        return clickListener;
    }
}
