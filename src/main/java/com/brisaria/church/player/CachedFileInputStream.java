/*
 * Reads a complete cached or downloaded file byte by byte and returns each byte through
 * owner.encode.
 */
package com.brisaria.church.player;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

final class CachedFileInputStream extends InputStream {

    private AudioStreamPlayer owner;
    private BufferedInputStream source;
    private int mode;

    CachedFileInputStream(AudioStreamPlayer streamPlayer, BufferedInputStream inputStream, int mode) {
        owner = streamPlayer;
        source = inputStream;
        this.mode = mode;
    }

    /**
     * At end of file, or on any exception while reading, it closes the source and sets
     * owner.endOfStream so the decode loop stops; both cases return -1.
     */
    public final int read() throws IOException {
        int n = -1;
        try {
            int byt = source.read();
            if (byt == -1) {
                Log.i("IO", "end of file stream");
                source.close();
                owner.endOfStream = true;
                return -1;
            }
            n = owner.encode(byt, mode);
        } catch (Exception e) {
            Log.e("IO", e.getMessage());
            owner.endOfStream = true;
            source.close();
        }
        return n;
    }

}
