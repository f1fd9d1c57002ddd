/*
 * Sets up the calendar app process at start: onCreate wires app-wide contexts, privacy flags,
 * device and screen state, broadcast receivers and background work on ThreadPoolManager, and
 * onConfigurationChanged refreshes display state when the configuration changes. Static flags for
 * column layout, separate-screen and dialog support are written by onCreate,
 * onConfigurationChanged, onActivityCreatedInit, widgetcreatedInit and the setters, and read
 * through the static getters. queryCalendars produces a MatrixCursor of synced calendars whose
 * columns follow CALENDAR_PROJECTION. updateAccountInformation, clearDirtyCalendars and
 * updateCalendarColors each walk such a cursor from its start, storing account ids in preferences,
 * making sure the local birthday and important accounts exist, and queuing asynchronous provider
 * updates through a CalendarQueryHandler. Several steps, including the task callback and the
 * contacts birthday sync, run only after the user has agreed through PrivacyUtil.
 */
package com.android.calendar;

import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.calendar.editaccount.ExchangeAccountSyncReceiver;
import com.android.calendar.util.AccountUtils;
import com.android.calendar.util.BackgroundInflater;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.ScreenUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.appclip.AppClipManager;
import com.hihonor.android.content.res.ConfigurationEx;
import com.hihonor.calendar.CrashHandler;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.AccountHelper;
import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.attachment.AttachmentBase;
import com.hihonor.calendar.birthday.BirthdayUtils;
import com.hihonor.calendar.birthday.ContactsBirthdayUpdateTask;
import com.hihonor.calendar.car.theme.CarLifeThemeManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.PhoneAppUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.map.GeofenceServiceBinder;
import com.hihonor.calendar.map.LocationPermissionUtils;
import com.hihonor.calendar.message.MessageFenceManager;
import com.hihonor.calendar.searchservice.HolidayDataHelper;
import com.hihonor.calendar.session.CalendarSyncManager;
import com.hihonor.calendar.subscription.config.SubscriptionConfigManager;
import com.hihonor.calendar.subscription.utils.ActivityLifecycleMonitor;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.wps.view.WpsDownloadReceiver;
import com.hihonor.calendar.workcenter.WorkCenterReporter;

import calendar.accounts.AccountNameHelper;
import calendar.analytics.AnalyticsReporter;
import com.android.calendar.tools.AsyncMessageHandler;
import app.common.CommonUtils;
import app.log.RatingBundleParser;
import calendar.meeting.launch.MeetingUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

public class CalendarApplication extends Application {
    /**
     * Per-process guard: getAndSet(true) in updateAccountInformation lets the birthday account be
     * added or updated at most once, however often that method runs; nothing here resets it.
     */
    private static final AtomicBoolean birthAccountInitialized = new AtomicBoolean(false);
    /**
     * Same once-only guard, for the important account.
     */
    private static final AtomicBoolean importantAccountInitialized = new AtomicBoolean(false);
    /**
     * Column order fixes the indexes read elsewhere: 0 _id, 1 account_name, 2 account_type, 3
     * calendar_color, 4 visible, 5 cal_sync4, 6 dirty, 7 calendar_uuid. Reordering it breaks
     * updateAccountInformation, clearDirtyCalendars and updateCalendarColors.
     */
    private static final String[] CALENDAR_PROJECTION = {"_id", "account_name", "account_type", "calendar_color",
            "visible", "cal_sync4", "dirty", "calendar_uuid"};
    private static int launcherType;
    public static boolean isStartupComplete = false;
    public static boolean hasPendingSync = false;
    /**
     * Bound to the sync_events=? selection in queryCalendars, so only calendars with syncing
     * turned on are returned.
     */
    private static final String[] SYNC_EVENTS_ARGS = {"1"};
    /**
     * Layout capability flags shared through the static getters; each stays false until an init
     * path or setter writes it.
     */
    private static boolean sepScreenCapable = false;
    private static boolean dialogCapable = false;
    private static boolean twoColumnSupported = false;
    private static boolean oneColumnSupported = false;
    private static boolean twoColumnView = false;
    private static boolean oneColumnView = false;
    /**
     * Taken from the default locale when the class loads, and saved as lastCountryCode in
     * onCreate.
     */
    private static String countryCode = Locale.getDefault().getCountry();
    private WpsDownloadReceiver wpsDownloadReceiver;
    private AsyncMessageHandler taskCallback;
    /**
     * Receivers are created lazily in onCreate, kept so onTerminate can unregister them, and set
     * to null once unregistered.
     */
    private HnCalendarCfgChangeReceiver cfgChangeReceiver = null;
    private ExchangeAccountSyncReceiver exchangeSyncReceiver = null;

