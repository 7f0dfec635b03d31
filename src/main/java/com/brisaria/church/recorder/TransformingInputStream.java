/*
 * Passes each source byte through transformer.mixByte with the fixed mode. Only read() is
 * overridden, so InputStream's default bulk reads call it once per byte.
 */
package com.brisaria.church.recorder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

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
        // On end of stream the source is closed and -1 is returned.
        if (i == -1) {
            source.close();
            return -1;
        }
        int transformed = transformer.mixByte(i,mode);
        return transformed;
    }

}
