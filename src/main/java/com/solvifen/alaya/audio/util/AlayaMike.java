/*
 * Pushes microphone settings to the SWDeviceManager singleton and keeps one saved profile per
 * recording mode, each in its own SharedPreferences file under the same six keys. The reset
 * methods write fixed values to their profile and always send them. The plain mode methods read
 * the stored values, fall back to defaults for missing keys, write all six back, and send only
 * when asked. Every path to the device goes through sendParameters, which is static synchronized,
 * so two calls to it never run their device calls at the same time.
 */
package com.solvifen.alaya.audio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.enums.ANSLevel;
import com.solvifen.swiss.provide.enums.State;

/**
 * 收音设置，参数都是int，如
 * <pre>
 *     1、normal代表普通模式
 *
 *     2、please代表请进模式
 *
 *     3、interview代表采访模式
 * </pre>
 */
public class AlayaMike {
    /**
     * mix默认为开
     */
    public final static int _s_Mix = State.OPEN.getValue();
    /**
     * agc默认为开
     */
    public final static int _s_Agc = State.OPEN.getValue();

    /**
     * 发送参数
     *
     * @param reverberation 回响
     * @param gain          增益
     * @param ans           背景噪音ans
     * @param monitor       耳返
     * @param mix           混播
     * @param agc           aGc
     */
    public synchronized static void sendParameters(int reverberation, int gain, int ans, int monitor, int mix, int agc) {
        SWDeviceManager instance = SWDeviceManager.getInstance();
        // Gain reaches the device only when AGC is off: if agc equals SabineConstant.ON,
        // setMicEffect is skipped and the stored gain has no effect until AGC is turned off.
        if (SabineConstant.ON == agc) {
            instance.setAgc(State.OPEN);
        } else {
            instance.setAgc(State.CLOSE);
            instance.setMicEffect(gain);
        }
        instance.setReverber(reverberation);
        // ans is used as an index into ANSLevel.values(), so it must lie between 0 and the
        // constant count minus one or the array access throws; the stored defaults 2 and 3 select
        // the third and fourth constants.
        instance.setAns(ANSLevel.values()[ans]);
        instance.setMonitor(monitor);
        // Only the exact value of State.CLOSE turns mixing off; any other int turns it on, not
        // just the OPEN value.
        instance.setMusicMix(State.CLOSE.getValue() == mix ? State.CLOSE : State.OPEN);
    }

