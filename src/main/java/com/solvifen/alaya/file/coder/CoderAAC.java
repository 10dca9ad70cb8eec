/*
 * Wraps a native FDK AAC coder so that PCM byte arrays can be encoded to AAC and AAC frames
 * decoded back to PCM. The constructor creates the coder and an AacCoderParam. initEncoder or
 * initDecoder must return a positive value before encoder or decoder do any work, because the
 * working arrays are only allocated then; until that happens those methods return null. Encoding
 * queues input in a direct ByteBuffer and feeds the native coder whole frames, whose size comes
 * from the param that initAACEncoder fills in. stopEncoder and stopDecoder end the native state
 * and drop the arrays.
 */
package com.solvifen.alaya.file.coder;

import com.solvifen.alaya.audio.coder.FdkAacCoder;
import com.solvifen.alaya.audio.coder.param.AacCoderParam;
import com.solvifen.alaya.utils.LogUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressWarnings("unused")
public class CoderAAC {
    private FdkAacCoder aacCoder;

    /**
     * Holds exactly one input frame of PCM; its length, taken from param.maxInputByteLen, decides
     * how many bytes each native encode call receives.
     */
    private byte[] encodeInputArray;
    private byte[] encodeOutputArray;
    private byte[] decoderOutputArray;
    private byte[] lastCachePcm;

    /**
     * Carries PCM between encoder calls: bytes that do not fill a whole frame stay here until
     * later input completes them.
     */
    private ByteBuffer byteBuffer;

    /**
     * initAACEncoder fills this with the frame sizes used to size the encode arrays. stopEncoder
     * sets it to null, and after that initEncoder skips the native call and returns -1.
     */
    private AacCoderParam param;

    /**
     * 1024 << 2 is 4096 bytes, the fixed size of the decode output array and so the most PCM that
     * one decoded frame can return.
     */
    private int decoderOutputlen = 1024 << 2;

    public CoderAAC() {
        init();
    }

    private void init() {
        if (param == null) {
            param = new AacCoderParam();
        }
        if (aacCoder == null) {
            aacCoder = new FdkAacCoder();
        }
    }

    public int initDecoder() {
        int result = -1;
        if (aacCoder != null) {
            result = aacCoder.initAACDecoder();
        }
        if (result > 0) {
            initDecoderData();
        }
        return result;
    }

    private void initDecoderData() {
        if (decoderOutputArray == null) {
            decoderOutputArray = new byte[decoderOutputlen];
        }
    }

    /**
     * Returns the native result; only a positive value allocates the frame arrays and queue, which
     * are sized from the param that the native call has just filled in.
     */
    public int initEncoder(int sample, int channels, int bitRate, int type) {
        int result = -1;
        if (aacCoder != null && param != null) {
            result = aacCoder.initAACEncoder(sample, channels, bitRate, type, param);
        }
        if (result > 0) {
            initEncoderData();
        }
        return result;
    }

    private void initEncoderData() {
        int len = getMaxInputByteLen();
        int len1 = getMaxOutputByteLen();
        if (encodeInputArray == null) {
            encodeInputArray = new byte[len];
        }
        if (encodeOutputArray == null) {
            encodeOutputArray = new byte[len1];
        }
        if (byteBuffer == null) {
            // Capacity of five input frames, so up to that much unconsumed PCM can wait between
            // encoder calls.
            byteBuffer = ByteBuffer.allocateDirect(len*5);
        }
    }

    private int getMaxInputByteLen() {
        if (param != null) {
            return param.maxInputByteLen;
        } else {
            return 0;
        }
    }

    private int getMaxOutputByteLen() {
        if (param != null) {
            return param.maxOutputByteLen;
        } else {
            return 0;
        }
    }

    /**
     * Returns the bytes this frame decoded to, copied out of the shared output array. Returns null
     * if the decoder is not initialised or the native length is negative.
     */
    public byte[] decoder(byte[] input) throws Exception {
        int len = -1;
        if (aacCoder != null && decoderOutputArray != null) {
            // The native call writes into the shared array and returns the decoded byte count; the
            // copy below keeps later calls from overwriting what the caller received.
            len = aacCoder.decoder(input, input.length, decoderOutputArray, decoderOutputArray.length);
        }
        if (len < 0){
            return null;
        }
        return Arrays.copyOf(decoderOutputArray, len);
    }

