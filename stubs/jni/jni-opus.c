/*
 * Stand-in for the SDK's native CELT codec libjni-opus (com.solvifen.swiss.sdk.codec.CodecOpus):
 * hands the work on to Debian's libopus (CELT is Opus's music layer). What it cannot do: libopus
 * runs only at 8, 12, 16, 24 or 48 kHz, so any other rate (the SDK asks for 44100) runs at 48 kHz;
 * the encoder takes one packet a call, of 2.5 to 60 ms of 16-bit interleaved PCM.
 */
#include <jni.h>
#include <opus/opus.h>

static OpusEncoder *encoder = NULL;
static OpusDecoder *decoder = NULL;
static int encoderChannels = 2;
static int decoderChannels = 2;

static int opusRate(int fs)
{
    switch (fs) {
    case 8000: case 12000: case 16000: case 24000: case 48000:
        return fs;
    }
    return 48000;
}

JNIEXPORT jint JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecOpus_initEncode(JNIEnv *env, jclass cls, jint fs, jint channels, jint bitrate, jint complexity, jint frameSize)
{
    int err;
    if (encoder != NULL)
        opus_encoder_destroy(encoder);
    encoderChannels = channels == 1 ? 1 : 2;
    encoder = opus_encoder_create(opusRate(fs), encoderChannels, OPUS_APPLICATION_AUDIO, &err);
    if (encoder == NULL)
        return err;
    if (bitrate > 0)
        opus_encoder_ctl(encoder, OPUS_SET_BITRATE(bitrate));
    if (complexity >= 0 && complexity <= 10)
        opus_encoder_ctl(encoder, OPUS_SET_COMPLEXITY(complexity));
    return OPUS_OK;
}

JNIEXPORT jint JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecOpus_initDecode(JNIEnv *env, jclass cls, jint fs, jint channels, jint unused)
{
    int err;
    if (decoder != NULL)
        opus_decoder_destroy(decoder);
    decoderChannels = channels == 1 ? 1 : 2;
    decoder = opus_decoder_create(opusRate(fs), decoderChannels, &err);
    return decoder == NULL ? err : OPUS_OK;
}

JNIEXPORT jint JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecOpus_encode(JNIEnv *env, jclass cls, jbyteArray in, jint len, jbyteArray out)
{
    if (encoder == NULL || in == NULL || out == NULL)
        return -1;
    jint outCap = (*env)->GetArrayLength(env, out);
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    int n = opus_encode(encoder, (const opus_int16 *) src, len / (2 * encoderChannels), (unsigned char *) dst, outCap);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return n;
}

JNIEXPORT jint JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecOpus_decode(JNIEnv *env, jclass cls, jbyteArray in, jint inlen, jbyteArray out)
{
    if (decoder == NULL || in == NULL || out == NULL)
        return -1;
    jint outCap = (*env)->GetArrayLength(env, out);
    jbyte *src = (*env)->GetByteArrayElements(env, in, NULL);
    jbyte *dst = (*env)->GetByteArrayElements(env, out, NULL);
    int n = opus_decode(decoder, (const unsigned char *) src, inlen, (opus_int16 *) dst, outCap / (2 * decoderChannels), 0);
    (*env)->ReleaseByteArrayElements(env, in, src, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, dst, 0);
    return n < 0 ? n : n * 2 * decoderChannels;
}

JNIEXPORT void JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecOpus_closeEncode(JNIEnv *env, jclass cls)
{
    if (encoder != NULL)
        opus_encoder_destroy(encoder);
    encoder = NULL;
}

JNIEXPORT void JNICALL
Java_com_solvifen_swiss_sdk_codec_CodecOpus_closeDecode(JNIEnv *env, jclass cls)
{
    if (decoder != NULL)
        opus_decoder_destroy(decoder);
    decoder = NULL;
}
