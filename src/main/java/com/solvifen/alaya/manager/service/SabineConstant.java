/*
 * Holds the shared constant tables the app reads: fixed web addresses, on/off and light-state
 * codes, preference keys for scene lists and settings, scene name and icon resource arrays, device
 * type codes and names, intent extra keys and broadcast action strings. Nothing here runs logic.
 * The record service tags its broadcasts with Key and Action values. The SceneSelection enum lines
 * up with the per-device SP_* key classes, whose fields follow the same order. Several fields are
 * non-final statics, so code elsewhere can reassign them at runtime and every reader then sees the
 * new value.
 */
package com.solvifen.alaya.manager.service;

import com.solvifen.swiss.sdk.util.SwissConstant;
import com.torbelio.voice.ui.R;

public class SabineConstant {

    public static final String SABINE_TEK_URL = "https://shop.example/index.htm";
    /**
     * Unlike the first address, this and the other URL_ fields are not final, so they may be
     * replaced while the app runs.
     */
    public static String URL_DFU_DOWN = "http://www.vendor.example/l,40,0.html";
    public static String URL_DFU_ALAYA = "http://www.vendor.example/d/file/2018-01-18/d39edab87b8105dd42cd04bc58eb8558.zip";
    public static String URL_USER_AGREEMENT = "https://agreement.example/user_agreement.html";
    public static String URL_PRIVACY_POLICY = "https://agreement.example/privacy_policy.html";
    /** Switch values stored in prefs; equal to State.OPEN / State.CLOSE getValue(). */
    public static final int ON = 1;
    public static final int OFF = 0;

    /**
     * Light mode codes 0 through 2; COLSE is the name for value 0.
     */
    public static class LIGHT_STATE {
        public static final int COLSE = 0;
        public static final int TWINKLE = 1;
        public static final int BREATHING = 2;
    }

    /**
     * Adds no members, so every constant reached through it is inherited from
     * SwissConstant.Version.
     */
    public static class Version extends SwissConstant.Version {
    }

    public static String URL_DFU_SMIC = "http://www.vendor.example/d/file/2017-11-15/a5af75671f5c27e12de09d8dbc9fca33.zip";

    /**
     * Preference keys for the selected scene, one per device type plus SCENE_LIST; each string
     * must stay distinct or two devices would read and write one stored value.
     */
    public static class SEL_SENCE {
        public static final String SCENE_LIST = "alaya_scene_list";
        public static final String SCENE_ALAYA_PRO = "alaya_set_scene_selection_pro";
        public static final String SCENE_ALAYA_SILVER = "alaya_set_scene_selection_silver";
        public static final String SCENE_SMIC = "alaya_set_scene_selection_smic";
        public static final String SCENE_KMIC = "alaya_set_scene_selection_kmic";
        public static final String SCENE_M_MIKE = "alaya_set_scene_selection_m_mike";

    }

    /**
     * String and drawable resource ids for each device's scene choices. The ALAYA, SMIC and KMIC
     * name arrays hold four entries, and each has a plain and a _V icon array of the same length,
     * so a position picked in a name list also indexes its icon lists. SENCES_MIKE has three names
     * and no icon arrays here.
     */
    public static class SENCE_NAME {
        public static int[] SENCES_ALAYA = {R.string.sence_type_sing, R.string.sence_type_music, R.string.sence_type_outdoor, R.string.sence_type_chat};
        public static int[] SENCES_SMIC = {R.string.sence_type_sing, R.string.sence_type_instrument, R.string.sence_type_outdoor, R.string.sence_type_asmr};
        public static int[] SENCES_KMIC = {R.string.sence_type_sing, R.string.sence_type_interview, R.string.sence_type_studio, R.string.sence_type_drama};
        public static int[] SENCES_MIKE = {R.string.sence_type_normal, R.string.sence_type_please, R.string.sence_type_interview};
        public static int[] SENCES_ALAYA_ICON = {R.drawable.scence_type_sing, R.drawable.scence_type_music, R.drawable.scence_type_outdoor, R.drawable.scence_type_chat};
        public static int[] SENCES_ALAYA_ICON_V = {R.drawable.scence_type_sing_v, R.drawable.scence_type_music_v, R.drawable.scence_type_outdoor_v, R.drawable.scence_type_chat_v};
        public static int[] SENCES_SMIC_ICON = {R.drawable.scence_type_sing, R.drawable.scence_type_music_2, R.drawable.scence_type_outdoor, R.drawable.scence_type_drama};
        public static int[] SENCES_SMIC_ICON_V = {R.drawable.scence_type_sing_v, R.drawable.scence_type_music_2_v, R.drawable.scence_type_outdoor_v, R.drawable.scence_type_drama_v};
        public static int[] SENCES_KMIC_ICON = {R.drawable.scence_type_sing, R.drawable.scence_type_interview, R.drawable.scence_type_studio, R.drawable.scence_type_asmr};
        public static int[] SENCES_KMIC_ICON_V = {R.drawable.scence_type_sing_v, R.drawable.scence_type_interview_v, R.drawable.scence_type_studio_v, R.drawable.scence_type_asmr_v};
    }

