/*
 * Posted 3000 ms after a network button click. It cancels the prompt dialog, then toasts whatever
 * toastMessage holds at that moment.
 */
package com.brisaria.church;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
    private NetworkPromptDialog owner;

    ToastRunnable(NetworkPromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.dialog.cancel();
        Toast.makeText(owner.context, owner.toastMessage, Toast.LENGTH_SHORT).show();
    }
}
