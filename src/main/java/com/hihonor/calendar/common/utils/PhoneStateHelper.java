/*
 * Base class for reacting to calls: a subclass implements onPhoneBusy, and
 * registerTelephonyManager attaches the listener to the telephony service for call-state changes.
 * The listener calls onPhoneBusy when the state becomes ringing or off-hook and ignores idle.
 * unregister stops listening and drops both the listener and the manager, so a later registration
 * on the same instance returns early and never listens again.
 */
package com.hihonor.calendar.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * PhoneState utility class.
 *
 */
public abstract class PhoneStateHelper {
    /**
     * Created once per instance; it is the only listener this object registers.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            if (state == TelephonyManager.CALL_STATE_OFFHOOK
                    || state == TelephonyManager.CALL_STATE_RINGING) {
                onPhoneBusy();
            }
        }
    };
    private TelephonyManager telephonyManager;

    /**
     * Called when the phone starts ringing or goes off hook.
     *
     */
    public abstract void onPhoneBusy();

    private void createTelephonyManager(Context context) {
        if (context == null) {
            return;
        }
        // Taken from the application context; when the service is missing or of another type, the
        // field keeps its previous value.
        Object systemService = context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (systemService instanceof TelephonyManager) {
            telephonyManager = (TelephonyManager) systemService;
        }
    }

    /**
     * unregister method.
     *
     */
    public final void unregister() {
        if (telephonyManager == null) {
            return;
        }
        if (phoneStateListener == null) {
            return;
        }
        // LISTEN_NONE detaches the listener before both references are cleared.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
        telephonyManager = null;
    }

    /**
     * register telephoneManager method.
     *
     */
    public void registerTelephonyManager(Context context) {
        if (context == null) {
            return;
        }
        createTelephonyManager(context);
        if (phoneStateListener == null) {
            return;
        }
        // Without the READ_PHONE_STATE permission nothing is registered and no error is logged.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
