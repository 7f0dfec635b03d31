/*
 * Runs on the fragment's Timer thread every 30 ms, so it hands UI work to the fragment's handler:
 * message 0 attaches the player on the main thread and the timer is cancelled, message 1 asks for
 * the binder again.
 */
package com.brisaria.church.warmup;

import android.os.Message;

import java.util.TimerTask;

final class DayCheckTask extends TimerTask {
    DayCheckTask(WarmupAudioFragment fragment) {
        this.fragment = fragment;
    }

    // 播放服务就绪后加载播放器，否则重新获取播放服务
    @Override
    public final void run() {
        if (fragment.playerService != null) {
            Message.obtain(fragment.handler, 0).sendToTarget();
            fragment.timer.cancel();
        } else {
            Message.obtain(fragment.handler, 1).sendToTarget();
        }
    }

    private WarmupAudioFragment fragment;

}
