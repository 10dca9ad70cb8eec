/*
 * Builds outgoing device command packets from a numeric command id and an optional value.
 * createPacket turns an Integer value into the data field, or stores a byte array on the packet as
 * its raw bytes while the data stays -1. dispatchCommand maps the id to a message type, a
 * parameter type and the data to send, and logs the command. fillPacket then writes those three
 * values onto the same packet. Id 23 and any id not listed return before fillPacket, so such a
 * packet carries only what createPacket set.
 */
package com.solvifen.swiss.sdk.module.commands;

import com.solvifen.swiss.provide.utils.SWLog;
import com.solvifen.swiss.sdk.protocol.params.AgcParam;
import com.solvifen.swiss.sdk.protocol.params.AnsParam;
import com.solvifen.swiss.sdk.protocol.params.CodecPlugin;
import com.solvifen.swiss.sdk.protocol.params.EffectParam;
import com.solvifen.swiss.sdk.protocol.params.ExtendType;
import com.solvifen.swiss.sdk.protocol.params.LedPattern;
import com.solvifen.swiss.sdk.protocol.params.MessageType;
import com.solvifen.swiss.sdk.protocol.params.MicParam;
import com.solvifen.swiss.sdk.protocol.params.MonitorParam;
import com.solvifen.swiss.sdk.protocol.params.SpeakerParam;

public class CommandBuilder {
    /**
     * Any value that is neither an Integer nor a byte[], including null, leaves data at -1 and no
     * bytes set. Example: createPacket(8, 30) gives message SPK_PARAM, parameter
     * SPK_VOLUME_BOTH_CHANNEL and data 30.
     */
    protected <T> Packet createPacket(int cmdId, T value) {
        Packet packet = new Packet();
        // -1 is the data used when no Integer value is given; dispatchCommand passes it on unless
        // a case replaces it.
        int data = -1;
        if (value instanceof Integer) {
            data = (Integer) value;
        } else if (value instanceof byte[]) {
            // A byte array is not turned into the data field, so data stays -1 and the bytes
            // travel alongside the header fields.
            packet.setBytes((byte[]) value);
        }
        // Works on the packet created above, so the returned instance already holds the filled
        // header fields.
        dispatchCommand(cmdId, data, packet);
        return packet;
    }

