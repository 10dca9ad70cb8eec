/*
 * Stores five recording parameters (mix, gain, monitor, reverberation, ANS) for each recording
 * scene in that scene's own SharedPreferences file, and writes them to an IAudioDevice. Each
 * preset scene has three entry points. The Reset and plain variants write fixed preset numbers.
 * The Data variant reads the stored numbers, falling back to the same preset when a key is
 * missing, writes them back, and then sends them. Every path that reaches the device goes through
 * sendParameters, and the scene methods always finish their preference writes before calling it.
 * The custom scene splits the work: custom only stores the values and customData only reads and
 * sends them.
 */
package com.solvifen.alaya.audio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.utils.PreferenceUtils;

/**
 * 录音场景各参数的保存与下发工具类。
 */
public class AlayaSetUtil {

    public static final String ALAYA_SCENE_LIST = "ALAYA_SCENE_LIST";
    // 各个录音场景典型值
    public static final String ALAYASET_CHAT_LIST = "alayaset_chat_list";
    public static final String ALAYASET_INSTRUMENT_LIST = "alayaset_instrument_list";
    public static final String ALAYASET_SING_LIST = "alayaset_sing_list";
    public static final String ALAYASET_OUTDOOR_LIST = "alayaset_outdoor_list";
    public static final String ALAYASET_INTERVIEW_LIST = "alayaset_interview_list";
    public static final String ALAYASET_ASMR_LIST = "alayaset_asmr_list";
    public static final String ALAYASET_STUDIO_LIST = "alayaset_studio_list";

    /*自定义场景各参数的sp文件*/
    public static final String ALAYASET_TAB_LIST = "com.solvifen.alayaset.tab_list";
    public static final String SCENE_SELECTION_ALAYA_SILVER
            = "alaya_set_scene_selection_silver";
    public static final String SCENE_SELECTION_ALAYA_PRO
            = "alaya_set_scene_selection_pro";
    public static final String SCENE_SELECTION_SMIC
            = "alaya_set_scene_selection_smic";
    /**
     * These key names are shared by all scene files. Because each scene opens its own file, the
     * same key (for example GAIN) holds a separate value per scene, and a Reset of one scene never
     * changes another.
     */
    public static final String MONITOR = "alaya_set_monitor";
    public static final String MIX = "alaya_set_mix";
    public static final String LIGHT = "alaya_set_light";
    public static final String GAIN = "alaya_set_gain";
    public static final String ANS = "alaya_set_ans";
    public static final String REVERBERATION = "alaya_set_reverberation";
    public static final String AGC = "alaya_set_agc";

    /*场景枚举*/
    public enum SceneSelection {
        /**
         * Eight values. CUSTOM's numbers are kept in ALAYASET_TAB_LIST, and each of the other
         * seven has a matching scene file constant above.
         */
        CUSTOM, CHAT, INSTRUMENT, SING, OUTDOOR, INTERVIEW, ASMR, STUDIO
    }

    /**
     * 各参数写入device
     */
    public static synchronized void sendParameters(IAudioDevice device, int REVERBERATION_value, int GAIN_value, int ANS_value, int MONITOR_value, int MIX_value) {
        // Static synchronized, so it locks on the class. Two threads sending different scenes at
        // once cannot interleave their six writes; the later call's values win as a whole.
        // Arguments are positional ints in the order reverberation, gain, ANS, monitor, mix. This
        // differs from the order used by custom and chat, so swapping two arguments compiles
        // silently. If a setParameters call throws, the calls after it are skipped.
        device.setParameters(10, MIX_value);//混显
        device.setParameters(4, GAIN_value);//增益
        // MONITOR_value goes to two ids, 6 and 5. For the sing preset, 60 is written to both.
        device.setParameters(6, MONITOR_value);//耳返
        device.setParameters(5, MONITOR_value);//耳返音量
        device.setParameters(9, REVERBERATION_value);//回声
        // ANS is written last, so it is the final value the device receives in each send.
        device.setParameters(8, ANS_value);//ANS 降噪
    }

    //自定义
    public static void custom(Context context, int MIX_value, int GAIN_value, int MONITOR_value, int REVERBERATION_value, int ANS_value) {
        // Only persists the values and never touches a device. They reach hardware only when
        // customData runs later, so that order is needed for the custom scene to take effect.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_TAB_LIST, Context.MODE_PRIVATE);//自定义场景
        // Values are stored unchanged, with no range check. A negative or oversized int is kept as
        // given and later sent as is.
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
    }

