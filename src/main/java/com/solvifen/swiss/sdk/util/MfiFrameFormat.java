/*
 * Holds the protocol's number tables as nested enums, each constant carrying one int code: session
 * commands, message ids, product codes and the parameter ids used inside particular messages.
 * SessionId, MessageId, ProductionName and ButtonPressedParam add a static valueOf(int) that turns
 * a received code back into a constant through a switch and returns null for any code it lacks.
 * The other enums only map a constant to its code. Most enums also expose setValue, which rewrites
 * the code of the shared constant for the whole process, while each valueOf(int) still matches the
 * literal numbers.
 */
package com.solvifen.swiss.sdk.util;

public class MfiFrameFormat {

    /** 会话管理 */
    public enum SessionId {
        /** iOS、Android建立会话 */
        CREATE_SESSION(0x2F),
        /** iOS、Android拆除会话 */
        DESTROY_SESSION(0x30);

        /**
         * Code of this session command, set only by the constructor because SessionId has no
         * setter.
         */
        private int value = 0;

        private SessionId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads Enum.valueOf(String) with a numeric lookup: 0x2F gives CREATE_SESSION, 0x30
         * gives DESTROY_SESSION and any other code gives null, so callers must check for null.
         */
        public static SessionId valueOf(int values) {
            SessionId result = null;
            switch (values) {
                case 0x2F:
                    result = CREATE_SESSION;
                    break;
                case 0x30:
                    result = DESTROY_SESSION;
                    break;
            }
            return result;
        }

    }

    /** Alaya Silver控制 */
    public enum MessageId {
        /** 开始DFU */
        DFU_BEGIN(0x00),
        /** DFU数据 */
        DFU_DATA(0x01),
        /** 结束DFU */
        DFU_END(0x02),
        /** 开始传输音频 */
        AUDIO_BEGIN(0x03),
        /** 传输音频文件 */
        AUDIO_STREAM(0x04),
        /** 加入拓展编号为音频传输编号兼容多版本录音 */
        AUDIO_STREAM_VER(0x104),
        /** 音频文件传输结束 */
        AUDIO_END(0x05),
        /** 当前固件版本 */
        CUR_VERSION(0x06),
        /** 媒体信息 */
        MEDIA_INFO(0x07),
        /** 外设按和信号 */
        BUTTON_PRESSED(0x08),
        /** 设备状态信息 */
        STATUS_INFO(0x09),
        /** 状态错误 */
        STATUS_ERROR(0x0A),
        /** 扩展状态 */
        EXTEND_STATUS(0x0B),
        /** 麦克风参数设置 */
        MIC_PARAM(0x0C),
        /** 扬声器参数设置 */
        SPK_PARAM(0x0D),
        /** 监听输出设置 */
        MONITOR(0x0E),
        /** 自动增益控制参数设置 */
        AGC_PARAM(0x0F),
        /** 自动降噪控制参数设置 */
        ANS_PARAM(0x10),
        /** 音效参数设置 */
        EFFECT_PARAM(0x11),
        /** 扩展设置参数 */
        EXTEND_PARAMTERS(0x12),
        /** NTP 时间同步 */
        NTP_SYNC(0x14),
        /**
         * The NTP exchange continues at 0x15 to 0x17 after NTP_SYNC at 0x14; 0x13 has no constant,
         * so valueOf(0x13) returns null.
         */
        NTP_DELAY_REQ(0x15),
        NTP_DELAY_RESP(0x16),
        NTP_DELAY_RESP_FINAL(0x17),
        /**
         * Highest single-byte code in the table; every code from 0x00 to 0x18 except 0x13 has a
         * constant.
         */
        PANIC_REPORT(0x18);

        /**
         * Holds the code from the constant's declaration; MessageId has no setter, so the code
         * stays fixed.
         */
        private int value = 0;

