/*
 * Keeps seven scene presets (chat, instrument, sing, outdoor, interview, ASMR, studio) for an
 * audio device, each in its own private SharedPreferences file, and pushes them to the device.
 * Each scene has a Reset method and a Data method. The Reset method overwrites the scene's six
 * stored values with hard-coded defaults and always sends them. The Data method reads the stored
 * values, falling back to those same defaults, writes them back, and sends them only when asked.
 * Both paths end in sendParameters, which maps the six values onto numbered device parameters
 * through IAudioDevice.setParameters, and all persistent state lives in the preference files.
 */
package com.solvifen.alaya.audio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.utils.PreferenceUtils;

/**
 * Every member is static, so callers never create an instance and pass a Context and the target
 * device on each call instead.
 */
public class AlayaSilverSetUtil {
    /**
     * These are key names inside a scene's preferences file. The same six names (AGC,
     * REVERBERATION, GAIN, ANS, MONITOR, MIX) are written in every scene file, so only the file
     * name keeps one scene's values apart from another's.
     */
    public final static String AGC = "alaya_set_agc";
    public final static String REVERBERATION = "alaya_set_reverberation";
    public final static String GAIN = "alaya_set_gain";
    public final static String ANS = "alaya_set_ans";
    public final static String MONITOR = "alaya_set_monitor";
    public final static String LIGHT = "alaya_set_light";
    public final static String MIX = "alaya_set_mix";
    public final static String AMIX = "alaya_set_amix";

    //聊天
    public final static String ALAYASET_CHAT_LIST = "alaya_silver_set_chat_list";
    //乐器
    public final static String ALAYASET_INSTRUMENT_LIST = "alaya_silver_set_instrument_list";
    //K歌
    public final static String ALAYASET_SING_LIST = "alaya_silver_set_sing_list";
    //户外
    public final static String ALAYASET_OUTDOOR_LIST = "alaya_silver_set_outdoor_list";
    //访谈
    public final static String ALAYASET_INTERVIEW_LIST = "alaya_silver_set_interview_list";
    //ASMR
    public final static String ALAYASET_ASMR_LIST = "alaya_silver_set_asmr_list";
    //工作室
    public final static String ALAYASET_STUDIO_LIST = "alaya_silver_set_studio_list";

