/*
 * Implements the channel over one RfcommConnection created in the constructor. connect schedules a
 * HeadsetConnectTask on TaskExecutor, and read parses one framed packet from the socket stream.
 */
package com.solvifen.swiss.sdk.module.channel;

import android.bluetooth.BluetoothHeadset;

import com.solvifen.swiss.sdk.internal.task.TaskExecutor;
import com.solvifen.swiss.sdk.internal.util.ByteUtils;

/**
 * 蓝牙连接方式
 */
public class HeadsetChannelImpl implements HeadsetChannel {

    RfcommConnection connection;
    BluetoothHeadset headset;

    public HeadsetChannelImpl() {
        connection = new RfcommConnection();
    }

    @Override
    public void close() {
        if (connection != null) {
            connection.close();
        }
    }

    @Override
    public void connect(BluetoothHeadset headset, long timeOut) {
        // A null headset keeps the earlier one, so ModuleImpl.connect(null) reuses the headset
        // that HeadsetListener supplied.
        if (headset != null) {
            this.headset = headset;
        }
        if (connection != null) {
            TaskExecutor.getInstance().schedule(new HeadsetConnectTask(this), timeOut);
        }
    }

    @Override
    public void setListener(ConnectionListener listener) {
        if (connection != null) {
            connection.setListener(listener);
        }
    }

    @Override
    public void write(byte[] bytes) {
        if (connection != null) {
            connection.write(bytes);
        }
    }

    @Override
    public byte[] read() {
        if (connection != null) {
            byte[] header = new byte[4];
            // Fewer than four header bytes, including when nothing is available yet, gives null
            // instead of waiting.
            if (connection.readFully(header, 0) != header.length) {
                return null;
            }
            if ((header[0] & 0xFF) == 0xFF && (header[1] & 0xFF) == 0x5A) {
                // The length covers the whole frame, header included, because the header is copied
                // into data first; for example, a length of 20 means 16 more bytes are read.
                int length = ByteUtils.readInt(header, 2, 3);
                if (length >= 4) {
                    byte[] data = new byte[length];
                    System.arraycopy(header, 0, data, 0, header.length);
                    int count = connection.readFully(data, header.length);
                    // Frames shorter than 13 bytes, or without the two fixed marker bytes at
                    // indexes 11 and 12, are dropped, and the consumed bytes are lost.
                    if (count > 0 && length >= 13) {
                        if ((data[11] & 0xFF) == 0x53 && (data[12] & 0xFF) == 0x53) {
                            return data;
                        }
                    }
                }
            }
        }
        return null;

    }
}
