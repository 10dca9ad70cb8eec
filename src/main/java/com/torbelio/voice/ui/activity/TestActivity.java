/*
 * Screen of toggle buttons that send DSP parameters to the shared bluetooth device. Buttons 1, 2
 * and 4 each toggle a boolean, and button 3 cycles p3 through four values. Any of those clicks
 * resends all four values in one setParameters call with key 101, and the TextView shows them.
 * Button 6 toggles a single value sent with key 100. The device is fetched from BlueDeviceManager
 * once in onCreate. AudioBlueDevice forwards the calls only while it holds an SDK device.
 */
package com.torbelio.voice.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbelio.voice.ui.R;
import com.solvifen.alaya.audio.device.AudioBlueDevice;
import com.solvifen.alaya.audio.device.BlueDeviceManager;
import com.solvifen.alaya.utils.LogUtils;
import com.solvifen.swiss.sdk.enums.ParamValue;

public class TestActivity extends Activity implements View.OnClickListener {

    boolean p1 = false;
    boolean p2 = false;
    /**
     * Cycles 0, 1, 2, 3 and back to 0, one step per click of button 3.
     */
    int p3 = 0;
    boolean p4 = false;
    boolean p6 = false;

    private Button btn_1;
    private Button btn_2;
    private Button btn_3;
    private Button btn_4;
    private Button btn_6;
    private TextView test;
    private AudioBlueDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Fetched once: a later resetDevice in the manager installs a new device while this screen
        // keeps the old, destroyed one, whose setParameters then does nothing.
        device = (AudioBlueDevice) BlueDeviceManager.getInstance().getDevice();

        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        btn_3 = (Button) findViewById(R.id.btn_3);
        btn_4 = (Button) findViewById(R.id.btn_4);
        btn_6 = (Button) findViewById(R.id.btn_6);
        test = (TextView) findViewById(R.id.test);
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
        btn_3.setOnClickListener(this);
        btn_4.setOnClickListener(this);
        btn_6.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_6: {
                onClickBtn6();
                break;
            }
            case R.id.btn_1: {
                onClickBtn1();
                break;
            }
            case R.id.btn_2: {
                onClickBtn2();
                break;
            }
            case R.id.btn_3: {
                onClickBtn3();
                break;
            }
            case R.id.btn_4: {
                onClickBtn4();
                break;
            }
            default:
                break;
        }
    }

    private void onClickBtn1() {
        p1 = !p1;
        btn_1.setSelected(p1);
        setDspParam();
    }

    private void onClickBtn2() {
        p2 = !p2;
        btn_2.setSelected(p2);
        setDspParam();
    }

    private void onClickBtn3() {
        // Wraps from 3 back to 0. The button shows as selected whenever p3 is nonzero, and its
        // label follows the value.
        if (p3 >= 3) {
            p3 = 0;
        } else {
            p3++;
        }
        btn_3.setSelected((p3 != 0));

        if (p3 == 1) {
            btn_3.setText("OPEN");
        } else if (p3 == 2) {
            btn_3.setText("THIRD");
        } else if (p3 == 3) {
            btn_3.setText("FOURTH");
        } else {
            btn_3.setText("p3");
        }

        setDspParam();
    }


    private void onClickBtn4() {
        p4 = !p4;
        btn_4.setSelected(p4);
        setDspParam();
    }

    private void onClickBtn6() {
        p6 = !p6;
        btn_6.setSelected(p6);
        setDevocalParam();
    }

    private void setDspParam() {
        ParamValue pV3;
        if (p3 == 0) {
            pV3 = ParamValue.CLOSE;
        } else if (1 == p3) {
            pV3 = ParamValue.OPEN;
        } else if (2 == p3) {
            pV3 = ParamValue.THIRD;
        } else {
            pV3 = ParamValue.FOURTH;
        }

        LogUtils.e("p3 = " + p3);

        // The full state goes out in the fixed order p1, p2, p3, p4 on every change, using the
        // varargs overload.
        device.setParameters(101, p1 ? ParamValue.OPEN : ParamValue.CLOSE, p2 ? ParamValue.OPEN : ParamValue.CLOSE, pV3, p4 ? ParamValue.OPEN : ParamValue.CLOSE);
        test.setText(p1 + " --- " + p2 + " --- " + p3 + " --- " + p4);
    }


    private void setDevocalParam() {
        // Key 100 carries only the p6 toggle.
        device.setParameters(100, p6 ? ParamValue.OPEN : ParamValue.CLOSE);
    }
}
