/*
 * Static helpers for ringtone screens that read, save, decide on and stop hardware vibration
 * patterns. The nested handler forwards message 1 to a LocalRingFragment so it can refresh its
 * vibrator label. getVibrateType checks the clock notification channel's sound against the system
 * alarm list and reads the stored vibrate type from preferences. stopVibrator turns a setting
 * postfix into a haptic prefix, gets the type through getVibrateValueFromSetting, and lets
 * stopVibrateByType map that type to a pattern id to stop. shouldVibrate combines the internal
 * ringer mode with the secure ringing setting and the global silent-mode setting.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * vibratorHelper
 */
public final class ShowDialogRunnable {

    /**
     * fragmentHandler
     */
    public static class FragmentHandler extends Handler {
        /**
         * The fragment is held weakly so a queued message does not keep a closed fragment in
         * memory; messages that arrive after it is collected do nothing.
         */
        private final WeakReference<RingtoneFragment> fragmentRef;

        public FragmentHandler(RingtoneFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Returns null once the fragment has been garbage collected, so the null check below
            // is required before any use.
            RingtoneFragment fragment = fragmentRef.get();
            if (fragment != null && msg != null) {
                int what = msg.what;
                // Only message code 1 has an effect, and only when the fragment is a
                // LocalRingFragment; every other code or fragment type is ignored.
                if (what == 1 && fragment instanceof LocalRingFragment) {
                    ((LocalRingFragment) fragment).updateVibratorLabel();
                }
            }
        }
    }

    /**
     * 获取震动设置的值
     *
     * @param key
     */
    public static String getVibrateValueFromSetting(Activity activity, String key) {
        // The empty string is the result for a null activity, an empty key or a null context, so
        // callers get a non-null value on every path.
        String mVibrateType = "";
        if (activity == null) {
            return mVibrateType;
        }
        if (TextUtils.isEmpty(key)) {
            return mVibrateType;
        }
        android.content.Context ctx = RingtoneUtils.getContext(activity);
        if (ctx == null) {
            return mVibrateType;
        }
        // The returned type comes from getVibrateType whatever the key is; the secure setting read
        // on the next line is used only in the log message.
        mVibrateType = getVibrateType();
        String settingType = Settings.Secure.getString(ctx.getContentResolver(), key);
        LogUtils.info("VibratorHelper", "getVibValueFromSetting " + " mVibrateType:" + mVibrateType + " settingType:" + settingType);
        return mVibrateType;
    }

    /**
     * Returns the stored clock vibrate type, falling back to "standard_vibrator_ticking" when none
     * is stored; it may rewrite the stored value, as described below.
     */
    public static String getVibrateType() {
        String mVibrateType = "";
        // Preferences and the notification manager come from the application context, so this
        // method needs no activity.
        SharedPreferences mSharedPrefs = CalendarHelper2.getPreferences(CalendarUtils.getAppContext());
        Uri clockUri = null;
        // clockUri stays null when the notification manager or the clock channel is missing, and
        // isUriInSystemRingtoneList then returns false.
        NotificationManager notificationManager = CalendarUtils.getAppContext().getSystemService(NotificationManager.class);
        if (notificationManager != null) {
            NotificationChannel clockChannel = notificationManager.getNotificationChannel(
                    "calendar_notification_clock_channel_id");
            if (clockChannel != null) {
                clockUri = clockChannel.getSound();
            }
        }

        // True only when the channel sound equals one of the internal media rows flagged
        // is_alarm=1.
        boolean isSystemRingtong = isUriInSystemRingtoneList("hihonor_calendar_clock",
                clockUri, CalendarUtils.getAppContext());
        // Queries and logs linear motor support; nothing here depends on the answer.
        checkHwVibratorSupport();
        String vibratoerType = mSharedPrefs.getString("CLOCK_ALARM_VIBRATE_TYPE",
                "standard_vibrator_ticking");
        // Example: the stored type is "follow_system_ringtone" but the channel sound is not a
        // system alarm, or is null. The preference is then committed back to
        // "standard_vibrator_ticking", which is also returned. Any other stored value is returned
        // unchanged, whether or not the sound is a system one.
        if (!isSystemRingtong && TextUtils.equals("follow_system_ringtone", vibratoerType)) {
            // clock sound is not a system alarm ringtone, reset to default
            mSharedPrefs.edit()
                    .putString("CLOCK_ALARM_VIBRATE_TYPE",
                            "standard_vibrator_ticking")
                    .commit();
            mVibrateType = "standard_vibrator_ticking";
        } else {
            mVibrateType = vibratoerType;
        }
        LogUtils.info("VibratorHelper", " vibrateType " + mVibrateType +
                " defaultStr standard_vibrator_ticking");
        return mVibrateType;
    }

