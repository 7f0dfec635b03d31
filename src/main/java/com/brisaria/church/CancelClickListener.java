package com.brisaria.church;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    private NetworkPromptDialog owner;

    CancelClickListener(NetworkPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only cancels the dialog. The delayed toast and any polling timer are not stopped.
        owner.dialog.cancel();
    }
}
