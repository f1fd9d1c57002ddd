/*
 * Builds the calendar's general settings screen from an XML preference resource and keeps each
 * entry's switch state, value and summary in step with shared preferences, system settings and the
 * calendar provider. onCreate looks up and configures the entries, removes the ones that do not
 * apply to the region, locale or installed apps, registers a broadcast receiver and starts a
 * background handler thread. onResume re-reads the stored values and attaches the change
 * listeners; onDestroy detaches them, unregisters the receiver and quits the thread. User edits
 * arrive in onPreferenceChange, which writes the new values itself and for several entries returns
 * false so the framework does not store them a second time. Holiday-arrangement downloads run on
 * their own thread under a shared lock and report back through a UI handler, while
 * contact-birthday work is debounced onto the background handler.
 */
package com.android.calendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.backup.BackupManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.icu.lang.UCharacter;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.provider.CalendarContract;
import android.provider.SearchRecentSuggestions;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Space;

import com.hihonor.calendar.common.utils.BundleUtils;
import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.android.calendar.configuration.dateprompt.DispatchRunnable;
import com.android.calendar.customreminder.ReminderTimePickerActivity;
import com.android.calendar.hap.subscription.DownloadChineseRecessHelper;
import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.hap.subscription.holidays.ICalHolidayCalendar;
import com.android.calendar.hap.subscription.icu4j.ICU4JFactory;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.selectcalendars.SubscriptionDialog;
import com.android.calendar.util.HnUtils;
import com.android.calendar.util.PermissionUtils;
import com.android.calendar.util.ZonePickerUtils;
import com.hihonor.android.cust.HwCustUtils;
import com.hihonor.android.icu.libcore.LocaleDataEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.AgendaConfig;
import com.hihonor.calendar.R;
import com.hihonor.calendar.birthday.ContactsBirthdayUpdateTask;
import com.hihonor.calendar.birthday.BirthdayUtils;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.ConfigChangeUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.LogUtils;
import com.hihonor.calendar.common.utils.ProductUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.desktopcard.presenter.TodayCardPresenter;
import com.hihonor.calendar.extend.ExtendServicesActivity;
import com.hihonor.calendar.extend.ExtendUtils;
import com.hihonor.calendar.reminder.EventReminderHelper;
import com.hihonor.calendar.reminder.ReminderTime;
import com.hihonor.calendar.subscription.theme.FestivalThemeBean;
import com.hihonor.calendar.subscription.theme.FestivalThemeConfig;
import com.hihonor.calendar.subscription.theme.ThemeConfigManager;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.vip.VipAttendeesActivity;
import com.hihonor.calendar.welcome.AboutCalendarActivity;
import com.hihonor.calendar.welcome.ScheduleManageActivity;
import com.hihonor.calendar.widget.WidgetManager;
import com.hihonor.calendar.widget.event.lyra.LyraWidgetProvider;
import com.hihonor.calendar.workcenter.ServiceModeActivity;
import com.hihonor.calendar.workcenter.WorkCenterChecklistCollectionActivity;
import com.hihonor.calendar.workcenter.WorkCenterChecklistSharingActivity;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import logging.LogHelper;

import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Locale;

/**
 * Preference fragment that is its own shared-preference listener, preference-change listener and
 * click listener. The first two are attached in onResume and detached only in onDestroy, and the
 * package-level static methods below expose its fields to the runnables and listeners it creates,
 * which is why they take the fragment as an argument.
 */
