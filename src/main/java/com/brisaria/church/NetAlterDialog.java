/*
 * Shows a non-cancelable dialog that offers to switch on WiFi or mobile data through
 * NetworkToggler, with a frame animation for each choice. A button press turns the network on,
 * starts that choice's animation and posts runnable to run 3 seconds later, which closes the
 * dialog and toasts the text stored in msg. When setListener is true, the press also starts a
 * Timer that checks Util.isNetConnection every 500 ms. On the first positive check, the Timer
 * sends message 0 to handler, which stops the Timer and calls the NetWorkOk callback.
 */
package com.brisaria.church;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class NetAlterDialog {


    /**
     * Text shown by runnable's toast; each button press overwrites it, so the toast shows the last
     * value written before runnable fires.
     */
    String msg;

    public NetAlterDialog(Context context) {
        this.context = context;
    }

    public AlertDialog alertDialog;


    public interface NetWorkOk {
        public void netIsConnection();
    }

    
    public void setNetWorkOk(NetWorkOk net) {
        this.netWorkOk = net;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates this object; handleMessage and runnable run there, and that thread must be the UI
     * thread for the dialog and toast.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent only by timerTask once a connection is seen; polling stops before netWorkOk
                // is called, so setNetWorkOk must have been called whenever setListener is true.
                case 0:
                    timer.cancel();
                    timerTask.cancel();
                    netWorkOk.netIsConnection();
                    break;

            }

        }

        ;
    };

    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Runs 3 seconds after either network button is pressed, whether or not a connection
            // has appeared by then.
            alertDialog.cancel();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * When false, the buttons still switch the network on but never start polling, so netWorkOk is
     * never called.
     */
    public boolean setListener = false;

    public void setSetListener(boolean flag) {
        setListener = flag;
    }


    public NetWorkOk netWorkOk;

    Timer timer;
    /**
     * polling is never reset, so startPolling schedules at most once per instance; this matters
     * because the single timerTask object can be scheduled only once, and a second schedule throws
     * IllegalStateException.
     */
    boolean polling = false;
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only hands the result to handler and
            // leaves the UI alone.
            boolean f = Util.isNetConnection(context);
            if (f) {
                handler.sendEmptyMessage(0);
            }
        }
    };

    private void startPolling() {
        if (polling)
            return;
        polling = true;
        timer = new Timer();
        // Delay 0 checks at once, then every 500 ms until handler cancels the timer.
        timer.schedule(timerTask, 0, 500);
    }

    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater flate = LayoutInflater.from(context);
        View view = flate.inflate(R.layout.net_alter_dialog_layout, null);
        builder.setView(view);
        builder.setTitle("网络连接提示");
        builder.setIcon(R.drawable.icon_network_error);
        // The back key and outside touches do not close it; it closes only through the Cancel
        // button or runnable.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.cancel();
                // timer stays null until polling has started.
                if (timer != null)
                    timer.cancel();

            }
        });

        ImageView iv = (ImageView) view.findViewById(R.id.image);
        iv.setBackgroundResource(R.drawable.icon_animator_phone);
        // The background must be an animation-list drawable or this cast fails; the animation
        // starts only when the button below is pressed.
        final AnimationDrawable animationDrawable1 = (AnimationDrawable) iv.getBackground();

        final ImageButton wifiButton = (ImageButton) view.findViewById(R.id.wifi_button);
        wifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiButton.setBackgroundResource(R.drawable.choose_2);
                NetworkToggler manger = new NetworkToggler(context);
                manger.setWifiEnabled(true);
                msg = "WiFi开启中,请稍等...";
                handler.postDelayed(runnable, 3000);
                animationDrawable1.start();
                if (setListener)
                    startPolling();
            }
        });
        ImageView iv1 = (ImageView) view.findViewById(R.id.image1);
        iv1.setBackgroundResource(R.drawable.icon_animator_network);
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv1.getBackground();

        final ImageButton mobileButton = (ImageButton) view.findViewById(R.id.mobile_button);
        mobileButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                mobileButton.setBackgroundResource(R.drawable.choose_2);
                NetworkToggler manger = new NetworkToggler(context);
                manger.setMobileEnabled(true);
                msg = "移动网络开启中,请稍等...";
                handler.postDelayed(runnable, 3000);
                ;
                animationDrawable.start();
                if (setListener)
                    startPolling();
            }
        });

        alertDialog = builder.create();

        alertDialog.show();
    }

    /**
     * Set once by the constructor and used for the dialog builder, the toast, NetworkToggler and
     * the connection check.
     */
    Context context;
}
