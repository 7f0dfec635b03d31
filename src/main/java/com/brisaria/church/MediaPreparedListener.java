/*
 * When the media player finishes preparing, closes any loading dialog the player holds and then
 * starts playback.
 */
package com.brisaria.church;

import android.media.MediaPlayer;

final class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

	private MediaPlayerController player;

	MediaPreparedListener(MediaPlayerController player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		// The dialog may never have been created, so it is checked before dismissing.
		if (player.progressDialog != null) {
			player.progressDialog.dismiss();
		}
		player.mediaPlayer.start();
	}

}
