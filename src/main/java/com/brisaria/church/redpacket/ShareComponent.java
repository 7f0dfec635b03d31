/*
 * Sends share requests from one Activity to several social targets. The generic path hands text
 * and an image resource to the Umeng social service. The WX path builds a web-page message with a
 * 150-pixel thumbnail and a timestamped transaction id. The Tencent path fills a Bundle for QQ or
 * Qzone. getInstance keeps one weakly held instance per Activity, so repeated share taps reuse it.
 */
package com.brisaria.church.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.brisaria.church.Util;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ShareComponent {
    public static final String SHARE_TRANSACTION_PREFIX = "share";
    public static final String SHARE_TRANSACTION_CODE = "code";
    public static final int TENCENT_SHARE_TARGET_QQ = 1;
    public static final int TENCENT_SHARE_TARGET_QZONE = 2;
    private static final int THUMB_SIZE = 150;
    /**
     * A weak reference lets the cached instance, and the Activity it holds, be collected once no
     * caller keeps them.
     */
    private static WeakReference<ShareComponent> share;
    UMSocialService socialService;
    private Activity activity;

    public ShareComponent(Activity activity) {
        this.activity = activity;
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    public static ShareComponent getInstance(Activity activity) {
        ShareComponent cached = share == null ? null : share.get();
        // A new instance is made when nothing was cached, when the cached one was collected, or
        // when the Activity differs; only the latest instance is remembered.
        if (cached == null || !cached.activity.equals(activity)) {
            cached = new ShareComponent(activity);
            share = new WeakReference<ShareComponent>(cached);
        }
        return cached;
    }

    public UMSocialService getSocialService() {
        return socialService;
    }

    public void share(String shareUrl, String msg, int picRes, SHARE_MEDIA media, SnsPostListener postListener) {
        // The URL is appended directly after the message with no separator.
        socialService.setShareContent(msg + shareUrl);
        socialService.setShareMedia(new UMImage(activity, picRes));
        socialService.postShare(activity, media, postListener);
    }

    private String buildTransaction(final String prefix) {
        // The prefix is joined with the current epoch milliseconds, so "share" becomes "share"
        // followed by the digits; a null prefix yields the digits alone.
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    public void shareToWX(int type, String shareUrl, String title, String msg, int picRes, String code) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");

        //朋友圈判断
        if (type != 0) {
            // Any non-zero type reuses the description as the title. The same type is also sent as
            // req.scene, and ShareFragment passes 1 for its weixin_frinds button and 0 for weixin.
            title = msg;
        }
        //网页链接类型消息
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg1 = new WXMediaMessage(webpage);
        msg1.title = title;
        msg1.description = msg;

        Bitmap thumb = BitmapFactory.decodeResource(activity.getResources(), picRes);
        // The image is scaled to a 150x150 square whatever the source aspect ratio. The full-size
        // bitmap is recycled right after, so only thumbBmp may be used from here on.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg1.thumbData = Util.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A non-null code only switches the prefix to "sharecode"; the code value itself is never
        // put in the transaction id.
        req.transaction = buildTransaction(code == null ? SHARE_TRANSACTION_PREFIX : SHARE_TRANSACTION_PREFIX + SHARE_TRANSACTION_CODE);
        req.message = msg1;
        req.scene = type;
        api.sendReq(req);
    }

    public void shareToTencent(int target, String title, String summary, String targetUrl, String imageUrl) {
        Tencent tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", activity);
        final Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", "歌者盟");

        // Targets other than 1 and 2 match no case, so nothing is shared. QQ takes a single
        // imageUrl string, while Qzone takes an ArrayList under the same key. Both calls pass a
        // null listener, so the outcome is not observed here.
        switch (target) {
            case 1:     //qq
                params.putInt("req_type", 1);
                params.putString("imageUrl", imageUrl);
                params.putInt("cflag", 2);
                tencent.shareToQQ(activity, params, null);
                break;
            case 2:
                params.putInt("req_type", 1);
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(imageUrl);
                params.putStringArrayList("imageUrl", imageUrls);
                tencent.shareToQzone(activity, params, null);
                break;
        }
    }

}
