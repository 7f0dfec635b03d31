/*
 * Sends the share data prepared by FCodeShareFragment to the platform whose button was clicked,
 * choosing it by view id. The WeChat and QQ buttons call ShareHelper with no result listener. Only
 * the Sina button passes a ShareResultListener, so only a Sina share leads to the fcode being
 * reported to the server.
 */
package com.brisaria.church.pcenter;

import android.view.View;

import com.brisaria.church.R;
import com.umeng.socialize.bean.SHARE_MEDIA;

final class ShareClickListener implements View.OnClickListener {


    /**
     * Package-visible so that ShareResultListener can reach the fragment's share data.
     */
    final FCodeShareFragment fragment;

    ShareClickListener(FCodeShareFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.fcode_share_weixin:
                // The first argument, 0 here and 1 for the next case, selects the WeChat target;
                // everything else except the text stays the same.
                fragment.shareHelper.shareWebpageToWeChat(0, fragment.shareUrl, fragment.shareTitle, fragment.shareContent, fragment.logoResId,
                        "sharefcode");
                break;
            case R.id.fcode_share_friends:
                // For this target the description is the title followed by the content.
                fragment.shareHelper.shareWebpageToWeChat(1, fragment.shareUrl, fragment.shareTitle, fragment.shareTitle + fragment.shareContent,
                        fragment.logoResId, "sharefcode");
                break;
            case R.id.fcode_share_qq:
                // Sends the hosted image URL, where the WeChat cases use the local logo resource;
                // 1 and 2 choose the QQ target.
                fragment.shareHelper.shareToTencent(1, fragment.shareTitle, fragment.shareContent, fragment.shareUrl, fragment.imageUrl);
                break;
            case R.id.fcode_share_qq_zone:
                fragment.shareHelper.shareToTencent(2, fragment.shareTitle, fragment.shareContent, fragment.shareUrl, fragment.imageUrl);
                break;
            case R.id.fcode_share_sina:
                // The result listener wraps this click listener so that the callback can reach the
                // fragment later.
                fragment.shareHelper.shareImage(fragment.shareUrl, fragment.shareContent, fragment.logoResId, SHARE_MEDIA.SINA, new ShareResultListener(this));
                break;
            default:
        }
    }

}
