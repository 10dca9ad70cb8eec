/*
 * Builds framed control packets and sends them through the inherited write. Each frame is a copy
 * of the 9-byte header template followed by a copy of the 15-byte message template, filled with a
 * message id, a parameter, length fields, sequence and ack numbers, and checksums. Parameter
 * requests take the path sendParamterFrame → initFramParam → sendParam, which picks
 * defaultParseFrame, dfuFrame or ntpParseFrame and then writes the result. AUDIO_BEGIN picks and
 * starts a codec from the firmware version, and AUDIO_END stops acks and closes the codec.
 * sendAckFrame writes header-only ack frames every 500 ms until stopAckFrame clears its flag, and
 * every builder advances the shared packetSequence counter.
 */
package com.solvifen.swiss.sdk.device;

import android.content.Context;

import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.swiss.sdk.codec.raw.CoderRawOpus;
import com.solvifen.swiss.sdk.codec.raw.CoderRawSBC;
import com.solvifen.swiss.sdk.domain.FramParam;
import com.solvifen.swiss.sdk.util.IOUtils;
import com.solvifen.swiss.sdk.util.MfiDataUtils;
import com.solvifen.swiss.sdk.util.MfiFrameFormat;
import com.solvifen.swiss.sdk.util.MfiUtils;
import com.solvifen.swiss.sdk.util.Parameter;

import java.util.Timer;
import java.util.TimerTask;

public class BlueOutputDevice extends BlueInputDevice {
    /**
     * Created by each sendAckFrame call and cancelled from inside its own task once ackFrameState
     * is false or outputStream is null.
     */
    private Timer timer;
    /**
     * These codec settings are passed to coderRaw in setCoderType; init overwrites sampleRate and
     * channelCount, and the other settings keep these defaults.
     */
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int bitrate = 128000;
    private int complexity = 1;
    private int version = 1;
    private int bitsPerSample = 16;
    /**
     * Header template: builders set byte 2 (high) and byte 3 (low) to the whole frame length, byte
     * 5 to the sequence number and byte 6 to the last received sequence; the last byte holds a
     * checksum of the bytes before it.
     */
    private byte[] mfiHeaderData = {-1, 'Z', 0, 0, 64, 0, 0, 2, 0};
    /**
     * Message template: bytes 4–5 hold the message length minus 3 (12 for the full 15 bytes), byte
     * 7 the message id, and the last byte a checksum; the layout after byte 7 depends on the
     * builder.
     */
    private byte[] mfiMessageData = {0, 0, 'S', 'S', 0, 12, 0, 0, 0, 6, 0, 0, 0, 0, 0};
    /**
     * Read by the timer task on every tick; once false, the next tick cancels the timer.
     */
    private boolean ackFrameState = false;


    /**
     * Calls the parent init before storing the codec settings, so setCoderType later builds the
     * codec with these values.
     */
    protected synchronized void init(Context context, int sampleRate, int channelCount) {
        super.init(context);
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
    }

    //初始化编码类型
    protected void setCoderType(int codeType) {
        // Both plain and CO variants of a codec share one coder class and file extension; a
        // codeType matching neither leaves coderRaw and fileType as they were.
        if (MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CELT.getValue() == codeType
                || MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_CELT.getValue() == codeType) {
            coderRaw = new CoderRawOpus();
            fileType = ".celt";
        } else if (MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_SBC.getValue() == codeType
                || MfiFrameFormat.AudioBeginParam.CODEC_PLUGIN_CO_SBC.getValue() == codeType) {
            coderRaw = new CoderRawSBC();
            fileType = ".sbc";
        }

        // The codec is initialised in this order: initData, then the decoder, then the encoder,
        // all using the fields above.
        if (coderRaw != null) {
            coderRaw.initData();
            coderRaw.initDecode(sampleRate, channelCount, version);
            coderRaw.initEncode(sampleRate, channelCount, bitrate, complexity, bitsPerSample);
        }

        dataFrameState = true;

    }

    //关闭编码类型
    protected void closeCoder() {
        // Nulling coderRaw makes a second call skip the codec close; the two streams are closed
        // and dataFrameState is cleared on every call.
        if (coderRaw != null) {
            coderRaw.closeDecode();
            coderRaw.closeEncode();
            coderRaw = null;
        }

        IOUtils.closeStream(outputStreamTime);
        IOUtils.closeStream(outputStreamRaw);
        dataFrameState = false;
    }

