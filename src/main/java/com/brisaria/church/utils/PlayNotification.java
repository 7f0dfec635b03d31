/*
 * Builds and posts one playback notification with play and pause buttons through a single shared
 * instance. showNotification creates PendingIntents that start PlayNotificationService with an
 * integer extra chosen by play type, places them on a custom RemoteViews layout, and shows the
 * pause button while playing and the play button otherwise. cancelNotification removes the
 * notification and its intents and marks the instance stopped, after which only a playing update
 * shows it again.
 */
package com.brisaria.church.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.brisaria.base.util.ContextHolder;
import com.brisaria.church.MainActivity;
import com.brisaria.church.R;

import java.util.HashMap;
import java.util.Map;

public final class PlayNotification {

    public static PlayNotification instance = new PlayNotification();
    private PendingIntent contentIntent;
    private PendingIntent pauseIntent;
    private PendingIntent playIntent;
    /**
     * Set by cancelNotification and cleared only by a playing update, so a paused update after a
     * cancel posts nothing.
     */
    private boolean stopped = false;

    public static String statusExtraKey = "NotificationStatus";


    public enum PlayType {
        work, notwork, record
    }

    /**
     * Per play type, element 0 is the extra sent by the play button and element 1 by the pause
     * button; PlayNotificationService switches on these values.
     */
    private static Map<PlayType, int[]> notificationIds = new HashMap<>();

    static {
        notificationIds.put(PlayType.work, new int[]{1, 2});
        notificationIds.put(PlayType.notwork, new int[]{3, 4});
        notificationIds.put(PlayType.record, new int[]{5, 6});
    }


    /*
    notifyId : 1,2:作业播放; 3,4：示范讲解播放 5,6：跟唱跟读录音
     */
    public final void showNotification(boolean isPlaying, String title, PlayType playType) {

        if (isPlaying) {
            stopped = false;
        }

        if (!stopped) {
            Intent intent = new Intent(ContextHolder.instance.getContext(),
                MainActivity.class);
            // The request code is the current time truncated to int, so calls usually get a fresh
            // activity PendingIntent.
            contentIntent = PendingIntent.
                getActivity(ContextHolder.instance.getContext(), (int) System.
                    currentTimeMillis(), intent, PendingIntent.
                    FLAG_UPDATE_CURRENT);

            Intent pauseIntent_s = new Intent(ContextHolder.instance.getContext().getApplicationContext(), PlayNotificationService.class);
            Intent playIntent_s = new Intent(ContextHolder.instance.getContext().getApplicationContext(), PlayNotificationService.class);

            // For work this puts 2 on the pause intent and 1 on the play intent.
            pauseIntent_s.putExtra(statusExtraKey, notificationIds.get(playType)[1]);
            playIntent_s.putExtra(statusExtraKey, notificationIds.get(playType)[0]);

            // Fixed request codes from the NotificationStatus ordinals, pause 1 and play 0, keep
            // the two service intents apart, since extras are ignored when Android matches
            // PendingIntents; FLAG_UPDATE_CURRENT then swaps in the new extras.
            pauseIntent = PendingIntent.getService(
                ContextHolder.instance.getContext().getApplicationContext(),
                NotificationStatus.pause.ordinal(),
                pauseIntent_s, PendingIntent.FLAG_UPDATE_CURRENT
            );
            playIntent = PendingIntent.getService(
                ContextHolder.instance.getContext().getApplicationContext(),
                NotificationStatus.play.ordinal(),
                playIntent_s, PendingIntent.FLAG_UPDATE_CURRENT
            );

            // Initialize remoteviews
            RemoteViews contentView = new RemoteViews(ContextHolder.instance.getContext()
                .getPackageName(), R.layout.play_notification);

            contentView.setTextViewText(R.id.concrete_mark, title);

            // Setup button click events
            contentView.setOnClickPendingIntent(R.id.pause_btn, pauseIntent);
            contentView.setOnClickPendingIntent(R.id.play_btn, playIntent);

            if (isPlaying) {
                contentView.setViewVisibility(R.id.play_btn, View.INVISIBLE);
                contentView.setViewVisibility(R.id.pause_btn, View.VISIBLE);
            } else {
                contentView.setViewVisibility(R.id.pause_btn, View.INVISIBLE);
                contentView.setViewVisibility(R.id.play_btn, View.VISIBLE);
            }

            // Create notification
            NotificationManager nm = (NotificationManager) ContextHolder.instance
                .getContext().getSystemService(
                    Context.NOTIFICATION_SERVICE);

            NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ContextHolder.instance.getContext())
                    .setSmallIcon(R.mipmap.ic_launcher).setContent(contentView).setTicker("练声助手");
            mBuilder.setContentIntent(contentIntent);
            Notification notification = mBuilder.build();

            // Every play type posts under id 1, so a new type replaces the previous notification,
            // and cancelNotification clears that same id.
            nm.notify(1, notification);
        }
    }

    /**
     * The ordinals of play and pause serve as request codes in showNotification.
     */
    enum NotificationStatus {
        play,
        pause,
        close
    }

    public final void cancelNotification(Context context) {
        ((NotificationManager) context.getSystemService(
            Context.NOTIFICATION_SERVICE)).cancel(1);
        // Cancelling invalidates each stored PendingIntent, and nulling the field makes a second
        // call skip it.
        if (contentIntent != null) {
            contentIntent.cancel();
            contentIntent = null;
        }
        if (pauseIntent != null) {
            pauseIntent.cancel();
            pauseIntent = null;
        }
        if (playIntent != null) {
            playIntent.cancel();
            playIntent = null;
        }
        stopped = true;
    }
}
