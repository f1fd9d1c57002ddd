package com.hihonor.calendar.clock;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.calendar.clock.ring.VibratorHelper;

import java.util.Arrays;
import java.util.List;

/**
 * Device checks for the alarm-style ring: vibration types, the haptic motor and the vibrate-when-
 * ringing settings.
 */
public final class LockUtils {
    private static final List<String> VIBRATE_TYPES = Arrays.asList(Alarm.VIBRATE_TYPE_NULL,
            AlarmRingPlayer.VIBRATE_TYPE_FOLLOW_SYSTEM, VibratorHelper.VIBRATE_TYPE_STANDARD,
            VibratorHelper.VIBRATE_TYPE_STANDARD_STEAMWHISTLE, VibratorHelper.VIBRATE_TYPE_STANDARD_FLICKER,
            VibratorHelper.VIBRATE_TYPE_STANDARD_TICKING, VibratorHelper.VIBRATE_TYPE_STANDARD_DANCE,
            VibratorHelper.VIBRATE_TYPE_STANDARD_KNOCK, VibratorHelper.VIBRATE_TYPE_STANDARD_EMERGENCY,
            VibratorHelper.VIBRATE_TYPE_STANDARD_WOODPECKER);

    private LockUtils() {
    }

    public static boolean isValidVibrateType(String vibrateType) {
        return VIBRATE_TYPES.contains(vibrateType);
    }

    public static boolean isSupportLine() {
        return VibratorHelper.isSupportLineMotor();
    }

    /**
     * Named haptic patterns come with the vendor SDK level 25.
     */
    public static boolean isVersionUpR() {
        return DeviceUtil.isSdkAtLeast25();
    }

    /**
     * No vibration product upgrade is under way on this device.
     */
    public static boolean isVibrateProductUpgrading() {
        return false;
    }

    /**
     * Vibrate when ringing, on unless the setting is 0.
     */
    public static boolean isSettingsVibratorOpenWhenRing(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "hn_vibrate_when_ringing", 1) == 1;
    }

    /**
     * The ringer is in normal mode, so it rings rather than vibrates or stays silent.
     */
    public static boolean isSettingsInRingState(Context context) {
        return AudioManagerEx.getRingerModeInternal(context.getSystemService(AudioManager.class))
                == AudioManager.RINGER_MODE_NORMAL;
    }
}
