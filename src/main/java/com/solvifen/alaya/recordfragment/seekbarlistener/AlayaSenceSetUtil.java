/*
 * Keeps per-device, per-scene recording settings as eight integers in SharedPreferences and pushes
 * them to the hardware through SWDeviceManager. Each scene (chat 0, instrument 1, interview 2,
 * outdoor 3) has three members: a getter for its own file, a Reset method that writes the device
 * defaults and sends them, and a Data method that merges stored values over the defaults, saves
 * them back and sends only when asked. getNormalValue builds the defaults, and getRecordMode turns
 * the scene index and a stored flag into a record mode. The scene-selection helpers read which
 * scene a device is on from the shared file "alaya_scene_list".
 */
package com.solvifen.alaya.recordfragment.seekbarlistener;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.domain.DeviceInfo;
import com.solvifen.swiss.provide.enums.ANSLevel;
import com.solvifen.swiss.provide.enums.RecordMode;
import com.solvifen.swiss.provide.enums.State;

public class AlayaSenceSetUtil {
    private static final int DEFAULT_MIX = SabineConstant.ON;
    private static final int DEFAULT_AGC = SabineConstant.ON;
    private static final int DEFAULT_SNAP = SabineConstant.ON;
    private static final int DEFAULT_DEVOCAL = SabineConstant.ON;
    /**
     * Index layout shared by every settings array: 0 agc, 1 reverberation, 2 gain, 3 ans, 4
     * monitor, 5 mix, 6 devocal, 7 check. These are the same first eight values as the base row in
     * getNormalValue.
     */
    private static final int[] DEFAULT_NORMAL_VALUE = {DEFAULT_AGC, 20, 70, 2, 0, DEFAULT_MIX, DEFAULT_DEVOCAL, DEFAULT_SNAP};

    /**
     * 发送数据给硬件
     *
     * @param reverber
     * @param micEffect
     * @param gain
     * @param monitor
     * @param musicMix
     */
    public synchronized static void sendParameters(int reverber,
                                                   int micEffect, int gain, int monitor, int musicMix, int agc, RecordMode mode, int snapDevocal) {
        // The method is static synchronized, so two callers cannot interleave their setter
        // sequences on the shared device manager.
        SWDeviceManager deviceManager = SWDeviceManager.getInstance();
        // Mic effect is sent only when AGC is not open; with AGC open, the micEffect value is not
        // written.
        if (State.OPEN.getValue() == agc) {
            deviceManager.setAgc(State.OPEN);
        } else {
            deviceManager.setAgc(State.CLOSE);
            deviceManager.setMicEffect(micEffect);
        }
        deviceManager.setMonitor(monitor);
        deviceManager.setReverber(reverber);
        //降噪一直关闭
        deviceManager.setAns(ANSLevel.OFF);
        // Any value other than the OPEN value, not only CLOSE, turns music mix off.
        deviceManager.setMusicMix(State.OPEN.getValue() == musicMix ? State.OPEN : State.CLOSE);
        //如果是SOLO设备,发送录制模式,去人声
        DeviceInfo deviceInfo = deviceManager.getDeviceInfo();
        // A null device info skips both calls, as does any other device name.
        if (deviceInfo != null && "Sabine SOLO".equals(deviceInfo.getDeviceName())) {
            deviceManager.setRecordMode(mode);
            deviceManager.setSnapDevocal(State.OPEN.getValue() == snapDevocal ? State.OPEN : State.CLOSE);
        }
    }

    /**
     * 聊天重置设备和数据
     *
     * @param prefsChat
     * @param deviceType
     */
    public static void chatReset(SharedPreferences prefsChat, int deviceType) {
        // Uses a fresh default array for scene 0, so the reset ignores whatever the file held
        // before.
        int[] normalValues = getNormalValue(deviceType, 0);
        // Saves before sending, so the file matches what the device is told even if a setter fails
        // later.
        saveParamter(prefsChat, normalValues);
        RecordMode mode = getRecordMode(0, normalValues[6]);
        // Array slots are re-ordered into sendParameters' arguments. Stored gain (index 2) goes in
        // as micEffect, ans (3) as gain, agc (0) as agc and check (7) as snapDevocal, while
        // devocal (6) only shapes the mode.
        AlayaSenceSetUtil.sendParameters(normalValues[1], normalValues[2],
                normalValues[3], normalValues[4], normalValues[5], normalValues[0], mode,normalValues[7]);
    }

