/*
 * Loads internal audio rings in the background for a picker and marks the default one.
 * loadInBackground resolves and caches the default sound path for ringType, taking it from a theme
 * setting with a system-property fallback, and maps it to a media URI through queryUriByPath. It
 * then fills typeFilters, which queryRingtones reads to build its selection, so the filters must
 * be set before the query. Without media consent or READ_MEDIA_AUDIO, it instead starts a consent
 * dialog, a permission request or a permission dialog and returns an empty list.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.OperationCanceledException;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.PermissionCheckUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public final class RingListLoader extends ResultLoader {
    public static final int TYPE_NONE;
    /**
     * Column order matters: loadInBackground reads index 0 as _id and looks up volume_name by
     * name.
     */
    private static final String[] PROJECTION;
    /**
     * Cached default sound path. It is resolved only while null, so a null result from an unknown
     * ringType is retried on the next load.
     */
    private String defaultPath;
    /**
     * Media URI of defaultPath, looked up again on every load and compared with each row's URI.
     */
    private Uri defaultUri;
    /**
     * Passed to RingtoneManager.setType and tested bit by bit to choose typeFilters. The values 1,
     * 4, LocalRingFragment.TYPE_RINGTONE2 and 2 each pick their own default-path source.
     */
    private int ringType = 4;
    /**
     * Compared with "timer"; that tag suppresses the default marking.
     */
    private String usageTag = "hihonor_calendar_clock";
    private Activity activity;
    private int initialPosition;

    static {
        TYPE_NONE = 0;
        PROJECTION = new String[]{"_id", "title", "title_key", "volume_name", "_display_name"};
        new StringBuilder("\"").append(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI).append("\"");
    }

    /**
     * Media column names such as is_ringtone and is_alarm, OR-ed together by queryRingtones.
     * loadInBackground rebuilds the list whenever ringType is not -1.
     */
    private final ArrayList typeFilters = new ArrayList(10);

    public RingListLoader(Activity activity) {
        super(activity, null);
        this.activity = activity;
        if (activity.getIntent() != null) {
            this.initialPosition = -1;
        }
        // Sets the volume stream at construction; loadInBackground may later replace it with the
        // stream the RingtoneManager infers.
        if (!RingtoneHelper.isRingtonePreviewEnabled()) {
            activity.setVolumeControlStream(3);
        } else {
            activity.setVolumeControlStream(4);
        }
    }

    /**
     * Creates the dialog from the builder and shows it through DialogUtils on the loader's
     * activity. A null loader throws NullPointerException at getClass before anything is created.
     */
    public static void showStyledDialog(RingListLoader ringListLoader, AlertDialog.Builder builder) {
        ringListLoader.getClass();
        AlertDialog create = builder.create();
        DialogUtils.safeDialogShow(ringListLoader.activity, create, true, false);
    }

    /**
     * Static accessor that lets MediaAgreeDeclineListener reach the private activity.
     */
    static Activity getActivity(RingListLoader ringListLoader) {
        return ringListLoader.activity;
    }


    public final MergeCursor queryRingtones() {
        ArrayList arrayList = new ArrayList(10);
        Cursor cursor = null;
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String[] strArr = PROJECTION;
        ArrayList list = this.typeFilters;
        String str = null;
        if (list != null) {
            // Selection of the form "(is_ringtone=1 or is_alarm=1)"
            StringBuilder sb = new StringBuilder(16);
            sb.append("(");
            // Walks the filters backwards, so ["is_ringtone", "is_alarm"] gives "(is_alarm=1 or
            // is_ringtone=1)".
            for (int size = list.size() - 1; size >= 0; size--) {
                sb.append((String) list.get(size));
                sb.append("=1 or ");
            }
            if (list.size() > 0) {
                // Drops the trailing " or ". For ["is_alarm"], the text "(is_alarm=1 or " becomes
                // "(is_alarm=1" before the closing parenthesis.
                sb.setLength(sb.length() - 4);
            }
            sb.append(")");
            str = sb.toString();
        }
        // Queries internal audio only, sorted by title_key. Any caught error is logged and leaves
        // cursor null.
        try {
            cursor = this.activity.getContentResolver().query(uri, strArr, str, null,
                    "title_key");
        } catch (IllegalArgumentException e) {
            CalendarLog.error("RingListLoader", "query, occur IllegalArgument error");
        } catch (SQLiteException e2) {
            CalendarLog.error("RingListLoader", "query SQLiteException" + e2.getMessage());
        } catch (SQLException e3) {
            CalendarLog.error("RingListLoader", "query SQLException");
        } catch (IllegalStateException e4) {
            CalendarLog.error("RingListLoader", "query IllegalStateException");
        } catch (OperationCanceledException e5) {
            CalendarLog.error("RingListLoader", "query OperationCanceledException");
        }
        // The cursor is wrapped even when a caught error left it null, so callers always receive a
        // MergeCursor, never null.
        arrayList.add(cursor);
        return new MergeCursor((Cursor[]) arrayList.toArray(new Cursor[arrayList.size()]));
    }

    /**
     * Returns the content URI of the internal audio row whose _data equals str, built from the
     * first match's _id. It returns null when str is null, when nothing matches, or when a listed
     * exception is caught.
     */
    public final Uri queryUriByPath(String str) {
        if (str == null) {
            return null;
        }
        String[] strArr = {"_id", "title"};
        Cursor cursor = null;
        Uri uri = null;
        try {
            try {
                ContentResolver contentResolver =
                        RingtoneHelper.getProfileContext(this.activity).getContentResolver();
                Uri uri2 = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
                cursor = contentResolver.query(uri2, strArr, "_data = ? ", new String[]{str}, null);

                if (cursor != null && cursor.moveToFirst()) {
                    uri = ContentUris.withAppendedId(uri2,
                            cursor.getInt(cursor.getColumnIndex("_id")));
                }
                // A null cursor returns at once. Otherwise control reaches the close below, both
                // on success and after a caught exception.
                if (cursor == null) {
                    return uri;
                }
            } catch (IllegalArgumentException e) {
                CalendarLog.warn("RingListLoader", "queryDefaultRingName IllegalArgumentException occured.");
                if (cursor == null) {
                    return uri;
                }
            } catch (SQLiteException e2) {
                CalendarLog.error("RingListLoader", "queryDefaultRingName SQLiteException");
                if (cursor == null) {
                    return uri;
                }
            } catch (SQLException e3) {
                CalendarLog.error("RingListLoader", "queryDefaultRingName SQLException");
                if (cursor == null) {
                    return uri;
                }
            } catch (IllegalStateException e4) {
                CalendarLog.error("RingListLoader", "queryDefaultRingName IllegalStateException");
                if (cursor == null) {
                    return uri;
                }
            } catch (OperationCanceledException unused) {
                CalendarLog.error("RingListLoader", "queryDefaultRingName OperationCanceledException");
                if (cursor == null) {
                    return uri;
                }
            }
            cursor.close();
            return uri;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    @Override
    public final Object loadInBackground() {
        String cachedPath = this.defaultPath;
        int ringType = this.ringType;
        Activity activity = this.activity;
        // The path is resolved only once per loader; later loads reuse it and only redo the URI
        // lookup.
        if (cachedPath == null) {
            String resolvedPath;
            if (ringType == 1) {
                String themeRingtonePath = Settings.System.getString(
                        RingtoneHelper.getProfileContext(activity).getContentResolver(),
                        "theme_ringtone_path");
                if (themeRingtonePath == null) {
                    themeRingtonePath = null;
                }
                String ringtonePath = themeRingtonePath != null ? themeRingtonePath : null;
                // queryUriByPath(null) is null, so a missing setting and a path with no media row
                // both fall back to the path RingtoneHelper derives from the ro.config.ringtone
                // property.
                if (queryUriByPath(ringtonePath) == null) {
                    ringtonePath = RingtoneHelper.findSystemRingtonePath(
                            SystemPropertiesEx.get("ro.config.ringtone", null));
                }
                resolvedPath = ringtonePath;
            } else if (ringType == 4) {
                String themeAlarmPath = Settings.System.getString(
                        RingtoneHelper.getProfileContext(activity).getContentResolver(),
                        "theme_alarm_alert_path");
                if (themeAlarmPath == null) {
                    themeAlarmPath = null;
                }
                String alarmPath = themeAlarmPath != null ? themeAlarmPath : null;
                // Same fallback for alarms, using ro.config.alarm_alert. With ringType at its
                // initial 4, this is the branch taken.
                if (queryUriByPath(alarmPath) == null) {
                    alarmPath = RingtoneHelper.findSystemRingtonePath(
                            SystemPropertiesEx.get("ro.config.alarm_alert", null));
                }
                resolvedPath = alarmPath;
            } else {
                resolvedPath = "";
                // resolvedPath starts empty, so the first isEmpty check in each branch below
                // passes. For TYPE_RINGTONE2 the ro.config.ringtone2 property is used directly.
                if (ringType == LocalRingFragment.TYPE_RINGTONE2) {
                    if (TextUtils.isEmpty(resolvedPath)) {
                        resolvedPath = RingtoneHelper.findSystemRingtonePath(
                                SystemPropertiesEx.get("ro.config.ringtone2", null));
                    }
                } else if (ringType == 2) {
                    if (TextUtils.isEmpty(resolvedPath)) {
                        String stringForUser = Settings.System.getString(
                                RingtoneHelper.getProfileContext(activity).getContentResolver(),
                                "theme_notification_sound_path");
                        resolvedPath = stringForUser != null ? stringForUser : null;
                        // A notification path that is empty or has no media row is reset to empty,
                        // so the property fallback below takes over.
                        if (TextUtils.isEmpty(resolvedPath) || queryUriByPath(resolvedPath) == null) {
                            resolvedPath = "";
                        }
                    }
                    if (TextUtils.isEmpty(resolvedPath)) {
                        resolvedPath = RingtoneHelper.findSystemRingtonePath(
                                SystemPropertiesEx.get("ro.config.notification_sound", null));
                    }
                } else {
                    CalendarLog.info("RingListLoader",
                            "loadDefaultPath method param mRingType error.");
                    // An unknown type leaves the path null. queryUriByPath turns that into a null
                    // default URI, so no row is marked.
                    resolvedPath = null;
                }
            }
            this.defaultPath = resolvedPath;
        }
        this.defaultUri = queryUriByPath(this.defaultPath);
        ArrayList arrayList = new ArrayList(10);

        RingtoneManager ringtoneManager = new RingtoneManager(
                RingtoneHelper.getProfileContext(activity.getApplicationContext()));
        // With ringType -1, neither the manager type nor typeFilters is touched, so the previous
        // filters stay in use.
        if (ringType != -1) {
            ringtoneManager.setType(ringType);
            ArrayList list = this.typeFilters;
            list.clear();
            // For the initial ringType 4, the second test adds is_alarm. The first test adds
            // is_ringtone only if TYPE_RINGTONE2 shares a bit with ringType.
            if ((ringType & LocalRingFragment.TYPE_RINGTONE2) != 0) {
                list.add("is_ringtone");
            }
            if ((ringType & 4) != 0) {
                list.add("is_alarm");
            }
        }

        // With preview enabled, the volume stream follows the type set above instead of a fixed
        // stream.
        if (!RingtoneHelper.isRingtonePreviewEnabled()) {
            activity.setVolumeControlStream(3);
        } else {
            activity.setVolumeControlStream(ringtoneManager.inferStreamType());
        }
        ringtoneManager.setIncludeDrm(false);
        MergeCursor mergeCursor = null;
        // Both media consent and the audio permission are required before any query runs.
        if (PrivacyUtil.isMediaAgreed(activity)
                && CalendarHelper2.hasPermission(activity, "android.permission.READ_MEDIA_AUDIO")) {
            try {
                try {
                    mergeCursor = queryRingtones();
                    // queryRingtones never returns null, so only a closed cursor is checked. The
                    // early return yields an empty list, and the finally block still closes the
                    // cursor.
                    if (mergeCursor.isClosed()) {
                        CalendarLog.warn("RingListLoader", "load ringtone cursor is null or closed!");
                        return arrayList;
                    }
                    CalendarLog.info("RingListLoader", "load ringtone cursor size:" + mergeCursor.getCount());
                    while (mergeCursor.moveToNext()) {
                        RingInfo ringInfo = new RingInfo(getContext(), mergeCursor);
                        // The URI is built from the row's own volume_name and column 0, which is
                        // _id by PROJECTION's order. For the internal volume this has the same
                        // form queryUriByPath builds, which lets the equality test below match.
                        ringInfo.uri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUri(
                                mergeCursor.getString(mergeCursor.getColumnIndex("volume_name"))),
                                mergeCursor.getLong(0));

                        String usageTag = this.usageTag;
                        boolean equals = "timer".equals(usageTag);
                        Uri uri = this.defaultUri;
                        // A row is marked only when it equals the default URI, the tag is not
                        // timer and no work profile is active. For example, "Beep" becomes "Beep
                        // (" plus default_subhead plus ")" and moves to index 0, while other rows
                        // keep query order.
                        if (uri == null || !uri.equals(ringInfo.uri) || equals || RingtoneHelper.isWorkProfile()) {
                            arrayList.add(ringInfo);
                        } else {
                            // The default ringtone is marked and moved to the top of the list
                            ringInfo.title = new StringBuilder(128).append(ringInfo.title).append(" (").append(getContext().getResources().getString(R.string.default_subhead)).append(")").toString();
                            arrayList.add(0, ringInfo);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    CalendarLog.warn("RingListLoader", "loadRingDatas IllegalArgumentException error occured.");
                }
            } finally {
                if (mergeCursor != null) {
                    mergeCursor.close();
                }
            }
            RingtoneHelper.removeCacheRingtones(CalendarUtils.getAppContext(), arrayList);
            return arrayList;
        } else {
            CalendarLog.error("RingListLoader", "calendar doesn't have read mediaAudio permisson");
            // The flag stays false until the permission request below has been made once.
            boolean booleanPreference = CalendarHelper2.getBooleanPreference(activity,
                    "isShowMediaPermisionDefinedDialog", false);
            // Prompts again when the system advises a rationale or the request has not yet been
            // made. Otherwise it shows the PermissionUtils media permission dialog instead.
            if (PermissionCheckUtils.shouldShowRationale(activity,
                    "android.permission.READ_MEDIA_AUDIO") || !booleanPreference) {
                SharedPreferences preferences = activity.getSharedPreferences(
                        "com.android.calendar_preferences", 0);
                // Without consent, a consent dialog is prepared first. Agreeing goes to
                // MediaPermissionClickListener and cancelling to MediaAgreeDeclineListener, and
                // both share one editor.
                if (!PrivacyUtil.isMediaAgreed(activity)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.permission_dialog_declaration);
                    View inflate = LayoutInflater.from(activity).inflate(R.layout.access_contact_dialog, null, false);
                    ((HwTextView) inflate.findViewById(R.id.content_textview)).setText(R.string.permission_dialog_media);
                    builder.setView(inflate);
                    builder.setPositiveButton(R.string.agree, new MediaPermissionClickListener(this, editor));
                    builder.setNegativeButton(android.R.string.cancel, new MediaAgreeDeclineListener(this, editor));
                    // The dialog is posted to the main thread because this method runs off the UI
                    // thread.
                    BackgroundTaskUtils.postMain(new com.google.android.exoplayer2.video.PostedActionRunnable(2, this, builder));
                } else {
                    // With consent already given, the permission is requested with request code
                    // 24, and the flag records that the request was made.
                    PermissionCheckUtils.requestPermissionsIfNeeded(activity, new String[]{"android.permission.READ_MEDIA_AUDIO"}, 24);
                    CalendarHelper2.putBooleanPreference(activity, "isShowMediaPermisionDefinedDialog", true);
                }
            } else {
                CalendarLog.debug("RingListLoader", "need to get audio permisson");
                PermissionUtils.showMediaPermissionDialog(activity.getFragmentManager(), null);
            }
            // Every branch without consent or permission returns an empty list, so the picker
            // stays empty until a later load.
            return new ArrayList();
        }
    }
}
