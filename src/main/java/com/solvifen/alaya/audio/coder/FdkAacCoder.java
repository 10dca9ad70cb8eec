/*
 * Wraps one MediaCodec AAC-LC encoder and one decoder, each with its own lifecycle. initAACEncoder
 * checks the format, sizes the caller's buffers through AacCoderParam and starts the encoder.
 * encoder() feeds PCM and drains finished frames, putting before each an ADTS header built from
 * the stored rate index and channel count, and encoderEnd() flushes with an end-of-stream buffer
 * before encoderExit() releases the codec. initAACDecoder only arms the decoder; the first ADTS
 * frame passed to decoder() supplies the rate and channels that configure it. Both paths keep
 * their own timestamp counters but share one BufferInfo, which each output dequeue overwrites.
 */
package com.solvifen.alaya.audio.coder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.solvifen.alaya.audio.coder.param.AacCoderParam;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * AAC-LC coder on android.media.MediaCodec. The encoder turns 16-bit PCM into ADTS frames (7-byte
 * header, then one raw AAC frame) as the .aac files hold them; the decoder turns ADTS frames back
 * into 16-bit PCM. init returns > 0 on success; encoder and decoder return the bytes written to
 * out (0 while the codec still holds its first frames) or < 0 on error.
 */
public class FdkAacCoder {
    private static final String MIME = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Listed in ADTS sampling-frequency-index order, so a rate's position is the 4-bit index
     * written into and read from headers; for example, 44100 sits at index 4.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};
    /**
     * PCM sample frames per AAC-LC frame; it sizes the encoder's input and steps the decoder's
     * timestamps.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final int ADTS_HEADER_LEN = 7;
    private static final long TIMEOUT_US = 10000;

    private MediaCodec encoder;
    /**
     * Set together with the next two fields only after the encoder has started; the index and
     * channel count go into every header, and the rate turns sample counts into timestamps.
     */
    private int encoderRateIndex;
    private int encoderChannels;
    private int encoderSampleRate;
    /**
     * PCM sample frames queued so far (bytes / (2 * channels)), reset by initAACEncoder; it gives
     * the next buffer's timestamp in microseconds.
     */
    private long encodedSamples;

    private MediaCodec decoder;
    /**
     * True from initAACDecoder until decoderExit; while it is set, decoder() creates the codec
     * lazily.
     */
    private boolean decoderWanted;
    /**
     * ADTS frames queued since the decoder was created; each one moves the timestamp on by 1024
     * samples.
     */
    private long decodedFrames;

    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    /**
     * Arguments in the order that the one caller (WriteFileAAC through CoderAAC) passes them.
     */
    public int initAACEncoder(int bitRate, int channels, int sampleRate, int bitsPerSample, AacCoderParam param) {
        int rateIndex = rateIndex(sampleRate);
        // ADTS has 3 bits for the channel configuration, hence 1 to 7 channels; only 16-bit PCM is
        // taken, because sample counts assume 2 bytes a sample.
        if (rateIndex < 0 || channels < 1 || channels > 7 || bitsPerSample != 16 || param == null) {
            return -1;
        }
        // Releases any earlier encoder so that a second init does not leave a codec running.
        encoderExit();
        // One full frame of 16-bit PCM, so stereo needs 1024 * 2 * 2 = 4096 bytes, with twice that
        // (8192) as room for output.
        param.maxInputByteLen = SAMPLES_PER_FRAME * channels * 2;
        param.maxOutputByteLen = param.maxInputByteLen * 2;
        MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channels);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, param.maxInputByteLen);
        try {
            encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
        } catch (Exception e) {
            // Releases a codec that was created before configure or start threw; encoder stays
            // null, so encoder() then returns -1.
            encoderExit();
            return -1;
        }
        encoderRateIndex = rateIndex;
        encoderChannels = channels;
        encoderSampleRate = sampleRate;
        encodedSamples = 0;
        return 1;
    }

    public int encoder(byte[] in, int inLen, byte[] out, int outLen) {
        if (encoder == null) {
            return -1;
        }
        try {
            int offset = 0;
            // Input is spread over as many codec input buffers as it needs, and a buffer smaller
            // than the rest takes only what fits.
            while (offset < inLen) {
                int index = encoder.dequeueInputBuffer(TIMEOUT_US);
                if (index < 0) {
                    return -1;
                }
                ByteBuffer buffer = encoder.getInputBuffer(index);
                ((Buffer) buffer).clear();
                int len = Math.min(buffer.remaining(), inLen - offset);
                buffer.put(in, offset, len);
                // The timestamp comes from the samples queued before this chunk, and the long
                // factor keeps the product from overflowing; 1024 samples at 44100 Hz give 23219
                // us.
                encoder.queueInputBuffer(index, 0, len, encodedSamples * 1000000L / encoderSampleRate, 0);
                encodedSamples += len / (2 * encoderChannels);
                offset += len;
            }
            // No wait here: only frames that are already finished come back, which is why the
            // first calls can return 0.
            return drainEncoder(out, outLen, 0);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Ends the stream: the frames the codec still holds go to out, as encoder() gives them.
     */
    public int encoderEnd(byte[] out, int outLen) {
        if (encoder == null) {
            return -1;
        }
        try {
            // An empty buffer with the end-of-stream flag makes the codec emit the frames it is
            // still holding.
            int index = encoder.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return -1;
            }
            encoder.queueInputBuffer(index, 0, 0, encodedSamples * 1000000L / encoderSampleRate,
                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // Waits up to 10 ms for each frame, since held frames may not be ready yet.
            return drainEncoder(out, outLen, TIMEOUT_US);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Takes encoded frames while one more of the largest AAC-LC size (768 bytes a channel) fits,
     * waiting up to timeoutUs for each, and stops after the end of the stream.
     */
    private int drainEncoder(byte[] out, int outLen, long timeoutUs) {
        int written = 0;
        // Room check for a worst-case frame, so no frame is ever cut off: stereo needs 7 + 1536 =
        // 1543 bytes, and a smaller out gives 0.
        while (outLen - written >= ADTS_HEADER_LEN + 768 * encoderChannels) {
            int index = encoder.dequeueOutputBuffer(info, timeoutUs);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            }
            // Other negative results (format or buffer changes) carry no data, so the loop asks
            // again.
            if (index < 0) {
                continue;
            }
            // Codec-config buffers hold stream setup that the ADTS header already carries, so they
            // are not written; empty buffers, such as the end-of-stream one, are skipped as well.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                ByteBuffer buffer = encoder.getOutputBuffer(index);
                ((Buffer) buffer).position(info.offset);
                // The ADTS length counts the header, so a 100-byte AAC frame is written as 107.
                writeAdtsHeader(out, written, ADTS_HEADER_LEN + info.size);
                buffer.get(out, written + ADTS_HEADER_LEN, info.size);
                written += ADTS_HEADER_LEN + info.size;
            }
            encoder.releaseOutputBuffer(index, false);
            if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
        return written;
    }

    /**
     * ADTS header without CRC: sync word, MPEG-4, AAC-LC, sampling index, channels, frame length.
     */
    private void writeAdtsHeader(byte[] out, int pos, int frameLen) {
        out[pos] = (byte) 0xFF;
        // Low sync nibble, MPEG-4, layer 0, and protection absent, so no CRC follows.
        out[pos + 1] = (byte) 0xF1;
        // Profile field 1 is AAC-LC (object type minus one), then the 4-bit rate index and the top
        // channel bit; 44100 Hz stereo gives 0x40 | 0x10 | 0 = 0x50.
        out[pos + 2] = (byte) ((1 << 6) | (encoderRateIndex << 2) | (encoderChannels >> 2));
        // Low two channel bits, then the top 2 bits of the 13-bit frame length; stereo with length
        // 107 gives 0x80.
        out[pos + 3] = (byte) (((encoderChannels & 3) << 6) | (frameLen >> 11));
        // Length bits 10 to 3: 107 >> 3 = 13 = 0x0D.
        out[pos + 4] = (byte) ((frameLen >> 3) & 0xFF);
        // Low 3 length bits (107 & 7 = 3, so 0x60), then the top 5 bits of an all-ones buffer
        // fullness, which gives 0x7F.
        out[pos + 5] = (byte) (((frameLen & 7) << 5) | 0x1F);
        // Rest of the buffer fullness, then 0, meaning one raw frame in this ADTS frame.
        out[pos + 6] = (byte) 0xFC;
    }

    public void encoderExit() {
        // Does nothing when no encoder exists, so init can call it first.
        if (encoder != null) {
            try {
                // stop throws if the codec never started, for example when configure failed;
                // release must still run.
                encoder.stop();
            } catch (Exception ignored) {
            }
            encoder.release();
            encoder = null;
        }
    }

    /**
     * The decoder is configured from the first ADTS header it is given.
     */
    public int initAACDecoder() {
        // Drops any running decoder so that the next frame's header configures a new one.
        decoderExit();
        decoderWanted = true;
        return 1;
    }

    /**
     * in starts with one ADTS frame; out receives the PCM the codec has ready.
     */
    public int decoder(byte[] in, int inLen, byte[] out, int outLen) {
        // Needs a whole header and the 12-bit sync word 0xFFF.
        if (!decoderWanted || inLen < ADTS_HEADER_LEN
                || (in[0] & 0xFF) != 0xFF || (in[1] & 0xF0) != 0xF0) {
            return -1;
        }
        // The 13-bit frame length includes the header; bytes 0x80 0x0D 0x7F give 0 + 104 + 3 =
        // 107.
        int frameLen = (in[3] & 0x03) << 11 | (in[4] & 0xFF) << 3 | (in[5] & 0xE0) >> 5;
        int rateIndex = (in[2] & 0x3C) >> 2;
        int channels = ((in[2] & 0x1) << 2) | ((in[3] & 0xC0) >> 6);
        // Indices 13 to 15 have no rate in the table, and the frame must lie wholly within in.
        if (frameLen < ADTS_HEADER_LEN || frameLen > inLen || rateIndex >= SAMPLE_RATES.length) {
            return -1;
        }
        try {
            // Only the frame that creates the decoder sets its rate and channels.
            if (decoder == null) {
                // ADTS stores the object type minus one, so profile 1 gives AAC-LC, type 2.
                int objectType = ((in[2] & 0xC0) >> 6) + 1;
                MediaFormat format = MediaFormat.createAudioFormat(MIME, SAMPLE_RATES[rateIndex], channels);
                format.setInteger(MediaFormat.KEY_IS_ADTS, 1);
                // Two-byte AudioSpecificConfig holding a 5-bit object type, a 4-bit rate index and
                // a 4-bit channel configuration; LC at 44100 Hz stereo gives 0x12 0x10.
                format.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{
                        (byte) ((objectType << 3) | (rateIndex >> 1)),
                        (byte) (((rateIndex & 1) << 7) | (channels << 3))}));
                decoder = MediaCodec.createDecoderByType(MIME);
                decoder.configure(format, null, null, 0);
                decoder.start();
                decodedFrames = 0;
            }
            int index = decoder.dequeueInputBuffer(TIMEOUT_US);
            if (index < 0) {
                return -1;
            }
            ByteBuffer buffer = decoder.getInputBuffer(index);
            ((Buffer) buffer).clear();
            // The whole frame goes in, header included, because KEY_IS_ADTS tells the codec to
            // expect it.
            buffer.put(in, 0, frameLen);
            // Post-increment, so the first frame has timestamp 0 and the next comes 1024 samples
            // later, 23219 us at 44100 Hz.
            decoder.queueInputBuffer(index, 0, frameLen,
                    decodedFrames++ * SAMPLES_PER_FRAME * 1000000L / SAMPLE_RATES[rateIndex], 0);
            int written = 0;
            while (true) {
                // No wait here: PCM for a frame may only come with later frames, so early calls
                // can return 0.
                int outIndex = decoder.dequeueOutputBuffer(info, 0);
                if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    break;
                }
                if (outIndex < 0) {
                    continue;
                }
                // Copies only what still fits in out.
                int len = Math.min(info.size, outLen - written);
                ByteBuffer pcm = decoder.getOutputBuffer(outIndex);
                ((Buffer) pcm).position(info.offset);
                pcm.get(out, written, len);
                written += len;
                decoder.releaseOutputBuffer(outIndex, false);
                // Buffers not yet dequeued stay in the codec for a later call.
                if (written == outLen) {
                    break;
                }
            }
            return written;
        } catch (Exception e) {
            return -1;
        }
    }

    public void decoderExit() {
        // Cleared first, so decoder() returns -1 until the next initAACDecoder, whether or not
        // there was a codec to release.
        decoderWanted = false;
        if (decoder != null) {
            try {
                decoder.stop();
            } catch (Exception ignored) {
            }
            decoder.release();
            decoder = null;
        }
    }

    private static int rateIndex(int sampleRate) {
        // Linear search; returns -1 for a rate that ADTS cannot signal.
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return -1;
    }
}
