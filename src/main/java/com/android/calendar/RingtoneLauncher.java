/*
 * Picks the ringtone for calendar reminders and sets up the app's notification channels with
 * matching sounds. getCalendarRingtone reads a follow-the-notification-sound flag, which
 * initFollowNotificationMark sets the first time from system settings. It then takes a URI from
 * system settings or the app preferences, and falls back to the themed calendar path when the
 * stored audio is gone. queryRingtoneUri and getPixiesRingtoneUri search MediaStore, internal
 * store before external, and build content URIs from the matching _id. initNotificationChannel
 * creates four channels, or recreates any whose name no longer matches the current string, and
 * pushes replacement sounds to a system provider through sendChannelSoundToSystemManager;
 * clockChannelSoundSet records whether setClockChannelSound took on the clock channel's alarm
 * sound.
 */
package com.android.calendar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.ring.RingtoneHelper;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class RingtoneLauncher {
    private static final String TAG = "RingtoneLauncher";
    private static final String EXTERNAL_AUDIO_INDEX = "external";
    /**
     * Paired with a null sound on the clock channel when audio permission is missing, so the
     * channel keeps alarm usage but plays nothing until setClockChannelSound assigns a ring.
     */
    private static final AudioAttributes alarmAudioAttributes = new AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_ALARM)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build();

    /**
     * Recomputed in getCalendarRingtone only when the stored ringtone URI no longer resolves. It
     * is true when the themed calendar path and the themed notification path are both non-empty
     * and equal, and is mirrored into the is_follow_notification preference.
     */
    private static boolean followSystemRingtone = false;

    /**
     * Volatile because it is read through isClockChannelSoundSet from other callers.
     * setClockChannelSound sets it to true and initNotificationChannel resets it to false when it
     * creates the clock channel without audio permission.
     */
    private static volatile boolean clockChannelSoundSet = false;

    /**
     * Searches MediaStore for a row whose title contains the ringtone's title, for example "Bell"
     * becomes the argument "%Bell%". A null ringtone or an empty title returns "" without
     * querying.
     */
    public static String getRingtoneUriFromTitle(Context context,
            Ringtone ringtone) {
        String name = ringtone == null ? "" : ringtone.getTitle(context);
        return !TextUtils.isEmpty(name) ? queryRingtoneUri(context, 1, name) : "";
    }

    /**
     * Returns null whenever no URI is stored, whenever the fallback cannot find a default, or when
     * the follow-system branch finds the stored sound missing. Callers must handle null.
     */
    public static Ringtone getCalendarRingtone(Context context) {
        Ringtone ringtone = null;
        // a ringtone picker with the HWRING category means the new ringtone scheme is available
        boolean isHnUi = false;
        if (context != null) {
            Intent intent = new Intent("android.intent.action.RINGTONE_PICKER");
            intent.addCategory("android.intent.category.HWRING");
            // Any activity answering the picker intent with the extra category selects the newer
            // settings-based scheme; otherwise only the app preference is consulted.
            isHnUi = context.getPackageManager().queryIntentActivities(intent, 0).size() != 0;
        }
        if (isHnUi) {
            CalendarLog.logInfoDetail(TAG, "default Value");
            boolean isFirstUse = false;
            try {
                // An unset or empty flag means the follow mark was never initialized. An exception
                // is treated as not first use, so an existing flag is left as it is.
                isFirstUse = TextUtils.isEmpty(CalendarHelper2
                            .getStringPreference(context, "is_follow_notification", null));
            } catch (Exception e) {
                isFirstUse = false;
            }
            if (isFirstUse) {
                CalendarLog.logInfoDetail(TAG, "Initialize follow the system to set the ringtone ");
                initFollowNotificationMark(context);
            }
            String uriString = null;
            // The flag chooses which system setting holds the URI: the global notification sound
            // or the calendar-specific entry.
            if (CalendarHelper2.getBooleanPreference(context, "is_follow_notification", false)) {
                CalendarLog.logInfoDetail(TAG, "Follow the system ringtone settings to get the uri");
                uriString = Settings.System.getString(context.getContentResolver(), "notification_sound");
            } else {
                CalendarLog.logInfoDetail(TAG, "Use the original ringtone path");
                uriString = Settings.System.getString(context.getContentResolver(), "calendar");
            }
            // A missing setting ends the lookup with null; no theme default is tried in this case.
            if (null == uriString) {
                return null;
            }
            Uri lastRing = Uri.parse(uriString);
            // isAudioExist reports true for any URI containing "external" and whenever audio
            // permission is missing. So this recovery path runs only for URIs the resolver cannot
            // return as exactly one row.
            if (!isAudioExist(context, lastRing)) {
                CalendarLog.logInfoDetail(TAG, "The history cache uri does not exist, reset the ringtone object");
                ContentResolver contentResolver = context.getContentResolver();
                String calendarString = Settings.System.getString(contentResolver, "theme_calendar_path");
                String notifString = Settings.System.getString(contentResolver, "theme_notification_sound_path");

                // The result is persisted straight away, so the next call reads the setting that
                // matches the current theme. Example: both paths "/a/b.ogg" gives true; one empty
                // or different gives false.
                followSystemRingtone = (TextUtils.isEmpty(calendarString) || TextUtils.isEmpty(notifString) ||
                        !calendarString.equals(notifString)) ? false : true;

                if (followSystemRingtone) {
                    CalendarLog.logInfoDetail(TAG, "If the calendar defaults to follow the system ringtone setting");
                    CalendarHelper2.putBooleanPreference(context, "is_follow_notification", true);
                } else {
                    CalendarLog.logInfoDetail(TAG, "If the calendar does not follow the system ringtone by default");
                    CalendarHelper2.putBooleanPreference(context, "is_follow_notification", false);
                }
                if (!followSystemRingtone) {
                    CalendarLog
                        .logInfoDetail(TAG, "getHnCalendarRingtoneDefaultSetting");
                    String uri = null;
                    // Type 2 is an exact _data match on the themed calendar path, so this succeeds
                    // only if that file is indexed in MediaStore.
                    uri = queryRingtoneUri(context, 2, Settings.System.getString(
                        context.getContentResolver(), "theme_calendar_path"));
                    if (!TextUtils.isEmpty(uri)) {
                        Uri defaultRingUri = Uri.parse(uri);
                        if (null != defaultRingUri) {
                            CalendarLog
                                .logInfoDetail(TAG, "The historical ringtone uri resource does not exist and the"
                                        + "system default ringtone is not used, returning to the calendar default ringtone ");
                            ringtone = RingtoneManager.getRingtone(context, defaultRingUri);
                        }
                    } else {
                        CalendarLog.logInfoDetail(TAG, "Calendar default ringtone uri resource is also empty");
                        // With no usable default the method switches to following the system sound
                        // and still returns null for this call.
                        followSystemRingtone = true;
                        CalendarHelper2.putBooleanPreference(context, "is_follow_notification", true);
                    }
                } else {
                    // In the follow-system case the ringtone stays null, because the notification
                    // sound itself was the missing URI.
                    CalendarLog.logInfoDetail(TAG,
                        "If the calendar default ringtone follows the system default ringtone, and "
                            + "the uri resource does not exist, return directly");
                }
            } else {
                CalendarLog.logInfoDetail(TAG, "History URI exists, return ringtone object ");
                ringtone = RingtoneManager.getRingtone(context, lastRing);
            }
        } else {
            // old scheme
            CalendarLog.logInfoDetail(TAG, "old scheme");
            // The old scheme reads only the app preference and returns a ringtone just when that
            // URI still resolves.
            String ring = CalendarHelper2.getStringPreference(context,
                "preferences_alerts_ringtone", null);
            if (TextUtils.isEmpty(ring)) {
                return null;
            } else {
                if (isAudioExist(context, Uri.parse(ring))) {
                    ringtone = RingtoneManager.getRingtone(context, Uri.parse(ring));
                }
            }
        }
        return ringtone;
    }

    /**
     * get right ring uri;
     *
     * @param ctx               ctx
     * @param rootExternalUri   rootExternalUri
     * @return uri uri
     */
    private static String getPixiesRingtoneUri(Context ctx, Uri rootExternalUri) {
        String uri = "";
        if (ctx == null || rootExternalUri == null) {
            CalendarLog.logError(TAG, "getRingtoneUri context or rootExternalUri is null");
            return uri;
        }
        Cursor cursor = null;
        try {
            // Looks up one fixed display name under the given root. The first row's _id is
            // appended, for example root ".../audio/media" with id 42 gives ".../audio/media/42".
            // No row, or an id of zero or less, leaves "".
            final String default_ring = "Pixies.ogg";
            cursor = ctx.getContentResolver().query(rootExternalUri,
                new String[] {"_id"}, "_display_name = ? ",
                    new String[] { default_ring }, null);
            if (cursor != null && cursor.moveToFirst()) {
                String curUri = rootExternalUri.toString();
                int curRingColId = cursor.getInt(0);
                if (curRingColId > 0) {
                    curUri = curUri + "/" + curRingColId;
                    CalendarLog.logInfo(TAG, "getRingtoneUri get sound id: " + curRingColId);
                    return curUri;
                }
            }
        } catch (SQLiteException e) {
            CalendarLog.logWarn(TAG, "getRingtoneUri SQLiteException!");
        } catch (SecurityException se) {
            // Query failures are logged and end in the empty string, so the caller moves on to its
            // next source.
            CalendarLog.logError(TAG, "getRingtoneUri some permission error may happened!");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * getRingtoneUriByDisplayName
     *
     * @param context   context
     * @return uri string
     */
    public static String getRingtoneUriByDisplayName(Context context) {
        // Tries the internal store, then the external store, then the system notification sound
        // setting, and returns the first non-empty result.
        if (context == null) {
            CalendarLog.logError(TAG, "getUriByDisplayName context is null.");
            return "";
        }
        boolean hasAudioPermission = CalendarHelper2.hasPermission(context,
                "android.permission.READ_MEDIA_AUDIO");
        // Without audio read permission it returns "" at once, so even the settings fallback is
        // skipped.
        if (!hasAudioPermission) {
            return "";
        }
        String uri = getPixiesRingtoneUri(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
        if (!TextUtils.isEmpty(uri)) {
            CalendarLog.logInfo(TAG, "getUriByDisplayName get uri from internal.");
            return uri;
        }
        uri = getPixiesRingtoneUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        if (!TextUtils.isEmpty(uri)) {
            CalendarLog.logInfo(TAG, "getUriByDisplayName get uri from external.");
            return uri;
        }
        uri = Settings.System.getString(context.getContentResolver(), "notification_sound");
        // Drops any query part, for example ".../media/7?title=x" becomes ".../media/7".
        if (!TextUtils.isEmpty(uri) && uri.contains("?")) {
            uri = uri.substring(0, uri.indexOf("?"));
        }
        if (!TextUtils.isEmpty(uri) && uri.contains("/")) {
            CalendarLog.logInfo(TAG, "getUriByDisplayName get sound id:"
                    + uri.substring(uri.lastIndexOf("/") + 1));
        }
        CalendarLog.logInfo(TAG, "getUriByDisplayName get uri from setting.");
        // Can return null when the notification_sound setting is unset, since
        // Settings.System.getString gives null for an absent key.
        return uri;
    }

    /**
     * Type 1 matches titles containing queryStr through LIKE with % on both sides; type 2 matches
     * the file path exactly. Any other type, or a null context or string, returns "" without
     * querying.
     */
    private static String queryRingtoneUri(Context ctx, int queryType,
            String queryStr) {
        if (null == ctx || null == queryStr) {
            return "";
        }
        String selection = "";
        String selectionArg = "%" + queryStr + "%";
        switch (queryType) {
            case 1:
                selection = "title like ?";
                break;
            case 2:
                selection = "_data = ? ";
                selectionArg = queryStr;
                break;
            default:
                return "";
        }
        String uri = null;
        Cursor cursor = null;
        try {
            cursor = ctx.getContentResolver()
                .query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                    new String[] { "_id" }, selection,
                    new String[] { selectionArg }, null);
            // Only the first row counts, and its _id must be positive to form a URI such as
            // internal base plus "/15".
            if (null != cursor && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString() + "/" + cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            uri = "";
            CalendarLog.logError(TAG, "uri query SQLiteException" + " error");
        } catch (IllegalArgumentException e) {
            uri = "";
            CalendarLog.logErrorDetail(TAG, "get internal uri fail, IllegalArgumentException.");
        } finally {
            if (null != cursor) {
                cursor.close();
                cursor = null;
            }
        }
        // An internal hit is returned without touching the external store.
        if (!TextUtils.isEmpty(uri)) {
            return uri;
        }
        try {
            cursor = ctx.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] { "_id" }, selection,
                    new String[] { selectionArg }, null);
            if (null != cursor && cursor.moveToFirst() && cursor.getInt(0) > 0) {
                    return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString() + "/" + cursor.getInt(0);
            }
        } catch (SQLiteException e) {
            CalendarLog.logError(TAG, "Some SQLiteException error");
        } catch (SecurityException se) {
            CalendarLog.logError(TAG, "Some permission error may happened!");
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "get Uri by title fail, IllegalArgumentException.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Both stores missing, or an error in the external query, give "".
        return "";
    }

    public static boolean isClockChannelSoundSet() {
        return clockChannelSoundSet;
    }

    /**
     * A null context or URI gives false, but two shortcuts below give true without any query.
     */
    public static boolean isAudioExist(Context context, Uri uri) {
        boolean isExist = false;
        if (context == null || uri == null) {
            return false;
        }
        String uriStr = null;
        uriStr = uri.toString();
        // Matches "external" anywhere in the URI string, so any external-store URI is assumed
        // present.
        if (null != uriStr && uriStr.contains(EXTERNAL_AUDIO_INDEX)) {
            CalendarLog.logInfoDetail(TAG, "external ringtone return isExist true");
            return true;
        }

        boolean hasAudioPermission = CalendarHelper2.hasPermission(context,
                "android.permission.READ_MEDIA_AUDIO");
        // Without audio permission the sound is reported present, which keeps callers from
        // replacing channel sounds they cannot check.
        if (!hasAudioPermission) {
            return true;
        }
        try (Cursor cursor = context.getContentResolver()
                .query(uri, null,null,null,null)) {
            // Exactly one row means present; zero rows, several rows or a null cursor leave false.
            if (cursor != null && cursor.getCount() == 1) {
                isExist = true;
            }
        } catch (SQLException ex) {
            CalendarLog.logErrorDetail(TAG, "isAudioExist occur Exception");
        } catch (IllegalArgumentException ex) {
            CalendarLog.logErrorDetail(TAG, "isAudioExist occur Exception");
        }
        CalendarLog.logInfo(TAG, "isExist:" + isExist);
        return isExist;
    }

    /**
     * Requires a non-null context, since the NotificationManager is fetched from it without a
     * check.
     */
    public static boolean hasNotificationChannel(Context context, String channelID) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        NotificationChannel channel = manager.getNotificationChannel(channelID);

        if (channel != null) {
            CalendarLog.logInfoDetail(TAG, channelID + " is not null");
            return true;
        }
        CalendarLog.logInfoDetail(TAG, channelID + " is null");
        return false;
    }

    /**
     * Asks a system provider to change a channel's sound, because the app cannot change the sound
     * of an existing channel itself. A null context or sound returns silently, and provider errors
     * are only logged.
     */
    public static void sendChannelSoundToSystemManager(String channelID,
            Uri channelSound, Context context) {
        CalendarLog.logInfoDetail(TAG, "use sendVibratorToSystemManager to update Channel Sound");
        if (context == null || context.getContentResolver() == null) {
            CalendarLog.logError(TAG, "==== sendVibtatorToSystemManager context null");
            return;
        }
        if (context.getContentResolver() == null || channelSound == null) {
            CalendarLog.logError(TAG, "==== sendVibtatorToSystemManager uri null");
            return;
        }

        Bundle bundle = new Bundle();

        bundle.putString("soundUri", channelSound.toString());
        bundle.putString("package_name", "com.hihonor.calendar");
        bundle.putString("channelId", channelID);
        // Sends the same type value that updateClockChannelSoundType uses for its channel update.
        bundle.putInt("type", 5);

        try {
            context.getContentResolver().call(Uri.parse(
                    "content://com.hihonor.systemmanager.NotificationDBProvider"),
                    "updateChannel", null, bundle);
        } catch (IllegalArgumentException ex) {
            CalendarLog.logWarn(TAG, "==== sendVibtatorToSystemManager security exception");
        } catch (SecurityException ex) {
            CalendarLog.logWarn(TAG, "==== sendVibtatorToSystemManager security exception");
        }
    }

    /**
     * Computes the first value of is_follow_notification from system settings and whether the app
     * preference holds a ringtone. It runs only when getCalendarRingtone finds that flag unset.
     */
    private static void initFollowNotificationMark(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String calendarPath = Settings.System.getString(contentResolver, "calendar_path");
        String themeCalendarPath = Settings.System.getString(contentResolver, "theme_calendar_path");
        String themeNotifPath = Settings.System.getString(contentResolver, "theme_notification_sound_path");

        boolean isFollowNotification;
        // Themed calendar and notification paths that are missing or different mean the theme does
        // not tie the two sounds together.
        if (TextUtils.isEmpty(themeCalendarPath) || TextUtils.isEmpty(themeNotifPath) || !themeCalendarPath.equals(themeNotifPath)) {
            if (TextUtils.isEmpty(calendarPath)) {
                boolean has = false;
                // Checks whether the user ever stored a ringtone in the app's own preferences; if
                // so, that choice wins over following the system.
                if (!TextUtils.isEmpty("preferences_alerts_ringtone")
                        && context.getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE)
                            .contains("preferences_alerts_ringtone")) {
                    has = true;
                }

                // With no calendar path in settings and no stored app ringtone, following the
                // notification sound is the only source left.
                if (!has) {
                    // no calendar ringtone set in the system settings or in the app preferences
                    isFollowNotification = true;
                } else {
                    CalendarLog.logInfoDetail(TAG, "isFollowNotification is false");
                    isFollowNotification = false;
                }
            } else {
                CalendarLog.logInfoDetail(TAG, "isFollowNotification is false");
                isFollowNotification = false;
            }
        } else if (!themeCalendarPath.equals(calendarPath)) {
            isFollowNotification = false;
        } else {
            // Calendar path equals the shared theme path, so it follows the notification sound
            // unless the app preference holds a ringtone.
            boolean has = false;
            if (!TextUtils.isEmpty("preferences_alerts_ringtone")
                    && context.getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE)
                        .contains("preferences_alerts_ringtone")) {
                has = true;
            }
            if (!has) {
                isFollowNotification = true;
            } else {
                isFollowNotification = false;
            }
        }
        // Persisted so later calls of getCalendarRingtone skip initialization.
        CalendarHelper2.putBooleanPreference(context, "is_follow_notification", isFollowNotification);
    }

    /**
     * initNotificationChannel
     *
     * @param context context
     */
    public static void initNotificationChannel(Context context) {
        if (context == null) {
            return;
        }
        // Each channel below is created only when absent or when its name differs from the current
        // string, for example after a language change. Re-creating an existing id this way updates
        // its name but not its sound or vibration.
        NotificationManager manager = context.getSystemService(NotificationManager.class);

        NotificationChannel channel;
        boolean shouldCreateChannel;
        boolean hasAudioPermission;

        String channelNameDefault = getNotificationChannelDefaultName(context);
        channel = manager.getNotificationChannel("calendar_notification_main_channel_id");
        shouldCreateChannel = channel == null || !channelNameDefault.equals(channel.getName());

        if (shouldCreateChannel) {
            CalendarLog.logInfoDetail(TAG, "Create an agenda notification channel");
            channel = new NotificationChannel("calendar_notification_main_channel_id",
                    channelNameDefault, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setBypassDnd(true);
            channel.enableLights(true);

            // The settings alias makes the main channel play whatever the system notification
            // sound currently is.
            Uri channelSound = Uri.parse("content://settings/system/notification_sound");
            CalendarLog.logInfoDetail(TAG, "create ChannelSound isAudioExist:"
                    + isAudioExist(context, channelSound));
            channel.setSound(channelSound, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        // The temporary main channel is removed on every call where it still exists.
        if (hasNotificationChannel(context, "calendar_notification_main_channel_id_tmp")) {
            CalendarLog.logInfoDetail(TAG, "delete tmp notification channel");
            manager.deleteNotificationChannel("calendar_notification_main_channel_id_tmp");
        }

        // channel is either the existing main channel or the one just created. Its sound is
        // re-pointed through the system provider only when the current sound no longer resolves.
        if (channel.getSound() != null && !isAudioExist(context, channel.getSound())) {
            CalendarLog.logInfoDetail(TAG, "change Main Channel Sound");
            sendChannelSoundToSystemManager("calendar_notification_main_channel_id",
                    Uri.parse("content://settings/system/notification_sound"), context);
        }

        channelNameDefault = getClockChannelDefaultName(context);
        channel = manager.getNotificationChannel("calendar_notification_clock_channel_id");
        shouldCreateChannel = channel == null || !channelNameDefault.equals(channel.getName());
        // The permission is read before creation because it decides both the initial sound and
        // whether setClockChannelSound runs afterwards.
        hasAudioPermission = CalendarHelper2.hasPermission(context, "android.permission.READ_MEDIA_AUDIO");
        CalendarLog.logInfo(TAG, "createClockChannel hasPermission " + hasAudioPermission);
        if (shouldCreateChannel) {
            channel = new NotificationChannel("calendar_notification_clock_channel_id",
                    channelNameDefault, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            channel.setBypassDnd(true);
            channel.enableLights(true);

            // Without permission the clock channel starts silent with alarm attributes, and the
            // flag is cleared.
            if (!hasAudioPermission) {
                channel.setSound(null, alarmAudioAttributes);
                clockChannelSoundSet = false;
            }
            manager.createNotificationChannel(channel);
            // setClockChannelSound fetches the channel from the manager, so it must run after
            // createNotificationChannel.
            if (hasAudioPermission) {
                setClockChannelSound(context);
            }
        }

        // The refresh channel is low importance, with no vibration or sound, when created here.
        channelNameDefault = getNotificationChannelDefaultTempName(context);
        channel = manager.getNotificationChannel("calendar_notification_refresh_channel_id");
        shouldCreateChannel = channel == null || !channelNameDefault.equals(channel.getName());
        if (shouldCreateChannel) {
            channel = new NotificationChannel("calendar_notification_refresh_channel_id",
                    channelNameDefault, NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }

        // Applies only when an existing channel still carries a sound that no longer resolves. It
        // tries a title match on the calendar ringtone first, then the display-name lookup.
        if (channel.getSound() != null && !isAudioExist(context, channel.getSound())) {
            CalendarLog.logInfoDetail(TAG, "change refresh channel sound");
            String uri = getRingtoneUriFromTitle(context, getCalendarRingtone(context));
            if (!TextUtils.isEmpty(uri)) {
                sendChannelSoundToSystemManager(
                        "calendar_notification_refresh_channel_id",
                        Uri.parse(uri), context);
            } else {
                uri = getRingtoneUriByDisplayName(context);
                if (!TextUtils.isEmpty(uri)) {
                    sendChannelSoundToSystemManager(
                            "calendar_notification_refresh_channel_id",
                            Uri.parse(uri),context);
                }
            }
        }

        // The snooze channel uses default importance and starts silent, like the refresh channel.
        channelNameDefault = context.getString(R.string.calendar_snooze_notification);
        channel = manager.getNotificationChannel("calendar_notification_later_channel_id");
        shouldCreateChannel = channel == null || !channelNameDefault.equals(channel.getName());

        if (shouldCreateChannel) {
            channel = new NotificationChannel("calendar_notification_later_channel_id",
                    channelNameDefault, NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }

        // Uses the same two-step sound replacement as the refresh channel, for the later channel
        // id.
        if (channel.getSound() != null && !isAudioExist(context, channel.getSound())) {
            CalendarLog.logInfoDetail(TAG, "change laterChannel sound");
            String uri = getRingtoneUriFromTitle(context, getCalendarRingtone(context));
            if (!TextUtils.isEmpty(uri)) {
                sendChannelSoundToSystemManager(
                        "calendar_notification_later_channel_id",
                        Uri.parse(uri), context);
            } else {
                uri = getRingtoneUriByDisplayName(context);
                if (!TextUtils.isEmpty(uri)) {
                    sendChannelSoundToSystemManager(
                            "calendar_notification_later_channel_id",
                            Uri.parse(uri), context);
                }
            }
        }
    }

    private static String getNotificationChannelDefaultName(Context context) {
        return context.getString(R.string.notification_channel_default_name);
    }

    private static String getClockChannelDefaultName(Context context) {
        return context.getString(R.string.notification_channel_clock_name);
    }

    private static String getNotificationChannelDefaultTempName(Context context) {
        return context.getString(R.string.notification_miscellaneous);
    }

    /**
     * Sends only a sound type, with no URI, for the clock channel; provider errors are logged and
     * ignored.
     */
    private static void updateClockChannelSoundType(Context context) {
        if (context == null || context.getContentResolver() == null) {
            CalendarLog.logError(TAG, "==== updateChannelSoundType context null");
            return;
        }
        if (context.getContentResolver() == null) {
            CalendarLog.logError(TAG, "==== updateChannelSoundType uri null");
            return;
        }

        CalendarLog.logInfo(TAG, "updateClockChannelSoundType");

        Bundle bundle = new Bundle();

        bundle.putInt("soundType", 1);
        bundle.putString("package_name", "com.hihonor.calendar");
        bundle.putString("channelId", "calendar_notification_clock_channel_id");
        bundle.putInt("type", 5);
        // Uses the same provider method and type value as sendChannelSoundToSystemManager.
        try {
            context.getContentResolver().call(Uri.parse(
                            "content://com.hihonor.systemmanager.NotificationDBProvider"),
                            "updateChannel", null, bundle);
        } catch (IllegalArgumentException ex) {
            CalendarLog.logWarn(TAG, "updateClockChannelSoundType security exception");
        } catch (SecurityException ex) {
            CalendarLog.logWarn(TAG, "updateClockChannelSoundType security exception");
        }
    }

    /**
     * set ClockChannelSound to the system default alarm ring
     *
     * @param context context
     */
    public static void setClockChannelSound(Context context) {
        // Runs only when the clock channel exists, audio permission is granted and the media
        // privacy agreement is accepted. Without a user-set preference it either assigns the theme
        // alarm ring or updates only the sound type.
        String soundStr = null;
        CalendarLog.logInfo(TAG, "setClockChannelSound start...");
        NotificationChannel channel;
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        channel = manager.getNotificationChannel("calendar_notification_clock_channel_id");
        boolean hasAudioPermission = CalendarHelper2.hasPermission(context, "android.permission.READ_MEDIA_AUDIO");
        boolean isDeal = PrivacyUtil.isMediaAgreed(context);
        if (channel == null || !hasAudioPermission || !isDeal) {
            CalendarLog.logError(TAG, " null channel in setClockChannelSound");
            return;
        }
        Uri uri = channel.getSound();
        // A channel with no sound gets the theme alarm ring, unless the user has set one.
        if (uri == null) {
            SharedPreferences prefs = CalendarUtils.getAppContext().getSharedPreferences(
                    "com.android.calendar_preferences",
                    Context.MODE_PRIVATE);
            if (prefs == null
                    || !prefs.getBoolean("is_user_setting", false)) {
                // The flag is set before the lookup, so it stays true even when no alarm ring is
                // found.
                clockChannelSoundSet = true;
                Context alarmContext = RingtoneHelper.getProfileContext(context.getApplicationContext());
                ContentResolver contentResolver = alarmContext.getContentResolver();

                // Read through the profile context so the path comes from that profile's settings.
                soundStr = Settings.System.getString(contentResolver,
                        "theme_alarm_alert_path");

                if (soundStr != null) {
                    Cursor cursorTemp = null;
                    Uri uriTemp = null;
                    try {
                        String[] cols = new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.TITLE
                        };
                        // The exact _data match turns the file path into a MediaStore row in the
                        // internal store.
                        cursorTemp = RingtoneHelper.getProfileContext(CalendarUtils.getAppContext())
                                .getContentResolver().query(
                                MediaStore.Audio.Media.INTERNAL_CONTENT_URI, cols,
                                "_data = ? ",
                                new String[] { soundStr }, null);
                        if (null != cursorTemp && cursorTemp.moveToFirst()) {
                            // The row's _id becomes the URI, for example id 15 gives the internal
                            // audio base plus "/15".
                            uriTemp = ContentUris.withAppendedId(
                                    MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                                    cursorTemp.getInt(cursorTemp.getColumnIndex(
                                            MediaStore.Audio.Media._ID)));
                        }
                    } catch (IllegalArgumentException e) {
                        CalendarLog.logError(TAG, "queryDefaultRingName IllegalArgumentException occured.");
                    } catch (SQLiteException ex) {
                        CalendarLog.logErrorDetail(TAG, "queryDefaultRingName SQLiteException");
                    } catch (SQLException e) {
                        CalendarLog.logErrorDetail(TAG, "queryDefaultRingName SQLException");
                    } catch (IllegalStateException e) {
                        CalendarLog.logErrorDetail(TAG, "queryDefaultRingName IllegalStateException");
                    } catch (OperationCanceledException et) {
                        CalendarLog.logErrorDetail(TAG, "queryDefaultRingName OperationCanceledException");
                    } finally {
                        if (cursorTemp != null) {
                            cursorTemp.close();
                        }
                    }
                    // soundStr now holds a content URI or null; the raw file path is never sent to
                    // the provider.
                    soundStr = uriTemp != null ? uriTemp.toString() : null;
                }
                CalendarLog.logInfo(TAG, "clockRingPath = " + soundStr);
                if (TextUtils.isEmpty(soundStr)) {
                    CalendarLog.logWarn(TAG, "cannot found alarm ring");
                } else {
                    sendChannelSoundToSystemManager(
                            "calendar_notification_clock_channel_id",
                            Uri.parse(soundStr), context);
                    // The sound type update follows the sound update and is sent only when a URI
                    // was found.
                    updateClockChannelSoundType(context);
                }
            }
        } else {
            // A channel that already has a sound only gets its type updated, and only when the
            // user has not set a sound.
            SharedPreferences prefs = CalendarUtils.getAppContext().getSharedPreferences(
                    "com.android.calendar_preferences",
                    Context.MODE_PRIVATE);
            if (prefs == null
                    || !prefs.getBoolean("is_user_setting", false)
            ) {
                CalendarLog.logInfo(TAG, "setClockChannelSound has sound = " + uri);
                updateClockChannelSoundType(context);
            }
        }
        CalendarLog.logInfo(TAG, "setClockChannelSound end....");
    }
}
