/*
 * The controller attaches itself as a child of an anchor FrameLayout when shown and removes itself
 * when hidden. setAnchorView must run first to inflate the controls, and setMediaControl supplies
 * the player that the controls read and drive. Progress refreshing runs on the Handler:
 * showController posts SHOW_PROGRESS, and handling it reschedules the next refresh at each whole
 * second of playback for as long as the controls are shown, not being dragged and playing. HIDE,
 * posted after the timeout, detaches the view. videoController, handler, dragging and timeView are
 * package-visible for the listener classes, which are each given this controller.
 */
package com.brisaria.church;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * The video controls laid over the bottom of an anchor frame: play/pause, rewind 5 s, forward
 * 15 s, full screen, a seek bar in thousandths of the duration and the times. They hide after a
 * timeout; message 1 hides them, message 2 refreshes the progress while they are shown.
 */
public final class MediaController extends FrameLayout {

    private static final int HIDE = 1;
    private static final int SHOW_PROGRESS = 2;

    MediaControl videoController;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * controller, so both messages are handled there.
     */
    final Handler handler = new ControllerHandler(this);
    /**
     * While true, updateProgress leaves the bar and times alone and the refresh loop stops
     * rescheduling.
     */
    boolean dragging = false;
    TextView timeView;

    private final Activity activity;
    private FrameLayout anchorView;
    private View controllerView;
    private ImageButton playButton;
    private ImageButton fullScreenButton;
    private SeekBar seekBar;
    private TextView durationView;
    /**
     * True while this view is attached to the anchor.
     */
    private boolean showing = false;

    public MediaController(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setMediaControl(MediaControl control) {
        this.videoController = control;
        updatePlayButton();
        updateFullScreenButton();
    }

    /**
     * Puts the controls at the bottom of the given frame.
     */
    public void setAnchorView(FrameLayout view) {
        anchorView = view;
        // Clears any earlier inflation, so calling setAnchorView again replaces the controls
        // rather than adding a second set.
        removeAllViews();
        controllerView = LayoutInflater.from(activity).inflate(R.layout.media_controller, null);
        playButton = (ImageButton) controllerView.findViewById(R.id.media_controller_play);
        playButton.setOnClickListener(new PlayButtonListener(this));
        ImageButton rewindButton = (ImageButton) controllerView.findViewById(R.id.media_controller_rewind);
        rewindButton.setOnClickListener(new RewindClickListener(this));
        ImageButton forwardButton = (ImageButton) controllerView.findViewById(R.id.media_controller_forward);
        forwardButton.setOnClickListener(new ForwardClickListener(this));
        fullScreenButton = (ImageButton) controllerView.findViewById(R.id.media_controller_fullscreen);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoController != null) {
                    videoController.toggleFullScreen();
                    updateFullScreenButton();
                }
                // Any tap here restarts the 3-second hide timer, even with no player set.
                showController(3000);
            }
        });
        seekBar = (SeekBar) controllerView.findViewById(R.id.media_controller_progress);
        // The bar runs in thousandths of the duration. Example: 30 s into a 120 s video gives 250.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        timeView = (TextView) controllerView.findViewById(R.id.media_controller_time_current);
        durationView = (TextView) controllerView.findViewById(R.id.media_controller_time);
        addView(controllerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnClickListener(new PlayerClickListener(this));
    }

    public void show() {
        showController(3000);
    }

    /**
     * Shows the controls for the given milliseconds; 0 keeps them up until hidden.
     */
    public void showController(int timeout) {
        // The view is attached only once; later calls just refresh the state and restart the
        // timer. With no anchor it never attaches, so showing stays false and the progress loop
        // does not reschedule.
        if (!showing && anchorView != null) {
            updateProgress();
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            anchorView.addView(this, params);
            showing = true;
        }
        updatePlayButton();
        updateFullScreenButton();
        // A pending hide is dropped so that only the new timeout applies.
        handler.sendEmptyMessage(SHOW_PROGRESS);
        handler.removeMessages(HIDE);
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(HIDE), timeout);
        }
    }

    public void hide() {
        // If the view is not attached, only the flag is reset. Removing SHOW_PROGRESS stops the
        // refresh loop.
        if (anchorView != null && showing) {
            anchorView.removeView(this);
            handler.removeMessages(SHOW_PROGRESS);
        }
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void togglePlayback() {
        if (videoController == null) {
            return;
        }
        if (videoController.isPlaying()) {
            videoController.pause();
        } else {
            videoController.play();
        }
        updatePlayButton();
    }

    /**
     * A tap on the controls' background: shows the current state again.
     */
    public void refreshPlayState() {
        updatePlayButton();
        updateProgress();
    }

    /**
     * Moves the seek bar and the times to the player's position; returns that position.
     */
    public int updateProgress() {
        // Returns 0 with no player or during a drag, without touching the views.
        if (videoController == null || dragging) {
            return 0;
        }
        int position = videoController.getPosition();
        int duration = videoController.getDuration();
        if (seekBar != null) {
            // An unknown duration (0 or less) leaves the bar where it is. The long multiply avoids
            // int overflow: 3,000,000 ms × 1000 is already past Integer.MAX_VALUE.
            if (duration > 0) {
                seekBar.setProgress((int) (1000L * position / duration));
            }
            // Buffer percent times 10 matches the 0-1000 scale: 45% shows at 450.
            seekBar.setSecondaryProgress(videoController.getBufferPercent() * 10);
        }
        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        if (timeView != null) {
            timeView.setText(formatTime(position));
        }
        return position;
    }

    public void updatePlayButton() {
        if (playButton == null || videoController == null) {
            return;
        }
        playButton.setImageResource(videoController.isPlaying()
                ? R.drawable.media_controller_pause : R.drawable.media_controller_play);
    }

    private void updateFullScreenButton() {
        if (fullScreenButton == null || videoController == null) {
            return;
        }
        fullScreenButton.setImageResource(videoController.isFullScreen()
                ? R.drawable.media_controller_shrink : R.drawable.media_controller_stretch);
    }

    /**
     * Milliseconds as m:ss, or h:mm:ss from one hour on.
     */
    public String formatTime(int millis) {
        // Example: 3,725,000 ms is 3725 s, shown as 1:02:05. 65,000 ms is shown as 01:05.
        int totalSeconds = millis / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    /**
     * What the controls drive.
     */
    public interface MediaControl {
        void play();

        void pause();

        int getDuration();

        int getPosition();

        void seekTo(int position);

        boolean isPlaying();

        int getBufferPercent();

        boolean isFullScreen();

        void toggleFullScreen();
    }

    private static final class ControllerHandler extends Handler {
        private final MediaController controller;

        ControllerHandler(MediaController controller) {
            this.controller = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE:
                    controller.hide();
                    break;
                case SHOW_PROGRESS:
                    int position = controller.updateProgress();
                    // Once paused or hidden the loop ends; it starts again the next time
                    // showController is called.
                    if (!controller.dragging && controller.showing && controller.videoController != null
                            && controller.videoController.isPlaying()) {
                        // The delay aligns the next refresh with the next whole second. Example:
                        // position 12,300 ms gives a wait of 700 ms.
                        sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (position % 1000));
                    }
                    break;
            }
        }
    }
}
