/*
 * Timer task, scheduled by RecordThread every 50 ms, that turns the shared sample buffer into one
 * loudness level, adds it to the owner's wave queue, updates the elapsed time, sets stop past 59.5
 * seconds and asks uiHandler for message 10.
 */
package com.brisaria.base;

import java.util.TimerTask;

final class AmplitudeTask extends TimerTask {
    private short[] samples;
    private RecordThread thread;

    AmplitudeTask(RecordThread thread, short[] samples) {
        this.thread = thread;
        this.samples = samples;
    }

    public final void run() {
        long sum = 0L;
        for (short sample : this.samples) {
            sum += (long) (sample * sample);
        }

        // 平均能量换算为分贝值
        int level = (int) (Math.log10((double) sum / this.thread.owner.readCount) * 10.0D);
        // The queue is bounded at ten and kept full, so poll must come first or add would throw
        // IllegalStateException.
        this.thread.owner.amplitudeQueue.poll();
        this.thread.owner.amplitudeQueue.add(level);
        this.thread.owner.amplitudes = this.thread.owner.amplitudeQueue
                .toArray(new Integer[10]);
        this.thread.owner.recordMillis = System.currentTimeMillis() - this.thread.startTime;
        if (this.thread.owner.recordMillis > 59500L) {
            this.thread.owner.state.set(VoiceRecorder.RecordState.stop);
        }

        this.thread.owner.uiHandler.sendEmptyMessage(10);
    }
}
