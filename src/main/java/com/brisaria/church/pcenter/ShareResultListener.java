/*
 * Reacts to the end of a Sina share started by ShareClickListener. It reads the fragment through
 * the click listener and returns early unless the share succeeded. It then sets the shared unlock
 * flag on TutorialFreeFragment and sends the student id and fcode to the server through
 * ChurchService, which it creates on first use and keeps on the fragment.
 */
package com.brisaria.church.pcenter;

import com.brisaria.church.util.UserSessionHolder;
import com.brisaria.base.AppUtils;
import com.brisaria.church.service.ChurchService;
import com.brisaria.church.tutofree.TutorialFreeFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * When a share goes out (status 200), this reports the shared fcode for the current student to
 * the server.
 */
final class ShareResultListener implements SocializeListeners.SnsPostListener {
    private ShareClickListener clickListener;

    ShareResultListener(ShareClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity socializeEntity) {
        FCodeShareFragment fragment = clickListener.fragment;
        // Any code other than 200 is ignored, so a failed or canceled share sends nothing to the
        // server.
        if (eCode == 200 && fragment.fcode != null) {
            // The service is kept on the fragment, so later shares reuse it.
            if (fragment.churchService == null) {
                fragment.churchService = AppUtils.createRestAdapter("http://vocal-app.example").create(ChurchService.class);
            }
            // The flag is set before the request is sent, so it is true even if the server call
            // later fails.
            TutorialFreeFragment.unlockPending = true;
            fragment.churchService.shareFCode(UserSessionHolder.PreferenceHelper.getStudentId(fragment.context), fragment.fcode, new ShareCallback(fragment));
        }
    }

}
