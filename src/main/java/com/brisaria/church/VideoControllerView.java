/*
 * Adapts a MediaPlayerControl to the MediaControl callbacks of a single MediaController built in
 * the constructor, so the controller's buttons and seek bar act on that player. Every public
 * method forwards to that controller, and pause and seek are first checked against the player's
 * can* answers.
 */
package com.brisaria.church;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The video controls of the older player (BaseTutorialVideo): the same controls as
 * MediaController, driven through the MediaPlayerControl that player implements.
 */
public final class VideoControllerView {

    private final MediaController controller;

    public VideoControllerView(Activity activity) {
        controller = new MediaController(activity);
    }

    /**
     * The anonymous MediaControl keeps a reference to this player, and each callback reads the
     * player's live state when it is called.
     */
    public void setMediaPlayer(final MediaPlayerControl player) {
        controller.setMediaControl(new MediaController.MediaControl() {
            @Override
            public void play() {
                player.start();
            }

            @Override
            public void pause() {
                // A pause request on a player that cannot pause is ignored rather than forwarded.
                if (player.canPause()) {
                    player.pause();
                }
            }

            @Override
            public int getDuration() {
                return player.getDuration();
            }

            @Override
            public int getPosition() {
                return player.getCurrentPosition();
            }

            @Override
            public void seekTo(int position) {
                // The direction decides which permission applies. With the player at 5000 ms,
                // seekTo(2000) needs canSeekBackward, while seekTo(8000) or seekTo(5000) needs
                // canSeekForward. A refused seek does nothing.
                int current = player.getCurrentPosition();
                if ((position < current && player.canSeekBackward())
                        || (position >= current && player.canSeekForward())) {
                    player.seekTo(position);
                }
            }

            @Override
            public boolean isPlaying() {
                return player.isPlaying();
            }

            @Override
            public int getBufferPercent() {
                return player.getBufferPercentage();
            }

            @Override
            public boolean isFullScreen() {
                return player.isFullScreen();
            }

            @Override
            public void toggleFullScreen() {
                player.toggleFullScreen();
            }
        });
    }

    public void setAnchorView(FrameLayout view) {
        controller.setAnchorView(view);
    }

    public void show() {
        controller.show();
    }

    /**
     * These are the calls the controls make on a player. The three can* checks gate pause and
     * seeking in the adapter above.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        int getBufferPercentage();

        boolean canPause();

        boolean canSeekBackward();

        boolean canSeekForward();

        boolean isFullScreen();

        void toggleFullScreen();
    }
}
