/*
 * Mixes PCM from the connected device with PCM from a local mic. Each call reads one device buffer
 * and one local buffer, and pushes the device data onto the front of a cache in 3840-byte chunks.
 * Once the cache holds currentDelayPos chunks, the oldest chunk is mixed with local data and
 * returned. The cache depth delays the device audio relative to the mic, and it is computed once
 * from how long the first local read took. The constructor starts both sources; destory drops the
 * cache, so it has to be the last call.
 */
package com.solvifen.alaya.manager;

import com.solvifen.alaya.manager.record.AudioDevice;
import com.solvifen.swiss.provide.SWDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 混音
 */

public class JoinAudioCheck {
    private static final int FIM_SIZE = 3840;//设备单包数据大小
    /**
     * Also acts as a marker meaning the delay has not been computed yet.
     */
    private static final int CACHE_MAX_SIZE = 11;
    private long firstReadTime = 0;
    private long localTime = 0;
    private int currentDelayPos = CACHE_MAX_SIZE;
    private List<byte[]> cacheList = new ArrayList<>(16);
    private AudioDevice localDevice;

    public JoinAudioCheck(AudioDevice localDevice) {
        this.localDevice = localDevice;
        currentDelayPos = CACHE_MAX_SIZE;// 设备混缓冲区间隔，后面会根据延迟值计算实际区间值
        localDevice.start();
        SWDeviceManager.getInstance().startRecord();
    }

    public byte[] getJoinData() {
        byte[] deviceDate;
        byte[] localData = null;
        byte[] reservedData = null;
        deviceDate = SWDeviceManager.getInstance().readPcm();
        // firstReadTime marks the first call, and localTime is how long the first local read
        // took. For example, localTime 90 gives (120 + 180 + 30 − 120) / 30 = 7, so
        // currentDelayPos = 4.
        if (0 == firstReadTime)
            firstReadTime = System.currentTimeMillis();
        //获取本地mic数据
        localData = localDevice.read();

        //获取本地与设备的延迟数据
        if (0 == localTime)
            localTime = System.currentTimeMillis() - firstReadTime;

        //获取与本地mic获取数据到设备获取数据之间的死区
        if (CACHE_MAX_SIZE == currentDelayPos)
            currentDelayPos = Math.max(1, CACHE_MAX_SIZE - (int) ((120 + localTime * 2 + 30 - 120) / 30));
        //设备分包数据混音
        if (null != deviceDate) {
            // Larger reads are split into whole 3840-byte chunks, and a trailing partial chunk is
            // dropped, e.g. 8000 bytes → chunks at 0 and 3840 with 320 left over. Output slots for
            // chunks that were not mixed stay zero.
            if (deviceDate.length > FIM_SIZE) {
                reservedData = new byte[deviceDate.length];
                for (int i = 0; (deviceDate.length - i) >= FIM_SIZE; i += FIM_SIZE) {
                    byte[] data2 = new byte[FIM_SIZE];
                    System.arraycopy(deviceDate, i, data2, 0, FIM_SIZE);
                    cacheList.add(0, data2);
                    // New chunks go to index 0, so index currentDelayPos − 1 is the oldest. After
                    // the first fill the cache stays at currentDelayPos − 1 between additions.
                    if (cacheList.size() == currentDelayPos) {
                        // Each mix uses up one local buffer, so later chunks in the same call read
                        // a fresh one.
                        if (localData == null) {
                            localData = localDevice.read();
                        }
                        byte[] recordData = joinData(cacheList.get(currentDelayPos - 1), localData);
                        cacheList.remove(currentDelayPos - 1);
                        localData = null;
                        System.arraycopy(recordData, 0, reservedData, i, FIM_SIZE);
                    }
                }
            } else {
                cacheList.add(0, deviceDate);
                // A single-chunk read uses the local buffer read at the start of this call.
                if (cacheList.size() == currentDelayPos) {
                    reservedData = joinData(cacheList.get(currentDelayPos - 1), localData);
                    cacheList.remove(currentDelayPos - 1);
                }
            }
        }

        return reservedData;
    }

    /**
     * 混音
     *
     * @param deviceData
     * @param localData
     */
    private byte[] joinData(byte[] deviceData, byte[] localData) {
        int len = (deviceData.length > FIM_SIZE) ? FIM_SIZE : deviceData.length;
        // Samples are little-endian 16-bit. The loop stops before the last pair, so the final
        // sample is left as the device's.
        for (int i = 0; i < len - 2; i = i + 2) {
            int low1 = deviceData[i] & 0xFF;
            int high1 = (deviceData[i + 1] & 0xFF) << 8;
            short record1 = (short) (low1 | high1);

            int low2 = localData[i] & 0xFF;
            int high2 = (localData[i + 1] & 0xFF) << 8;
            short record2 = (short) (low2 | high2);

            // Local samples are halved at byte offsets divisible by 4 and divided by 3 elsewhere.
            // For example, device 1000 with local 600 gives 1300 at i = 0 and 1200 at i = 2. The
            // sum is not clamped, and only its low 16 bits are kept.
            short localSample = (short)(record2 / ((i % 4 == 0) ? 2 : 3));
            byte[] mixed = intToBytes(record1 + localSample);
            deviceData[i] = mixed[0];
            deviceData[i + 1] = mixed[1];
        }
        // Mixing is done in place in the cached device chunk, which is then returned.
        return deviceData;
    }

    public void destory(){
        if(cacheList != null){
            cacheList.clear();
            cacheList = null;
        }
    }

    /**
     * Keeps the low two bytes, little-endian: 0x1234 → {0x34, 0x12}. 40000 → {0x40, 0x9C}, which
     * reads back as −25536.
     */
    public static byte[] intToBytes(int s) {
        byte[] buf = new byte[2];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) ((s >> i * 8) & 255);
        }
        return buf;
    }
}
