/*
 * Confirmation dialog for the record fragment. Confirming clears the global autoplay flag, calls
 * owner.toggleRecord() and closes the dialog. Cancelling only closes it.
 */
package com.brisaria.church.recorder;

import android.content.Context;

import com.brisaria.base.GlobalState;

final class RetryDialog extends com.brisaria.church.ConfirmDialog2
{
    private RecordFragment owner;

    RetryDialog(RecordFragment owner, Context context, String text1, String text2, String text3)
    {
        super(context, text1, text2, text3);
        this.owner = owner;
    }

    @Override
    public final void onConfirm()
    {
        // The flag is cleared before toggleRecord() runs, so that call already sees autoplay off.
        GlobalState.autoPlay = false;
        owner.toggleRecord();
        dismissDialog();
    }

    @Override
    public final void onCancel()
    {
        dismissDialog();
    }
}
