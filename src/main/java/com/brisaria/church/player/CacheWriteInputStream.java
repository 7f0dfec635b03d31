/*
 * Passes each byte of a source stream through the player's transform while copying the raw,
 * untransformed bytes into a cache file in 1024-byte blocks. When the count reaches the player's
 * fileSize it writes the partial last block and closes both streams.
 */
package com.brisaria.church.player;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 对stream中的每一个字节做变换，原始字节写入BufferedOutputStream
 */
final class CacheWriteInputStream extends InputStream {
    private BufferedInputStream stream;
    private BufferedOutputStream cacheStream;
    private int shift;
    private StreamingAudioPlayer player;

    private int bufferSize = 1024;
    private byte[] buffer = new byte[bufferSize];
    private int bufferCount = 0;

    CacheWriteInputStream(StreamingAudioPlayer player, BufferedInputStream stream, BufferedOutputStream cacheStream, int shift) {
        this.player = player;
        this.stream = stream;
        this.cacheStream = cacheStream;
        this.shift = shift;
    }

    @Override
    public final int read() throws IOException {
        int b = stream.read();
        // The byte goes into slot bufferCount mod 1024. With fileSize 2500, slots 1023 and 2047
        // each flush a full block, and the read at count 2500 (the end-of-stream read after the
        // last byte) writes the remaining 452 bytes.
        buffer[bufferCount % bufferSize] = (byte) b;

        if ((bufferCount + 1) % bufferSize == 0 && bufferCount < player.fileSize) {
            cacheStream.write(buffer);
        }
        if (bufferCount == player.fileSize) {
            int left = bufferCount % bufferSize;
            cacheStream.write(buffer, 0, left);
            stream.close();
            cacheStream.close();
            Log.i("END", "reach end of stream---" + bufferCount + "bytes written --- file size=" + player.fileSize);
        }
        bufferCount++;

        if (b == -1) return -1;
        return player.transform(b, shift);
    }

}
