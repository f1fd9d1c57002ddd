/*
 * Holds the vibration choice for each ringing scene: incoming calls and messages per SIM card,
 * calendar notifications, and the alarm clock. Choices are stored as strings in Settings.Secure;
 * the alarm choice is read from shared preferences instead. initVibratorTitle reads the stored
 * choice through getVibValueFromSetting, derives a default when none is stored, and writes the
 * result back with setVibratorValueToSetting. stopPhoneOrAlarmVib turns a stored choice into a
 * VibratorEx pattern name and stops it. The MediaStore list queries decide whether a sound is a
 * built-in system sound, and that decides whether the follow-ringtone choice is allowed.
 */
package com.hihonor.calendar.clock.ring;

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

import com.android.calendar.Utils;
import com.hihonor.android.media.AudioManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.VibratorEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 震动相关的工具方法
 */
public class VibratorHelper {
    /**
     * The card, clock and notification keys name the Settings.Secure entry that holds one scene's
     * choice; the key also picks the haptic prefix used when stopping.
     */
    public static final String MESSAGE_VIBRATOR_CARD1 = "message_vibrator_card1";

    public static final String MESSAGE_VIBRATOR_CARD2 = "message_vibrator_card2";

    public static final String PHONE_VIBRATOR_CARD1 = "phone_vibrator_card1";

    public static final String PHONE_VIBRATOR_CARD2 = "phone_vibrator_card2";

    public static final String CLOCK_VIBRATOR = "clock_vibrator";

    public static final String NOTIFICATION_VIBRATOR = "notification_vibrator";

    public static final String NOTIFICATION_VIBRATOR_SETTING = "notification_vibrator_setting";

    /**
     * The VIBRATE_TYPE_* strings are the stored choice values; getVibValueFromSetting returns them
     * and setVibratorTitle turns them into labels.
     */
    public static final String VIBRATE_TYPE_FOLLOW_SYSTEM = "follow_system_ringtone";

    public static final String VIBRATE_TYPE_STANDARD = "standard_vibrator";

    public static final String VIBRATE_TYPE_STANDARD_STEAMWHISTLE = "standard_vibrator_steamwhistle";

    public static final String VIBRATE_TYPE_STANDARD_FLICKER = "standard_vibrator_flicker";

    public static final String VIBRATE_TYPE_STANDARD_TICKING = "standard_vibrator_ticking";

    public static final String VIBRATE_TYPE_STANDARD_DANCE = "standard_vibrator_dance";

    public static final String VIBRATE_TYPE_STANDARD_KNOCK = "standard_vibrator_knock";

    public static final String VIBRATE_TYPE_STANDARD_EMERGENCY = "standard_vibrator_emergency";

    public static final String VIBRATE_TYPE_STANDARD_WOODPECKER = "standard_vibrator_woodpecker";

    public static final String VIBRATE_TYPE_NULL = "null_vibrator";

    public static final String EXTRA_VIBRATE_SIMCARD = "sim_card";

    public static final String EXTRA_VIBRATE_TITLE = "vibrator_title";

    public static final String EXTRA_VIBRATE_TYPE = "vibrator_type";

    /**
     * The *_VALUE strings are the pattern names passed to VibratorEx; stopVibrator maps each
     * standard choice to exactly one of them.
     */
    public static final String VIBRATE_STANDARY_VALUE = "haptic.pattern.type1";

    public static final String VIBRATE_STEAM_WHISTLE_VALUE = "haptic.pattern.type2";

    public static final String VIBRATE_FLICKER_VALUE = "haptic.pattern.type3";

    public static final String VIBRATE_TICKING_VALUE = "haptic.pattern.type4";

    public static final String VIBRATE_DANCE_VALUE = "haptic.pattern.type5";

    public static final String VIBRATE_KNOCK_VALUE = "haptic.pattern.type6";

    public static final String VIBRATE_EMERGENCY_VALUE = "haptic.pattern.type8";

    public static final String VIBRATE_WOODPECKER_VALUE = "haptic.pattern.type7";

    /**
     * Haptic prefixes for follow-ringtone patterns: the pattern name is one of these plus the
     * ringtone title, e.g. "haptic.alarm." and "Morning Dew" give "haptic.alarm.Morning_Dew".
     */
    public static final String HAPTIC_ALARM = "haptic.alarm.";

