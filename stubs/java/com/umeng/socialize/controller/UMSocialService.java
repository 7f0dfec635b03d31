/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves.
 * Sharing to a social platform is an outside service: this plain stand-in takes the content and
 * image, keeps each post in memory (platform, text with its link, image) and reports the result
 * (200, posted) to the listener, so the app runs without the SDK.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMSocialService {
    private static final String TAG = "UMSocialService";
    /** The status the listener gets for a post that went out. */
    public static final int STATUS_OK = 200;

    /** One post that went out. */
    public static final class Post {
        public final SHARE_MEDIA platform;
        public final SocializeEntity entity;

        Post(SHARE_MEDIA platform, SocializeEntity entity) {
            this.platform = platform;
            this.entity = entity;
        }
    }

    private final String descriptor;
    private String shareContent;
    private UMImage shareMedia;
    private final List<Post> posts = new ArrayList<Post>();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public void setShareMedia(UMImage media) {
        this.shareMedia = media;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        SocializeEntity entity = new SocializeEntity(descriptor, shareContent, shareMedia == null ? 0 : shareMedia.getResId());
        synchronized (posts) {
            posts.add(new Post(platform, entity));
        }
        Log.d(TAG, "posted to " + platform + ": " + shareContent);
        if (listener != null) {
            listener.onComplete(platform, STATUS_OK, entity);
        }
    }

    /** The posts made through this service, oldest first. */
    public List<Post> getPosts() {
        synchronized (posts) {
            return Collections.unmodifiableList(new ArrayList<Post>(posts));
        }
    }
}