        private MessageId(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Maps a received message code to its constant and returns null when the code is unknown.
         * For example, 0x0C gives MIC_PARAM and 0x104 gives AUDIO_STREAM_VER.
         */
        public static MessageId valueOf(int values) {
            MessageId result = null;
            switch (values) {
                case 0x00:
                    result = DFU_BEGIN;
                    break;
                case 0x01:
                    result = DFU_DATA;
                    break;
                case 0x02:
                    result = DFU_END;
                    break;
                case 0x03:
                    result = AUDIO_BEGIN;
                    break;
                case 0x04:
                    result = AUDIO_STREAM;
                    break;
                case 0x05:
                    result = AUDIO_END;
                    break;
                case 0x06:
                    result = CUR_VERSION;
                    break;
                case 0x07:
                    result = MEDIA_INFO;
                    break;
                case 0x08:
                    result = BUTTON_PRESSED;
                    break;
                case 0x09:
                    result = STATUS_INFO;
                    break;
                case 0x0A:
                    result = STATUS_ERROR;
                    break;
                case 0x0B:
                    result = EXTEND_STATUS;
                    break;
                case 0x0C:
                    result = MIC_PARAM;
                    break;
                case 0x0D:
                    result = SPK_PARAM;
                    break;
                case 0x0E:
                    result = MONITOR;
                    break;
                case 0x0F:
                    result = AGC_PARAM;
                    break;
                case 0x10:
                    result = ANS_PARAM;
                    break;
                case 0x11:
                    result = EFFECT_PARAM;
                    break;
                case 0x12:
                    result = EXTEND_PARAMTERS;
                    break;
                case 0x14:
                    result = NTP_SYNC;
                    break;
                case 0x15:
                    result = NTP_DELAY_REQ;
                    break;
                case 0x16:
                    result = NTP_DELAY_RESP;
                    break;
                case 0x17:
                    result = NTP_DELAY_RESP_FINAL;
                    break;
                case 0x18:
                    result = PANIC_REPORT;
                    break;
                // 0x104 needs more than one byte, and its low byte 0x04 equals AUDIO_STREAM's
                // code, so passing only one byte of this code yields AUDIO_STREAM, never
                // AUDIO_STREAM_VER.
                case 0x104:
                    result = AUDIO_STREAM_VER;
                    break;
            }
            return result;
        }

    }

    /** Alaya Mfi产品名称 */
    public enum ProductionName {
        /** 银雀 */
        ALAYA_SILVER(0x0),
        /** 阿赖耶:阿赖耶 S Mic Android(双话筒) */
        ALAYA_PRO(0x1),
        /** S-MIC:小麦 S Mic IOS(双话筒) */
        S_MIC(0x10),
        /** K-MIC:SOLO iOS(单话筒) */
        K_MIC(0x20),
        /** K-HEADSET:(单话筒) */
        K_HEADSET(0x30),
        /** K-SOLO:SOLO (IOS和Android)(单话筒) */
        K_SOLO(0x31),
        /** M-MIKE:(Android)(单话筒) */
        M_MIKE(0x40);

        /**
         * Product code as decoded from the device; the codes are sparse rather than consecutive.
         */
        private int value = 0;

        private ProductionName(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Only the seven listed codes map to a product. For example, 0x31 gives K_SOLO, while 0x2
         * or 0x11 give null.
         */
        public static ProductionName valueOf(int values) {
            ProductionName result = null;
            switch (values) {
                case 0x0:
                    result = ALAYA_SILVER;
                    break;
                case 0x1:
                    result = ALAYA_PRO;
                    break;
                case 0x10:
                    result = S_MIC;
                    break;
                case 0x20:
                    result = K_MIC;
                    break;
                case 0x30:
                    result = K_HEADSET;
                    break;
                case 0x31:
                    result = K_SOLO;
                    break;
                case 0x40:
                    result = M_MIKE;
                    break;
            }
            return result;
        }
    }

    /** 获取服务器当前版本 */
    public enum CurVersionParam {
        /** 产品名称 */
        PRODUCTION_NAME(0),
        /** 协议版本(AA.BB.CC.DD) */
        PROTOCOL_VERSION(1),
        /** 固件版本(AA.BB.CC.DD) */
        FIRMWARE_VERSION(2),
        /** 硬件版本(主版本.副版本.子版本(高 4bit: 主版本;低 4bit:副版本)) */
        HARDWARE_VERSION(3),
        /** Codec版本(主版本.副版本.子版本(高 4bit: 主版本;低 4bit:副版本)) */
        CODEC_VERSION(4),
        /** 生产厂商ID(0x01-0x7f) */
        MANUFACTURE(5),
        /** 产品型号 */
        LICENSED_FOR(6);
        /**
         * Parameter id 0 to 6 in declaration order; this enum has no numeric valueOf.
         */
        private int value = 0;

        private CurVersionParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Changes the code of the single shared constant for every user in the process, not a
         * copy.
         */
        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 外设按钮和信号 */
    public enum ButtonPressedParam {
        /** 电源键 */
        POWER_BUTTON(0),
        /** 录音键 */
        RECORD_BUTTON(1),
        /** 播放/暂停键 */
        PLAY_PAUSE_BUTTON(2),
        /** 音量增加键 */
        VOLUME_UP_BUTTON(3),
        /** 音量减少键 */
        VOLUME_DOWN_BUTTON(4),
        /** 前进键 */
        FORWARD_BUTTON(5),
        /** 退防键 */
        BACKWARD_BUTTON(6),
        /** 3极耳机线插入信号 */
        JACK_3PIN_INSERT(7),
        /** 4极耳机线插入信号 */
        JACK_4PIN_INSERT(8);