    public static final String HAPTIC_NOTICE = "haptic.notice.";

    public static final String HAPTIC_RINGTONE = "haptic.ringtone.";

    private static final String VIBIRATE_LINE_MOTO = "haptic.audio_vibrate.sync";

    public static final String VIBRATOR_IS_CLICK = "isClicked";

    /**
     * Spaces (NULL_VALUE) in a ringtone title are replaced with this before it is appended to a
     * haptic prefix.
     */
    public static final String REPLACE_VALUE = "_";

    public static final String NULL_VALUE = " ";

    public static final int SET_VIBRATOR_TITLE = 1;

    /**
     * Values for the repeatOrLoop argument of playStandardVibrator: -1 plays the pattern once, 0
     * loops it.
     */
    public static final int VIBRATOR_ONCE = -1;

    public static final int VIBRATOR_LOOP = 0;

    private static final String TAG = "VibratorHelper";

    private static final String VIBIRATE_WHEN_SILENT = "vibirate_when_silent";

    private static final String HN_VIBRATE_WHEN_RINGING = "hn_vibrate_when_ringing";

    private static final int SETTING_SWITH_OPEN = 1;

    /**
     * A default of 1 means that when hn_vibrate_when_ringing has never been written,
     * vibrate-while-ringing counts as on.
     */
    private static final int DEFAULT_SETTING_SWITH_VALUE = 1;

    /**
     * MediaStore stores IS_RINGTONE, IS_ALARM and IS_NOTIFICATION as 1 for flagged rows, so the
     * list queries bind this value.
     */
    private static final String SELETION_ARG = "1";

    private static final int DEFAULT_LIST_CAPACITY = 10;

    /**
     * Process-wide page index, set and read only through setPageIndex and getPageIndex.
     */
    private static int sPageSelect;

    /**
     * 判断设置里响铃时震动是否开启
     *
     * @param context 上下文对象
     * @return TRUE:开启，FALSE:关闭
     */
    public static boolean isVibrateOpenFromSetting(Context context) {
        // A null context gives false, which callers read as the switch being off.
        if (context == null) {
            return false;
        }

        Context defaultContext = RingtoneHelper.getProfileContext(context);
        // The value is read from the profile context's resolver, so it follows that profile's
        // settings rather than the caller's.
        boolean isVibrate = Settings.Secure.getInt(defaultContext.getContentResolver(),
                HN_VIBRATE_WHEN_RINGING, DEFAULT_SETTING_SWITH_VALUE) == SETTING_SWITH_OPEN;
        return isVibrate;
    }

    /**
     * 判断静音模式下震动是否打开
     */
    public static boolean isVibrateOpenInSilenteMode(Context context) {
        if (context == null) {
            return false;
        }

        Context defaultContext = RingtoneHelper.getProfileContext(context);
        // Unlike the ringing switch, this one defaults to 0, so when it is absent,
        // vibrate-in-silent counts as off.
        boolean isVibrate = Settings.Global.getInt(defaultContext.getContentResolver(),
                VIBIRATE_WHEN_SILENT, 0) == SETTING_SWITH_OPEN;
        return isVibrate;
    }

