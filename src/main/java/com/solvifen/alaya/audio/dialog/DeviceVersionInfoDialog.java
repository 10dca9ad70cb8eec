/*
 * Builds a full-window sheet that shows the connected device's firmware version, lets the user
 * choose between the connected Bluetooth device and the phone microphone as audio input, and sets
 * the device light mode. Callers construct it and call builder(), which inflates the layout, fills
 * it from application statics, SWRecordService.deviceName and shared preferences, and wires
 * listeners. They then call show(). Tapping a list row writes the choice to SolviFenApplication at
 * once, but the listener hears of it only when the confirm button is pressed. Each light choice is
 * sent to the device and stored under "alaya_set_light".
 */
package com.solvifen.alaya.audio.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.audio.adapter.DeviceNameAdapter;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.SabineConstant;
import com.solvifen.alaya.utils.ColorUtil;
import com.solvifen.alaya.utils.PreferenceUtils;
import com.solvifen.alaya.utils.SystemUIUtil;
import com.solvifen.base.utils.BlueToothUtils;
import com.solvifen.base.utils.ResourceUtil;
import com.solvifen.swiss.provide.SWDeviceManager;
import com.solvifen.swiss.provide.domain.DeviceInfo;
import com.solvifen.swiss.provide.enums.LightState;
import com.solvifen.swiss.sdk.util.MfiDataUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceVersionInfoDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private Display display;
    private Dialog dialog;
    private View view;
    private RelativeLayout deviceInfoLay;
    private Button centreBt;
    private RadioGroup radioGroup;
    private RadioButton twinkleRB, breathingRB, closeRB;
    private TextView infoTv;
    private ListView deviceNameLv;
    private RelativeLayout deviceInfoRlList;
    private TextView deviceNameListTv;
    private ImageView deviceNameListIv;
    /**
     * List rows in ListView order; onItemClick keeps exactly one row marked selected, and the
     * adapter renders that flag.
     */
    private List<DeviceName> devicenameList;
    /**
     * Starts false, so the first click on the list row expands the list and the next one collapses
     * it.
     */
    private boolean isShowlist;
    private SharedPreferences preference;
    private String currentDeviceName = "";               // 初始化对话框设备名
    private String switchDeviceName = "";               // 要切换成对应的设备名
    private LinearLayout deviceSettingLl;
    private RelativeLayout deviceSettingRl;
    private AudiodDeviceListeren listener;
    private DeviceNameAdapter deviceNameAdapter;
    /**
     * Screen rotation taken once at construction; it is used to lock the orientation while the
     * firmware update dialog is open.
     */
    private int rotation;
    /**
     * True while the Bluetooth device is the chosen input; showDeviceList uses it to decide
     * whether the settings panel comes back when the list collapses.
     */
    private boolean isAlaya;

    /**
     * An empty deviceName means the microphone was the current input; initDeviceTypeShowUI and
     * initData both test for "".
     */
    public DeviceVersionInfoDialog(Context context, String deviceName, AudiodDeviceListeren listener) {
        this.listener = listener;
        this.context = context;
        this.currentDeviceName = deviceName;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        rotation = display.getRotation();
    }

    /**
     * Both branches inflate the same layout and differ only in dialog style and gravity:
     * bottom-centred in portrait, right-aligned otherwise.
     */
    public DeviceVersionInfoDialog builder() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_device_version_info, null);
            dialog = new Dialog(context, R.style.dialog_device_version_info);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // A dim amount of 0 leaves the screen behind the sheet undimmed even though the window
            // fills the screen.
            params.dimAmount = 0f;          // 去灰屏
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_device_version_info, null);
            dialog = new Dialog(context, R.style.Landscape_dialog_style_device_version_info);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.RIGHT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.dimAmount = 0f;          // 去灰屏
            params.x = 0;
            params.y = 0;
            window.setAttributes(params);
        }
        // initView must come first because the other two dereference the views it looks up.
        // initListener comes after initData, so the radio buttons checked from preferences there
        // do not send a light command to the device.
        initView(view);
        initData();
        initListener();
        return this;
    }

    private void initListener() {
        radioGroup.setOnCheckedChangeListener(new onLightStateCheckedChanged());
        deviceNameListTv.setOnClickListener(this);
        deviceInfoRlList.setOnClickListener(this);
        deviceNameLv.setOnItemClickListener(this);
    }

    private void initView(View view) {
        deviceInfoLay = (RelativeLayout) view.findViewById(R.id.device_info_lay);
        // The info area's background comes from ColorUtil.template_disable rather than from the
        // layout.
        deviceInfoLay.setBackgroundColor(ColorUtil.template_disable);

        deviceSettingRl = (RelativeLayout) view.findViewById(R.id.device_setting_rl);

        infoTv = (TextView) view.findViewById(R.id.device_info_content_tv);

        centreBt = (Button) view.findViewById(R.id.confirm_bt);
        centreBt.setOnClickListener(this);
        radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        twinkleRB = (RadioButton) view.findViewById(R.id.rp_twinkle_rb);
        breathingRB = (RadioButton) view.findViewById(R.id.rp_breathing_rb);
        closeRB = (RadioButton) view.findViewById(R.id.rp_close_rb);

        deviceNameListTv = (TextView) view.findViewById(R.id.device_name_list_tv);
        deviceNameListIv = (ImageView) view.findViewById(R.id.device_name_list_iv);
        deviceSettingLl = (LinearLayout) view.findViewById(R.id.device_setting_ll);
        deviceInfoRlList = (RelativeLayout) view.findViewById(R.id.device_info_rl_list);
        deviceNameLv = (ListView) view.findViewById(R.id.device_name_lv);

    }

    private void initData() {
        // Only the two known input markers change the settings row; any other stored value, or
        // null, leaves its layout default.
        if (SolviFenApplication.getDeviceName() != null) {
            if (SolviFenApplication.getDeviceName().equals("LOCAL_DEVICE")) {
                deviceSettingRl.setVisibility(View.GONE);
            } else if (SolviFenApplication.getDeviceName().equals("BLUETOTH_DEVICE")) {
                deviceSettingRl.setVisibility(View.VISIBLE);
            }
        }
        // The list must be filled before the adapter is built on it a line later.
        devicenameList = new ArrayList<>();
        initDeviceTypeShowUI();
        deviceNameAdapter = new DeviceNameAdapter(context,devicenameList);
        deviceNameLv.setAdapter(deviceNameAdapter);
        preference = context.getSharedPreferences("com.solvifen.alayaset.tab_list", Activity.MODE_PRIVATE);

        // No device info (as AlayaSenceSetUtil allows for) reads as version "0".
        DeviceInfo deviceInfo = SWDeviceManager.getInstance().getDeviceInfo();
        String firmwareVersion = deviceInfo == null ? "0" : deviceInfo.getFirmwareVersion();
        // With no current device (microphone input) the version is forced to "0", so the update
        // prompt depends only on whether "0" is below the latest version.
        if ("".equals(currentDeviceName)) {
            firmwareVersion = "0";
        }
        // Compared as the 8421 value the device sent: "1.2.10" (0x1210) stays above "1.2.9".
        int version = MfiDataUtils.value8421(firmwareVersion);
        // The latest version is looked up by the record service's device name, not by
        // currentDeviceName.
        int lastVersion = SabineConstant.Version.getLastVersion(SWRecordService.deviceName);
        // When the device is behind, the version text turns into an underlined, coloured link with
        // the update notice appended.
        if (version < lastVersion) {
            infoTv.setTextColor(ResourceUtil.getColor(R.color.color_font_blue_green));
            // setFlags replaces every paint flag, so anti-aliasing has to be switched back on
            // afterwards.
            infoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            infoTv.getPaint().setAntiAlias(true);
            firmwareVersion += ResourceUtil.getString(R.string.str_find_updatable_device);
            infoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pins the activity to the rotation captured at construction while the update
                    // dialog is open; the dismiss callback unlocks it by setting
                    // SCREEN_ORIENTATION_UNSPECIFIED.
                    SystemUIUtil.setRequestedOrientation(rotation, (Activity) context);
                    new FirmwareUpdateDialog(context,new FirmwareUpdateDialog.FirmwareDismissCallBack() {
                        @Override
                        public void onFirwareDimiss() {
                            SystemUIUtil.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, (Activity) context);
                        }
                    }).builder().show();
                }
            });
        }
        infoTv.setText(firmwareVersion);
        // With no stored value the default is TWINKLE, and an unrecognised stored value also falls
        // back to the twinkle button.
        int lightState = PreferenceUtils.getInt(preference, "alaya_set_light", SabineConstant.LIGHT_STATE.TWINKLE);//默认闪烁
        if (lightState == SabineConstant.LIGHT_STATE.COLSE) {
            closeRB.setChecked(true);
        } else if (lightState == SabineConstant.LIGHT_STATE.TWINKLE) {
            twinkleRB.setChecked(true);
        } else if (lightState == SabineConstant.LIGHT_STATE.BREATHING) {
            breathingRB.setChecked(true);
        } else {
            twinkleRB.setChecked(true);
        }
    }

    /**
     * Bluetooth counts as available only when SWRecordService has a name and BlueToothUtils
     * reports a connection. Otherwise the name is blanked and only the microphone row is offered.
     */
    private synchronized void initDeviceTypeShowUI() {
        String deviceName = SWRecordService.deviceName;
        if (!BlueToothUtils.bluetoothConnState()) {
            deviceName = "";
        }
        if (!deviceName.equals("")) {
            // Publishes the device name to the application before any row is chosen.
            SolviFenApplication.setBluetoothName(deviceName);
            isAlaya = true;
            // With a connected device the list always has two rows, device first and microphone
            // second. currentDeviceName only decides which of the two starts selected and which
            // name the header shows.
            if ("".equals(currentDeviceName)) {
                deviceNameListTv.setText(context.getResources().getString(R.string.record_video_device_dialog_mic));
                devicenameList.add(new DeviceName(deviceName, false));
                devicenameList.add(new DeviceName(ResourceUtil.getString(R.string.record_video_device_dialog_mic), true));
            } else {
                deviceNameListTv.setText(deviceName);
                devicenameList.add(new DeviceName(deviceName, true));
                devicenameList.add(new DeviceName(ResourceUtil.getString(R.string.record_video_device_dialog_mic), false));
            }
        } else {
            deviceNameListTv.setText(context.getResources().getString(R.string.record_video_device_dialog_mic));
            isAlaya = false;
            // With no device the settings panel is hidden and isAlaya is false, so collapsing the
            // list will not bring the panel back.
            deviceSettingLl.setVisibility(View.GONE);
            devicenameList.add(new DeviceName(context.getResources().getString(R.string.record_video_device_dialog_mic), true));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears every other row so the adapter shows a single selection even after repeated taps.
        for (int i = 0; i < devicenameList.size(); i++) {
            if (i == position) {
                devicenameList.get(i).setDeviceSelected(true);
            } else {
                devicenameList.get(i).setDeviceSelected(false);
            }
        }
        deviceNameAdapter.notifyDataSetChanged();

        String deviceName = devicenameList.get(position).getDeviceName();
        // A row is matched by the microphone's display string; any other row is treated as the
        // Bluetooth device.
        if (deviceName.equals(context.getResources().getString(R.string.record_video_device_dialog_mic))) {
            deviceSettingRl.setVisibility(View.GONE);
            switchDeviceName = "LOCAL_DEVICE";
            // Written to the application immediately, before confirm; the listener gets the same
            // marker only on confirm.
            SolviFenApplication.setDeviceName("LOCAL_DEVICE");
            isAlaya = false;
        } else {
            deviceSettingRl.setVisibility(View.VISIBLE);
            switchDeviceName = "BLUETOTH_DEVICE";
            SolviFenApplication.setDeviceName("BLUETOTH_DEVICE");
            isAlaya = true;
        }
        deviceNameListTv.setText(deviceName);
    }

    /**
     * Expanding hides the settings panel to make room for the list. Collapsing restores it only
     * for the Bluetooth input and switches the arrow icon back.
     */
    private void showDeviceList() {
        isShowlist = !isShowlist;
        if (isShowlist) {   // 展开列表
            deviceNameLv.setVisibility(View.VISIBLE);
            deviceSettingLl.setVisibility(View.GONE);
            deviceNameListIv.setImageDrawable(context.getResources().getDrawable(R.drawable.device_name_list_iv_retract));
        } else {    // 收回列表
            deviceNameLv.setVisibility(View.GONE);
            if (isAlaya) {
                deviceSettingLl.setVisibility(View.VISIBLE);
            } else {
                deviceSettingLl.setVisibility(View.GONE);
            }
            deviceNameListIv.setImageDrawable(context.getResources().getDrawable(R.drawable.device_name_list_iv_open));
        }
    }

    /**
     * 设置设备灯
     */
    /*关闭*/
    private void close() {
        // Sends the state to the device first, then stores the matching SabineConstant value under
        // the key initData reads, so the dialog reopens with this button checked.
        SWDeviceManager.getInstance().setLightState(LightState.CLOSE);
        PreferenceUtils.putInt(preference, "alaya_set_light", SabineConstant.LIGHT_STATE.COLSE);
    }

    /*闪烁*/
    private void twinkle() {
        SWDeviceManager.getInstance().setLightState(LightState.TWINKLE);
        PreferenceUtils.putInt(preference, "alaya_set_light", SabineConstant.LIGHT_STATE.TWINKLE);
    }

    /*呼吸灯*/
    private void breathing() {
        SWDeviceManager.getInstance().setLightState(LightState.BREATHING);
        PreferenceUtils.putInt(preference, "alaya_set_light", SabineConstant.LIGHT_STATE.BREATHING);
    }

    /**
     * Maps each radio button id to its light method; any other id does nothing.
     */
    private class onLightStateCheckedChanged implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rp_twinkle_rb: {
                    twinkle();
                    break;
                }
                case R.id.rp_breathing_rb: {
                    breathing();
                    break;
                }
                case R.id.rp_close_rb: {
                    close();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the list row container toggle the list, and the confirm button reports the
        // choice and dismisses the dialog.
        switch (v.getId()) {
            case R.id.device_info_rl_list: {        // 展开收回设备音频列表
                showDeviceList();
                break;
            }
            case R.id.confirm_bt: {
                if (listener != null) {
                    // switchDeviceName is still "" if no row was tapped since the dialog was
                    // built, so the listener receives an empty string in that case.
                    listener.setDeviceName(switchDeviceName);
                }
                centre();
                break;
            }
        }
    }

    /**
     * 确认后关闭弹窗
     */
    public void centre() {
        // Confirming only dismisses the dialog; the choice has already been handed to the listener
        // by onClick.
        cancel();
    }

    /**
     * 弹窗消失
     */
    private void cancel() {
        // The null check lets this run even if builder() was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置是否点击返回键弹窗消失
     */
    public DeviceVersionInfoDialog setCancelable(boolean cancel) {
        // Needs builder() to have run first, since the dialog is created there.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 设置是否触摸外部 弹窗消失
     *
     * @param canceledOnTouchOutside true 触摸外部消失 false 触摸外部不消失
     */
    public DeviceVersionInfoDialog setCanceledOnTouchOutside(
            boolean canceledOnTouchOutside) {
        // Overrides the false value set in builder(); like setCancelable, it needs builder() to
        // have run first.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return this;
    }

    /**
     * 显示弹窗
     */
    public void show() {
        // builder() must be called first or there is no dialog to show.
        dialog.show();
    }

    /**
     * 定义接口对象
     */
    public interface AudiodDeviceListeren {
        /**
         * Receives "LOCAL_DEVICE", "BLUETOTH_DEVICE", or "" when no row was tapped.
         */
        void setDeviceName(String deviceName);
    }

    /**
     * One list row: a display name plus a selected flag. It is a non-static inner class, so every
     * instance holds a reference to this dialog.
     */
    public class DeviceName {
        private String deviceName;
        private boolean deviceSelected;

        public DeviceName(String deviceName, boolean deviceSelected) {
            this.deviceName = deviceName;
            this.deviceSelected = deviceSelected;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public boolean isDeviceSelected() {
            return deviceSelected;
        }

        public void setDeviceSelected(boolean deviceSelected) {
            this.deviceSelected = deviceSelected;
        }
    }
}
