/*
 * Shows a non-cancelable prompt asking the user to turn on WiFi or mobile data, and holds the
 * state its listener classes share. A button click enables that network and posts toastRunnable to
 * close the dialog after 3000 ms; when polling is true it also schedules pollTask on timer every
 * 500 ms. PollTask sends message 0 to handler once a network is available, and PollHandler then
 * stops the timer and calls callback.onNetworkReady, so callback must be set before polling is
 * enabled.
 */
package com.brisaria.church;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public final class NetworkPromptDialog {
    Context context;
    public AlertDialog dialog;
    /**
     * Built with the constructing thread's Looper, so the dialog must be created on a thread that
     * has one.
     */
    public Handler handler = new PollHandler(this);
    public Runnable toastRunnable = new ToastRunnable(this);
    public boolean polling = false;
    public NetworkCallback callback;
    /**
     * Once cancelled, by the Cancel button or by PollHandler, this Timer cannot schedule again;
     * later schedule calls throw IllegalStateException, which the listeners catch.
     */
    Timer timer = new Timer();
    /**
     * One task is shared by both buttons, and a TimerTask can be scheduled only once.
     */
    TimerTask pollTask = new PollTask(this);
    String toastMessage;

    public NetworkPromptDialog(Context context) {
        this.context = context;
    }

    public final void show() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_net_work, null);
        dialogBuilder.setView(layout);
        dialogBuilder.setTitle("网络连接提示");
        dialogBuilder.setIcon(R.drawable.tb_mark);
        // Back presses and outside touches don't dismiss it; it closes through the Cancel button
        // or ToastRunnable.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("取消", new CancelClickListener(this));

        // 开启WiFi
        ImageView anitationView = (ImageView) layout.findViewById(R.id.net_view_wifi_image);
        anitationView.setBackgroundResource(R.drawable.wifi_animation);
        final AnimationDrawable animationWifi = (AnimationDrawable) anitationView.getBackground();

        final ImageButton wifiButton = (ImageButton) layout.findViewById(R.id.net_view_wifi);
        wifiButton.setOnClickListener(new WifiClickListener(this, wifiButton, animationWifi));

        // 开启移动网络
        anitationView = (ImageView) layout.findViewById(R.id.net_view_3g_image);
        anitationView.setBackgroundResource(R.drawable.net_animation);
        final AnimationDrawable animation3G = (AnimationDrawable) anitationView.getBackground();

        final ImageButton g3Button = (ImageButton) layout.findViewById(R.id.net_view_3g);
        g3Button.setOnClickListener(new MobileClickListener(this, g3Button, animation3G));
        dialog = dialogBuilder.create();
        dialog.show();
    }

    public interface NetworkCallback {
        void onNetworkReady();
    }
}
