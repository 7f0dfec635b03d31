/*
 * Turns the record button into press-and-hold: a press while state is ready starts a RecordThread,
 * and a release or cancel asks it to stop. On API 23 and above, a press without RECORD_AUDIO
 * permission marks recordFailed and asks PermissionHelper for the permission instead of recording.
 * The listener returns true for every event, so the button keeps receiving the later up or cancel
 * events.
 */
package com.brisaria.base;

import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

final class RecordTouchListener implements View.OnTouchListener {
    private VoiceRecorder outer;

    RecordTouchListener(VoiceRecorder owner) {
        this.outer = owner;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.i("recordStatus", this.outer.state.get() + "\t ==========");
                if (this.outer.state.get() == VoiceRecorder.RecordState.ready) {
                    Log.i("recordStatus", this.outer.state.get() + "\t =----　\t start");
                    if (Build.VERSION.SDK_INT >= 23) {
                        boolean granted = ContextCompat.checkSelfPermission(this.outer.context,
                                "android.permission.RECORD_AUDIO") == 0;
                        if (!granted) {
                            this.outer.recordFailed = true;
                            PermissionHelper.instance.requestPermission(this.outer.context,
                                    new String[]{"android.permission.RECORD_AUDIO"}, 11, "录音");
                        } else {
                            this.outer.recordFailed = false;
                            // State moves to start before the thread exists, so a second press is
                            // ignored and the thread's loop sees start.
                            this.outer.state.set(VoiceRecorder.RecordState.start);
                            long startTime = System.currentTimeMillis();
                            (new RecordThread(this.outer, startTime)).start();
                        }
                    } else {
                        this.outer.recordFailed = false;
                        this.outer.state.set(VoiceRecorder.RecordState.start);
                        long startTime = System.currentTimeMillis();
                        (new RecordThread(this.outer, startTime)).start();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Skipped when no take started: setting stop from ready would leave no
                // RecordThread to send message 12, state would stay at stop and later presses
                // would be ignored.
                if (!this.outer.recordFailed && this.outer.state.get() != VoiceRecorder.RecordState.ready) {
                    this.outer.state.set(VoiceRecorder.RecordState.stop);
                }

                Log.i("recordStatus", this.outer.state.get() + "\t 11111111");
        }

        return true;
    }
}