    /**
     * 根据当前响铃模式和设置判断是否需要震动
     *
     * @param context 上下文对象
     * @param appType 应用类型
     * @return TRUE:需要震动，FALSE:不需要
     */
    public static boolean isShouldVibrator(Context context, String appType) {
        if (context == null) {
            return false;
        }
        // If the audio service is not an AudioManager, nothing is known about the ringer mode, so
        // the method does not vibrate.
        if (!(context.getSystemService(Context.AUDIO_SERVICE) instanceof AudioManager)) {
            return false;
        }
        final int ringerMode = AudioManagerEx
                .getRingerModeInternal((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        Log.info(TAG, "isShouldVibrator ringerMode is " + ringerMode + ", vibrate in ring mode is "
                + isVibrateOpenFromSetting(context) + ", vibrate in silente mode is " + isVibrateOpenInSilenteMode(context));
        // Traced outcomes: normal mode vibrates only when the ringing switch is on; silent mode
        // vibrates only for the clock app type; vibrate mode follows the silent-mode switch.
        // Normal mode with the switch off falls through to the last line and gives false.
        if (ringerMode == AudioManager.RINGER_MODE_NORMAL && isVibrateOpenFromSetting(context)) {
            return true;
        } else if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            if ("hihonor_calendar_clock".equals(appType)) {
                // 静音模式下闹钟需要震动
                return true;
            } else if (!isVibrateOpenInSilenteMode(context)) {
                return false;
            }
        }
        return ringerMode == AudioManager.RINGER_MODE_VIBRATE && isVibrateOpenInSilenteMode(context);
    }

    /**
     * 播放标准震动类型
     *
     * @param playMode     播放模式
     * @param repeatOrLoop 0：loop,-1：once
     */
    public static void playStandardVibrator(String playMode, int repeatOrLoop) {
        Log.info(TAG, "playStandardVibrator playMode is " + playMode);
        // A null or empty pattern name plays nothing; no VibratorEx is created.
        if (TextUtils.isEmpty(playMode)) {
            return;
        }
        new VibratorEx().setHwVibratorRepeat(playMode, repeatOrLoop);
    }

    /**
     * 是否支持线性马达
     *
     * @return 当前始终返回false
     */
    public static boolean isSupportLineMotor() {
        // The hardware support answer is only written to the log; the method returns false
        // whatever it reports. Because of this, the follow-ringtone default in initNewProduct,
        // initVibratorTitle and getVibrateType is never chosen.
        Log.info(TAG, "isSupportLineMotor is " + new VibratorEx().isSupportHwVibrator(VIBIRATE_LINE_MOTO));
        return false;
    }

    /**
     * 停止手机或闹钟震动
     *
     * @param context        上下文对象
     * @param ringtoneUri    铃声uri
     * @param vibrateSetting 用户震动类型设置
     */
    public static void stopPhoneOrAlarmVib(Context context, Uri ringtoneUri, String vibrateSetting) {
        if (context == null) {
            return;
        }

        // The setting keys are distinct strings, so at most one branch runs. An unknown key stops
        // nothing. The stored choice is re-read here rather than passed in.
        if (CLOCK_VIBRATOR.equals(vibrateSetting)) {
            // 闹钟震动
            stopVibrator(context, ringtoneUri, VibratorHelper.getVibValueFromSetting(context, VibratorHelper.CLOCK_VIBRATOR),
                    HAPTIC_ALARM);
        }
        if (VibratorHelper.PHONE_VIBRATOR_CARD1.equals(vibrateSetting)) {
            // 卡1来电震动
            stopVibrator(context, ringtoneUri, VibratorHelper.getVibValueFromSetting(context, VibratorHelper.PHONE_VIBRATOR_CARD1),
                    HAPTIC_RINGTONE);
        }
        if (VibratorHelper.PHONE_VIBRATOR_CARD2.equals(vibrateSetting)) {
            // 卡2来电震动
            stopVibrator(context, ringtoneUri, VibratorHelper.getVibValueFromSetting(context, VibratorHelper.PHONE_VIBRATOR_CARD2),
                    HAPTIC_RINGTONE);
        }

        if (VibratorHelper.MESSAGE_VIBRATOR_CARD1.equals(vibrateSetting)) {
            // 卡1短信震动
            stopVibrator(context, ringtoneUri, VibratorHelper.getVibValueFromSetting(context, VibratorHelper.MESSAGE_VIBRATOR_CARD1),
                    HAPTIC_NOTICE);
        }
        if (VibratorHelper.MESSAGE_VIBRATOR_CARD2.equals(vibrateSetting)) {
            // 卡2短信震动
            stopVibrator(context, ringtoneUri, VibratorHelper.getVibValueFromSetting(context, VibratorHelper.MESSAGE_VIBRATOR_CARD2),
                    HAPTIC_NOTICE);
        }
        // The notification and notification-setting keys share the notice prefix, and each reads
        // its own stored value.
        if (VibratorHelper.NOTIFICATION_VIBRATOR.equals(vibrateSetting)
                || VibratorHelper.NOTIFICATION_VIBRATOR_SETTING.equals(vibrateSetting)) {
            // 日程提醒震动
            stopVibrator(context, ringtoneUri, VibratorHelper
                    .getVibValueFromSetting(context, vibrateSetting), HAPTIC_NOTICE);
        }
    }

    /**
     * settingType is the stored choice, not a settings key. Null (nothing stored) and unknown or
     * "null_vibrator" choices stop nothing.
     */
    private static void stopVibrator(Context context, Uri ringtoneUri, String settingType, String haptic) {
        if (settingType == null) {
            return;
        }
        switch (settingType) {
            case VIBRATE_TYPE_FOLLOW_SYSTEM:
                // Follow-ringtone patterns are named after the ringtone title, so the title must
                // be looked up. If the lookup gives no info or no title, no pattern name can be
                // built and nothing is stopped.
                RingInfo ringInfo = RingtoneHelper.queryRingtoneInfo(context, ringtoneUri);
                if (ringInfo != null && ringInfo.title != null) {
                    String vibrateName = haptic + ringInfo.title.replace(NULL_VALUE, REPLACE_VALUE);
                    new VibratorEx().stopHwVibrator(vibrateName);
                }
                break;
            case VIBRATE_TYPE_STANDARD:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_STANDARY_VALUE);
                break;
            case VIBRATE_TYPE_STANDARD_STEAMWHISTLE:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_STEAM_WHISTLE_VALUE);
                break;
            case VIBRATE_TYPE_STANDARD_FLICKER:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_FLICKER_VALUE);
                break;
            case VIBRATE_TYPE_STANDARD_TICKING:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_TICKING_VALUE);
                break;
            case VIBRATE_TYPE_STANDARD_DANCE:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_DANCE_VALUE);
                break;
            case VIBRATE_TYPE_STANDARD_KNOCK:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_KNOCK_VALUE);
                break;
            case VIBRATE_TYPE_STANDARD_EMERGENCY:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_EMERGENCY_VALUE);
                break;
            case VIBRATE_TYPE_STANDARD_WOODPECKER:
                new VibratorEx().stopHwVibrator(VibratorHelper.VIBRATE_WOODPECKER_VALUE);
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题
     *
     * @param title     设置震动标题
     * @param titleName 震动类型名称
     */
    public static void setVibratorTitle(HwTextView title, String titleName) {
        // Label choices are independent ifs over distinct constants, so at most one matches. A
        // non-empty unknown value leaves the current text unchanged.
        if (title == null) {
            return;
        }
        if (!TextUtils.isEmpty(titleName)) {
            if (VibratorHelper.VIBRATE_TYPE_FOLLOW_SYSTEM.equals(titleName)) {
                // 跟随系统
                title.setText(R.string.follow_ringtone);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD.equals(titleName)) {
                // 标准震动
                title.setText(R.string.standard_vibrator);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD_DANCE.equals(titleName)) {
                title.setText(R.string.vibrator_standary_dance);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD_EMERGENCY.equals(titleName)) {
                // 紧急
                title.setText(R.string.vibrator_standary_emergency);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD_FLICKER.equals(titleName)) {
                title.setText(R.string.vibrator_standary_flicker);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD_KNOCK.equals(titleName)) {
                // 敲门
                title.setText(R.string.vibrator_standary_knock);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD_STEAMWHISTLE.equals(titleName)) {
                // 蒸汽汽笛
                title.setText(R.string.vibrator_standary_steam_whistle);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD_TICKING.equals(titleName)) {
                // 滴答
                title.setText(R.string.vibrator_standary_ticking);
            }
            if (VibratorHelper.VIBRATE_TYPE_STANDARD_WOODPECKER.equals(titleName)) {
                // 啄木鸟
                title.setText(R.string.vibrator_standary_woodpecker);
            }
            if (VibratorHelper.VIBRATE_TYPE_NULL.equals(titleName)) {
                // 无震动
                title.setText(R.string.null_vibrator);
            }
        } else {
            // An empty or null choice shows the follow-ringtone label, even though
            // initVibratorTitle may store a different default for the same scene.
            title.setText(R.string.follow_ringtone);
        }
    }

    /**
     * 方法描述: 将震动名称写入设置
     *
     * @param context 上下文对象
     * @param type   震动类型
     * @param name   震动名称
     */
    public static void setVibratorValueToSetting(Context context, String type, String name) {
        if (context == null) {
            return;
        }
        Context defaultContext = RingtoneHelper.getProfileContext(context);
        // Without a profile context the value is silently not stored.
        if (defaultContext == null) {
            return;
        }
        try {
            // type is the Settings.Secure key and name is the choice string. For the clock key
            // this write has no effect on reads, because getVibValueFromSetting takes the clock
            // choice from getVibrateType.
            Settings.Secure.putString(defaultContext.getContentResolver(), type, name);
        } catch (SecurityException ex) {
            // A SecurityException is logged and swallowed, so the caller cannot tell whether the
            // value was saved.
            Log.w(TAG, "setVibratorValueToSetting Security exception");
        }
    }

    /**
     * 方法描述：获取震动名称
     *
     * @param context 上下文对象
     * @return String 震动名称
     */
    public static String getVibValueFromSetting(Context context, String type) {
        // Returns "" when the context or key is missing. For other keys it may return null when
        // the Secure entry has never been written; callers test the result with TextUtils.isEmpty,
        // which treats null and "" the same.
        String vibrateType = "";
        if (context != null) {
            if (!TextUtils.isEmpty(type)) {
                Context defaultContext = RingtoneHelper.getProfileContext(context);
                if (defaultContext == null) {
                    return "";
                }
                // The clock key takes its name from getVibrateType. Every other key returns the
                // value stored under that key.
                String settingType = Settings.Secure.getString(defaultContext.getContentResolver(), type);
                vibrateType = CLOCK_VIBRATOR.equals(type) ? getVibrateType() : settingType;

                Log.info(TAG, "getVibValueFromSetting  mVibrateType:" + vibrateType + " settingType:" + settingType);
            }
        }
        return vibrateType;
    }

    /**
     * 判断是否为升级产品，true：升级产品，反之新产品
     *
     * @return true：升级产品,false新产品
     */
    public static boolean isUpdateProduct() {
        // Reads the system property msc.vibrate.reserve, defaulting to false when it is not set.
        boolean isUpdateProduct = SystemPropertiesEx.getBoolean("msc.vibrate.reserve", false);
        return isUpdateProduct;
    }

    /**
     * Matches by URI equality against internal-storage ringtone URIs built from their _ID. A sound
     * on external storage, or a URI in another form, does not match.
     */
    public static boolean isSytemPhoneRingtone(Context context, Uri ringtoneUri) {
        List<RingInfo> ringList = getSystemRingList(context);
        if (ringList == null || ringtoneUri == null) {
            return false;
        }
        for (RingInfo item : ringList) {
            if (ringtoneUri.equals(item.uri)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSytemAlarm(Context context, Uri ringtoneUri) {
        List<RingInfo> alarmList = getSystemAlarmList(context);
        if (alarmList == null || ringtoneUri == null) {
            return false;
        }
        for (RingInfo item : alarmList) {
            if (ringtoneUri.equals(item.uri)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSytemNotice(Context context, Uri ringtoneUri) {
        List<RingInfo> noticeList = getSystemNoticeList(context);
        if (noticeList == null || ringtoneUri == null) {
            return false;
        }
        for (RingInfo item : noticeList) {
            if (ringtoneUri.equals(item.uri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only notification and clock app types are checked. Any other type, including the phone and
     * message card keys, gives false, so those scenes never count as using a system sound.
     */
    public static boolean isSystemRingtone(Context context, Uri ringtoneUri, String appType) {
        if (context == null || ringtoneUri == null) {
            return false;
        }
        boolean ret = false;
        Log.info(TAG, "appType is " + appType);
        if (VibratorHelper.NOTIFICATION_VIBRATOR.equals(appType) || VibratorHelper.NOTIFICATION_VIBRATOR_SETTING.equals(appType)) {
            ret = isSytemNotice(context, ringtoneUri);
        } else if ("hihonor_calendar_clock".equals(appType)) {
            ret = isSytemAlarm(context, ringtoneUri);
        }
        return ret;
    }

    /**
     * 初始化震动标题
     *
     * @param ringtoneUri 震动uri
     */
    public static String initVibratorTitle(Context context, Uri ringtoneUri, String type) {
        // type is both the Settings key to read and the app type used to pick defaults.
        String vibratorName = "";
        if (!TextUtils.isEmpty(type)) {
            // 不为空时去数据库里面获取
            vibratorName = getVibValueFromSetting(context, type);
        }
        // A null value from settings also takes the empty branch, because TextUtils.isEmpty treats
        // it as empty.
        if (!TextUtils.isEmpty(vibratorName)) {
            if (VIBRATE_TYPE_FOLLOW_SYSTEM.equals(vibratorName)) {
                // 跟随系统
                boolean isSystemRingtone = isSystemRingtone(context, ringtoneUri, type);
                boolean isSupport = isSupportLineMotor();
                // Follow-ringtone is kept only if the sound is a built-in one and the motor check
                // passes; otherwise it is replaced with the scene's standard default.
                if (!isSystemRingtone || !isSupport) {
                    vibratorName = initVibWhenNoValue(type);
                }
            } else {
                // 除去跟随系统的震动类型
                vibratorName = initStableVibrate(vibratorName);
            }
        } else {
            // 为空的时候，判断是否为新老产品
            if (isUpdateProduct()) {
                // 老产品
                vibratorName = initUpdateOrOtaProduct(context, ringtoneUri, type);
            } else {
                // 新产品
                vibratorName = initNewProduct(context, ringtoneUri, type);
            }
        }
        // 将名称放到数据依赖setting
        VibratorHelper.setVibratorValueToSetting(context, type, vibratorName);
        Log.info(TAG, "initVibratorTitle vibratorName is " + vibratorName);
        return vibratorName;
    }

    private static String initNewProduct(Context context, Uri ringtoneUri, String type) {
        boolean isSystemRingtone = isSystemRingtone(context, ringtoneUri, type);
        boolean isSupport = isSupportLineMotor();
        // Because isSupportLineMotor returns false, this path always gives initVibWhenNoValue's
        // default.
        if (isSystemRingtone && isSupport) {
            return VIBRATE_TYPE_FOLLOW_SYSTEM;
        } else {
            return initVibWhenNoValue(type);
        }
    }

    private static String initVibWhenNoValue(String type) {
        Log.info(TAG, "initVibWhenNoValue, appType is " + type);
        // Calls and the alarm default to the standard pattern. Every other key, such as messages
        // and calendar notifications, defaults to ticking.
        if (PHONE_VIBRATOR_CARD1.equals(type) || PHONE_VIBRATOR_CARD2.equals(type) || CLOCK_VIBRATOR.equals(type)) {
            return VIBRATE_TYPE_STANDARD;
        } else {
            return VIBRATE_TYPE_STANDARD_TICKING;
        }
    }

    /**
     * Acts as a whitelist: a known standard or "null_vibrator" choice is returned unchanged, and
     * any other value maps to "".
     */
    private static String initStableVibrate(String type) {
        if (VIBRATE_TYPE_STANDARD.equals(type)) {
            // 标准震动
            return type;
        }
        if (VIBRATE_TYPE_STANDARD_DANCE.equals(type)) {
            return type;
        }
        if (VIBRATE_TYPE_STANDARD_EMERGENCY.equals(type)) {
            return type;
        }
        if (VIBRATE_TYPE_STANDARD_FLICKER.equals(type)) {
            return type;
        }
        if (VIBRATE_TYPE_STANDARD_KNOCK.equals(type)) {
            return type;
        }
        if (VIBRATE_TYPE_STANDARD_STEAMWHISTLE.equals(type)) {
            return type;
        }
        if (VIBRATE_TYPE_STANDARD_TICKING.equals(type)) {
            return type;
        }
        if (VIBRATE_TYPE_STANDARD_WOODPECKER.equals(type)) {
            return type;
        }
        if (VIBRATE_TYPE_NULL.equals(type)) {
            return type;
        }
        return "";
    }

    private static String initUpdateOrOtaProduct(Context context, Uri ringtoneUri, String appType) {
        // Old products default to no vibration when the context or ringtone is missing, and for
        // every scene except the two call keys.
        if (ringtoneUri == null || context == null) {
            return VIBRATE_TYPE_NULL;
        }
        String vibratorName;
        if (PHONE_VIBRATOR_CARD1.equals(appType)) {
            // Card 1 reads the platform vibrate_when_ringing switch with a default of 0 (off).
            // Card 2 reads its own key with a default of 1 (on), so an absent entry gives
            // different results per card.
            boolean isOpenCard1 = Settings.System.getInt(RingtoneHelper.getProfileContext(context).getContentResolver(),
                    "vibrate_when_ringing", 0) == 1;
            Log.info(TAG, "initUpdateProduct, isOpenCard1 is " + isOpenCard1);
            vibratorName = getPhoneVibrator(isOpenCard1);
        } else if (PHONE_VIBRATOR_CARD2.equals(appType)) {
            boolean isOpenCard2 = Settings.System.getInt(RingtoneHelper.getProfileContext(context).getContentResolver(),
                    "vibrate_when_ringing2", 1) == 1;
            Log.info(TAG, "initUpdateProduct, isOpenCard2 is " + isOpenCard2);
            vibratorName = getPhoneVibrator(isOpenCard2);
        } else {
            vibratorName = VIBRATE_TYPE_NULL;
        }
        return vibratorName;
    }

    /**
     * Maps the old on/off switch to the new choice: on becomes the standard pattern, off becomes
     * no vibration.
     */
    private static String getPhoneVibrator(boolean isOpenCard) {
        return isOpenCard ? VIBRATE_TYPE_STANDARD : VIBRATE_TYPE_NULL;
    }

    /**
     * Message counterpart of getPhoneVibrator: on maps to ticking, off to no vibration.
     */
    private static String getMessageVibrator(boolean isOpenCard) {
        return isOpenCard ? VIBRATE_TYPE_STANDARD_TICKING : VIBRATE_TYPE_NULL;
    }

    public static void setPageIndex(int index) {
        sPageSelect = index;
    }

    public static int getPageIndex() {
        return sPageSelect;
    }

    /**
     * 获取系统铃声列表
     *
     * @param context Context
     * @return RingInfo list
     */
    public static List<RingInfo> getSystemRingList(Context context) {
        // Never returns null. A null context gives an immutable empty list; query errors give
        // whatever was read before the error.
        if (context == null) {
            return Collections.emptyList();
        }
        List<RingInfo> ringList = new ArrayList<>(DEFAULT_LIST_CAPACITY);
        Cursor cursor = null;
        String[] projection =
                new String[]{MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DISPLAY_NAME};
        // Binding "1" to IS_RINGTONE keeps only rows flagged as ringtones.
        String[] selectionArgs = new String[]{SELETION_ARG};

        try {
            // Only the internal (built-in) audio volume is queried, so these lists contain system
            // sounds only.
            cursor =
                    context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,
                            MediaStore.Audio.AudioColumns.IS_RINGTONE + "=?", selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RingInfo item = new RingInfo(context, cursor);
                    // Column 0 is _ID because it comes first in the projection; the content URI is
                    // rebuilt from it so that it compares equal with channel sound URIs.
                    item.uri =
                            ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cursor.getLong(0));
                    ringList.add(item);
                }
            }
        } catch (IllegalArgumentException e) {
            // Each listed exception is logged and swallowed; the finally block still closes the
            // cursor.
            Log.error(TAG, "getSystemRingInfo IllegalArgumentException");
        } catch (SQLiteException e) {
            Log.error(TAG, "getSystemRingList SQLiteException");
        } catch (SQLException e) {
            Log.error(TAG, "getSystemRingList SQLException");
        } catch (IllegalStateException e) {
            Log.error(TAG, "getSystemRingList IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.error(TAG, "getSystemRingList OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * 获取系统闹钟列表
     *
     * @param context Context
     * @return GetSystemRingList back
     */
    public static List<RingInfo> getSystemAlarmList(Context context) {
        // Same query as getSystemRingList, but filtered on IS_ALARM; used by isSytemAlarm for the
        // clock app type.
        if (context == null) {
            return Collections.emptyList();
        }
        List<RingInfo> ringList = new ArrayList<>(DEFAULT_LIST_CAPACITY);
        Cursor cursor = null;
        String[] projection =
                new String[]{MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.IS_ALARM, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DISPLAY_NAME};
        String[] selectionArgs = new String[]{SELETION_ARG};

        try {
            cursor =
                    context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,
                            MediaStore.Audio.AudioColumns.IS_ALARM + "=?", selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RingInfo item = new RingInfo(context, cursor);
                    item.uri =
                            ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cursor.getLong(0));
                    ringList.add(item);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "getSystemAlarmList IllegalArgumentException");
        } catch (SQLiteException e) {
            Log.error(TAG, "getSystemAlarmList SQLiteException");
        } catch (SQLException e) {
            Log.error(TAG, "getSystemAlarmList SQLException");
        } catch (IllegalStateException e) {
            Log.error(TAG, "getSystemAlarmList IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.error(TAG, "getSystemAlarmList OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    /**
     * 获取系统通知列表
     *
     * @param context Context
     * @return GetSystemRingList back
     */
    public static List<RingInfo> getSystemNoticeList(Context context) {
        // Same query again, filtered on IS_NOTIFICATION; used for both calendar notification keys.
        if (context == null) {
            return Collections.emptyList();
        }
        List<RingInfo> ringList = new ArrayList<>(DEFAULT_LIST_CAPACITY);
        Cursor cursor = null;
        String[] projection =
                new String[]{MediaStore.Audio.AudioColumns._ID, MediaStore.Audio.AudioColumns.TITLE,
                        MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.DISPLAY_NAME};
        String[] selectionArgs = new String[]{SELETION_ARG};

        try {
            cursor =
                    context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,
                            MediaStore.Audio.AudioColumns.IS_NOTIFICATION + "=?", selectionArgs, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    RingInfo item = new RingInfo(context, cursor);
                    item.uri =
                            ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cursor.getLong(0));
                    ringList.add(item);
                }
            }
        } catch (IllegalArgumentException e) {
            Log.error(TAG, "getSystemNoticeList IllegalArgumentException");
        } catch (SQLiteException e) {
            Log.error(TAG, "getSystemNoticeList SQLiteException");
        } catch (SQLException e) {
            Log.error(TAG, "getSystemNoticeList SQLException");
        } catch (IllegalStateException e) {
            Log.error(TAG, "getSystemNoticeList IllegalStateException");
        } catch (OperationCanceledException e) {
            Log.error(TAG, "getSystemNoticeList OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ringList;
    }

    public static String getVibrateType() {
        // Uses the app context rather than a caller's, so this can be called without a context
        // argument.
        SharedPreferences sp = CommonUtils.getSharedPreferences(Utils.getAppContext());
        String defaultStr;
        NotificationManager notificationManager =
                Utils.getAppContext().getSystemService(NotificationManager.class);
        // 获取闹钟通知渠道的铃声
        Uri ringtoneUri = null;
        if (notificationManager != null) {
            NotificationChannel systemNotificationChannel =
                    notificationManager.getNotificationChannel("calendar_notification_clock_channel_id");
            if (systemNotificationChannel != null) {
                ringtoneUri = systemNotificationChannel.getSound();
            }
        }
        boolean isSystemRingtone = isSystemRingtone(Utils.getAppContext(), ringtoneUri, "hihonor_calendar_clock");
        boolean support = isSupportLineMotor();
        // With isSupportLineMotor returning false, the default is always ticking.
        defaultStr = (isSystemRingtone && support) ? VIBRATE_TYPE_FOLLOW_SYSTEM : VIBRATE_TYPE_STANDARD_TICKING;
        // The stored preference wins over the default; the default is used only when
        // CLOCK_ALARM_VIBRATE_TYPE is absent.
        String vibrateType = sp.getString("CLOCK_ALARM_VIBRATE_TYPE", defaultStr);
        // Follow-ringtone is kept only while the channel sound is a system alarm. Otherwise it is
        // replaced with ticking and saved with commit, which writes synchronously, so the next
        // read sees ticking.
        if (!isSystemRingtone && TextUtils.equals(VIBRATE_TYPE_FOLLOW_SYSTEM, vibrateType)) {
            vibrateType = VIBRATE_TYPE_STANDARD_TICKING;
            sp.edit().putString("CLOCK_ALARM_VIBRATE_TYPE", VIBRATE_TYPE_STANDARD_TICKING).commit();
        }
        Log.info(TAG, " vibrateType " + vibrateType + " defaultStr " + defaultStr);
        return vibrateType;
    }

    /**
     * Delivers the title-update message to the ringtone page on the handler's looper.
     */
    public static class SetVibTitleHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a closed fragment alive; once it is
         * collected, messages are dropped.
         */
        private final WeakReference<RingtoneFragment> mRingtoneFragment;

        public SetVibTitleHandler(RingtoneFragment ringtoneFragment) {
            mRingtoneFragment = new WeakReference<>(ringtoneFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RingtoneFragment ringtoneFragment = mRingtoneFragment.get();
            if (ringtoneFragment == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case SET_VIBRATOR_TITLE: {
                    // Only LocalRingFragment has a vibration label; other RingtoneFragment types
                    // ignore SET_VIBRATOR_TITLE.
                    if (ringtoneFragment instanceof LocalRingFragment) {
                        ((LocalRingFragment) ringtoneFragment).updateVibratorLabel();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