    //发送参数包
    @Override
    protected synchronized void sendParamterFrame(int key, int value) {
        FramParam message = initFramParam(key, value);
        // A message id of zero or below means initFramParam built no frame, so nothing is sent.
        if (message.getMessageId() > 0) {
            sendParam(message);
        }
    }

    private FramParam initFramParam(int key, int value) {
        FramParam message = new FramParam();
        switch (key) {
            case Parameter.AUDIO_BEGIN:
                LogUtils.e("AUDIO_BEGIN：" + value);
                //需要判断麦克方固件版本，再次区分编码类型
                int stramType = MfiUtils.getStramTypeByFirmVersion(deviceInfo);
                MfiUtils.getCodeeTypeByStram(stramType, message);
                setCoderType(stramType);
                message.setMessageId(MfiFrameFormat.MessageId.AUDIO_BEGIN.getValue());
                sendAckFlag = true;
                break;

            case Parameter.AUDIO_END:
                LogUtils.e("AUDIO_END：" + value);
                //需要判断麦克方固件版本，再次区分编码类型
                stramType = MfiUtils.getStramTypeByFirmVersion(deviceInfo);
                MfiUtils.getCodeeTypeByStram(stramType, message);
                message.setMessageId(MfiFrameFormat.MessageId.AUDIO_END.getValue());
                // On AUDIO_END, acks stop and the codec closes before the AUDIO_END frame is built
                // and written by sendParam.
                stopAckFrame();
                closeCoder();
                break;

            default:
                // Every other key is turned into a message by MfiUtils, including its message id.
                MfiUtils.initOtherFram(key, value, message);
                break;
        }
        return message;
    }

