package com.brisaria.base;

/**
 * Static bindings to a native library. That library must already be loaded before any call, or the
 * call throws UnsatisfiedLinkError.
 */
public class ChurchLame {

    /**
     * Native functions
     */
    // 初始化
    public static native void init(int sampleRate, int numChannels, int bitRate, int quality, int mode);

    // Encode
    public static native int encode(short[] lSamples, short[] rSaples, int sampleCnt, byte[] buf);

    // Flush
    public static native int flush(byte[] buf);

    // 关闭
    public static native void close();

    // 固定双声道、quality 32、mode 7；numChannels 与 quality 参数不使用
    public static void initEncoder(int sampleRate, int numChannels, int bitRate, int quality) {
        init(sampleRate, 2, bitRate, 32, 7);
    }
}
