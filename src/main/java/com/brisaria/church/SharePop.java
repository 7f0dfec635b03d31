/*
 * A full-width focusable popup listing share targets; it keeps the link, title, text, thumbnail
 * URL and thumbnail resource given to the constructor. Each click maps the view id to a
 * ShareComponent call with those values, then dismisses the popup.
 */
package com.brisaria.church;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.brisaria.church.redpacket.ShareComponent;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class SharePop extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private String mTitle;
    private String mContent;
    private String mUrl;
    /**
     * Used only by the Tencent calls, while mThumbDrawable goes to the WeChat and SHARE_MEDIA
     * calls.
     */
    private String mThumbUrl;
    private int mThumbDrawable;

    /**
     * @param context
     * @param url       分享链接
     * @param title     分享标题
     * @param content   分享内容
     * @param thumbUrl  缩略图地址
     * @param sinaImage 分享图资源
     */
    public SharePop(Activity context, final String url, final String title, final String content, final String thumbUrl, int sinaImage) {
        super(context);
        mContext = context;
        mUrl = url;
        mTitle = title;
        mContent = content;
        mThumbUrl = thumbUrl;
        mThumbDrawable = sinaImage;
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pop_redpacket_share, null);
        setContentView(view);
        // 设置弹出窗体的宽高
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        setFocusable(true);

        // This view matches no case in onClick, so clicking it only dismisses the popup.
        view.findViewById(R.id.redpacket_share_lay_cycle).setOnClickListener(this);
        view.findViewById(R.id.weixin_circle).setOnClickListener(this);
        view.findViewById(R.id.weixin_friend).setOnClickListener(this);
        view.findViewById(R.id.qq_weibo).setOnClickListener(this);
        view.findViewById(R.id.qzone).setOnClickListener(this);
        view.findViewById(R.id.sina).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Fetched on every click instead of being held in a field.
        ShareComponent shareComponent = ShareComponent.getInstance(mContext);
        switch (v.getId()) {
            case R.id.weixin_circle:
                // The two WeChat targets differ only in the first argument, 0 or 1.
                shareComponent.shareToWX(0, mUrl, mTitle, mContent, mThumbDrawable, null);
                break;
            case R.id.weixin_friend:
                shareComponent.shareToWX(1, mUrl, mTitle, mContent, mThumbDrawable, null);
                break;
            case R.id.qzone:
                // Argument order differs from shareToWX: title and content come before the URL.
                shareComponent.shareToTencent(1, mTitle, mContent, mUrl, mThumbUrl);
                break;
            case R.id.qq_weibo:
                shareComponent.shareToTencent(2, mTitle, mContent, mUrl, mThumbUrl);
                break;
            case R.id.tencent:
                shareComponent.share(mUrl, mContent, mThumbDrawable, SHARE_MEDIA.RENREN, null);
                break;
            case R.id.sina:
                shareComponent.share(mUrl, mContent, mThumbDrawable, SHARE_MEDIA.SINA, null);
                break;
        }
        // Runs for every id, matched or not, so each click closes the popup.
        dismiss();
    }
}
