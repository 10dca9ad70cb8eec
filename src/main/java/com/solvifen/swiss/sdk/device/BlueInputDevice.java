/*
 * Reads framed messages from the recorder's input stream and dispatches them. Each frame starts
 * with a fixed two-byte marker and a big-endian length. getDataInfo reads one whole frame, checks
 * it, and hands it to the status, DFU and audio handlers in that order; only the audio handler
 * returns decoded data. A background thread started by getDeviceInfo drives this while
 * dataFrameState is clear, and read() drives it while the flag is set. Because getDataInfo is
 * synchronized, the two never read the same frame at once.
 */
package com.solvifen.swiss.sdk.device;

import android.os.SystemClock;
import android.text.TextUtils;

import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.swiss.sdk.codec.raw.ICoderRaw;
import com.solvifen.swiss.sdk.domain.DeviceInfo;
import com.solvifen.swiss.sdk.util.MfiDataUtils;
import com.solvifen.swiss.sdk.util.MfiFrameFormat;
import com.solvifen.swiss.sdk.util.MfiUtils;
import com.solvifen.swiss.sdk.util.Parameter;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 蓝牙录音笔BT流处理接口
 *
 *
 */

public abstract class BlueInputDevice extends BlueDevice {

    /**
     * sampleRates, channels, codecType and bitrates are set only by mediaInfo. They keep their
     * last values when a media frame is too short to hold them.
     */
    private int sampleRates;  //采样率
    private int bitrates;
    private int channels;  //通道
    private int codecType;  // 解码类型
    protected long currentBtTimeMillis;
    protected long currentTimeMillis;
    protected String fileType;
    protected long takeRoundCurrentTime;
    protected FileOutputStream outputStreamTime;
    protected FileOutputStream outputStreamRaw;

    protected ICoderRaw coderRaw;
    private OnReceiveListener onReceiveListener;
    /**
     * While true, the polling thread leaves the stream alone, so read() receives the audio frames.
     */
    protected boolean dataFrameState;
    protected boolean sendAckFlag;
    protected int packetSequence = 0;
    /**
     * Taken from byte 5 of every frame that passes the marker and length checks, even when the
     * frame is later rejected.
     */
    protected int packetAckNum = 0;
    /**
     * Last computed battery percentage, kept so that only changes are reported.
     */
    protected int deviceBattery = 0;