    /**
     * 聊天sp
     *
     * @return
     */
    public static SharedPreferences getChatSp(int deviceType) {
        // deviceType 0 to 3 and 5 match a case here.
        String fileName = "";
        switch (deviceType) {
            case SabineConstant.DeviceType.ALAYA_SILVER:
                fileName = "alaya_silver_set_chat_list";
                break;
            case SabineConstant.DeviceType.ALAYA_PRO:
                fileName = "alaya_pro_set_chat_list";
                break;
            case SabineConstant.DeviceType.S_MIC:
                fileName = "alaya_smic_set_chat_list";
                break;
            case SabineConstant.DeviceType.K_MIC:
                fileName = "alaya_kmic_set_chat_list";
                break;
            case SabineConstant.DeviceType.MIKE:
                fileName = "alaya_m_mike_set_chat_list";
                break;
        }
        // Each device and scene pair has its own file, so the same eight keys hold separate values
        // for every pair.
        return ApiUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }


    /**
     * 聊天数据
     *
     * @param deviceType
     */
    public static void chatData(int deviceType, boolean isWriteDevice) {
        SharedPreferences prefsChat = AlayaSenceSetUtil.getChatSp(deviceType);
        // getNormalValue returns a new array on each call, so getParamter can overwrite it in
        // place without touching shared defaults.
        int paramters[] = getParamter(prefsChat, getNormalValue(deviceType, 0));
        // Writing back makes every key present afterwards, turning first-run defaults into stored
        // values.
        saveParamter(prefsChat, paramters);
        RecordMode mode = getRecordMode(0, paramters[6]);
        // With isWriteDevice false, the call only refreshes the file.
        if (isWriteDevice) {
            AlayaSenceSetUtil.sendParameters(paramters[1], paramters[2],
                    paramters[3], paramters[4], paramters[5], paramters[0], mode,paramters[7]);
        }
    }


    /**
     * 器乐重置设备和数据
     *
     * @param prefsInstrument
     * @param deviceType
     */
    public static void instrumentReset(SharedPreferences prefsInstrument, int deviceType) {
        // Same steps as chatReset, but with scene 1 defaults and the instrument record modes.
        int[] normalValues = getNormalValue(deviceType, 1);
        saveParamter(prefsInstrument, normalValues);
        RecordMode mode = getRecordMode(1, normalValues[6]);
        AlayaSenceSetUtil.sendParameters(normalValues[1], normalValues[2],
                normalValues[3], normalValues[4], normalValues[5], normalValues[0], mode,normalValues[7]);
    }


