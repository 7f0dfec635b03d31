/*
 * Returns each source byte through owner.encode without caching; end of stream passes through as
 * -1, and no flags on the owner change.
 */
package com.brisaria.church.player;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

final class PassThroughInputStream extends InputStream {

    private AudioStreamPlayer owner;
    private BufferedInputStream source;
    private int mode;

    PassThroughInputStream(AudioStreamPlayer player, BufferedInputStream inputStream, int mode) {
        owner = player;
        source = inputStream;
        this.mode = mode;
    }

    public final int read() throws IOException {
        final int b = source.read();
        if (b == -1) return -1;
        return owner.encode(b, mode);
    }
}
