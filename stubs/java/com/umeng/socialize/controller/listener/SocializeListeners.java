/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize), which no registry serves:
 * the listener told of a post's start and result.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        /** eCode 200 means the post went out. */
        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
