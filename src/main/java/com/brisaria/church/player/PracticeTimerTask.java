/*
 * Timer task that reports 3000 to the practice service for the view's current practice and
 * student. It does so only while the view's player reports playback state 21 or record state 1.
 */
package com.brisaria.church.player;

import java.util.TimerTask;

final class PracticeTimerTask extends TimerTask {
    private RecorderView view;

    PracticeTimerTask(RecorderView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.player.getPlaybackState() == 21
                || view.player.getRecordState() == 1) {
            view.practiceService.updatePracticeTime(view.practiceId, 3000, view.studentId, new PracticeTimeCallback2(this));
        }
    }


}
