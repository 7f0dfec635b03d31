/*
 * Records 16-bit mono microphone audio at the owner's sample rate, encodes each read through
 * ChurchLame and appends the bytes to the owner's temp mp3 file until state becomes stop or a
 * read, encode or write fails. It shares samples and readCount with the AmplitudeTask it schedules
 * every 50 ms. Most failures send a numbered message to uiHandler, and each exit taken before the
 * read loop returns state to ready. After the loop it flushes the encoder, releases the recorder
 * and timers, sends message 1 and starts WaveRestoreTask, whose final message 12 returns state to
 * ready.
 */
package com.brisaria.base;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.brisaria.base.ChurchLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;

final class RecordThread extends Thread {
    final VoiceRecorder owner;
    final long startTime;

    RecordThread(VoiceRecorder owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    public final void run() {
        // Reset so the label starts from zero; AmplitudeTask then sets it from startTime on every
        // tick.
        owner.recordMillis = 0L;
        final Timer timer = new Timer();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // A negative size means the device rejects these settings.
        int minBufferSize = AudioRecord.getMinBufferSize(owner.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize < 0) {
            if (owner.uiHandler != null) {
                owner.uiHandler.sendEmptyMessage(2);
            }
            // Back to ready so a later press can try again.
            owner.state.set(VoiceRecorder.RecordState.ready);

        } else {
            AudioRecord record;
            try {
                // The buffer is twice the minimum.
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, owner.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                // ready lets a later press retry, and recordFailed keeps the release from setting
                // stop, which would strand state at stop with no thread to clear it.
                owner.state.set(VoiceRecorder.RecordState.ready);
                owner.recordFailed = true;

                try {
                    throw new InterruptedException("无权限中断");
                } catch (InterruptedException interrupted) {
                    Log.i("recordStatus", "aa 00000000000000");
                    interrupted.printStackTrace();
                    return;
                }
            }

            // 44100 * 2 * 5 = 441000 shorts, of which each read fills only the first
            // minBufferSize.
            int sampleCount = owner.sampleRate * 2 * 5;
            short[] samples = new short[sampleCount];
            // 441000 * 2 * 1.25 + 7200 = 1,109,700 bytes of room for each encode and for the final
            // flush.
            int mp3BufferSize = (int) ((double) samples.length * 2.0D * 1.25D + 7200.0D);
            byte[] mp3Buffer = new byte[mp3BufferSize];
            FileOutputStream output;
            try {
                File file = new File(owner.tempPath);
                // Deleted first because the stream opens in append mode; otherwise a new take
                // would be added after the previous one.
                if (file.exists()) {
                    file.delete();
                }

                output = new FileOutputStream(file, true);
            } catch (FileNotFoundException e) {
                if (owner.uiHandler != null) {
                    owner.uiHandler.sendEmptyMessage(3);
                }

                // Nothing is scheduled yet, but a Timer owns a thread from construction, so it is
                // cancelled on this exit too.
                timer.cancel();
                record.release();
                owner.state.set(VoiceRecorder.RecordState.ready);
                return;
            }

            // Set up before recording and closed in the outer finally, which every path from here
            // on passes through.
            ChurchLame.initEncoder(owner.sampleRate, 2, owner.sampleRate, 32);

            try {
                try {
                    record.startRecording();
                } catch (IllegalStateException | NullPointerException e) {
                    if (owner.uiHandler != null) {
                        owner.uiHandler.sendEmptyMessage(4);
                    }
                    try {
                        output.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    owner.recordFailed = true;
                    owner.state.set(VoiceRecorder.RecordState.ready);
                    return;
                }
                // Posted only after startRecording succeeds, so the bars appear once the mic is
                // running.
                owner.uiHandler.post(new ShowZoneTask(this));
                try {
                    if (owner.uiHandler != null) {
                        owner.uiHandler.sendEmptyMessage(0);
                    }

                    // First tick at once, then every 50 ms on the timer's own thread, reading
                    // samples and readCount while this loop writes them.
                    timer.schedule(new AmplitudeTask(this, samples), 0L, 50L);

                    // AmplitudeTask sets stop past 59.5 s even if the button is still held.
                    while (owner.state.get() != VoiceRecorder.RecordState.stop) {
                        Log.i("recordStatus", owner.state.get() + "\t ----- \t record");
                        // minBufferSize shorts is 2 * minBufferSize bytes, the whole AudioRecord
                        // buffer requested above.
                        owner.readCount = record.read(samples, 0, minBufferSize);
                        if (owner.readCount < 0) {
                            if (owner.uiHandler != null) {
                                owner.uiHandler.sendEmptyMessage(5);
                            }
                            break;
                        }

                        if (owner.readCount > 0) {
                            short[] encodeBuf = samples;
                            // A negative result is treated as an encoder error; a positive one is
                            // the byte count written from mp3Buffer.
                            int encoded = ChurchLame.encode(samples, encodeBuf, owner.readCount, mp3Buffer);
                            if (encoded < 0) {
                                if (owner.uiHandler != null) {
                                    owner.uiHandler.sendEmptyMessage(6);
                                }
                                break;
                            }

                            if (encoded != 0) {
                                try {
                                    output.write(mp3Buffer, 0, encoded);
                                } catch (IOException e) {
                                    if (owner.uiHandler != null) {
                                        owner.uiHandler.sendEmptyMessage(7);
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    // Flush runs even after a failed read, encode or write, so frames still held
                    // by the encoder reach the file.
                    int flushed = ChurchLame.flush(mp3Buffer);
                    if (flushed < 0 && owner.uiHandler != null) {
                        owner.uiHandler.sendEmptyMessage(6);
                    }

                    if (flushed != 0) {
                        try {
                            output.write(mp3Buffer, 0, flushed);
                        } catch (IOException e) {
                            if (owner.uiHandler != null) {
                                owner.uiHandler.sendEmptyMessage(7);
                            }
                        }
                    }

                    try {
                        output.close();
                    } catch (IOException e) {
                        if (owner.uiHandler != null) {
                            owner.uiHandler.sendEmptyMessage(8);
                        }
                    }
                } finally {
                    // Runs whether the loop ended normally or threw, so the mic and both timers
                    // are released in either case.
                    record.stop();
                    record.release();
                    owner.tickTask.cancel();
                    timer.cancel();
                }
            } finally {
                ChurchLame.close();
            }

            if (owner.uiHandler != null) {
                owner.uiHandler.sendEmptyMessage(1);
            }

            // A finished recording stays at stop until message 12 returns it to ready, after the
            // wave restore.
            if (owner.state.get() == VoiceRecorder.RecordState.stop) {
                try {
                    Log.i("recordStatus", "InterruptedException 00000000000000");
                    throw new InterruptedException("录音结束");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The restore runs on a separate thread so this one ends now; its message 12 also
            // returns state to ready after a loop that broke on a failure with state still at
            // start.
            Thread wave = new Thread(new WaveRestoreTask(owner));
            wave.start();
        }
    }
}