public class GeneralPreferences
        extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private static final String TAG = "GeneralPreferences";

    /**
     * Static, so shared by every instance of the screen: the amount and unit last confirmed in the
     * custom default-reminder dialog, used to seed its two pickers the next time it opens. Unit 0
     * is minutes, 1 hours, 2 days and 3 weeks, matching the conversions in the dialog's OK
     * handler.
     */
    public static int reminderAmount = 1;
    public static int reminderUnitType;
    /**
     * Reminder offsets loaded from shared preferences in onCreate; defaultReminderTime is in
     * minutes and is rewritten by the custom dialog, while alldayReminderTime is what the all-day
     * time picker returned under request code 101.
     */
    public static int defaultReminderTime;
    public static int alldayReminderTime;
    /**
     * Summaries shown when the selected reminder entry is the custom one; onCreate replaces these
     * starting literals with text built from the stored reminder times.
     */
    public static String reminderSummary = "\u81ea\u5b9a\u4e49";
    public static String alldayReminderSummary = "\u81ea\u5b9a\u4e49";
    /**
     * Class-wide lock held while a holiday-arrangement download is started, so two callers cannot
     * both see holidayDownloading as false and start two download threads; it is also handed out
     * through getRecessLock.
     */
    private static final Object recessLock = new Object();

    private BroadcastReceiver updateReceiver;
    private Activity activity;
    private String[] defaultReminderLabels;
    private String[] reminderDayLabels;
    private SubscriptionDialog subscriptionDialog;
    private DownloadChineseRecessHelper recessHelper;
    /**
     * Reference instant taken from the launching intent's SettingsTime extra, or the current time
     * when absent; it is used to format the home time zone's display name and is passed to the
     * zone picker.
     */
    private long settingsTime;
    private ListView listView;
    private ICalHolidayCalendar holidayCalendar;
    private ReminderTime reminderTimeSpec;
    /**
     * Handler on handlerThread's looper; it is created at the very end of onCreate, so
     * scheduleDelayedMessage must not run before onCreate finishes.
     */
    private ContactsBirthdayHandler backgroundHandler;
    private HandlerThread handlerThread;
    private CalendarTime calendarTime;
    private HwAdvancedNumberPicker numberPicker;
    private HwAdvancedNumberPicker typePicker;
    private String[] reminderTypeLabels;
    private SwitchPreference recessSwitch;
    private SwitchPreference homeTzSwitch;
    private SwitchPreference datePromptSwitch;
    private SwitchPreference weekNumSwitch;
    private SwitchPreference importantDaySwitch;
    private PreferenceCategory titleCategory;
    private PreferenceCategory timezoneCategory;
    private Preference homeTzPreference;
    private Preference globalHolidaysPreference;
    private SwitchPreference festivalSwitch;
    private Preference subscriptionPreference;
    private ListPreference weekStartPreference;
    private Preference weekendPreference;
    private ListPreference defaultReminderPreference;
    private ListPreference alldayReminderPreference;
    private ListPreference errorCorrectionPreference;
    private Preference localCalendarPreference;
    private SwitchPreference contactsSwitch;
    private Preference smartAnalysisPreference;
    private SwitchPreference agendaSwitch;
    private SwitchPreference agendaDedupSwitch;
    /**
     * Offset in minutes chosen in the custom default-reminder dialog; stays -1 until that dialog's
     * OK button is pressed.
     */
    private int reminderMinutes = -1;
    /**
     * Set when the lock-time-zone switch changes and cleared in onPause after the change
     * notification is sent, so any number of toggles while the screen is open lead to one
     * notification when it is left.
     */
    private boolean timeZoneChanged = false;
    private HwCustGeneralPreferences custPreferences = null;
    /**
     * True while a holiday download thread has been started and not yet reported back; read and
     * set only under recessLock in startHolidayDownload and cleared through
     * resetHolidayDownloading.
     */
    private boolean holidayDownloading = false;
    /**
     * fromAppSettings is set when the screen was opened with the settings app's EXTRA_APP_SETTINGS
     * action; fromSettings is set when the FLAG_FROM_SETTINGS extra is true and the
     * external-settings permission is granted, and is forwarded to the About screen.
     */
    private boolean fromAppSettings = false;
    private boolean fromSettings = false;

    /**
     * Handler bound to the looper of the thread that constructs the fragment, shared with
     * SubscriptionDialog in onCreate. Codes 2 and 3 are the same ids this class passes to
     * showSubscriptionDialog for the local-calendar and global-holiday entries, code 10 starts a
     * holiday-arrangement download after a network check, and code 11 refreshes the recess switch
     * as a download starts.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            GeneralPreferences preferences = GeneralPreferences.this;
            switch (msg.what) {
                case 2:
                    preferences.openCalendarList();
                    break;
                case 3:
                    preferences.openHolidayRegion();
                    break;
                case 10:
                    // Offline: reports a result with no data and no update, so onRecessDataUpdated
                    // re-enables the switch and re-reads its stored state instead of showing a
                    // download in progress.
                    if (!CommonUtils.isNetworkConnected(preferences.getContext())) {
                        onRecessDownloadResult(preferences, false, false);
                    } else {
                        showRecessDownloading(preferences);
                        int updateYear = SubscriptionUtils.getInt(getHostActivity(preferences),
                                "subscription_chinese_recess_display_year", 0);
                        androidx.appcompat.widget.c_2.g(updateYear,
                                "Holiday open try download updateYear currentYearData ", TAG);
                        // A stored display year above zero means data from an earlier download
                        // exists, so the stored recess flag is turned on before the new download
                        // starts; with no year stored the flag is left for the download result to
                        // set.
                        if (updateYear > 0) {
                            SubscriptionUtils.setBoolean(getHostActivity(preferences),
                                    "subscription_chinese_recess_display", true);
                        }
                        startHolidayDownload(preferences);
                    }
                    break;
                case 11:
                    onRecessDownloadStart(preferences);
                    break;
                default:
                    LogUtils.info(TAG, "msg.what is error");
            }
        }
    };

    /**
     * Debounces background work: a pending message of the same type is dropped and a new one is
     * queued 120 ms ahead. For example, two "off" changes on the contacts switch within 120 ms
     * leave a single message 13, so the birthday cleanup runs once. backgroundHandler must already
     * exist, which holds only after onCreate has finished.
     */
    private void scheduleDelayedMessage(int msgType) {
        if (this.backgroundHandler.hasMessages(msgType)) {
            this.backgroundHandler.removeMessages(msgType);
        }
        this.backgroundHandler.sendEmptyMessageDelayed(msgType, 120L);
    }

    /**
     * Calls setChecked only when the state differs; setChecked on a switch preference persists the
     * value, so this skips a redundant write and refresh when the stored state already matches.
     */
    private void setRecessSwitchChecked(boolean checked) {
        if (this.recessSwitch.isChecked() != checked) {
            this.recessSwitch.setChecked(checked);
        }
    }

    /**
     * The stored flag wins when present; otherwise the default depends on data being available.
     * Example: a stored display year of 2024 in the China region gives a default of true, while a
     * missing year (read as -1) gives false whatever the region.
     */
    private boolean isRecessOpen() {
        boolean isHoliday = SubscriptionUtils.getInt(this.activity, "subscription_chinese_recess_display_year", -1) > 2012
                && CommonUtils.isChinaRegion();
        boolean isRecess = SubscriptionUtils.getBoolean(this.activity, "subscription_chinese_recess_display", isHoliday);
        LogUtils.info(TAG, " hasRecessData :" + isHoliday + " open:" + isRecess);
        return isRecess;
    }

    /**
     * Selects the stored error-correction value (default "0") in the list and shows its matching
     * entry as the summary; it also sets the local-calendar entry's layout, choosing the
     * divider-less one for the TW customisation.
     */
    private void updateErrorCorrectionPreference() {
        boolean isCustTW = HnUtils.isCustTW();
        this.localCalendarPreference.setLayoutResource(!isCustTW ? R.layout.calendar_one_line_preference
                : R.layout.one_line_preference_no_divider);
        String def = CommonUtils.getStringPreference(this.activity, "error_correction_key", "0");
        this.errorCorrectionPreference.setValue(def);
        this.errorCorrectionPreference.setSummary(this.errorCorrectionPreference.getEntry());
    }

    /**
     * Font scale level 5, or level 4 on a large-screen device, selects the taller layout so the
     * calendar name fits; isTW picks the divider-less variant of either layout, except when the
     * Islamic civil calendar is selected.
     */
    private void updateLocalCalendarLayout() {
        boolean isTW = HnUtils.isCustTW() && !SubscriptionUtils.isIslamicCivilCalendar(this.activity);
        if (CalendarUtils.getFontScaleLevel(this.activity.getResources()) == 5
                || (CommonUtils.isLargeScreenDevice() && CalendarUtils.getFontScaleLevel(this.activity.getResources()) == 4)) {
            LogUtils.info(TAG, "initLocationCalendar is needed to used large layout");
            this.localCalendarPreference.setLayoutResource(isTW ? R.layout.one_line_pref_calendars_no_divider
                    : R.layout.calendar_one_line_preference_calendars);
        } else {
            this.localCalendarPreference.setLayoutResource(isTW ? R.layout.one_line_preference_no_divider
                    : R.layout.calendar_one_line_preference);
        }
    }

    /**
     * Clears the off-summary, then shows the download-failed text only when an update was
     * requested, no data exists yet, no display year is stored, network access is allowed and the
     * one-shot flag is still set. The flag is cleared here and set to true again each time a
     * download starts, so each failed attempt shows the message at most once.
     */
    private void updateRecessFailureSummary(boolean isHasRecessData, boolean needUpdate) {
        setRecessSummary(null, true);
        if (needUpdate && !isHasRecessData
                && SubscriptionUtils.getInt(this.activity, "subscription_chinese_recess_display_year", 0) <= 0
                && !isNetworkUnavailable()
                && SubscriptionUtils.getBoolean(this.activity.getApplicationContext(), "preferences_show_recess_down_fail", true)) {
            this.recessSwitch.setSummaryOff(getString(R.string.recess_download_failed));
            SubscriptionUtils.setBoolean(this.activity.getApplicationContext(), "preferences_show_recess_down_fail", false);
        }
    }

    /**
     * showOff picks the summary slot: true writes the text shown while the switch is off, false
     * the text shown while it is on; null clears that slot. The setter is skipped when the same
     * object is already set.
     */
    private void setRecessSummary(String summary, boolean showOff) {
        if (showOff) {
            if (this.recessSwitch.getSummaryOff() != summary) {
                this.recessSwitch.setSummaryOff(summary);
            }
        } else if (this.recessSwitch.getSummaryOn() != summary) {
            this.recessSwitch.setSummaryOn(summary);
        }
    }

    /**
     * Shows or hides the home-time-zone entry by adding it to or removing it from the time zone
     * category, so it is visible only while the lock-time-zone switch is on.
     */
    private void setHomeTzVisible(boolean homeTzVisible) {
        if (!homeTzVisible) {
            this.timezoneCategory.removePreference(this.homeTzPreference);
        } else {
            this.timezoneCategory.addPreference(this.homeTzPreference);
        }
    }

    /**
     * Handles a finished or skipped holiday download. When no update was requested and no display
     * year is stored, the switch is re-read from isRecessOpen 100 ms later. The switch is
     * re-enabled and its "downloading" on-summary cleared; when data arrived the stored flag is
     * set so the switch opens, and a RecessSwitchUpdateRunnable is posted with needUpdate.
     */
    private void onRecessDataUpdated(boolean hasData, boolean needUpdate) {
        if (!needUpdate && SubscriptionUtils.getInt(this.activity, "subscription_chinese_recess_display_year", 0) <= 0) {
            this.uiHandler.postDelayed(() -> updateRecessSwitch(this, checkRecessOpen(this)), 100L);
        }
        this.recessSwitch.setEnabled(true);
        setRecessSummary(null, false);
        if (hasData) {
            SubscriptionUtils.setBoolean(this.activity, "subscription_chinese_recess_display", true);
        }
        if (this.recessSwitch != null) {
            this.uiHandler.post(new RecessSwitchUpdateRunnable(this, needUpdate));
        }
    }

    /**
     * Returns early until onCreate has set the activity and both reminder lists, since
     * onConfigurationChanged can call it. In portrait on a large screen, or at font scale level 5,
     * the reminder-specific layouts are used; Chinese and Malayalam locales get a different
     * all-day layout than other languages. Entries are rebuilt through formatNumbersInArray on
     * each call so a configuration change refreshes them.
     */
    private void updateReminderLayouts() {
        if (this.activity == null || this.defaultReminderPreference == null || this.alldayReminderPreference == null) {
            return;
        }
        int orientation = getResources().getConfiguration().orientation;
        boolean isPort = orientation == 1;
        boolean isChineseOrMalayalam = CalendarUtils.isChineseLocale(this.activity)
                || "ml".equalsIgnoreCase(Locale.getDefault().getLanguage());
        if (isPort && (CommonUtils.isLargeScreenDevice() || CalendarUtils.getFontScaleLevel(this.activity.getResources()) == 5)) {
            this.defaultReminderPreference.setLayoutResource(R.layout.calendar_one_line_preference_reminder);
            this.alldayReminderPreference.setLayoutResource(isChineseOrMalayalam ? R.layout.one_line_pref_reminder_no_divider
                    : R.layout.one_line_pref_reminder_no_divider_oversea);
        } else {
            this.defaultReminderPreference.setLayoutResource(R.layout.calendar_one_line_preference);
            this.alldayReminderPreference.setLayoutResource(isChineseOrMalayalam ? R.layout.one_line_preference_no_divider
                    : R.layout.one_line_pref_reminder_no_divider_oversea);
        }
        this.defaultReminderLabels = CalendarUtils.formatNumbersInArray(this.activity.getResources()
                .getStringArray(R.array.preferences_default_reminder_labels_ics2));
        this.defaultReminderPreference.setEntries(this.defaultReminderLabels);
        this.reminderDayLabels = CalendarUtils.formatNumbersInArray(this.activity.getResources()
                .getStringArray(R.array.preference_reminder_days_labels));
        this.alldayReminderPreference.setEntries(this.reminderDayLabels);
    }

    /**
     * Completion hook for the date-prompt config. When isCheckBoxOpen is true it defers to
     * initDatePromptPreference, which may still remove the switch if today is outside the
     * configured range; otherwise the switch is removed from the title category when that category
     * exists.
     */
    public static void applyDatePromptVisibility(GeneralPreferences context, DatePromptConfig config, boolean isCheckBoxOpen) {
        if (isCheckBoxOpen) {
            context.initDatePromptPreference(config);
        } else {
            PreferenceCategory mTitleCategory = context.titleCategory;
            if (mTitleCategory != null) {
                mTitleCategory.removePreference(context.datePromptSwitch);
            }
        }
    }

    /**
     * setChecked does not go through onPreferenceChange, which the framework calls only for user
     * changes, so this unchecks the switch without scheduling the birthday cleanup.
     */
    public static void uncheckContactsSwitch(GeneralPreferences context) {
        context.contactsSwitch.setChecked(false);
    }

    /**
     * Writes the current time in milliseconds into calendar_time_stamp for every calendar row
     * whose account_name matches the LIKE pattern, through the provider's Calendars table.
     */
    public static void markAccountCalendarsUpdated(GeneralPreferences context) {
        ContentValues values = new ContentValues();
        values.put("calendar_time_stamp", Long.valueOf(System.currentTimeMillis()));
        String[] selectionArgs = {"HONOR E%"};
        CommonUtils.updateSafely(context.activity.getContentResolver(), CalendarContract.Calendars.CONTENT_URI, values,
                "account_name LIKE ?", selectionArgs);
    }

    // Accessors used by the runnables and listeners of this package.
    static Activity getHostActivity(GeneralPreferences context) {
        return context.activity;
    }

    static ListPreference getDefaultReminderPreference(GeneralPreferences context) {
        return context.defaultReminderPreference;
    }

    static DownloadChineseRecessHelper getRecessHelper(GeneralPreferences context) {
        return context.recessHelper;
    }

    static ListPreference getErrorCorrectionPreference(GeneralPreferences context) {
        return context.errorCorrectionPreference;
    }

    static boolean isFromAppSettings(GeneralPreferences context) {
        return context.fromAppSettings;
    }

    static Preference getLocalCalendarPreference(GeneralPreferences context) {
        return context.localCalendarPreference;
    }

    /**
     * A null day range removes the switch. Otherwise today's Julian day is compared with the
     * inclusive range: with start 100 and end 105, day 103 shows the switch with its stored state
     * (defaulting to the config's switch default) and the config's title when one is given, while
     * day 106 removes it.
     */
    private void initDatePromptPreference(DatePromptConfig config) {
        if (config.getDayRange() == null) {
            this.titleCategory.removePreference(this.datePromptSwitch);
            return;
        }
        int day = this.calendarTime.getJulianDay();
        if (day <= config.getEndDay() && day >= config.getStartDay()) {
            this.datePromptSwitch.setChecked(CommonUtils.getBooleanPreference(this.activity, "preferences_show_date_prompt",
                    config.isSwitchDefaultOn()));
            if (!TextUtils.isEmpty(config.getSwitchName())) {
                this.datePromptSwitch.setTitle(config.getSwitchName());
            }
            return;
        }
        this.titleCategory.removePreference(this.datePromptSwitch);
    }

    static HwAdvancedNumberPicker getNumberPicker(GeneralPreferences context) {
        return context.numberPicker;
    }

    static int getReminderMinutes(GeneralPreferences context) {
        return context.reminderMinutes;
    }

    static HwAdvancedNumberPicker getTypePicker(GeneralPreferences context) {
        return context.typePicker;
    }

    /**
     * Opens the time zone picker with request code 8, which onActivityResult handles by saving the
     * chosen zone id as the home time zone.
     */
    private void launchSettingsZonePicker(long time) {
        ZonePickerUtils.goToZonePickerActivity(this, getString(R.string.timezone_label), 8, time);
    }

    static Preference getWeekendPreference(GeneralPreferences context) {
        return context.weekendPreference;
    }

    static void resetHolidayDownloading(GeneralPreferences context) {
        context.holidayDownloading = false;
    }

    static void setReminderMinutes(GeneralPreferences context, int minutes) {
        context.reminderMinutes = minutes;
    }

    /**
     * Online, the check and start happen under recessLock. When no display year is stored the
     * switch is disabled, shows a downloading summary and re-arms the one-shot failure message. A
     * thread running PreferencesUpdateRunnable is started only if holidayDownloading is false, so
     * repeated calls during a download start one thread. Offline, it reports a result with no data
     * and no update right away.
     */
    static void startHolidayDownload(GeneralPreferences context) {
        if (CommonUtils.isNetworkConnected(context.activity)) {
            synchronized (recessLock) {
                context.setRecessSummary(null, true);
                boolean isAllDownload = SubscriptionUtils.getInt(context.activity, "subscription_chinese_recess_display_year", 0) > 0;
                if (!isAllDownload && context.recessSwitch != null) {
                    context.recessSwitch.setEnabled(false);
                    context.setRecessSummary(context.getString(R.string.recess_down_loading), false);
                    SubscriptionUtils.setBoolean(context.activity.getApplicationContext(),
                            "preferences_show_recess_down_fail", true);
                }
                if (!context.holidayDownloading) {
                    context.holidayDownloading = true;
                    new Thread(new PreferencesUpdateRunnable(context)).start();
                }
            }
        } else {
            context.onRecessDataUpdated(false, false);
        }
    }

    static StringBuilder getWeekendSummary(GeneralPreferences context, HashSet<Integer> settledDays) {
        return context.buildWeekendSummary(settledDays);
    }

    /**
     * Static entry points for the recess switch, called from runnables that only hold the
     * fragment.
     */
    static void updateRecessSwitch(GeneralPreferences context, boolean checked) {
        context.setRecessSwitchChecked(checked);
    }

    static boolean checkRecessOpen(GeneralPreferences context) {
        return context.isRecessOpen();
    }

    /**
     * Writes the XML defaults into the named preferences file; with readAgain false the framework
     * applies them only if they have not been applied before. An IllegalStateException is logged
     * instead of propagating.
     */
    public static void setDefaultValues(Context context) {
        try {
            PreferenceManager.setDefaultValues(context, "com.android.calendar_preferences", 0,
                    R.xml.general_preferences, false);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "setDefaultValues occur IllegalStateException");
        }
    }

    /**
     * Passing null detaches the listeners, as onDestroy does. The home-time-zone entry,
     * error-correction list and both reminder lists are used without null checks, so this must run
     * after onCreate has looked them up.
     */
    private void setPreferenceListeners(Preference.OnPreferenceChangeListener listener) {
        if (this.homeTzSwitch != null) {
            this.homeTzSwitch.setOnPreferenceChangeListener(listener);
        }
        this.homeTzPreference.setOnPreferenceChangeListener(listener);
        if (this.subscriptionPreference != null) {
            this.subscriptionPreference.setOnPreferenceChangeListener(listener);
        }
        if (this.weekStartPreference != null) {
            this.weekStartPreference.setOnPreferenceChangeListener(listener);
        }
        this.errorCorrectionPreference.setOnPreferenceChangeListener(listener);
        this.defaultReminderPreference.setOnPreferenceChangeListener(listener);
        this.alldayReminderPreference.setOnPreferenceChangeListener(listener);
        if (this.weekNumSwitch != null) {
            this.weekNumSwitch.setOnPreferenceChangeListener(listener);
        }
        if (this.importantDaySwitch != null) {
            this.importantDaySwitch.setOnPreferenceChangeListener(listener);
        }
        if (this.recessSwitch != null) {
            this.recessSwitch.setOnPreferenceChangeListener(listener);
        }
        if (this.contactsSwitch != null) {
            this.contactsSwitch.setOnPreferenceChangeListener(listener);
        }
        if (this.agendaSwitch != null) {
            this.agendaSwitch.setOnPreferenceChangeListener(listener);
        }
        if (this.agendaDedupSwitch != null) {
            this.agendaDedupSwitch.setOnPreferenceChangeListener(listener);
        }
    }

    /**
     * Posts the switch refresh onto the UI handler so it runs on that handler's thread even when
     * called from a background thread.
     */
    static void onRecessDownloadStart(GeneralPreferences context) {
        if (context.recessSwitch != null) {
            context.uiHandler.post(new RecessSwitchUpdateRunnable(context, true));
        }
    }

    /**
     * Disables the switch while downloading so the user cannot toggle it mid-download, shows the
     * downloading text as the on-summary, and re-arms the one-shot failure message.
     */
    static void showRecessDownloading(GeneralPreferences context) {
        if (context.recessSwitch != null) {
            context.recessSwitch.setEnabled(false);
            context.setRecessSummary(context.getString(R.string.recess_down_loading), false);
            SubscriptionUtils.setBoolean(context.activity.getApplicationContext(), "preferences_show_recess_down_fail", true);
        }
    }

    static void refreshRecessFailureSummary(GeneralPreferences context, boolean hasData, boolean needUpdate) {
        context.updateRecessFailureSummary(hasData, needUpdate);
    }

    static void onRecessDownloadResult(GeneralPreferences context, boolean hasData, boolean needUpdate) {
        context.onRecessDataUpdated(hasData, needUpdate);
    }

    static Object getRecessLock() {
        return recessLock;
    }

    /**
     * Returns no labels when the LocaleDataEx class is absent. Otherwise the long stand-alone
     * weekday names are used, with slot 0 replaced by the default label so the first entry means
     * the system default. A customised week order may reorder them, and for theme languages each
     * label gets an upper-case first letter and lower-case rest, for example "MONDAY" becomes
     * "Monday"; empty labels are kept as they are.
     */
    private CharSequence[] getWeekdayLabels(String defaultWeekdayLabel) {
        if (!CommonUtils.isClassExist(TAG, "com.hihonor.android.icu.libcore.LocaleDataEx")) {
            return new CharSequence[0];
        }
        LocaleDataEx localeDataEx = LocaleDataEx.get(Locale.getDefault());
        String[] weekdayNames = localeDataEx.getLongStandAloneWeekdayNames();
        CharSequence[] labels = weekdayNames;
        CharSequence[] showLables = new CharSequence[localeDataEx.getLongStandAloneWeekdayNames().length];
        weekdayNames[0] = defaultWeekdayLabel;
        if (this.custPreferences != null && this.activity != null && this.custPreferences.isCustomiseWeekOrder()) {
            labels = this.custPreferences.getCustomFirstDayOrder(this.activity.getApplicationContext(), labels);
        }
        if (CalendarUtils.isThemeLanguageSupported()) {
            for (int i = 0; i < labels.length; i++) {
                String weekdayLabel = String.valueOf(labels[i]);
                if (weekdayLabel.length() > 0) {
                    StringBuilder weekdays = new StringBuilder();
                    weekdays.append(Character.toUpperCase(weekdayLabel.charAt(0)));
                    weekdays.append(weekdayLabel.length() > 1 ? weekdayLabel.substring(1).toLowerCase() : "");
                    showLables[i] = weekdays.toString();
                } else {
                    showLables[i] = weekdayLabel;
                }
            }
            return showLables;
        }
        return labels;
    }

    /**
     * Walks the day numbers 1 to 7, or a customised order, and appends the locale's name for each
     * day in settledDays, each preceded by a space, with title case for theme languages. Days
     * outside the name array are skipped. For {1, 7} the builder holds " A B", where A and B are
     * those names, and substring(1) drops the leading space to give "A B"; the Myanmar locale
     * returns the text with the leading space. Without LocaleDataEx the result is empty.
     */
    private StringBuilder buildWeekendSummary(HashSet<Integer> settledDays) {
        StringBuilder toSettleDayToString = new StringBuilder();
        StringBuilder weeks = new StringBuilder();
        if (CommonUtils.isClassExist(TAG, "com.hihonor.android.icu.libcore.LocaleDataEx")) {
            LocaleDataEx localeDataEx = LocaleDataEx.get(Locale.getDefault());
            int[] settledDayArray = new int[] {1, 2, 3, 4, 5, 6, 7};
            if (this.custPreferences != null && this.custPreferences.isCustomiseWeekOrder()) {
                settledDayArray = this.custPreferences.getCustomWeekEndOrderForSummary(this.activity.getApplicationContext(),
                        settledDayArray);
            }
            String[] weekOfDays = localeDataEx.getLongStandAloneWeekdayNames();
            for (int i = 0; i < settledDayArray.length; i++) {
                int day = settledDayArray[i];
                if (settledDays.contains(day) && weekOfDays != null && day < weekOfDays.length) {
                    toSettleDayToString.append(" ");
                    if (CalendarUtils.isThemeLanguageSupported()) {
                        weekOfDays[day] = UCharacter.toTitleCase(weekOfDays[day], null);
                    }
                    toSettleDayToString.append(weekOfDays[day]);
                }
            }
            if (CalendarUtils.isMyanmarLocale(getContext())) {
                return toSettleDayToString;
            }
            String toSettleDayToString2 = toSettleDayToString.toString();
            if (!TextUtils.isEmpty(toSettleDayToString2)) {
                weeks.append(toSettleDayToString2.substring(1, toSettleDayToString2.length()));
            }
        }
        return weeks;
    }

    public final void openCalendarList() {
        CalendarUtils.gotoCalendarListActivity(this.activity);
    }

    /**
     * Passes the SIM's ISO country code to the holiday country list; it stays empty when there is
     * no activity or the phone service is not a TelephonyManager.
     */
    public final void openHolidayRegion() {
        String countryIso = "";
        if (this.activity != null) {
            Object localObject = this.activity.getSystemService("phone");
            if (localObject instanceof TelephonyManager) {
                countryIso = ((TelephonyManager) localObject).getSimCountryIso();
            }
        }
        CalendarUtils.gotoHolidayCountryList(this.activity, countryIso);
    }

    /**
     * True when CommonUtils reports network access is not allowed; callers then show the
     * subscription dialog instead of opening an online screen.
     */
    public final boolean isNetworkUnavailable() {
        return !CommonUtils.isNetworkAccessAllowed(this.activity.getApplicationContext());
    }

    /**
     * One SubscriptionDialog instance is reused with the id as its tag. Nothing happens when that
     * instance is already added or a fragment with this tag exists, so rapid taps do not stack
     * dialogs. The id goes in the "ID" argument, and an IllegalStateException from showing, such
     * as after state has been saved, is logged.
     */
    public final void showSubscriptionDialog(int id) {
        String tag = Integer.toString(id);
        FragmentManager fragmentManager = getFragmentManager();
        if (this.subscriptionDialog.isAdded() || fragmentManager.findFragmentByTag(tag) != null) {
            return;
        }
        LogUtils.info(TAG, "showSubscriptionDialog id:" + id);
        Bundle bundle = new Bundle();
        bundle.putInt("ID", id);
        this.subscriptionDialog.setArguments(bundle);
        try {
            this.subscriptionDialog.show(getFragmentManager(), tag);
            getResources().getColor(R.color.magic_theme_text_color);
        } catch (IllegalStateException e) {
            LogUtils.warn(TAG, "showSubscriptionDialog occur IllegalStateException");
        }
    }

    /**
     * Looks up the list once and, when it is the platform's ListView subclass, inflates the
     * scrollbar view into the list's parent and binds them. The list's dividers are removed, and a
     * 24dp footer space is added only when no footer exists, so a repeated call does not add a
     * second one.
     */
    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (this.listView == null) {
            View view = getView();
            if (view == null) {
                LogUtils.error(TAG, "Content view not yet created");
            } else {
                View rawListView = view.findViewById(android.R.id.list);
                if (!(rawListView instanceof ListView)) {
                    LogUtils.error(TAG, "Content has view with id attribute 'android.R.id.list' that is not a ListView class");
                } else {
                    this.listView = (ListView) rawListView;
                    if (this.listView.getParent() instanceof ViewGroup) {
                        HwScrollbarView scrollbarView = (HwScrollbarView) this.activity.getLayoutInflater()
                                .inflate(R.layout.setting_scrollbar_view, (ViewGroup) this.listView.getParent())
                                .findViewById(R.id.setting_scrollbar);
                        HwScrollbarHelper.bindListView(this.listView, scrollbarView);
                    }
                }
            }
        }
        if (this.listView != null) {
            this.listView.setDividerHeight(0);
            this.listView.setDivider(null);
            if (this.listView.getFooterViewsCount() == 0) {
                Space space = new Space(getActivity());
                // -1 is MATCH_PARENT, so the footer spans the list's width.
                space.setLayoutParams(new AbsListView.LayoutParams(-1,
                        getResources().getDimensionPixelSize(R.dimen.dimen_24dp)));
                this.listView.addFooterView(space);
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && data != null) {
            Bundle msg = data.getExtras();
            int reminderTime = msg.getInt("reminderTime");
            String text = msg.getString("response");
            alldayReminderTime = reminderTime;
            alldayReminderSummary = text;
            this.reminderTimeSpec = new ReminderTime(data.getIntExtra("dayValue", 0), data.getIntExtra("typeValue", 0),
                    data.getIntExtra("halfDayType", 0), data.getIntExtra("hourValue", 9), data.getIntExtra("minuteValue", 0));
            SharedPreferences.Editor editor_allday = CommonUtils.getSharedPreferences(this.activity).edit();
            editor_allday.putString("allday_string", text);
            editor_allday.putInt("allday_reminder_Time", reminderTime);
            editor_allday.apply();
            this.alldayReminderPreference.setValue("-1003");
            this.alldayReminderPreference.setSummary(alldayReminderSummary);
        }
        if (resultCode != -1) {
            return;
        }
        if (requestCode == 8) {
            if (data == null) {
                LogUtils.error(TAG, "-onActivityResult- has no data callback!");
                return;
            }
            String timeZoneId = data.getStringExtra("id");
            CalendarUtils.setHomeTimeZone(this.activity, timeZoneId);
            CalendarUtils.notifyTimeZoneChanged(this.activity);
            CalendarReporter.reportTimeZone(timeZoneId);
        } else {
            LogUtils.info(TAG, "requestCode is error");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (ConfigChangeUtils.needRecreate(this.activity)) {
            this.activity.recreate();
        }
        super.onConfigurationChanged(newConfig);
        updateReminderLayouts();
    }

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.activity = getActivity();
        if (this.activity == null) {
            return;
        }
        this.holidayCalendar = new ICalHolidayCalendar(this.activity);
        this.custPreferences = (HwCustGeneralPreferences) HwCustUtils.createObj(HwCustGeneralPreferences.class, new Object[0]);
        this.subscriptionDialog = new SubscriptionDialog();
        this.subscriptionDialog.setContextAndHandler(this.activity, this.uiHandler);
        initIntentFlagsFormIntent(this.activity);
        getPreferenceManager().setSharedPreferencesName("com.android.calendar_preferences");
        // All-day reminder spec defaults to day 0, type 0, half-day 0, at 9:00, the same hour the
        // all-day list handler and onActivityResult fall back to.
        this.reminderTimeSpec = new ReminderTime(0, 0, 0, 9, 0);
        addPreferencesFromResource(R.xml.general_preferences);

        SharedPreferences sp = CommonUtils.getSharedPreferences(this.activity);
        // Stored reminder times are turned into the summaries shown when a reminder list shows its
        // custom entry.
        defaultReminderTime = sp.getInt("reminder_time", 0);
        reminderSummary = EventReminderHelper.formatMinutesLabel(defaultReminderTime, this.activity);
        alldayReminderTime = sp.getInt("allday_reminder_Time", 0);
        alldayReminderSummary = CalendarUtils.getAllDayReminderString(this.activity, alldayReminderTime,
                this.reminderTimeSpec, true);

        // Today's date, used for the Julian day in initDatePromptPreference and for the festival
        // range check below.
        this.calendarTime = new CalendarTime();
        this.calendarTime.setToNow();

        PreferenceScreen preferenceScreen = getPreferenceScreen();
        if (preferenceScreen != null) {
            if (this.activity != null) {
                PreferenceCategory settingIconCategory = (PreferenceCategory) preferenceScreen
                        .findPreference("preferences_setting_icon_category");
                Intent intent = this.activity.getIntent();
                if (intent == null) {
                    LogUtils.error(TAG, "the intent is null");
                    preferenceScreen.removePreference(settingIconCategory);
                } else {
                    // The header showing the app's icon, label and summary is kept only when the
                    // screen was opened from system settings and the external-settings permission
                    // is granted; the label and summary are fetched from the settings provider
                    // with ContentResolver.call. A missing intent, missing permission or null
                    // reply removes the header category.
                    boolean isFromSettings = isFromSettings(intent);
                    if (this.activity.checkSelfPermission("com.hihonor.permission.external_app_settings.USE_COMPONENT") == 0
                            && isFromSettings) {
                        this.fromSettings = true;
                        ContentResolver contentResolver = this.activity.getContentResolver();
                        Uri uri = Uri.parse("content://com.android.settings.open_to_externalapps");
                        Bundle result = null;
                        if (uri != null) {
                            result = contentResolver.call(uri, "getResourcesFromSettings", null, null);
                        }
                        if (result == null) {
                            LogUtils.error(TAG, "the result from com.android.settings is null");
                            preferenceScreen.removePreference(settingIconCategory);
                        } else {
                            String label = BundleUtils.getString(result, "APP_INFO_LABEL");
                            String summary = BundleUtils.getString(result, "APP_INFO_SUMMARY");
                            Preference fromSettingPreference = preferenceScreen.findPreference("preferences_from_setting");
                            fromSettingPreference.setIcon(HnUtils.getAppIcon(this.activity));
                            fromSettingPreference.setTitle(label);
                            fromSettingPreference.setSummary(summary);
                            fromSettingPreference.setOnPreferenceClickListener(new AppDetailsClickListener(this));
                        }
                    } else {
                        this.fromSettings = false;
                        preferenceScreen.removePreference(settingIconCategory);
                    }
                }
            }

            this.weekNumSwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_show_week_num");
            this.importantDaySwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_show_important_day");

            this.recessHelper = DownloadChineseRecessHelper.getInstance(this.activity);
            this.recessSwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_shows_holidays_arrangements");

            this.globalHolidaysPreference = preferenceScreen.findPreference("preferences_global_holidays");
            this.globalHolidaysPreference.setLayoutResource(R.layout.one_line_preference_no_divider);
            this.festivalSwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_shows_festival_decoration");

            this.titleCategory = (PreferenceCategory) preferenceScreen.findPreference("calendar_title");
            this.timezoneCategory = (PreferenceCategory) preferenceScreen.findPreference("preferences_timezone");

            if (!CommonUtils.isChinaRegion()) {
                PreferenceCategory checklist_category = (PreferenceCategory) preferenceScreen
                        .findPreference("preferences_checklist_category");
                preferenceScreen.removePreference(checklist_category);
            }
            if (HnUtils.isCustTW()) {
                PreferenceCategory categoryHoilday = (PreferenceCategory) preferenceScreen
                        .findPreference("preferences_first_category");
                categoryHoilday.removePreference(this.globalHolidaysPreference);
            }
            // The recess switch's state comes from isRecessOpen, and a failure message may be
            // shown if no arrangement data was ever downloaded.
            if (this.recessSwitch != null) {
                boolean isHasRecessData = isRecessOpen();
                setRecessSwitchChecked(isHasRecessData);
                updateRecessFailureSummary(isHasRecessData, true);
            }

            // Entries of the error-correction list are reformatted as number strings, and a click
            // listener is attached before the dialog opens.
            this.errorCorrectionPreference = (ListPreference) preferenceScreen.findPreference("preferences_error_correction");
            String[] labels = this.activity.getResources().getStringArray(R.array.preferences_error_correction_labels);
            this.errorCorrectionPreference.setEntries(CalendarUtils.formatNumberStrings(labels));
            this.errorCorrectionPreference.setOnPreferenceClickListener(new DialogButtonColorListener(this));

            // Must run before setPreferenceListeners, which reads the subscription entry this
            // method stores.
            initPushSubscriptionPreference(preferenceScreen, this.activity);

            this.weekStartPreference = (ListPreference) preferenceScreen.findPreference("preferences_week_start_day");
            this.weekStartPreference.setOnPreferenceClickListener(this);
            initWeekStartPreference(this.activity);

            this.weekendPreference = preferenceScreen.findPreference("preferences_weekend");
            initWeekendPreference(this.activity);

            // Both reminder lists use this fragment as click listener so onPreferenceClick can
            // style their dialogs, and updateReminderLayouts needs both looked up first.
            this.alldayReminderPreference = (ListPreference) preferenceScreen.findPreference("preferences_default_reminder_allday");
            this.alldayReminderPreference.setOnPreferenceClickListener(this);
            this.defaultReminderPreference = (ListPreference) preferenceScreen.findPreference("preferences_default_reminder");
            this.defaultReminderPreference.setOnPreferenceClickListener(this);

            updateReminderLayouts();

            // The home-time-zone entry is visible only when the lock switch is on; its summary is
            // set in onResume.
            this.homeTzPreference = preferenceScreen.findPreference("preferences_home_tz");
            this.homeTzPreference.setTitle(this.activity.getString(R.string.timezone_label));
            this.homeTzSwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_home_tz_enabled");
            this.homeTzSwitch.setSummary(this.activity.getString(R.string.preferences_lock_time_zone_descrip_new));
            this.homeTzSwitch.setTitle(this.activity.getString(R.string.preferences_lock_time_zone));
            setHomeTzVisible(this.homeTzSwitch.isChecked());

            this.localCalendarPreference = preferenceScreen.findPreference("preferences_local_calendar");
            initLocationCalendar(this.activity);

            // The contacts switch shows on only when the contacts permission is granted and the
            // user agreed earlier.
            this.contactsSwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_contact_enable");
            if (this.contactsSwitch != null) {
                this.contactsSwitch.setChecked(CommonUtils.hasPermission(this.activity, "android.permission.READ_CONTACTS")
                        && CommonUtils.getBooleanPreference(this.activity, "key_contact_agree_new", false));
            }

            this.smartAnalysisPreference = preferenceScreen.findPreference("preferences_smart_analysis_enable");
            this.agendaSwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_agenda_enable");
            this.agendaDedupSwitch = (SwitchPreference) preferenceScreen
                    .findPreference("preferences_agenda_data_deduplication_enable");
            preferenceScreen.findPreference("preferences_about_category");

            PreferenceCategory extendItemCategory = (PreferenceCategory) preferenceScreen
                    .findPreference("preferences_expand_item_category");
            // The deduplication switch is removed unless at least one of the two named apps is
            // installed.
            if (!CommonUtils.isAppInstalled(CalendarUtils.getAppContext(), "com.hihonor.superapp.pre")
                    && !CommonUtils.isAppInstalled(CalendarUtils.getAppContext(), "com.ss.android.lark.honorelink")
                    && extendItemCategory != null) {
                extendItemCategory.removePreference(this.agendaDedupSwitch);
            }
            // The smart-analysis entry stays only in the China region on non-lite builds;
            // elsewhere it is removed from the expand category.
            if (CommonUtils.isChinaRegion() && !ProductUtils.isLiteVersion()) {
                if (this.smartAnalysisPreference != null) {
                    this.smartAnalysisPreference.setTitle(R.string.nlu_message_service);
                    this.smartAnalysisPreference.setSummary(R.string.nlu_message_service_summary);
                }
            } else if (extendItemCategory != null) {
                extendItemCategory.removePreference(this.smartAnalysisPreference);
            }

            if (this.agendaSwitch != null) {
                this.agendaSwitch.setChecked(AgendaConfig.isAgendaEnabled());
                if (this.agendaSwitch != null) {
                    this.agendaSwitch.setTitle(R.string.agenda_data);
                    this.agendaSwitch.setSummary(R.string.agenda_data_summary);
                }
            }

            Context appContext = this.activity.getApplicationContext();
            Preference serviceModePreference = preferenceScreen.findPreference("preferences_service_mode");
            PreferenceCategory extendCategory = (PreferenceCategory) preferenceScreen.findPreference("preferences_extend_category");
            // The extend-services entry is removed only when the device is not eligible for
            // subscriptions and none of subscription, map or China-region non-lite support is
            // available.
            if (!SubscriptionConfig.isDeviceEligible(appContext)) {
                if (!ExtendUtils.isSubscriptionEnabled() && !MapUtils.isMapAvailable()
                        && (!CommonUtils.isChinaRegion() || ProductUtils.isLiteVersion())) {
                    LogUtils.info("ExtendUtils", "All extend services are not support. Hide extend services.");
                    Preference expandPreference = preferenceScreen.findPreference("preferences_expand_category");
                    if (extendCategory != null && expandPreference != null) {
                        extendCategory.removePreference(expandPreference);
                    }
                }
            }
            if (serviceModePreference != null) {
                serviceModePreference.setTitle(R.string.service_mode);
            }
            // The schedule category is always removed from this screen when present.
            PreferenceCategory scheduleCategory = (PreferenceCategory) preferenceScreen
                    .findPreference("preferences_schedule_category");
            if (scheduleCategory != null) {
                preferenceScreen.removePreference(scheduleCategory);
            }

            // Outside the China region or a Chinese locale the date-prompt switch is removed. When
            // the date-prompt config is not ready it is loaded on the thread pool and
            // CompositeCallback receives the result; otherwise the visibility is decided now.
            this.datePromptSwitch = (SwitchPreference) preferenceScreen.findPreference("preferences_show_date_prompt");
            if (this.datePromptSwitch != null && this.titleCategory != null) {
                if (!CommonUtils.isChinaRegion() || !CalendarUtils.isChineseLocale(this.activity)) {
                    this.titleCategory.removePreference(this.datePromptSwitch);
                }
                DatePromptConfig config = DatePromptConfig.getInstance();
                if (!config.isDataReady()) {
                    CompositeCallback callback = new CompositeCallback(this, config);
                    ThreadPoolManager.getInstance().execute(new DispatchRunnable(config, 0, this.activity, callback));
                } else {
                    initDatePromptPreference(config);
                }
            }

            FestivalThemeBean.FestivalDetail festivalDetail = ThemeConfigManager.getInstance(this.activity)
                    .getCurrentFestivalDetail();
            PreferenceCategory category_remind = (PreferenceCategory) preferenceScreen
                    .findPreference("preferences_first_category");
            // The festival switch stays only during the festival range, in a Chinese locale in the
            // China region, and when a festival detail exists; its state defaults to the detail's
            // switch default and its title to the detail's name when given. In all other cases it
            // is removed.
            if (FestivalThemeConfig.isInFestivalRange(this.calendarTime) && CalendarUtils.isChineseLocale(this.activity)
                    && CommonUtils.isChinaRegion()) {
                if (this.festivalSwitch != null) {
                    if (festivalDetail != null) {
                        this.festivalSwitch.setChecked(CommonUtils.getBooleanPreference(this.activity,
                                "preferences_shows_festival_decoration", festivalDetail.isSwitchDefaultOn()));
                        if (!TextUtils.isEmpty(festivalDetail.getSwitchName())) {
                            this.festivalSwitch.setTitle(festivalDetail.getSwitchName());
                        }
                    } else if (category_remind != null) {
                        category_remind.removePreference(this.festivalSwitch);
                    }
                }
            } else if (category_remind != null && this.festivalSwitch != null) {
                category_remind.removePreference(this.festivalSwitch);
            }
        }

        // A customised week order also rewrites the week-start list's entry values so they match
        // the reordered labels.
        if (this.custPreferences != null && this.custPreferences.isCustomiseWeekOrder()) {
            this.custPreferences.setCustomEntryValuesForFirstDayOfWeek(this.activity.getApplicationContext(),
                    this.weekStartPreference);
        }

        // The receiver handles calendar-selection, weekend and download-finished broadcasts; it is
        // registered with a permission, so only senders holding that permission reach it, and it
        // is unregistered in onDestroy.
        this.updateReceiver = new CalendarUpdateReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.android.calendar.downloaddatafinish");
        mFilter.addAction("com.android.calendar.update_calendar");
        mFilter.addAction("com.android.calendar.update_weekend");
        this.activity.registerReceiver(this.updateReceiver, mFilter,
                "com.android.calendar.hihonor.permission.CALENDAR_RECESS", null, 4);

        // The background thread that runs ContactsBirthdayHandler; it is quit in onDestroy.
        this.handlerThread = new HandlerThread("GeneralPreferences");
        this.handlerThread.start();
        this.backgroundHandler = new ContactsBirthdayHandler(this.handlerThread.getLooper());
    }

    /**
     * Reading extras can throw BadParcelableException when the intent carries a bundle that cannot
     * be unparcelled, so that case counts as not coming from settings.
     */
    private static boolean isFromSettings(Intent intent) {
        try {
            return intent.getBooleanExtra("FLAG_FROM_SETTINGS", false);
        } catch (BadParcelableException e) {
            LogUtils.error(TAG, "get isFromSetting BadParcelableException");
            return false;
        }
    }

    /**
     * Reads the reference time and, when the screen was opened from the settings app's
     * app-settings action, marks it so and makes the status bar transparent.
     */
    private void initIntentFlagsFormIntent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            this.settingsTime = IntentUtils.getLongExtra(intent, "SettingsTime", CalendarTime.currentTimeMillis());
            if (intent.getAction() != null && "com.android.settings.action.EXTRA_APP_SETTINGS".equals(intent.getAction())) {
                this.fromAppSettings = true;
                Window window = activity.getWindow();
                enableStatusbarTint(window);
            }
        }
    }

    /**
     * Adds the top-bit window flag, the platform's flag for drawing system bar backgrounds that
     * setStatusBarColor relies on, ORs extra visibility bits into the current value so existing
     * flags are kept, and sets the status bar colour to 0, fully transparent.
     */
    private void enableStatusbarTint(Window window) {
        SystemPropertiesEx.getBoolean("msc.config.tint", false);
        window.addFlags(Integer.MIN_VALUE);
        int visibility = window.getDecorView().getSystemUiVisibility();
        window.getDecorView().setSystemUiVisibility(visibility | 0x1c00);
        window.setStatusBarColor(0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getPreferenceScreen().getSharedPreferences() != null) {
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }
        setPreferenceListeners(null);
        if (this.activity != null && this.updateReceiver != null) {
            this.activity.unregisterReceiver(this.updateReceiver);
        }
        this.handlerThread.quitSafely();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.activity != null && this.timeZoneChanged) {
            CalendarUtils.notifyTimeZoneChanged(this.activity);
            this.timeZoneChanged = false;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference == this.homeTzSwitch) {
            if (newValue instanceof Boolean) {
                boolean enabled = (Boolean) newValue;
                LogUtils.info(TAG, "time zone is changed." + enabled);
                CalendarReporter.reportLockTimeZone(enabled);
                String timeZoneId;
                // Turning the lock on uses the stored home zone, or the current zone id when none
                // is stored; turning it off stores "auto". The notification itself waits for
                // onPause through timeZoneChanged.
                if (enabled) {
                    this.timezoneCategory.addPreference(this.homeTzPreference);
                    timeZoneId = CommonUtils.getStringPreference(this.activity, "preferences_home_tz", null);
                    if (TextUtils.isEmpty(timeZoneId)) {
                        timeZoneId = CalendarUtils.getTimeZoneId(this.activity, null);
                    }
                } else {
                    this.timezoneCategory.removePreference(this.homeTzPreference);
                    timeZoneId = "auto";
                }
                CalendarUtils.setHomeTimeZone(this.activity, timeZoneId);
                this.timeZoneChanged = true;
                CalendarReporter.reportTimeZone(timeZoneId);
                setHomeTzVisible(enabled);
            } else {
                LogUtils.info(TAG, "newValue is not Boolean");
            }
            return true;
        }
        if (preference == this.localCalendarPreference) {
            String calendarDisplayId = HnUtils.getSharePrefCalendarDisplayId(this.activity);
            this.localCalendarPreference.setSummary(SubscriptionUtils.getSelectedCalendar(this.activity, calendarDisplayId));
        } else if (preference == this.weekStartPreference) {
            CalendarReporter.reportWeekStartDay();
            CharSequence summary = this.weekStartPreference.getEntry();
            // A broadcast and a widget refresh are sent only when the new value differs from the
            // current entry's text. The first day of the week is also written to system settings
            // when the app may write them, and a modified flag is stored.
            if (newValue instanceof String) {
                if (summary != null && !summary.equals((String) newValue)) {
                    Intent intent = new Intent("com.android.calendar.firstDayOfWeek.change");
                    intent.setPackage(this.activity.getPackageName());
                    this.activity.sendBroadcast(intent);
                    WidgetManager.getInstance(this.activity.getApplicationContext())
                            .scheduleJob("com.android.calendar.firstDayOfWeek.change");
                    LyraWidgetProvider.updateWidget(CalendarUtils.getAppContext(), true);
                }
                try {
                    if (Settings.System.canWrite(this.activity)) {
                        Settings.System.putString(this.activity.getContentResolver(), "first_day_of_week", (String) newValue);
                    }
                } catch (SecurityException ex) {
                    LogUtils.warn(TAG, "onResume -> setting put has no permission");
                }
                CommonUtils.putBooleanPreference(this.activity, "preferences_first_of_week_is_modify", true);
                this.weekStartPreference.setValue((String) newValue);
                this.weekStartPreference.setSummary(this.weekStartPreference.getEntry());
            }
        } else if (preference == this.defaultReminderPreference) {
            if (newValue instanceof String) {
                final String input = (String) newValue;
                LogUtils.info(TAG, "input:" + input);
                // "-1002" is the custom entry. Instead of storing it, a dialog with amount and
                // unit pickers opens; the value is stored only when OK is pressed.
                if (input.equals("-1002")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    View v = LayoutInflater.from(this.activity).inflate(R.layout.custom_reminder_dialog, null, false);
                    HwCardLinearLayout hwCardLinearLayout = (HwCardLinearLayout) v.findViewById(R.id.repeat_container);
                    if (hwCardLinearLayout != null) {
                        hwCardLinearLayout.setSceneType(3);
                    }
                    this.numberPicker = (HwAdvancedNumberPicker) v.findViewById(R.id.reminder_dialog_number_selector);
                    this.numberPicker.setBendDirection(1);
                    this.numberPicker.setMinValue(1);
                    // The amount picker's upper bound follows the unit: 59 minutes, 24 hours, or
                    // 99 days or weeks; the lower bound is 1.
                    switch (reminderUnitType) {
                        case 0:
                            this.numberPicker.setMaxValue(59);
                            break;
                        case 1:
                            this.numberPicker.setMaxValue(24);
                            break;
                        case 2:
                        case 3:
                            this.numberPicker.setMaxValue(99);
                            break;
                        default:
                            this.numberPicker.setMaxValue(99);
                    }
                    this.numberPicker.setValue(reminderAmount);
                    this.numberPicker.setWrapSelectorWheel(true);
                    this.numberPicker.setOnValueChangedListener(null);
                    this.reminderTypeLabels = this.activity.getResources().getStringArray(R.array.reminder_numberpicker_type);
                    this.typePicker = (HwAdvancedNumberPicker) v.findViewById(R.id.reminder_time_type_selector);
                    this.typePicker.setBendDirection(-1);
                    this.typePicker.setDisplayedValues(this.reminderTypeLabels);
                    this.typePicker.setMinValue(0);
                    this.typePicker.setMaxValue(3);
                    this.typePicker.setValue(reminderUnitType);
                    // Changing the unit resets the amount picker's range to the same bounds used
                    // when the dialog opened.
                    this.typePicker.setOnValueChangedListener(new HwAdvancedNumberPicker.OnValueChangeListener() {
                        @Override
                        public final void onValueChange(HwAdvancedNumberPicker picker, int oldVal, int newVal) {
                            switch (newVal) {
                                case 0:
                                    GeneralPreferences.this.numberPicker.setMinValue(1);
                                    GeneralPreferences.this.numberPicker.setMaxValue(59);
                                    break;
                                case 1:
                                    GeneralPreferences.this.numberPicker.setMinValue(1);
                                    GeneralPreferences.this.numberPicker.setMaxValue(24);
                                    break;
                                case 2:
                                case 3:
                                    GeneralPreferences.this.numberPicker.setMinValue(1);
                                    GeneralPreferences.this.numberPicker.setMaxValue(99);
                                    break;
                                default:
                                    androidx.appcompat.widget.c_2.g(newVal, "Unexpected value: ", TAG);
                            }
                        }
                    });
                    builder.setTitle(this.activity.getString(R.string.custom_time));
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            LogUtils.info(TAG, "custom onClick");
                            // Converts the amount to minutes: hours times 60, days times 1440,
                            // weeks times 10080. For example, 3 days gives 4320 minutes and a
                            // summary from the days plural. The minutes, summary and chosen amount
                            // and unit are stored, the editor is committed synchronously, and the
                            // list is set to "-1002" with the summary shown.
                            int value = GeneralPreferences.this.numberPicker.getValue();
                            int reminderTypePosition = GeneralPreferences.this.typePicker.getValue();
                            GeneralPreferences.reminderAmount = value;
                            GeneralPreferences.reminderUnitType = reminderTypePosition;
                            LogUtils.info(TAG, "TimeType: " + String.valueOf(reminderTypePosition));
                            LogUtils.info(TAG, "value: " + String.valueOf(value));
                            SharedPreferences.Editor editor = CommonUtils.getSharedPreferences(GeneralPreferences.this.activity)
                                    .edit();
                            String summary;
                            switch (reminderTypePosition) {
                                case 0:
                                    GeneralPreferences.this.reminderMinutes = value;
                                    summary = GeneralPreferences.this.activity.getResources()
                                            .getQuantityString(R.plurals.Nminutes_1, value, Integer.valueOf(value));
                                    break;
                                case 1:
                                    GeneralPreferences.this.reminderMinutes = value * 60;
                                    summary = GeneralPreferences.this.activity.getResources()
                                            .getQuantityString(R.plurals.Nhours_1, value, Integer.valueOf(value));
                                    break;
                                case 2:
                                    GeneralPreferences.this.reminderMinutes = value * 1440;
                                    summary = GeneralPreferences.this.activity.getResources()
                                            .getQuantityString(R.plurals.Ndays_1, value, Integer.valueOf(value));
                                    break;
                                case 3:
                                    GeneralPreferences.this.reminderMinutes = value * 10080;
                                    summary = GeneralPreferences.this.activity.getResources()
                                            .getQuantityString(R.plurals.Nweeks_1, value, Integer.valueOf(value));
                                    break;
                                default:
                                    LogUtils.info(TAG, "No Select Time");
                                    summary = "";
                            }
                            LogHelper.appendAndLog(new StringBuilder("mReminderTime:"),
                                    GeneralPreferences.this.reminderMinutes, TAG);
                            GeneralPreferences.reminderSummary = summary;
                            GeneralPreferences.defaultReminderTime = GeneralPreferences.this.reminderMinutes;
                            editor.putString("reminder_string", summary);
                            editor.putInt("reminder_time", GeneralPreferences.this.reminderMinutes);
                            editor.commit();
                            GeneralPreferences.this.defaultReminderPreference.setValue(input);
                            GeneralPreferences.this.defaultReminderPreference.setSummary(summary);
                            StringBuilder stingResult = new StringBuilder("mCurrentDefaultTime");
                            androidx.appcompat.widget.b_2.m(GeneralPreferences.reminderSummary, TAG, stingResult);
                        }
                    });
                    // Cancel has no listener; since this method returns false, the list keeps its
                    // previous value.
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setView(v);
                    AlertDialog dialog = builder.create();
                    DialogUtils.showDialog(getActivity(), dialog, true, false);
                } else {
                    // For a preset entry the value and its entry text are stored directly, and the
                    // custom summary is reset to the custom label.
                    this.defaultReminderPreference.setValue(input);
                    this.defaultReminderPreference.setSummary(this.defaultReminderPreference.getEntry());
                    reminderSummary = this.activity.getResources().getString(R.string.custom);
                    LogUtils.info(TAG, "getEntry: " + this.defaultReminderPreference.getEntry());
                    CalendarReporter.reportDefaultReminder(input);
                }
            }
        } else if (preference == this.alldayReminderPreference) {
            if (newValue instanceof String) {
                String input = (String) newValue;
                LogUtils.info(TAG, "input" + input);
                // "-1003" is the custom all-day entry: the picker activity gets the current
                // summary and reminder spec and returns under request 101. If no activity handles
                // the intent the error is logged and nothing changes.
                if (input.equals("-1003")) {
                    Bundle inputTimeBundle = new Bundle();
                    Intent inputTimeIntent = new Intent(this.activity, ReminderTimePickerActivity.class);
                    inputTimeIntent.putExtra("reminderDayString", this.alldayReminderPreference.getSummary().toString());
                    this.reminderTimeSpec.putExtrasToIntent(inputTimeIntent);
                    inputTimeIntent.putExtras(inputTimeBundle);
                    try {
                        startActivityForResult(inputTimeIntent, 101);
                    } catch (ActivityNotFoundException error) {
                        LogUtils.error(TAG, " createRepeatsDialog startActivityForResult ActivityNotFoundException");
                    }
                } else {
                    // Whole-day minute values update the reminder spec at 9:00. For example, 10080
                    // minutes is 7 days, a multiple of 7, so the spec becomes 1 of type 1 (weeks),
                    // while 2880 minutes is 2 days of type 0. Values that are not whole days leave
                    // the spec unchanged. input must be numeric here, as parseInt throws
                    // otherwise.
                    int minutes = Integer.parseInt(input);
                    if (minutes % 1440 == 0) {
                        int daySet = minutes / 1440;
                        if (daySet >= 7 && daySet % 7 == 0) {
                            this.reminderTimeSpec.setDay(daySet / 7);
                            this.reminderTimeSpec.setType(1);
                        } else {
                            this.reminderTimeSpec.setDay(daySet);
                            this.reminderTimeSpec.setType(0);
                        }
                        this.reminderTimeSpec.setHour(9);
                        this.reminderTimeSpec.setMinute(0);
                        this.reminderTimeSpec.setHalfDayType(0);
                    }
                    this.alldayReminderPreference.setValue(input);
                    this.alldayReminderPreference.setSummary(this.alldayReminderPreference.getEntry());
                    alldayReminderSummary = this.activity.getResources().getString(R.string.custom);
                    CalendarReporter.reportAllDayReminder(input);
                }
            }
        } else if (preference == this.weekNumSwitch) {
            if (newValue instanceof Boolean) {
                Boolean value = (Boolean) newValue;
                CalendarReporter.reportShowWeekNumber(value);
                this.weekNumSwitch.setChecked(value);
            }
        } else if (preference == this.importantDaySwitch) {
            if (newValue instanceof Boolean) {
                Boolean value = (Boolean) newValue;
                boolean reFeshImportantDay = value;
                CommonUtils.putBooleanPreference(this.activity, "preferences_show_important_day", reFeshImportantDay);
                if (this.importantDaySwitch != null) {
                    this.importantDaySwitch.setChecked(value);
                }
            }
        } else if (preference == this.recessSwitch) {
            // Turning the switch on while offline shows subscription dialog 1; online it posts a
            // HolidayUpdateRunnable. Turning it off clears the off-summary and the stored display
            // flag. Either way the resulting state is broadcast with the recess permission so only
            // receivers holding it get it.
            if (newValue instanceof Boolean) {
                boolean isChecked = (Boolean) newValue;
                setRecessSwitchChecked(isChecked);
                if (isChecked) {
                    if (isNetworkUnavailable()) {
                        showSubscriptionDialog(1);
                    } else {
                        this.uiHandler.post(new HolidayUpdateRunnable(this));
                    }
                } else {
                    setRecessSummary(null, true);
                    SubscriptionUtils.setBoolean(this.activity, "subscription_chinese_recess_display", false);
                }
                Intent recess_Intent = new Intent("com.android.calendar.recess_state_change");
                recess_Intent.putExtra("showRecess", this.recessSwitch.isChecked());
                this.activity.sendBroadcast(recess_Intent, "com.android.calendar.hihonor.permission.CALENDAR_RECESS");
                CalendarReporter.reportHolidayArrangements(isChecked);
            } else {
                LogUtils.info(TAG, "newValue is not Boolean");
            }
        } else if (preference == this.errorCorrectionPreference) {
            // Stores the offset and refreshes the today card and holiday offsets. The
            // system-settings copy is negated unless zero: "2" is written as "-2", and "0" stays
            // "0"; parse, permission and other failures are logged.
            if (newValue instanceof String) {
                TodayCardPresenter.getInstance(this.activity).scheduleBackgroundUpdate(TAG, true, false);
                this.errorCorrectionPreference.setValue((String) newValue);
                this.errorCorrectionPreference.setSummary(this.errorCorrectionPreference.getEntry());
                CommonUtils.putStringPreference(this.activity, "error_correction_key", (String) newValue);
                this.holidayCalendar.freshChangeOffsetDayHoliday();
                try {
                    int errorCorrection = Integer.parseInt((String) newValue);
                    if (errorCorrection != 0) {
                        errorCorrection = -errorCorrection;
                    }
                    if (Settings.System.canWrite(this.activity)) {
                        Settings.System.putString(this.activity.getContentResolver(), "error_correction_key",
                                String.valueOf(errorCorrection));
                    }
                } catch (NumberFormatException ex) {
                    LogUtils.error(TAG, "parseInt NumberFormatException!");
                } catch (SecurityException ex) {
                    LogUtils.warn(TAG, "onPreferenceErrorCorrection -> setting put has no permission");
                } catch (Exception ex) {
                    LogUtils.warn(TAG, "onPreferenceErrorCorrection -> setting put fail");
                }
            }
            // This broadcast is sent whenever the error-correction entry changes, even when
            // newValue is not a String.
            Intent updateIslamic_Intent = new Intent("com.android.calendar.hijir_date_offset");
            this.activity.getApplicationContext().sendBroadcast(updateIslamic_Intent);
        } else {
            if (preference == this.contactsSwitch) {
                if (newValue instanceof Boolean) {
                    // Switching off schedules the cleanup message 13; switching on with permission
                    // schedules the import message 12. Without permission, the system request
                    // (code 5) is used when a rationale should be shown or the app's own dialog
                    // has not been shown before; otherwise a runnable is posted to the main thread
                    // and the app's permission dialog is shown with the background handler.
                    if (!(Boolean) newValue) {
                        scheduleDelayedMessage(13);
                    } else if (!CommonUtils.hasPermission(this.activity, "android.permission.READ_CONTACTS")) {
                        boolean isDefinedDialog = CommonUtils.getBooleanPreference(this.activity,
                                "isShowContactPermisionDefinedDialog", false);
                        if (com.hihonor.calendar.common.utils.CalendarUtils.shouldShowRationale(this.activity, "android.permission.READ_CONTACTS")
                                || !isDefinedDialog) {
                            requestPermissions(new String[] {"android.permission.READ_CONTACTS"}, 5);
                            CommonUtils.putBooleanPreference(this.activity, "isShowContactPermisionDefinedDialog", true);
                        } else {
                            BackgroundTaskUtils.postMain(new androidx.lifecycle.PostedActionRunnable(this, 2));
                            PermissionUtils.showContactPermissionDialog(getFragmentManager(), this.backgroundHandler);
                        }
                    } else {
                        scheduleDelayedMessage(12);
                    }
                }
                return true;
            }
            if (preference == this.agendaSwitch) {
                // newValue is cast to Boolean without a type check here; the agenda state is
                // applied and the agreement is stored with it.
                boolean enabled = (Boolean) newValue;
                AgendaConfig.setAgendaEnabled(enabled);
                CommonUtils.putBooleanPreference(this.activity, "key_user_agree_new", enabled);
                return true;
            }
            if (preference == this.agendaDedupSwitch) {
                boolean enabled = (Boolean) newValue;
                CommonUtils.putBooleanPreference(this.activity, "key_agenda_data_deduplication", enabled);
            }
            return true;
        }
        return false;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Styles the buttons of a list preference's dialog and colours the negative button, -2 on
        // the platform, with the theme text colour. Returning false lets the framework continue
        // its normal click handling.
        if (preference instanceof ListPreference) {
            Dialog dialog = ((ListPreference) preference).getDialog();
            if (dialog instanceof AlertDialog) {
                AlertDialog dlg = (AlertDialog) dialog;
                CommonUtils.setDialogButtonStyle(TAG, dlg);
                int textColor = getResources().getColor(R.color.magic_theme_text_color);
                dlg.getButton(-2).setTextColor(textColor);
            }
        }
        return false;
    }

    @Override
    public final boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        if (preference == null) {
            return false;
        }
        String key = preference.getKey();
        if (key == null) {
            return super.onPreferenceTreeClick(screen, preference);
        }
        if ("preferences_alerts".equals(key)) {
            CommonUtils.startAlertSettings(this.activity, TAG);
            CalendarReporter.reportAlertsClick();
        }
        if ("preferences_clear_search_history".equals(key)) {
            new SearchRecentSuggestions(this.activity, CalendarUtils.getSearchAuthority(this.activity), 1).clearHistory();
            return true;
        }
        if ("preferences_default_reminder".equals(key)) {
            CalendarReporter.reportDefaultReminderClick();
            return true;
        }
        if ("preferences_default_reminder_allday".equals(key)) {
            CalendarReporter.reportAllDayReminderClick();
            return true;
        }
        if ("preferences_home_tz".equals(key)) {
            launchSettingsZonePicker(this.settingsTime);
            return true;
        }
        // Both online screens show a subscription dialog when network access is not allowed; its
        // ids 2 and 3 match the uiHandler codes that later open these screens.
        if ("preferences_local_calendar".equals(key)) {
            if (isNetworkUnavailable()) {
                showSubscriptionDialog(2);
            } else {
                CalendarUtils.gotoCalendarListActivity(this.activity);
            }
            return true;
        }
        if ("preferences_global_holidays".equals(key)) {
            if (isNetworkUnavailable()) {
                showSubscriptionDialog(3);
            } else {
                CalendarUtils.gotoHolidayCountryList(this.activity, "");
            }
            return true;
        }
        if ("preferences_expand_category".equals(key)) {
            CommonUtils.startActivitySafely(this.activity, "ExtendUtils",
                    new Intent(this.activity, ExtendServicesActivity.class));
            return true;
        }
        if ("preferences_vip_service".equals(key)) {
            CommonUtils.startActivitySafely(this.activity, TAG, new Intent(this.activity, VipAttendeesActivity.class));
            return true;
        }
        if ("preferences_subscription_management".equals(key)) {
            return true;
        }
        if ("preferences_about_category".equals(key)) {
            Intent intent = new Intent(this.activity, AboutCalendarActivity.class);
            intent.putExtra("FLAG_FROM_SETTINGS", this.fromSettings);
            CommonUtils.startActivitySafely(this.activity, "ExtendUtils", intent);
            return true;
        }
        if ("preferences_smart_analysis_enable".equals(key)) {
            ExtendUtils.startMessageActivity(this.activity);
            return true;
        }
        if ("preferences_checklist_collection".equals(key)) {
            CommonUtils.startActivitySafely(this.activity, TAG,
                    new Intent(this.activity, WorkCenterChecklistCollectionActivity.class));
            return true;
        }
        if ("preferences_checklist_sharing".equals(key)) {
            CommonUtils.startActivitySafely(this.activity, TAG,
                    new Intent(this.activity, WorkCenterChecklistSharingActivity.class));
            return true;
        }
        if ("preferences_service_mode".equals(key)) {
            CommonUtils.startActivitySafely(this.activity, TAG, new Intent(this.activity, ServiceModeActivity.class));
            return true;
        }
        if ("preferences_schedule_manager".equals(key)) {
            CommonUtils.startActivitySafely(this.activity, TAG, new Intent(this.activity, ScheduleManageActivity.class));
            return true;
        }
        return super.onPreferenceTreeClick(screen, preference);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5) {
            boolean hasPermission = grantResults.length > 0 && grantResults[0] == 0;
            if (this.contactsSwitch != null) {
                this.contactsSwitch.setChecked(hasPermission);
            }
            if (hasPermission) {
                scheduleDelayedMessage(12);
            }
        }
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (this.activity != null) {
            BackupManager.dataChanged(this.activity.getPackageName());
        }
        if ("key_agenda_data_deduplication".equals(key)) {
            if (!AgendaConfig.isAgendaEnabled()) {
                return;
            }
            ThreadPoolManager.getInstance().execute(new androidx.room.PostedActionRunnable(this, 2));
        }
        switch (key) {
            // Reflects a value written elsewhere into the all-day list; an empty stored value
            // leaves the list unchanged.
            case "preferences_default_reminder_allday": {
                String defaultString_Allday = CommonUtils.getStringPreference(this.activity,
                        "preferences_default_reminder_allday", "");
                if (this.alldayReminderPreference != null && !TextUtils.isEmpty(defaultString_Allday)) {
                    this.alldayReminderPreference.setValue(defaultString_Allday);
                    this.alldayReminderPreference.setSummary(this.alldayReminderPreference.getEntry());
                }
                break;
            }
            // Mirrors the stored arrangement flag into the switch, clearing the off-summary when
            // it is off.
            case "preferences_shows_holidays_arrangements":
                if (this.recessSwitch != null) {
                    boolean isChecked = CommonUtils.getBooleanPreference(this.activity,
                            "preferences_shows_holidays_arrangements", false);
                    setRecessSwitchChecked(isChecked);
                    if (!isChecked) {
                        setRecessSummary(null, true);
                    }
                }
                break;
            case "preferences_home_tz_enabled":
                if (this.homeTzSwitch != null) {
                    boolean enabled = CommonUtils.getBooleanPreference(this.activity, "preferences_home_tz_enabled", false);
                    this.homeTzSwitch.setChecked(enabled);
                    setHomeTzVisible(enabled);
                }
                break;
            case "error_correction_key":
                updateErrorCorrectionPreference();
                break;
            // Reformats the home-zone summary at settingsTime, falling back to the current zone id
            // when the stored value is empty.
            case "preferences_home_tz": {
                String value = CommonUtils.getStringPreference(this.activity, "preferences_home_tz", null);
                String timeZoneId = TextUtils.isEmpty(value) ? CalendarUtils.getTimeZoneId(this.activity, null) : value;
                String homeTzName = CalendarUtils.format(this.settingsTime, timeZoneId);
                this.homeTzPreference.setSummary(homeTzName.trim());
                break;
            }
            case "preferences_default_reminder": {
                String defaultString_Reminder = CommonUtils.getStringPreference(this.activity,
                        "preferences_default_reminder", "");
                if (this.defaultReminderPreference != null && !TextUtils.isEmpty(defaultString_Reminder)) {
                    this.defaultReminderPreference.setValue(defaultString_Reminder);
                    this.defaultReminderPreference.setSummary(this.defaultReminderPreference.getEntry());
                }
                break;
            }
            // Rebuilds the week-start labels and selects the system setting's first day, or the
            // default locale's first day when unset.
            case "preferences_week_start_day": {
                String defaultWeekStartDay = getString(R.string.default_week_start_day);
                if (this.weekStartPreference != null && !TextUtils.isEmpty(defaultWeekStartDay)) {
                    this.weekStartPreference.setEntries(getWeekdayLabels(defaultWeekStartDay));
                    String defaultValue = null;
                    if (this.activity != null) {
                        defaultValue = Settings.System.getString(this.activity.getContentResolver(), "first_day_of_week");
                        if (defaultValue == null) {
                            defaultValue = Integer.toString(new GregorianCalendar().getFirstDayOfWeek());
                        }
                    }
                    this.weekStartPreference.setValue(defaultValue);
                    this.weekStartPreference.setSummary(this.weekStartPreference.getEntry());
                }
                break;
            }
            // Removes the subscription entry from the first category when this key changes.
            case "use_subscription_service":
                if (this.activity == null) {
                    LogUtils.error("SubServiceLocalModule", "get config array fail, context is null.");
                }
                ((PreferenceCategory) getPreferenceScreen().findPreference("preferences_first_category"))
                        .removePreference(this.subscriptionPreference);
                break;
            case "preferences_show_week_num":
                if (this.weekNumSwitch != null) {
                    this.weekNumSwitch.setChecked(CommonUtils.getSharedPreferences(this.activity)
                            .getBoolean("preferences_show_week_num", false));
                }
                break;
            case "preferences_show_important_day":
                if (this.importantDaySwitch != null) {
                    this.importantDaySwitch.setChecked(CommonUtils.getSharedPreferences(this.activity)
                            .getBoolean("preferences_show_important_day", true));
                }
                break;
            // The error-correction list is shown only while the Islamic civil calendar is
            // selected, and the local-calendar layout is re-chosen since it depends on that
            // selection.
            case "local_calendar_islamic":
                if (SubscriptionUtils.isIslamicCivilCalendar(this.activity)) {
                    getPreferenceScreen().addPreference(this.errorCorrectionPreference);
                    updateErrorCorrectionPreference();
                } else {
                    getPreferenceScreen().removePreference(this.errorCorrectionPreference);
                }
                updateLocalCalendarLayout();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the local-calendar layout and shows the selected calendar's name as its summary.
     */
    private void initLocationCalendar(Activity activity) {
        if (activity == null) {
            return;
        }
        String calendarDisplayId = HnUtils.getSharePrefCalendarDisplayId(activity);
        updateLocalCalendarLayout();
        this.localCalendarPreference.setSummary(SubscriptionUtils.getSelectedCalendar(this.activity, calendarDisplayId));
    }

    /**
     * Font scale above level 3, or level 2 and up on a large screen, selects the taller weekend
     * layout. The summary lists the stored weekend days, and clicks go to
     * WeekendPreferenceClickListener.
     */
    private void initWeekendPreference(Activity activity) {
        if (activity == null) {
            return;
        }
        if (CalendarUtils.getFontScaleLevel(activity.getResources()) > 3
                || (CommonUtils.isLargeScreenDevice() && CalendarUtils.getFontScaleLevel(activity.getResources()) >= 2)) {
            LogUtils.info(TAG, "iniWeekend is needed to used large layout");
            this.weekendPreference.setLayoutResource(R.layout.calendar_one_line_preference_week);
        } else {
            this.weekendPreference.setLayoutResource(R.layout.calendar_one_line_preference_for_weeked);
        }
        HashSet<Integer> selectedDays = CalendarUtils.getWeekendDays(activity);
        this.weekendPreference.setSummary(buildWeekendSummary(selectedDays));
        this.weekendPreference.setOnPreferenceClickListener(new WeekendPreferenceClickListener(this));
    }

    /**
     * Font scale above level 1 on a large screen selects the taller layout. The labels come from
     * getWeekdayLabels, and the selected value is the system first_day_of_week setting or, when
     * unset, the default locale's first day from GregorianCalendar, for example 1 for Sunday or 2
     * for Monday.
     */
    private void initWeekStartPreference(Activity activity) {
        if (activity == null) {
            return;
        }
        if (CalendarUtils.getFontScaleLevel(activity.getResources()) > 1 && CommonUtils.isLargeScreenDevice()) {
            LogUtils.info(TAG, "iniWeekStart is needed to used large layout");
            this.weekStartPreference.setLayoutResource(R.layout.calendar_one_line_preference_week);
        } else {
            this.weekStartPreference.setLayoutResource(R.layout.calendar_one_line_preference);
        }
        String defaultWeekStartDay = getString(R.string.default_week_start_day);
        this.weekStartPreference.setEntries(getWeekdayLabels(defaultWeekStartDay));
        String defaultValue = Settings.System.getString(activity.getContentResolver(), "first_day_of_week");
        if (defaultValue == null) {
            defaultValue = Integer.toString(new GregorianCalendar().getFirstDayOfWeek());
        }
        this.weekStartPreference.setValue(defaultValue);
        this.weekStartPreference.setSummary(this.weekStartPreference.getEntry());
    }

    /**
     * The subscription entry is removed from the first category but kept in the field, still
     * getting a layout and this click listener, so setPreferenceListeners can attach to it.
     */
    private void initPushSubscriptionPreference(PreferenceScreen preferenceScreen, Activity activity) {
        if (activity == null) {
            return;
        }
        this.subscriptionPreference = preferenceScreen.findPreference("preferences_subscription_management");
        if (this.subscriptionPreference == null) {
            LogUtils.warn(TAG, "mDisplayRange preference is null");
        } else {
            ((PreferenceCategory) preferenceScreen.findPreference("preferences_first_category"))
                    .removePreference(this.subscriptionPreference);
            this.subscriptionPreference.setLayoutResource(R.layout.one_line_preference_no_divider);
            this.subscriptionPreference.setOnPreferenceClickListener(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getPreferenceScreen().getSharedPreferences() != null) {
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
        setPreferenceListeners(this);

        String forceCustom = this.activity.getResources().getString(R.string.custom);
        LogUtils.info(TAG, "mDefaultReminder.getEntry()" + this.defaultReminderPreference.getEntry());
        // A reminder list with no matching entry shows its second label and is set to "0"; a
        // custom selection shows the stored custom summary; otherwise the entry text is shown.
        if (this.defaultReminderPreference.getEntry() == null && this.defaultReminderLabels != null) {
            this.defaultReminderPreference.setSummary(this.defaultReminderLabels[1]);
            this.defaultReminderPreference.setValue("0");
        } else if (this.defaultReminderPreference.getEntry().equals(forceCustom)) {
            this.defaultReminderPreference.setSummary(reminderSummary);
        } else {
            this.defaultReminderPreference.setSummary(this.defaultReminderPreference.getEntry());
        }

        if (this.alldayReminderPreference.getEntry() == null) {
            if (this.reminderDayLabels != null) {
                this.alldayReminderPreference.setSummary(this.reminderDayLabels[1]);
                this.alldayReminderPreference.setValue("0");
            }
        } else if (this.alldayReminderPreference.getEntry().equals(forceCustom)) {
            this.alldayReminderPreference.setSummary(alldayReminderSummary);
        } else {
            this.alldayReminderPreference.setSummary(this.alldayReminderPreference.getEntry());
        }

        String value = CommonUtils.getStringPreference(this.activity, "preferences_home_tz", null);
        String timeZoneId = TextUtils.isEmpty(value) ? CalendarUtils.getTimeZoneId(this.activity, null) : value;
        String homeTzName = CalendarUtils.format(this.settingsTime, timeZoneId);
        this.homeTzPreference.setSummary(homeTzName.trim());

        Settings.System.getInt(this.activity.getContentResolver(), "vibrate_on_calendar", 1);

        HashSet<Integer> selectedDays = CalendarUtils.getWeekendDays(this.activity);
        this.weekendPreference.setSummary(buildWeekendSummary(selectedDays));

        // Display ids above 9 that ICU does not support need a .csv file under the app's files
        // directory. For example "0000" converts to 0 and is not checked. When the file is not
        // readable the selection falls back to "0000".
        String id = HnUtils.getSharePrefCalendarDisplayId(this.activity);
        if (CalendarUtils.stringToInt(id) > 9 && !ICU4JFactory.isICUSupported(id)) {
            String[] filesDirPath = CalendarUtils.getFilesDirPaths(this.activity);
            if (filesDirPath[0] != null) {
                StringBuilder date = new StringBuilder();
                if (!CalendarUtils.isFileReadable(CalendarUtils.getFile(
                        androidx.constraintlayout.motion.widget.q_2.c(filesDirPath[0], "/Calendar/calendars", date),
                        id + ".csv"))) {
                    HnUtils.setSharePrefCalendarDisplayId(this.activity, "0000");
                }
            }
        }

        // Adds or removes the error-correction list by whether the Islamic civil calendar is
        // selected, then refreshes the local calendar's layout and summary.
        if (SubscriptionUtils.isIslamicCivilCalendar(this.activity)) {
            getPreferenceScreen().addPreference(this.errorCorrectionPreference);
            updateErrorCorrectionPreference();
        } else {
            getPreferenceScreen().removePreference(this.errorCorrectionPreference);
        }

        updateLocalCalendarLayout();
        String calendarDisplayId = HnUtils.getSharePrefCalendarDisplayId(this.activity);
        this.localCalendarPreference.setSummary(SubscriptionUtils.getSelectedCalendar(this.activity, calendarDisplayId));

        if (this.recessSwitch != null) {
            setRecessSwitchChecked(isRecessOpen());
        }
        if (this.weekNumSwitch != null) {
            this.weekNumSwitch.setChecked(CommonUtils.getSharedPreferences(this.activity)
                    .getBoolean("preferences_show_week_num", false));
        }
        if (this.importantDaySwitch != null) {
            this.importantDaySwitch.setChecked(CommonUtils.getSharedPreferences(this.activity)
                    .getBoolean("preferences_show_important_day", true));
        }
        if (this.homeTzSwitch != null) {
            this.homeTzSwitch.setChecked(CommonUtils.getBooleanPreference(this.activity, "preferences_home_tz_enabled", false));
        }
        if (this.weekStartPreference != null) {
            this.weekStartPreference.setSummary(this.weekStartPreference.getEntry());
        }
        if (this.contactsSwitch != null) {
            this.contactsSwitch.setChecked(CommonUtils.hasPermission(this.activity, "android.permission.READ_CONTACTS")
                    && CommonUtils.getBooleanPreference(this.activity, "key_contact_agree_new", false));
        }
    }

    /**
     * Refreshes entries on the receiver's broadcasts: the local calendar's summary when the
     * selection changes (skipped for an empty id), the weekend summary when days are set, and the
     * download result when data finished arriving while online.
     */
    private final class CalendarUpdateReceiver extends BroadcastReceiver {
        CalendarUpdateReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("com.android.calendar.update_calendar".equals(action)) {
                if (GeneralPreferences.this.localCalendarPreference != null) {
                    String calendarDisplayId = HnUtils.getSharePrefCalendarDisplayId(GeneralPreferences.this.activity);
                    if (!TextUtils.isEmpty(calendarDisplayId)) {
                        GeneralPreferences.this.localCalendarPreference.setSummary(
                                SubscriptionUtils.getSelectedCalendar(GeneralPreferences.this.activity, calendarDisplayId));
                    }
                }
            } else if ("com.android.calendar.update_weekend".equals(action)) {
                if (GeneralPreferences.this.weekendPreference != null) {
                    HashSet<Integer> selectedDays = CalendarUtils.getWeekendDays(GeneralPreferences.this.activity);
                    if (!selectedDays.isEmpty() && selectedDays.size() > 0) {
                        GeneralPreferences.this.weekendPreference
                                .setSummary(GeneralPreferences.this.buildWeekendSummary(selectedDays));
                    }
                }
            } else {
                boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
                if ("com.android.calendar.downloaddatafinish".equals(action) && isNetworkConnected) {
                    Bundle bundle = intent.getExtras();
                    if (bundle != null) {
                        // A download state of 1 counts as data received; the result always
                        // requests a switch update.
                        int assetsDownloadStatus = BundleUtils.getInt(bundle, "access_download_state", 0);
                        onRecessDownloadResult(GeneralPreferences.this, assetsDownloadStatus == 1, true);
                    }
                }
            }
        }
    }

    /**
     * Runs on handlerThread and uses the application context, so it does not need the fragment.
     * Codes 3 and 12 start the contact birthday import on the thread pool and record the
     * agreement; codes 5 and 13 delete the birthday events and clear it. Any other code is logged.
     */
    private static final class ContactsBirthdayHandler extends Handler {
        public ContactsBirthdayHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            Context context = CalendarUtils.getAppContext();
            if (msg == null || context == null) {
                return;
            }
            switch (msg.what) {
                case 3:
                case 12:
                    ThreadPoolManager.getInstance().execute(new ContactsBirthdayUpdateTask(context, null));
                    CommonUtils.putBooleanPreference(context, "key_contact_agree_new", true);
                    break;
                case 5:
                case 13:
                    BirthdayUtils.cleanContactsBirthdayEvent(context);
                    CommonUtils.putBooleanPreference(context, "key_contact_agree_new", false);
                    break;
                default:
                    LogUtils.info(TAG, "msg what is error");
            }
        }
    }
}
