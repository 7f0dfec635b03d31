/*
 * Handles the play button. With no network it shows a prompt, and on Wi-Fi it prepares and starts
 * the player. Off Wi-Fi it asks for confirmation through WifiConfirmDialog while
 * GlobalState.autoPlay is set, and otherwise plays at once.
 */
package com.brisaria.church;

import android.media.AudioManager;
import android.view.View;

import com.brisaria.base.GlobalState;

final class PlayClickListener implements View.OnClickListener {

	final MediaPlayerController player;

	PlayClickListener(MediaPlayerController player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		if (AppUtils.isNetworkAvailable(player.activity)) {
			if (AppUtils.isWifiConnected(player.activity)) {
				if (player.mediaPlayer == null) {
					player.preparePlayer();
				}
				// Playback starts only when audio focus is granted, with the player as focus
				// listener. isPlaying is checked only after that, and the player is created first
				// so the check has an object to use.
				if (player.audioManager.requestAudioFocus(player,
						AudioManager.STREAM_MUSIC,
						AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
						&& !player.mediaPlayer.isPlaying()) {
					player.start();
				}
			} else {
				// WifiConfirmDialog clears this flag on confirm, so later clicks off Wi-Fi skip
				// the prompt.
				if (GlobalState.autoPlay) {
					new WifiConfirmDialog(this, player.activity, "您当前未连接wifi，确定要继续？",
							"继续", "取消").showDialog();
				} else {
					if (player.mediaPlayer == null) {
						player.preparePlayer();
					}
					if (player.audioManager.requestAudioFocus(player,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
							&& !player.mediaPlayer.isPlaying()) {
						player.start();
					}
				}
			}
		} else {
			new NetworkPromptDialog(player.activity).show();
		}
	}

}
