/*
 * JNI glue for the app's ChurchLame class over the system LAME library (libmp3lame).
 * Built as libmp3lame.so, the name the app loads with System.loadLibrary("mp3lame").
 *
 * ChurchLame declares four static natives:
 *   void init(int inSampleRate, int numChannels, int outSampleRate, int outBitrateKbps, int quality)
 *   int  encode(short[] left, short[] right, int sampleCount, byte[] mp3buf)
 *   int  flush(byte[] mp3buf)
 *   void close()
 * (its callers pass e.g. init(44100, 2, 44100, 32, 7): 44.1 kHz in and out, 32 kbit/s, quality 7).
 * The names are those of ChurchLame's package, com.brisaria.base.
 */
#include <jni.h>
#include <lame/lame.h>

static lame_global_flags *glf = NULL;

static void lame_init_impl(jint inSampleRate, jint numChannels, jint outSampleRate,
                           jint outBitrate, jint quality) {
    if (glf != NULL) {
        lame_close(glf);
        glf = NULL;
    }
    glf = lame_init();
    lame_set_in_samplerate(glf, inSampleRate);
    lame_set_num_channels(glf, numChannels);
    lame_set_out_samplerate(glf, outSampleRate);
    lame_set_brate(glf, outBitrate);
    lame_set_quality(glf, quality);
    lame_init_params(glf);
}

static jint lame_encode_impl(JNIEnv *env, jshortArray left, jshortArray right,
                             jint samples, jbyteArray mp3buf) {
    if (glf == NULL) {
        return -1;
    }
    jshort *l = (*env)->GetShortArrayElements(env, left, NULL);
    jshort *r = (*env)->GetShortArrayElements(env, right, NULL);
    jsize outSize = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int result = lame_encode_buffer(glf, l, r, samples, (unsigned char *) out, outSize);
    (*env)->ReleaseShortArrayElements(env, left, l, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, right, r, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return result;
}

static jint lame_flush_impl(JNIEnv *env, jbyteArray mp3buf) {
    if (glf == NULL) {
        return -1;
    }
    jsize outSize = (*env)->GetArrayLength(env, mp3buf);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3buf, NULL);
    int result = lame_encode_flush(glf, (unsigned char *) out, outSize);
    (*env)->ReleaseByteArrayElements(env, mp3buf, out, 0);
    return result;
}

static void lame_close_impl(void) {
    if (glf != NULL) {
        lame_close(glf);
        glf = NULL;
    }
}

#define CHURCH_LAME_JNI(PKG)                                                                  \
    JNIEXPORT void JNICALL Java_##PKG##_ChurchLame_init(JNIEnv *env, jclass cls, jint inRate, \
            jint channels, jint outRate, jint bitrate, jint quality) {                        \
        lame_init_impl(inRate, channels, outRate, bitrate, quality);                          \
    }                                                                                         \
    JNIEXPORT jint JNICALL Java_##PKG##_ChurchLame_encode(JNIEnv *env, jclass cls,            \
            jshortArray left, jshortArray right, jint samples, jbyteArray mp3buf) {           \
        return lame_encode_impl(env, left, right, samples, mp3buf);                           \
    }                                                                                         \
    JNIEXPORT jint JNICALL Java_##PKG##_ChurchLame_flush(JNIEnv *env, jclass cls,             \
            jbyteArray mp3buf) {                                                              \
        return lame_flush_impl(env, mp3buf);                                                  \
    }                                                                                         \
    JNIEXPORT void JNICALL Java_##PKG##_ChurchLame_close(JNIEnv *env, jclass cls) {           \
        lame_close_impl();                                                                    \
    }

CHURCH_LAME_JNI(com_brisaria_base)
