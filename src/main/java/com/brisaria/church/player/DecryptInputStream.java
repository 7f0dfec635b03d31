/*
 * Wraps a buffered stream so that each byte read comes back through the player's transform with a
 * fixed shift, and closes the source once it reports end of stream.
 */
package com.brisaria.church.player;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* 对stream中的每一个字节做变换
*/
final class DecryptInputStream extends InputStream {
    private BufferedInputStream stream;
    private int shift;
    private StreamingAudioPlayer player;

    DecryptInputStream(StreamingAudioPlayer player, BufferedInputStream stream, int shift) {
        this.player = player;
        this.stream = stream;
        this.shift = shift;
    }

    @Override
    public final int read() throws IOException {
        int b = stream.read();
        // -1 is returned before the transform, so end of stream is never turned into a data byte.
        if (b == -1) {
            stream.close();
            return -1;
        }
        return player.transform(b, shift);
    }
}