    /**
     * 普通模式恢复默认方法
     */
    public static void normalReset(Context context) {
        // The reset stores gain 80, while normal() falls back to gain 60 for a profile whose gain
        // key was never saved.
        int agc = _s_Agc;
        int reverberation = 20;
        int gain = 80;
        int ans = 2;
        int monitor = 0;
        int mix = _s_Mix;
        //值改变重新保存
        SharedPreferences sharedPreferences = context.getSharedPreferences("alaya_mike_set_normal_list", Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_agc", agc);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_reverberation", reverberation);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_gain", gain);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_ans", ans);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_monitor", monitor);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_mix", mix);
        //发送参数
        sendParameters(reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * 普通模式使用方法
     *
     * @param send    是否发送
     */
    public static void normal(Context context, boolean send) {
        // Each read falls back to its default only when the key is absent; the write-back below
        // then stores that default, so a first call with no gain saved stores 60 and later calls
        // read 60 from the file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("alaya_mike_set_normal_list", Context.MODE_PRIVATE);
        int mix = PreferenceUtils.getInt(sharedPreferences, "alaya_set_mix", _s_Mix);
        int gain = PreferenceUtils.getInt(sharedPreferences, "alaya_set_gain", 60);
        int monitor = PreferenceUtils.getInt(sharedPreferences, "alaya_set_monitor", 0);
        int reverberation = PreferenceUtils.getInt(sharedPreferences, "alaya_set_reverberation", 20);
        int ans = PreferenceUtils.getInt(sharedPreferences, "alaya_set_ans", 2);
        int agc = PreferenceUtils.getInt(sharedPreferences, "alaya_set_agc", _s_Agc);
        //值改变重新保存
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_agc", agc);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_reverberation", reverberation);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_gain", gain);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_ans", ans);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_monitor", monitor);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_mix", mix);
        //发送参数
        if (send)
            sendParameters(reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * 请进模式恢复默认方法
     */
    public static void pleaseReset(Context context) {
        // Reset stores gain 80, but please() falls back to 40 for a missing gain key; the
        // reverberation 0 and noise index 3 used here match its fallbacks.
        int reverberation = 0;
        int gain = 80;
        int ans = 3;
        int monitor = 0;
        int mix = _s_Mix;
        int agc = _s_Agc;
        //值改变重新保存
        SharedPreferences sharedPreferences = context.getSharedPreferences("alaya_mike_set_please_list", Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_reverberation", reverberation);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_gain", gain);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_ans", ans);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_monitor", monitor);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_mix", mix);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_agc", agc);
        //发送参数
        sendParameters(reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * 请进模式使用方法
     *
     * @param send    是否发送
     */
    public static void please(Context context, boolean send) {
        // Same read, write-back and optional-send sequence as normal(), run against the please
        // profile file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("alaya_mike_set_please_list", Context.MODE_PRIVATE);
        int mix = PreferenceUtils.getInt(sharedPreferences, "alaya_set_mix", _s_Mix);
        int gain = PreferenceUtils.getInt(sharedPreferences, "alaya_set_gain", 40);
        int monitor = PreferenceUtils.getInt(sharedPreferences, "alaya_set_monitor", 0);
        int reverberation = PreferenceUtils.getInt(sharedPreferences, "alaya_set_reverberation", 0);
        int ans = PreferenceUtils.getInt(sharedPreferences, "alaya_set_ans", 3);
        int agc = PreferenceUtils.getInt(sharedPreferences, "alaya_set_agc", _s_Agc);
        //值改变重新保存
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_agc", agc);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_reverberation", reverberation);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_gain", gain);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_ans", ans);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_monitor", monitor);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_mix", mix);
        //发送参数
        if (send)
            sendParameters(reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * 采访模式恢复默认方法
     */
    public static void interviewReset(Context context) {
        // For this profile the reset values and interview()'s fallbacks are identical, so a reset
        // and a first load give the same settings.
        int reverberation = 0;
        int gain = 80;
        int ans = 2;
        int monitor = 0;
        int mix = _s_Mix;
        int agc = _s_Agc;
        //值改变重新保存
        SharedPreferences sharedPreferences = context.getSharedPreferences("alaya_mike_set_interview_list", Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_reverberation", reverberation);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_gain", gain);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_ans", ans);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_monitor", monitor);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_mix", mix);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_agc", agc);
        //发送参数
        sendParameters(reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * 采访模式使用方法
     *
     * @param send    是否发送
     */
    public static void interview(Context context, boolean send) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("alaya_mike_set_interview_list", Context.MODE_PRIVATE);
        int mix = PreferenceUtils.getInt(sharedPreferences, "alaya_set_mix", _s_Mix);
        int gain = PreferenceUtils.getInt(sharedPreferences, "alaya_set_gain", 80);
        int monitor = PreferenceUtils.getInt(sharedPreferences, "alaya_set_monitor", 0);
        int reverberation = PreferenceUtils.getInt(sharedPreferences, "alaya_set_reverberation", 0);
        int ans = PreferenceUtils.getInt(sharedPreferences, "alaya_set_ans", 2);
        int agc = PreferenceUtils.getInt(sharedPreferences, "alaya_set_agc", _s_Agc);
        //值改变重新保存
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_agc", agc);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_reverberation", reverberation);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_gain", gain);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_ans", ans);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_monitor", monitor);
        PreferenceUtils.putInt(sharedPreferences, "alaya_set_mix", mix);
        //发送参数
        if (send)
            sendParameters(reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * One constant per profile handled above; nothing in this class reads it.
     */
    public enum SceneSelection {
        NORAMAL, PLEASE, INTERVIEW
    }
}
