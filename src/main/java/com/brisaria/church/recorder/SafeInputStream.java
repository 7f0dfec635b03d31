/*
 * Feeds each byte through the fragment's mixByte for its slot. Any end of input sets
 * playbackStopped and closes the input, whether it is the end of the stream or an exception from
 * reading or mixing. The end of the stream returns -1 directly. After an exception the call still
 * returns -1, because val keeps its start value.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SafeInputStream extends InputStream
{
    private BufferedInputStream input;
    private RecordFragment owner;
    private int slot;

    SafeInputStream(RecordFragment owner, BufferedInputStream input, int slot)
    {
        this.owner = owner;
        this.input = input;
        this.slot = slot;
    }

    @Override
    public final int read() throws IOException
    {
        // Starting at -1 means a caught exception also reports end of stream to the caller.
        int val = -1;
        try
        {
            //读取字节
            int read = input.read();
            // At end of stream the input is closed, playbackStopped is set and -1 is returned.
            if (read == -1)
            {
                //文件流结束
                Log.i("IO", "end of file stream");
                input.close();
                owner.playbackStopped = true;
                return -1;
            }
            val = owner.mixByte(read, slot);
        }
        catch (Exception e)
        {
            Log.e("IO", e.getMessage());
            // Setting the flag here as well makes a read or mixing error end playback the same way
            // the end of the stream does.
            owner.playbackStopped = true;
            input.close();
        }
        return val;
    }
}
