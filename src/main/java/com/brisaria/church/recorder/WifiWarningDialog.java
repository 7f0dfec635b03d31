/*
 * Confirm dialog shown before playing over mobile data. Confirming clears GlobalState.autoPlay, so
 * the warning is not shown again, and then plays from the start; cancelling only closes it.
 */
package com.brisaria.church.recorder;

import android.content.Context;

import com.brisaria.base.GlobalState;
import com.brisaria.church.ConfirmDialog2;

final class WifiWarningDialog extends ConfirmDialog2 {
    private AudioPlayer player;

    WifiWarningDialog(final AudioPlayer audioPlayer, final Context context, final String message, final String positive, final String negative) {
        super(context, message, positive, negative);
        this.player = audioPlayer;
    }

    @Override
    public final void onConfirm() {
        GlobalState.autoPlay = false;
        player.playFromStart();
        dismissDialog();
    }

    @Override
    public final void onCancel() {
        dismissDialog();
    }
}
