/*
 * Share listener that SharePopupWindow attaches when its share link contains fcode. When a share
 * completes, whatever platform or status is reported, it reads the stored fcode preference and, if
 * one is present, reports it through SharePopupWindow.shareFCode. onStart does nothing.
 */
package com.brisaria.church;

import android.content.SharedPreferences;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.brisaria.church.util.UserSessionHolder.PreferenceHelper;

final class ShareCompleteListener implements SocializeListeners.SnsPostListener {
    private SharePopupWindow popup;

    ShareCompleteListener(SharePopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(SHARE_MEDIA share_media, int i, SocializeEntity socializeEntity) {
        SharedPreferences sp = PreferenceHelper.getPreferences(popup.activity);
        String deepShareCode = sp.getString("fcode", null);
        if (deepShareCode != null) {
            SharePopupWindow.shareFCode(popup, deepShareCode);
        }
    }
}
