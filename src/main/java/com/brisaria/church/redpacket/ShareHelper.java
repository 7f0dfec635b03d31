/*
 * Shares content from an activity by three routes. One posts through the Umeng social service with
 * a static image. Another shares to QQ or Qzone via the Tencent SDK. The third sends a webpage
 * message to WeChat with a 150×150 thumbnail. getInstance keeps one helper per activity through a
 * weak reference. It builds a new helper when the held one has been collected or belongs to
 * another activity.
 */
package com.brisaria.church.redpacket;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.brisaria.church.AppUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 红包分享助手类
 */
 public final class ShareHelper {
  private UMSocialService socialService;//友盟分享service
  private Activity activity;
  /**
   * Weak, so holding the cached helper does not keep it, or its activity, from being collected.
   */
  private static WeakReference<ShareHelper> instance;

  public ShareHelper(Activity activity) {
    this.activity = activity;
    this.socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
  }

  public static ShareHelper getInstance(Activity activity) {
    ShareHelper cached = instance == null ? null : instance.get();
    // A different activity, such as a recreated one, replaces the cached helper, so sharing always
    // uses the caller's activity.
    if (cached == null || !cached.activity.equals(activity)) {
      cached = new ShareHelper(activity);
      instance = new WeakReference<ShareHelper>(cached);
    }
    return cached;
  }

  //  分享图片
  public void shareImage(String shareMessage, String imageUrl, int imageResId, final SHARE_MEDIA platform, SocializeListeners.SnsPostListener postListener
  ) {
    // The post text is the link followed directly by the message, with no separator.
    socialService.setShareContent(imageUrl + shareMessage);/*imageUrl为要分享的链接*/
    // The attached image comes from the resource id; imageUrl appears only as text.
    socialService.setShareMedia(new UMImage(activity, imageResId));/*分享的是静态图片资源*/
    socialService.postShare(activity, platform, postListener);
  }

  /*分享到腾讯*/
  public void shareToTencent(int req_type, String title, String summary, String targetUrl, String imageUrl) {
    Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);// APP_ID
    final Bundle params = new Bundle();
    params.putString("title", title);
    params.putString("summary", summary);
    params.putString("targetUrl", targetUrl);
    params.putString("appName", "歌者盟");

    // Only req_type 1 and 2 share anything. Any other value builds the bundle and sends nothing.
    switch (req_type) {
    case 1://分享至QQ
      // Both branches put req_type 1 in the bundle. QQ gets the image as a single URL string,
      // while Qzone below gets it as a one-element URL list.
      params.putInt("req_type", 1);
      params.putString("imageUrl",imageUrl);
      params.putInt("cflag", 2);
      // A null listener is passed, so no share result comes back to this helper.
      mTencent.shareToQQ(activity, params, null);
      break;
    case 2://分享至QQZONE
      params.putInt("req_type", 1);
      final ArrayList<String> imageUrls = new ArrayList<String>();
      imageUrls.add(imageUrl);
      params.putStringArrayList("imageUrl", imageUrls);
      mTencent.shareToQzone(activity, params, null);
      break;
    }
  }

  public void shareWebpageToWeChat(int req_target, String webpageUrl,String title, String description, int pictureId, String transaction) {
    IWXAPI api = WXAPIFactory.createWXAPI(activity,"YOUR_WECHAT_APP_ID");
    WXWebpageObject webpage = new WXWebpageObject();
    webpage.webpageUrl = webpageUrl;
    WXMediaMessage msg = new WXMediaMessage(webpage);
    // With target 0 the title is used. Any other target shows the description as the title as
    // well.
    msg.title = (req_target == 0) ? title : description;
    msg.description = description;
    Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), pictureId);

    // The decoded resource is scaled to 150×150 before being encoded as PNG bytes for the
    // thumbnail.
    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
    byte[] thumbData = AppUtils.bitmapToPngBytes(thumbBmp,true);
    msg.thumbData = thumbData;
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    if (transaction == null) {
      transaction = "share";
    }
    // A null transaction has already become share, so the id is always the prefix followed by the
    // current time in milliseconds.
    req.transaction = (transaction == null) ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
    req.message = msg;
    // The same target value also picks the title above.
    req.scene = req_target;
    api.sendReq(req);
  }
}