    @Override
    protected void sendAckFrame() {
        ackFrameState = true;
        timer = new Timer();
        // The first ack runs at once (delay 0), then repeats every 500 ms on the Timer's own
        // thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (ackFrameState && outputStream != null) {
                    byte[] ackMfiHeaderData = new byte[mfiHeaderData.length];
                    System.arraycopy(mfiHeaderData, 0, ackMfiHeaderData, 0, mfiHeaderData.length);
                    //固定包大小
                    ackMfiHeaderData[3] = (byte) ackMfiHeaderData.length;
                    //包序号
                    ackMfiHeaderData[5] = (byte) ((packetSequence++) & 0xff);
                    //接收到的最后一包数据包序号
                    ackMfiHeaderData[6] = (byte) (packetAckNum & 0xff);
                    //保留，默认为0
                    ackMfiHeaderData[7] = 0;
                    // The ack frame is the header alone: byte 3 becomes 9, byte 7 is cleared, and
                    // the last byte gets the getAkcCheckSum of the first eight bytes.
                    ackMfiHeaderData[ackMfiHeaderData.length - 1] = MfiDataUtils.getAkcCheckSum(ackMfiHeaderData, ackMfiHeaderData.length - 1);
                    write(ackMfiHeaderData);
                } else if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            }
        }, 0, 500);
    }

    @Override
    protected void stopAckFrame() {
        // Also resets packetSequence, so the next frame of any kind starts again at sequence 0.
        ackFrameState = false;
        packetSequence = 0;
    }

    private synchronized void sendParam(final FramParam message) {
        // A null message or a negative id is dropped before the enum lookup.
        if (message == null || message.getMessageId() < 0) return;

        byte[] mfiFrameData = null;
        MfiFrameFormat.MessageId messageId = MfiFrameFormat.MessageId.valueOf(message.getMessageId());
        switch (messageId) {
            case DFU_BEGIN:
                // DFU_BEGIN packs its parameter value as four bytes; DFU_END sends a short frame
                // with no parameters.
                mfiFrameData = dfuBegin(message);
                break;

            case DFU_END:
                mfiFrameData = dfuFrame(message.getMessageId(), null);
                break;

            case AUDIO_BEGIN:
                mfiFrameData = defaultParseFrame(message);
                currentTimeMillis = System.currentTimeMillis();
                break;

            case AUDIO_END:
                mfiFrameData = defaultParseFrame(message);
                break;

            case MIC_PARAM:
                mfiFrameData = defaultParseFrame(message);
                break;

            case SPK_PARAM:
                mfiFrameData = defaultParseFrame(message);
                break;

            case MONITOR:
                mfiFrameData = defaultParseFrame(message);
                break;

            case AGC_PARAM:
                mfiFrameData = defaultParseFrame(message);
                break;

            case ANS_PARAM:
                mfiFrameData = defaultParseFrame(message);
                break;

            case EFFECT_PARAM:
                mfiFrameData = defaultParseFrame(message);
                break;

            case EXTEND_PARAMTERS:
                mfiFrameData = defaultParseFrame(message);
                break;

            case NTP_SYNC:
                // The three NTP ids share one builder, which carries the current time instead of a
                // parameter.
                mfiFrameData = ntpParseFrame(message);
                break;

            case NTP_DELAY_RESP:
                mfiFrameData = ntpParseFrame(message);
                break;

            case NTP_DELAY_RESP_FINAL:
                mfiFrameData = ntpParseFrame(message);
                break;

            default:

                break;
        }
        // Ids not listed above leave mfiFrameData null, so nothing is written.
        if (mfiFrameData != null) {
            write(mfiFrameData);
        }
    }

    private synchronized byte[] defaultParseFrame(FramParam message) {
        byte[] defaultMfiHeaderData = new byte[mfiHeaderData.length];
        System.arraycopy(mfiHeaderData, 0, defaultMfiHeaderData, 0, mfiHeaderData.length);
        byte[] defaultMfiMessageData = new byte[mfiMessageData.length];
        System.arraycopy(mfiMessageData, 0, defaultMfiMessageData, 0, mfiMessageData.length);

        int offset = 2;
        // index 7 is the message id byte; adding 4 gives byte 11 for the parameter id, and 10 + 2
        // + 1 gives byte 13 for the value.
        int index = 4 + offset + 1;
        int mfiHeaderDataLen = defaultMfiHeaderData.length;
        int mfiMessageDataLen = defaultMfiMessageData.length;
        int mfiFrameDataLen = mfiHeaderDataLen + mfiMessageDataLen;

        defaultMfiMessageData[index] = (byte) message.getMessageId();
        index += 4;
        defaultMfiMessageData[index] = (byte) message.getParamId();
        // Values are cut to their low 8 bits, e.g. 300 becomes 44.
        defaultMfiMessageData[10 + offset + 1] = (byte) message.getParamValue(); //将数据包的参数值放入数据包中

        defaultMfiMessageData[mfiMessageDataLen - 1] = MfiDataUtils.getCheckSum(defaultMfiMessageData, mfiMessageDataLen - 1);//检验和位置

        // Default frames are always 9 + 15 = 24 bytes, so only the low length byte is set.
        defaultMfiHeaderData[3] = (byte) mfiFrameDataLen;

        //检查 包序号
        if (packetSequence > 255) {
            // The wrap keeps sequence numbers in 0–255; the ack timer advances the same counter.
            packetSequence = 0;
        }
        defaultMfiHeaderData[5] = (byte) ((packetSequence++) & 0xff);
        //接受到的最后一包数据包序号
        defaultMfiHeaderData[6] = (byte) (packetAckNum & 0xff);
        // The header checksum covers the first eight header bytes.
        defaultMfiHeaderData[mfiHeaderDataLen - 1] = MfiDataUtils.getCheckSum(defaultMfiHeaderData, mfiHeaderDataLen - 1);

        byte[] mfiFrameData = new byte[mfiFrameDataLen];
        System.arraycopy(defaultMfiHeaderData, 0, mfiFrameData, 0, defaultMfiHeaderData.length);
        System.arraycopy(defaultMfiMessageData, 0, mfiFrameData, mfiHeaderDataLen, defaultMfiMessageData.length);
        currentTimeMillis = System.currentTimeMillis();
        return mfiFrameData;
    }

    /**
     * Wraps raw data into a DFU frame, then passes it to the parent write; a null data array gives
     * a null frame.
     */
    protected void write(int messageId, byte[] data) {
        byte[] dfuData = handleDFU(messageId, data);
        super.write(dfuData);
    }

    /**
     * DFU 数据包封装
     */
    private byte[] handleDFU(int messageId, byte[] data) {
        if (data == null) return null;

        switch (messageId) {
            // Parameter.DFU_DATA is mapped to the DFU_DATA message id; any other id passes through
            // unchanged.
            case Parameter.DFU_DATA:
                messageId = MfiFrameFormat.MessageId.DFU_DATA.getValue();
                break;

        }
        return dfuFrame(messageId, data);

    }

    /**
     * DFU数据包封装
     */
    private byte[] dfuFrame(int messageId, byte[] params) {
        // A negative id gives no frame.
        if (messageId < 0) return null;

        byte[] defaultMfiHeaderData = new byte[mfiHeaderData.length];
        System.arraycopy(mfiHeaderData, 0, defaultMfiHeaderData, 0, mfiHeaderData.length);
        byte[] defaultMfiMessageData = null;
        boolean dfuDataFlag = false;

        if (params != null) {
            int paramsLength = params.length;
            // There are three message shapes: no params gives 9 bytes, up to four params gives 15
            // bytes, and more than four gives params.length + 9 bytes.
            if (paramsLength > 4) {
                dfuDataFlag = true;
            } else {
                dfuDataFlag = false;
            }
            // For example, 100 bytes of data give a 109-byte message and a 118-byte frame.
            int defaultDataLength = dfuDataFlag ? mfiMessageData.length + paramsLength - 6 : mfiMessageData.length;
            defaultMfiMessageData = new byte[defaultDataLength];
            System.arraycopy(mfiMessageData, 0, defaultMfiMessageData, 0, Math.min(mfiMessageData.length, defaultDataLength));
        } else {
            int defaultDataLength = mfiMessageData.length - 6;
            defaultMfiMessageData = new byte[defaultDataLength];
            System.arraycopy(mfiMessageData, 0, defaultMfiMessageData, 0, defaultDataLength);
        }

        int offset = 2;
        int index = 4 + offset + 1;
        int mfiHeaderDataLen = defaultMfiHeaderData.length;
        int mfiMessageDataLen = defaultMfiMessageData.length;
        int mfiFrameDataLen = mfiHeaderDataLen + mfiMessageDataLen;

        if (mfiMessageDataLen < 256) {
            // Lengths of 256 or more also need the high byte, e.g. a 309-byte message stores 306
            // as bytes 1 and 50.
            defaultMfiMessageData[5] = (byte) ((mfiMessageDataLen - 3) & 0xff);
        } else {
            defaultMfiMessageData[4] = (byte) (((mfiMessageDataLen - 3) >> 8) & 0xff);
            defaultMfiMessageData[5] = (byte) ((mfiMessageDataLen - 3) & 0xff);
        }
        defaultMfiMessageData[index] = (byte) messageId;

        if (params != null) {
            // The short path reads params[0..3] into bytes 10–13, so params must then hold exactly
            // four bytes.
            if (!dfuDataFlag) {
                index = index + offset + 1;
                defaultMfiMessageData[index++] = params[0];
                defaultMfiMessageData[index++] = params[1];
                defaultMfiMessageData[index++] = params[2];
                defaultMfiMessageData[index] = params[3];
            } else {
                // Long data starts at byte 8, right after the message id, and runs up to the
                // checksum in the last byte.
                index++;
                System.arraycopy(params, 0, defaultMfiMessageData, index, params.length);
            }
        }

        defaultMfiMessageData[mfiMessageDataLen - 1] = MfiDataUtils.getCheckSum(defaultMfiMessageData, mfiMessageDataLen - 1);//检验和位置

        // The frame length is split the same way, e.g. 318 gives header byte 2 = 1 and byte 3 =
        // 62.
        if (mfiFrameDataLen < 256) {
            defaultMfiHeaderData[3] = (byte) (mfiFrameDataLen);
        } else {
            defaultMfiHeaderData[2] = (byte) ((mfiFrameDataLen >> 8) & 0xff);
            defaultMfiHeaderData[3] = (byte) (mfiFrameDataLen & 0xff);
        }

        //检查 包序号
        if (packetSequence > 255) {
            packetSequence = 0;
        }
        defaultMfiHeaderData[5] = (byte) ((packetSequence++) & 0xff);
        //接受到的最后一包数据包序号
        defaultMfiHeaderData[6] = (byte) (packetAckNum & 0xff);
        defaultMfiHeaderData[mfiHeaderDataLen - 1] = MfiDataUtils.getCheckSum(defaultMfiHeaderData, mfiHeaderDataLen - 1);

        byte[] mfiFrameData = new byte[mfiFrameDataLen];
        System.arraycopy(defaultMfiHeaderData, 0, mfiFrameData, 0, defaultMfiHeaderData.length);
        System.arraycopy(defaultMfiMessageData, 0, mfiFrameData, mfiHeaderDataLen, defaultMfiMessageData.length);
        currentTimeMillis = System.currentTimeMillis();
        return mfiFrameData;
    }

    private byte[] dfuBegin(FramParam message) {
        int paramsValue = message.getParamValue();
        // The value is packed big-endian, so 0x00012345 gives 0x00, 0x01, 0x23, 0x45, which go
        // through the four-byte path of dfuFrame.
        byte[] paramsArr = new byte[]{
                (byte) ((paramsValue >> 24) & 0xff),
                (byte) ((paramsValue >> 16) & 0xff),
                (byte) ((paramsValue >> 8) & 0xff),
                (byte) (paramsValue & 0xff)
        };
        return dfuFrame(message.getMessageId(), paramsArr);
    }

    private synchronized byte[] ntpParseFrame(FramParam message) {
        byte[] ntpMfiHeaderData = new byte[mfiHeaderData.length];
        System.arraycopy(mfiHeaderData, 0, ntpMfiHeaderData, 0, mfiHeaderData.length);
        byte[] ntpMfiMessageData = new byte[mfiMessageData.length];
        System.arraycopy(mfiMessageData, 0, ntpMfiMessageData, 0, mfiMessageData.length);

        int offset = 2; //保留
        int index = 4 + offset + 1;
        int mfiHeaderDataLen = ntpMfiHeaderData.length;
        int mfiMessageDataLen = ntpMfiMessageData.length;
        int mfiFrameDataLen = mfiHeaderDataLen + mfiMessageDataLen;

        ntpMfiMessageData[index++] = (byte) message.getMessageId();
        // The message id sits at byte 7, and skipping two bytes puts the time at bytes 10–13.
        index = index + offset;

        long currentTime = System.currentTimeMillis();
        // The time is split at 10000 ms: the quotient stays in takeRoundCurrentTime, and only the
        // remainder is sent, e.g. 1234567 gives 123 and 4567.
        takeRoundCurrentTime = currentTime / 10000;
        long takeOverCurrentTime = currentTime % 10000;
        // The remainder is below 10000, so the two high bytes are always 0; 4567 is sent as 0, 0,
        // 0x11, 0xD7.
        ntpMfiMessageData[index++] = (byte) ((takeOverCurrentTime >> 24) & 0xff);
        ntpMfiMessageData[index++] = (byte) ((takeOverCurrentTime >> 16) & 0xff);
        ntpMfiMessageData[index++] = (byte) ((takeOverCurrentTime >> 8) & 0xff);
        ntpMfiMessageData[index] = (byte) (takeOverCurrentTime & 0xff);

        ntpMfiMessageData[mfiMessageDataLen - 1] = MfiDataUtils.getCheckSum(ntpMfiMessageData, mfiMessageDataLen - 1);//检验和位置

        ntpMfiHeaderData[3] = (byte) mfiFrameDataLen;

        //检查 包序号
        if (packetSequence > 255) {
            packetSequence = 0;
        }
        ntpMfiHeaderData[5] = (byte) ((packetSequence++) & 0xff);
        //接受到的最后一包数据包序号
        ntpMfiHeaderData[6] = (byte) (packetAckNum & 0xff);
        ntpMfiHeaderData[mfiHeaderDataLen - 1] = MfiDataUtils.getCheckSum(ntpMfiHeaderData, mfiHeaderDataLen - 1);

        byte[] mfiFrameData = new byte[mfiFrameDataLen];
        System.arraycopy(ntpMfiHeaderData, 0, mfiFrameData, 0, ntpMfiHeaderData.length);
        System.arraycopy(ntpMfiMessageData, 0, mfiFrameData, mfiHeaderDataLen, ntpMfiMessageData.length);
        return mfiFrameData;
    }


    @Override
    public void destroy() {
        // The codec and streams are closed before the parent tears down.
        closeCoder();
        super.destroy();
    }

}
