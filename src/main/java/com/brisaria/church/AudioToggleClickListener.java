/*
 * Click listener that passes every view click to the shared player's pausePlayback with true.
 */
package com.brisaria.church;

import android.view.View;

final class AudioToggleClickListener implements View.OnClickListener {

	private MediaPlayerController player;

	AudioToggleClickListener(MediaPlayerController player) {
		this.player = player;
	}

	@Override
	public final void onClick(View v) {
		player.pausePlayback(true);
	}

}
