/*
 * Base for two-button confirmation prompts. The constructor builds one AlertDialog and wires its
 * positive button to onConfirm and its negative button to onCancel, which subclasses implement.
 */
package com.brisaria.church;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public abstract class ConfirmDialog2 {

	private AlertDialog dialog;

	public ConfirmDialog2(Context context, String message, String title,
			String cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("确认提示");
		builder.setIcon(R.drawable.tb_mark);
		// The title argument labels the positive button, and the heading stays the fixed string
		// set above.
		builder.setMessage(message).setPositiveButton(title,
				new ConfirmClickListener(this)).setNegativeButton(cancel,
				new CancelClickListener2(this));
		dialog = builder.create();
	}

	public final void showDialog() {
		// The message view can only be looked up after show, so the centring must come after it.
		dialog.show();
		((TextView) dialog.findViewById(android.R.id.message))
				.setGravity(Gravity.CENTER);
	}

	public final void dismissDialog() {
		dialog.cancel();
	}

	public abstract void onConfirm();

	public abstract void onCancel();

}
