/*
 * Tracks the telephone call state and passes it to two optional listeners, set through
 * setPhoneListener and setServiceListener. init() registers a receiver for phone-state and
 * outgoing-call broadcasts. A broadcast other than an outgoing call fetches the TelephonyManager
 * and subscribes the call-state listener. That listener updates the static isCalling flag and then
 * notifies each listener that is set. stop() unregisters the receiver and detaches the call-state
 * listener.
 */
package com.solvifen.alaya.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ReceiverPhone {

    private Context context;

    private PhoneStateListeners phoneListener;
    private PhoneStateListeners serviceListener;
    /**
     * The field is static, so every instance shares it. It is true while ringing or off the hook,
     * false once idle, and false before the first state callback.
     */
    public static boolean isCalling;
    /**
     * It is set only inside the receiver, so it stays null until a phone-state broadcast arrives;
     * until then stop() skips detaching.
     */
    private TelephonyManager tm;
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An outgoing-call broadcast alone does not subscribe. Each other broadcast from the
            // filter calls listen again with the same listener object.
            if (!intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                //如果是来电
                tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(telePhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

    };

    private PhoneStateListener telePhoneListener = new PhoneStateListener(){

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Each case sets isCalling before notifying, so a listener that reads isCalling sees
            // the new value; any other state is ignored.
            switch(state){

                case TelephonyManager.CALL_STATE_IDLE: // 无任何状态时
                    isCalling = false;
                    if(phoneListener != null){
                        phoneListener.CallStateIdle();
                    }
                    if(serviceListener != null){
                        serviceListener.CallStateIdle();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK: // 接起电话时
                    isCalling = true;
                    if(phoneListener != null){
                        phoneListener.CallStateOffHook();
                    }
                    if(serviceListener != null){
                        serviceListener.CallStateOffHook();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING: // 电话响铃时
                    isCalling = true;
                    if(phoneListener != null){
                        phoneListener.CallStateRinging();
                    }
                    if(serviceListener != null){
                        serviceListener.CallStateRinging();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Nothing is reported before this runs, and the receiver stays registered until stop().
     */
    public void init(Context context) {
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        this.context.registerReceiver(phoneReceiver, filter);
    }

    public void setServiceListener(PhoneStateListeners phoneListener){
        this.serviceListener = phoneListener;
    }

    public void setPhoneListener(PhoneStateListeners phoneListener) {
        this.phoneListener = phoneListener;
    }

    /**
     * Clearing phoneReceiver makes a second stop() skip unregistering. The call-state listener is
     * detached from tm before tm is cleared.
     */
    public void stop(){
        if(phoneReceiver != null && context != null){
            context.unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
        if(tm != null){
            tm.listen(telePhoneListener, PhoneStateListener.LISTEN_NONE);
            tm = null;
        }

    }

    public interface PhoneStateListeners {

        void CallStateIdle();

        void CallStateOffHook();

        void CallStateRinging();
    }

}