        /**
         * Button or jack signal code, 0 to 8 in declaration order.
         */
        private int value = 0;

        private ButtonPressedParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        /**
         * Maps 0 to 8 to a constant and anything else to null; for example, 1 gives RECORD_BUTTON
         * and 9 gives null. The cases are literal numbers, so a code changed through setValue is
         * not reflected here.
         */
        public static ButtonPressedParam valueOf(int values) {
            ButtonPressedParam result = null;
            switch (values) {
                case 0:
                    result = POWER_BUTTON;
                    break;
                case 1:
                    result = RECORD_BUTTON;
                    break;
                case 2:
                    result = PLAY_PAUSE_BUTTON;
                    break;
                case 3:
                    result = VOLUME_UP_BUTTON;
                    break;
                case 4:
                    result = VOLUME_DOWN_BUTTON;
                    break;
                case 5:
                    result = FORWARD_BUTTON;
                    break;
                case 6:
                    result = BACKWARD_BUTTON;
                    break;
                case 7:
                    result = JACK_3PIN_INSERT;
                    break;
                case 8:
                    result = JACK_4PIN_INSERT;
                    break;
            }
            return result;
        }
    }

    /** 获取设备状态信息 */
    public enum StatusInfoParam {
        /** 0:空闲状态 1:处于录音/播放 */
        STREAM_STATUS(0),
        /** 外设 RSSI 强度信号 */
        RSSI(1);
        /**
         * Parameter ids 0 and 1, with no numeric lookup.
         */
        private int value = 0;

        private StatusInfoParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 获取媒体信息 */
    public enum MediaInfoParam {
        /** 数字采样率 */
        SAMPLE_RATES(0),
        /** 通道数(单声道,立体声) */
        CHANNELS(1),
        /** 编码类型 */
        CODEC_TYPE(2),
        /** 比特率 */
        BITRATES(3);

        /**
         * Ids 0 to 3 follow declaration order, but callers read them through getValue, which
         * setValue can change.
         */
        private int value = 0;

        private MediaInfoParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 控制 Alaya Silver 传输音频文件 */
    public enum AudioBeginParam {
        /** CELT 直传模式(无延时,无压缩) */
        CODEC_PLUGIN_CELT(0),
        /** SBC+CELT 共享模式: SBC 控制,CELT 音频 */
        CODEC_PLUGIN_CO_SBC(1),
        /** SBC+CELT 混合模式: 交织传输 SBC 和 CELT 的信号数据 */
        CODEC_PLUGIN_CO_CELT(2),
        /** 单 SBC 模式: 单 SBC 直传,支持 1 对 2 从 */
        CODEC_PLUGIN_SBC(3),
        /** 助听器模式: 音频增强,基于 transparent 模式裁剪 */
        CODEC_PLUGIN_HEARING_AID(4);

        /**
         * Holds the mode number; CODEC_PLUGIN_CELT is 0, so a zero mode value selects the CELT
         * mode.
         */
        private int value = 0;

        private AudioBeginParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 音频编码类型 */
    public enum AudioEndParam {
        /** CELT 直传模式 */
        CODEC_CELT(0),
        /** SBC */
        CODEC_SBC(1);

        /**
         * The codes 0 and 1 equal AudioBeginParam's first two numbers but belong to a separate
         * table.
         */
        private int value = 0;

        private AudioEndParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 麦克风输入增益控制 */
    public enum MicParam {
        /** 左声道阈值 */
        MIC_LEFT_CHANNEL_G(0),
        /** 右声道阈值 */
        MIC_RIGHT_CHANNEL_G(1),
        /** 左右声道阈值 */
        MIC_BOTH_CHANNEL_G(2);

        /**
         * Channel selector: 0 is left, 1 is right, 2 is both. MonitorParam and the first three
         * SpkVolumeParam ids use the same 0, 1, 2 order.
         */
        private int value = 0;

        private MicParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 扬声器输出增益控制 */
    public enum SpkVolumeParam {
        /** 左声道阈值 */
        SPK_VOLUME_LEFT_CHANNEL(0),
        /** 右声道阈值 */
        SPK_VOLUME_RIGHT_CHANNEL(1),
        /** 左右声道阈值 */
        SPK_VOLUME_BOTH_CHANNEL(2),
        /** 预设 EQ 系统模式 */
        SYS_PRESET_EQ(3),
        /** 用户自定义EQ*/
        USER_DEFINE_MASTER_G(4),
        
