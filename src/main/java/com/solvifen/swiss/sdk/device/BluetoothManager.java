/*
 * Keeps one shared Bluetooth serial link to an audio device and hands out its input and output
 * streams. init asks the adapter for the headset and A2DP profile proxies. When the headset proxy
 * reports a connected device that passes the MfiUtils.hasSubString address check, a new thread
 * stores that device and calls connectDevice. connectDevice opens an RFCOMM socket on the
 * serial-port UUID, keeps its streams and reports SUCESS or ERROR to the BlueConnectListener.
 * destroy closes and nulls the socket and streams, which lets a later init start over.
 */
package com.solvifen.swiss.sdk.device;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.solvifen.swiss.sdk.enums.ConnState;
import com.solvifen.swiss.sdk.listener.BlueConnectListener;
import com.solvifen.swiss.sdk.util.IOUtils;
import com.solvifen.swiss.sdk.util.MfiUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;

public class BluetoothManager
{
	/**
	 * Created on the first getInstance call; getInstance is synchronized, so concurrent first
	 * calls still get the same object.
	 */
	private static BluetoothManager INSTANCE = null;
	private static final String Tag = "BluetoothManager";

	private BluetoothAdapter bluetoothAdapter = null;
	/** 服务监听器 */
	private BluetoothServiceListener serviceListener;
	/** 蓝牙设备 */
	private android.bluetooth.BluetoothDevice bluetoothDevice = null;
	/** A2DP */
	private BluetoothA2dp bluetoothA2dp = null;
	/** 耳机代理 */
	private BluetoothHeadset bluetoothHeadset = null;
	/** 连接监听 */
	private BlueConnectListener connectListener;
	/** 设备地址 */
	private static final String[] ALAYA_BLUETOOTH_ADDRS = { "12:FC:08:0", "28:36:38:3" };

	/** 蓝牙socket */
	private BluetoothSocket btSocket = null;
	/**
	 * Both streams stay null until connectDevice succeeds, and destroy or a failed stream fetch
	 * nulls them again, so callers of the getters must expect null.
	 */
	private InputStream inputStream = null;
	private OutputStream outputStream = null;

	/** 蓝牙串口服务UUID */
	private static final UUID BLUETOOTH_DEVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private BluetoothManager()
	{
	}

	public static synchronized BluetoothManager getInstance()
	{
		if (INSTANCE == null)
		{
			INSTANCE = new BluetoothManager();
		}
		return INSTANCE;
	}

	public InputStream getInputStream()
	{
		return inputStream;
	}

	public OutputStream getOutputStream()
	{
		return outputStream;
	}

	/**
	 * Does nothing while both streams exist, so repeated calls keep a live link. Otherwise it
	 * stores the listener, creates a fresh service listener and requests both proxies; the proxies
	 * arrive later through onServiceConnected, not before this returns.
	 */
	public synchronized void init(Context context, BlueConnectListener connectListener)
	{
		if (inputStream == null || outputStream == null)
		{
			if (bluetoothAdapter == null)
			{
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
			this.connectListener = connectListener;
			serviceListener = new BluetoothServiceListener();
			bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
			bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.A2DP);
		}
	}

	/**
	 * Returns true only when the socket connected and both streams were obtained. With no device
	 * and no service listener it only creates the listener and returns false without a callback. A
	 * null device with an existing listener reaches the first try, where the exception is caught
	 * and reported as ERROR.
	 */
	protected synchronized boolean connectDevice()
	{
		if (bluetoothDevice == null && serviceListener == null)
		{
			serviceListener = new BluetoothServiceListener();
		} else
		{
			boolean connected = false;
			// A connected socket is torn down first, so its streams are closed before the fields
			// are replaced.
			if (btSocket != null && btSocket.isConnected())
			{
				destroy();
			}
			try
			{
				btSocket = bluetoothDevice.createRfcommSocketToServiceRecord(BLUETOOTH_DEVICE_UUID);
			} catch (Exception e)
			{
				e.printStackTrace();
				IOUtils.closeStream(btSocket);
				setConnectBack(ConnState.ERROR);
				return connected;
			}
			try
			{
				// connect blocks until the link is up or fails, which is why the proxy callback
				// runs this method on its own thread.
				btSocket.connect();
				connected = true;
			} catch (Exception e)
			{
				IOUtils.closeStream(btSocket);
				setConnectBack(ConnState.ERROR);
				return connected;
			}
			try
			{
				inputStream = btSocket.getInputStream();
				outputStream = btSocket.getOutputStream();
			} catch (IOException e)
			{
				e.printStackTrace();
				destroy();
				connected = false;
				setConnectBack(ConnState.ERROR);
				return connected;
			}
			setConnectBack(ConnState.SUCESS);
			return connected;
		}
		return false;
	}

	private void setConnectBack(ConnState connState)
	{
		if (connectListener != null)
		{
			connectListener.onConnect(connState);
		}
	}

	/**
	 * Closes the socket before the streams and nulls all three, so a later init passes its null
	 * check again; the profile proxies are not closed here.
	 */
	public synchronized void destroy()
	{
		IOUtils.closeStream(btSocket);
		IOUtils.closeStream(inputStream);
		IOUtils.closeStream(outputStream);
		btSocket = null;
		inputStream = null;
		outputStream = null;
	}

	/**
	 * Only a HEADSET proxy with at least one connected device leads to a connection attempt; an
	 * A2DP proxy is only stored.
	 */
	private class BluetoothServiceListener implements BluetoothProfile.ServiceListener
	{
		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy)
		{
			if (proxy != null)
			{
				final List<android.bluetooth.BluetoothDevice> device = proxy.getConnectedDevices();
				if (device != null && device.size() > 0)
				{
					if (profile == BluetoothProfile.A2DP)
					{
						bluetoothA2dp = (BluetoothA2dp) proxy;
					}
					if (profile == BluetoothProfile.HEADSET)
					{
						bluetoothHeadset = (BluetoothHeadset) proxy;
						new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								// Checks only the first connected device, using the first ten
								// characters of its address; if the check fails, bluetoothDevice
								// is cleared and no socket is opened.
								if (MfiUtils.hasSubString(device.get(0).getAddress().substring(0, 10), ALAYA_BLUETOOTH_ADDRS))
								{
									bluetoothDevice = device.get(0);
									connectDevice();
								} else
								{
									bluetoothDevice = null;
								}
							}
						}).start();
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(int profile)
		{
			// Closes and forgets the proxy for the profile that went away; the serial socket stays
			// open until destroy.
			if (profile == BluetoothProfile.A2DP)
			{
				closeA2dp();
			}
			if (profile == BluetoothProfile.HEADSET)
			{
				closeHeadset();
			}
		}

		/**
		 * 关闭A2DP的Proxy
		 */
		private void closeA2dp()
		{
			if (bluetoothAdapter != null)
			{
				bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, bluetoothA2dp);
				bluetoothA2dp = null;
			}
		}

		/**
		 * 关闭Headset的Proxy
		 */
		private void closeHeadset()
		{
			if (bluetoothAdapter != null)
			{
				bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
				bluetoothHeadset = null;
			}
		}
	}

}
