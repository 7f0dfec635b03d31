/*
 * Builds and cancels the single media-control notification. showNotification fills a custom layout
 * with a label and play/pause buttons. Their PendingIntents start PlayNotificationService with a
 * status code taken from PLAY_IDS_MAP for the given PlayType, and the service switches on that
 * code to drive the matching player. cancelNotification removes the notification, cancels the
 * three PendingIntents and sets stopped, which suppresses later pause-state updates until a play
 * call arrives.
 */
package com.brisaria.church.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.brisaria.base.ContextHolder;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;

import java.util.HashMap;
import java.util.Map;

public final class NotificationHelper {

    /**
     * Request codes for the notification and its intents. PLAY_CODE is also the id passed to
     * cancel, and it matches the literal 1 used in notify.
     */
    static final class NotificationCodes {
        public static final int PLAY_CODE = 1;
        public static final int PAUSE_CODE = 2;
        public static final int RECORD_CODE = 3;
        private static final int[] CODES = {PLAY_CODE, PAUSE_CODE, RECORD_CODE};

        protected NotificationCodes() {
        }
    }

    public static NotificationHelper INSTANCE = new NotificationHelper();

    /**
     * Extra key that PlayNotificationService.onStartCommand reads back to choose the action.
     */
    public static String STATUS_EXTRA = "NotificationStatus";

    /**
     * For each type, index 0 is the play status and index 1 the pause status. For example, record
     * gives 5 and 6, which onStartCommand maps to record play and pause, so these values must stay
     * in step with that switch.
     */
    private static Map<PlayType, int[]> PLAY_IDS_MAP = new HashMap<PlayType, int[]>();

    static {
        PLAY_IDS_MAP.put(PlayType.work, new int[]{1, 2});
        PLAY_IDS_MAP.put(PlayType.notwork, new int[]{3, 4});
        PLAY_IDS_MAP.put(PlayType.record, new int[]{5, 6});
    }

    private PendingIntent contentIntent;
    private PendingIntent pauseIntent;
    private PendingIntent playIntent;
    /**
     * Set by cancelNotification; while it is true, calls with isPlay false do nothing, so a late
     * pause update cannot bring back a cancelled notification.
     */
    private boolean stopped = false;

    public final void showNotification(boolean isPlay, String mark, PlayType type) {

        if (isPlay) {
            stopped = false;
        }

        if (!stopped) {

            Log.e("PlayNotificationService", "isPlay: " + isPlay + " \t 1111");

            //点击通知意图
            Intent intent = new Intent(ContextHolder.instance.getContext(), MainActivity.class);

            // The request code comes from the clock, truncated to int; FLAG_UPDATE_CURRENT makes a
            // matching existing PendingIntent take this intent's extras.
            contentIntent = PendingIntent.getActivity(ContextHolder.instance.getContext(), (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent pauseIntentRequest = new Intent(ContextHolder.instance.getContext().getApplicationContext(), PlayNotificationService.class);
            Intent playIntentRequest = new Intent(ContextHolder.instance.getContext().getApplicationContext(), PlayNotificationService.class);

            pauseIntentRequest.putExtra(STATUS_EXTRA, PLAY_IDS_MAP.get(type)[1]);
            playIntentRequest.putExtra(STATUS_EXTRA, PLAY_IDS_MAP.get(type)[0]);


            // The two service intents differ only in their extra, which PendingIntent matching
            // ignores. Distinct request codes (1 for pause, 0 for play) keep them separate; with
            // equal codes the second call would overwrite the first one's status.
            pauseIntent = PendingIntent.getService(ContextHolder.instance.getContext().getApplicationContext(), NotificationCodes.PAUSE_CODE - 1, pauseIntentRequest, PendingIntent.FLAG_UPDATE_CURRENT);
            playIntent = PendingIntent.getService(ContextHolder.instance.getContext().getApplicationContext(), NotificationCodes.PLAY_CODE - 1, playIntentRequest, PendingIntent.FLAG_UPDATE_CURRENT);

            RemoteViews remoteViews = new RemoteViews(ContextHolder.instance.getContext().getPackageName(), R.layout.play_notification);
            remoteViews.setTextViewText(R.id.concrete_mark, mark);

            remoteViews.setOnClickPendingIntent(R.id.pause_btn, pauseIntent);
            remoteViews.setOnClickPendingIntent(R.id.play_btn, playIntent);

            // Only the button for the next action is visible: while playing it shows pause, and
            // while paused it shows play.
            if (isPlay) {
                remoteViews.setViewVisibility(R.id.play_btn, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.pause_btn, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.pause_btn, View.INVISIBLE);
                remoteViews.setViewVisibility(R.id.play_btn, View.VISIBLE);
            }

            NotificationManager nmgr = (NotificationManager) ContextHolder.instance.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ContextHolder.instance.getContext()).setSmallIcon(R.mipmap.ic_launcher)
                    .setContent(remoteViews)
                    .setTicker("歌者盟");
            builder.setContentIntent(contentIntent);
            Notification notification = builder.build();

            // Reusing id 1 replaces the previous notification instead of adding another.
            nmgr.notify(1, notification);
        }
    }

    public final void cancelNotification(Context context) {
        Log.e("PlayNotificationService", "playnotification cancel");
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(NotificationCodes.PLAY_CODE);

        if (contentIntent != null)
            contentIntent.cancel();
        if (pauseIntent != null)
            pauseIntent.cancel();
        if (playIntent != null)
            playIntent.cancel();
        stopped = true;
    }

    public enum PlayType {
        work, notwork, record
    }


}