    /**
     * Reads the custom file with a default of 0 for each key and sends the result without writing
     * it back. On a fresh install, with custom never called, all five parameters go to the device
     * as 0.
     */
    public static void customData(Context context, IAudioDevice device) {
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_TAB_LIST, Context.MODE_PRIVATE);//自定义场景
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 0);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 0);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 0);//耳返

        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 0);//回声

        int ANS_value = PreferenceUtils.getInt(pref, ANS, 0);//ANS降噪

        // Maps the locally named values into sendParameters' own order: reverberation, gain, ANS,
        // monitor, mix.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //聊天
    public static void chatReset(Context context, IAudioDevice device) {
        // Chat preset: reverberation 20, gain 60, ANS 2, monitor 0, mix 0. The same numbers are
        // the defaults in chatData, so a reset and a first-time chatData send the same values.
        int REVERBERATION_value = 20;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 2;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        // Preferences are written before the device call. If device is null, the
        // NullPointerException comes from sendParameters after the chat file already holds the
        // preset.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);//聊天
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //聊天
    public static void chat(Context context, IAudioDevice device, int MIX_value, int GAIN_value, int MONITOR_value, int REVERBERATION_value, int ANS_value) {
        // The only preset scene whose plain variant takes its values from the caller. Its
        // parameter order is mix, gain, monitor, reverberation, ANS, which differs from
        // sendParameters, so positions matter when calling it.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);//聊天
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Whatever was passed is both stored and sent, so a later chatData replays exactly these
        // numbers.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //聊天
    public static void chatData(Context context, IAudioDevice device) {
        // Missing keys fall back to the chat preset. Example: if only GAIN was saved as 80, this
        // sends reverberation 20, gain 80, ANS 2, monitor 0, mix 0.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);//聊天
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 0);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 60);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 0);//耳返
        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 20);//回声
        int ANS_value = PreferenceUtils.getInt(pref, ANS, 2);//ANS降噪
        //获取数值后，在保存
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        // Writing back the values just read means all five keys exist after the first call, so
        // later reads no longer depend on the fallback numbers here.
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the values as read or defaulted, without clamping.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //器乐
    public static void instrumentReset(Context context, IAudioDevice device) {
        // Instrument preset: reverberation 20, gain 60, ANS 1, monitor 0, mix 0. It differs from
        // chat only in ANS, which is 1 instead of 2.
        int REVERBERATION_value = 20;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);//器乐
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //器乐
    public static void instrument(Context context, IAudioDevice device) {
        // Writes and sends the same fixed preset as instrumentReset. Unlike chat, it takes no
        // caller values, so any earlier instrument values are overwritten.
        int REVERBERATION_value = 20;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);//器乐
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //器乐
    public static void instrumentData(Context context, IAudioDevice device) {
        // Fallbacks match the instrument preset, so with an empty file the sent tuple is 20, 60,
        // 1, 0, 0 in reverberation, gain, ANS, monitor, mix order.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);//器乐
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 0);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 60);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 0);//耳返
        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 20);//回声
        int ANS_value = PreferenceUtils.getInt(pref, ANS, 1);//ANS降噪
        //获取数值后，在保存
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Passes the instrument values on to the device.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //唱歌
    public static void kSongReset(Context context, IAudioDevice device) {
        // Sing preset: reverberation 50, gain 60, ANS 1, monitor 60, mix 100. This is the highest
        // reverberation among the presets, and one of two presets with non-zero monitor and mix.
        int REVERBERATION_value = 50;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 60;//耳返
        int MIX_value = 100;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);//唱歌
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // The monitor value of 60 is written to both monitor ids inside sendParameters.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //唱歌
    public static void kSong(Context context, IAudioDevice device) {
        // Same numbers and the same file as kSongReset. Calling either one discards any sing
        // values stored earlier.
        int REVERBERATION_value = 50;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 60;//耳返
        int MIX_value = 100;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);//唱歌
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //唱歌
    public static void kSongData(Context context, IAudioDevice device) {
        // Fallbacks mirror the sing preset. Example: if the file holds only MONITOR as 30, the
        // device gets reverberation 50, gain 60, ANS 1, monitor 30, mix 100, and MONITOR stays 30
        // on the write-back.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);//唱歌
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 100);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 60);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 60);//耳返
        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 50);//回声
        int ANS_value = PreferenceUtils.getInt(pref, ANS, 1);//ANS降噪
        //获取数值后，在保存
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the sing values read above.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //户外
    public static void outdoorReset(Context context, IAudioDevice device) {
        // Outdoor preset: reverberation 0, gain 60, ANS 3, monitor 0, mix 0. Its ANS of 3 is the
        // largest ANS value among the presets here.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 3;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);//户外
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the outdoor preset.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //户外
    public static void outdoor(Context context, IAudioDevice device) {
        // Writes and sends the same fixed preset as outdoorReset, with no caller-supplied values.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 3;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);//户外
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //户外
    public static void outdoorData(Context context, IAudioDevice device) {
        // Reads the outdoor file with fallbacks 0, 60, 0, 0, 3 for mix, gain, monitor,
        // reverberation, ANS, in that read order.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);//户外
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 0);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 60);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 0);//耳返
        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 0);//回声
        int ANS_value = PreferenceUtils.getInt(pref, ANS, 3);//ANS降噪
        //获取数值后，在保存
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the outdoor values as read.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //访谈
    public static void interviewReset(Context context, IAudioDevice device) {
        // Interview preset: reverberation 0, gain 60, ANS 2, monitor 0, mix 0. It matches chat
        // except that reverberation is 0 instead of 20.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 2;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);//访谈
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the interview preset.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //访谈
    public static void interview(Context context, IAudioDevice device) {
        // Same fixed preset as interviewReset, written to the interview file only.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 2;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);//访谈
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //访谈
    public static void interviewData(Context context, IAudioDevice device) {
        // Defaults equal the interview preset, so an empty interview file yields the same send as
        // interviewReset.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);//访谈
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 0);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 60);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 0);//耳返
        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 0);//回声
        int ANS_value = PreferenceUtils.getInt(pref, ANS, 2);//ANS降噪
        //获取数值后，在保存
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the interview values as read.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //ASMR
    public static void asmrReset(Context context, IAudioDevice device) {
        // ASMR preset: reverberation 0, gain 60, ANS 1, monitor 0, mix 0. It differs from
        // instrument only in reverberation, which is 0 instead of 20.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);//ASMR
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the ASMR preset.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //ASMR
    public static void asmr(Context context, IAudioDevice device) {
        // Writes and sends the same preset as asmrReset, replacing any ASMR values stored earlier.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 0;//耳返
        int MIX_value = 0;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);//ASMR
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

    //ASMR
    public static void asmrData(Context context, IAudioDevice device) {
        // Fallbacks match the ASMR preset. Stored keys win over them one by one, so a partly
        // filled file mixes saved and preset numbers.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);//ASMR
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 0);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 60);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 0);//耳返
        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 0);//回声
        int ANS_value = PreferenceUtils.getInt(pref, ANS, 1);//ANS降噪
        //获取数值后，在保存
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the ASMR values as read.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }
    //STUDIO
    public static void studioReset(Context context, IAudioDevice device) {
        // Studio preset: reverberation 0, gain 60, ANS 1, monitor 60, mix 100. It matches sing
        // except that reverberation is 0 instead of 50.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 60;//耳返
        int MIX_value = 100;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);//STUDIO
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the studio preset, with monitor 60 going to both monitor ids.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }
    //STUDIO
    public static void studio(Context context, IAudioDevice device) {
        // Same fixed numbers and the same file as studioReset.
        int REVERBERATION_value = 0;//回声
        int GAIN_value = 60;//增益
        int ANS_value = 1;//ANS降噪
        int MONITOR_value = 60;//耳返
        int MIX_value = 100;//混响
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);//STUDIO
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }
    //STUDIO
    public static void studioData(Context context, IAudioDevice device) {
        // Reads the studio file with fallbacks 100, 60, 60, 0, 1 for mix, gain, monitor,
        // reverberation, ANS, then writes all five back before sending.
        SharedPreferences pref = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);//studio
        int MIX_value = PreferenceUtils.getInt(pref, MIX, 100);//混响
        int GAIN_value = PreferenceUtils.getInt(pref, GAIN, 60);//增益
        int MONITOR_value = PreferenceUtils.getInt(pref, MONITOR, 60);//耳返
        int REVERBERATION_value = PreferenceUtils.getInt(pref, REVERBERATION, 0);//回声
        int ANS_value = PreferenceUtils.getInt(pref, ANS, 1);//ANS降噪
        //获取数值后，在保存
        PreferenceUtils.putInt(pref, REVERBERATION, REVERBERATION_value);//回声
        PreferenceUtils.putInt(pref, GAIN, GAIN_value);//增益
        PreferenceUtils.putInt(pref, ANS, ANS_value);//列表弹出数值
        PreferenceUtils.putInt(pref, MONITOR, MONITOR_value);//耳返
        PreferenceUtils.putInt(pref, MIX, MIX_value);//混响
        // Sends the studio values as read.
        sendParameters(device, REVERBERATION_value, GAIN_value, ANS_value, MONITOR_value, MIX_value);
    }

}