    /**
     * Preference keys for the stored list of each scene on one device type. The field order CHAT,
     * INSTRUMENT, SING, OUTDOOR, INTERVIEW, ASMR, STUDIO matches SceneSelection, and the prefix
     * keeps each device's lists apart.
     */
    public static class SP_ALAYA_PRO{
        public static final String CHAT_LIST = "alaya_pro_set_chat_list";
        public static final String INSTRUMENT_LIST = "alaya_pro_set_instrument_list";
        public static final String SING_LIST = "alaya_pro_set_sing_list";
        public static final String OUTDOOR_LIST = "alaya_pro_set_outdoor_list";
        public static final String INTERVIEW_LIST = "alaya_pro_set_interview_list";
        public static final String ASMR_LIST = "alaya_pro_set_asmr_list";
        public static final String STUDIO_LIST = "alaya_pro_set_studio_list";
    }
    public static class SP_ALAYA_SILVER{
        public static final String CHAT_LIST = "alaya_silver_set_chat_list";
        public static final String INSTRUMENT_LIST = "alaya_silver_set_instrument_list";
        public static final String SING_LIST = "alaya_silver_set_sing_list";
        public static final String OUTDOOR_LIST = "alaya_silver_set_outdoor_list";
        public static final String INTERVIEW_LIST = "alaya_silver_set_interview_list";
        public static final String ASMR_LIST = "alaya_silver_set_asmr_list";
        public static final String STUDIO_LIST = "alaya_silver_set_studio_list";
    }

    public static class SP_S_MIC{
        public static final String CHAT_LIST = "alaya_smic_set_chat_list";
        public static final String INSTRUMENT_LIST = "alaya_smic_set_instrument_list";
        public static final String SING_LIST = "alaya_smic_set_sing_list";
        public static final String OUTDOOR_LIST = "alaya_smic_set_outdoor_list";
        public static final String INTERVIEW_LIST = "alaya_smic_set_interview_list";
        public static final String ASMR_LIST = "alaya_smic_set_asmr_list";
        public static final String STUDIO_LIST = "alaya_smic_set_studio_list";
    }

    public static class SP_K_MIC{
        public static final String CHAT_LIST = "alaya_kmic_set_chat_list";
        public static final String INSTRUMENT_LIST = "alaya_kmic_set_instrument_list";
        public static final String SING_LIST = "alaya_kmic_set_sing_list";
        public static final String OUTDOOR_LIST = "alaya_kmic_set_outdoor_list";
        public static final String INTERVIEW_LIST = "alaya_kmic_set_interview_list";
        public static final String ASMR_LIST = "alaya_kmic_set_asmr_list";
        public static final String STUDIO_LIST = "alaya_kmic_set_studio_list";
    }

    /**
     * Only three keys, matching the three entries of SENCES_MIKE.
     */
    public static class SP_MIKE{
        public static final String NORMAL_LIST = "alaya_mike_set_normal_list";
        public static final String PLEASE_LIST = "alaya_mike_set_please_list";
        public static final String INTERVIEW_LIST = "alaya_mike_set_interview_list";

    }

