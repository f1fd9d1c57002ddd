/*
 * Turns a vendor back-cover discoloration effect on for a MediaPlayer and off for a Ringtone. It
 * reaches the AudioManagerEx, MediaPlayerEx and RingtoneEx methods by reflection, so a missing
 * method or any other failure only logs and returns. Enabling is gated by three checks in order: a
 * non-null context, device support reported by AudioManagerEx, and a system setting that counts as
 * on when absent. The static helpers share no state; the singleton instance only serves the
 * disabling call.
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
import com.hihonor.calendar.common.utils.CalendarLog;

public final class DiscolorManager {
    /**
     * volatile lets the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile DiscolorManager instance;

    private DiscolorManager() {
    }

    public static boolean shouldDiscolor(Context context) {
        return context != null && isDeviceSupported() && isSwitchOpen(context);
    }

    public static DiscolorManager getInstance() {
        if (instance == null) {
            synchronized (DiscolorManager.class) {
                if (instance == null) {
                    instance = new DiscolorManager();
                }
            }
        }
        return instance;
    }

    private static boolean isDeviceSupported() {
        try {
            AudioManagerEx audioManagerEx = new AudioManagerEx();
            // Any exception yields false, including a missing method on a platform without the
            // extension, a null result, or a result that fails the Boolean cast.
            return ((Boolean) audioManagerEx.getClass().getDeclaredMethod("isBackcoverDiscolorationSupported", new Class[0]).invoke(audioManagerEx, new Object[0])).booleanValue();
        } catch (Exception e) {
            CalendarLog.logErrorDetail("CalendarDiscolorManager", "isDeviceSupport exception.");
            return false;
        }
    }

    private static boolean isSwitchOpen(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail("CalendarDiscolorManager", "context is null, setContext before open switch.");
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            try {
                // A missing setting defaults to 1, so the switch reads as open unless it holds
                // another value; for example, 0 returns false.
                int discolorValue = Settings.System.getInt(contentResolver, "discolor_schedule_reminder_enabled", 1);
                CalendarLog.logInfoDetail("CalendarDiscolorManager", "discolorValue = " + discolorValue);
                return discolorValue == 1;
            } catch (Exception e) {
                CalendarLog.logErrorDetail("CalendarDiscolorManager", "isDiscolorSwitchOpen exception");
                return false;
            }
        }
        return false;
    }

    public static void openMediaPlayerDiscolor(Context context, MediaPlayer mediaPlayer) {
        if (context == null) {
            CalendarLog.logInfoDetail("CalendarDiscolorManager", "context is null");
        } else if (!isDeviceSupported()) {
            CalendarLog.logInfoDetail("CalendarDiscolorManager", "the device dose not support");
        } else if (!isSwitchOpen(context)) {
            CalendarLog.logInfoDetail("CalendarDiscolorManager", "the discolor switch closed");
        } else {
            CalendarLog.logInfoDetail("CalendarDiscolorManager", "openMPDiscolorSwitch ");
            // A null player is skipped silently after all three checks pass; only the log line
            // above shows the attempt.
            if (mediaPlayer != null) {
                try {
                    MediaPlayerEx mediaPlayerEx = new MediaPlayerEx();
                    mediaPlayerEx.getClass().getDeclaredMethod("setBackcoverDiscolorationEnable", MediaPlayer.class, Boolean.TYPE).invoke(mediaPlayerEx, mediaPlayer, Boolean.TRUE);
                } catch (Exception e) {
                    CalendarLog.logErrorDetail("CalendarDiscolorManager", "setMediaPlayerDiscolorEnable exception.");
                }
            }
        }
    }

    /**
     * Unlike the enabling path, this runs no device or setting checks and attempts the reflective
     * call with FALSE for every non-null ringtone.
     */
    public void closeRTDiscolorSwitch(Ringtone ringtone) {
        CalendarLog.logInfoDetail("CalendarDiscolorManager", "closeRTDiscolorSwitch ");
        if (ringtone != null) {
            try {
                RingtoneEx ringtoneEx = new RingtoneEx();
                ringtoneEx.getClass().getDeclaredMethod("setBackcoverDiscolorationEnable", Ringtone.class, Boolean.TYPE).invoke(ringtoneEx, ringtone, Boolean.FALSE);
            } catch (Exception e) {
                CalendarLog.logErrorDetail("CalendarDiscolorManager", "setRingtoneDiscolorEnable exception.");
            }
        }
    }
}