        /**
         * 用户自定义 EQ，包括增益，Q值和中心频率
         */
        USER_DEF_F_BAND1(5),
        /**
         * Each EQ band takes three consecutive ids in F, G, Q order, so band n's frequency id is 5
         * + 3 × (n − 1): band 3 gives 11, its gain 12 and its Q 13, and band 5 ends at 19.
         */
        USER_DEF_G_BAND1(6),
        USER_DEF_Q_BAND1(7),
        
        USER_DEF_F_BAND2(8),
        USER_DEF_G_BAND2(9),
        USER_DEF_Q_BAND2(10),
        
        USER_DEF_F_BAND3(11),
        USER_DEF_G_BAND3(12),
        USER_DEF_Q_BAND3(13),
        
        USER_DEF_F_BAND4(14),
        USER_DEF_G_BAND4(15),
        USER_DEF_Q_BAND4(16),
        
        USER_DEF_F_BAND5(17),
        USER_DEF_G_BAND5(18),
        USER_DEF_Q_BAND5(19);
        

        /**
         * Ids run from 0 to 19 with no gaps.
         */
        private int value = 0;

        private SpkVolumeParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 监听输出设置 */
    public enum MonitorParam {
        /** 监听左声道 */
        MONITOR_LEFT_CHANNEL(0),
        /** 监听右声道 */
        MONITOR_RIGHT_CHANNEL(1),
        /** 监听左右声道 */
        MONITOR_BOTH_CHANNEL(2);

        private int value = 0;

        private MonitorParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 自动降噪 */
    public enum AnsParam {
        /** 自动降噪开关 */
        ANS_ON_OFF(0);

        /**
         * A single id, 0.
         */
        private int value = 0;

        private AnsParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 自动增益控制 */
    public enum AgcParam {
        /** 增益控制开关 */
        AGC_ON_OFF(0),
        /** 攻击时间 */
        ATTACK(1),
        /** 释放时间 */
        DECAY(2);

        /**
         * AGC_ON_OFF shares id 0 with AnsParam.ANS_ON_OFF, so an id only has meaning together with
         * the message it belongs to.
         */
        private int value = 0;

        private AgcParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 音效参数设置 */
    public enum EffectParam {
        /** 混响类型 */
        REVB_TYPE(0),
        /** 混响比例 */
        REVB_RATIO(1),
        /** 音乐声音 */
        MUSIC_MIXER(2),
        /** 音乐声音back off */
        MUSIC_BACKOFF(3),
        /** 去人声 */
        MUSIC_DEVOCAL(4),
        /** DO bit map for control signal flow */
        DSP_SIGFLOW_BITMAP(5);

        private int value = 0;

        private EffectParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** 扩展设置参数 */
    public enum ExtendParam {
        /** Led灯闪烁模式 */
        LED_PATTERN(0),
        /** 系统设置声音输出音量限制 */
        SPORTS_SAFE(1),
        /** APP 广播设置 */
        APP_LAUNCH_PROMOTE(2),
        /** 是否开启低阶过滤器开关 */
        LOW_CUT(3);

        /**
         * Ids 0 to 3 in declaration order, with no numeric lookup.
         */
        private int value = 0;

        private ExtendParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

    }

    /** LED灯闪烁模式 */
    public enum LedPattern {
        /**
         * INVALID takes 0, so CLOSE here is 1, unlike ParamValue.CLOSE, which is 0; a zero LED
         * code is not the close pattern.
         */
        INVALID(0),

        /** 关闭 */
        CLOSE(1),
        /** 单闪 */
        TWINKLE(2),
        /** 呼吸 */
        BREATHING(3);

        private int value = 0;

        private LedPattern(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

    /** 播放打印异常 */
    public enum PanicReportParam {
        /** 文件名 */
        FILE_NAME(0),
        /** 行号 */
        LINE_NUM(1),
        /** DSP寄存器 */
        DSP_REGISTER(2);
        
        
        /**
         * Ids 0 to 2, with only a getter and a setter.
         */
        private int value = 0;
        
        private PanicReportParam(int value) {
        	this.value = value;
        }
        public int getValue() {
        	return value;
        }
        public void setValue(int value) {
        	this.value = value;
        }
    }
    
    /** 设备流状态 */
    public enum StreamStatusParam {
    	/** 空闲 */
        IDLE(0),
        /** 处于录音或者播放 */
        DT_STREAM(1),
        /** 由于电话呼叫而 stp */
        STP_BY_CAL(2),
        /** 由于 A2DP 语音传输而 stp */
        STP_BY_A2DP(3);

        /**
         * Codes 0 to 3, with no numeric lookup; codes 2 and 3 are stop reasons beyond the 0 and 1
         * listed for StatusInfoParam.STREAM_STATUS.
         */
        private int value = 0;

        private StreamStatusParam(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * As in the other tables, this rewrites the shared constant's code for the whole process.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }
}
