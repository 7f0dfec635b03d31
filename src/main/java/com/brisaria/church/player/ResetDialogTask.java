/*
 * Confirmation dialog for resetting a RecorderView. Confirming clears GlobalState.autoPlay, resets
 * the view and closes the dialog. Cancelling only closes it.
 */
package com.brisaria.church.player;

import android.content.Context;

import com.brisaria.base.GlobalState;
import com.brisaria.church.ConfirmDialog2;

final class ResetDialogTask extends ConfirmDialog2 {
    private RecorderView view;

    ResetDialogTask(RecorderView view, Context context, String cancelButtonText, String okButtonText, String message) {
        super(context, cancelButtonText, okButtonText, message);
        this.view = view;
    }

    @Override
    public void onConfirm() {
        GlobalState.autoPlay = false;
        view.reset();
        dismissDialog();
    }

    @Override
    public void onCancel() {
        dismissDialog();
    }
}
