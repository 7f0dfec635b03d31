/*
 * Handles the mobile-data button in NetworkPromptDialog. It shows the button as on, asks
 * NetworkToggler to enable mobile data, and after 3000 ms lets ToastRunnable close the dialog and
 * show the waiting message. When the dialog's polling flag is set, it also starts the shared
 * pollTask every 500 ms.
 */
package com.brisaria.church;

import android.annotation.TargetApi;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageButton;

final class MobileClickListener implements View.OnClickListener {
    private NetworkPromptDialog owner;
    private ImageButton button;
    private AnimationDrawable animation;

    MobileClickListener(NetworkPromptDialog owner, ImageButton button, AnimationDrawable animation) {
        this.owner = owner;
        this.button = button;
        this.animation = animation;
    }

    @TargetApi(16)
    @Override
    public final void onClick(View view) {
        button.setBackgroundResource(R.drawable.btn_net_on);
        new NetworkToggler(owner.context).setMobileEnabled(true);
        // Set before the delayed post, because ToastRunnable reads toastMessage only when it runs;
        // a WiFi click in between replaces it.
        owner.toastMessage = "移动网络开启中,请稍等...";
        owner.handler.postDelayed(owner.toastRunnable, 3000);
        animation.start();
        if (owner.polling) {
            // Shares pollTask with the WiFi button, so only the first scheduling succeeds.
            try {
                owner.timer.schedule(owner.pollTask, 0, 500);
            } catch (IllegalStateException e) {
                // Already scheduled by an earlier click; polling is running.
            }
        }
    }
}
