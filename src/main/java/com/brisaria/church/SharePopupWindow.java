/*
 * Full-screen popup offering share targets for one piece of content. The constructor inflates
 * share_pop, registers the popup as click handler on each target and on the blank and info views,
 * and creates a ShareCompleteListener when the link contains fcode. onClick passes the title,
 * summary, links and image to ShareHelper for the tapped target, calls the subclass's onKnowInfo
 * for the info view, and dismisses on every click. shareFCode reports a completed fcode share to
 * the server through a ChurchService created on first use.
 */
package com.brisaria.church;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brisaria.base.BaseUtils;
import com.brisaria.church.redpacket.ShareHelper;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.tutofree.TutorialFreeFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

public abstract class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    Activity activity;
    ChurchService churchService;
    private String title;
    private String summary;
    private String targetUrl;
    private int imageResId;
    private String shareLink;
    private String imageUrl;
    private SocializeListeners.SnsPostListener snsListener;

    // Reports a completed share of the given fcode to the server
    static void shareFCode(SharePopupWindow popup, String fcode) {
        // The REST service is built on the first report and kept on the popup for later ones.
        if (popup.churchService == null) {
            popup.churchService = BaseUtils.createRestAdapter("http://server.example").create(ChurchService.class);
        }
        // Set before the request is sent, so it is true whether or not the report succeeds.
        TutorialFreeFragment.unlockPending = true;
        popup.churchService.shareFCode(PreferenceHelper.getUserId(popup.activity), fcode, new ShareCallback2(popup));
    }

    public SharePopupWindow(Activity activity, String title, String summary, String targetUrl, String imageUrl, int imageResId, String shareLink) {
        super(activity);
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.targetUrl = targetUrl;
        this.imageUrl = imageUrl;
        this.imageResId = imageResId;
        this.shareLink = shareLink;
        View view = LayoutInflater.from(activity).inflate(R.layout.share_pop, null);
        this.setContentView(view);
        // Fills the screen; blank_view clicks reach the default case and still dismiss.
        this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Colour 0 is fully transparent, so the screen behind stays visible.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
        View share = view.findViewById(R.id.share_qq);
        share.setOnClickListener(this);
        share = view.findViewById(R.id.share_qq_zone);
        share.setOnClickListener(this);
        share = view.findViewById(R.id.share_weixin);
        share.setOnClickListener(this);
        share = view.findViewById(R.id.share_weixin_friends);
        share.setOnClickListener(this);
        share = view.findViewById(R.id.share_sina);
        share.setOnClickListener(this);
        share = view.findViewById(R.id.know_info);
        share.setOnClickListener(this);
        share = view.findViewById(R.id.blank_view);
        share.setOnClickListener(this);
        // Otherwise snsListener stays null. Only the Sina branch passes it on, so shares to other
        // targets never report an fcode.
        if ((shareLink != null) && shareLink.contains("fcode")) {
            snsListener = new ShareCompleteListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        ShareHelper shareHelper = ShareHelper.getInstance(activity);
        switch (v.getId()) {
            case R.id.share_ren_ren:
                shareHelper.shareImage(title, targetUrl, imageResId, SHARE_MEDIA.RENREN, null);
                break;
            case R.id.share_sina:
                shareHelper.shareImage(title, targetUrl, imageResId, SHARE_MEDIA.SINA, snsListener);
                break;
            case R.id.share_qq:
                shareHelper.shareToTencent(1, title, summary, targetUrl, imageUrl);
                break;
            case R.id.know_info:
                onKnowInfo();
                break;
            case R.id.share_qq_zone:
                shareHelper.shareToTencent(2, title, summary, targetUrl, imageUrl);
                break;
            case R.id.share_weixin:
                shareHelper.shareWebpageToWeChat(0, targetUrl, title, summary, imageResId, shareLink);
                break;
            case R.id.share_weixin_friends:
                // This target gets title and summary joined by a newline as its description,
                // which the timeline shows as the title.
                String urlString = title + "\n" + summary;
                shareHelper.shareWebpageToWeChat(1, targetUrl, title, urlString, imageResId, shareLink);
                break;
            default:
                break;
        }
        // Runs after every click, including the info view after onKnowInfo and ids with no branch.
        dismiss();
    }


    /**
     * Called when the info view is tapped, before the popup dismisses.
     */
    public abstract void onKnowInfo();
}