    /**
     * packetData starts as the caller's data, and a case overrides it only where a fixed value is
     * needed. Every case that breaks must assign both msgType and paramType before fillPacket
     * runs.
     */
    private final void dispatchCommand(int cmdId, int data, Packet packet) {
        int msgType, paramType, packetData = data;
        switch (cmdId) {
            case 0: {
                SWLog.i("DFU_BEGIN：" + data);
                msgType = MessageType.DFU_BEGIN.getValue();
                paramType = -1;
                break;
            }
            case 1: {
                SWLog.i("DFU_DATA：" + data);
                msgType = MessageType.DFU_DATA.getValue();
                paramType = -1;
                // DFU data sends its payload in the packet bytes, so the data field is forced to
                // -1 whatever value arrived.
                packetData = -1;
                break;
            }
            case 2: {
                SWLog.i("DFU_END：" + data);
                msgType = MessageType.DFU_END.getValue();
                paramType = -1;
                break;
            }
            case 3: {
                SWLog.i("AUDIO_BEGIN：" + data);
                msgType = MessageType.AUDIO_BEGIN.getValue();
                // Data 0 selects the SBC codec and any other value selects QCELT.
                paramType = (data == 0 ? CodecPlugin.CODEC_PLUGIN_CO_SBC : CodecPlugin.CODEC_PLUGIN_CO_QCELT).getValue();
                // With SBC the data becomes 55; otherwise the caller's value passes through.
                // Example: data 0 gives SBC and 55, while data 3 gives QCELT and 3.
                packetData = data == 0 ? 55 : packetData;
                break;
            }
            case 4: {
                SWLog.i("AUDIO_END：" + data);
                msgType = MessageType.AUDIO_END.getValue();
                // Uses the same codec rule as AUDIO_BEGIN, so the same input value picks the same
                // codec and data for both begin and end.
                paramType = (data == 0 ? CodecPlugin.CODEC_PLUGIN_CO_SBC : CodecPlugin.CODEC_PLUGIN_CO_QCELT).getValue();
                packetData = data == 0 ? 55 : packetData;
                break;
            }

            // Ids 5, 6, 7, 99 and 50 all send MIC_PARAM and differ only in parameter type, while
            // the data passes through unchanged.
            case 5: {
                SWLog.i("MIC_PARAM：" + data);
                msgType = MessageType.MIC_PARAM.getValue();
                paramType = MicParam.MIC_BOTH_CHANNEL_G.getValue();
                break;
            }
            case 6: {
                SWLog.i("MIC_PARAM_LEFT：" + data);
                msgType = MessageType.MIC_PARAM.getValue();
                paramType = MicParam.MIC_LEFT_CHANNEL_G.getValue();
                break;
            }
            case 7: {
                SWLog.i("MIC_PARAM_RIGHT：" + data);
                msgType = MessageType.MIC_PARAM.getValue();
                paramType = MicParam.MIC_RIGHT_CHANNEL_G.getValue();
                break;
            }
            case 99: {
                SWLog.i("MIC_ACTIVE: " + data);
                msgType = MessageType.MIC_PARAM.getValue();
                paramType = MicParam.MIC_SPK_ACTIVEBITMAP.getValue();
                break;
            }
            case 50: {
                SWLog.i("MIC_PRESET_EQ：" + data);
                msgType = MessageType.MIC_PARAM.getValue();
                paramType = MicParam.SYS_PRESET_EQ.getValue();
                break;
            }

            // Ids 8, 9, 10 and 51 send SPK_PARAM with the caller's data, which for 8 to 10 is the
            // volume of the chosen channel.
            case 8: {
                SWLog.i("SPK_PARAM：" + data);
                msgType = MessageType.SPK_PARAM.getValue();
                paramType = SpeakerParam.SPK_VOLUME_BOTH_CHANNEL.getValue();
                break;
            }
            case 9: {
                SWLog.i("SPK_PARAM_LEFT：" + data);
                msgType = MessageType.SPK_PARAM.getValue();
                paramType = SpeakerParam.SPK_VOLUME_LEFT_CHANNEL.getValue();
                break;
            }
            case 10: {
                SWLog.i("SPK_PARAM_RIGHT：" + data);
                msgType = MessageType.SPK_PARAM.getValue();
                paramType = SpeakerParam.SPK_VOLUME_RIGHT_CHANNEL.getValue();
                break;
            }
            case 51: {
                SWLog.i("SPK_PRESET_EQ：" + data);
                msgType = MessageType.SPK_PARAM.getValue();
                paramType = SpeakerParam.SYS_PRESET_EQ.getValue();
                break;
            }

            // Ids 11 to 13 send MONITOR with the caller's data and choose both, left or right
            // channel.
            case 11: {
                SWLog.i("MONITOR：" + data);
                msgType = MessageType.MONITOR.getValue();
                paramType = MonitorParam.MONITOR_BOTH_CHANNEL.getValue();
                break;
            }
            case 12: {
                SWLog.i("MONITOR_LEFT：" + data);
                msgType = MessageType.MONITOR.getValue();
                paramType = MonitorParam.MONITOR_LEFT_CHANNEL.getValue();
                break;
            }
            case 13: {
                SWLog.i("MONITOR：" + data);
                msgType = MessageType.MONITOR.getValue();
                paramType = MonitorParam.MONITOR_RIGHT_CHANNEL.getValue();
                break;
            }
            // The AGC and ANS switches pass the caller's data unchanged as the on/off value.
            case 14: {
                SWLog.i("AGC_PARAM：" + data);
                msgType = MessageType.AGC_PARAM.getValue();
                paramType = AgcParam.AGC_ON_OFF.getValue();
                break;
            }
            case 15: {
                SWLog.i("ANS_PARAM：" + data);
                msgType = MessageType.ANS_PARAM.getValue();
                paramType = AnsParam.ANS_ON_OFF.getValue();
                break;
            }
            // Ids 16, 17, 100, 101 and 26 share EFFECT_PARAM and pass the data through, so only
            // the parameter type tells the effects apart.
            case 16: {
                SWLog.i("REVB_RATIO：" + data);
                msgType = MessageType.EFFECT_PARAM.getValue();
                paramType = EffectParam.REVB_RATIO.getValue();
                break;
            }
            case 17: {
                SWLog.i("MUSIC_MIXER：" + data);
                msgType = MessageType.EFFECT_PARAM.getValue();
                paramType = EffectParam.MUSIC_MIXER.getValue();
                break;
            }
            case 100: {
                SWLog.i("DEVOCAL_AUTO：" + data);
                msgType = MessageType.EFFECT_PARAM.getValue();
                paramType = EffectParam.MUSIC_DEVOCAL.getValue();
                break;
            }
            case 101: {
                SWLog.i("DSP_PARAM：" + data);
                msgType = MessageType.EFFECT_PARAM.getValue();
                paramType = EffectParam.DSP_SIGFLOW_BITMAP.getValue();
                break;
            }
            case 26: {
                SWLog.i("SOUND_EFFECT：" + data);
                msgType = MessageType.EFFECT_PARAM.getValue();
                paramType = EffectParam.SOUND_EFFECT.getValue();
                break;
            }
            // For LED ids the caller's data is ignored, and the pattern value comes from the
            // LedPattern constant, so the id alone picks the pattern.
            case 18: {
                SWLog.i("LED_PATTERN_INVALID：" + data);
                msgType = MessageType.EXTEND_PARAMTERS.getValue();
                paramType = ExtendType.LED_PATTERN.getValue();
                packetData = LedPattern.INVALID.getValue();
                break;
            }
            case 19: {
                SWLog.i("LED_PATTERN_CLOSE：" + data);
                msgType = MessageType.EXTEND_PARAMTERS.getValue();
                paramType = ExtendType.LED_PATTERN.getValue();
                packetData = LedPattern.CLOSE.getValue();
                break;
            }
            case 20: {
                SWLog.i("LED_PATTERN_TWINKLE：" + data);
                msgType = MessageType.EXTEND_PARAMTERS.getValue();
                paramType = ExtendType.LED_PATTERN.getValue();
                packetData = LedPattern.TWINKLE.getValue();
                break;
            }
            case 21: {
                SWLog.i("LED_PATTERN_BREATHING：" + data);
                msgType = MessageType.EXTEND_PARAMTERS.getValue();
                paramType = ExtendType.LED_PATTERN.getValue();
                packetData = LedPattern.BREATHING.getValue();
                break;
            }

            // NTP sync places the caller's value in both the parameter type and the data field.
            case 22: {
                SWLog.i("NTP_SYNC：" + data);
                msgType = MessageType.NTP_SYNC.getValue();
                paramType = data;
                packetData = data;
                break;
            }
            // Returns before fillPacket, so the packet keeps its default fields apart from any
            // bytes already set.
            case 23: {
                SWLog.i("NTP_DELAY_REQ：" + data);
                return;
            }
            case 24: {
                SWLog.i("NTP_DELAY_RESP：" + data);
                msgType = MessageType.NTP_DELAY_RESP.getValue();
                paramType = data;
                packetData = data;
                break;
            }
            case 25: {
                SWLog.i("NTP_DELAY_RESP_FINAL：" + data);
                msgType = MessageType.NTP_DELAY_RESP_FINAL.getValue();
                paramType = data;
                packetData = data;
                break;
            }

            // The serial-number check has no parameter type (-1) and sends the caller's data
            // unchanged.
            case 27: {
                SWLog.i("SN_CHECK: " + data);
                msgType = MessageType.SN_AUTH_RESPONSE.getValue();
                packetData = data;
                paramType = -1;
                break;
            }
            // Unlisted ids produce a packet with no message type set rather than an error.
            default:
                return;
        }
        // Reached only through a break, so msgType and paramType are always assigned at this
        // point.
        fillPacket(packet, msgType, paramType, packetData);
    }

    /**
     * Copies the three values that dispatchCommand chose onto the packet and leaves any raw bytes
     * as they are.
     */
    private final void fillPacket(Packet packet, int msgType, int paramType, int packetData) {
        packet.setMessageType(msgType);
        packet.setParamType(paramType);
        packet.setData(packetData);
    }
}
