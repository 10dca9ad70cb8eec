/*
 * Mixes bluetooth audio with locally recorded audio, holding bluetooth frames in a cache so they
 * are mixed with local data read later. Each getJoinData call reads one bluetooth buffer and one
 * local buffer. Large bluetooth buffers are split into 3840-byte frames, and each frame is pushed
 * to the front of cacheList. Once the cache holds currentDelayPos entries, the oldest frame is
 * mixed with local samples and removed. The delay depth is fixed on the first call from how long
 * the first local read took. Until the cache fills, null is returned.
 */
package com.solvifen.alaya.audio.manager;

import com.solvifen.alaya.audio.device.AudioRecordDevice;
import com.solvifen.alaya.audio.device.IAudioDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Dubbing for data processing.
 * <p>
 * Blue data and local data have synchronization challenges.
 */
public class JoinAudioCheck {

    /**
     * Upper bound and starting value of the delay depth; the first call always lowers it.
     */
    private final static int CACHE_MAX_SIZE = 11;
    /**
     * Frame length in bytes for splitting bluetooth data and the most that joinData mixes.
     */
    private final static int FIM_SIZE = 3840;
    private IAudioDevice blueDevice;
    private AudioRecordDevice localDevice;
    //Time record
    private long firstReadTime = 0;
    private long localTime = 0;
    private List<byte[]> cacheList;
    /**
     * Cache size at which the oldest frame is mixed out. (localTime*2+30)/30 is at least 1, so the
     * value drops to at most 10 on the first call and is never recomputed. Example: localTime 60
     * ms gives (120+30)/30 = 5, so the depth is 6. Any localTime of 135 ms or more gives a depth
     * of 1.
     */
    private int currentDelayPos = CACHE_MAX_SIZE;

    public JoinAudioCheck(IAudioDevice blueDevice, AudioRecordDevice localDevice) {
        this.cacheList = new ArrayList<>(16);
        this.blueDevice = blueDevice;
        this.localDevice = localDevice;


        currentDelayPos = CACHE_MAX_SIZE;
    }

    public byte[] getJoinData() {
        byte[] resultJoinData = null;

        byte[] blueData = blueDevice.read();
        // firstReadTime is set on the first call and never reset.
        if (0 == firstReadTime) {
            firstReadTime = System.currentTimeMillis();
        }
        byte[] localData = localDevice.read();


        //How long the local read takes after the bluetooth read
        if (0 == localTime) {
            // If the local read took 0 ms, localTime stays 0 and is measured again on the next
            // call.
            localTime = System.currentTimeMillis() - firstReadTime;
        }

        if (CACHE_MAX_SIZE == currentDelayPos) {
            currentDelayPos = Math.max(1, currentDelayPos - (int) (localTime * 2 + 30) / 30);
        }

        if (null != blueData) {
            int bl = blueData.length;
            // Buffers of 3840 bytes or less skip splitting and are cached whole.
            if (bl > FIM_SIZE) {
                // The result is sized to the whole buffer, so frames that are not mixed and
                // trailing bytes past the last whole frame stay zero. Example: 8000 bytes gives
                // frames at 0 and 3840, and the last 320 bytes are neither cached nor filled.
                resultJoinData = new byte[bl];
                for (int pos = 0; bl - pos >= FIM_SIZE; pos += FIM_SIZE) {
                    byte[] temp = new byte[FIM_SIZE];
                    System.arraycopy(blueData, pos, temp, 0, FIM_SIZE);
                    // Newest first, so the oldest frame sits at index currentDelayPos - 1.
                    cacheList.add(0, temp);
                    if (cacheList.size() == currentDelayPos) {
                        // The local buffer is used by one mix only; later frames in the same call
                        // read a fresh local buffer.
                        if (null == localData) {
                            localData = localDevice.read();
                        }
                        byte[] tempResult = joinData(cacheList.get(currentDelayPos - 1), localData);
                        localData = null;
                        cacheList.remove(currentDelayPos - 1);
                        System.arraycopy(tempResult, 0, resultJoinData, pos, FIM_SIZE);
                    }
                }

            } else {
                cacheList.add(0, blueData);
                if (cacheList.size() == currentDelayPos) {
                    resultJoinData = joinData(cacheList.get(currentDelayPos - 1), localData);
                    cacheList.remove(currentDelayPos - 1);
                }
            }
        }
        return resultJoinData;
    }


    /**
     * Mixes in place into the bluetooth frame and returns it. Each little-endian 16-bit sample
     * gets the local sample added, divided by 2 at offsets divisible by 4 and by 3 otherwise. The
     * last sample is left unchanged because the loop stops at length - 2. The sum keeps only its
     * low 16 bits. Example: bluetooth 1000 and local 600 give 1300 at offset 0 and 1200 at offset
     * 2. A sum of 34000 is stored as -31536.
     */
    private byte[] joinData(byte[] blueTooth, byte[] localData) {
        int length = blueTooth.length;
        if (length > FIM_SIZE)
            length = FIM_SIZE;

        for (int i = 0; i < length - 2; i += 2) {

            short bs = (short) ((blueTooth[i] & 0xff) | ((blueTooth[i + 1] & 0xff) << 8));

            short ls = (short) (localData[i] & 0xff | ((localData[i + 1] & 0xff) << 8));
            ls = (short) (ls / ((i % 4 == 0) ? 2 : 3));
            byte[] reb = intToBytes(bs + ls);
            blueTooth[i] = reb[0];
            blueTooth[i + 1] = reb[1];
        }
        return blueTooth;
    }

    /**
     * Returns the low 16 bits of the value as two little-endian bytes.
     */
    public static byte[] intToBytes(int value) {
        byte[] byte_src = new byte[2];
        byte_src[0] = (byte) (value & 0xFF);
        byte_src[1] = (byte) ((value >> 8) & 0xFF);
        return byte_src;
    }

    /**
     * The cache is dropped, so this instance cannot serve getJoinData afterwards.
     */
    public void destory() {
        if (null != cacheList) {
            cacheList.clear();
            cacheList = null;
        }
    }
}
