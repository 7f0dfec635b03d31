/*
 * Connection for the play notification service. On connect it stores the binder, cast to
 * NotificationBinder, on the activity and marks the service as connected through
 * MainActivity.updateServiceState. On disconnect it only prints a line, leaving that binder and
 * state unchanged.
 */
package com.brisaria.church;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brisaria.church.util.PlayNotificationService;

final class PlayServiceConnection implements ServiceConnection {
    private MainActivity activity;

    PlayServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        activity.notificationBinder = (PlayNotificationService.NotificationBinder) binder;
        MainActivity.updateServiceState(activity, true);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        System.out.println("----");
    }
}
