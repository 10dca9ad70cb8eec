/*
 * Assembles the headset audio endpoint from a codec, filter, parameter codec, headset profile,
 * channel and noise suppressor, all built in initialize. The profile reports headset state to a
 * HeadsetListener, which connects or closes the channel. A read pulls one frame from the channel,
 * filters and decodes it, optionally feeds it to NativeAudioBridge, then applies noise
 * suppression. initialize must run first, because readProcessed and setNoiseSuppression use
 * channel and noiseSuppressor without null checks.
 */
package com.solvifen.swiss.sdk.module;

import com.solvifen.swiss.jni.AudioCodecType;
import com.solvifen.swiss.jni.NativeAudioBridge;
import com.solvifen.swiss.provide.noisesuppression.NoiseSuppressionManager;
import com.solvifen.swiss.sdk.internal.config.BluetoothConstants;
import com.solvifen.swiss.sdk.internal.util.NullChecks;
import com.solvifen.swiss.sdk.module.filter.AudioFilter;
import com.solvifen.swiss.sdk.module.filter.DefaultAudioFilter;
import com.solvifen.swiss.sdk.module.channel.ConnectionListener;
import com.solvifen.swiss.sdk.module.channel.HeadsetChannel;
import com.solvifen.swiss.sdk.module.channel.SafeHeadsetChannel;
import com.solvifen.swiss.sdk.module.codec.AudioCodec;
import com.solvifen.swiss.sdk.module.codec.DefaultAudioCodec;
import com.solvifen.swiss.sdk.module.commands.DefaultParameterCodec;
import com.solvifen.swiss.sdk.module.commands.ParameterCodec;
import com.solvifen.swiss.sdk.module.headset.HeadsetProfile;
import com.solvifen.swiss.sdk.module.headset.SafeHeadsetProfile;

public final class ModuleImpl implements Module {
    private HeadsetProfile profile;
    HeadsetChannel channel;
    private ParameterCodec parameterCodec;

    public static long connectionCount;

    private AudioCodec codec;
    private AudioFilter filter;

    private NoiseSuppressionManager noiseSuppressor;

    /**
     * Runs the filter first, then the codec on the filter's output. Null input or a missing filter
     * yields an empty array rather than null, for example when channel.read finds no frame. A null
     * filter result is returned as it is and skips the codec.
     */
    private byte[] applyFilters(byte[] bytes) {
        byte[] data = new byte[]{};
        if (bytes != null) {
            if (filter != null) {
                data = filter.process(bytes);
                if (data != null && filter != null) {
                    if (codec != null) {
                        data = codec.process(data);
                    }
                }
            }
        }
        return data;
    }

    @Override
    public void disconnect() {
        if (channel != null) {
            channel.close();
        }
    }

    @Override
    public <T> void setParameter(int parameter, T value) {
        // Nothing happens, not even the command write, until initialize has set parameterCodec and
        // channel.
        if (value != null && parameterCodec != null && channel != null) {
            // 设置编码类型
            if (3 == parameter) {
                int companyCodec = (Integer) value;
                // Only 0 and 190 change the local codec; any other value still reaches the headset
                // as a command below.
                if (companyCodec == 0) {
                    codec.setCodecType(BluetoothConstants.codecType, companyCodec);
                } else if (companyCodec == 190) {
                    codec.setCodecType(AudioCodecType.QCELT, companyCodec);
                }
            } else if (4 == parameter) {
                // 重置编码
                codec.reset();
            } else if (15 == parameter && noiseSuppressor != null) {
                // 设置降噪比例
                int type = (Integer) value;
                noiseSuppressor.setNsRatio(type);
            }
            // Every parameter, whether handled locally or not, is encoded and written to the
            // headset; a null encoding sends nothing.
            byte[] command = parameterCodec.encode(parameter, value);
            if (command != null) {
                channel.write(command);
            }
        }
    }


    @Override
    public void connect(long delayTime) {
        if (channel != null) {
            // A null headset makes HeadsetChannelImpl keep the one stored by an earlier
            // HeadsetListener connect, so this only reconnects once a headset has been seen.
            channel.connect(null, delayTime);
        }
    }



    @Override
    public void initialize(ConnectionListener connectionListener) {
        codec = new DefaultAudioCodec();
        codec.configure(BluetoothConstants.SAMPLE_RATE, BluetoothConstants.CHANNEL_COUNT);
        filter = new DefaultAudioFilter();
        parameterCodec = new DefaultParameterCodec();
        profile = new SafeHeadsetProfile();
        channel = new SafeHeadsetChannel();
        noiseSuppressor = NoiseSuppressionManager.getInstance();
        noiseSuppressor.setNsRatio(1);
        profile.start();
        profile.setStateListener(new HeadsetListener(this));
        // RfcommConnection receives this listener and calls it on every socket connect, failure
        // and close.
        channel.setListener(connectionListener);
    }


    @Override
    public void setNoiseSuppression(boolean isSupport) {
        if (isSupport) {
            noiseSuppressor.initNoiseSuppression();
        }
    }

    @Override
    public void write(byte[] bytes) {
        if (NullChecks.isNotNull(channel)) {
            channel.write(bytes);
        }
    }

    @Override
    public byte[] read() {
        // With the bridge enabled, audio comes back from it instead; readProcessed is what feeds
        // it.
        if (NativeAudioBridge.getInstance().isEnabled()) {
            return NativeAudioBridge.getInstance().read();
        }
        return readProcessed();
    }

    @Override
    public byte[] readProcessed() {
        byte[] plain = applyFilters(channel.read());
        // The bridge gets the filtered frame before noise suppression, so read and readProcessed
        // can return different audio.
        if (NativeAudioBridge.getInstance().isEnabled()) {
            NativeAudioBridge.getInstance().write(plain);
        }
        if (noiseSuppressor != null) {
            plain = noiseSuppressor.suppression(plain);
        }
        return plain;
    }
}