    @Override
    protected void getDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop ends when the stream is nulled, as destroy does, or on the first
                    // IOException.
                    while (inputStream != null) {
                        if (dataFrameState || inputStream.available() <= 0 ) {
                            SystemClock.sleep(3);
                            continue;
                        }
                        getDataInfo();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 处理BT数据. Not synchronized: while it waits for audio, writes still get through between
     * frames, and getDataInfo keeps each frame whole.
     *
     * @return
     */
    protected byte[] read() {
        return getData();
    }


    /**
     * 读BT数据
     *
     * @return
     */
    private byte[] getData() {
        byte[] pcmData = null;
        do {
            try {
                pcmData = getDataInfo();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            // Polls every 3 ms until a frame decodes to data or SWRecordService.deviceName becomes
            // empty. A null deviceName keeps it polling, and any exception ends the loop with
            // null.
            if (pcmData == null) {
                SystemClock.sleep(3);
            }
        } while (pcmData == null && !"".equals(SWRecordService.deviceName));
        // At most one ack is sent per call, and only after the polling loop has finished.
        if (sendAckFlag) {
            sendAckFrame();
            sendAckFlag = false;
        }
        return pcmData;
    }

    /**
     * 写数据头并获取PCM信息
     *
     * @return
     * @throws IOException
     */
    private synchronized byte[] getDataInfo() throws IOException {
        byte[] pcmData = null;
        if (inputStream != null && inputStream.available() > 0) {
            byte[] stickData = new byte[4];
            // A frame needs the marker bytes 255 and 90 first. On a mismatch the four bytes read
            // are dropped, and the next call starts at the next unread byte.
            int headerLen = readFully(stickData, 0, stickData.length);
            if ( headerLen < stickData.length || ((stickData[0] & 0xFF )!= 255||(stickData[1] & 0xFF) != 90)) {
                return null;
            }
            // Example: length bytes 0x00 and 0x1B give a 27-byte frame, header included. Lengths
            // under 17 are rejected because the handlers read up to index 16.
            int mfiFrameLen = ((stickData[2] & 0xFF) << 8) | (stickData[3] & 0xFF);
            if (mfiFrameLen < 17) {
                return null;
            }
            byte[] mfiFrameData = new byte[mfiFrameLen];
            System.arraycopy(stickData, 0, mfiFrameData, 0, stickData.length);
            int len = readFully(mfiFrameData, 4, mfiFrameLen - 4);
            packetAckNum = mfiFrameData[5] & 0xFF;
            // Bytes 11 and 12 must both be 83; a short read or any other value drops the frame.
            if (mfiFrameLen <= 13 || len < mfiFrameLen - 4 || ((mfiFrameData[11] & 0xFF) != 83 || (mfiFrameData[12] & 0xFF) != 83)) {
                return null;
            };
            // Every accepted frame goes through all three handlers, and each checks the message id
            // at bytes 15 and 16 for itself.
            stateInfoFrame(mfiFrameData );
            dfuFrame(mfiFrameData);
            pcmData = dataFrame(mfiFrameData);
        }
        return pcmData;
    }


    /**
     * Returns how many bytes arrived before the requested count was met or the stream ended, so
     * callers compare it with the count they asked for.
     */
    private int readFully(byte[] buffer, int offset, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int n = inputStream.read(buffer, offset + total, length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    /**
     * 状态信息帧
     *
     * @param mfiFrameData
     */
    private void stateInfoFrame(byte[] mfiFrameData) {
        int mfiMessageId = ((mfiFrameData[15] & 0xFF ) << 8) | (mfiFrameData[16] & 0xFF);
        // Ids unknown to MessageId are logged and skipped. Known ids without a case here, such as
        // DFU_DATA and the audio ids, are left to the later handlers.
        MfiFrameFormat.MessageId messageId = MfiFrameFormat.MessageId.valueOf(mfiMessageId );
        if(messageId == null){
            LogUtils.e("BlueInputDevice"," paramFrame : mfiMessageId = "+mfiMessageId);
            return;
        }
        switch (messageId) {
            case CUR_VERSION:
                curVersion(mfiFrameData);
                break;
            case MEDIA_INFO:
                mediaInfo(mfiFrameData);
                break;
            case BUTTON_PRESSED:
                buttonPressed(mfiFrameData);
                break;
            case STATUS_INFO:
                statusInfo(mfiFrameData);
                break;
            case STATUS_ERROR:
                statusError(mfiFrameData);
                break;
            case EXTEND_PARAMTERS:
                extendParamters(mfiFrameData);
                break;
        }
    }

    private void statusError(byte[] mfiFrameData) {
    }

    private void extendParamters(byte[] mfiFrameData) {
    }

    private void dubugFrame(byte[] mfiFrameData) {
    }

    private void curVersion(byte[] mfiFrameData) {
        MfiUtils.parseCurVersion(mfiFrameData,deviceInfo);
        // The NTP frames are sent and the name reported only when parsing gave a non-empty name
        // and a listener is set.
        if(!TextUtils.isEmpty(deviceInfo.getDeviceName()) && blueDeviceListener != null) {
            ntpDelayFrame();
            blueDeviceListener.onDeviceName(deviceInfo.getDeviceName());
        }
    }

    /**
     * 循环帧
     */
    protected void ntpDelayFrame() {
        // Send failures are caught here, so curVersion still reports the device name after them.
        try {
            sendParamterFrame(Parameter.NTP_SYNC, 0);
            sendParamterFrame(Parameter.NTP_DELAY_RESP, 0);
            sendParamterFrame(Parameter.NTP_DELAY_RESP_FINAL, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Builds and sends one parameter frame; subclasses implement it.
     */
    abstract void sendParamterFrame(int parameterId, int value);

    /**
     * 解析媒体信息
     *
     * @param mfiFrameData
     */
    private void mediaInfo(byte[] mfiFrameData) {
        int mfiMessageDataLen = (((mfiFrameData[13] & 0xFF) << 8) | (mfiFrameData[14] & 0xFF));
        // The data length must be positive and must fit in the frame from offset 11, where
        // messageData starts.
        if (mfiMessageDataLen <= 0 || mfiMessageDataLen > mfiFrameData.length - 11)
            return;

        byte[] messageData = new byte[mfiMessageDataLen];
        System.arraycopy(mfiFrameData, 11, messageData, 0, messageData.length);
        // Each field is read only if the data is long enough to hold its second byte. Example:
        // data bytes 10 and 11 of 0x01 and 0xB8 give 440, stored as 44000.
        if(mfiMessageDataLen > 5+6) {
            sampleRates = ((messageData [5+5] & 0xFF ) << 8  | (messageData [5+6] & 0xFF )) * 100 ;
        }
        if(mfiMessageDataLen > 5+5+7) {
            channels    = ((messageData [5+5+6] & 0xFF )    << 8  | (messageData [5+5+7] & 0xFF ));
        }
        if(mfiMessageDataLen > 5+5+6+7) {
            codecType   = ((messageData [5+5+6+6] & 0xFF )   << 8  | (messageData [5+5+6+7] & 0xFF ));
        }
        if(mfiMessageDataLen > 5+5+6+6+7) {
            bitrates    = ((messageData [5+5+6+6+6] & 0xFF ) << 8  | (messageData [5+5+6+6+7] & 0xFF ));
        }
    }

    /**
     * 按钮监听
     *
     * @param mfiFrameData
     */
    private void buttonPressed(byte[] mfiFrameData) {
        // The button id is the big-endian pair at bytes 19 and 20; unknown ids are ignored.
        if (mfiFrameData.length < 21) return;
        int mfiMessageId = (((mfiFrameData[19] & 0xFF) << 8) | (mfiFrameData[20] & 0xFF));
        MfiFrameFormat.ButtonPressedParam messageId = MfiFrameFormat.ButtonPressedParam.valueOf(mfiMessageId);
        if (messageId == null) return;
        switch (messageId){
            case RECORD_BUTTON:
                if(blueDeviceListener != null) blueDeviceListener.onRecordButton();
                break;
            case VOLUME_UP_BUTTON:
                // Volume buttons change the system music volume directly and never reach the
                // listener.
                SystemUtil.modifyMusicVolume(true);
                break;
            case VOLUME_DOWN_BUTTON:
                SystemUtil.modifyMusicVolume(false);
                break;
        }
    }

    private void statusInfo(byte[] mfiFrameData) {
        // The frame needs at least 29 bytes and a data length of at least 18 before bytes 27 and
        // 28 are read.
        if(mfiFrameData == null || mfiFrameData.length < 18+11) return;
        int mfiMessageDataLen = ((mfiFrameData[13] & 0xFF) << 8) | (mfiFrameData[14] &0xFF);
        if(mfiMessageDataLen < 18) return;
        // The high byte is not masked, so a value of 0x80 or more there gives a negative reading
        // and level 0.
        int battery = mfiFrameData[18+9] << 8|  mfiFrameData[18+10] & 0xFF  ;
        // Readings from 3400 to 4250 map linearly onto 0 to 100. Example: 3825 gives (425*100)/850
        // = 50.
        int batteryLeve = battery <= 3400 ? 0 :
                (battery >= 4250 ? 100 :
                        ((battery - 3400)*100)/(4250-3400));
        // A level of 0 is never reported, but it is still stored, so the next non-zero level is
        // reported.
        if( blueDeviceListener != null && batteryLeve > 0 && deviceBattery != batteryLeve)
            blueDeviceListener.onDeviceBattery(batteryLeve);
        deviceBattery = batteryLeve;
    }

    /**
     * 解析OTA帧
     *
     * @param mfiFrameData
     */
    private void dfuFrame(byte[] mfiFrameData) {
        int mfiMessageId = ((mfiFrameData[15] & 0xFF ) << 8 | (mfiFrameData[16] & 0xFF));
        // A DFU_DATA frame must hold at least 21 bytes. Bytes 17 to 20 form a big-endian int
        // passed to onReceiveListener; for example, 00 00 04 00 gives 1024.
        if (mfiMessageId == MfiFrameFormat.MessageId.DFU_DATA.getValue()) {
            if (mfiFrameData.length < 21) {
                return;
            }
            int reviceLength = ((mfiFrameData[17] & 0xFF ) << 24 |
                                (mfiFrameData[18] & 0xFF ) << 16 |
                                (mfiFrameData[19] & 0xFF ) <<  8 |
                                (mfiFrameData[20] & 0xFF ));
            if (onReceiveListener != null) {
                onReceiveListener.onReceive(reviceLength);
            }
        }
    }

    /**
     * 解析数据帧
     *
     * @param mfiFrameData
     * @return
     */
    private byte[] dataFrame(byte[] mfiFrameData) {
        byte[] bs = null;
        int messageDataOffset = 11;
        int mfiMessageId = (((mfiFrameData[15] & 0xFF) << 8) | (mfiFrameData[16] & 0xFF));
        int mfiMessageDataLen = (((mfiFrameData[13] & 0xFF) << 8) | (mfiFrameData[14] & 0xFF));
        // Audio payloads start after the 11-byte prefix plus a sub-header of 10 bytes
        // (AUDIO_STREAM_VER) or 6 bytes (AUDIO_STREAM). The same amount is taken off the data
        // length. Example: AUDIO_STREAM with data length 262 gives 256 bytes from offset 17.
        if(mfiMessageId == MfiFrameFormat.MessageId.AUDIO_STREAM_VER.getValue()){
            messageDataOffset += 10;
            mfiMessageDataLen -= 10;
        }else if(mfiMessageId == MfiFrameFormat.MessageId.AUDIO_STREAM.getValue()){
            messageDataOffset  += 6;
            mfiMessageDataLen  -= 6;
        }else{
            return bs;
        }
        int mfiFrameLen = (((mfiFrameData[2] & 0xFF) << 8) | (mfiFrameData[3] & 0xFF));
        // The header length must equal the array length and the payload must fit in the frame;
        // otherwise null is returned.
        if (mfiFrameLen != mfiFrameData.length || mfiMessageDataLen < 0
                || mfiMessageDataLen > mfiFrameData.length - messageDataOffset) {
            return bs;
        }
        int mfiFrameChecksum = (mfiFrameData[mfiFrameLen - 1] & 0xFF);
        MfiDataUtils.getInputCheckSum(mfiFrameData, 9, mfiFrameLen - 1);
        byte[] messageData = new byte[mfiMessageDataLen];
        System.arraycopy(mfiFrameData, messageDataOffset, messageData, 0, messageData.length);

        // writeTimeStamp and writeRawData have empty bodies, so only the decode produces output.
        writeTimeStamp(mfiFrameData);
        writeRawData(messageData) ;
        // Without a coderRaw the frame is consumed but null is returned, so getData keeps polling.
        if(coderRaw != null)
            bs = coderRaw.decode(messageData);

        return bs;
    }

    private void writeTimeStamp(byte[] mfiFrameData) {

    }
    private void writeRawData(byte[] messageData) {

    }
    abstract void sendAckFrame();
    abstract void stopAckFrame();
    /**
     * Receives the int that dfuFrame reads from a DFU_DATA frame.
     */
    public interface OnReceiveListener {
        void onReceive(long reviceLength);
    }

    /**
     * Creates deviceInfo on demand, for calls made before init has set it.
     */
    protected DeviceInfo getVersionInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }

    public void setOnReceiveListener(OnReceiveListener onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
    }
}
