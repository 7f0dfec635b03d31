/*
 * Reloads the tutorial list once the network prompt reports connectivity, but only while the
 * fragment is resumed, so a screen that is not in front is not refilled and no loading dialog
 * appears over it.
 */
package com.brisaria.church.tutofree;

import com.brisaria.church.NetworkPromptDialog;

final class LoginCallback implements NetworkPromptDialog.NetworkCallback {
    private TutorialFreeFragment fragment;

    LoginCallback(TutorialFreeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkReady() {
        if (fragment.isResumed()) {
            fragment.loadTutorialList();
        }
    }
}
