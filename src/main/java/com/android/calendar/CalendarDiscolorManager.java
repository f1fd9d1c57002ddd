/*
 * Turns a device-side discoloration effect on or off for a MediaPlayer or Ringtone by reflection
 * into platform helper classes. Opening requires a context, device support and the user setting to
 * be on, while closing skips those checks. canDiscolor combines the same three checks. One lazily
 * built instance is shared, and it keeps no per-instance state.
 */
package com.android.calendar;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.provider.Settings;

import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.media.MediaPlayerEx;
import com.hihonor.android.media.RingtoneEx;
import com.hihonor.calendar.common.utils.Log;

import java.lang.reflect.Method;

/**
 * CalendarDiscolorManager
 */
public class CalendarDiscolorManager {
    private static final String TAG = "CalendarDiscolorManager";

    /**
     * Settings.System key read by isDiscolorSwitchOpen; a missing key counts as on, because the
     * default passed is 1.
     */
    private static final String KEY_DISCOLOR_SCHEDULE_REMINDER_ENABLED = "discolor_schedule_reminder_enabled";

    // 变色开关值
    // 变色开关开启
    private static final int VALUE_ON = 1;

    private static final String METHOD_IS_DEVICE_DISCOLOR_SUPPORT = "isBackcoverDiscolorationSupported";

    /**
     * Looked up by reflection on both MediaPlayerEx and RingtoneEx, with the target object and a
     * boolean as parameters.
     */
    private static final String METHOD_SET_DISCOLOR_ENABLE = "setBackcoverDiscolorationEnable";

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile CalendarDiscolorManager instance;

    private CalendarDiscolorManager() {
    }

    /**
     * create CalendarDiscolorManager
     *
     * @return CalendarDiscolorManager
     */
    public static CalendarDiscolorManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (CalendarDiscolorManager.class) {
                if (instance == null) {
                    instance = new CalendarDiscolorManager();
                }
            }
        }
        return instance;
    }

    /**
     * openMPDiscolorSwitch
     *
     * @param context mContext
     * @param player  player
     */
    public void openMPDiscolorSwitch(Context context, MediaPlayer player) {
        if (context == null) {
            Log.info(TAG, "context is null");
            return;
        }

        // Each gate returns early with a log line and leaves the player untouched.
        if (!isDeviceSupport()) {
            Log.info(TAG, "the device dose not support");
            return;
        }

        if (!isDiscolorSwitchOpen(context)) {
            Log.info(TAG, "the discolor switch closed");
            return;
        }

        Log.info(TAG, "openMPDiscolorSwitch ");
        // A null player still passes every check and logs, but nothing is switched on.
        if (player != null) {
            setMediaPlayerDiscolorEnable(player, true);
        }
    }

    /**
     * closeMPDiscolorSwitch
     *
     * @param player player
     */
    public void closeMPDiscolorSwitch(MediaPlayer player) {
        Log.info(TAG, "closeMPDiscolorSwitch ");
        // Closing checks neither device support nor the setting, so it can be called on any
        // teardown path; failures are only logged.
        if (player != null) {
            setMediaPlayerDiscolorEnable(player, false);
        }
    }

    /**
     * openRTDiscolorSwitch
     *
     * @param context  mContext
     * @param ringtone ringtone
     */
    public void openRTDiscolorSwitch(Context context, Ringtone ringtone) {
        if (context == null) {
            Log.info(TAG, "context is null");
            return;
        }

        if (!isDeviceSupport()) {
            Log.info(TAG, "the device dose not support");
            return;
        }

        if (!isDiscolorSwitchOpen(context)) {
            Log.info(TAG, "the discolor switch closed");
            return;
        }

        Log.info(TAG, "openRTDiscolorSwitch ");
        if (ringtone != null) {
            setRingtoneDiscolorEnable(ringtone, true);
        }
    }

    /**
     * closeRTDiscolorSwitch
     *
     * @param ringtone ringtone
     */
    public void closeRTDiscolorSwitch(Ringtone ringtone) {
        Log.info(TAG, "closeRTDiscolorSwitch ");
        if (ringtone != null) {
            setRingtoneDiscolorEnable(ringtone, false);
        }
    }

    /**
     * True only when the stored value equals VALUE_ON. A missing key reads as 1 (on); any other
     * value, a null resolver or an exception yields false.
     */
    private boolean isDiscolorSwitchOpen(Context context) {
        if (context == null) {
            Log.error(TAG, "context is null, setContext before open switch.");
            return false;
        }

        boolean isOpen = false;
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            try {
                int discolorValue =
                    Settings.System.getInt(contentResolver, KEY_DISCOLOR_SCHEDULE_REMINDER_ENABLED,
                        1);
                Log.info(TAG, "discolorValue = " + discolorValue);
                if (discolorValue == VALUE_ON) {
                    isOpen = true;
                }
            } catch (Exception e) {
                Log.error(TAG, "isDiscolorSwitchOpen exception");
            }
        }
        return isOpen;
    }

    private void setMediaPlayerDiscolorEnable(MediaPlayer mediaPlayer, boolean openSwitch) {
        try {
            MediaPlayerEx mediaPlayerEx = new MediaPlayerEx();
            // getDeclaredMethod finds only methods declared on that class itself; if it is absent,
            // the exception is logged and the call does nothing.
            Method method =
                mediaPlayerEx.getClass().getDeclaredMethod(METHOD_SET_DISCOLOR_ENABLE,
                    MediaPlayer.class, boolean.class);
            method.invoke(mediaPlayerEx, mediaPlayer, openSwitch);
        } catch (Exception e) {
            Log.error(TAG, "setMediaPlayerDiscolorEnable exception.");
        }
    }

    private void setRingtoneDiscolorEnable(Ringtone ringtone, boolean openSwitch) {
        try {
            RingtoneEx ringtoneEx = new RingtoneEx();
            Method method =
                ringtoneEx.getClass().getDeclaredMethod(METHOD_SET_DISCOLOR_ENABLE,
                    Ringtone.class, boolean.class);
            method.invoke(ringtoneEx, ringtone, openSwitch);
        } catch (Exception e) {
            Log.error(TAG, "setRingtoneDiscolorEnable exception.");
        }
    }

    private boolean isDeviceSupport() {
        try {
            AudioManagerEx audioManagerEx = new AudioManagerEx();
            Method method =
                audioManagerEx.getClass().getDeclaredMethod(METHOD_IS_DEVICE_DISCOLOR_SUPPORT);
            // If the reflective result is null, unboxing it throws; the catch turns that into
            // false.
            return (boolean) method.invoke(audioManagerEx);

        } catch (Exception e) {
            Log.error(TAG, "isDeviceSupport exception.");
        }
        // Any reflection failure is treated as the device not supporting the effect.
        return false;
    }

    /**
     * canDiscolor
     *
     * @param context mContext
     * @return canDiscolor
     */
    public boolean canDiscolor(Context context) {
        // Short-circuits, so the settings read happens only when the context is present and the
        // device supports the effect.
        return context != null && isDeviceSupport() && isDiscolorSwitchOpen(context);
    }
}
