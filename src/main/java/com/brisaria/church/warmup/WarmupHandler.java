/*
 * Main-thread side of the binder poll: message 0 from DayCheckTask attaches the player, and
 * message 1 reads the binder from MainActivity again so the next timer tick can check it.
 */
package com.brisaria.church.warmup;

import android.os.Handler;
import android.os.Message;

import com.brisaria.church.MainActivity;

final class WarmupHandler extends Handler {
    WarmupHandler(WarmupAudioFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                fragment.attachPlayer();
                break;
            case 1:
                fragment.playerService = ((MainActivity) fragment.context).getNotificationBinder();
                break;
        }
    }

    private WarmupAudioFragment fragment;

}
