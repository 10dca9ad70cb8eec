/*
 * Keeps seven microphone scene presets (chat, instrument, sing, outdoor, interview, ASMR, studio),
 * each as six integer settings in its own private SharedPreferences file, and pushes them to an
 * IAudioDevice. Each scene has a Reset method that stores fixed defaults and always sends them,
 * and a Data method that reads the stored values, falling back to the same defaults, writes them
 * back, and sends them only when isBind is true. Both paths end in sendParameters, which issues
 * the device calls in one fixed order. The same six keys are reused in every scene file, so one
 * key holds a separate value per scene.
 */
package com.solvifen.alaya.audio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.audio.device.IAudioDevice;
import com.solvifen.alaya.utils.PreferenceUtils;

public class AlayaSMicSetUtil {

    /**
     * Setting keys used inside every scene's preferences file; a scene's value for a key is found
     * by pairing one of these keys with one of the file names below.
     */
    public static final String ANS = "alaya_set_ans";
    public static final String GAIN = "alaya_set_gain";
    public static final String MONITOR = "alaya_set_monitor";
    public static final String AGC = "alaya_set_agc";
    public static final String REVERBERATION = "alaya_set_reverberation";
    public static final String MIX = "alaya_set_mix";
    public static final String LIGHT = "alaya_set_light";
    /**
     * SharedPreferences file names, one per scene; a Reset and Data method pair always opens the
     * same file, so changing a name here orphans the values saved under the old name.
     */
    public static final String ALAYASET_CHAT_LIST = "alaya_smic_set_chat_list";
    public static final String ALAYASET_INSTRUMENT_LIST = "alaya_smic_set_instrument_list";
    public static final String ALAYASET_SING_LIST = "alaya_smic_set_sing_list";
    public static final String ALAYASET_OUTDOOR_LIST = "alaya_smic_set_outdoor_list";
    public static final String ALAYASET_INTERVIEW_LIST = "alaya_smic_set_interview_list";
    public static final String ALAYASET_ASMR_LIST = "alaya_smic_set_asmr_list";
    public static final String ALAYASET_STUDIO_LIST = "alaya_smic_set_studio_list";

    /**
     * Sends seven setParameters calls in the order mix, gain, monitor, monitor, agc,
     * reverberation, ans, which differs from the argument order, where reverberation comes first;
     * callers pass arguments by position, so swapping parameters here silently sends wrong values.
     * The method is synchronized on the class, so two calls from different threads cannot
     * interleave their sequences. Example for the sing defaults: ids 10→100, 4→60, 6→60, 5→60,
     * 7→0, 9→50, 8→1.
     */
    public static synchronized void sendParameters(IAudioDevice audioDevice, int reverberation, int gain, int ans, int monitor, int mix, int agc) {
        audioDevice.setParameters(10, mix);
        audioDevice.setParameters(4, gain);
        audioDevice.setParameters(6, monitor);
        // The monitor value is written under both id 6 and id 5; dropping either call leaves that
        // id on the device at whatever it held before.
        audioDevice.setParameters(5, monitor);
        audioDevice.setParameters(7, agc);
        audioDevice.setParameters(9, reverberation);
        audioDevice.setParameters(8, ans);
    }

