/*
 * Opens an RFCOMM socket to a Bluetooth device, exposes its streams for framed reads and raw
 * writes, and reports link changes to one listener. A subclass picks the device with
 * getConnectedDevice, which uses the headset profile first and falls back to a reflective scan of
 * bonded devices, then calls connectSocket and reads frames with readFully. The connecting and
 * connected flags are shared by both paths. setConnected clears connecting on every outcome, so a
 * failed attempt does not block the next one.
 */
package com.solvifen.swiss.sdk.module.channel;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothSocket;

import com.solvifen.swiss.provide.utils.SWLog;
import com.solvifen.swiss.sdk.internal.config.BluetoothConstants;
import com.solvifen.swiss.sdk.internal.util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * RFCOMM 蓝牙连接
 */
public class RfcommConnection {
    private final String logTag = RfcommConnection.class.getSimpleName();

    /**
     * The streams stay null until connectSocket succeeds, and close sets them back to null.
     */
    protected InputStream input;
    protected OutputStream output;
    private BluetoothSocket socket;
    private boolean connecting = false;
    private boolean connected = false;

    private ConnectionListener listener;


    /**
     * Runs on success, on failure and on close, so the listener hears each outcome and the
     * connecting guard is always released.
     */
    private void setConnected(boolean connected) {
        this.connected = connected;
        this.connecting = false;
        if (listener != null) {
            listener.onConnectionChanged(connected);
        }
    }


    /***
     * 通过反射获取蓝牙连接状态，然后遍历已配对设备查找已连接的设备
     */
    private BluetoothDevice findConnectedDevice() {
        // Uses hidden adapter and device methods through reflection, so any lookup or invoke
        // failure ends in a null result.
        try {
            Method getConnectionState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            getConnectionState.setAccessible(true);
            int ret = (int) getConnectionState.invoke(BluetoothAdapter.getDefaultAdapter(), (Object[]) null);
            // Bonded devices are scanned only while the adapter reports a connected state, and the
            // first one whose isConnected is true is returned.
            if (ret == BluetoothAdapter.STATE_CONNECTED) {
                Set<BluetoothDevice> list = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
                for (BluetoothDevice dev : list
                        ) {
                    Method isConnected = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    getConnectionState.setAccessible(true);
                    ret = (boolean) isConnected.invoke(dev, (Object[]) null) ? 1 : 0;
                    if (ret == 1) {
                        return dev;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A frame is begun only when bytes are waiting; the rest of a frame whose start was read
     * (offset above 0) is waited for.
     */
    protected final int readFully(byte[] data, int offset) {
        int length;
        try {
            // At offset 0 a read starts only if bytes are already available, so polling never
            // blocks; otherwise the result is -1.
            if (input != null && (offset > 0 || input.available() > 0)) {
                // The result is the count the call set out to fill, e.g. a 10-byte buffer at
                // offset 4 returns 6.
                length = data.length - offset;
                if (offset >= data.length)
                    return 0;
                while (true) {
                    int n = input.read(data, offset, data.length - offset);
                    if (n < 0) {
                        length = -1;
                        break;
                    }
                    if (n > 0) {
                        offset += n;
                    }
                    // Leaving when the link drops keeps a disconnect from leaving the loop waiting
                    // for the rest of a frame.
                    if (!connected || offset >= data.length) {
                        break;
                    }
                }
            } else {
                length = -1;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            length = -1;
        }
        return length;
    }

    protected final BluetoothDevice getConnectedDevice(BluetoothHeadset headset) {
        if (headset == null) {
            return null;
        }
        final List<BluetoothDevice> devices = headset.getConnectedDevices();
        BluetoothDevice dev;
        // An empty headset list falls back to the reflective scan; otherwise the first connected
        // headset device is used.
        if (devices == null || devices.isEmpty()) {
            SWLog.i(logTag, "getConnectDevice");
            dev = findConnectedDevice();
        } else {
            Iterator<BluetoothDevice> iter = devices.iterator();
            dev = iter.hasNext() ? iter.next() : null;
        }
        return dev;
    }

    protected void close() {
        // The listener hears of the disconnect before the socket and streams are closed.
        setConnected(false);
        StreamUtils.closeQuietly(socket);
        StreamUtils.closeQuietly(input);
        StreamUtils.closeQuietly(output);
        socket = null;
        input = null;
        output = null;
    }


    /***
     *连接蓝牙
     */
    protected final void connectSocket(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Returns early for a null device, an already connected socket or an attempt in progress.
        if (socket != null && socket.isConnected()) {
            return;
        }
        if (connecting) {
            return;
        }
        connecting = true;
        try {
            //创建Socket
            socket = device.createRfcommSocketToServiceRecord(BluetoothConstants.RFCOMM_UUID);
            SWLog.i(logTag, "create socket");
        } catch (Exception ex) {
            ex.printStackTrace();
            StreamUtils.closeQuietly(socket);
            socket = null;
            setConnected(false);
            return;
        }
        try {
            //连接Socket
            socket.connect();
            SWLog.i(logTag, "socket connect");
        } catch (Exception ex) {
            ex.printStackTrace();
            StreamUtils.closeQuietly(socket);
            socket = null;
            setConnected(false);
            return;
        }
        try {
            //创建输入输出流，进行数据传输
            input = socket.getInputStream();
            output = socket.getOutputStream();
        } catch (IOException ex) {
            ex.printStackTrace();
            // Without both streams the connection is unusable, so close tears it all down.
            close();
            return;
        }
        setConnected(true);
    }

    protected void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    protected void write(byte[] data) {
        StreamUtils.write(output, data);
    }
}
