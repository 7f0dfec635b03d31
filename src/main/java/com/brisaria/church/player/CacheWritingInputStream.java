/*
 * Reads the HTTP source byte by byte, saves the raw, untransformed bytes to the cache file in
 * 1024-byte blocks, and returns each byte through owner.encode.
 */
package com.brisaria.church.player;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class CacheWritingInputStream extends InputStream {

    private AudioStreamPlayer owner;
    private BufferedInputStream source;
    private BufferedOutputStream cacheOut;
    private int mode;

    CacheWritingInputStream(AudioStreamPlayer player, BufferedInputStream inputStream,
                            BufferedOutputStream outputStream, int mode) {
        owner = player;
        source = inputStream;
        cacheOut = outputStream;
        this.mode = mode;
    }

    /**
     * The buffer holds bytes not yet saved; count is the number of reads so far, including the
     * read that ends the stream.
     */
    private int bufferSize = 1024;
    private byte[] buffer = new byte[bufferSize];
    private int count = 0;

    /**
     * Example with fileSize 2500: blocks are written after reads 1024 and 2048, and the read at
     * count 2500 writes the remaining 452 bytes, closes both streams and sets endOfStream.
     */
    public final int read() throws IOException {
        int byt = source.read();
        buffer[count % bufferSize] = (byte) byt;
        if ((count + 1) % bufferSize == 0 && count != owner.fileSize)
            cacheOut.write(buffer);

        if (count == owner.fileSize) {
            cacheOut.write(buffer, 0, count % bufferSize);
            source.close();
            cacheOut.close();
            owner.endOfStream = true;
            Log.i("END_R", "reach end of stream---" + count + "bytes written --- file size=" + owner.fileSize);
        }
        count++;
        if (byt == -1) return -1;
        return owner.encode(byt, mode);
    }
}
