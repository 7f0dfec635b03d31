/*
 * Dialog button listener that ignores the dialog and button it is given and calls the owning
 * ConfirmDialog2's onCancel hook.
 */
package com.brisaria.church;

import android.content.DialogInterface;

final class CancelClickListener2 implements DialogInterface.OnClickListener {

	private ConfirmDialog2 dialog;
	
	CancelClickListener2(ConfirmDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialog.onCancel();
	}

}