    /**
     * 是否需要震动
     *
     * @param activity                     activity
     * @param str_vibrator_ring_message_id UriType
     */
    public static boolean shouldVibrate(Activity activity, String str_vibrator_ring_message_id) {
        if (null == activity) {
            return false;
        }
        // The service is type-checked before the cast; if it is not an AudioManager, the method
        // falls through to false.
        Object service = activity.getSystemService(Context.AUDIO_SERVICE);
        if (service instanceof AudioManager) {
            // Ringer modes follow AudioManager: 0 is silent, 1 is vibrate, 2 is normal. The
            // internal mode is used, and the log line below reads the same settings that the
            // checks use.
            int ringerMode = AudioManagerEx.getRingerModeInternal(((AudioManager)
                    activity.getSystemService(Context.AUDIO_SERVICE)));
            LogUtils.info("VibratorHelper", "isShouldVibrator ringerMode is " + ringerMode + ", vibrate in ring mode is " + (Settings.Secure.getInt(RingtoneUtils.getContext(activity).getContentResolver(), "hn_vibrate_when_ringing", 1) == 1) + ", " + "vibrate in silente mode is " +
                    isVibrateWhenSilent(activity));
            //响铃模式且开启振动
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL && Settings.Secure.getInt(RingtoneUtils.getContext(activity).getContentResolver(),
                    "hn_vibrate_when_ringing", 1) == 1) {
                // In normal mode the secure setting hn_vibrate_when_ringing decides; it counts as
                // on when absent (default 1). With it off, normal mode falls through to false.
                return true;
            }
            //静音模式
            if (ringerMode == 0) {
                // 闹钟在静音模式下仍然震动
                if ("hihonor_calendar_clock".equals(str_vibrator_ring_message_id)) {
                    // In silent mode the clock id vibrates whatever the silent-mode setting says.
                    return true;
                }
                // In silent mode any other id returns false unless vibirate_when_silent is on. If
                // it is on, the code falls through to the check below, which does not match mode
                // 0, so the result is still false.
                if (!isVibrateWhenSilent(activity)) {
                    return false;
                }
            }
            //震动模式
            if (ringerMode == 1 && isVibrateWhenSilent(activity)) {
                // Vibrate mode also requires vibirate_when_silent. Example: ringerMode 1 with that
                // global setting at 0 returns false.
                return true;
            }
        }
        return false;
    }

    /**
     * 记录是否支持线性马达系统接口
     *
     */
    public static void checkHwVibratorSupport() {
        VibratorEx vibratorEx = new VibratorEx();
        boolean isSupportLineMotor = vibratorEx.isSupportHwVibrator("haptic.audio_vibrate.sync");
        LogUtils.info("VibratorHelper", "isSupportLineMotor is " + isSupportLineMotor);
    }

    /**
     * 铃声列表里是否有对应uri铃声
     *
     * @param appType 应用类型
     * @param uri     uri
     * @param context 上下文
     * @return 是否有对应uri铃声
     */
    public static boolean isUriInSystemRingtoneList(final String appType, Uri uri, Context context) {
        // Returns false for a null context or uri before any query is made.
        if (context == null || uri == null) {
            return false;
        }
        LogUtils.info("VibratorHelper", "appType is " + appType);
        // Notification app types search internal audio rows with is_notification=1, the clock type
        // searches rows with is_alarm=1, and any other appType returns false.
        if ("notification_vibrator".equals(appType) || "notification_vibrator_setting".equals(appType)) {
            ArrayList<RingInfo> systemNoticeList = new ArrayList<>(10);
            String[] systemNoticeColumns = new String[]{"_id",
                    "title", "is_notification",
                    "_data", "_display_name"};
            String systemNoticeWhereClause = "is_notification=?";
            String[] systemNoticeWhereArglist = new String[]{"1"};

            Cursor cursor = null;
            try {
                // The selection argument "1" binds to the placeholder, so only flagged rows come
                // back; no sort order is given.
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, systemNoticeColumns, systemNoticeWhereClause, systemNoticeWhereArglist, null);

                // On a null cursor this returns at once; the finally block still runs but has
                // nothing to close.
                if (cursor == null) {
                    return false;
                }
                while (cursor.moveToNext()) {
                    final RingInfo ringInfoTemp = new RingInfo(context, cursor);
                    // Each row's uri is rebuilt from column 0 (_id) under the internal audio
                    // content uri. A uri in another form, such as a file path or an external media
                    // uri, never matches.
                    ringInfoTemp.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cursor.getLong(0));
                    systemNoticeList.add(ringInfoTemp);
                }
            } catch (IllegalArgumentException e) {
                LogUtils.error("VibratorHelper", "getSystemNoticeList IllegalArgumentException");
            } catch (SQLiteException e) {
                LogUtils.error("VibratorHelper", "getSystemNoticeList SQLiteException");
            } catch (SQLException e) {
                LogUtils.error("VibratorHelper", "getSystemNoticeList SQLException");
            } catch (IllegalStateException e) {
                LogUtils.error("VibratorHelper", "getSystemNoticeList IllegalStateException");
            } catch (OperationCanceledException e) {
                LogUtils.error("VibratorHelper", "getSystemNoticeList OperationCanceledException");
            } finally {
                // Closing in finally covers the normal path, the early return and every caught
                // exception.
                if (cursor != null) {
                    cursor.close();
                }
            }
            int count = systemNoticeList.size();
            for (int i = 0; i < count; i++) {
                RingInfo info = systemNoticeList.get(i);
                // Uri.equals compares the full string form, so the match must be exact.
                if (uri.equals(info.uri)) {
                    return true;
                }
            }
            return false;
        } else if ("hihonor_calendar_clock".equals(appType)) {
            ArrayList<RingInfo> systemAlarmList = new ArrayList<>(10);
            String[] systemAlarmColumns = new String[]{"_id",
                    "title", "is_alarm",
                    "_data", "_display_name"};
            String systemAlarmWhereClause = "is_alarm=?";
            String[] systemAlarmWhereArglist = new String[]{"1"};

            Cursor cursor = null;

            try {
                // Same flow as the notification branch, but the rows are filtered on is_alarm.
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, systemAlarmColumns, systemAlarmWhereClause, systemAlarmWhereArglist, null);

                if (cursor == null) {
                    return false;
                }
                while (cursor.moveToNext()) {
                    final RingInfo ringInfoTemp = new RingInfo(context, cursor);
                    ringInfoTemp.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cursor.getLong(0));
                    systemAlarmList.add(ringInfoTemp);
                }
            } catch (IllegalArgumentException e) {
                LogUtils.error("VibratorHelper", "getSystemAlarmList IllegalArgumentException");
            } catch (SQLiteException e) {
                LogUtils.error("VibratorHelper", "getSystemAlarmList SQLiteException");
            } catch (SQLException e) {
                LogUtils.error("VibratorHelper", "getSystemAlarmList SQLException");
            } catch (IllegalStateException e) {
                LogUtils.error("VibratorHelper", "getSystemAlarmList IllegalStateException");
            } catch (OperationCanceledException e) {
                LogUtils.error("VibratorHelper", "getSystemAlarmList OperationCanceledException");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Linear scan that returns on the first equal uri; an empty list gives false.
            int count = systemAlarmList.size();
            for (int i = 0; i < count; i++) {
                RingInfo info = systemAlarmList.get(i);
                if (uri.equals(info.uri)) {
                    return true;
                }
            }
            return false;
        }
        // Reached only for app types that neither branch recognizes.
        return false;
    }

    /**
     * 静音模式下是否震动
     *
     * @param activity activity
     */
    public static boolean isVibrateWhenSilent(Activity activity) {
        if (activity == null) {
            return false;
        }
        // Read from Settings.Global under the key as spelled; an absent value defaults to 0, which
        // counts as off. The ringing check above reads Settings.Secure instead.
        return Settings.Global.getInt(RingtoneUtils.getContext(activity).getContentResolver(), "vibirate_when_silent", 0) == 1;
    }

    /**
     * Starts a repeating hardware vibration in the given mode; type is passed through unchanged.
     */
    public static void playStandardVibrator(int type, String playMode) {
        LogUtils.info("VibratorHelper", "playStandardVibrator playMode is " + playMode);
        // A null or empty mode returns without touching the vibrator.
        if (TextUtils.isEmpty(playMode)) {
            return;
        }
        VibratorEx vibratorEx = new VibratorEx();
        vibratorEx.setHwVibratorRepeat(playMode, type);
    }

    /**
     * 将设置的震动类型保存到系统设置
     *
     * @param activity    实例
     * @param key         设置名称
     * @param settingType 设置值
     */
    public static void setVibratorValueToSetting(Activity activity, String key, String settingType) {
        // A null activity or context returns silently and nothing is written.
        if (activity == null) {
            return;
        }
        android.content.Context ctx = RingtoneUtils.getContext(activity);
        if (ctx == null) {
            return;
        }
        try {
            // Writing to secure settings can throw SecurityException when the app lacks
            // permission; it is logged and the write is skipped.
            Settings.Secure.putString(ctx.getContentResolver(), key, settingType);
        } catch (SecurityException e) {
            LogUtils.warn("VibratorHelper", "setVibratorValueToSetting Security exception");
        }
    }

    /**
     * 关闭震动
     *
     * @param activity
     */
    public static void stopVibrator(Activity activity, Uri uri, String postfix) {
        if (activity == null) {
            return;
        }
        // Each postfix picks a haptic prefix: clock uses "haptic.alarm.", the phone cards use
        // "haptic.ringtone.", and message and notification keys use "haptic.notice.". The
        // postfixes are distinct, so at most one branch runs, and an unknown postfix stops
        // nothing.
        if ("clock_vibrator".equals(postfix)) {
            String value = getVibrateValueFromSetting(activity, postfix);
            stopVibrateByType(activity, uri, value, "haptic.alarm.");
        }
        if ("phone_vibrator_card1".equals(postfix)) {
            String value = getVibrateValueFromSetting(activity, "phone_vibrator_card1");
            stopVibrateByType(activity, uri, value, "haptic.ringtone.");
        }
        if ("phone_vibrator_card2".equals(postfix)) {
            String value = getVibrateValueFromSetting(activity, "phone_vibrator_card2");
            stopVibrateByType(activity, uri, value, "haptic.ringtone.");
        }
        if ("message_vibrator_card1".equals(postfix)) {
            String value = getVibrateValueFromSetting(activity, "message_vibrator_card1");
            stopVibrateByType(activity, uri, value, "haptic.notice.");
        }
        if ("message_vibrator_card2".equals(postfix)) {
            String value = getVibrateValueFromSetting(activity, "message_vibrator_card2");
            stopVibrateByType(activity, uri, value, "haptic.notice.");
        }
        if ("notification_vibrator".equals(postfix) || "notification_vibrator_setting".equals(postfix)) {
            String value = getVibrateValueFromSetting(activity, postfix);
            stopVibrateByType(activity, uri, value, "haptic.notice.");
        }

    }

    /**
     * 根据类型关闭震动
     *
     * @param activity
     */
    private static void stopVibrateByType(Activity activity, Uri uri, String value, String defaultStr) {
        // A null type returns at once; an empty string reaches the default case and also stops
        // nothing.
        String mVibrateType = value;
        if (mVibrateType == null) {
            return;
        }
        // Each of the eight named standard types maps to a fixed pattern id, type1 to type8 in the
        // order listed, and that pattern is stopped on a new VibratorEx.
        switch (mVibrateType) {
            case "standard_vibrator":
                VibratorEx vibratorEx1 = new VibratorEx();
                vibratorEx1.stopHwVibrator("haptic.pattern.type1");
                break;
            case "standard_vibrator_steamwhistle":
                VibratorEx vibratorEx2 = new VibratorEx();
                vibratorEx2.stopHwVibrator("haptic.pattern.type2");
                break;
            case "standard_vibrator_flicker":
                VibratorEx vibratorEx3 = new VibratorEx();
                vibratorEx3.stopHwVibrator("haptic.pattern.type3");
                break;
            case "standard_vibrator_ticking":
                VibratorEx vibratorEx4 = new VibratorEx();
                vibratorEx4.stopHwVibrator("haptic.pattern.type4");
                break;
            case "standard_vibrator_dance":
                VibratorEx vibratorEx5 = new VibratorEx();
                vibratorEx5.stopHwVibrator("haptic.pattern.type5");
                break;
            case "standard_vibrator_knock":
                VibratorEx vibratorEx6 = new VibratorEx();
                vibratorEx6.stopHwVibrator("haptic.pattern.type6");
                break;
            case "standard_vibrator_woodpecker":
                VibratorEx vibratorEx7 = new VibratorEx();
                vibratorEx7.stopHwVibrator("haptic.pattern.type7");
                break;
            case "standard_vibrator_emergency":
                VibratorEx vibratorEx8 = new VibratorEx();
                vibratorEx8.stopHwVibrator("haptic.pattern.type8");
                break;
            case "follow_system_ringtone": {
                // For "follow_system_ringtone" the pattern id is built from the ring's name.
                // Example: name "Morning Bell" with prefix "haptic.alarm." stops
                // "haptic.alarm.Morning_Bell". If there is no info or no name, nothing is stopped.
                final RingInfo ringInfoTemp = RingtoneUtils.getRingInfo(activity, uri);
                if (ringInfoTemp != null && ringInfoTemp.name != null) {
                    final String name = ringInfoTemp.name.replace(" ", "_");
                    VibratorEx vibratorEx9 = new VibratorEx();
                    vibratorEx9.stopHwVibrator(defaultStr + name);
                }
                break;
            }
            // Unrecognized types are ignored, so no vibrator call is made.
            default:
                break;
        }
    }
}
