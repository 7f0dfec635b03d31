/*
 * Runnable that creates a loading progress dialog on the player's activity and stores it in the
 * player, where MediaPreparedListener later dismisses it.
 */
package com.brisaria.church;

import android.app.ProgressDialog;

final class LoadingDialogRunnable implements Runnable {

	private MediaPlayerController player;

	LoadingDialogRunnable(MediaPlayerController player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.progressDialog = new ProgressDialog(player.activity);
		player.progressDialog.setMessage("正在加载音频,请稍候....");
		player.progressDialog.show();
	}

}
