/*
 * Confirmation shown when playback is asked for off Wi-Fi. Confirming clears GlobalState.autoPlay
 * so that later plays skip this prompt, then runs the same prepare, focus and start steps as
 * PlayClickListener. Either choice dismisses the dialog.
 */
package com.brisaria.church;

import android.content.Context;
import android.media.AudioManager;

import com.brisaria.base.GlobalState;

final class WifiConfirmDialog extends ConfirmDialog2 {

	private PlayClickListener clickHandler;

	WifiConfirmDialog(PlayClickListener clickHandler, Context context,
			String message, String title, String cancel) {
		super(context, message, title, cancel);
		this.clickHandler = clickHandler;
	}

	@Override
	public final void onConfirm() {
		GlobalState.autoPlay = false;
		if (clickHandler.player.mediaPlayer == null) {
			clickHandler.player.preparePlayer();
		}
		// Start happens only when focus is granted and the player is not already playing.
		if (clickHandler.player.audioManager.requestAudioFocus(clickHandler.player,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
				&& !clickHandler.player.mediaPlayer.isPlaying()) {
			clickHandler.player.start();
		}
		dismissDialog();
	}

	@Override
	public final void onCancel() {
		dismissDialog();
	}

}
