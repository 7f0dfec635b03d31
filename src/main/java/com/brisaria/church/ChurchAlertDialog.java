/*
 * Wraps an AlertDialog with a fixed title and icon and two buttons whose taps call the subclass's
 * onPositive and onNegative. The dialog is built in the constructor, and show() centers the
 * message text once the dialog is displayed.
 */
package com.brisaria.church;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

public abstract class ChurchAlertDialog {
    private AlertDialog alertDialog;

    public ChurchAlertDialog(Context context, String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("确认提示");
        builder.setIcon(R.drawable.ic_launcher);
        // Each button only calls its hook; callers such as the Wi-Fi prompt call cancel()
        // themselves inside the hook.
        builder.setMessage(message).setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onPositive();
            }
        }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegative();
            }
        });
        alertDialog = builder.create();
    }

    public void cancel() {
        alertDialog.cancel();
    }

    public void show() {
        alertDialog.show();
        // The message view is looked up after show(), when the dialog's content has been created.
        TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
        textView.setGravity(Gravity.CENTER);
    }

    public abstract void onPositive();

    public abstract void onNegative();
}
