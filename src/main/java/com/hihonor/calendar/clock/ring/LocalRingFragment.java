/*
 * Lists local ringtones, previews the pick with a MediaPlayer and returns it, with a vibration
 * pattern key, to the calling activity and a content provider. onCreate copies intent extras into
 * fields and sets appCategory and appSubCategory to the system-manager and clock values; each
 * onResume restarts the loader, whose list reaches onLocalRingtonesLoaded to fill the adapters. A
 * tap sets ringtoneUri, onUriAdded syncs the check marks and the inherited changeRing runs;
 * playRing chooses the uri to sound and playRingtone prepares the player. onPlayerPrepared starts
 * playback and applySystemManagerRingtone reports the choice.
 */
package com.hihonor.calendar.clock.ring;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.OperationCanceledException;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickDispatcher;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.clock.ring.local.MusicManagerActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.PermissionHelper;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class LocalRingFragment extends RingtoneFragment {
    /**
     * Request code for the audio-read permission; MediaPermissionAgreeListener uses the same
     * value, so onRequestPermissionsResult recognises either request and opens the music picker
     * when the first result is granted.
     */
    static final int PERMISSIONS_REQUEST_READ_MEDIA = 24;

    /**
     * Preference key set to true once a permission request has been made; musicClickListener reads
     * it, default false, to choose between the media permission dialog and the in-app declaration
     * flow.
     */
    static final String MUSIC_PERMISION_DEFINED_DIALOG = "isShowMediaPermisionDefinedDialog";

    /**
     * Request code for MusicManagerActivity; onActivityResult takes the returned data uri as the
     * new selection only for this code together with RESULT_OK.
     */
    private static final int MUSIC_MANAGER_FRAGMENT = 1;

    /**
     * Request code whose result codes 1001 to 1010 are mapped to vibration pattern keys in
     * onActivityResult.
     */
    private static final int VIBRATION_FRAGMENT_TYPE = 122;

    /**
     * Loader id restarted in every onResume and destroyed in onDestroy.
     */
    private static final int LOAD_BASE_RINGLIST_ID = 102;

    /**
     * Values of the "type" extra sent to MusicManagerActivity; the music value goes with a title,
     * the video value with a null title.
     */
    private static final int MUSIC_MANAGER_TYPE_MUSIC = 1;

    private static final int MUSIC_MANAGER_TYPE_VIDEO = 0;

    /**
     * Message code sent to vibratorHandler to refresh the vibration label.
     */
    private static final int MSG_UPDATE_LABEL = 1;

    private static final String TAG = "LocalRingFragment";

    /**
     * Provider on which saveRingtoneAndVibrate invokes SYSTEM_MANAGER_METHOD_SET with a Bundle
     * built from the keys below.
     */
    private static final String SYSTEMMANAGER_NOTIFICATIONDBPROVIDER_URI =
            "content://com.hihonor.systemmanager.NotificationDBProvider";

    /**
     * These keys name both the Bundle entries of the provider call and the extras of the result
     * Intent, so both receivers see the same names.
     */
    private static final String SYSTEM_MANAGER_FIELD_VIBRATOR_ENABLE = "vibrator_enable";

    private static final String SYSTEM_MANAGER_FIELD_RINGTONE = "ringtone_type";

    private static final String SYSTEM_MANAGER_FIELD_VIBRATOR = "vibrator_type";

    private static final String SYSTEM_MANAGER_FIELD_PACKAGE_NAME = "packageName";

    private static final String SYSTEM_MANAGER_FIELD_CHANNEL_ID = "channelId";

    private static final String SYSTEM_MANAGER_METHOD_SET = "setRingtoneAndVibrate";

    /**
     * Read in initSystemManagerData with a default of true when the extra is absent.
     */
    private static final String VIBRATOR_ENABLE = "vibrator_enable";

    /**
     * appCategory value that turns on the result Intent and provider call, the recommended list
     * and the extra extras sent to MusicManagerActivity.
     */
    private static final String APP_CATEGORY_SYSTEMMANAGER = "systemmanager";

    /**
     * Resolved once when the class loads; stays 8 unless the reflected field yields an Integer.
     */
    public static final int TYPE_RINGTONE2;

    /**
     * Static, so playRing calls are serialized across all instances of the fragment, not just
     * within one.
     */
    private static final Object lock;

    static {
        // Read RingtoneManagerEx.TYPE_RINGTONE2 by reflection, falling back to 8
        int type = 8;
        // A ClassNotFoundException skips every lookup below and keeps 8; a missing field or a
        // failed read only logs and also keeps 8.
        try {
            Class<?> managerClass = Class.forName("com.hihonor.android.media.RingtoneManagerEx");
            Class<?>[] interfaces = Class.forName("com.hihonor.android.media.RingtoneManagerEx").getInterfaces();
            Object value = null;
            Field field = null;
            try {
                field = managerClass.getDeclaredField("TYPE_RINGTONE2");
                // setAccessible lets the read succeed even when the field is not public.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
            } catch (NoSuchFieldException e) {
                CalendarLog.logError("RingtoneHelper", "ReflectUtil accessObjectField NoSuchFieldException");
            }
            if (field != null) {
                try {
                    value = field.get(interfaces);
                } catch (IllegalArgumentException e) {
                    CalendarLog.logError("RingtoneHelper",
                            "ReflectUtil getObjectValue catch IllegalArgumentException");
                } catch (IllegalAccessException e) {
                    CalendarLog.logError("RingtoneHelper",
                            "ReflectUtil getObjectValue catch IllegalAccessException");
                }
            }
            // value stays null when the field is missing or the read throws, so the instanceof
            // test keeps the default in those cases.
            if (value instanceof Integer) {
                type = (Integer) value;
            }
        } catch (ClassNotFoundException e) {
            CalendarLog.logError("RingtoneHelper", "com.hihonor.android.media.RingtoneManagerExnot found");
        }
        CalendarLog.logDebug("RingtoneHelper", "getRingtone2Type " + type);
        TYPE_RINGTONE2 = type;
        lock = new Object();
    }

    /**
     * Forwarded unchanged in the loader bundle built by onCreateLoader.
     */
    private String defaultString;

    /**
     * Set to TYPE_ALARM in onCreate and again in initSystemManagerData for the system-manager
     * category; onCreateView shows the video row only when it equals TYPE_RINGTONE.
     */
    private int ringtoneType;

    private boolean includeDrm;

    private HwTextView deleteTextView;

    private String appSubCategory;

    /**
     * Substrings matched against ring titles to split the clock list into recommended and other
     * rings.
     */
    private List<String> recommendKeywords;

    private String appCategory;

    /**
     * Forwarded to MusicManagerActivity as "ring_target_uri".
     */
    private Uri ringTargetUri;

    /**
     * Guards stopRing only; playRing takes the static lock first and then reaches this one through
     * stopRing.
     */
    private final Object playerLock = new Object();

    private LinearLayout vibrationLayout;

    private View vibrationLine;

    private HwTextView vibratorText;

    /**
     * Vibration pattern key such as "null_vibrator" or "standard_vibrator_ticking"; it drives the
     * label, the result extras and the stored vibration setting.
     */
    private String vibratorType;

    /**
     * First choice in getRingKey, ahead of appSubCategory and appCategory.
     */
    private String ringSetType;

    private String channelId;

    private String packageName;

    /**
     * Uri from the intent's "ringtone_type" extra; resolveDefaultVibrator checks whether it is a
     * system ringtone.
     */
    private Uri systemRingtoneUri;

    /**
     * Created on the first playRingtone and reset on later calls; onDestroy releases it and sets
     * it to null.
     */
    private MediaPlayer mediaPlayer;

    private CheckedTextView followSystemManagerCheck;

    private View thirdRingtoneSplitter;

    private View thirdRingtoneLayout;

    private CheckedTextView thirdRingtoneCheck;

    /**
     * Selected uri that is absent from the loaded list; onLocalRingtonesLoaded shows it in its own
     * row.
     */
    private Uri thirdRingtoneUri;

    /**
     * Actual default alarm uri; applySystemManagerRingtone reports
     * RingtoneHelper.defaultNotificationUri instead when the pick equals it.
     */
    private Uri defaultRingtoneUri;

    /**
     * Recomputed from vibratorType on each report: false only for "null_vibrator".
     */
    private boolean vibratorEnabled;

    /**
     * When true the provider receives "default" as the vibration type instead of vibratorType.
     */
    private boolean useDefaultVibrator = true;

    private VibratorHelper.SetVibTitleHandler vibratorHandler;

    public LocalRingAdapter localAdapter;

    public LocalRingAdapter recommendAdapter;

    /**
     * Set true before each play attempt and then to the result of RingtoneHelper.startPlayback;
     * onPlayerPrepared reports the ring only when it is true.
     */
    private boolean ringExists;

    /**
     * Uri last handed to the player; error messages carry it and onPlayerPrepared reports it.
     */
    private Uri playingUri;

    private ListView localListView;

    private ViewGroup localMusicContainer;

    private ViewGroup localVideoContainer;

    private ViewGroup onlineMusicContainer;

    private HwTextView systemRingtoneHeader;

    private ViewGroup recommendContainer;

    private ListView recommendListView;

    private CheckedTextView nullRingtoneCheck;

    private CheckedTextView followSystemCheck;

    private View localVideoLine;

    private View recommendLine;

    /**
     * The follow flags are cleared by picks in the lists and the silent row; playRing checks each
     * only together with its "has" flag, which records whether the launching intent carried that
     * extra at all.
     */
    private boolean followNotification = false;

    private boolean hasNotificationExtra = false;

    private boolean followRingtone = false;

    private boolean hasRingtoneExtra = false;

    /**
     * Set once a ringtone is picked, so leaving returns the pick.
     */
    boolean isSelectionChanged = false;

    private View.OnClickListener musicClickListener;

    /**
     * Builds the click listener for the music and video rows; the rest of the setup happens in
     * onCreate and onCreateView.
     */
    public LocalRingFragment() {
        new HashSet<>(16);
        // Shared by the local music, local video and online music rows. With media consent and
        // either the audio-read permission or no activity it opens MusicManagerActivity; the
        // local_music row gets the music type and a title, any other row the video type and a null
        // title.
        musicClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View mMyOnClickListener) {
                if (mMyOnClickListener == null) {
                    return;
                }
                final Activity ac = LocalRingFragment.this.getActivity();
                boolean mediaStatus = PrivacyUtil.isMediaAgreed(LocalRingFragment.this.getActivity());
                if (mediaStatus && (CalendarHelper2.hasPermission(LocalRingFragment.this.getActivity(),
                        Manifest.permission.READ_MEDIA_AUDIO) || ac == null)) {
                    int type = MUSIC_MANAGER_TYPE_MUSIC;
                    String title = null;
                    if (mMyOnClickListener.getId() == R.id.local_music) {
                        title = LocalRingFragment.this.getString(R.string.choose_local_music);
                    } else {
                        type = MUSIC_MANAGER_TYPE_VIDEO;
                    }
                    startMusicManager(type, title);
                } else {
                    CalendarLog.logError(TAG, "calendar doesn't have read mediaAudio permisson");
                    // Without consent or permission: when a request was made before and
                    // shouldShowRationale returns false, the media permission dialog appears;
                    // otherwise missing consent brings up the in-app declaration dialog, and given
                    // consent leads to a permission request that also sets the
                    // MUSIC_PERMISION_DEFINED_DIALOG flag.
                    boolean isShowDialog = CalendarHelper2.getBooleanPreference(ac,
                            MUSIC_PERMISION_DEFINED_DIALOG, false);
                    boolean isPermanentlyDenied = PermissionHelper.shouldShowRationale(ac,
                            Manifest.permission.READ_MEDIA_AUDIO);
                    if (!isPermanentlyDenied && isShowDialog) {
                        CalendarLog.logInfoDetail(TAG, "need to get permisson");
                        PermissionUtils.showMediaPermissionDialog(ac.getFragmentManager(), null);
                    } else {
                        SharedPreferences data = CalendarHelper2.getPreferences(ac);
                        // Both dialog listeners share one editor from the calendar preferences;
                        // agree stores consent and requests the permission, cancel stores refusal.
                        if (!PrivacyUtil.isMediaAgreed(ac)) {
                            SharedPreferences.Editor editor = data.edit();
                            AlertDialog.Builder builder = new AlertDialog.Builder(ac);
                            builder.setTitle(R.string.permission_dialog_declaration);
                            LayoutInflater inflater = LayoutInflater.from(ac);
                            View dialogView = inflater.inflate(R.layout.access_contact_dialog, null,
                                    false);
                            HwTextView textView = (HwTextView) dialogView.findViewById(R.id.content_textview);
                            textView.setText(R.string.permission_dialog_media);
                            builder.setView(dialogView);
                            builder.setPositiveButton(R.string.agree,
                                    new MediaPermissionAgreeListener(editor, ac));
                            builder.setNegativeButton(android.R.string.cancel,
                                    new MediaPermissionDenyListener(editor, ac));
                            builder.show();
                        } else {
                            PermissionHelper.requestPermissionsIfNeeded(ac,
                                    new String[] { Manifest.permission.READ_MEDIA_AUDIO },
                                    PERMISSIONS_REQUEST_READ_MEDIA);
                            CalendarHelper2.putBooleanPreference(ac, MUSIC_PERMISION_DEFINED_DIALOG, true);
                        }
                    }
                }
            }
        };
    }

    /**
     * Sends the pick to the provider with ContentResolver.call, returning quietly without a
     * context or resolver. vibratorEnabled is recomputed from vibratorType first; for example
     * "null_vibrator" with useDefaultVibrator true sends vibrator_enable false and vibrator_type
     * "default". A SecurityException from the provider is logged.
     */
    private void saveRingtoneAndVibrate(Uri returnUri) {
        Context context = CalendarUtils.getAppContext().getApplicationContext();
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putParcelable(SYSTEM_MANAGER_FIELD_RINGTONE, returnUri);
        extras.putString(SYSTEM_MANAGER_FIELD_PACKAGE_NAME, packageName);
        extras.putString(SYSTEM_MANAGER_FIELD_CHANNEL_ID, channelId);
        if ("null_vibrator".equals(vibratorType)) {
            vibratorEnabled = false;
        } else {
            vibratorEnabled = true;
        }
        extras.putBoolean(SYSTEM_MANAGER_FIELD_VIBRATOR_ENABLE, vibratorEnabled);
        if (useDefaultVibrator) {
            extras.putString(SYSTEM_MANAGER_FIELD_VIBRATOR, "default");
        } else {
            extras.putString(SYSTEM_MANAGER_FIELD_VIBRATOR, vibratorType);
        }
        try {
            context.getContentResolver().call(Uri.parse(SYSTEMMANAGER_NOTIFICATIONDBPROVIDER_URI),
                    SYSTEM_MANAGER_METHOD_SET, null, extras);
        } catch (SecurityException securityException) {
            CalendarLog.logWarn(TAG, "callSystemManager security exception");
        }
    }

    /**
     * Reports a pick only for the system-manager category: the result Intent is set first, then
     * the provider is called. A pick equal to defaultRingtoneUri is reported as
     * RingtoneHelper.defaultNotificationUri; any other pick, null included, passes through
     * unchanged.
     */
    private void applySystemManagerRingtone(Uri ringtoneUri) {
        if (!TextUtils.isEmpty(appCategory)
                && APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)) {
            Uri returnUri = ringtoneUri;
            if (defaultRingtoneUri != null && defaultRingtoneUri.equals(ringtoneUri)) {
                returnUri = RingtoneHelper.defaultNotificationUri;
            }
            setResultForSystemManager(getActivity(), returnUri);
            saveRingtoneAndVibrate(returnUri);
        }
    }

    /**
     * Key that selects audio attributes and vibration rules, taken from the first non-empty of
     * ringSetType, appSubCategory and appCategory, or null if all three are empty. After onCreate
     * with no "key_set_ring_type" extra it yields the clock sub-category.
     */
    private String getRingKey() {
        if (!TextUtils.isEmpty(ringSetType)) {
            return ringSetType;
        } else if (!TextUtils.isEmpty(appSubCategory)) {
            return appSubCategory;
        } else if (!TextUtils.isEmpty(appCategory)) {
            return appCategory;
        }
        return null;
    }

    /**
     * Maps the caller to the settings key under which its vibration pattern is stored. The clock
     * sub-category is tested first, so with onCreate's values this returns "clock_vibrator";
     * unknown callers get null.
     */
    private String getVibratorCategory() {
        if ("hihonor_calendar_clock".equals(appSubCategory)) {
            return "clock_vibrator";
        }
        if (APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)) {
            return "notification_vibrator";
        }
        if ("settings".equals(appCategory)
                && "notification".equals(ringSetType)) {
            return "notification_vibrator_setting";
        }
        return null;
    }

    /**
     * Opens MusicManagerActivity with the current selection and caller details; its reply comes
     * back to onActivityResult under MUSIC_MANAGER_FRAGMENT. Channel, package and vibration flag
     * are added only for the system-manager category. A missing activity is logged and nothing
     * else happens.
     */
    private void startMusicManager(int type, String title) {
        Intent intent = new Intent(getActivity(), MusicManagerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
        intent.putExtra("app_category", appCategory);
        intent.putExtra("app_sub_category", appSubCategory);
        intent.putExtra("key_set_ring_type", ringSetType);
        intent.putExtra("ring_target_uri", ringTargetUri);
        if (APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)) {
            intent.putExtra(SYSTEM_MANAGER_FIELD_CHANNEL_ID, channelId);
            intent.putExtra(SYSTEM_MANAGER_FIELD_PACKAGE_NAME, packageName);
            intent.putExtra(SYSTEM_MANAGER_FIELD_VIBRATOR_ENABLE, vibratorEnabled);
        }
        try {
            startActivityForResult(intent, MUSIC_MANAGER_FRAGMENT);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logError(TAG, ":LocalRing mMyOnClickListener exception");
        }
    }

    /**
     * Picks the notification vibration key. A stored value other than "follow_system_ringtone" is
     * returned as is; otherwise the follow key is kept only for a system ringtone, else
     * "standard_vibrator_ticking". The default notification uri is first resolved to the actual
     * one. Example: stored "standard_vibrator_knock" returns it; an empty store with a non-system
     * ringtone returns "standard_vibrator_ticking".
     */
    private String resolveDefaultVibrator() {
        String vibratorSetting = VibratorHelper.getVibValueFromSetting(getActivity(),
                "notification_vibrator_setting");
        Uri uri = systemRingtoneUri;
        if (RingtoneHelper.defaultNotificationUri.equals(systemRingtoneUri)) {
            uri = RingtoneManager.getActualDefaultRingtoneUri(getActivity(),
                    RingtoneManager.TYPE_NOTIFICATION);
        }
        boolean hasRingtone = VibratorHelper.isSystemRingtone(getActivity(), uri,
                "notification_vibrator");
        boolean uriIsEmpty = TextUtils.isEmpty(vibratorSetting);
        if (!uriIsEmpty) {
            if ("follow_system_ringtone".equals(vibratorSetting)) {
                return hasRingtone ? "follow_system_ringtone"
                        : "standard_vibrator_ticking";
            }
            return vibratorSetting;
        }
        return hasRingtone ? "follow_system_ringtone"
                : "standard_vibrator_ticking";
    }

    /**
     * Shows the vibration row and its divider only when the device has a vibrator; needs the views
     * bound in onCreateView, the only place it is called from.
     */
    private void updateVibrationVisibility() {
        Context context = getActivity();
        boolean hasVibrator = false;

        if (context != null) {
            Vibrator vibrator = context.getSystemService(Vibrator.class);
            if (vibrator != null && vibrator.hasVibrator()) {
                hasVibrator = true;
            }
        }

        if (hasVibrator) {
            vibrationLayout.setVisibility(View.VISIBLE);
            vibrationLine.setVisibility(View.VISIBLE);
        } else {
            vibrationLayout.setVisibility(View.GONE);
            vibrationLine.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the "is_user_setting" flag in the calendar preferences once; later calls find it true
     * and write nothing.
     */
    private static void markUserOperated() {
        SharedPreferences preferences = CalendarUtils.getAppContext().
                getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE);
        boolean operated = preferences.getBoolean("is_user_setting", false);
        if (!operated) {
            CalendarLog.logInfo(TAG, "markAsOperated");
            SharedPreferences.Editor put = preferences.edit();
            put.putBoolean("is_user_setting", true);
            put.apply();
        }
    }

    /**
     * The validity flags and playingUri are set before the attempt so an error message can carry
     * the uri. An existing player is reset rather than rebuilt, the data source is read through
     * the context passed in, and prepare() runs synchronously on the calling thread. On
     * IOException or IllegalStateException, message 1 with playingUri goes to messageHandler, the
     * same message notifyPlayError sends.
     */
    private void playRingtone(Context context, Uri uri) {
        try {
            ringtoneValid = true;
            ringExists = true;
            playingUri = uri;
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            } else {
                mediaPlayer.reset();
            }
            mediaPlayer.setDataSource(context, uri);
            RingtoneHelper.applyAudioAttributes(getActivity(), getRingKey(), mediaPlayer);
            mediaPlayer.prepare();
            mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
            mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
            mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
        } catch (IOException | IllegalStateException e) {
            Uri mPlayingUri = playingUri;
            CalendarLog.logError(TAG, "setErrorMessage");
            Handler handler = messageHandler;
            Message message = handler.obtainMessage(1);
            message.obj = mPlayingUri;
            handler.sendMessage(message);
        }
    }

    /**
     * Used when there is no uri to play: vibrates alone, only when the ring key calls for
     * vibration, the sub-category is not "timer" and the stored pattern is not "null_vibrator".
     */
    private void applyDefaultVibrator() {
        if (VibratorHelper.isShouldVibrator(getActivity(), getRingKey())
                && !"timer".equals(appSubCategory)
                && !"null_vibrator".equals(
                VibratorHelper.getVibValueFromSetting(getActivity(), getVibratorCategory()))) {
            String category = getVibratorCategory();
            RingtoneHelper.playWithVibration(null,
                    VibratorHelper.getVibValueFromSetting(getActivity(), category), getRingKey(), false);
        }
    }

    /**
     * Chooses the vibration key after a third-party ring is shown. The clock sub-category first
     * takes VibratorHelper.getVibrateType(), but a notification ring type or the system-manager
     * category then overrides it, so with onCreate's values the result is
     * "standard_vibrator_ticking". The label refresh is posted to the handler and the key is
     * stored under getVibratorCategory().
     */
    private void updateVibratorSelection() {
        if ("hihonor_calendar_clock".equals(appSubCategory)) {
            vibratorType = VibratorHelper.getVibrateType();
        }
        if ("notification".equals(ringSetType)
                || APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)) {
            vibratorType = "standard_vibrator_ticking";
        }
        if (vibratorHandler == null) {
            vibratorHandler = new VibratorHelper.SetVibTitleHandler(LocalRingFragment.this);
        }
        vibratorHandler.sendEmptyMessage(MSG_UPDATE_LABEL);
        VibratorHelper.setVibratorValueToSetting(getActivity(), getVibratorCategory(), vibratorType);
    }

    /**
     * Reports a silent choice (null uri) through RingtoneHelper.setRingtone for callers that are
     * not clock ringtone callers; needs an attached activity.
     */
    private void notifySystemRingtone() {
        if (!RingtoneHelper.isClockRingtoneCaller(appCategory, appSubCategory) && getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("RINGTYPE", ringtoneType);
            bundle.putString("appCategory", appCategory);
            bundle.putString("StringappSubCategory", appSubCategory);
            bundle.putBoolean("isFollowSystem", false);
            bundle.putString("videoTitel", null);
            RingtoneHelper.setRingtone(getActivity(), null, bundle, null);
        }
    }

    /**
     * Syncs the silent and third-party checks with ringtoneUri; nothing happens before
     * onCreateView binds nullRingtoneCheck.
     */
    private void updateCheckStates() {
        if (nullRingtoneCheck != null) {
            nullRingtoneCheck.setChecked(ringtoneUri == null);
            if (thirdRingtoneUri != null) {
                thirdRingtoneCheck.setChecked(thirdRingtoneUri.equals(ringtoneUri));
            }
        }
    }

    /**
     * Unlike saveRingtoneAndVibrate this always sends the actual vibratorType, never "default".
     * The fragment's current activity receives the result if attached; otherwise the activity
     * passed in does, so callers must pass one when the fragment may be detached.
     */
    private void setResultForSystemManager(Activity activity, Uri uri) {
        Intent intent = new Intent();
        intent.putExtra(SYSTEM_MANAGER_FIELD_RINGTONE, uri);
        intent.putExtra(SYSTEM_MANAGER_FIELD_PACKAGE_NAME, packageName);
        intent.putExtra(SYSTEM_MANAGER_FIELD_CHANNEL_ID, channelId);
        if ("null_vibrator".equals(vibratorType)) {
            vibratorEnabled = false;
        } else {
            vibratorEnabled = true;
        }
        intent.putExtra(SYSTEM_MANAGER_FIELD_VIBRATOR, vibratorType);
        intent.putExtra(SYSTEM_MANAGER_FIELD_VIBRATOR_ENABLE, vibratorEnabled);
        CalendarLog.logInfoDetail(TAG, "setResultSystemManager intent is " + intent.toUri(0));
        Activity systemMangerActivity = getActivity();
        if (systemMangerActivity != null) {
            systemMangerActivity.setResult(Activity.RESULT_OK, intent);
        } else {
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Static entry for classes outside the fragment: posts message 1 with the uri being played to
     * messageHandler, as playRingtone's error path does.
     */
    public static void notifyPlayError(LocalRingFragment fragment) {
        Uri errorUri = fragment.playingUri;
        CalendarLog.logError(TAG, "setErrorMessage");
        Handler handler = fragment.messageHandler;
        Message message = handler.obtainMessage(1);
        message.obj = errorUri;
        handler.sendMessage(message);
    }

    /**
     * Selects silence. ringtoneUri is cleared and the follow flags reset before onUriAdded so the
     * refreshed checks show no ring; transient audio focus is requested on the ring stream when an
     * activity exists; afterwards the follow checks are cleared and a null pick is reported.
     */
    public static void onNullRingtoneClick(LocalRingFragment fragment, View view) {
        if (view == null) {
            return;
        }
        if (!fragment.nullRingtoneCheck.isChecked()) {
            fragment.nullRingtoneCheck.setChecked(true);
        }
        markUserOperated();
        fragment.ringtoneUri = null;
        fragment.followNotification = false;
        fragment.followRingtone = false;
        if (fragment.getActivity() != null
                && (!fragment.getActivity().isFinishing() || !fragment.getActivity().isDestroyed())) {
            fragment.getActivity().getSystemService(AudioManager.class).requestAudioFocus(
                    null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        fragment.onUriAdded();
        fragment.changeRing();
        if (fragment.followSystemCheck.isChecked()) {
            fragment.followSystemCheck.setChecked(false);
            fragment.followSystemManagerCheck.setChecked(false);
        }
        fragment.applySystemManagerRingtone(fragment.ringtoneUri);
    }

    /**
     * An "isClicked" extra of true means the user chose a pattern, so the default vibrator is no
     * longer used; a null Intent leaves useDefaultVibrator as it is.
     */
    private void initIsDefault(Intent data) {
        if (data != null) {
            boolean isClicked = data.getBooleanExtra("isClicked", false);
            androidx.appcompat.view.menu.a_2.j("onActivityResult: isClicked is ", TAG, isClicked);
            if (isClicked) {
                useDefaultVibrator = false;
            } else {
                useDefaultVibrator = true;
            }
        }
    }

    /**
     * Fills the system-manager fields from the intent; other categories change nothing. A missing
     * vibration key becomes "null_vibrator". "default" turns on useDefaultVibrator and is replaced
     * by resolveDefaultVibrator(), or by "null_vibrator" when vibration is disabled, then stored
     * under "notification_vibrator"; any other key turns it off. A BadParcelableException from
     * reading the ringtone extra is logged.
     */
    private void initSystemManagerData(Intent intent) {
        try {
            if (!TextUtils.isEmpty(appCategory)
                    && APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)) {
                channelId = intent.getStringExtra("channelId");
                packageName = intent.getStringExtra(SYSTEM_MANAGER_FIELD_PACKAGE_NAME);
                vibratorEnabled = intent.getBooleanExtra(VIBRATOR_ENABLE, true);
                systemRingtoneUri = (Uri) intent.getParcelableExtra(SYSTEM_MANAGER_FIELD_RINGTONE);
                defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(
                    getActivity(), RingtoneManager.TYPE_ALARM);
                if (vibratorType == null) {
                    vibratorType = "null_vibrator";
                }
                CalendarLog.logInfoDetail(TAG, "initSystemManagerData: intent is "
                        + intent.toUri(0));
                if ("default".equals(vibratorType)) {
                    useDefaultVibrator = true;
                    if (vibratorEnabled) {
                        vibratorType = resolveDefaultVibrator();
                    } else {
                        vibratorType = "null_vibrator";
                    }
                    VibratorHelper.setVibratorValueToSetting(
                            getActivity(),
                            "notification_vibrator",
                            vibratorType);
                } else {
                    useDefaultVibrator = false;
                }
                ringtoneType = RingtoneManager.TYPE_ALARM;
            }
        } catch (BadParcelableException e) {
            CalendarLog.logError(TAG, "LocalRingFragment initSystemManagerData"
                    + " BadParcelableException ");
        }
    }

    /**
     * Runs once the player is ready: starts playback and stores whether it began in ringExists.
     * isFollowSystem comes from followRingtone for contacts, followNotification for message and is
     * false otherwise, as with onCreate's category. The ring goes to RingtoneHelper.setRingtone
     * only for non-clock callers with playback running; applySystemManagerRingtone is called
     * either way.
     */
    public static void onPlayerPrepared(LocalRingFragment fragment) {
        fragment.ringExists = RingtoneHelper.startPlayback(fragment.getActivity(), fragment.getRingKey(),
                fragment.mediaPlayer);
        boolean isFollowSystem;
        if ("contacts".equals(fragment.appCategory)) {
            isFollowSystem = fragment.followRingtone;
        } else if ("message".equals(fragment.appCategory)) {
            isFollowSystem = fragment.followNotification;
        } else {
            CalendarLog.logInfoDetail(TAG, "isFollowSystem other");
            isFollowSystem = false;
        }
        if (!RingtoneHelper.isClockRingtoneCaller(fragment.appCategory, fragment.appSubCategory)
                && fragment.ringExists && fragment.getActivity() != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("RINGTYPE", fragment.ringtoneType);
            bundle.putString("appCategory", fragment.appCategory);
            bundle.putString("StringappSubCategory", fragment.appSubCategory);
            bundle.putBoolean("isFollowSystem", isFollowSystem);
            bundle.putString("videoTitel", null);
            RingtoneHelper.setRingtone(fragment.getActivity(), fragment.playingUri, bundle, null);
        }
        fragment.applySystemManagerRingtone(fragment.playingUri);
    }

    /**
     * Maps vibratorType to its label. A null key leaves the text untouched, an empty key shows the
     * follow-ringtone label, and an unknown non-empty key also leaves the previous text.
     */
    public final void updateVibratorLabel() {
        if (vibratorType == null) {
            return;
        }
        if (vibratorText != null) {
            if (!TextUtils.isEmpty(vibratorType)) {
                if ("follow_system_ringtone".equals(vibratorType)) {
                    vibratorText.setText(R.string.follow_ringtone);
                }
                if ("standard_vibrator".equals(vibratorType)) {
                    vibratorText.setText(R.string.standard_vibrator);
                }
                if ("standard_vibrator_dance".equals(vibratorType)) {
                    vibratorText.setText(R.string.vibrator_standary_dance);
                }
                if ("standard_vibrator_emergency".equals(vibratorType)) {
                    vibratorText.setText(R.string.vibrator_standary_emergency);
                }
                if ("standard_vibrator_flicker".equals(vibratorType)) {
                    vibratorText.setText(R.string.vibrator_standary_flicker);
                }
                if ("standard_vibrator_knock".equals(vibratorType)) {
                    vibratorText.setText(R.string.vibrator_standary_knock);
                }
                if ("standard_vibrator_steamwhistle".equals(vibratorType)) {
                    vibratorText.setText(R.string.vibrator_standary_steam_whistle);
                }
                if ("standard_vibrator_ticking".equals(vibratorType)) {
                    vibratorText.setText(R.string.vibrator_standary_ticking);
                }
                if ("standard_vibrator_woodpecker".equals(vibratorType)) {
                    vibratorText.setText(R.string.vibrator_standary_woodpecker);
                }
                if ("null_vibrator".equals(vibratorType)) {
                    vibratorText.setText(R.string.null_vibrator);
                }
            } else {
                vibratorText.setText(R.string.follow_ringtone);
            }
        }
    }

    @Override
    public final String getThreadName() {
        return "ring_loop";
    }

    /**
     * Called after each change of ringtoneUri. Marks the selection as changed so leaving returns
     * it, redraws both lists and clears the silent check for a non-null pick. The third-party
     * branch runs only when ringtoneUri is the same object as thirdRingtoneUri, and then updates
     * the vibration key if it follows the ringtone. The system-manager follow check stays set only
     * for the default notification uri.
     */
    @Override
    public final void onUriAdded() {
        isSelectionChanged = true;
        if (localAdapter != null) {
            localAdapter.notifyDataSetChanged();
        }
        if (recommendAdapter != null) {
            recommendAdapter.notifyDataSetChanged();
        }
        if (ringtoneUri != null) {
            nullRingtoneCheck.setChecked(false);
        }
        if (ringtoneUri == thirdRingtoneUri && thirdRingtoneCheck != null) {
            if (thirdRingtoneUri != null) {
                thirdRingtoneCheck.setChecked(thirdRingtoneUri.equals(ringtoneUri));
            }
            if ("follow_system_ringtone".equals((vibratorType))
                    && thirdRingtoneCheck.isChecked()) {
                updateVibratorSelection();
            }
        }
        if (!RingtoneHelper.defaultNotificationUri.equals(ringtoneUri)) {
            followSystemManagerCheck.setChecked(false);
        }
        if (ringtoneUri == null) {
            updateCheckStates();
        }
    }

    /**
     * Does nothing before onCreate builds the adapters or onCreateView binds localListView, and
     * keeps the old content for a null or empty list.
     */
    @Override
    public final void onLocalRingtonesLoaded(List<RingInfo> ringInfos) {
        if (localAdapter == null || localListView == null) {
            return;
        }
        if (ringInfos != null && ringInfos.size() > 0) {
            localAdapter.clear();
            List<RingInfo> recommendRings = new ArrayList<RingInfo>(10);
            List<RingInfo> localRings = new ArrayList<RingInfo>(10);
            // Only the system-manager and clock pairing splits the list; any other caller gets
            // every ring in localAdapter.
            if (!APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)
                    || !"hihonor_calendar_clock".equals(appSubCategory)) {
                localAdapter.addItems(ringInfos);
            } else {
                // Split rules: a ring without a uri goes to the recommended list, one without a
                // title to the local list, and a title containing any keyword to the recommended
                // list. With onCreate's keywords "Morning Light 2" is recommended and "Chimes"
                // stays local.
                int length = ringInfos.size();
                for (int i = 0; i < length; i++) {
                    RingInfo ringInfoClock = ringInfos.get(i);
                    if (ringInfoClock.uri == null) {
                        recommendRings.add(ringInfoClock);
                        continue;
                    }
                    String ringtoneName = ringInfoClock.title;
                    if (TextUtils.isEmpty(ringtoneName)) {
                        localRings.add(ringInfoClock);
                        continue;
                    }
                    // The fallback keywords are used only if recommendKeywords was never set, for
                    // example when onCreate failed before assigning it.
                    if (recommendKeywords == null) {
                        CalendarLog.logError(TAG, "ClockRecommondRing from clock is null ,use default recommond ring");
                        recommendKeywords = new ArrayList<String>(10);
                        recommendKeywords.add("Forest Melody");
                        recommendKeywords.add("Cuckoo");
                        recommendKeywords.add("Morning Light");
                        recommendKeywords.add("Ocean Whisper");
                    }
                    boolean isRecommendItem = false;

                    int count = recommendKeywords.size();
                    for (int j = 0; j < count; j++) {
                        String keyword = recommendKeywords.get(j);
                        if (ringtoneName.contains(keyword)) {
                            isRecommendItem = true;
                            recommendRings.add(ringInfoClock);
                            break;
                        }

                    }
                    if (!isRecommendItem) {
                        localRings.add(ringInfoClock);
                    }

                }
                localAdapter.addItems(localRings);
                if (recommendAdapter != null && recommendListView != null) {
                    // With no recommended rings the whole recommended section is hidden; otherwise
                    // its old items are replaced.
                    if (recommendRings.size() == 0) {
                        recommendContainer.setVisibility(View.GONE);
                        recommendListView.setVisibility(View.GONE);
                        recommendLine.setVisibility(View.GONE);
                    } else {
                        recommendAdapter.clear();
                        recommendAdapter.addItems(recommendRings);
                    }
                }
                updateCheckStates();
            }

            // A selected ringtone missing from the list is shown as a third-party ringtone
            boolean isRingtoneEquals = true;
            for (RingInfo ring : ringInfos) {
                if ((ringtoneUri != null) && ringtoneUri.equals(ring.uri)) {
                    isRingtoneEquals = false;
                    break;
                }
            }
            // Only the settings and system-manager callers show the third-party row. Its check is
            // hidden when the uri yields no title, which also happens without media consent or
            // permission; with a title it is checked and the vibration key is updated if it
            // follows the ringtone or is empty.
            if ((ringtoneUri != null) && isRingtoneEquals) {
                if ("settings".equals(appCategory) || APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)) {
                    thirdRingtoneUri = ringtoneUri;
                    thirdRingtoneSplitter.setVisibility(View.VISIBLE);
                    thirdRingtoneLayout.setVisibility(View.VISIBLE);
                    if (thirdRingtoneCheck != null) {
                        RingInfo ringInfo = getRingInfo(getContext(), ringtoneUri);
                        if (ringInfo == null || (ringInfo.title == null)) {
                            thirdRingtoneCheck.setVisibility(View.GONE);
                        } else {
                            thirdRingtoneCheck.setVisibility(View.VISIBLE);
                            thirdRingtoneCheck.setText(ringInfo.title);
                            thirdRingtoneCheck.setChecked(true);
                            if ("follow_system_ringtone".equals((vibratorType))
                                    || TextUtils.isEmpty(vibratorType)) {
                                updateVibratorSelection();
                            }
                        }
                    }
                    thirdRingtoneCheck.setChecked(true);
                }
            }
            // Scrolls to the selected ring, except that a match at index 1 scrolls to 0. With no
            // selection the first pass hits the null test and scrolls to 0. Example: a selection
            // at index 4 calls setSelection(4).
            for (int i = 0; i < ringInfos.size(); i++) {
                if ((ringtoneUri != null) && ringtoneUri.equals(ringInfos.get(i).uri)) {
                    localListView.setSelection((i == 1 ? 0 : i));
                    return;
                }
                if (ringtoneUri == null) {
                    localListView.setSelection(i);
                    return;
                }
            }
        }
    }

    /**
     * Reads title and mime type for a uri; cursor columns 0 and 1 follow the projection order. The
     * query runs only with media consent and the audio-read permission, otherwise the title stays
     * null. Caught query failures are logged, the cursor is closed in finally, and a RingInfo
     * holding the uri is returned whenever uri and context are non-null.
     */
    private RingInfo getRingInfo(Context context, Uri uri) {
        if (uri == null || context == null) {
            return null;
        }
        String[] projection = {"title", "mime_type"};
        boolean hasPermission = CalendarHelper2.hasPermission(context, Manifest.permission.READ_MEDIA_AUDIO);
        String title = null;
        String mimeType = null;
        Cursor cursor = null;
        try {
            if (PrivacyUtil.isMediaAgreed(context) && hasPermission) {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                title = cursor.getString(0);
                mimeType = cursor.getString(1);
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logError(TAG, "getRingInfo IllegalArgumentException");
        } catch (SQLiteException e) {
            CalendarLog.logError(TAG, "getRingInfo SQLiteException");
        } catch (SQLException e) {
            CalendarLog.logError(TAG, "getRingInfo SQLException");
        } catch (IllegalStateException e) {
            CalendarLog.logError(TAG, "getRingInfo IllegalStateException");
        } catch (OperationCanceledException e) {
            CalendarLog.logError(TAG, "getRingInfo OperationCanceledException");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        RingInfo ringInfo = new RingInfo();
        ringInfo.uri = uri;
        ringInfo.title = title;
        if (!TextUtils.isEmpty(mimeType)) {
            mimeType.startsWith("video");
        }
        return ringInfo;
    }

    /**
     * Works on a local copy of ringtoneUri so a substituted uri never changes the selection, and
     * runs stopRing first under the static lock. A follow flag with its extra present makes the
     * ring subject to a length check; a failed check swaps in the uri stored under the
     * notification or ringtone setting key, the ringtone lookup winning if both fail. A null uri
     * skips the checks and leads to vibration alone and a silent report. No profile context means
     * nothing plays.
     */
    @Override
    public final void playRing() {
        Uri ringtoneUri = this.ringtoneUri;
        synchronized (lock) {
            stopRing();
            boolean isNotificationValid = (followNotification && hasNotificationExtra)
                    ? RingtoneHelper.hasValidLength(getActivity(), ringtoneUri) : true;
            boolean isRingtoneValid =
                    (followRingtone && hasRingtoneExtra)
                            ? RingtoneHelper.hasValidLength(getActivity(), ringtoneUri)
                            : true;
            if (ringtoneUri == null) {
                isNotificationValid = true;
                isRingtoneValid = true;
            }
            if (!isNotificationValid) {
                final Context profileContext = RingtoneHelper.getProfileContext(getActivity());
                if (profileContext == null) {
                    return;
                }
                ContentResolver contentResolver = profileContext.getContentResolver();
                String ringPkey = Settings.System.getString(contentResolver,
                        RingtoneSettingKeys.KEYS.get("notification"));
                ringtoneUri = RingtoneHelper.queryRingtoneUri(profileContext, ringPkey);
            }
            if (!isRingtoneValid) {
                Context profileContext = RingtoneHelper.getProfileContext(getActivity());
                if (profileContext == null) {
                    return;
                }
                ContentResolver contentResolver = profileContext.getContentResolver();
                String ringPkey = Settings.System.getString(contentResolver,
                        RingtoneSettingKeys.KEYS.get("ringtone"));
                ringtoneUri = RingtoneHelper.queryRingtoneUri(profileContext, ringPkey);
            }
            final Context context = CalendarUtils.getAppContext();
            if (context != null) {
                Context profileContext = RingtoneHelper.getProfileContext(context);
                if (profileContext != null) {
                    if (ringtoneUri != null) {
                        playRingtone(profileContext, ringtoneUri);
                    } else {
                        applyDefaultVibrator();
                        notifySystemRingtone();
                    }
                }
            }
        }
    }

    /**
     * Stops the player only when it is playing, then stops the vibration for the current ring; an
     * IllegalStateException from the player is logged.
     */
    @Override
    public final void stopRing() {
        synchronized (playerLock) {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    CalendarLog.logInfoDetail(TAG, "mMediaPlayer has stop");
                    mediaPlayer.stop();
                }
                VibratorHelper.stopPhoneOrAlarmVib(getActivity(), ringtoneUri, getVibratorCategory());
            } catch (IllegalStateException ex) {
                CalendarLog.logError(TAG, "LocalRing stopRing IllegalStateException is ");
            }
        }
    }

    /**
     * A music picker reply with RESULT_OK and a data uri becomes the new selection and reloads the
     * vibration key stored for this caller. A vibration screen reply maps codes 1001 to 1010 to
     * pattern keys, leaving vibratorType for other codes, while initIsDefault runs for every code.
     * Example: 1003 sets "null_vibrator".
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MUSIC_MANAGER_FRAGMENT && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            ringtoneUri = data.getData();
            vibratorType = VibratorHelper.getVibValueFromSetting(getActivity(), getVibratorCategory());
            onUriAdded();
        }
        if (requestCode == VIBRATION_FRAGMENT_TYPE) {
            switch (resultCode) {
                case 1001:
                    vibratorType = "follow_system_ringtone";
                    break;
                case 1002:
                    vibratorType = "standard_vibrator";
                    break;
                case 1003:
                    vibratorType = "null_vibrator";
                    break;
                case 1004:
                    vibratorType = "standard_vibrator_dance";
                    break;
                case 1005:
                    vibratorType = "standard_vibrator_emergency";
                    break;
                case 1006:
                    vibratorType = "standard_vibrator_flicker";
                    break;
                case 1007:
                    vibratorType = "standard_vibrator_knock";
                    break;
                case 1008:
                    vibratorType = "standard_vibrator_steamwhistle";
                    break;
                case 1009:
                    vibratorType = "standard_vibrator_ticking";
                    break;
                case 1010:
                    vibratorType = "standard_vibrator_woodpecker";
                    break;
                default:
                    break;
            }
            initIsDefault(data);
        }
    }

    /**
     * Reads the launching intent into fields. A null intent returns before the adapters are built,
     * so onLocalRingtonesLoaded later returns early. appCategory and appSubCategory are set here
     * whatever the intent holds. Any exception inside the block is logged and the adapters and
     * handler are still created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent == null) {
            return;
        }
        try {
            defaultString = intent.getStringExtra("android.intent.extra.ringtone.DEFAULT_STRING");
            hasNotificationExtra = intent.hasExtra("is_follow_notification");
            hasRingtoneExtra = intent.hasExtra("is_follow_ringtone");
            if (hasNotificationExtra) {
                followNotification = intent.getBooleanExtra("is_follow_notification", false);
            }
            if (hasRingtoneExtra) {
                followRingtone = intent.getBooleanExtra("is_follow_ringtone", false);
            }
            ringtoneType = RingtoneManager.TYPE_ALARM;
            includeDrm = intent.getBooleanExtra(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, true);
            appCategory = APP_CATEGORY_SYSTEMMANAGER;
            appSubCategory = "hihonor_calendar_clock";
            ringSetType = intent.getStringExtra("key_set_ring_type");
            // The vibration key from the intent is stored under "clock_vibrator" straight away,
            // null included.
            vibratorType = intent.getStringExtra(SYSTEM_MANAGER_FIELD_VIBRATOR);
            VibratorHelper.setVibratorValueToSetting(getActivity(), "clock_vibrator", vibratorType);
            recommendKeywords = Arrays.asList(new String[]{"Aegean Sea", "Morning Light", "Percussion", "\u6668\u66e6"});
            ringTargetUri = (Uri) IntentUtils.getParcelableExtra(intent, "ring_target_uri");
            // ringtoneUri comes from the "ringtone_type" extra; the saved "lastUri" is used only
            // when that extra is absent on re-creation.
            Uri uri = ringtoneUri = (Uri) IntentUtils.getParcelableExtra(intent, SYSTEM_MANAGER_FIELD_RINGTONE);
            if (savedInstanceState != null && uri == null) {
                ringtoneUri = (Uri) savedInstanceState.getParcelable("lastUri");
            }
            initSystemManagerData(intent);
        } catch (Exception e) {
            CalendarLog.logError(TAG, "LocalRingFragment onCreate BadException");
        }
        CalendarLog.logInfoDetail(TAG, "currentUri =" + ringtoneUri);
        localAdapter = new LocalRingAdapter(getActivity());
        recommendAdapter = new LocalRingAdapter(getActivity());
        vibratorHandler = new VibratorHelper.SetVibTitleHandler(this);
    }

    /**
     * Every load returns a new RingListLoader for the activity.
     */
    @Override
    public final Loader<List<RingInfo>> onCreateLoader(int id, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putString("android.intent.extra.ringtone.DEFAULT_STRING", defaultString);
        bundle.putInt(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
        bundle.putBoolean(RingtoneManager.EXTRA_RINGTONE_INCLUDE_DRM, includeDrm);
        bundle.putBoolean("is_follow_notification", hasNotificationExtra);
        bundle.putBoolean("is_follow_ringtone", hasRingtoneExtra);
        bundle.putString("app_sub_category", appSubCategory);
        return new RingListLoader(getActivity());
    }

    /**
     * Binds views and listeners and restores followNotification from saved state. The video row
     * needs TYPE_RINGTONE, a resolvable preview activity and a non-work profile, so with the alarm
     * type from onCreate it stays hidden. The recommended section and the vibration row appear for
     * the system-manager and clock pairing, which also relabels the system list header.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (savedInstanceState != null) {
            followNotification = savedInstanceState.getBoolean("is_follow_notification", false);
        }
        View view = inflater.inflate(R.layout.local_ringtone_fragment_new, container, false);
        deleteTextView = (HwTextView) view.findViewById(R.id.ringtone_del_textview);
        localListView = (ListView) view.findViewById(R.id.lv_local_ringtone);
        localListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        localListView.setExtensible(true);
        localMusicContainer = (ViewGroup) view.findViewById(R.id.local_music);
        HwTextView localMusicText = (HwTextView) localMusicContainer.findViewById(R.id.select_music);
        localMusicText.setText(R.string.choose_local_music);
        localVideoContainer = (ViewGroup) view.findViewById(R.id.local_video);
        localVideoLine = view.findViewById(R.id.local_video_line);

        onlineMusicContainer = (ViewGroup) view.findViewById(R.id.online_music);

        ViewGroup systemRingtoneContainer = (ViewGroup) view.findViewById(R.id.system_ringtone);
        systemRingtoneHeader = (HwTextView) systemRingtoneContainer.findViewById(R.id.hnsubheader_title_left);

        recommendLine = view.findViewById(R.id.line3);

        localMusicContainer.setOnClickListener(musicClickListener);
        localVideoContainer.setOnClickListener(musicClickListener);
        onlineMusicContainer.setOnClickListener(musicClickListener);
        onlineMusicContainer.setVisibility(View.GONE);

        recommendListView = (ListView) view.findViewById(R.id.lv_recommend_ringtone);
        recommendListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recommendListView.setExtensible(true);
        recommendContainer = (ViewGroup) view.findViewById(R.id.recommed_ringtone);
        HwTextView recommendText = (HwTextView) recommendContainer.findViewById(R.id.hnsubheader_title_left);
        recommendText.setText(getString(R.string.recommend_ringtone).toUpperCase(Locale.getDefault()));

        vibrationLayout = (LinearLayout) view.findViewById(R.id.ring_vibration);
        vibrationLine = view.findViewById(R.id.ring_vibration_line);
        vibratorText = (HwTextView) view.findViewById(R.id.content_vibrator);
        nullRingtoneCheck = (CheckedTextView) view.findViewById(R.id.null_ringtone);
        followSystemCheck = (CheckedTextView) view.findViewById(R.id.follow_system_ringtone);
        followSystemManagerCheck = (CheckedTextView) view.findViewById(R.id.follow_system_ringtone_systemmanager);
        thirdRingtoneSplitter = view.findViewById(R.id.third_ringtone_spliter);
        thirdRingtoneCheck = (CheckedTextView) view.findViewById(R.id.third_ringtone);
        thirdRingtoneLayout = view.findViewById(R.id.third_ringtone_layout);

        if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            Context context = getActivity();
            Intent videoIntent = new Intent();
            videoIntent.setClassName("com.android.incallui", "com.android.incallui.VideoRingPreviewActivity");
            if (context.getPackageManager().resolveActivity(videoIntent, 0) != null
                    && !RingtoneHelper.isWorkProfile()) {
                localVideoContainer.setVisibility(View.VISIBLE);
                localVideoLine.setVisibility(View.VISIBLE);
            } else {
                localVideoContainer.setVisibility(View.GONE);
                localVideoLine.setVisibility(View.GONE);
            }
        } else {
            localVideoContainer.setVisibility(View.GONE);
            localVideoLine.setVisibility(View.GONE);
        }

        if (APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)
                && "hihonor_calendar_clock".equals(appSubCategory)) {
            recommendContainer.setVisibility(View.VISIBLE);
            recommendListView.setVisibility(View.VISIBLE);
            recommendLine.setVisibility(View.VISIBLE);
            updateVibrationVisibility();
            RingItemClickListener recommendListener = new RingItemClickListener(recommendAdapter);
            recommendListView.setOnItemClickListener(recommendListener);
            recommendListView.setAdapter(recommendAdapter);
            String recommend = getString(R.string.classic_Ringtone);
            systemRingtoneHeader.setText(recommend.toUpperCase(Locale.getDefault()));
            VibratorHelper.setVibratorValueToSetting(getActivity(), "clock_vibrator", vibratorType);
        } else {
            recommendContainer.setVisibility(View.GONE);
            recommendListView.setVisibility(View.GONE);
            recommendLine.setVisibility(View.GONE);
        }

        // With no selection the silent row starts checked and both follow rows unchecked.
        if (ringtoneUri == null) {
            nullRingtoneCheck.setChecked(true);
            followSystemCheck.setChecked(false);
            followSystemManagerCheck.setChecked(false);
        }

        thirdRingtoneLayout.setOnClickListener(new AudioFocusClickListener(this));
        nullRingtoneCheck.setOnClickListener(new ClickDispatcher(this, 6));
        followSystemManagerCheck.setOnClickListener(new DefaultRingClickListener(this));
        followSystemCheck.setOnClickListener(new ChoiceClickListener(this));
        localListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        RingItemClickListener localListener = new RingItemClickListener(localAdapter);
        localListView.setOnItemClickListener(localListener);
        deleteTextView.setVisibility(View.GONE);
        localListView.setAdapter(localAdapter);
        // A work profile hides the local music row.
        if (RingtoneHelper.isWorkProfile()) {
            localMusicContainer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(ringSetType) && "notification".equals(ringSetType)) {
            updateVibrationVisibility();
        }

        vibrationLayout.setOnClickListener(new VibratorClickListener(this));
        return view;
    }

    /**
     * stopRing runs before release because it queries the player; the field is then set to null so
     * a later playRingtone would build a new one. The "notification_vibrator" setting is cleared
     * for the system-manager category.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            stopRing();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        getLoaderManager().destroyLoader(LOAD_BASE_RINGLIST_ID);
        if (APP_CATEGORY_SYSTEMMANAGER.equals(appCategory)) {
            VibratorHelper.setVibratorValueToSetting(getActivity(), "notification_vibrator", null);
        }
    }

    /**
     * Loader data is cast unchecked to the ring list.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final void onLoadFinished(Loader loader, Object data) {
        onLocalRingtonesLoaded((List<RingInfo>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    /**
     * Stops any preview and gives up the audio focus requested on each pick.
     */
    @Override
    public final void onPause() {
        stopAnyPlayingRingtone();
        getActivity().getSystemService(AudioManager.class).abandonAudioFocus(null);
        super.onPause();
    }

    /**
     * Opens the music picker in music mode once the audio-read permission is granted; a denial or
     * an empty result does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_READ_MEDIA) {
            CalendarLog.logInfoDetail(TAG, "onRequestPermission Result is PERMISSIONS_REQUEST_READ_MEDIA");
            if (grantResults != null && grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startMusicManager(MUSIC_MANAGER_TYPE_MUSIC, getString(R.string.choose_local_music));
            }
        }
    }

    /**
     * Restarts the loader so the list is rebuilt on every return to the screen, and refreshes the
     * vibration label through the handler; an IllegalStateException from either is logged.
     */
    @Override
    public final void onResume() {
        super.onResume();
        try {
            getLoaderManager().restartLoader(LOAD_BASE_RINGLIST_ID, null, this);
            if (vibratorHandler == null) {
                vibratorHandler = new VibratorHelper.SetVibTitleHandler(LocalRingFragment.this);
            }
            vibratorHandler.sendEmptyMessage(MSG_UPDATE_LABEL);
        } catch (IllegalStateException e) {
            CalendarLog.logError(TAG, " IllegalStateException ");
        }
    }

    /**
     * Saves the selection as "lastUri" and the notification follow flag, which onCreate and
     * onCreateView read back. A null bundle saves nothing and skips the superclass call.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            return;
        }

        outState.putParcelable("lastUri", ringtoneUri);
        outState.putBoolean("is_follow_notification", followNotification);
        super.onSaveInstanceState(outState);
    }

    /**
     * Inner, non-static adapter so each row can read the fragment's selection and follow flags.
     */
    private final class LocalRingAdapter extends LoaderAdapter<RingInfo> {
        private LayoutInflater inflater;

        LocalRingAdapter(Activity activity) {
            super(activity);
            inflater = activity.getSystemService(LayoutInflater.class);
        }

        /**
         * Reuses a row through its ViewHolder tag; a recycled view with another tag is returned
         * unfilled. A row is checked when its uri equals the selection, no follow flag is set and
         * the selection is not the same object as defaultRingtoneUri, or when selection and item
         * uri are both null without follow flags. Rings found in the inherited ringtones set are
         * then unchecked and titled by RingtoneHelper.buildUnavailableTitle. The last row hides
         * its divider.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.ringtone_local_item, null);
                holder = new ViewHolder();
                holder.checkedText = (CheckedTextView) convertView.findViewById(R.id.checkedtextview);
                holder.divider = convertView.findViewById(R.id.divider_line2);
                convertView.setTag(holder);
            } else if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                CalendarLog.logVerbose(TAG, "else branch");
            }
            RingInfo item = (RingInfo) getItem(position);
            if (item != null && holder != null) {
                LocalRingFragment fragment = LocalRingFragment.this;
                Uri currentUri = fragment.ringtoneUri;
                if (currentUri != null && currentUri.equals(item.uri) && !fragment.followNotification
                        && !fragment.followRingtone && fragment.ringtoneUri != fragment.defaultRingtoneUri
                        || fragment.ringtoneUri == null && item.uri == null
                        && !fragment.followNotification && !fragment.followRingtone) {
                    holder.checkedText.setChecked(true);
                } else {
                    holder.checkedText.setChecked(false);
                }
                holder.checkedText.setText(item.title);
                Uri itemUri = item.uri;
                if (itemUri != null && item.title != null && fragment.ringtones.contains(itemUri)) {
                    holder.checkedText.setChecked(false);
                    SpannableString title = RingtoneHelper.buildUnavailableTitle(item);
                    holder.checkedText.setText(title);
                }
                if (position == getCount() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }

        /**
         * Positions outside the list and items without a uri are enabled; a row is disabled only
         * when its uri is in the ringtones set.
         */
        @Override
        public final boolean isEnabled(int position) {
            Uri uri;
            if (getItems() != null && position >= 0 && position < getCount()) {
                uri = ((RingInfo) getItems().get(position)).uri;
            } else {
                uri = null;
            }
            return uri == null || !LocalRingFragment.this.ringtones.contains(uri);
        }
    }

    /**
     * Selection handler for either list, bound to the adapter it reads items from.
     */
    private final class RingItemClickListener implements AdapterView.OnItemClickListener {
        private LocalRingAdapter adapter;

        RingItemClickListener(LocalRingAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            markUserOperated();
            if (followSystemCheck.isChecked()) {
                followSystemCheck.setChecked(false);
            }
            if (nullRingtoneCheck.isChecked()) {
                nullRingtoneCheck.setChecked(false);
            }
            if (thirdRingtoneCheck.getVisibility() == View.VISIBLE) {
                thirdRingtoneCheck.setChecked(false);
            }
            if (followSystemManagerCheck.isChecked()) {
                followSystemManagerCheck.setChecked(false);
            }
            if (adapter == null) {
                return;
            }
            RingInfo ringInfo = (RingInfo) adapter.getItem(position);
            if (ringInfo == null) {
                return;
            }
            ringtoneUri = ringInfo.uri;
            followNotification = false;
            followRingtone = false;
            CalendarLog.logInfoDetail(TAG, "currentUri = " + ringtoneUri);
            getActivity().getSystemService(AudioManager.class).requestAudioFocus(
                    null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            onUriAdded();
            changeRing();
            vibratorType = resolveDefaultVibrator();
            VibratorHelper.setVibratorValueToSetting(getActivity(),
                    getVibratorCategory(), vibratorType);
        }
    }

    /**
     * Package-level accessors give the separate listener classes, which receive the fragment,
     * access to its private fields and methods.
     */
    static Uri getThirdRingtoneUri(LocalRingFragment fragment) {
        return fragment.thirdRingtoneUri;
    }

    static CheckedTextView getThirdRingtoneCheck(LocalRingFragment fragment) {
        return fragment.thirdRingtoneCheck;
    }

    static CheckedTextView getNullRingtoneCheck(LocalRingFragment fragment) {
        return fragment.nullRingtoneCheck;
    }

    static CheckedTextView getFollowSystemCheck(LocalRingFragment fragment) {
        return fragment.followSystemCheck;
    }

    static CheckedTextView getFollowSystemManagerCheck(LocalRingFragment fragment) {
        return fragment.followSystemManagerCheck;
    }

    static void clearFollowNotification(LocalRingFragment fragment) {
        fragment.followNotification = false;
    }

    static void clearFollowRingtone(LocalRingFragment fragment) {
        fragment.followRingtone = false;
    }

    static boolean isDefaultVibrator(LocalRingFragment fragment) {
        return fragment.useDefaultVibrator;
    }

    static boolean isVibratorEnabled(LocalRingFragment fragment) {
        return fragment.vibratorEnabled;
    }

    static String getVibratorType(LocalRingFragment fragment) {
        return fragment.vibratorType;
    }

    static String getAppCategory(LocalRingFragment fragment) {
        return fragment.appCategory;
    }

    static String getAppSubCategory(LocalRingFragment fragment) {
        return fragment.appSubCategory;
    }

    static String getRingSetType(LocalRingFragment fragment) {
        return fragment.ringSetType;
    }

    static String getChannelId(LocalRingFragment fragment) {
        return fragment.channelId;
    }

    static String getPackageName(LocalRingFragment fragment) {
        return fragment.packageName;
    }

    static int getRingtoneType(LocalRingFragment fragment) {
        return fragment.ringtoneType;
    }

    static Uri getDefaultRingtoneUri(LocalRingFragment fragment) {
        return fragment.defaultRingtoneUri;
    }

    static void callApplyRingtone(LocalRingFragment fragment, Uri uri) {
        fragment.applySystemManagerRingtone(uri);
    }

    static void setResultFor(LocalRingFragment fragment, Uri uri, Activity activity) {
        fragment.setResultForSystemManager(activity, uri);
    }

    static void callSaveRingtone(LocalRingFragment fragment, Uri uri) {
        fragment.saveRingtoneAndVibrate(uri);
    }

    /**
     * Holds the check text and divider of one row for reuse by LocalRingAdapter.
     */
    public static final class ViewHolder {
        CheckedTextView checkedText;

        View divider;
    }
}
