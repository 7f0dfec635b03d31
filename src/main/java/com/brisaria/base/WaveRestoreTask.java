/*
 * Runs on its own thread after a take: ten times, 50 ms apart, it pushes the resting level 10 into
 * the full wave queue and sends message 11 so the bars settle, then sends message 12 to end the
 * take.
 */
package com.brisaria.base;

final class WaveRestoreTask implements Runnable {
    private VoiceRecorder owner;

    WaveRestoreTask(VoiceRecorder owner) {
        this.owner = owner;
    }

    public final void run() {
        int remaining = 10;
        while (remaining > 0) {
            try {
                Thread.sleep(50L);
                // An interrupted sleep skips the decrement, so that pass pushes a level without
                // counting toward the ten.
                remaining--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.owner.amplitudeQueue.poll();
            this.owner.amplitudeQueue.add(10);
            this.owner.amplitudes = this.owner.amplitudeQueue
                    .toArray(new Integer[10]);
            this.owner.uiHandler.sendEmptyMessage(11);
        }

        if (remaining == 0) {
            try {
                throw new InterruptedException("波形恢复正常");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        this.owner.uiHandler.sendEmptyMessage(12);
    }
}
