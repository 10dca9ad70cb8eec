/*
 * Keeps six audio settings (mix, gain, monitor, reverberation, ans, agc) for each of seven scenes,
 * each scene in its own private SharedPreferences file, and pushes them to an IAudioDevice. Each
 * scene has a Reset method and a Data method that share one set of default numbers. Reset writes
 * those defaults to the file and always sends them to the device. Data reads the stored values,
 * using the same defaults for missing keys, and writes them back. It sends them only when isLive
 * is true. Every send goes through sendParameters, which maps each setting to a numeric device
 * parameter id.
 */
package com.solvifen.alaya.audio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.utils.PreferenceUtils;

/**
 * Stateless holder of static helpers. Every method opens its scene file through the Context it is
 * given, so no settings are cached between calls.
 */
public class AlayaPorSetUtil {
    public static final String ALAYASET_TAB_LIST = "com.solvifen.alayaset.tab_list";
    /**
     * Name of the chat scene's preferences file. Each *_LIST constant below names one scene file,
     * and all of them are filled with the same keys.
     */
    public static final String ALAYASET_CHAT_LIST = "alaya_pro_set_chat_list";
    public static final String LIGHT = "alaya_set_light";
    /**
     * Setting keys shared by all scene files. Keeping a scene's values apart depends only on which
     * file is opened, so reusing a key name across scenes is intended and does not cause
     * collisions.
     */
    public static final String ANS = "alaya_set_ans";
    public static final String AGC = "alaya_set_agc";
    public static final String GAIN = "alaya_set_gain";
    public static final String REVERBERATION = "alaya_set_reverberation";
    public static final String MONITOR = "alaya_set_monitor";
    public static final String MIX = "alaya_set_mix";
    public static final String ALAYASET_INSTRUMENT_LIST = "alaya_pro_set_instrument_list";
    public static final String ALAYASET_SING_LIST = "alaya_pro_set_sing_list";
    public static final String ALAYASET_INTERVIEW_LIST = "alaya_pro_set_interview_list";
    public static final String ALAYASET_OUTDOOR_LIST = "alaya_pro_set_outdoor_list";
    public static final String ALAYASET_ASMR_LIST ="alaya_pro_set_asmr_list";
    public static final String ALAYASET_STUDIO_LIST = "alaya_pro_set_studio_list";


    /**
     * Writes seven device parameters from six values, in a fixed order from mix (id 10) to ans (id
     * 8). The method is synchronized on the class, so two scene loads running at once cannot
     * interleave their writes on one device. With a null device nothing is sent and no error is
     * raised. Callers have already written their preferences by then, so stored values and the
     * device can then differ.
     */
    public synchronized static void sendParameters(IAudioDevice mDevice, int reverberation, int gain, int ans, int monitor, int mix, int agc) {
        if (mDevice != null) {

            mDevice.setParameters(10,mix);
            mDevice.setParameters(4,gain);
            mDevice.setParameters(6,monitor);
            // The monitor value is written a second time, to id 5, so ids 5 and 6 always receive
            // the same number from this method.
            mDevice.setParameters(5,monitor);
            mDevice.setParameters(7,agc);
            mDevice.setParameters(9,reverberation);
            mDevice.setParameters(8,ans);
        }
    }


