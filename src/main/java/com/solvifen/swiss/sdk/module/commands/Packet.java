/*
 * A mutable holder that CommandBuilder fills and DefaultParameterCodec reads. Every int field
 * starts at -1, meaning unset, and the codec uses that to choose the body: bytes first, then
 * paramType, then data.
 */
package com.solvifen.swiss.sdk.module.commands;

/**
 * One command before framing: message type, parameter type and value, or raw bytes (DFU data).
 * messageType stays -1 when CommandBuilder knows no message for the command.
 */
public class Packet {
    private int messageType = -1;
    private int paramType = -1;
    private int data = -1;
    /**
     * Stored as given, without copying. Null means the body comes from the int fields.
     */
    private byte[] bytes;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }
}