    /**
     * Load result codes: -1 failure, 0 nothing to show, 1 data ready; they are not final, so they
     * can be reassigned.
     */
    public static class Constant{
        public static int NO_DATA=0;
        public static int LOAD_FAIL=-1;
        public static int SHOW_DATA=1;
    }

    /**
     * Ordinals run from 0 for CHAT to 6 for STUDIO. Reordering the constants changes any compared
     * ordinal and breaks the match with the SP_* field order.
     */
    public enum SceneSelection {
        CHAT,
        INSTRUMENT,
        SING,
        OUTDOOR,
        INTERVIEW,
        ASMR,
        STUDIO,
    }

    /**
     * Preference keys for per-device settings; renaming a string leaves values saved under the old
     * key unread.
     */
    public static class SP_KEY {
        public static final String MOB_GAIN = "alaya_set_mob_gain";
        public static final String GAIN = "alaya_set_gain";
        public static final String AGC = "alaya_set_agc";
        public static final String ANS = "alaya_set_ans";
        public static final String CHECK = "alaya_set_check";
        public static final String DEVOCAL = "alaya_set_devocal";
        public static final String MONITOR = "alaya_set_monitor";
        public static final String LIGHT = "alaya_set_light";
        public static final String REVERBERATION = "alaya_set_reverberation";
        public static final String VOICE = "alaya_set_voice";
        public static final String MIX = "alaya_set_mix";
    }


    /**
     * Numeric device type codes. Value 4 is not used, so the codes are not a dense range and
     * cannot index an array sized by the number of types.
     */
    public static class DeviceType {
        public static final int ALAYA_SILVER = 0;
        public static final int ALAYA_PRO = 1;
        public static final int S_MIC = 2;
        public static final int K_MIC = 3;
        public static final int MIKE = 5;
    }

    /**
     * Names compared with what a device reports. K_TV holds the same string as K_MIC, so a match
     * on that string cannot tell the two apart.
     */
    public static class DeviceName {
        public static final String ALAYA_SILVER = "Sabine ALAYA";
        public static final String ALAYA_PRO = "Sabine ALAYA Pro";
        public static final String MIKE = "Sabine MIKE";
        public static final String S_MIC = "Sabine SMIC";
        public static final String K_MIC = "Sabine SOLO";
        public static final String K_TV = "Sabine SOLO";
    }

    /**
     * Intent extra keys. The record service puts KEY_DEVICE_NAME on every notification and puts
     * KEY_CONNECT_STATE, a Bluetooth state int, on ACTION_CONNECT_STATE.
     */
    public static class Key {
        public static final String KEY_BASIC = "key_basic";
        public static final String KEY_URL = "key_url";
        public static final String KEY_OBJ = "key_obj";
        public static final String KEY_CONNECT_STATE = "connect_state";
        public static final String KEY_DEVICE_NAME = "device_name";
        public static final String KEY_AUTO_RECORD = "auto_record";
    }

    /**
     * Broadcast action strings shared by senders and receivers, which must match exactly;
     * ACTION_BATTERY_MODIFY is upper case unlike the rest. The service sends
     * ACTION_OTHER_COMMAND_ALAYA on each start and treats an incoming ACTION_OTHER_COMMAND_UMIC as
     * an order to drop its device.
     */
    public static class Action {
        public static final String ACTION_PRESS_HOME = "action_press_home";
        public static final String ACTION_CONNECT_STATE = "action_connect_state";
        public static final String ACTION_COMMAND_BULET = "action_command_bulet";
        public static final String ACTION_VOLUME_MODIFY = "action_volume_modify";
        public static final String ACTION_BATTERY_MODIFY = "ACTION_BATTERY_MODIFY";
        public static final String ACTION_OTHER_COMMAND_ALAYA = "action_other_command_alaya";
        public static final String ACTION_OTHER_COMMAND_UMIC = "action_other_command_umic";
        public static final String ACTION_MODIFY_DEVICE = "action_modify_device";
    }

}