    /**
     * 器乐SP
     *
     * @return
     */
    public static SharedPreferences getInstrumentSp(int deviceType) {
        String fileName = "";
        switch (deviceType) {
            case SabineConstant.DeviceType.ALAYA_SILVER:
                fileName = "alaya_silver_set_instrument_list";
                break;
            case SabineConstant.DeviceType.ALAYA_PRO:
                fileName = "alaya_pro_set_instrument_list";
                break;
            case SabineConstant.DeviceType.S_MIC:
                fileName = "alaya_smic_set_instrument_list";
                break;
            case SabineConstant.DeviceType.K_MIC:
                fileName = "alaya_kmic_set_instrument_list";
                break;
            case SabineConstant.DeviceType.MIKE:
                fileName = "alaya_m_mike_set_instrument_list";
                break;
        }
        return ApiUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 器乐数据
     *
     * @param deviceType
     */
    public static void instrumentData(int deviceType, boolean isWriteDevice) {
        SharedPreferences prefsChat = AlayaSenceSetUtil.getInstrumentSp(deviceType);
        // Stored instrument values override the scene 1 defaults slot by slot.
        int paramters[] = getParamter(prefsChat, getNormalValue(deviceType, 1));
        saveParamter(prefsChat, paramters);
        RecordMode mode = getRecordMode(1, paramters[6]);
        if (isWriteDevice) {
            AlayaSenceSetUtil.sendParameters(paramters[1], paramters[2],
                    paramters[3], paramters[4], paramters[5], paramters[0], mode,paramters[7]);
        }
    }

    /**
     * 访谈重置设备和数据
     *
     * @param prefsInterview
     * @param deviceType
     */
    public static void interviewReset(SharedPreferences prefsInterview, int deviceType) {
        // Same steps as chatReset, but with scene 2 defaults and the sing-along record modes.
        int[] normalValues = getNormalValue(deviceType, 2);
        saveParamter(prefsInterview, normalValues);
        RecordMode mode = getRecordMode(2, normalValues[6]);
        AlayaSenceSetUtil.sendParameters(normalValues[1], normalValues[2],
                normalValues[3], normalValues[4], normalValues[5], normalValues[0], mode,normalValues[7]);
    }


    /**
     * 访谈SP
     *
     * @return
     */
    public static SharedPreferences getInterviewSp(int deviceType) {
        String fileName = "";
        switch (deviceType) {
            case SabineConstant.DeviceType.ALAYA_SILVER:
                fileName = "alaya_silver_set_interview_list";
                break;
            case SabineConstant.DeviceType.ALAYA_PRO:
                fileName = "alaya_pro_set_interview_list";
                break;
            case SabineConstant.DeviceType.S_MIC:
                fileName = "alaya_smic_set_interview_list";
                break;
            case SabineConstant.DeviceType.K_MIC:
                fileName = "alaya_kmic_set_interview_list";
                break;
            case SabineConstant.DeviceType.MIKE:
                fileName = "alaya_m_mike_set_interview_list";
                break;
        }
        return ApiUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 访谈数据
     *
     * @param deviceType
     */
    public static void interviewData(int deviceType, boolean isWriteDevice) {
        SharedPreferences prefsChat = AlayaSenceSetUtil.getInterviewSp(deviceType);
        // Stored interview values override the scene 2 defaults slot by slot.
        int paramters[] = getParamter(prefsChat, getNormalValue(deviceType, 2));
        saveParamter(prefsChat, paramters);
        RecordMode mode = getRecordMode(2, paramters[6]);
        if (isWriteDevice) {
            AlayaSenceSetUtil.sendParameters(paramters[1], paramters[2],
                    paramters[3], paramters[4], paramters[5], paramters[0], mode,paramters[7]);
        }
    }

    public static void outdoorReset(SharedPreferences prefsOutDoor, int deviceType) {

        // Same steps as chatReset, but with scene 3 defaults and the cantata record modes.
        int[] normalValues = getNormalValue(deviceType, 3);
        saveParamter(prefsOutDoor, normalValues);
        RecordMode mode = getRecordMode(3, normalValues[6]);
        AlayaSenceSetUtil.sendParameters(normalValues[1], normalValues[2],
                normalValues[3], normalValues[4], normalValues[5], normalValues[0], mode,normalValues[7]);
    }

    /**
     * 户外
     *
     * @return
     */
    public static SharedPreferences getOutDoorSp(int deviceType) {
        String fileName = "";
        switch (deviceType) {
            case SabineConstant.DeviceType.ALAYA_SILVER:
                fileName = "alaya_silver_set_outdoor_list";
                break;
            case SabineConstant.DeviceType.ALAYA_PRO:
                fileName = "alaya_pro_set_outdoor_list";
                break;
            case SabineConstant.DeviceType.S_MIC:
                fileName = "alaya_smic_set_outdoor_list";
                break;
            case SabineConstant.DeviceType.K_MIC:
                fileName = "alaya_kmic_set_outdoor_list";
                break;
            case SabineConstant.DeviceType.MIKE:
                fileName = "alaya_m_mike_set_outdoor_list";
                break;
        }
        return ApiUtils.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 户外数据
     *
     * @param deviceType
     */
    public static void outdoorData(int deviceType, boolean isWriteDevice) {
        SharedPreferences prefsChat = AlayaSenceSetUtil.getOutDoorSp(deviceType);
        // Stored outdoor values override the scene 3 defaults slot by slot.
        int paramters[] = getParamter(prefsChat, getNormalValue(deviceType, 3));
        saveParamter(prefsChat, paramters);
        RecordMode mode = getRecordMode(3, paramters[6]);
        if (isWriteDevice) {
            AlayaSenceSetUtil.sendParameters(paramters[1], paramters[2],
                    paramters[3], paramters[4], paramters[5], paramters[0], mode,paramters[7]);
        }
    }


    /**
     * Each slot's incoming value is the fallback for its key, so a missing key keeps the default.
     * The same array is returned, modified.
     */
    private static int[] getParamter(SharedPreferences prefs, int[] values) {
        values[0] = PreferenceUtils.getInt(prefs, "alaya_set_agc", values[0]);
        values[1] = PreferenceUtils.getInt(prefs, "alaya_set_reverberation", values[1]);
        values[2] = PreferenceUtils.getInt(prefs, "alaya_set_gain", values[2]);
        values[3] = PreferenceUtils.getInt(prefs, "alaya_set_ans", values[3]);
        values[4] = PreferenceUtils.getInt(prefs, "alaya_set_monitor", values[4]);
        values[5] = PreferenceUtils.getInt(prefs, "alaya_set_mix", values[5]);
        values[6] = PreferenceUtils.getInt(prefs, "alaya_set_devocal", values[6]);
        values[7] = PreferenceUtils.getInt(prefs, "alaya_set_check", values[7]);
        return values;
    }


    /**
     * Writes indices 0 to 7 under the same keys getParamter reads. Index 8 of a default array is
     * never stored.
     */
    private static void saveParamter(SharedPreferences prefs, int[] values) {
        PreferenceUtils.putInt(prefs, "alaya_set_agc", values[0]);
        PreferenceUtils.putInt(prefs, "alaya_set_reverberation", values[1]);
        PreferenceUtils.putInt(prefs, "alaya_set_gain", values[2]);
        PreferenceUtils.putInt(prefs, "alaya_set_ans", values[3]);
        PreferenceUtils.putInt(prefs, "alaya_set_monitor", values[4]);
        PreferenceUtils.putInt(prefs, "alaya_set_mix", values[5]);
        PreferenceUtils.putInt(prefs, "alaya_set_devocal", values[6]);
        PreferenceUtils.putInt(prefs, "alaya_set_check", values[7]);


    }


    /**
     * Starts from a base row and overrides slots by device and scene. Example: ALAYA_PRO with
     * scene 0 gives monitor 60, ans 1, index 8 = 30, leaving reverberation 20 and gain 70. A type
     * that matches no branch, MIKE among them, or a scene outside 0 to 3, returns the base row
     * unchanged.
     */
    public static int[] getNormalValue(int deviceType, int lable) {
        int[] values = {DEFAULT_AGC, 20, 70, 2, 0, DEFAULT_MIX, DEFAULT_DEVOCAL, DEFAULT_SNAP, 30};

        if (SabineConstant.DeviceType.ALAYA_PRO == deviceType || deviceType == SabineConstant.DeviceType.ALAYA_SILVER) {
            switch (lable) {
                case 0:
                    values[4] = 60;
                    values[8] = 30;
                    values[3] = 1;
                    break;
                // Instrument on silver/pro: monitor 80, ans 1, index 8 = 20.
                case 1:
                    values[4] = 80;
                    values[3] = 1;
                    values[8] = 20;
                    values[3] = 1;
                    break;
                case 2:
                    values[4] = 90;
                    values[8] = 20;
                    break;
                case 3:
                    values[4] = 90;
                    values[8] = 10;
                    break;
            }
        } else if (SabineConstant.DeviceType.S_MIC == deviceType) {
            // S_MIC sets reverberation in every scene. Example: outdoor (3) gives reverberation 0,
            // monitor 70, ans 3, index 8 = 0.
            switch (lable) {
                case 0:
                    values[1] = 45;
                    values[4] = 60;
                    values[3] = 1;
                    values[8] = 50;
                    break;
                case 1:
                    values[1] = 55;
                    values[4] = 60;
                    values[8] = 60;
                    break;
                case 2:
                    values[1] = 35;
                    values[4] = 55;
                    values[8] = 30;
                    break;
                case 3:
                    values[1] = 0;
                    values[4] = 70;
                    values[3] = 3;
                    values[8] = 0;
                    break;
            }
        } else if (SabineConstant.DeviceType.K_MIC == deviceType) {
            // K_MIC sets monitor 90 and ans 1 in all four scenes. Devocal is open only for
            // interview (2), and instrument and outdoor also turn music mix off.
            switch (lable) {
                case 0:
                    values[1] = 65;
                    values[4] = 90;
                    values[3] = 1;
                    values[6] = State.CLOSE.getValue();
                    values[8] = 60;
                    break;
                case 1:
                    values[1] = 0;
                    values[4] = 90;
                    values[6] = State.CLOSE.getValue();
                    values[3] = 1;
                    values[5] = State.CLOSE.getValue();
                    values[8] = 60;
                    break;
                case 2:
                    values[1] = 65;
                    values[4] = 90;
                    values[6] = State.OPEN.getValue();
                    values[3] = 1;
                    values[8] = 60;
                    break;
                case 3:
                    values[1] = 65;
                    values[4] = 90;
                    values[6] = State.CLOSE.getValue();
                    values[3] = 1;
                    values[5] = State.CLOSE.getValue();
                    values[8] = 60;
                    break;
            }
        }
        return values;
    }

    /**
     * 跟据设备名切换场景
     *
     * @param name
     * @return 如果是silver或pro切到户外场景,则返回true
     */
    public static boolean setCurrnetSenceParams(String name) {
        // An unmatched name keeps ALAYA_SILVER and an empty scene key.
        int deviceType = SabineConstant.DeviceType.ALAYA_SILVER;
        String senceKey = "";
        if ("Sabine ALAYA".equals(name)) {
            senceKey = "alaya_set_scene_selection_silver";
            deviceType = SabineConstant.DeviceType.ALAYA_SILVER;
        } else if ("Sabine ALAYA Pro".equals(name)) {
            senceKey = "alaya_set_scene_selection_pro";
            deviceType = SabineConstant.DeviceType.ALAYA_PRO;
        } else if ("Sabine SMIC".equals(name)) {
            senceKey = "alaya_set_scene_selection_smic";
            deviceType = SabineConstant.DeviceType.S_MIC;
        } else if ("Sabine SOLO".equals(name)) {
            senceKey = "alaya_set_scene_selection_kmic";
            deviceType = SabineConstant.DeviceType.K_MIC;
        } else if ("Sabine MIKE".equals(name)) {
            senceKey = "alaya_set_scene_selection_m_mike";
            // Type 5 has its own scene key and parameter files.
            deviceType = SabineConstant.DeviceType.MIKE;
        }

        SharedPreferences prefsSence = ApiUtils.getContext().getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
        // A device with no saved selection is treated as being on the chat scene.
        String sceneSelection = PreferenceUtils.getString(prefsSence, senceKey, SabineConstant.SceneSelection.CHAT.toString());
        // Only the matching scene's Data method runs, and with true, so the merged values are
        // saved and sent. A stored string that matches no scene sends nothing.
        if (sceneSelection.equals(SabineConstant.SceneSelection.CHAT.toString())) {
            chatData(deviceType, true);
        } else if (sceneSelection.equals(SabineConstant.SceneSelection.INSTRUMENT.toString())) {
            instrumentData(deviceType, true);
        } else if (sceneSelection.equals(SabineConstant.SceneSelection.INTERVIEW.toString())) {
            interviewData(deviceType, true);
        } else if (sceneSelection.equals(SabineConstant.SceneSelection.OUTDOOR.toString())) {
            outdoorData(deviceType, true);
        }
        // Example: "Sabine ALAYA Pro" with OUTDOOR stored sends the outdoor values and returns
        // true. The same scene on "Sabine SMIC" returns false.
        return sceneSelection.equals(SabineConstant.SceneSelection.OUTDOOR.toString()) && (deviceType == SabineConstant.DeviceType.ALAYA_PRO || deviceType == SabineConstant.DeviceType.ALAYA_SILVER);

    }


    public static String getCurrentSence(int deviceType) {
        // deviceNameToType returns -1 for unknown names, so an unknown device gets an empty string
        // here, not the chat default.
        if (deviceType < 0) return "";
        SharedPreferences prefsSence = ApiUtils.getContext().getSharedPreferences("alaya_scene_list", Context.MODE_PRIVATE);
        return PreferenceUtils.getString(prefsSence, getSenceKey(deviceType), SabineConstant.SceneSelection.CHAT.toString());
    }

    public static String getCurrentSence(String deviceName) {
        return  getCurrentSence(deviceNameToType(deviceName));
    }

    /**
     * Keys match those chosen by name in setCurrnetSenceParams; any other type yields an empty
     * key.
     */
    private static String getSenceKey(int deviceType) {
        String senceKey = "";
        switch (deviceType) {
            case SabineConstant.DeviceType.ALAYA_SILVER:
                senceKey = "alaya_set_scene_selection_silver";
                break;
            case SabineConstant.DeviceType.ALAYA_PRO:
                senceKey = "alaya_set_scene_selection_pro";
                break;
            case SabineConstant.DeviceType.S_MIC:
                senceKey = "alaya_set_scene_selection_smic";
                break;
            case SabineConstant.DeviceType.K_MIC:
                senceKey = "alaya_set_scene_selection_kmic";
                break;
            case SabineConstant.DeviceType.MIKE:
                senceKey = "alaya_set_scene_selection_m_mike";
                break;
        }
        return senceKey;
    }

    private static String getSenceKeyByDeviceName(String name){
        String senceKey = "";
        if ("Sabine ALAYA".equals(name)) {
            senceKey = "alaya_set_scene_selection_silver";
        } else if ("Sabine ALAYA Pro".equals(name)) {
            senceKey = "alaya_set_scene_selection_pro";
        } else if ("Sabine SMIC".equals(name)) {
            senceKey = "alaya_set_scene_selection_smic";
        } else if ("Sabine SOLO".equals(name)) {
            senceKey = "alaya_set_scene_selection_kmic";
        } else if ("Sabine MIKE".equals(name)) {
            senceKey = "alaya_set_scene_selection_m_mike";
        }
        return senceKey;
    }

    /**
     * -1 marks an unknown name, and getCurrentSence checks for it.
     */
    private  static int deviceNameToType(String name){
        if ("Sabine ALAYA".equals(name)) {
           return SabineConstant.DeviceType.ALAYA_SILVER;
        } else if ("Sabine ALAYA Pro".equals(name)) {
           return SabineConstant.DeviceType.ALAYA_PRO;
        } else if ("Sabine SMIC".equals(name)) {
            return SabineConstant.DeviceType.S_MIC;
        } else if ("Sabine SOLO".equals(name)) {
           return SabineConstant.DeviceType.K_MIC;
        } else if ("Sabine MIKE".equals(name)) {
           return SabineConstant.DeviceType.MIKE;
        }
        return -1;
    }

    /**
     * 根据场景和勾选状态获取录制模式
     * @param lable
     * @param checkState
     * @return
     */
    public static RecordMode getRecordMode(int lable, int checkState) {
        // Scene indices outside 0 to 3 fall to NORMAL_CLOSE whatever the flag.
        RecordMode mode = RecordMode.NORMAL_CLOSE;
        switch (lable) {
            case 0:
                // Callers pass the stored devocal slot as checkState; only the OPEN value selects
                // the *_OPEN mode.
                mode = (State.OPEN.getValue() == checkState) ? RecordMode.NORMAL_OPEN : RecordMode.NORMAL_CLOSE;
                break;
            case 1:
                mode = (State.OPEN.getValue() == checkState) ? RecordMode.DRY_OPEN : RecordMode.DRY_CLOSE;
                break;
            case 2:
                mode = (State.OPEN.getValue() == checkState) ? RecordMode.SING_ALONG_OPEN : RecordMode.SING_ALONG_CLOSE;
                break;
            case 3:
                mode = (State.OPEN.getValue() == checkState) ? RecordMode.CANTATA_OPEN : RecordMode.CANTATA_CLOSE;
                break;
            default:
                break;
        }
        return mode;

    }

    /**
     * 根据设备当前所处场景获取对应的SP
     * @param deviceName
     * @return
     */
    public static SharedPreferences getCurrentSenceSP(String deviceName){
        int deviceType = deviceNameToType(deviceName);
        // An unknown name gives type -1 and an empty scene string, which matches no branch, so
        // null is returned.
        String currnetSence = getCurrentSence(deviceType);
        if (currnetSence.equals(SabineConstant.SceneSelection.CHAT.toString())) {
            return getChatSp(deviceType);
        }else if(currnetSence.equals(SabineConstant.SceneSelection.INSTRUMENT.toString())){
            return getInstrumentSp(deviceType);
        }else if(currnetSence.equals(SabineConstant.SceneSelection.INTERVIEW.toString())){
            return getInterviewSp(deviceType);
        }else if(currnetSence.equals(SabineConstant.SceneSelection.OUTDOOR.toString())){
            return getOutDoorSp(deviceType);
        }
        // Also reached when the stored selection matches none of the four scenes.
        return null;
    }

    /**
     *  根据设备名称所处场景获取当前场景对应的参数值
     * @param deviceName
     * @return
     */
    public static int getCurrentParamter(String deviceName,String key, int defValue){
       SharedPreferences preferences =  getCurrentSenceSP(deviceName);
        // A null file means no file for the current scene was found, so the caller's default is
        // returned.
        if (preferences != null){
            return PreferenceUtils.getInt(preferences, key, defValue);
        }
        return defValue;
    }
}
