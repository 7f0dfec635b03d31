/*
 * Bound service that holds the app's players and answers notification button presses. Clients bind
 * to get NotificationBinder, whose show methods configure a lazily created player and return its
 * view for embedding; each player is built with the service's own binder. Button presses arrive as
 * start commands carrying a status code set by NotificationHelper. onStartCommand routes that code
 * to the work, tutorial or record player held by the same binder, so bound screens and the
 * notification control the same instances.
 */
package com.brisaria.church.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.brisaria.base.GlobalState;
import com.brisaria.church.MediaPlayerController;
import com.brisaria.church.model.Audio;
import com.brisaria.church.model.Exercise;
import com.brisaria.church.recorder.AudioPlayer;
import com.brisaria.church.recorder.PracticePlayerView;
import com.brisaria.church.recorder.RecordFragment;

public class PlayNotificationService extends Service {
    final NotificationBinder binder = new NotificationBinder();

    public final class NotificationBinder extends Binder {

        /**
         * The enclosing service, kept so that players can be constructed with its binder.
         */
        private PlayNotificationService s;
        private MediaPlayerController workPlayer;
        private AudioPlayer tutorialPlayer;
        private RecordFragment recordPlayer;
        /**
         * One view is shared by every tutorial-player mode and created on first use; later show
         * calls reconfigure the player through setup and return that same view.
         */
        private View workView;
        private View recordView;


        public NotificationBinder() {
            s = PlayNotificationService.this;
        }

        //展示练习说明
        public final View showPracticeDescription(Context context, String fileName) {
            // setup runs before the view check, so on the first call the player is configured
            // before createView builds from it.
            getTutorialPlayer().setup(context, 0, true, PracticePlayerView.MarkType.target);
            getTutorialPlayer().setLabel("练习说明：" + GlobalState.currentLesson.getFullTitle());
            if (workView == null) {
                workView = getTutorialPlayer().createView();
            }
            getTutorialPlayer().resetProgress();
            getTutorialPlayer().playLesson(fileName);
            return workView;
        }

        //展示选中的音频
        public final View showDemo(Context context, Audio audio, Exercise exercise) {
            getTutorialPlayer().setup(context, 2, true, PracticePlayerView.MarkType.demo);
            getTutorialPlayer().setLabel(audio.getType() + "：" + exercise.getFullTitle());
            if (workView == null) {
                workView = getTutorialPlayer().createView();
            }
            getTutorialPlayer().resetProgress();
            getTutorialPlayer().playAudioAt(audio, exercise.getId());
            return workView;
        }

        //展示热身
        public final View showWarmUp(Context context) {
            getTutorialPlayer().setup(context, 1, false, PracticePlayerView.MarkType.warmUp);
            if (workView == null) {
                workView = getTutorialPlayer().createView();
            }
            getTutorialPlayer().resetProgress();
            return workView;
        }

        //展示播放的计划
        public final View showPlan(Context context, String planTitle) {
            getTutorialPlayer().setup(context, 2, true, PracticePlayerView.MarkType.playList);
            getTutorialPlayer().setLabel("训练计划: " + planTitle);
            if (workView == null) {
                workView = getTutorialPlayer().createView();
            }
            getTutorialPlayer().resetProgress();
            return workView;
        }

        //展示体验
        public final View showExperience(Context context) {
            getTutorialPlayer().setup(context, 1, false, PracticePlayerView.MarkType.experience);
            if (workView == null) {
                workView = getTutorialPlayer().createView();
            }
            getTutorialPlayer().resetProgress();
            return workView;
        }

        //展示录音
        public final View showRecord(Context context, Audio audio, Exercise exercise) {
            // The record player receives the context through attachContext rather than setup, and
            // keeps its own view in recordView.
            getRecordPlayer().attachContext(context);
            getRecordPlayer().setLabel(audio.getType() + "：" + exercise.getFullTitle());
            if (recordView == null) {
                recordView = getRecordPlayer().createView();
            }
            getRecordPlayer().resetProgress();
            return recordView;
        }

        public final MediaPlayerController getWorkPlayer() {
            if (workPlayer == null) {
                // Created on first use, so notification codes 1 and 2 create a work player even if
                // no screen has asked for one.
                workPlayer = new MediaPlayerController(s.binder);
            }
            return workPlayer;
        }

        public final AudioPlayer getTutorialPlayer() {
            if (tutorialPlayer == null) {
                tutorialPlayer = new AudioPlayer(s.binder);
                Log.e("PlayNotificationService", "0000");
            } else {
                Log.e("PlayNotificationService", "1111");
            }

            return tutorialPlayer;
        }

        public final RecordFragment getRecordPlayer() {
            if (recordPlayer == null) {
                recordPlayer = new RecordFragment(s.binder);
            }
            return recordPlayer;
        }

        /**
         * These static helpers only forward to NotificationHelper; isPlay true hides the play
         * button and clears its stopped flag.
         */
        public static void notifyPlaying(NotificationHelper.PlayType type, String mark) {
            NotificationHelper.INSTANCE.showNotification(true, mark, type);
        }

        public static void notifyPaused(NotificationHelper.PlayType type, String mark) {
            NotificationHelper.INSTANCE.showNotification(false, mark, type);
        }

        /**
         * Releases the work player if one was created; before that, the call does nothing.
         */
        public final void release() {
            if (workPlayer != null) {
                workPlayer.release();
            }
        }
    } // NotificationBinder


    @Override
    public IBinder onBind(Intent intent) {
        // The notifications are built on the application context (NotificationHelper).
        UserSessionHolder.ContextHolder.init(this);
        // The tutorial player is created at bind time, so it exists before any client call or
        // notification command uses it.
        binder.getTutorialPlayer();
        Log.e("PlayNotificationService", "-----\\\\");
        return binder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 9 matches no case, so a missing or unreadable status reaches the default branch and
        // nothing happens.
        int status = 9;

        try {
            // A null intent, missing extras or an absent key each throw NullPointerException here
            // (the last when null is unboxed to int). The exception is caught and status stays 9.
            status = (int) intent.getExtras().get(NotificationHelper.STATUS_EXTRA);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        // Codes come in play/pause pairs: 1-2 for the work player, 3-4 for the tutorial player and
        // 5-6 for the record player, matching PLAY_IDS_MAP in NotificationHelper.
        switch (status) {
            case 1:
                binder.getWorkPlayer().start();
                Log.e("PlayNotificationService", "work　play.......");
                break;
            case 2:
                binder.getWorkPlayer().pausePlayback(true);
                Log.e("PlayNotificationService", "work pause.........");
                break;
            case 3:
                binder.getTutorialPlayer().onPlayClicked();
                Log.e("PlayNotificationService", "tutorial play.........");
                break;
            case 4:
                binder.getTutorialPlayer().pausePlayback();
                Log.e("PlayNotificationService", "tutorial pause.........");
                break;
            case 5:
                binder.getRecordPlayer().play();
                Log.e("PlayNotificationService", "record play.........");
                break;
            case 6:
                binder.getRecordPlayer().pause();
                Log.e("PlayNotificationService", "record stop.........");
                break;
            default:
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }


}
