/*
 * Stand-in for the SDK's native SBC codec libjni-sbc (com.solvifen.swiss.sdk.codec.CodecSbc):
 * hands the work on to Debian's libsbc. One encoder and one decoder, both set up by SbcInit;
 * the encoder writes 44.1 kHz, 8 subbands, 16 blocks, bitpool 32 (libsbc's defaults), mono or
 * joint stereo after the channel count; the decoder takes its settings from each frame header.
 */
#include <jni.h>
#include <sbc/sbc.h>

static sbc_t encoder;
static sbc_t decoder;
static int ready = 0;

static void finish(void)
{
    if (ready) {
        sbc_finish(&encoder);
        sbc_finish(&decoder);
        ready = 0;
    }
}

JNIEXPORT void JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecSbc_SbcInit(JNIEnv *env, jclass cls, jint channelCount)
{
    finish();
    sbc_init(&encoder, 0);
    sbc_init(&decoder, 0);
    encoder.mode = channelCount == 1 ? SBC_MODE_MONO : SBC_MODE_JOINT_STEREO;
    ready = 1;
}

JNIEXPORT void JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecSbc_SbcExit(JNIEnv *env, jclass cls)
{
    finish();
}

/* Runs whole frames through libsbc until the input or the output runs out; returns the bytes written. */
static jint run(JNIEnv *env, jbyteArray in, jint len, jbyteArray out, int encode)
{
    if (!ready || in == NULL || out == NULL)
        return -1;
    jint inCap = (*env)->GetArrayLength(env, in);
    jint outCap = (*env)->GetArrayLength(env, out);
    if (len > inCap)
        len = inCap;
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    size_t pos = 0, outPos = 0;
    while (pos < (size_t) len && outPos < (size_t) outCap) {
        ssize_t used;
        if (encode) {
            ssize_t written = 0;
            used = sbc_encode(&encoder, src + pos, len - pos, dst + outPos, outCap - outPos, &written);
            if (used <= 0 || written <= 0)
                break;
            outPos += written;
        } else {
            size_t written = 0;
            used = sbc_decode(&decoder, src + pos, len - pos, dst + outPos, outCap - outPos, &written);
            if (used <= 0)
                break;
            outPos += written;
        }
        pos += used;
    }
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return (jint) outPos;
}

JNIEXPORT jint JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecSbc_SbcEncode(JNIEnv *env, jclass cls, jbyteArray in, jint len, jbyteArray out)
{
    return run(env, in, len, out, 1);
}

JNIEXPORT jint JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecSbc_SbcDecode(JNIEnv *env, jclass cls, jbyteArray in, jint len, jbyteArray out)
{
    return run(env, in, len, out, 0);
}
