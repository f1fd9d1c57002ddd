/*
 * Holds one alarm's ring URI and its vibration settings, and keeps a vibrate flag and a
 * vibrate-type string consistent with each other. The type starts from VibratorHelper. setVibrate
 * and setVibrateType each rewrite the other field so that the "null_vibrator" type matches
 * vibration being off. getVibrateType replaces an empty or invalid type with a device-dependent
 * default before returning it. AlarmRingPlayer reads these values to choose between pattern
 * vibration, system-following haptics or no vibration.
 */
package com.hihonor.calendar.clock;

import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.clock.ring.VibratorHelper;
import com.hihonor.calendar.common.utils.Log;

import java.util.Objects;

/**
 * clock alarm Alarm
 */
public class Alarm {
    private static final String TAG = "Alarm";

    public static final String VIBRATE_TYPE_NULL = "null_vibrator";

    public static final String VIBRATE_TYPE_STANDARD = "standard_vibrator";

    public static final String VIBRATE_TYPE_KEY = "CLOCK_ALARM_VIBRATE_TYPE";

    public static final String VIBRATE_TYPE_STANDARD_VALUE = "type1";

    public static final String VIBRATE_TYPE_STANDARD_STEAMWHISTLE_VALUE = "type2";

    public static final String VIBRATE_TYPE_STANDARD_FLICKER_VALUE = "type3";

    public static final String VIBRATE_TYPE_STANDARD_TICKING_VALUE = "type4";

    public static final String VIBRATE_TYPE_STANDARD_DANCE_VALUE = "type5";

    public static final String VIBRATE_TYPE_STANDARD_KNOCK_VALUE = "type6";

    public static final String VIBRATE_TYPE_STANDARD_WOODPECKER_VALUE = "type7";

    public static final String VIBRATE_TYPE_STANDARD_EMERGENCY_VALUE = "type8";

    /**
     * Read once when the class loads. It is false when the property is absent, and startVibrator
     * only checks VR mode when it is true.
     */
    public static final boolean VR_SWITCH = SystemPropertiesEx.getBoolean("ro.vr.surport", false);

    // alarm is vibrate
    private boolean mIsVibrate = true;

    // alarm uri
    private Uri mAlert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

    // alarm vibrate type
    private String mVibrateType;

    public Alarm() {
        mVibrateType = VibratorHelper.getVibrateType();
    }

    public boolean isVibrate() {
        return mIsVibrate;
    }

    /**
     * whether to vibrate
     *
     * @param isVibrate isVibrate
     */
    public void setVibrate(boolean isVibrate) {
        mIsVibrate = isVibrate;
        // Turning vibration on while the type is "null_vibrator" switches the type to
        // follow-system. Turning it off replaces any other type with "null_vibrator". Otherwise
        // the two fields already agree and the type is kept, e.g. setVibrate(true) with
        // "standard_vibrator" only logs.
        if (mIsVibrate && Objects.equals(mVibrateType, VIBRATE_TYPE_NULL)) {
            mVibrateType = AlarmRingPlayer.VIBRATE_TYPE_FOLLOW_SYSTEM;
        } else if (!mIsVibrate && !Objects.equals(mVibrateType, VIBRATE_TYPE_NULL)) {
            mVibrateType = VIBRATE_TYPE_NULL;
        } else {
            Log.info(TAG, "other VibrateType " + mVibrateType);
        }
    }

    public String getVibrateType() {
        // The fallback is follow-system only when the line motor is supported, the platform is R
        // or later and no vibrate-product upgrade is in progress; in every other case it is
        // "standard_vibrator".
        if (TextUtils.isEmpty(mVibrateType) || !LockUtils.isValidVibrateType(mVibrateType)) {
            boolean isSupportMotor = LockUtils.isSupportLine();
            boolean isVersionUpR = LockUtils.isVersionUpR();
            boolean vibrateProductUpgrading = LockUtils.isVibrateProductUpgrading();
            if (isSupportMotor && isVersionUpR && !vibrateProductUpgrading) {
                mVibrateType = AlarmRingPlayer.VIBRATE_TYPE_FOLLOW_SYSTEM;
            } else {
                mVibrateType = VIBRATE_TYPE_STANDARD;
            }
            if (!mIsVibrate) {
                mVibrateType = Alarm.VIBRATE_TYPE_NULL;
                mIsVibrate = true;
            }
        }
        return mVibrateType;
    }

    public Uri getAlert() {
        return mAlert;
    }

    public void setAlert(Uri alert) {
        mAlert = alert;
    }

    /**
     * set vibrate type
     *
     * @param vibrateType vibrateType
     */
    public void setVibrateType(String vibrateType) {
        Log.info("Alarm_test", "setVibrateType: vibrateType = " + vibrateType);
        // A valid type is stored as given. An invalid one gets the same device-dependent default
        // that getVibrateType uses.
        if (LockUtils.isValidVibrateType(vibrateType)) {
            mVibrateType = vibrateType;
        } else {
            boolean isSupportMotor = LockUtils.isSupportLine();
            boolean isVersionUpR = LockUtils.isVersionUpR();
            boolean vibrateProductUpgrading = LockUtils.isVibrateProductUpgrading();
            if (isSupportMotor && isVersionUpR && !vibrateProductUpgrading) {
                mVibrateType = AlarmRingPlayer.VIBRATE_TYPE_FOLLOW_SYSTEM;
            } else {
                mVibrateType = VIBRATE_TYPE_STANDARD;
            }
        }
        // The flag is derived from the final type, so a valid "null_vibrator" turns vibration off
        // and every other result turns it on.
        mIsVibrate = !Objects.equals(mVibrateType, VIBRATE_TYPE_NULL);
    }
}
