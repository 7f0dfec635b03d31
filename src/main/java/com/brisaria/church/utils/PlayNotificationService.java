/*
 * Routes taps on the playback notification to the app's players and gives bound clients a binder.
 * onStartCommand reads the integer extra PlayNotification put on the tapped button and calls the
 * matching player. The binder lazily creates one TutorialPlayer, WorkPlayer and Recorder0, each
 * given the service's binder, and builds views that the tutorial and recorder screens reuse;
 * onBind creates the tutorial player first, which the show methods rely on.
 */
package com.brisaria.church.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.brisaria.base.model.Audio;
import com.brisaria.base.model.Exercise;
import com.brisaria.church.player.AbstractPlayer;
import com.brisaria.church.player.Recorder0;
import com.brisaria.church.player.TutorialPlayer;
import com.brisaria.church.player.WorkPlayer;

public class PlayNotificationService extends Service {
  final PlayNotificationBinder binder = new PlayNotificationBinder();

  @Override
  public IBinder onBind(Intent intent) {
    // Created up front because each show method calls setProgressHandler on the tutorialPlayer
    // field before touching the getter.
    binder.getTutorialPlayer();
    return binder;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Object t = null;
    // A null intent or one without extras throws NullPointerException here; it is caught and
    // treated as no extra.
    try {
      t = intent.getExtras().get(PlayNotification.statusExtraKey);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    // 9 matches no case, so a missing extra does nothing. 1 and 2 come from work notifications, 3
    // and 4 from notwork, 5 and 6 from record; odd values are the play button and even values the
    // pause button.
    switch ((t == null ? 9 : (Integer) t)) {
      case 1:
        binder.getWorkPlayer().getCache();
        Log.e(PlayNotificationService.class.getSimpleName(), "work　play.......");
        break;
      case 2:
        binder.getWorkPlayer().setPlayButtonState(true);
        Log.e(PlayNotificationService.class.getSimpleName(), "work pause.........");
        break;
      case 3:
        binder.getTutorialPlayer().togglePlay();
        Log.e(PlayNotificationService.class.getSimpleName(), "tutorial play.........");
        break;
      case 4:

        binder.getTutorialPlayer().pausePlayback();
        Log.e(PlayNotificationService.class.getSimpleName(), "tutorial pause.........");
        break;
      case 5:
        binder.getRecorder().togglePlay();
        Log.e(PlayNotificationService.class.getSimpleName(), "record play.........");
        break;
      case 6:
        binder.getRecorder().pausePlayback();
        Log.e(PlayNotificationService.class.getSimpleName(), "record stop.........");
        break;
      default:
        break;
    }
    return super.onStartCommand(intent, flags, startId);
  }

  public final class PlayNotificationBinder extends Binder {
    private TutorialPlayer tutorialPlayer;
    private WorkPlayer workPlayer;
    private Recorder0 recorder;
    /**
     * The lazy getters pass service.binder, the instance onBind returns.
     */
    private PlayNotificationService service = PlayNotificationService.this;
    /**
     * mainView is built once from the tutorial player and shared by every tutorial screen; subView
     * is the recorder's.
     */
    private View mainView, subView;

    public final View showExplanationView(Context context, final String subtitle) {
      // The handler is cleared before init switches the player to this screen's mode.
      tutorialPlayer.setProgressHandler((Handler) null);
      getTutorialPlayer().init(context, 1, true, AbstractPlayer.Player0Type.target);
      getTutorialPlayer().setTitle("练习说明：" +
          com.bumptech.glide.load.a.b.c(context));
      // The view is created on the first show call only; later calls reuse it and just reset the
      // progress display.
      if (mainView == null) {
        mainView = getTutorialPlayer().createView();
      }
      getTutorialPlayer().resetProgressDisplay();
      getTutorialPlayer().setSubtitle(subtitle);
      return mainView;
    }

    public final View showDemoView(Context context, final Audio audio, final Exercise exercise) {
      tutorialPlayer.setProgressHandler((Handler) null);
      getTutorialPlayer().init(context, 2, true, AbstractPlayer.Player0Type.demo);
      getTutorialPlayer().setTitle(audio.getType() + "：" + exercise.getFullTitle());

      if (mainView == null) {
        mainView = getTutorialPlayer().createView();
      }
      getTutorialPlayer().resetProgressDisplay();
      getTutorialPlayer().setAudioExercise(audio, exercise);
      return mainView;
    }

    public final View showWarmUpView(Context context) {
      tutorialPlayer.setProgressHandler((Handler) null);
      getTutorialPlayer().init(context, 1, false, AbstractPlayer.Player0Type.warmUp);
      if (mainView == null) {
        mainView = getTutorialPlayer().createView();
      }
      getTutorialPlayer().resetProgressDisplay();
      return mainView;
    }

    public final View showTrainingPlanView(Context context, String title) {
      tutorialPlayer.setProgressHandler((Handler) null);
      getTutorialPlayer().init(context, 2, true, AbstractPlayer.Player0Type.playList);
      getTutorialPlayer().setTitle("训练计划: " + title);
      if (mainView == null) {
        mainView = getTutorialPlayer().createView();
      }
      getTutorialPlayer().resetProgressDisplay();
      return mainView;
    }

    public final View showExperienceView(Context context) {
      tutorialPlayer.setProgressHandler((Handler) null);
      getTutorialPlayer().init(context, 1, false, AbstractPlayer.Player0Type.experience);
      if (mainView == null) {
        mainView = getTutorialPlayer().createView();
      }
      getTutorialPlayer().resetProgressDisplay();
      return mainView;
    }

    public final View showRecorderDemoView(Context context, final Audio audio,
        final Exercise exercise) {
      // The recorder screen uses its own view and leaves the tutorial player's handler untouched.
      getRecorder().openRemoteStream(null);
      getRecorder().setContext(context);
      getRecorder().setTitle(audio.getType() + "：" + exercise.getFullTitle());
      if (subView == null) {
        subView = getRecorder().createView();
      }
      getRecorder().resetProgressDisplay();
      return subView;
    }

    public final WorkPlayer getWorkPlayer() {
      if (workPlayer == null) {
        // Created on first use and kept for the binder's life.
        workPlayer = new WorkPlayer(service.binder);
      }
      return workPlayer;
    }

    public final TutorialPlayer getTutorialPlayer() {
      if (tutorialPlayer == null) {
        tutorialPlayer = new TutorialPlayer(service.binder);
      }
      return tutorialPlayer;
    }

    public final Recorder0 getRecorder() {
      if (recorder == null) {
        recorder = new Recorder0(service.binder);
      }
      return recorder;
    }

    /**
     * Static shortcuts to the shared PlayNotification instance; the playing form clears its
     * stopped state.
     */
    public static void showPlayingNotification(PlayNotification.PlayType playType, String title) {
      PlayNotification.instance.showNotification(true, title, playType);
    }

    public static void showPausedNotification(PlayNotification.PlayType playType, String title) {
      PlayNotification.instance.showNotification(false, title, playType);
    }

    /**
     * Only the work player's timers are cancelled; the tutorial player and recorder are left
     * running as they are.
     */
    public final void releaseBinder() {
      if (workPlayer != null) {
        workPlayer.cancelTimers();
      }
    }
  }
}
