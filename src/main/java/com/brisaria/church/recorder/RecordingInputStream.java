/*
 * Reads a recording while copying its raw bytes to an output stream in 1024-byte blocks. It
 * returns each byte mixed through mixByte for its slot. When the read index reaches the fragment's
 * stepCount, the last partial block is written, both streams are closed and playbackStopped is
 * set.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 录音文件处理流
 */
final class RecordingInputStream extends InputStream
{
    private BufferedInputStream input;
    private BufferedOutputStream output;
    private RecordFragment owner;
    private int slot;
    private byte[] buffer;

    /**
     * Zero-based index of the byte being read. It equals owner.stepCount on exactly one call, and
     * that call writes the tail.
     */
    private int count = 0;
    private int bufferSize = 1024;

    RecordingInputStream(RecordFragment owner, BufferedInputStream input,
                         BufferedOutputStream output, int slot)
    {
        this.owner = owner;
        this.input = input;
        this.output = output;
        this.slot = slot;
        buffer = new byte[bufferSize];
    }

    @Override
    public final int read() throws IOException
    {
        int val = input.read();
        //读取字节的同时按块写入输出流
        buffer[count % bufferSize] = (byte) val;
        // A block is flushed when the byte just stored fills slot 1023, unless that byte's index
        // is stepCount. The output then totals exactly stepCount bytes: 2500 gives two blocks of
        // 1024 plus 452.
        if ((count + 1) % bufferSize == 0 && count != owner.stepCount)
        {
            output.write(buffer);
        }
        // Once count reaches owner.stepCount, the partial block [0, count % 1024) is written, both
        // streams are closed and playbackStopped is set; e.g. count 2500 writes 452 bytes.
        if (count == owner.stepCount)
        {
            //处理文件尾部
            output.write(buffer, 0, count % bufferSize);
            //标志已到达文件流的尾部,关闭IO流
            input.close();
            output.close();
            owner.playbackStopped = true;
            Log.i("END_R", "reach end of stream---" + count + "bytes written --- file size=" + owner
                    .stepCount);
        }
        // count advances on every call, including one that returns -1.
        count++;
        if (val == -1) return -1;
        return owner.mixByte(val, slot);
    }
}
