package com.brisaria.church.recorder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one byte at a time and returns it passed through AudioPlayer.transform with the given
 * mode.
 */
final class TransformingInputStream extends InputStream {
    private AudioPlayer transformer;
    private BufferedInputStream source;
    private int mode;


    TransformingInputStream(AudioPlayer transformer, BufferedInputStream source,int mode) {
        this.transformer = transformer;
        this.source = source;
        this.mode=mode;
    }

    @Override
    public final int read() throws IOException {

        int i = source.read();
        // On end of stream the source is closed, yet -1 still goes to transform, which must accept
        // it.
        if (i == -1) {
            source.close();
        }
        int transformed = transformer.mixByte(i,mode);
        return transformed;
    }

}
