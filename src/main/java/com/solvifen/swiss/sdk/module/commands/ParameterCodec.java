package com.solvifen.swiss.sdk.module.commands;

/**
 * Turns a command id and its value into the frame sent to the device, or null.
 */
public interface ParameterCodec {
    <T> byte[] encode(int cmdId, T value);
}
