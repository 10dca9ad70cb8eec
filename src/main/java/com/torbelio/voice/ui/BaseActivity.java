/*
 * Base screen for the app's activities. Each instance registers its own receiver for the app's
 * command broadcasts in onCreate and drops it in onDestroy. The receiver forwards those broadcasts
 * to overridable hooks (onBlueRecord, onDeviceModify, onHomeBack) or shows prompt dialogs.
 * onResume keeps the Bluetooth device connected and, once per flagged service recording, sends the
 * user to ActRecordAudio through transToRecordActivity. Both back paths go through onBackCode, so
 * a subclass changes back behaviour in one place, and the permission helpers wrap the runtime
 * request API.
 */
package com.torbelio.voice.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.torbelio.voice.ui.R;
import com.torbelio.voice.ui.activity.ActRecordAudio;
import com.solvifen.alaya.app.SolviFenApplication;
import com.solvifen.alaya.manager.service.SWRecordService;
import com.solvifen.alaya.manager.service.ServiceRecorderManager;
import com.solvifen.alaya.media.MediaPlayerInstance;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.alaya.utils.MobclickAgentUtil;
import com.solvifen.alaya.utils.SystemUtil;
import com.solvifen.base.api.ApiUtils;
import com.solvifen.base.utils.BlueToothUtils;
import com.solvifen.base.wegit.SaBineDialog;
import com.solvifen.swiss.provide.SWDeviceManager;

public class BaseActivity extends FragmentActivity {

    private String TAG = BaseActivity.class.getSimpleName();

    /**
     * Matched as a substring of the running class name in onResume, so the record screen does not
     * launch a second copy of itself.
     */
    private  static  final String  AUTO_RECORD_TAG="ActRecordAudio";

    public BaseActivity mActivity;
    private  CommandBroadCast  commandBroadCast;
    /**
     * Current device name for this screen. It is copied from SWRecordService.deviceName at
     * creation, then replaced by the modify-device broadcast or by subclasses; an empty string
     * means no device is known.
     */
    public String  deviceName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        deviceName= SWRecordService.deviceName;
        commandBroadCast=new CommandBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_command_bulet_alaya");
        intentFilter.addAction("action_modify_device_alaya");
        intentFilter.addAction("action_press_home_alaya");
        intentFilter.addAction("action_battery_modify_alaya");
        intentFilter.addAction("ACTION_USABLE_SPACE_ALAYA");
        registerReceiver(commandBroadCast,intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgentUtil.onResume(mActivity);
        // SWDeviceManager is asked to connect only when the service has no device name yet but the
        // Bluetooth link reports connected; if a name is already present, nothing is done.
        if ("".equals(SWRecordService.deviceName)&&BlueToothUtils.bluetoothConnState()){
            SWDeviceManager.getInstance().connect();
        }
        if (ServiceRecorderManager.RecordState.START == ServiceRecorderManager.recordState) {
            // serviceRecordFlag is a one-shot marker. It is cleared before the class check, so the
            // first BaseActivity to resume consumes it, even when that screen is the record screen
            // itself and no jump happens.
            if (!SWRecordService.serviceRecordFlag) {
                return;
            }
            SWRecordService.serviceRecordFlag = false;
            String className = mActivity.getComponentName().getClassName();
            LogUtils.e(TAG,"className = "+className);
            if (className.contains(AUTO_RECORD_TAG)) {
                return;
            }
            ApiUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    transToRecordActivity();
                }
            }, 200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgentUtil.onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked and then nulled so a repeated onDestroy never unregisters the same receiver
        // twice, which would throw IllegalArgumentException.
        if (commandBroadCast!=null){
            unregisterReceiver(commandBroadCast);
            commandBroadCast=null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackCode();
            // Returning true consumes the key, so the framework's default back handling never runs
            // for it; onBackPressed also routes to onBackCode.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackCode() {
        finish();
    }
 public void onDeviceModify(String deviceName) {
        LogUtils.i(TAG,"deviceName = "+deviceName);
    }

    private class CommandBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_command_bulet_alaya".equals(action)) {
                // Every open screen holds its own receiver, so this check limits the record launch
                // to the screen that SystemUtil reports as on top.
                if (SystemUtil.isTopActivity(mActivity)){
                    BaseActivity.this.onBlueRecord();
                }
            } else if ("action_modify_device_alaya".equals(action)) {
                 // getStringExtra yields null when the extra is absent, so deviceName can become
                 // null here. The value goes to SolviFenApplication before the subclass hook sees
                 // it.
                 BaseActivity.this.deviceName= intent.getStringExtra("device_name");
                SolviFenApplication.setDeviceName(BaseActivity.this.deviceName);
                BaseActivity.this.onDeviceModify(BaseActivity.this.deviceName);
            } else if ("action_press_home_alaya".equals(action)) {
                BaseActivity.this.onHomeBack();
            } else if ("action_battery_modify_alaya".equals(action)) {
                SaBineDialog.showPromptDialog(mActivity,getString(R.string.str_tip_battary));
            }else if ("ACTION_USABLE_SPACE_ALAYA".equals(action)) {
                SaBineDialog.showPromptDialog(mActivity,getString(R.string.str_tip_usable_space));
            }
        }
    }
   public void onHomeBack() {

    }

    public void onBlueRecord() {
         transToRecordActivity();
   }

    public void transToRecordActivity() {
        MediaPlayerInstance.getInstance().pause();
        Intent intent = new Intent(mActivity, ActRecordAudio.class);
        intent.putExtra("auto_record", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        onBackCode();
    }
    protected void checkPermission(String permission) {
        // Runtime permission requests exist only from API 23, so below that the method does
        // nothing. A single permission is requested, with request code 0, only when it is not yet
        // granted.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkPerm = ContextCompat.checkSelfPermission(this, permission);
            if (checkPerm != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
            }
        }
    }

    protected void checkPermissions(String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }
}
