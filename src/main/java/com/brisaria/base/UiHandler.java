/*
 * Applies recorder updates to the views on the Looper of the thread that built the VoiceRecorder.
 * Message 10 updates the live seconds label and both bar rows. Message 11, sent by
 * WaveRestoreTask, redraws the bars only. Message 12 ends a take.
 */
package com.brisaria.base;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class UiHandler extends Handler {
    private VoiceRecorder outer;

    UiHandler(VoiceRecorder owner) {
        this.outer = owner;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                // recordMillis / 1000L is long division, so ceil changes nothing: 1999 ms shows as
                // 1s.
                this.outer.recordLengthLeft.setText(
                        String.valueOf((int) Math.ceil(this.outer.recordMillis / 1000L) + "s"));
                this.outer.refreshLeftBars();
                this.outer.refreshRightBars();
                break;
            case 11:
                this.outer.refreshRightBars();
                this.outer.refreshLeftBars();
                break;
            case 12:
                this.outer.recordLength.setText(String.valueOf((int) Math.ceil(this.outer.recordMillis / 1000L) + "s"));
                this.outer.recorderZone.setVisibility(View.INVISIBLE);
                this.outer.auditionZone.setVisibility(View.VISIBLE);
                outer.recordLengthLeft.setText("");
                outer.amplitudeLeft.setVisibility(View.INVISIBLE);
                outer.amplitudeRight.setVisibility(View.INVISIBLE);
                // Ready is set last, so a new take can only start after the views are switched.
                this.outer.state.set(VoiceRecorder.RecordState.ready);
                Log.i("recordStatus", this.outer.state.get() + "\t 2222222222");
        }

    }
}