    /**
     * Chat defaults are reverberation 20, gain 60, ans 2, and 0 for monitor, mix and agc. All six
     * are stored before sending, so the file and the device end up with the same values; unlike
     * chatData this sends with no bind check, so the device must be non-null or the first
     * setParameters call throws.
     */
    public static void chatReset(Context context, IAudioDevice device) {
        int reverberation = 20;
        int gain = 60;
        int ans = 2;
        int monitor = 0;
        int mix = 0;
        int agc = 0;
        // MODE_PRIVATE limits the file to this app; each call looks it up again, since nothing is
        // cached in the class.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix);
        sendParameters(device, reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * The fallback values here must stay equal to the constants in chatReset, otherwise a first
     * load and a reset would give different chat settings. With an empty file this reads mix 0,
     * gain 60, monitor 0, reverberation 20, ans 2, agc 0.
     */
    public static void chatData(Context context, IAudioDevice device, boolean isBind) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_CHAT_LIST, Context.MODE_PRIVATE);
        int mixValue = PreferenceUtils.getInt(sharedPreferences, MIX, 0);
        int gainValue = PreferenceUtils.getInt(sharedPreferences, GAIN, 60);
        int monitorValue = PreferenceUtils.getInt(sharedPreferences, MONITOR, 0);
        int reverberationValue = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, 20);
        int ansValue = PreferenceUtils.getInt(sharedPreferences, ANS, 2);
        int agcValue = PreferenceUtils.getInt(sharedPreferences, AGC, 0);
        // Writing the values just read back into the same file turns any missing key into an
        // explicit stored default, so after one call every chat key exists.
        PreferenceUtils.putInt(sharedPreferences, AGC, agcValue);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberationValue);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gainValue);
        PreferenceUtils.putInt(sharedPreferences, ANS, ansValue);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitorValue);
        PreferenceUtils.putInt(sharedPreferences, MIX, mixValue);
        // When isBind is false only the preferences are touched and the device is never
        // dereferenced, so a null device is tolerated on this path alone.
        if (isBind) {
            sendParameters(device, reverberationValue, gainValue, ansValue, monitorValue, mixValue, agcValue);
        }
    }

    /**
     * Instrument defaults differ from chat only in ans, which is 1; the other five match chat
     * (reverberation 20, gain 60, monitor, mix and agc 0).
     */
    public static void instrumentReset(Context context, IAudioDevice device) {
        int reverberation = 20;
        int gain = 60;
        int ans = 1;
        int monitor = 0;
        int mix = 0;
        int agc = 0;
        // Puts here run in a different order from chatReset, which stores AGC first; the order
        // does not matter because sending happens only after all six are stored.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc);
        sendParameters(device, reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * Fallbacks mirror instrumentReset, including ans 1; a stored gain of 75 with nothing else
     * saved would send gain 75 with reverberation 20, ans 1 and zeros for the rest.
     */
    public static void instrumentData(Context context, IAudioDevice device, boolean isBind) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INSTRUMENT_LIST, Context.MODE_PRIVATE);
        int mixValue = PreferenceUtils.getInt(sharedPreferences, MIX, 0);
        int gainValue = PreferenceUtils.getInt(sharedPreferences, GAIN, 60);
        int monitorValue = PreferenceUtils.getInt(sharedPreferences, MONITOR, 0);
        int reverberationValue = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, 20);
        int ansValue = PreferenceUtils.getInt(sharedPreferences, ANS, 1);
        int agcValue = PreferenceUtils.getInt(sharedPreferences, AGC, 0);
        PreferenceUtils.putInt(sharedPreferences, AGC, agcValue);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberationValue);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gainValue);
        PreferenceUtils.putInt(sharedPreferences, ANS, ansValue);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitorValue);
        PreferenceUtils.putInt(sharedPreferences, MIX, mixValue);
        // Only a bound device receives values; otherwise this just loads and re-stores the
        // instrument settings.
        if (isBind) {
            sendParameters(device, reverberationValue, gainValue, ansValue, monitorValue, mixValue, agcValue);
        }
    }

    /**
     * Sing defaults are the only preset with nonzero reverberation of 50, and together with studio
     * the only ones with monitor 60 and mix 100; gain 60, ans 1, agc 0.
     */
    public static void kSongReset(Context context, IAudioDevice device) {
        int reverberation = 50;
        int gain = 60;
        int ans = 1;
        int monitor = 60;
        int mix = 100;
        int agc = 0;
        // Uses the sing file name, so these values never mix with another scene's stored keys even
        // though the key strings are identical.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc);
        sendParameters(device, reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * Fallbacks mirror kSongReset: mix 100, gain 60, monitor 60, reverberation 50, ans 1, agc 0.
     * If only gain 80 were stored, the send would be 10→100, 4→80, 6→60, 5→60, 7→0, 9→50, 8→1.
     */
    public static void kSongData(Context context, IAudioDevice device, boolean isBind) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_SING_LIST, Context.MODE_PRIVATE);
        int mixValue = PreferenceUtils.getInt(sharedPreferences, MIX, 100);
        int gainValue = PreferenceUtils.getInt(sharedPreferences, GAIN, 60);
        int monitorValue = PreferenceUtils.getInt(sharedPreferences, MONITOR, 60);
        int reverberationValue = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, 50);
        int ansValue = PreferenceUtils.getInt(sharedPreferences, ANS, 1);
        int agcValue = PreferenceUtils.getInt(sharedPreferences, AGC, 0);
        PreferenceUtils.putInt(sharedPreferences, AGC, agcValue);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberationValue);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gainValue);
        PreferenceUtils.putInt(sharedPreferences, ANS, ansValue);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitorValue);
        PreferenceUtils.putInt(sharedPreferences, MIX, mixValue);
        // Skipped when not bound; the stored values are still re-saved above.
        if (isBind) {
            sendParameters(device, reverberationValue, gainValue, ansValue, monitorValue, mixValue, agcValue);
        }
    }

    /**
     * Outdoor defaults set reverberation to 0 and ans to 3, the highest ans among the presets;
     * gain 60, monitor, mix and agc 0.
     */
    public static void outdoorReset(Context context, IAudioDevice device) {
        int reverberation = 0;
        int gain = 60;
        int ans = 3;
        int monitor = 0;
        int mix = 0;
        int agc = 0;
        // Stores into the outdoor file before sending, matching the store-then-send order of the
        // other Reset methods.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc);
        sendParameters(device, reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * Fallbacks mirror outdoorReset, so an empty outdoor file yields reverberation 0, ans 3, gain
     * 60 and zeros elsewhere.
     */
    public static void outdoorData(Context context, IAudioDevice device, boolean isBind) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_OUTDOOR_LIST, Context.MODE_PRIVATE);
        int mixValue = PreferenceUtils.getInt(sharedPreferences, MIX, 0);
        int gainValue = PreferenceUtils.getInt(sharedPreferences, GAIN, 60);
        int monitorValue = PreferenceUtils.getInt(sharedPreferences, MONITOR, 0);
        int reverberationValue = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, 0);
        int ansValue = PreferenceUtils.getInt(sharedPreferences, ANS, 3);
        int agcValue = PreferenceUtils.getInt(sharedPreferences, AGC, 0);
        PreferenceUtils.putInt(sharedPreferences, AGC, agcValue);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberationValue);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gainValue);
        PreferenceUtils.putInt(sharedPreferences, ANS, ansValue);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitorValue);
        PreferenceUtils.putInt(sharedPreferences, MIX, mixValue);
        // The bind check makes this usable for loading saved outdoor values while no device is
        // connected.
        if (isBind) {
            sendParameters(device, reverberationValue, gainValue, ansValue, monitorValue, mixValue, agcValue);
        }
    }

    /**
     * Interview defaults match chat except that reverberation is 0 instead of 20; ans stays 2,
     * gain 60, monitor, mix and agc 0.
     */
    public static void interviewReset(Context context, IAudioDevice device) {
        int reverberation = 0;
        int gain = 60;
        int ans = 2;
        int monitor = 0;
        int mix = 0;
        int agc = 0;
        // Writes to the interview file, which the matching interviewData reads back.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc);
        sendParameters(device, reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * Fallbacks mirror interviewReset: mix 0, gain 60, monitor 0, reverberation 0, ans 2, agc 0.
     */
    public static void interviewData(Context context, IAudioDevice device, boolean isBind) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_INTERVIEW_LIST, Context.MODE_PRIVATE);
        int mixValue = PreferenceUtils.getInt(sharedPreferences, MIX, 0);
        int gainValue = PreferenceUtils.getInt(sharedPreferences, GAIN, 60);
        int monitorValue = PreferenceUtils.getInt(sharedPreferences, MONITOR, 0);
        int reverberationValue = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, 0);
        int ansValue = PreferenceUtils.getInt(sharedPreferences, ANS, 2);
        int agcValue = PreferenceUtils.getInt(sharedPreferences, AGC, 0);
        PreferenceUtils.putInt(sharedPreferences, AGC, agcValue);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberationValue);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gainValue);
        PreferenceUtils.putInt(sharedPreferences, ANS, ansValue);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitorValue);
        PreferenceUtils.putInt(sharedPreferences, MIX, mixValue);
        // Only sends to a bound device; unbound calls just normalize the stored interview keys.
        if (isBind) {
            sendParameters(device, reverberationValue, gainValue, ansValue, monitorValue, mixValue, agcValue);
        }
    }

    /**
     * ASMR defaults match instrument except reverberation 0: gain 60, ans 1, monitor, mix and agc
     * 0.
     */
    public static void asmrReset(Context context, IAudioDevice device) {
        int reverberation = 0;
        int gain = 60;
        int ans = 1;
        int monitor = 0;
        int mix = 0;
        int agc = 0;
        // Writes to the ASMR file before the unconditional send below.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc);
        sendParameters(device, reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * Fallbacks mirror asmrReset; an empty file yields reverberation 0, gain 60, ans 1 and zeros
     * for monitor, mix and agc.
     */
    public static void asmrData(Context context, IAudioDevice device, boolean isBind) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_ASMR_LIST, Context.MODE_PRIVATE);
        int mixValue = PreferenceUtils.getInt(sharedPreferences, MIX, 0);
        int gainValue = PreferenceUtils.getInt(sharedPreferences, GAIN, 60);
        int monitorValue = PreferenceUtils.getInt(sharedPreferences, MONITOR, 0);
        int reverberationValue = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, 0);
        int ansValue = PreferenceUtils.getInt(sharedPreferences, ANS, 1);
        int agcValue = PreferenceUtils.getInt(sharedPreferences, AGC, 0);
        PreferenceUtils.putInt(sharedPreferences, AGC, agcValue);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberationValue);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gainValue);
        PreferenceUtils.putInt(sharedPreferences, ANS, ansValue);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitorValue);
        PreferenceUtils.putInt(sharedPreferences, MIX, mixValue);
        // Device is touched only when bound, as in every Data method.
        if (isBind) {
            sendParameters(device, reverberationValue, gainValue, ansValue, monitorValue, mixValue, agcValue);
        }
    }

    /**
     * Studio defaults match sing except reverberation is 0: gain 60, ans 1, monitor 60, mix 100,
     * agc 0.
     */
    public static void studioReset(Context context, IAudioDevice device) {
        int reverberation = 0;
        int gain = 60;
        int ans = 1;
        int monitor = 60;
        int mix = 100;
        int agc = 0;
        // Stores into the studio file first so a later studioData call returns these values.
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberation);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gain);
        PreferenceUtils.putInt(sharedPreferences, ANS, ans);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitor);
        PreferenceUtils.putInt(sharedPreferences, MIX, mix);
        PreferenceUtils.putInt(sharedPreferences, AGC, agc);
        sendParameters(device, reverberation, gain, ans, monitor, mix, agc);
    }

    /**
     * Fallbacks mirror studioReset; any change to the defaults has to be made in both places to
     * keep first load and reset consistent.
     */
    public static void studioData(Context context, IAudioDevice device, boolean isBind) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ALAYASET_STUDIO_LIST, Context.MODE_PRIVATE);
        int mixValue = PreferenceUtils.getInt(sharedPreferences, MIX, 100);
        int gainValue = PreferenceUtils.getInt(sharedPreferences, GAIN, 60);
        int monitorValue = PreferenceUtils.getInt(sharedPreferences, MONITOR, 60);
        int reverberationValue = PreferenceUtils.getInt(sharedPreferences, REVERBERATION, 0);
        int ansValue = PreferenceUtils.getInt(sharedPreferences, ANS, 1);
        int agcValue = PreferenceUtils.getInt(sharedPreferences, AGC, 0);
        PreferenceUtils.putInt(sharedPreferences, AGC, agcValue);
        PreferenceUtils.putInt(sharedPreferences, REVERBERATION, reverberationValue);
        PreferenceUtils.putInt(sharedPreferences, GAIN, gainValue);
        PreferenceUtils.putInt(sharedPreferences, ANS, ansValue);
        PreferenceUtils.putInt(sharedPreferences, MONITOR, monitorValue);
        PreferenceUtils.putInt(sharedPreferences, MIX, mixValue);
        // Last scene path; like the others it sends the full seven-call sequence only when isBind
        // is true.
        if (isBind) {
            sendParameters(device, reverberationValue, gainValue, ansValue, monitorValue, mixValue, agcValue);
        }
    }
}
