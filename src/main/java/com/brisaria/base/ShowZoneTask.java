/*
 * Posted to uiHandler by RecordThread once the mic has started; it shows both amplitude bar rows
 * unless recordFailed has been set.
 */
package com.brisaria.base;

import android.util.Log;
import android.view.View;

final class ShowZoneTask implements Runnable {
    private RecordThread thread;

    ShowZoneTask(RecordThread thread) {
        this.thread = thread;
    }

    public final void run() {
        if (!this.thread.owner.recordFailed) {
            Log.i("recordStatus", "1111111111 \t" + this.thread.owner.recordFailed);
            this.thread.owner.amplitudeLeft.setVisibility(View.VISIBLE);
            this.thread.owner.amplitudeRight.setVisibility(View.VISIBLE);
        }

    }
}
