/*
 * Fixed lookup tables keyed by sound kind: ringtone, alarm, message, email, calendar and
 * notification. They are filled once in the static initializer when the class loads. Callers look
 * up the same kind key to get the theme path setting name or the system property name for that
 * sound.
 */
package com.hihonor.calendar.clock.ring;

import java.io.File;
import java.util.HashMap;

public final class RingtoneConfig {
    // 主题媒体库铃声路径
    public static final HashMap<String, String> themePathKeys = new HashMap<>();

    /**
     * Maps a sound kind to the read-only system property naming its default sound, e.g. "calendar"
     * to "ro.config.calendarsound".
     */
    public static final HashMap<String, String> systemPropertyKeys = new HashMap<>();

    /**
     * The platform's path separator from java.io.File; it is assigned in the static block because
     * the final field has no initializer.
     */
    public static final String FILE_SEPARATOR;

    static {
        // 默认铃声系统路径
        HashMap<String, String> sysDefaultPathKeys = new HashMap<>();
        FILE_SEPARATOR = File.separator;
        HashMap<String, String> themePropertyKeys = new HashMap<>();

        themePropertyKeys.put("ringtone", "ringtone");
        themePropertyKeys.put("alarm", "alarm_alert");
        themePropertyKeys.put("message", "message");
        themePropertyKeys.put("email", "email");
        themePropertyKeys.put("calendar", "calendar");
        themePropertyKeys.put("notification", "notification_sound");

        themePathKeys.put("ringtone", "theme_ringtone_path");
        themePathKeys.put("alarm", "theme_alarm_alert_path");
        themePathKeys.put("message", "theme_message_path");
        themePathKeys.put("email", "theme_email_path");
        themePathKeys.put("calendar", "theme_calendar_path");
        themePathKeys.put("notification", "theme_notification_sound_path");

        systemPropertyKeys.put("ringtone", "ro.config.ringtone");
        systemPropertyKeys.put("alarm", "ro.config.alarm_alert");
        systemPropertyKeys.put("message", "ro.config.messagesound");
        systemPropertyKeys.put("email", "ro.config.emailsound");
        systemPropertyKeys.put("calendar", "ro.config.calendarsound");
        systemPropertyKeys.put("notification", "ro.config.notification_sound");

        sysDefaultPathKeys.put("ringtone", "hihonor_Tune.ogg");
        sysDefaultPathKeys.put("alarm", "hihonor_Alarm.ogg");
        sysDefaultPathKeys.put("message", "Whisper.ogg");
        sysDefaultPathKeys.put("email", "Letter.ogg");
        sysDefaultPathKeys.put("calendar", "Step.ogg");
        sysDefaultPathKeys.put("notification", "Bongo.ogg");
    }
}
