/*
 * Turns a command id into a complete device frame. CommandBuilder.createPacket picks the message
 * type and payload, then encode chooses the body and wraps it in a 9-byte header and an 8-byte
 * message head. The sequence counter is shared by all frames, and encode is synchronized, so each
 * frame gets its own sequence number in call order.
 */
package com.solvifen.swiss.sdk.module.commands;

import com.solvifen.swiss.sdk.util.MfiDataUtils;

/**
 * Frames CommandBuilder's packets for the device:
 * header FF 5A len(2) 40 seq ack 02 checksum, then message 00 00 'S' 'S' len(2) type(2) body
 * checksum. The body is the packet's bytes when it has some; a 6-byte parameter 00 06 param(2)
 * value(2) when it has a parameter type; else the value as 4 bytes when it is not negative, or
 * nothing. Message len counts from the 'S' up to the checksum; both checksums make their bytes
 * sum to 0.
 */
public class DefaultParameterCodec extends CommandBuilder implements ParameterCodec {

    /**
     * The header sequence byte, which wraps from 255 back to 0.
     */
    private int sequence = 0;

    @Override
    public synchronized <T> byte[] encode(int cmdId, T value) {
        Packet packet = createPacket(cmdId, value);
        // When CommandBuilder maps no message for a command, messageType stays -1 and the result
        // is null instead of a frame.
        if (packet.getMessageType() < 0) {
            return null;
        }
        byte[] body;
        if (packet.getBytes() != null) {
            body = packet.getBytes();
        } else if (packet.getParamType() >= 0) {
            // The parameter type and the value are each cut to 16 bits. For example, param 2 with
            // value 300 gives 00 06 00 02 01 2C.
            body = new byte[]{0x00, 0x06, (byte) (packet.getParamType() >> 8), (byte) packet.getParamType(),
                    (byte) (packet.getData() >> 8), (byte) packet.getData()};
        } else if (packet.getData() >= 0) {
            int data = packet.getData();
            body = new byte[]{(byte) (data >> 24), (byte) (data >> 16), (byte) (data >> 8), (byte) data};
        } else {
            body = new byte[0];
        }
        // The frame is 9 header bytes, 8 message-head bytes, the body and 1 checksum byte. For
        // example, a 6-byte parameter body gives 24 bytes and a message length of 12, which covers
        // bytes 11 to 22.
        int frameLength = 9 + 8 + body.length + 1;
        int messageLength = 6 + body.length;
        byte[] frame = new byte[frameLength];
        frame[0] = (byte) 0xFF;
        frame[1] = 0x5A;
        frame[2] = (byte) (frameLength >> 8);
        frame[3] = (byte) frameLength;
        frame[4] = 0x40;
        // The sequence is read before the increment, so the first frame carries 0.
        frame[5] = (byte) sequence;
        sequence = (sequence + 1) & 0xFF;
        // Bytes 6, 9 and 10 stay 0 from array creation.
        frame[7] = 0x02;
        // The header checksum is written only after every header byte before it is set.
        frame[8] = MfiDataUtils.getCheckSum(frame, 0, 8);
        frame[11] = 'S';
        frame[12] = 'S';
        frame[13] = (byte) (messageLength >> 8);
        frame[14] = (byte) messageLength;
        frame[15] = (byte) (packet.getMessageType() >> 8);
        frame[16] = (byte) packet.getMessageType();
        System.arraycopy(body, 0, frame, 17, body.length);
        // The message checksum is computed last, after the body copy, because it covers the bytes
        // from 9 onward.
        frame[frameLength - 1] = MfiDataUtils.getCheckSum(frame, 9, frameLength - 1);
        return frame;
    }
}
