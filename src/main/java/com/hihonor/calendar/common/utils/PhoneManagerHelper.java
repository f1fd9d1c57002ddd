/*
 * Lets a subclass react to phone calls. An anonymous PhoneStateListener, created with each
 * instance, forwards off-hook and ringing states to the abstract onCallStateChanged.
 * registerTelephonyManager fetches the TelephonyManager and subscribes to call state only when
 * READ_PHONE_STATE is granted. unRegisterTelephonyManager unsubscribes and drops both references.
 */
package com.hihonor.calendar.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * PhoneManagerHelper
 *
 */
public abstract class PhoneManagerHelper {
    /**
     * Created only in the instance initializer and nulled on unregister. Once an instance is
     * unregistered, registerTelephonyManager returns early, so it cannot register again.
     */
    private PhoneStateListener mPhoneStateListener;

    private TelephonyManager mTelephonyManager;

    {
        mPhoneStateListener =
            new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);
                    switch (state) {
                        // 通话中或者有来电的时候，通知子类
                        case TelephonyManager.CALL_STATE_OFFHOOK:

                        case TelephonyManager.CALL_STATE_RINGING:
                            PhoneManagerHelper.this.onCallStateChanged();
                            break;
                        default:
                            break;
                    }
                }
            };
    }

    private void createTelephonyManager(Context context) {
        if (context == null) {
            return;
        }
        Object systemService = context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            mTelephonyManager = (TelephonyManager) systemService;
        }
    }

    /**
     * 注册来电监听
     *
     * @param context 上下文
     */
    public void registerTelephonyManager(Context context) {
        if (context == null) {
            return;
        }

        createTelephonyManager(context);

        if (mPhoneStateListener == null) {
            return;
        }

        // Without the permission nothing is subscribed, and the subclass is never notified.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * 注销来电监听
     */
    public void unRegisterTelephonyManager() {
        if (mTelephonyManager == null) {
            return;
        }

        if (mPhoneStateListener == null) {
            return;
        }
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        // 注销后对对象进行回收，避免内存泄露
        mPhoneStateListener = null;
        mTelephonyManager = null;
    }

    /**
     * onCallStateChanged抽象方法，交由子类去去实现
     */
    public abstract void onCallStateChanged();
}
