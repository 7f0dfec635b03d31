/*
 * Confirm dialog for playback. Confirming sets GlobalState.autoPlay to false, starts playback of
 * the stored view through the VideoController, then dismisses. Cancelling only dismisses.
 */
package com.brisaria.church;

import android.content.Context;
import android.view.View;

import com.brisaria.base.GlobalState;

final class ConfirmDialog extends ConfirmDialog2 {
    private VideoController listener;
    private View view;

    ConfirmDialog(VideoController listener, Context context, String title, String summary, String text, View view) {
        super(context, title, summary, text);
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void onConfirm() {
        GlobalState.autoPlay = false;
        listener.startPlayback(view);
        dismissDialog();
    }

    @Override
    public final void onCancel() {
        dismissDialog();
    }
}
