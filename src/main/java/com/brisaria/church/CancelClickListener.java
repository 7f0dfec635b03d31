package com.brisaria.church;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private NetworkPromptDialog owner;

    CancelClickListener(NetworkPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Cancels the dialog and the polling timer. The delayed toast is not stopped.
        owner.dialog.cancel();
        owner.timer.cancel();
    }
}
