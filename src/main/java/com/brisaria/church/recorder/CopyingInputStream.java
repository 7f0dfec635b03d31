/*
 * Reads the source one byte at a time and returns each byte after transformer.mixByte with the
 * fixed mode. It also copies the raw bytes into sink through a 1024-byte ring buffer;
 * transformer.stepCount is the count at which copying ends and both streams are closed.
 */
package com.brisaria.church.recorder;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class CopyingInputStream extends InputStream {
    private AudioPlayer transformer;
    private BufferedInputStream source;
    private BufferedOutputStream sink;
    private int bufferSize=1024;
    private byte[] buffer=new byte[bufferSize];
    private int count=0;
    private int mode;


    CopyingInputStream(AudioPlayer transformer, BufferedInputStream source, BufferedOutputStream sink,int mode) {
        this.transformer = transformer;
        this.source = source;
        this.sink = sink;
        this.mode = mode;
    }

    @Override
    public final int read() throws IOException {

        int i = source.read();
        buffer[count%bufferSize]= (byte) i;
        // Full buffers are flushed at counts 1023, 2047 and so on. At count == stepCount only the
        // partial buffer is written: with stepCount 2500 that is 452 bytes, counts 2048 to 2499.
        if((count+1)%bufferSize ==0 && count!=transformer.stepCount)
        {
            sink.write(buffer);
        }
        if(count==transformer.stepCount)
        {
            sink.write(buffer,0,count%bufferSize);
            source.close();
            sink.close();
            Log.i("END", "reach end of stream---"+count+"bytes written --- file size="+transformer.stepCount);
        }
        count++;
        if (i == -1) return -1;
        int transformed = transformer.mixByte(i, mode);
        return transformed;
    }

}
