/*
 * Worker thread started by AudioRecorder.start2. It reads mono 16-bit microphone samples, encodes
 * them through ChurchLame and appends the MP3 bytes to the owner's path. The loop runs until the
 * owner's recording flag is cleared or a step fails. Afterwards the encoder is flushed, the file
 * is closed, the recorder is released and the flag is cleared. Progress and failures are reported
 * as empty handler messages: 0 start, 1 finished, 2 bad buffer size, 3 file open, 4 start, 5 read,
 * 6 encode or flush, 7 write, 8 close.
 */
package com.brisaria.church.player;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.brisaria.base.ChurchLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 录制音频的线程
 */
final class RecordThread extends Thread {

    private AudioRecorder owner;

    RecordThread(AudioRecorder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {

        // Runs at audio priority so reads keep pace with the microphone.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

        // 16 and 2 match AudioFormat.CHANNEL_IN_MONO and ENCODING_PCM_16BIT. A negative result
        // means the rate or format is not supported.
        int bufferSize = android.media.AudioRecord.getMinBufferSize(
                this.owner.sampleRate, 16, 2);
        if (bufferSize < 0) {
            if(owner.handler != null) {
                owner.handler.sendEmptyMessage(2);
            }
            owner.recording = false;
            return;
        }
        // The internal buffer is made twice the reported minimum to give headroom between reads.
        AudioRecord audioRecord = new android.media.AudioRecord(
                MediaRecorder.AudioSource.MIC, owner.sampleRate, 16, 2, bufferSize << 1);
        // Sized from the sample rate. For example, at 44100 Hz it holds 44100*2*5 = 441000 shorts.
        short[] buffer = new short[(owner.sampleRate << 1) * 5];
        // Follows the usual LAME worst-case rule of 1.25 times the samples plus 7200. With 441000
        // shorts, that is 441000*2*1.25+7200 = 1109700 bytes.
        byte[] mp3buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];
        FileOutputStream output;
        try {
            // Opened in append mode, so an existing file at the path is added to, not replaced.
            output = new FileOutputStream(new File(this.owner.path), true);
        } catch (FileNotFoundException e) {
            audioRecord.release();
            if(owner.handler != null) {
                owner.handler.sendEmptyMessage(3);
            }
            owner.recording = false;
            return;
        }

        ChurchLame.initEncoder(owner.sampleRate, 2, owner.sampleRate, 32);
        // start2() sets recording before this thread starts; stop() clearing it ends the loop after
        // the current read returns.

        try {
            // This return still runs the outer finally, which closes the encoder and clears the
            // recording flag.
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                try {
                    output.close();
                } catch (IOException ignored) {
                }
                if(owner.handler != null) {
                    owner.handler.sendEmptyMessage(4);
                }
                return;
            }

            try {
                if(owner.handler != null) {
                    owner.handler.sendEmptyMessage(0);   //开始录制
                }

                while (this.owner.recording) {
                    // A negative count is an AudioRecord error code, and zero means nothing was
                    // read this pass.
                    int readSize = audioRecord.read(buffer, 0, bufferSize);
                    if (readSize < 0) {
                        if(owner.handler != null) {
                            owner.handler.sendEmptyMessage(5);
                        }
                        break;
                    } else if (readSize != 0) {
                        // The same mono buffer is passed for both channel arguments.
                        int encodedSize = ChurchLame.encode(buffer, buffer, readSize, mp3buffer);
                        if (encodedSize < 0) {
                            if(owner.handler != null) {
                                owner.handler.sendEmptyMessage(6);
                            }
                            break;
                        } else if (encodedSize != 0) {
                            try {
                                output.write(mp3buffer, 0, encodedSize);
                            } catch (IOException e) {
                                if(owner.handler != null) {
                                    owner.handler.sendEmptyMessage(7);
                                }
                                break;
                            }
                        }
                    }
                }

                // Reached after the loop ends either way, so the frames still held by the encoder
                // are written even after a failure.
                int flushResult = ChurchLame.flush(mp3buffer);
                if (flushResult < 0) {
                    if(owner.handler != null) {
                        owner.handler.sendEmptyMessage(6);
                    }
                }

                if (flushResult > 0) {
                    try {
                        output.write(mp3buffer, 0, flushResult);
                    } catch (IOException e) {
                        if(owner.handler != null) {
                            owner.handler.sendEmptyMessage(7);
                        }
                    }
                }

                try {
                    output.close();
                } catch (IOException e) {
                    if(owner.handler != null) {
                        owner.handler.sendEmptyMessage(8);
                    }
                }

            } finally {
                // The recorder is stopped and released even if flushing or closing throws.
                audioRecord.stop();
                audioRecord.release();
            }
        } finally {
            ChurchLame.close();
            // Clearing the flag here lets a later start2 launch a new thread, since start2 only
            // starts one when the flag is false.
            this.owner.recording = false;
        }

        // Not sent on the early returns above, but sent after a loop that ended on a read, encode
        // or write error.
        if(owner.handler != null) {
            owner.handler.sendEmptyMessage(1);
        }
    }
}
