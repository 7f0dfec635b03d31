/*
 * Wraps a buffered stream so each byte read is first passed through the fragment's mixByte for its
 * slot. The end of the stream is passed on as -1 without mixing, after the input is closed.
 */
package com.brisaria.church.recorder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

final class ProcessingInputStream extends InputStream
{
    private BufferedInputStream input;
    private RecordFragment owner;
    private int slot;

    ProcessingInputStream(RecordFragment owner, BufferedInputStream input, int slot)
    {
        this.owner = owner;
        this.input = input;
        this.slot = slot;
    }

    @Override
    public final int read() throws IOException
    {
        //仅读入字节,不写出
        int read = input.read();
        // At end of stream the input is closed and -1 ends the decoder's loop.
        if (read == -1)
        {
            input.close();
            return -1;
        }
        // The caller gets whatever mixByte returns for this byte and slot, not the raw byte.
        return owner.mixByte(read, slot);
    }
}
