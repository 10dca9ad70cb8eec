/*
 * Declares the endpoint contract: initialize comes first, then connect, raw writes, parameter
 * commands and audio reads.
 */
package com.solvifen.swiss.sdk.module;

import com.solvifen.swiss.sdk.module.channel.ConnectionListener;

/**
 * 端点接口
 */
public interface Module {

	void initialize(ConnectionListener connectionListener);

	void setNoiseSuppression(boolean isSupport);

	void connect(long timeout);

	void write(byte[] data);

	void disconnect();

	<T> void setParameter(int parameter, T value);

	byte[] read();

	byte[] readProcessed();
}