    /**
     * Reads every row of a queryCalendars cursor, records account ids in the calendar preferences,
     * then makes sure the local birthday and important accounts exist under their expected uuids.
     * hashSet collects account name prefixes for the caller, and requestType 0 forces the
     * share-state refresh at the end.
     */
    static void updateAccountInformation(CalendarApplication application, MatrixCursor cursor, HashSet hashSet, int requestType) {
        // Calling getClass throws NullPointerException at once if application is null, before any
        // preference is touched.
        application.getClass();
        String[] urlPrefixes = CalendarHelper2.urlPrefixes;
        SharedPreferences sharedPreferences = application.getSharedPreferences("com.android.calendar_preferences", 0);
        // Edits are batched and written once by apply at the end, so nothing is stored if an
        // exception escapes the loop.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        boolean hasHonorExchangeAccount = false;
        boolean hasBirthAccountId = false;
        boolean hasImportantAccountId = false;
        boolean hasBirthAccount = false;
        boolean hasImportantAccount = false;
        // On an empty cursor no id is written and every flag stays false, so the code below takes
        // the add-account branches.
        if (cursor.moveToFirst()) {
            // Reset before the loop so compareColor below starts from a clean state for this pass.
            HSVUtils.resetState();
            int birthdayAccountFound = 0;
            // moveToFirst left the cursor on row 0; stepping back to -1 lets the while loop visit
            // row 0 as well.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String accountType = cursor.getString(2);
                String accountName = cursor.getString(1);
                String calendarUuid = cursor.getString(7);
                // For a matching name, the text before the first occurrence of "com" is added; a
                // name with no "com" goes in whole.
                if (accountName.endsWith("corp.example") && accountType.endsWith("exchange")) {
                    hashSet.add(accountName.split("com")[0]);
                }
                // If several rows share this type, the last one wins, since each overwrites the
                // same key.
                if ("com.android.hihonor.birthday".equals(accountType)) {
                    editor.putLong("preferences_birthday_account_id", id);
                    birthdayAccountFound = 1;
                }
                if (TextUtils.equals(calendarUuid, "Phone_com.android.hihonor.phone_Phone")) {
                    editor.putLong("preferences_phone_account_id", id);
                }
                if (MeetingUtils.isHonorExchangeAccount(accountName, accountType)) {
                    hasHonorExchangeAccount = true;
                }
                // hasBirthAccount means an account with the old name and type exists, and
                // hasBirthAccountId means a calendar with the current uuid exists; together they
                // decide below whether to add or update.
                if (TextUtils.equals(accountName, "Phone") && TextUtils.equals(accountType, "calendar.birth")) {
                    hasBirthAccount = true;
                }
                if (TextUtils.equals(accountName, "Phone") && TextUtils.equals(accountType, "calendar.important")) {
                    hasImportantAccount = true;
                }
                if (TextUtils.equals("Phone_com.android.hihonor.phone_birthday", calendarUuid)) {
                    editor.putLong("birth_account_id", id);
                    hasBirthAccountId = true;
                }
                if (TextUtils.equals("Phone_com.android.hihonor.phone_important", calendarUuid)) {
                    editor.putLong("important_account_id", id);
                    hasImportantAccountId = true;
                }
                int calendarColor = cursor.getInt(3);
                // Only colors HSVUtils accepts as normalized are compared here;
                // updateCalendarColors deals with the others.
                if (HSVUtils.colorIsNormalized(application, calendarColor)) {
                    CalendarLog.logInfoDetail(CalendarApplication.class.getSimpleName(), "getAccountInformation accountType " + accountType + " colorIsNormalized");
                    HSVUtils.compareColor(application, calendarColor, accountName);
                }
            }
            // Writes -1 so a birthday id stored on an earlier run does not survive once that
            // account is gone.
            if (birthdayAccountFound == 0) {
                editor.putLong("preferences_birthday_account_id", -1L);
            }
        }
        // Locking the application, together with getAndSet, keeps two concurrent callers from
        // adding the same local account twice.
        synchronized (application) {
            // Four cases: neither found adds a new account; the old account without the uuid calls
            // updateAccount with false; both found call it with true; the uuid without the old
            // account does nothing.
            if (!hasBirthAccount && !hasBirthAccountId) {
                AtomicBoolean birthInitialized = birthAccountInitialized;
                if (!birthInitialized.getAndSet(true)) {
                    AccountUtils.addBirthAccountToDb(application);
                }
            } else {
                if (hasBirthAccount && !hasBirthAccountId) {
                    AtomicBoolean birthInitialized = birthAccountInitialized;
                    if (!birthInitialized.getAndSet(true)) {
                        AccountUtils.updateAccount(application, "Phone_calendar.birth_birth", "Phone_com.android.hihonor.phone_birthday", false);
                    }
                }
                if (hasBirthAccount && hasBirthAccountId) {
                    AtomicBoolean birthInitialized = birthAccountInitialized;
                    if (!birthInitialized.getAndSet(true)) {
                        AccountUtils.updateAccount(application, "Phone_calendar.birth_birth", "Phone_com.android.hihonor.phone_birthday", true);
                    }
                }
            }
            // Same four-way choice as for the birthday account, using the important account's
            // names.
            if (!hasImportantAccount && !hasImportantAccountId) {
                AtomicBoolean importantInitialized = importantAccountInitialized;
                if (!importantInitialized.getAndSet(true)) {
                    AccountUtils.addImportantAccountToDb(application);
                }
            } else {
                if (hasImportantAccount && !hasImportantAccountId) {
                    AtomicBoolean importantInitialized = importantAccountInitialized;
                    if (!importantInitialized.getAndSet(true)) {
                        AccountUtils.updateAccount(application, "Phone_calendar.important_important", "Phone_com.android.hihonor.phone_important", false);
                    }
                }
                if (hasImportantAccount && hasImportantAccountId) {
                    AtomicBoolean importantInitialized = importantAccountInitialized;
                    if (!importantInitialized.getAndSet(true)) {
                        AccountUtils.updateAccount(application, "Phone_calendar.important_important", "Phone_com.android.hihonor.phone_important", true);
                    }
                }
            }
        }
        // When the presence of an account MeetingUtils recognises differs from the cached
        // AccountNameHelper flag, the cache is updated and the share state refreshed with true;
        // otherwise that last argument is true only for requestType 0.
        if (hasHonorExchangeAccount != AccountNameHelper.isEnabled) {
            AccountNameHelper.isEnabled = hasHonorExchangeAccount;
            AccountHelper.updateHonorESharePreState(application, hasHonorExchangeAccount, true);
        } else {
            AccountHelper.updateHonorESharePreState(application, hasHonorExchangeAccount, requestType == 0);
        }
        editor.apply();
    }

    /**
     * Queues an asynchronous update setting dirty to 0 for each calendar whose dirty column (6) is
     * 1 and whose account MeetingUtils recognises. The cursor is rewound first, so its position on
     * entry does not matter.
     */
    static void clearDirtyCalendars(CalendarApplication application, CalendarQueryHandler calendarQueryHandler, MatrixCursor cursor) {
        application.getClass();
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String accountName = cursor.getString(1);
            String accountType = cursor.getString(2);
            if (cursor.getInt(6) == 1 && MeetingUtils.isHonorExchangeAccount(accountName, accountType)) {
                // The URI flags the caller as a sync adapter and names the account, as
                // CalendarContract requires for sync-adapter writes, so the update clears the
                // dirty flag instead of being marked as a fresh local change.
                Uri syncUri = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id).buildUpon()
                        .appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name", accountName)
                        .appendQueryParameter("account_type", accountType)
                        .build();
                ContentValues contentValues = new ContentValues();
                contentValues.put("dirty", 0);
                // Each update takes a new token from the handler; no selection is passed because
                // the row id is already in the URI.
                calendarQueryHandler.startUpdate(calendarQueryHandler.getNextToken(), null, syncUri, contentValues, null, null, 0L);
            }
        }
    }

    /**
     * For each calendar whose display color HSVUtils does not accept as normalized, picks a
     * default color for its account type and, if the stored color differs by more than 10 in any
     * RGB channel, writes that default back through the handler. Rewinds the queryCalendars cursor
     * first.
     */
    static void updateCalendarColors(CalendarApplication application, Context context, CalendarQueryHandler calendarQueryHandler, MatrixCursor cursor) {
        application.getClass();
        cursor.moveToPosition(-1);
        // Fallback passed to getDisplayColorFromCursor when the color column gives no usable
        // value.
        int color = context.getResources().getColor(R.color.magic_color_1);
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String accountName = cursor.getString(1);
            String accountType = cursor.getString(2);
            String calendarSyncKey = cursor.getString(5);
            int displayColorFromCursor = HnUtils.getDisplayColorFromCursor(cursor, 3, color);
            // Leaves the whole loop rather than skipping the row, so rows after the first one of
            // this type are not checked in this pass.
            if ("com.google".equals(accountType)) {
                break;
            }
            if (!HSVUtils.colorIsNormalized(context, displayColorFromCursor)) {
                int defaultColor = color;
                // The special account type takes color 8; every other type goes through the lookup
                // below.
                if (CalendarUtils.SPECIAL_ACCOUNT_TYPE.equals(accountType)) {
                    defaultColor = CalendarUtils.getAppContext().getColor(R.color.magic_color_8_translucent);
                } else {
                    // 65535 is the no-match marker and lands in the default branch of the second
                    // switch.
                    char typeIndex = 65535;
                    // Switching on hashCode and then calling equals matches the type strings
                    // exactly, since two different strings can share a hash code.
                    switch (accountType.hashCode()) {
                        case -2136358751:
                            if (accountType.equals("com.android.email.exchange")) {
                                typeIndex = 0;
                                break;
                            }
                            break;
                        case -1697489571:
                            if (accountType.equals("com.android.hihonor.phone")) {
                                typeIndex = 1;
                                break;
                            }
                            break;
                        case -966562934:
                            if (accountType.equals("com.dorbebex.calendar.caldav")) {
                                typeIndex = 2;
                                break;
                            }
                            break;
                        case 72607563:
                            if (accountType.equals("LOCAL")) {
                                typeIndex = 3;
                                break;
                            }
                            break;
                        case 1382713390:
                            if (accountType.equals("com.android.hihonor.birthday")) {
                                typeIndex = 4;
                                break;
                            }
                            break;
                    }
                    // Every index except 2 yields magic_color_1_translucent, the same as the
                    // default, so only calendars with index 2 can get another color.
                    switch (typeIndex) {
                        case 0:
                            defaultColor = CalendarUtils.getAppContext().getColor(R.color.magic_color_1_translucent);
                            break;
                        case 1:
                            defaultColor = CalendarUtils.getAppContext().getColor(R.color.magic_color_1_translucent);
                            break;
                        case 2:
                            Context appContext = CalendarUtils.getAppContext();
                            // For index 2 the color depends on the cal_sync4 value from column 5:
                            // three known keys map to colors 8, 1 and 3, and an empty or unknown
                            // key falls back to color 1.
                            if (!TextUtils.isEmpty(calendarSyncKey)) {
                                calendarSyncKey.getClass();
                                char calDavIndex = 65535;
                                switch (calendarSyncKey.hashCode()) {
                                    case 1151109154:
                                        if (calendarSyncKey.equals("calendar_kingsoft")) {
                                            calDavIndex = 0;
                                            break;
                                        }
                                        break;
                                    case 1836355211:
                                        if (calendarSyncKey.equals("calendar_dingtalk")) {
                                            calDavIndex = 1;
                                            break;
                                        }
                                        break;
                                    case 1962911439:
                                        if (calendarSyncKey.equals("calendar_lark")) {
                                            calDavIndex = 2;
                                            break;
                                        }
                                        break;
                                }
                                switch (calDavIndex) {
                                    case 0:
                                        defaultColor = appContext.getColor(R.color.magic_color_8_translucent);
                                        break;
                                    case 1:
                                        defaultColor = appContext.getColor(R.color.magic_color_1_translucent);
                                        break;
                                    case 2:
                                        defaultColor = appContext.getColor(R.color.magic_color_3_translucent);
                                        break;
                                    default:
                                        defaultColor = appContext.getColor(R.color.magic_color_1_translucent);
                                        break;
                                }
                            } else {
                                defaultColor = appContext.getColor(R.color.magic_color_1_translucent);
                                break;
                            }
                            break;
                        case 3:
                            defaultColor = CalendarUtils.getAppContext().getColor(R.color.magic_color_1_translucent);
                            break;
                        case 4:
                            defaultColor = CalendarUtils.getAppContext().getColor(R.color.magic_color_1_translucent);
                            break;
                        default:
                            defaultColor = CalendarUtils.getAppContext().getColor(R.color.magic_color_1_translucent);
                            break;
                    }
                }
                // Masks keep only the red, green and blue bytes, so alpha is ignored. Example:
                // current 0x3366FF against default 0x3A66F0 gives diffs 7, 0 and 15; blue exceeds
                // 10, so the color is rewritten.
                int[] currentRgb = {(displayColorFromCursor >> 16) & 255, (displayColorFromCursor >> 8) & 255, displayColorFromCursor & 255};
                int[] defaultRgb = {(defaultColor >> 16) & 255, (defaultColor >> 8) & 255, defaultColor & 255};
                int redDiff = Math.abs(currentRgb[0] - defaultRgb[0]);
                int greenDiff = Math.abs(currentRgb[1] - defaultRgb[1]);
                int blueDiff = Math.abs(currentRgb[2] - defaultRgb[2]);
                RatingBundleParser.logIntMessage(androidx.constraintlayout.motion.widget.h_2.c("dr:", redDiff, " dg", greenDiff, " db"), blueDiff, "AccountUtil");
                // Colors within 10 per channel count as the account's default color
                boolean isSame = redDiff <= 10 && greenDiff <= 10 && blueDiff <= 10;
                CalendarLog.logInfoDetail(CalendarApplication.class.getSimpleName(), "updateAccountColor accountType " + accountType + " !colorIsNormalized isSame " + isSame + " color " + displayColorFromCursor + " default " + defaultColor);
                // When the colors differ, compareColor is given the default color and the calendar
                // row is updated asynchronously with it.
                if (!isSame) {
                    HSVUtils.compareColor(context, defaultColor, accountName);
                    Uri withAppendedId = ContentUris.withAppendedId(CalendarContract.Calendars.CONTENT_URI, id);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("calendar_color", Integer.valueOf(defaultColor));
                    calendarQueryHandler.startUpdate(calendarQueryHandler.getNextToken(), null, withAppendedId, contentValues, null, null, 0L);
                }
            }
        }
    }

    public static boolean isOneColumnView() {
        return oneColumnView;
    }

    public static boolean isTwoColumnView() {
        return twoColumnView;
    }

    /**
     * Returns 0 for a null context. Adding 0.5 before the int cast rounds positive values to
     * nearest: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Returns the calendars with syncing on, columns in CALENDAR_PROJECTION order, or null if the
     * query throws SQLiteException or SecurityException.
     */
    public static MatrixCursor queryCalendars(Context context) {
        MatrixCursor matrixCursor = null;
        // try-with-resources closes the provider cursor as the block exits, after toMatrixCursor
        // has built the result.
        try (Cursor query = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, CALENDAR_PROJECTION, "sync_events=?", SYNC_EVENTS_ARGS, null)) {
            matrixCursor = CalendarUtils.toMatrixCursor(query);
        } catch (SQLiteException e) {
            CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), "SQLiteException error may happened!");
        } catch (SecurityException e) {
            CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), "SecurityException error may happened!");
        }
        return matrixCursor;
    }

    public static int getLauncherType() {
        return launcherType;
    }

    public static boolean isOneColumnSupported() {
        return oneColumnSupported;
    }

    public static boolean isTwoColumnSupported() {
        return twoColumnSupported;
    }

    public static boolean isDialogCapable() {
        return dialogCapable;
    }

    public static boolean isSepScreenCapable() {
        return sepScreenCapable;
    }

    /**
     * True only when the grid span count is not 1, the app context is set, and the screen is at
     * least 5.5 inches or within 0.1 below that. Example: 5.45 inches is under 5.5 but only 0.05
     * away, so it counts; 5.3 is 0.2 away and returns false.
     */
    public static boolean isTabletLayout(Context context) {
        if (CalendarClipUtils.getGridSpanCount(context) != 1) {
            Context appContext = CalendarUtils.getAppContext();
            if (appContext != null) {
                double screenSizeInches = CalendarClipUtils.getScreenSizeInches(appContext);
                if (!(screenSizeInches < 5.5) || !(Math.abs(screenSizeInches - 5.5) > 0.1)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void setOneColumnView(boolean value) {
        oneColumnView = value;
    }

    /**
     * Refreshes PC mode and the separate-screen and dialog flags from resources; both flags become
     * false when the context or its resources are null.
     */
    public static void onActivityCreatedInit(Context context) {
        Pattern pattern = CalendarUtils.PATTERN;
        if (context != null) {
            context.getResources().getBoolean(R.bool.config_actionbar_capable);
        }
        DeviceUtils.setPcMode(CalendarUtils.isLandCapable(context));
        sepScreenCapable = (context == null || context.getResources() == null) ? false : context.getResources().getBoolean(R.bool.config_sepscreen_capable);
        dialogCapable = (context == null || context.getResources() == null) ? false : context.getResources().getBoolean(R.bool.config_dialog_capable);
    }

    public static void setOneColumnSupported(boolean value) {
        oneColumnSupported = value;
    }

    public static void setTwoColumnView(boolean value) {
        twoColumnView = value;
    }

    public static void setTwoColumnSupported(boolean value) {
        twoColumnSupported = value;
    }

    public static void setLauncherType(int type) {
        launcherType = type;
    }

    /**
     * Reads the simple UI mode from the system configuration and logs it; the mode stays -1 when
     * the call fails or the platform class or field is absent on the device.
     */
    private static void updateLauncherType() {
        Configuration configuration = new Configuration();
        int simpleuiMode = -1;
        try {
            configuration.updateFrom(ActivityManagerEx.getConfiguration());
            simpleuiMode = new ConfigurationEx(configuration).getSimpleuiMode();
        } catch (RemoteException e) {
            CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), " getLauncherType has occured RemoteException:");
        } catch (NoSuchFieldError e) {
            CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), " getLauncherType has occured NoSuchFieldError!");
        } catch (NoClassDefFoundError e) {
            CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), " getLauncherType has occured NoClassDefFoundError!");
        }
        androidx.appcompat.widget.c_2.g(simpleuiMode, " getLauncherType return type=", CalendarApplication.class.getSimpleName());
    }

    /**
     * Widget-side setup that does nothing for a null context; it refreshes device size,
     * curved-screen state, PC mode and the separate-screen flag, but leaves dialogCapable and the
     * column flags as they were.
     */
    public static void widgetcreatedInit(Context context) {
        if (context == null) {
            return;
        }
        ValmeBexUtil.initValmeBexFlag(context);
        ScreenUtils.getDeviceSize(context);
        DeviceUtils.updateCurvedScreenState(context, ScreenUtils.isPadScreenDevice());
        Pattern pattern = CalendarUtils.PATTERN;
        context.getResources().getBoolean(R.bool.config_actionbar_capable);
        DeviceUtils.setPcMode(CalendarUtils.isLandCapable(context));
        sepScreenCapable = context.getResources() != null ? context.getResources().getBoolean(R.bool.config_sepscreen_capable) : false;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // super runs first so the base context exists before the feature loader uses this
        // application.
        super.attachBaseContext(context);
        Class<?> cls = CalendarApplication.class;
        CalendarLog.logInfoDetail(cls.getSimpleName(), "attachBaseContext begin");
        // The AppGallery Connect SDK initializer (AgConnectInitializer) is not in the tree or the served libraries.
        LocationPermissionUtils.initFeatureLoader(this);
        CalendarLog.logInfoDetail(cls.getSimpleName(), "attachBaseContext end");
    }

    /**
     * Starts task 4 only after privacy agreement; before onCreate has built taskCallback this does
     * nothing.
     */
    public final void checkPrivacyAgreement() {
        if (this.taskCallback != null) {
            if (PrivacyUtil.isUserAgreed()) {
                this.taskCallback.start(4, null);
            } else {
                CalendarLog.logWarnDetail(CalendarApplication.class.getSimpleName(), "privacy util not agree");
            }
        }
    }

    /**
     * Column flags are refreshed only on foldable devices or in PC display mode, and keep their
     * previous values elsewhere; number format, launcher type and the background inflater cache
     * are refreshed on every change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ValmeBexUtil.loadDisplayMode();
        CalendarUtils.setIsChineseCN(getApplicationContext());
        if (ValmeBexUtil.isFoldable() || DeviceUtils.isPcDisplayMode()) {
            boolean isPadScreenDevice = ScreenUtils.isPadScreenDevice();
            DeviceUtils.updateCurvedScreenState(getApplicationContext(), isPadScreenDevice);
            twoColumnSupported = ScreenUtils.isSupportColumn(2);
            oneColumnSupported = ScreenUtils.isSupportColumn(1);
            twoColumnView = ScreenUtils.currentViewIsColumn(2);
            oneColumnView = ScreenUtils.currentViewIsColumn(1);
        }
        CalendarUtils.resetNumberFormat();
        updateLauncherType();
        BackgroundInflater.cleanAndCache(this);
    }

    /**
     * Order matters: the app context is set on CalendarUtils, CommonUtils and Utils before
     * anything reads it, including the background task that calls CalendarUtils.getAppContext.
     */
    @Override
    public final void onCreate() {
        // Adds the version to the log tag before the first log line, so every later line carries
        // it.
        CalendarLog.appendTagSuffix(HnUtils.getVersionName(this, getPackageName()));
        Class<?> cls = CalendarApplication.class;
        CalendarLog.logInfoDetail(cls.getSimpleName(), "calendar oncreate");
        super.onCreate();
        ValmeBexUtil.loadDisplayMode();
        // Installed right after super.onCreate so failures in the rest of startup are covered.
        CrashHandler.getInstance().install();
        CalendarUtils.setAppContext(this);
        PrivacyUtil.initUserFlag(this);
        PrivacyUtil.initIsShowPrivacyWelcome(this);
        PrivacyUtil.initIsCompletionService(this);
        CommonUtils.setAppContext(this);
        com.hihonor.calendar.common.Utils.setAppContext(this);
        CalendarHelper2.putStringPreference(getApplicationContext(), "lastCountryCode", countryCode);
        ScreenUtils.getDeviceSize(this);
        ValmeBexUtil.initValmeBexFlag(this);
        boolean isPadScreenDevice = ScreenUtils.isPadScreenDevice();
        DeviceUtils.updateCurvedScreenState(getApplicationContext(), isPadScreenDevice);
        CalendarUtils.setIsChineseCN(getApplicationContext());
        // The location service is bound only when CalendarUtils reports a Chinese CN setting.
        if (CalendarUtils.getIsChineseCn()) {
            GeofenceServiceBinder.binderLBSService(this);
        }
        // Runs off the main thread: sets app clip states, waits for the ringtone if needed, then
        // creates the notification channel and starts the sync manager.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                CalendarApplication calendarApplication = CalendarApplication.this;
                boolean startupComplete = CalendarApplication.isStartupComplete;
                calendarApplication.getClass();
                try {
                    // A missing smartScanEnable setting is written as 1, so the check below treats
                    // an unset value as enabled.
                    if (Settings.System.getString(calendarApplication.getContentResolver(), "smartScanEnable") == null) {
                        Settings.System.putInt(calendarApplication.getContentResolver(), "smartScanEnable", 1);
                    }
                    if (Settings.System.getInt(calendarApplication.getContentResolver(), "smartScanEnable", 0) == 0) {
                        CalendarLog.logInfoDetail(CalendarApplication.class.getSimpleName(), "is close success?: " + AppClipManager.setAppClipStatus("YOUR_APP_CLIP_ID", 0));
                    } else {
                        CalendarLog.logInfoDetail(CalendarApplication.class.getSimpleName(), "is open success?: " + AppClipManager.setAppClipStatus("YOUR_APP_CLIP_ID", 1));
                    }
                    AppClipManager.setAppClipStatus("YOUR_SECOND_APP_CLIP_ID", 1);
                } catch (Exception e) {
                    CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), "error in query appclip info： " + e.getMessage());
                } catch (NoClassDefFoundError e) {
                    CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), "NoClassDefFoundError in setAppClipInfo");
                } catch (Throwable e) {
                    CalendarLog.logErrorDetail(CalendarApplication.class.getSimpleName(), "other error in etAppClipInfo");
                }
                String ringtone = Settings.System.getString(calendarApplication.getContentResolver(), "calendar");
                // If no calendar ringtone is set or its audio is missing, waits 3000 ms before
                // creating the notification channel; an interrupt only ends the wait early.
                if (TextUtils.isEmpty(ringtone) || !RingtoneLauncher.isAudioExist(calendarApplication, Uri.parse(ringtone))) {
                    CalendarLog.logInfoDetail(CalendarApplication.class.getSimpleName(), "CalendarApplication onCreate notification channel delay");
                    try {
                        Thread.sleep(3000L);
                    } catch (InterruptedException e) {
                        CalendarLog.logWarn(CalendarApplication.class.getSimpleName(), "thread is interrupter");
                    }
                }
                CalendarLog.logInfoDetail(CalendarApplication.class.getSimpleName(), "init Notification and Nlu handler start");
                RingtoneLauncher.initNotificationChannel(calendarApplication);
                CalendarSyncManager.getInstance().init(CalendarUtils.getAppContext());
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        if (this.cfgChangeReceiver == null) {
            this.cfgChangeReceiver = new HnCalendarCfgChangeReceiver();
        }
        intentFilter.addAction("com.hihonor.settingsprovider.sim_data_changed");
        intentFilter.addAction("com.hihonor.settingsprovider.cota_para_loaded");
        // Flag 2 is Context.RECEIVER_EXPORTED, so broadcasts from other apps can reach this
        // receiver.
        registerReceiver(this.cfgChangeReceiver, intentFilter, 2);
        IntentFilter syncFilter = new IntentFilter();
        if (this.exchangeSyncReceiver == null) {
            this.exchangeSyncReceiver = new ExchangeAccountSyncReceiver();
        }
        syncFilter.addAction("com.android.exchange.action.NOTIFY_CALENDAR_SYNC_FINISH");
        // Also exported, but only senders holding the named permission can deliver the
        // sync-finished broadcast.
        registerReceiver(this.exchangeSyncReceiver, syncFilter, "com.android.exchange.permission.NOTIFY_CALENDAR_SYNC_FINISH", null, 2);
        IntentFilter wpsFilter = new IntentFilter();
        if (this.wpsDownloadReceiver == null) {
            this.wpsDownloadReceiver = new WpsDownloadReceiver();
        }
        wpsFilter.addAction("com.hihonor.calendar.wps.view.wps_download");
        // Flag 4 is Context.RECEIVER_NOT_EXPORTED, so only broadcasts from within the app reach
        // this receiver.
        registerReceiver(this.wpsDownloadReceiver, wpsFilter, 4);
        updateLauncherType();
        // At startup column flags are set only in PC display mode; onConfigurationChanged
        // refreshes them later.
        if (DeviceUtils.isPcDisplayMode()) {
            twoColumnSupported = ScreenUtils.isSupportColumn(2);
            oneColumnSupported = ScreenUtils.isSupportColumn(1);
            twoColumnView = ScreenUtils.currentViewIsColumn(2);
            oneColumnView = ScreenUtils.currentViewIsColumn(1);
        }
        // Runs before taskCallback.start, so preference defaults are in place by the time the
        // first task is started.
        GeneralPreferences.setDefaultValues(this);
        if (this.taskCallback == null) {
            getApplicationContext();
            this.taskCallback = new CalendarTaskCallback(this);
        }
        // Task 0 starts only after privacy agreement; checkPrivacyAgreement starts task 4 later.
        if (PrivacyUtil.isUserAgreed()) {
            this.taskCallback.start(0, null);
        }
        MessageFenceManager.getInstance(this).registerSwitchObserver();
        DeviceUtils.setPcMode(CalendarUtils.isLandCapable(this));
        CalendarUtils.resetNumberFormat();
        ActivityLifecycleMonitor.INSTANCE.init(this);
        // Theme data, the theme receiver and the holiday refresh run on the thread pool, off the
        // main thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                CarLifeThemeManager carThemeManager = CarLifeThemeManager.getInstance();
                CalendarApplication calendarApplication = CalendarApplication.this;
                carThemeManager.initThemeData(calendarApplication.getApplicationContext());
                CarLifeThemeManager.getInstance().registerCarLeftThemeReceiver(calendarApplication.getApplicationContext());
                HolidayDataHelper.getInstance().refreshHolidayData(true);
            }
        });
        syncContactsBirthday();
        WorkCenterReporter.getInstance(this).scheduleReport();
        CalDavCardUtils.clearLocalCalDavAuthSetting(this);
        AttachmentBase.deleteUnUseFiles(getApplicationContext());
        SubscriptionConfigManager.getInstance().init(getApplicationContext());
        AnalyticsReporter.getInstance().initialize(getApplicationContext());
        // On an active curved screen the drawer starts collapsed and the saved three-column
        // expanded state is reset to false.
        if (DeviceUtils.isCurvedScreenActive()) {
            DrawerManager.getInstance().setExpanded(false);
            CalendarHelper2.getPreferences(this).edit().putBoolean("three_columns_expend_status", false).apply();
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // Called only for its side effects; the returned value is discarded.
                HnUtils.isSupportNewCardStyle(CalendarApplication.this.getApplicationContext());
            }
        });
    }

    @Override
    public final void onTerminate() {
        super.onTerminate();
        // Unregistering uses two try blocks so a failure in the first still lets the download
        // receiver be removed; inside the first, a throw from the first unregister skips the
        // second.
        try {
            CarLifeThemeManager.getInstance().unRegisterCarLeftThemeReceiver(this);
            HnCalendarCfgChangeReceiver hnCalendarCfgChangeReceiver = this.cfgChangeReceiver;
            if (hnCalendarCfgChangeReceiver != null) {
                unregisterReceiver(hnCalendarCfgChangeReceiver);
                // Fields are nulled after unregistering so a second call does not unregister them
                // again.
                this.cfgChangeReceiver = null;
            }
            ExchangeAccountSyncReceiver exchangeAccountSyncReceiver = this.exchangeSyncReceiver;
            if (exchangeAccountSyncReceiver != null) {
                unregisterReceiver(exchangeAccountSyncReceiver);
                this.exchangeSyncReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logDebug(CalendarApplication.class.getSimpleName(), "throw IllegalArgumentException while unregistering HwCbsCfgChangeReceiver");
        }
        try {
            WpsDownloadReceiver downloadReceiver = this.wpsDownloadReceiver;
            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
                this.wpsDownloadReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logDebug(CalendarApplication.class.getSimpleName(), "unregist wps download fail");
        }
        AnalyticsReporter.getInstance().disableReporting();
    }

    /**
     * Does nothing before privacy agreement. Otherwise records whether READ_CONTACTS is granted,
     * then either queues a birthday update or, without contact permission, removes contact
     * birthday events.
     */
    public final void syncContactsBirthday() {
        Context applicationContext = getApplicationContext();
        if (!PrivacyUtil.isUserAgreed()) {
            return;
        }
        boolean savedPermissionState = CalendarHelper2.getBooleanPreference(this, "key_contacts_permission_state", false);
        boolean hasContactsPermission = CalendarHelper2.hasPermission(this, "android.permission.READ_CONTACTS");
        // The saved state is rewritten only when it changed; the same comparison forces a sync
        // below.
        if (savedPermissionState != hasContactsPermission) {
            CalendarHelper2.putBooleanPreference(this, "key_contacts_permission_state", hasContactsPermission);
        }
        // This branch uses PrivacyUtil's permission check, while the saved state above comes from
        // CalendarHelper2's check.
        if (PrivacyUtil.hasContactPermission(applicationContext)) {
            long lastSyncTime = CalendarHelper2.getLongPreference(this, 0L, "contact_sync_time");
            // Syncs when the permission changed or more than 86400000 ms (24 hours) have passed
            // since contact_sync_time; 25 hours gives 90000000 ms, so the task runs. A missing
            // time reads as 0, so the first sync always runs.
            if (savedPermissionState != hasContactsPermission || System.currentTimeMillis() - lastSyncTime > 86400000L) {
                ThreadPoolManager.getInstance().execute(new ContactsBirthdayUpdateTask(applicationContext, null));
                return;
            }
            return;
        }
        BirthdayUtils.cleanContactsBirthdayEvent(applicationContext);
    }
}
