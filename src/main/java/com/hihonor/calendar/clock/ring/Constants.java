/*
 * Holds shared constants for the ring package: six sound-module names (ringtone, alarm, message,
 * email, calendar, notification), four lookup tables keyed by those names, and numeric codes for
 * vibration patterns, status-bar layouts and loaders. Static initializers fill the tables when the
 * class is first loaded, so any reader finds them populated. Each of the six names returned by
 * getRingtoneDefaultList is a key in all four tables, so a loop over that list finds an entry in
 * every table.
 */
package com.hihonor.calendar.clock.ring;

import android.provider.Settings;

import java.io.File;
import java.util.HashMap;

public class Constants {
    public static final String ZEN_MODE = "zen_mode";
    public static final int ZEN_MODE_NO_INTERRUPTIONS = 2;
    public static final String CONTENT_NOTIFICATION_SOUND = "notification";
    public static final String CONTENT_PHONE_RINGTONG = "ringtone";
    public static final String CONTENT_ALARM_SOUND = "alarm";
    public static final String CONTENT_MESSAGE_SOUND = "message";
    public static final String CONTENT_EMAIL_SOUND = "email";
    public static final String CONTENT_CALENDAR_SOUND = "calendar";
    /**
     * Maps a module name to the settings key that holds that module's theme sound path.
     */
    public static final HashMap<String, String> MODULE_DEFAULT_THEME_PATH = new HashMap<>();
    /**
     * Maps a module name to a read-only system property name (ro. prefix) for that module's
     * default sound.
     */
    public static final HashMap<String, String> MODULE_TO_PROP = new HashMap<>();
    /**
     * Maps a module name to the bare file name of its default sound, with no directory part.
     */
    public static final HashMap<String, String> MODULE_TO_FILE_NAME = new HashMap<>();
    public static final String EXCLUDE_ENTRY = "../";
    public static final int ACTIVITY_REQUEST = 1;
    /**
     * The vibration codes form one range with no clashes: VIBRATOR_DEFAULT is 1001, the standard
     * and named patterns run from 1002 to 1010, and NO_CHECK takes 1011.
     */
    public static final int VIBRATOR_STANDARD = 1002;
    public static final int VIBRATOR_NULL = 1003;
    public static final int ONLY_STATUSBAR_TYPE = 0;
    public static final int STATUSBAR_SEARCHVIEW_TYPE = 1;
    public static final int LOADER_ID_DIY_RINGTONE = 102;
    public static final int LOADER_ID_DIY_MUSIC = 105;
    public static final int STATUSBAR_SEARCHVIEW_SUBTAB_TYPE = 2;
    public static final int STATUSBAR_APPBAR_TYPE = 3;
    public static final int VIBRATOR_DEFAULT = 1001;
    public static final int VIBRATOR_STANDARD_DANCE = 1004;
    public static final int VIBRATOR_STANDARD_EMERGENCY = 1005;
    public static final int VIBRATOR_STANDARD_FLICKER = 1006;
    public static final int VIBRATOR_STANDARD_KNOCK = 1007;
    public static final int VIBRATOR_STANDARD_STEAMWHISTLE = 1008;
    public static final int VIBRATOR_STANDARD_TICKING = 1009;
    public static final int VIBRATOR_STANDARD_WOODPECKER = 1010;
    public static final int NO_CHECK = 1011;
    /**
     * This is the platform file separator, which is "/" on Android.
     */
    public static final String SLASH = File.separator;

    public static final String PATH_CUST_DATA_PREFIX = "/data/hn_init";
    /**
     * Ringtone, alarm and notification map to the platform Settings.System keys; the other three
     * modules use their own names as keys.
     */
    public static final HashMap<String, String> MODULE_TO_DEFAULT_PATH = new HashMap<>();
    public static final String EXTRA_DEFAULT_ABSOLUTE_TPATH = "android.intent.extra.ringtone.DEFAULT_STRING";
    public static final String INTENT_KEY_TASK_UUID = "task_uuid";

    static {
        MODULE_TO_DEFAULT_PATH.put(CONTENT_PHONE_RINGTONG     , Settings.System.RINGTONE);
        MODULE_TO_DEFAULT_PATH.put(CONTENT_ALARM_SOUND        , Settings.System.ALARM_ALERT);
        MODULE_TO_DEFAULT_PATH.put(CONTENT_MESSAGE_SOUND      , "message");
        MODULE_TO_DEFAULT_PATH.put(CONTENT_EMAIL_SOUND        , "email");
        MODULE_TO_DEFAULT_PATH.put(CONTENT_CALENDAR_SOUND     , "calendar");
        MODULE_TO_DEFAULT_PATH.put(CONTENT_NOTIFICATION_SOUND , Settings.System.NOTIFICATION_SOUND);
    }

    static {
        MODULE_DEFAULT_THEME_PATH.put(CONTENT_PHONE_RINGTONG,     "theme_ringtone_path");
        MODULE_DEFAULT_THEME_PATH.put(CONTENT_ALARM_SOUND,        "theme_alarm_alert_path");
        MODULE_DEFAULT_THEME_PATH.put(CONTENT_MESSAGE_SOUND,      "theme_message_path");
        MODULE_DEFAULT_THEME_PATH.put(CONTENT_EMAIL_SOUND,        "theme_email_path");
        MODULE_DEFAULT_THEME_PATH.put(CONTENT_CALENDAR_SOUND,     "theme_calendar_path");
        MODULE_DEFAULT_THEME_PATH.put(CONTENT_NOTIFICATION_SOUND, "theme_notification_sound_path");
        MODULE_TO_PROP.put(CONTENT_PHONE_RINGTONG,     "ro.config.ringtone");
        MODULE_TO_PROP.put(CONTENT_ALARM_SOUND,        "ro.config.alarm_alert");
        MODULE_TO_PROP.put(CONTENT_MESSAGE_SOUND,      "ro.config.messagesound");
        MODULE_TO_PROP.put(CONTENT_EMAIL_SOUND,        "ro.config.emailsound");
        MODULE_TO_PROP.put(CONTENT_CALENDAR_SOUND,     "ro.config.calendarsound");
        MODULE_TO_PROP.put(CONTENT_NOTIFICATION_SOUND, "ro.config.notification_sound");

        MODULE_TO_FILE_NAME.put(CONTENT_PHONE_RINGTONG,     "hihonor_Tune.ogg");
        MODULE_TO_FILE_NAME.put(CONTENT_ALARM_SOUND,        "hihonor_Alarm.ogg");
        MODULE_TO_FILE_NAME.put(CONTENT_MESSAGE_SOUND,      "Whisper.ogg");
        MODULE_TO_FILE_NAME.put(CONTENT_EMAIL_SOUND,        "Letter.ogg");
        MODULE_TO_FILE_NAME.put(CONTENT_CALENDAR_SOUND,     "Step.ogg");
        MODULE_TO_FILE_NAME.put(CONTENT_NOTIFICATION_SOUND, "Bongo.ogg");
    }

    /**
     * Builds a new array on each call, so a caller can change its copy without affecting anyone
     * else. The order is ringtone, alarm, message, email, calendar, notification.
     */
    public static String[] getRingtoneDefaultList(){
        return new String[]{CONTENT_PHONE_RINGTONG, CONTENT_ALARM_SOUND, CONTENT_MESSAGE_SOUND,
                CONTENT_EMAIL_SOUND, CONTENT_CALENDAR_SOUND, CONTENT_NOTIFICATION_SOUND};
    }

}
