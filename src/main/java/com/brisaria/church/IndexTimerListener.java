/*
 * A network callback that, once the network is ready and the index screen is still running, starts
 * loading the lesson count and the carousel.
 */
package com.brisaria.church;

final class IndexTimerListener implements NetworkPromptDialog.NetworkCallback {
    private IndexActivity activity;

    IndexTimerListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNetworkReady() {
        if (!activity.running) {
            return;
        }
        activity.loadLessonNum();
        activity.loadCarousel();
    }
}
