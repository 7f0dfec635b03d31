/*
 * Dialog button listener that sends any press to the owning ConfirmDialog2's onConfirm hook and
 * ignores the arguments it receives.
 */
package com.brisaria.church;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {

	private ConfirmDialog2 dialog;
	
	ConfirmClickListener(ConfirmDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.onConfirm();
	}

}