    // 参数编号: 10 混音, 4 增益, 6/5 监听, 7 AGC, 9 混响, 8 降噪
    public synchronized static void sendParameters(IAudioDevice device, int REVERBERATION, int GAIN, int ANS, int MONITOR, int MIX, int AGC) {
        // The int parameters shadow the key constants, so MIX, GAIN and the rest here are values,
        // not keys. Callers pass them positionally as REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC,
        // which is not the id order used below, and because every argument is an int a swapped
        // pair still compiles. The method is synchronized on the class, so the seven writes of one
        // call are not interleaved with another call's writes.
        device.setParameters(10, MIX);
        device.setParameters(4, GAIN);
        device.setParameters(6, MONITOR);
        // One MONITOR value goes to two ids, so a preset with MONITOR 60 sets both id 6 and id 5
        // to 60.
        device.setParameters(5, MONITOR);
        device.setParameters(7, AGC);
        device.setParameters(9, REVERBERATION);
        device.setParameters(8, ANS);
    }
    //重置聊天模式
    public static void chatReset(Context context, IAudioDevice device){
        // These locals shadow the static key constants of the same names, which is why the keys
        // below are written with the class name. The chat preset is AGC 0, REVERBERATION 20, GAIN
        // 60, ANS 2, MONITOR 0, MIX 0.
        int AGC = 0;
        int REVERBERATION = 20;
        int GAIN = 60;
        int ANS = 2;
        int MONITOR = 0;
        int MIX = 0;
        // chatData opens the same file name, so values written here are exactly what a later
        // chatData call reads back.
        SharedPreferences sp = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);
        // All six values are stored before anything is sent, so if a setParameters call fails, the
        // file already holds the preset.
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MIX, MIX);
        // Unlike chatData, the reset path has no send flag and always updates the device.
        sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
    }
    /**
     * The fallbacks below equal chatReset's values, so on a file with no keys this yields MIX 0,
     * GAIN 60, MONITOR 0, REVERBERATION 20, ANS 2, AGC 0, the same as a reset.
     */
    public static void chatData(Context context,IAudioDevice device, boolean is_send){
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);
        int MIX = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MIX, 0);
        int GAIN = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.GAIN, 60);
        int MONITOR = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, 0);
        int REVERBERATION = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, 20);
        int ANS = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.ANS, 2);
        int AGC = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.AGC, 0);

        // Writing the values straight back fills any missing key with its default, so after the
        // first call the file holds all six keys. Keys that were already present are rewritten
        // unchanged.
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MIX, MIX);

        // With is_send false, only the file is touched and the device keeps whatever it had.
        if (is_send){
            sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
        }
    }
    //重置乐器模式
    public static void instrumentReset(Context context, IAudioDevice device){
        // The instrument preset differs from chat only in ANS, which is 1 here instead of 2.
        int AGC = 0;
        int REVERBERATION = 20;
        int GAIN = 60;
        int ANS = 1;
        int MONITOR = 0;
        int MIX = 0;
        SharedPreferences sp = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);
        // The write order differs from chatReset, but each key is written once, so the stored
        // result is the same set of six values.
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MIX, MIX);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.AGC, AGC);
        sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
    }
    /**
     * The fallbacks match instrumentReset, so an empty file gives ANS 1 and REVERBERATION 20 with
     * GAIN 60 and the rest 0.
     */
    public static void instrumentData(Context context,IAudioDevice device, boolean is_send){
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);
        int MIX = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MIX, 0);
        int GAIN = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.GAIN, 60);
        int MONITOR = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, 0);
        int REVERBERATION = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, 20);
        int ANS = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.ANS, 1);
        int AGC = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.AGC, 0);

        // As in chatData, this write-back only fills missing keys with the defaults just read.
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MIX, MIX);

        // The device is updated only when the caller asks for it.
        if (is_send){
            sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
        }
    }
    //重置K歌模式
    public static void kSongReset(Context context, IAudioDevice device){
        // The sing preset is one of two with non-zero MONITOR and MIX, and it has the largest
        // REVERBERATION of all presets (50 against 20 or 0). Sending it sets ids 6 and 5 to 60 and
        // id 10 to 100.
        int AGC = 0;
        int REVERBERATION = 50;
        int GAIN = 60;
        int ANS = 1;
        int MONITOR = 60;
        int MIX = 100;
        SharedPreferences sp = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);
        // Six keys are written, each once, before the device is updated.
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MIX, MIX);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.AGC, AGC);
        sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
    }
    /**
     * The fallbacks mirror kSongReset: MIX 100, GAIN 60, MONITOR 60, REVERBERATION 50, ANS 1, AGC
     * 0.
     */
    public static void kSongData(Context context,IAudioDevice device, boolean is_send){
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);
        int MIX = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MIX, 100);
        int GAIN = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.GAIN, 60);
        int MONITOR = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, 60);
        int REVERBERATION = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, 50    );
        int ANS = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.ANS, 1);
        int AGC = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.AGC, 0);

        // Each key is persisted again, so a file that lacked REVERBERATION now stores 50.
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MIX, MIX);

        // When is_send is false, the device keeps its previous settings.
        if (is_send){
            sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
        }
    }
    //重置户外模式
    public static void outdoorReset(Context context, IAudioDevice device){
        // The outdoor preset has the largest ANS of all presets (3) and no REVERBERATION, with
        // MONITOR and MIX at 0.
        int AGC = 0;
        int REVERBERATION = 0;
        int GAIN = 60;
        int ANS = 3;
        int MONITOR = 0;
        int MIX = 0;
        // The outdoor file is separate, so resetting it leaves every other scene's stored values
        // alone.
        SharedPreferences sp = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MIX, MIX);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.AGC, AGC);
        // Like the other resets, this always sends.
        sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
    }
    //加载户外模式
    public static void outdoorData(Context context,IAudioDevice device, boolean is_send){
        // The fallbacks equal outdoorReset's values, so an empty file sends ANS 3 and
        // REVERBERATION 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);
        int MIX = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MIX, 0);
        int GAIN = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.GAIN, 60);
        int MONITOR = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, 0);
        int REVERBERATION = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, 0    );
        int ANS = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.ANS, 3);
        int AGC = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.AGC, 0);

        // The write-back fills missing keys with the values just read.
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MIX, MIX);

        // The send is conditional here, unlike outdoorReset.
        if (is_send){
            sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
        }
    }
    //重置访谈模式
    public static void interviewReset(Context context, IAudioDevice device){
        // The interview preset matches outdoor except that ANS is 2, and matches chat except that
        // REVERBERATION is 0.
        int AGC = 0;
        int REVERBERATION = 0;
        int GAIN = 60;
        int ANS = 2;
        int MONITOR = 0;
        int MIX = 0;
        // Only the interview file is changed here.
        SharedPreferences sp = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MIX, MIX);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.AGC, AGC);
        // The device is always updated on reset.
        sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
    }
    //加载访谈模式
    public static void interviewData(Context context,IAudioDevice device, boolean is_send){
        // The fallbacks equal interviewReset's values: ANS 2, GAIN 60, everything else 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);
        int MIX = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MIX, 0);
        int GAIN = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.GAIN, 60);
        int MONITOR = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, 0);
        int REVERBERATION = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, 0    );
        int ANS = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.ANS, 2);
        int AGC = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.AGC, 0);

        // Rewriting each value leaves the file with all six keys.
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MIX, MIX);

        // The device is updated only when is_send is true.
        if (is_send){
            sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
        }
    }
    //重置ASMR模式
    public static void asmrReset(Context context, IAudioDevice device){
        // The ASMR preset matches instrument except that REVERBERATION is 0, so only GAIN 60 and
        // ANS 1 are non-zero.
        int AGC = 0;
        int REVERBERATION = 0;
        int GAIN = 60;
        int ANS = 1;
        int MONITOR = 0;
        int MIX = 0;
        // Only the ASMR file is changed, and the other scene files are untouched.
        SharedPreferences sp = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MIX, MIX);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.AGC, AGC);
        // The device always receives the ASMR preset on reset.
        sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
    }
    //加载ASMR模式
    public static void asmrData(Context context,IAudioDevice device, boolean is_send){
        // The fallbacks equal asmrReset's values, so a missing ANS key reads as 1.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);
        int MIX = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MIX, 0);
        int GAIN = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.GAIN, 60);
        int MONITOR = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, 0);
        int REVERBERATION = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, 0    );
        int ANS = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.ANS, 1);
        int AGC = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.AGC, 0);

        // Each value read is stored again, filling any absent key.
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MIX, MIX);

        // With is_send false, the settings are only persisted.
        if (is_send){
            sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
        }
    }
    //重置工作室模式
    public static void studioReset(Context context, IAudioDevice device){
        // The studio preset matches sing except that REVERBERATION is 0, so it still sends 60 to
        // ids 6 and 5 and 100 to id 10.
        int AGC = 0;
        int REVERBERATION = 0;
        int GAIN = 60;
        int ANS = 1;
        int MONITOR = 60;
        int MIX = 100;
        // Only the studio file is changed here.
        SharedPreferences sp = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.MIX, MIX);
        PreferenceUtils.putInt(sp, AlayaSilverSetUtil.AGC, AGC);
        // The reset always pushes the studio preset to the device.
        sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
    }
    //加载工作室模式
    public static void studioData(Context context,IAudioDevice device, boolean is_send){
        // The fallbacks mirror studioReset: MIX 100, GAIN 60, MONITOR 60, REVERBERATION 0, ANS 1,
        // AGC 0.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);
        int MIX = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MIX, 100);
        int GAIN = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.GAIN, 60);
        int MONITOR = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, 60);
        int REVERBERATION = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, 0    );
        int ANS = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.ANS, 1);
        int AGC = PreferenceUtils.getInt(sharedPreferences, AlayaSilverSetUtil.AGC, 0);

        // The write-back fills missing keys, so later reads find all six stored.
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.AGC, AGC);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.REVERBERATION, REVERBERATION);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.GAIN, GAIN);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.ANS, ANS);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MONITOR, MONITOR);
        PreferenceUtils.putInt(sharedPreferences, AlayaSilverSetUtil.MIX, MIX);

        // The device is updated only on request, and otherwise just the studio file changes.
        if (is_send){
            sendParameters(device, REVERBERATION, GAIN, ANS, MONITOR, MIX, AGC);
        }
    }

}