    public byte[] encoder(byte[] input) throws Exception {
        int writenByteCnt = 0;
        byte[] pcmBuffer = null;
        byte[] tmpBuffer;
        if (aacCoder != null && byteBuffer != null && encodeInputArray != null && encodeOutputArray != null) {
            // Input that does not fit in the free space is not queued and only an error is logged;
            // bytes already waiting are still encoded.
            if (byteBuffer.remaining() >= input.length){
                byteBuffer.put(input,0,input.length);
            }else {
                LogUtils.e("CoderAAC", "encoder:byteBuffer");
            }
            ((Buffer) byteBuffer).flip();
            // Encodes while at least one whole frame is queued. For example, with 2048-byte frames
            // and 5000 bytes queued, two frames go to the coder and 904 bytes remain for the next
            // call.
            while (byteBuffer.remaining()/encodeInputArray.length>0){
                byteBuffer.get(encodeInputArray);
                int argc = aacCoder.encoder(encodeInputArray, encodeInputArray.length, encodeOutputArray, encodeOutputArray.length);
                // A count of zero or less means the coder produced no output for this frame, so
                // nothing is appended.
                if (argc > 0) {
                    tmpBuffer = new byte[argc];
                    System.arraycopy(encodeOutputArray, 0, tmpBuffer, 0, argc);
                    writenByteCnt += argc;
                    // Grows the result by allocating an array of the running total and copying the
                    // earlier output followed by the new frame, so the return holds every frame
                    // from this call in order.
                    pcmBuffer = cacheArray(new byte[writenByteCnt], pcmBuffer, tmpBuffer);
                }
            }
            // Moves the leftover partial frame to the start and puts the buffer back in writing
            // mode for the next call.
            byteBuffer.compact();
        }
        return pcmBuffer;

    }

    /**
     * Ends the stream and returns the encoded frames the coder still held, or null when none.
     */
    public byte[] encoderEnd() {
        if (aacCoder == null || encodeOutputArray == null) {
            return null;
        }
        int len = aacCoder.encoderEnd(encodeOutputArray, encodeOutputArray.length);
        return len > 0 ? Arrays.copyOf(encodeOutputArray, len) : null;
    }

    /**
     * Copies a to the start of target and b right after it; when a is null, b goes to the start
     * instead. target must be at least as long as both together.
     */
    private byte[] cacheArray(byte[] target, byte[] a, byte[] b) {
        if (target != null && a != null && b != null) {
            System.arraycopy(a, 0, target, 0, a.length);
            System.arraycopy(b, 0, target, a.length, b.length);
        } else if (target != null) {
            if (a != null) {
                System.arraycopy(a, 0, target, 0, a.length);
            }
            if (b != null) {
                System.arraycopy(b, 0, target, 0, b.length);
            }
        }
        return target;
    }

    public void stopDecoder() {
        if (aacCoder != null) {
            aacCoder.decoderExit();
        }
        stopDecoderData();
    }

    private void stopDecoderData() {
        if (decoderOutputArray != null) {
            decoderOutputArray = null;
        }
    }

    /**
     * Dropping param means this instance cannot start a new encoder. The native exit runs before
     * the arrays are released.
     */
    public void stopEncoder() {
        if (param != null) {
            param = null;
        }
        if (aacCoder != null) {
            aacCoder.encoderExit();
        }
        stopEncoderData();
    }

    private void stopEncoderData() {
        if (encodeInputArray != null){
            encodeInputArray = null;
        }
        if (encodeOutputArray != null) {
            encodeOutputArray = null;
        }
        if (byteBuffer != null) {
            byteBuffer = null;
        }
    }

    /**
     * Only drops the reference. The native exits happen in stopEncoder and stopDecoder, which do
     * nothing to native state once aacCoder is null.
     */
    public void closeCoder() {
        if (aacCoder != null) {
            aacCoder = null;
        }
    }

}