    /**
     * Restores the chat scene to agc 0, reverberation 20, gain 60, ans 2, monitor 0, mix 0. The
     * values are saved first and then sent, with no isLive check. A reset therefore reaches the
     * device whenever one is passed.
     */
    public static void chatReset(Context context, IAudioDevice mDevice) {
        int agc_def= 0;
        int reverberation_def=20;
        int gain_def=60;
        int ans_def=2;
        int monitor_def=0;
        int mix_def=0;

        // MODE_PRIVATE keeps the file to this app. The same file name is opened again in chatData,
        // so both methods act on one set of chat values.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        // All six arguments are plain ints in the order reverberation, gain, ans, monitor, mix,
        // agc. Swapping two of them compiles but sends a value to the wrong parameter id.
        sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);

    }

    /**
     * Loads the chat scene. Its fallback numbers must stay equal to chatReset's, so that a scene
     * never saved behaves exactly like a freshly reset one.
     */
    public static void chatData(Context context, IAudioDevice mDevice, boolean isLive) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);
        int agc_def= 0;
        int reverberation_def=20;
        int gain_def=60;
        int ans_def=2;
        int monitor_def=0;
        int mix_def=0;

        // Each stored value replaces its default, which is passed as the fallback. For example, a
        // saved GAIN of 75 makes gain_def 75. With no GAIN key it stays 60, and 60 is then sent
        // when live.
        mix_def = PreferenceUtils.getInt(sharedPreferences, MIX, mix_def);
        gain_def = PreferenceUtils.getInt(sharedPreferences, GAIN, gain_def);
        monitor_def = PreferenceUtils.getInt(sharedPreferences, MONITOR, monitor_def);
        reverberation_def = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, reverberation_def);
        ans_def = PreferenceUtils.getInt(sharedPreferences, ANS, ans_def);
        agc_def = PreferenceUtils.getInt(sharedPreferences, AGC, agc_def);



        // Writes every value back, including ones that came from defaults. After the first call
        // the file therefore holds all six keys even if none were saved before.
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        // When not live the settings are only loaded and stored, and the device keeps whatever it
        // had.
        if (isLive) {
            sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
        }

    }

    /**
     * Instrument scene defaults: the same as chat except ans is 1 instead of 2. The keys are
     * written in a different order than in chatReset, but each is written once, so the stored
     * result is the same.
     */
    public static void instrumentReset(Context context, IAudioDevice mDevice) {
        int agc_def= 0;
        int reverberation_def=20;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=0;
        int mix_def=0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);

        sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
    }

    /**
     * Loads the instrument scene, falling back to instrumentReset's numbers (ans 1, reverberation
     * 20, gain 60, others 0). It stores the values and sends them only when isLive.
     */
    public static void instrumentData(Context context, IAudioDevice mDevice, boolean isLive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);
        int agc_def= 0;
        int reverberation_def=20;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=0;
        int mix_def=0;

        mix_def = PreferenceUtils.getInt(sharedPreferences, MIX, mix_def);
        gain_def = PreferenceUtils.getInt(sharedPreferences, GAIN, gain_def);
        monitor_def = PreferenceUtils.getInt(sharedPreferences, MONITOR, monitor_def);
        reverberation_def = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, reverberation_def);
        ans_def = PreferenceUtils.getInt(sharedPreferences, ANS, ans_def);
        agc_def = PreferenceUtils.getInt(sharedPreferences, AGC, agc_def);



        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        if (isLive) {
            sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
        }
    }

    /**
     * Sing scene defaults add effects the other scenes start without: reverberation 50, monitor 60
     * and mix 100, with gain 60, ans 1 and agc 0. Through sendParameters, monitor 60 lands on both
     * ids 5 and 6.
     */
    public static void kSongReset(Context context, IAudioDevice mDevice) {
        int agc_def= 0;
        int reverberation_def=50;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=60;
        int mix_def=100;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);

        sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
    }

    /**
     * Loads the sing scene. Its fallbacks repeat kSongReset's values, so both sets of numbers must
     * be changed together.
     */
    public static void kSongData(Context context, IAudioDevice mDevice, boolean isLive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);
        int agc_def= 0;
        int reverberation_def=50;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=60;
        int mix_def=100;

        mix_def = PreferenceUtils.getInt(sharedPreferences, MIX, mix_def);
        gain_def = PreferenceUtils.getInt(sharedPreferences, GAIN, gain_def);
        monitor_def = PreferenceUtils.getInt(sharedPreferences, MONITOR, monitor_def);
        reverberation_def = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, reverberation_def);
        ans_def = PreferenceUtils.getInt(sharedPreferences, ANS, ans_def);
        agc_def = PreferenceUtils.getInt(sharedPreferences, AGC, agc_def);



        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        if (isLive) {
            sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
        }
    }

    /**
     * Outdoor scene defaults: reverberation 0 and ans 3, the highest ans default in this class,
     * with gain 60 and the other settings 0.
     */
    public static void outdoorReset(Context context, IAudioDevice mDevice) {
        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=3;
        int monitor_def=0;
        int mix_def=0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);

        sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
    }

    /**
     * Loads the outdoor scene with kSongReset-style round trip: read with outdoorReset's
     * fallbacks, write all six back, send only if live.
     */
    public static void outdoorData(Context context, IAudioDevice mDevice, boolean isLive) {

        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);
        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=3;
        int monitor_def=0;
        int mix_def=0;

        mix_def = PreferenceUtils.getInt(sharedPreferences, MIX, mix_def);
        gain_def = PreferenceUtils.getInt(sharedPreferences, GAIN, gain_def);
        monitor_def = PreferenceUtils.getInt(sharedPreferences, MONITOR, monitor_def);
        reverberation_def = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, reverberation_def);
        ans_def = PreferenceUtils.getInt(sharedPreferences, ANS, ans_def);
        agc_def = PreferenceUtils.getInt(sharedPreferences, AGC, agc_def);



        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        if (isLive) {
            sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
        }
    }

    /**
     * Interview scene defaults: reverberation 0, gain 60, ans 2, and agc, monitor and mix at 0.
     * These match chat except for reverberation, which is 0 here instead of 20.
     */
    public static void interviewReset(Context context, IAudioDevice mDevice) {
        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=2;
        int monitor_def=0;
        int mix_def=0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);

        sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
    }

    /**
     * Loads the interview scene, using interviewReset's numbers for any key not yet stored, and
     * sends only when isLive.
     */
    public static void interviewData(Context context, IAudioDevice mDevice, boolean isLive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);

        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=2;
        int monitor_def=0;
        int mix_def=0;

        mix_def = PreferenceUtils.getInt(sharedPreferences, MIX, mix_def);
        gain_def = PreferenceUtils.getInt(sharedPreferences, GAIN, gain_def);
        monitor_def = PreferenceUtils.getInt(sharedPreferences, MONITOR, monitor_def);
        reverberation_def = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, reverberation_def);
        ans_def = PreferenceUtils.getInt(sharedPreferences, ANS, ans_def);
        agc_def = PreferenceUtils.getInt(sharedPreferences, AGC, agc_def);



        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        if (isLive) {
            sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
        }
    }

    /**
     * ASMR scene defaults: reverberation 0, gain 60, ans 1, and agc, monitor and mix at 0. These
     * match instrument except for reverberation, which is 0 instead of 20.
     */
    public static void asmrReset(Context context, IAudioDevice mDevice) {
        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=0;
        int mix_def=0;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);

        sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
    }

    /**
     * Loads the ASMR scene from its own file with asmrReset's fallbacks, stores the result, and
     * sends it when isLive.
     */
    public static void asmrData(Context context, IAudioDevice mDevice, boolean isLive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);

        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=0;
        int mix_def=0;

        mix_def = PreferenceUtils.getInt(sharedPreferences, MIX, mix_def);
        gain_def = PreferenceUtils.getInt(sharedPreferences, GAIN, gain_def);
        monitor_def = PreferenceUtils.getInt(sharedPreferences, MONITOR, monitor_def);
        reverberation_def = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, reverberation_def);
        ans_def = PreferenceUtils.getInt(sharedPreferences, ANS, ans_def);
        agc_def = PreferenceUtils.getInt(sharedPreferences, AGC, agc_def);



        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        if (isLive) {
            sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
        }
    }

    /**
     * Studio scene defaults: monitor 60 and mix 100 like the sing scene, but reverberation 0
     * instead of 50, with gain 60, ans 1 and agc 0.
     */
    public static void studioReset(Context context, IAudioDevice mDevice) {
        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=60;
        int mix_def=100;
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);

        sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
    }

    /**
     * Loads the studio scene. If only MIX had been saved, say as 40, the device would get mix 40
     * plus studioReset's other defaults. All six values would then be in the file.
     */
    public static void studioData(Context context, IAudioDevice mDevice, boolean isLive) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);
        int agc_def= 0;
        int reverberation_def=0;
        int gain_def=60;
        int ans_def=1;
        int monitor_def=60;
        int mix_def=100;

        mix_def = PreferenceUtils.getInt(sharedPreferences, MIX, mix_def);
        gain_def = PreferenceUtils.getInt(sharedPreferences, GAIN, gain_def);
        monitor_def = PreferenceUtils.getInt(sharedPreferences, MONITOR, monitor_def);
        reverberation_def = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, reverberation_def);
        ans_def = PreferenceUtils.getInt(sharedPreferences, ANS, ans_def);
        agc_def = PreferenceUtils.getInt(sharedPreferences, AGC, agc_def);



        PreferenceUtils.putInt(sharedPreferences, AGC, agc_def);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation_def);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain_def);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans_def);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor_def);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix_def);

        // This is the only path by which a studio load changes the device. Without isLive, callers
        // must use studioReset or another live load to apply the settings.
        if (isLive) {
            sendParameters(mDevice,reverberation_def,gain_def,ans_def,monitor_def,mix_def,agc_def);
        }
    }
}
