/*
 * Same per-byte transform as TransformingInputStream: each source byte goes through
 * transformer.mixByte with the fixed mode.
 */
package com.brisaria.church.recorder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

final class TransformingInputStreamAlt extends InputStream {
    private AudioPlayer transformer;
    private BufferedInputStream source;
    private int mode;

    TransformingInputStreamAlt(AudioPlayer transformer, BufferedInputStream source, int mode) {
        this.transformer = transformer;
        this.source = source;
        this.mode = mode;
    }

    @Override
    public final int read() throws IOException {
        int i = source.read();
        // At end of stream the source is closed before -1 is returned.
        if (i == -1) {
            source.close();
            return -1;
        }
        int transformed = transformer.mixByte(i, mode);
        return transformed;
    }
}
