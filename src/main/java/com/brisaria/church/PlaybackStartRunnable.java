/*
 * Runnable that asks the player to refresh its progress unless the player's stopping flag is set.
 */
package com.brisaria.church;

final class PlaybackStartRunnable implements Runnable {
	
	private MediaPlayerController player;
	
	PlaybackStartRunnable(MediaPlayerController player) {
		this.player = player;
	}

	@Override
	public final void run() {
		if (!player.stopping) {
			player.updateProgress();
		}
	}

}
