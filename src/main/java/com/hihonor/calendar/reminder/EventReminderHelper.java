/*
 * Builds and edits the reminder rows of an event screen and writes the chosen reminders and the
 * clock-alarm flag to the calendar provider. initReminders sorts the incoming reminders into
 * displayable and other-method lists, registers any non-preset minutes in the custom value/label
 * lists, and can call addReminderLayout to inflate one row per reminder. Each row gets a
 * ReminderDialogController; its list dialog, custom-time dialog or picker activity route the
 * user's choice into updateReminderLayout, which stores a label index and a minute count on the
 * row's CustomTextView. collectReminders reads those values back, and saveReminders compares them
 * with displayedReminders to decide what to insert or delete. Call setClockAlarmState,
 * setAccountName and setEditEventPresenter before initReminders, because allDay, the account
 * checks and maxReminders are read while rows are built.
 */
package com.hihonor.calendar.reminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.log.LogBuilder;
import app.threads.ThreadManager;

import com.android.calendar.ActionDispatcher;
import com.android.calendar.CalendarEventModel.ReminderEntry;
import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.CalendarUtils;
import com.android.calendar.GeneralPreferences;
import com.android.calendar.RingtoneLauncher;
import com.android.calendar.ViewClickDispatcher;
import com.android.calendar.customreminder.ReminderTimePickerActivity;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.util.CustomTextView;
import com.android.calendar.util.EduCalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.editevent.EditEventActivity;
import com.hihonor.calendar.editevent.EventEditHost;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.smartScan.AnalyzeData;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public final class EventReminderHelper {
    /**
     * Minute value that stands for "use the global default reminder". getReminderIndex returns it
     * unchanged, so the row shows the "reminder_time" preference instead of a list entry.
     */
    private static final int REMINDER_TIME_DEFAULT_SETTING_TAG = -1002;

    /**
     * All-day counterpart of the default sentinel. It resolves to the "allday_reminder_Time"
     * preference and to label slot 6.
     */
    private static final int REMINDER_TIME_DEFAULT_ALL_DAY_TAG = -1003;

    private static final int MINUTES_PER_HOUR = 60;

    private static final int MINUTES_PER_DAY = 1440;

    /**
     * Nine hours in minutes. addReminder uses its negative as the first all-day birthday reminder,
     * and updateReminderLayout subtracts it from every resolved value while isBirthday is set.
     */
    private static final int BIRTHDAY_ALARM_VALUE = 540;

    private static final long MILLIS_PER_MINUTE = 60000L;

    /**
     * SharedPreferences file that holds the global default reminder times read by
     * addReminderLayout and updateReminderLayout.
     */
    private static final String PREFERENCES_SHARE_FILE = "com.android.calendar_preferences";

    /**
     * Current state of the clock-alarm switch. saveClockAlarm writes to the provider only when
     * this differs from savedClockAlarm.
     */
    private boolean clockAlarm;

    /**
     * Taken from "preferences_default_reminder" and -1 when the preference is missing or
     * unparsable. addReminder resets it to -1 when no rows exist, so the first row is picked from
     * minuteOptions.
     */
    private int defaultReminder;

    /**
     * All-day counterpart of defaultReminder, read from "preferences_default_reminder_allday".
     */
    private int defaultAllDayReminder;

    private AnalyzeData scanData;

    //use view show selected reminder items
    private LinearLayout itemsContainer;

    /**
     * Rule used to format day-based labels and sent to the time picker as intent extras.
     * resolveMinutesFromLabel, addCustomDayValue and onReminderTimePicked rewrite it.
     */
    private ReminderTime repeatRule;

    /**
     * Request code taken from the presenter. With reminderState 2, a value of 3 limits the screen
     * to one reminder.
     */
    private int templateType;

    /**
     * True when the root view is the custom reminder layout. Such roots get no list-dialog
     * controller and no row click dispatcher.
     */
    private boolean isFloatView = false;

    private boolean isBirthday = false;

    private boolean isSavedEvent;

    /**
     * -1 marks an event not yet in the provider. Choices for it go into the presenter's model
     * instead of being saved at once.
     */
    private long eventId = -1L;

    private String accountType;

    private Context appContext;

    private Activity activity;

    private EventEditHost editEventPresenter;

    private View rootView;

    private FrameLayout remindersRow;

    /**
     * Method, day and minute values each run parallel to their label lists, so index i of a value
     * list matches index i of its label list.
     */
    private ArrayList<Integer> methodValues;

    public ArrayList<Integer> dayValues;

    private ArrayList<Integer> minuteValues;

    private ArrayList<String> methodLabels;

    private ArrayList<String> dayLabels;

    private ArrayList<String> minuteLabels;

    /**
     * Minutes currently chosen. initReminders refills it from the displayed reminders, and a
     * list-dialog choice replaces it with a single value.
     */
    private ArrayList<Integer> selectedMinutes = new ArrayList<>();

    // Reminders whose method is not offered here; they are appended again when collecting
    private ArrayList<ReminderEntry> otherMethodReminders = new ArrayList<>();

    // Custom reminder minutes and their labels that are not in the default lists
    private ArrayList<Integer> customMinuteValues = new ArrayList<>();

    /**
     * Custom day values, kept in ascending order, each with a label at the same index in
     * customDayLabels.
     */
    private ArrayList<Integer> customDayValues = new ArrayList<>();

    private ArrayList<String> customMinuteLabels = new ArrayList<>();

    private ArrayList<String> customDayLabels = new ArrayList<>();

    /**
     * Selects the day lists (true) or the minute lists (false) for labels, list dialogs and
     * resolveMinutesFromLabel.
     */
    private boolean useDayValues;

    /**
     * Sorted reminders as loaded by initReminders. saveReminders treats them as the stored state
     * when it computes inserts and deletes.
     */
    private ArrayList<ReminderEntry> displayedReminders = new ArrayList<>();

    private boolean savedClockAlarm;

    /**
     * Screen state from 1 to 5. canEditReminders and setEditEventPresenter branch on it.
     */
    private int reminderState = 1;

    private String accountName = "";

    /**
     * Controller created in initView for non-float roots. checkReminderSwitches turns on its
     * custom-dialog switch.
     */
    private ReminderDialogController reminderDialog;

    /**
     * Controller whose list dialog was shown last, so dismissReminderDialog can close it.
     */
    private ReminderDialogController shownRowDialog;

    /**
     * 3 for the config constructor, and 1 or 2 depending on presenter validity. It is passed to
     * the switch listeners and to the picker intent.
     */
    private int fromType;

    /**
     * Event start time. Subscription-calendar labels in addCustomMinuteValue are computed relative
     * to it.
     */
    private long eventStartMillis;

    /**
     * Label stored on each ReminderEntry that updateReminderLayout builds. It is reset to an empty
     * string on init and by clearPendingLabel.
     */
    private String pendingLabel;

    /**
     * Switch of the most recently built list dialog. handleListItemClick reads its state as the
     * clock-alarm choice.
     */
    private HwSwitch reminderSwitch;

    /**
     * Row text view waiting for a picker result. openReminderTimePicker sets it and
     * onReminderTimePicked updates or removes its row.
     */
    private CustomTextView pendingView;

    private View.OnClickListener removeClickListener;

    /**
     * One layout per visible row, in the order the rows were added. addReminderLayout stops adding
     * once its size reaches maxReminders.
     */
    private final ArrayList<LinearLayout> reminderViews = new ArrayList<>(10);

    private boolean allDay;

    /**
     * Minute count given to the next non-all-day row when there is no default. It starts at 10 and
     * is advanced by getNextOptionIndex.
     */
    private int minuteIndex = 10;

    private int allDayIndex = 0;

    private String methodFilter;

    /**
     * Candidate minute values for new rows. getNextOptionIndex consults EventViewUtils only while
     * the row count is below length - 1, which is 10 here and 5 for allDayOptions.
     */
    private final int[] minuteOptions = {-1, 0, 5, 10, 15, 30, 60, 120, 1440, 2880, 10080};

    private final int[] allDayOptions = {-1, 0, 1440, 2880, 4320, 10080};

    /**
     * Row limit, 5 by default. setEditEventPresenter can lower it to 1.
     */
    private int maxReminders = 5;

    /**
     * Run after a row is added, after a row is removed and after a picker result is applied.
     */
    private ReminderCallback modifiedCallback;

    /**
     * Sets up the views first, then fixes state 1, takes the event id and saved flag from the
     * config, and uses fromType 3.
     */
    public EventReminderHelper(Activity mActivity, View reminder, ReminderConfig config) {
        initView(mActivity, reminder);
        this.reminderState = 1;
        this.eventId = config.getId();
        this.isSavedEvent = config.isReady();
        this.fromType = 3;
    }

    /**
     * Leaves eventId at -1, so selections made on this screen update the presenter's model rather
     * than the provider.
     */
    public EventReminderHelper(Activity mActivity, View reminder, int viewState) {
        initView(mActivity, reminder);
        this.reminderState = viewState;
    }

    /**
     * Acts only when the host is a FloatViewActivity currently in floating mode. It resizes the
     * dialog to the floating window and registers it with that activity.
     */
    static void showDialogInFloatView(EventReminderHelper eventReminderHelper, Dialog dialog) {
        Activity hostActivity = eventReminderHelper.activity;
        if (hostActivity instanceof FloatViewActivity && ((FloatViewActivity) hostActivity).isFloatView()) {
            FloatWindowUtil.setDialogWidthForFloatActivity(dialog, eventReminderHelper.rootView,
                    eventReminderHelper.activity);
            ((FloatViewActivity) eventReminderHelper.activity).setDialog(dialog);
        }
    }

    /**
     * Bridge used by the nested controller to reach the private saveClockAlarm.
     */
    static void requestSaveClockAlarm(EventReminderHelper eventReminderHelper) {
        eventReminderHelper.saveClockAlarm();
    }

    static void requestSaveReminders(EventReminderHelper eventReminderHelper, long id) {
        eventReminderHelper.saveReminders(id);
    }

    /**
     * Swaps the argument order for resolveMinutesFromLabel and discards its result, so only the
     * repeatRule update matters to callers.
     */
    static void updateRepeatRuleFromLabel(EventReminderHelper eventReminderHelper, String label, int minutes) {
        eventReminderHelper.resolveMinutesFromLabel(minutes, label);
    }

    static void requestUpdateReminderLayout(EventReminderHelper eventReminderHelper, CustomTextView textView,
            String checkedLabel, String reminderText, int reminderMinutes) {
        eventReminderHelper.updateReminderLayout(textView, checkedLabel, reminderText, reminderMinutes);
    }

    /**
     * Inflates one reminder row, appends it to the container and reminderViews, and fills its text
     * from newReminder. Nothing is added when the list is null, already holds max rows, or there
     * is no root. The row layout depends on whether the host is the edit screen. The label shown
     * is resolved through getReminderIndex: one of the two default sentinels, a custom slot, or a
     * direct index into the chosen label list.
     */
    private void addReminderLayout(
            Activity activity,
            View rootView,
            View.OnClickListener removeClickListener,
            ArrayList reminderViews,
            ReminderEntry newReminder,
            int max,
            ReminderDialogController reminderDialogController,
            boolean addButton,
            boolean dayDefaultValues) {
        if (reminderViews == null || reminderViews.size() >= max || rootView == null) {
            return;
        }
        // Rows inside the custom reminder layout get no remove listener and no click listener, so
        // they cannot be edited from here.
        int isCustomReminder = 0;
        if (rootView.getId() == R.id.lyra_event_custom_reminder_layout) {
            isCustomReminder = 1;
        }
        LinearLayout reminderItem;
        if (activity instanceof EditEventActivity) {
            reminderItem = (LinearLayout) View.inflate(activity, R.layout.edit_reminder_item_for_editevent, null);
        } else {
            reminderItem = (LinearLayout) View.inflate(activity, R.layout.edit_reminder_item_for_eventinfo, null);
        }

        if (itemsContainer != null) {
            itemsContainer.addView(reminderItem);
        }
        HwImageView reminderRemove = (HwImageView) reminderItem.findViewById(R.id.reminder_remove);
        if (isCustomReminder == 0) {
            reminderRemove.setOnClickListener(removeClickListener);
            if (HnUtils.isCanModifyReminderOrPriorityByAccountInfo(accountType, accountName)) {
                reminderItem.setOnClickListener(reminderDialogController);
            }
        }
        // addButton carries canEditReminders, so the remove icon is shown only when the reminders
        // may be edited.
        reminderRemove.setVisibility(addButton ? View.VISIBLE : View.GONE);
        CustomTextView reminderValue = (CustomTextView) reminderItem.findViewById(R.id.reminder_minutes_value);

        // getReminderIndex receives allDay rather than dayDefaultValues, so whether an unmatched
        // value maps to custom slot 6 or 11 follows the all-day flag.
        ArrayList<Integer> reminderValues = dayDefaultValues ? dayValues : minuteValues;
        ArrayList<String> reminderValueLabels = dayDefaultValues ? dayLabels : minuteLabels;
        int checkedItem = -1;
        if (newReminder != null) {
            checkedItem = getReminderIndex(reminderValues, allDay, newReminder.getMinutes());
        }
        reminderValue.setChildIndex(itemsContainer.indexOfChild(reminderItem));
        LogBuilder.logInt(new StringBuilder("addReminder layout add button ").append(addButton)
                .append(" newReminder ")
                .append(newReminder != null ? (Object) Integer.valueOf(newReminder.getMinutes()) : "null")
                .append("  max ").append(max).append(" checkedItem"), checkedItem, "EventReminderHelper");
        // Global default case. The row gets label "11" and text built from the "reminder_time"
        // preference, for example 120 becomes an "hours" plural for 2.
        if (checkedItem == REMINDER_TIME_DEFAULT_SETTING_TAG) {
            int mDefaultReminderTimeGlobal = appContext.getSharedPreferences(
                            PREFERENCES_SHARE_FILE, Context.MODE_PRIVATE)
                    .getInt("reminder_time", 0);
            String reminderText = formatMinutesLabel(mDefaultReminderTimeGlobal, appContext);
            updateReminderLayout(reminderValue, String.valueOf(11),
                    reminderText, newReminder.getMinutes());

        } else if (checkedItem == REMINDER_TIME_DEFAULT_ALL_DAY_TAG) {
            int allDayReminderTimeGlobal = appContext.getSharedPreferences(
                            PREFERENCES_SHARE_FILE, Context.MODE_PRIVATE)
                    .getInt("allday_reminder_Time", 0);
            String reminderText = CalendarUtils.formatReminderTime(appContext,
                    allDayReminderTimeGlobal, repeatRule, useDayValues);
            updateReminderLayout(reminderValue, String.valueOf(6),
                    reminderText, newReminder.getMinutes());
        } else if (checkedItem == 11) {
            int index = customMinuteValues.indexOf(newReminder.getMinutes());
            if (index != -1) {
                updateReminderLayout(reminderValue, String.valueOf(checkedItem),
                        customMinuteLabels.get(index), newReminder.getMinutes());
            } else {
                CalendarLog.logWarnMessage("EventReminderHelper", "new Reminder minutes: "
                        + newReminder.getMinutes());
            }
        } else if (checkedItem == 6 && dayDefaultValues) {
            int index = customDayValues.indexOf(newReminder.getMinutes());
            if (index != -1) {
                updateReminderLayout(reminderValue, String.valueOf(checkedItem),
                        customDayLabels.get(index), newReminder.getMinutes());
            } else {
                CalendarLog.logWarnMessage("EventReminderHelper", "new Reminder minutes: "
                        + newReminder.getMinutes());
            }
        } else if (checkedItem >= 0 && reminderValueLabels != null
                && reminderValueLabels.size() > checkedItem) {
            updateReminderLayout(reminderValue, String.valueOf(checkedItem),
                    reminderValueLabels.get(checkedItem), newReminder.getMinutes());
        }

        // Binds the controller to this row's text view, so its dialogs edit this row.
        reminderDialogController.setTargetView(reminderValue);
        if (isCustomReminder == 0 && HnUtils.isCanModifyReminderOrPriorityByAccountInfo(accountType, accountName)) {
            reminderItem.setOnClickListener(reminderDialogController);
            reminderItem.setFocusable(true);
        }
        // The row is registered only after its text is set, so the row count checked at the start
        // excludes the row being built.
        reminderViews.add(reminderItem);
    }

    /**
     * Picks the largest unit that divides the value exactly and formats it with a plural resource.
     * For example, 90 stays 90 minutes, 120 becomes 2 hours and 2880 becomes 2 days. Zero divides
     * by everything, so it is shown as 0 days. Returns an empty string without a context.
     */
    public static String formatMinutesLabel(int minutes, Context mcontext) {
        if (mcontext == null) {
            return "";
        }
        int stringId;
        if (minutes % MINUTES_PER_HOUR != 0) {
            stringId = R.plurals.Nminutes_1;
        } else if (minutes % MINUTES_PER_DAY != 0) {
            stringId = R.plurals.Nhours_1;
            minutes /= MINUTES_PER_HOUR;
        } else {
            stringId = R.plurals.Ndays_1;
            minutes /= MINUTES_PER_DAY;
        }
        String format = mcontext.getResources().getQuantityString(stringId, minutes);
        return String.format(Locale.ROOT, format, minutes);
    }

    /**
     * Formats hour:minute on today's date. The 24-hour setting chooses "H:mm"; otherwise "h:mm" is
     * followed by a before-noon or after-noon suffix taken from isBefore, not from the hour. For
     * example, 14:05 in 12-hour mode with isBefore false gives "2:05" plus the after-noon string.
     */
    public static String formatClockTime(Context mcontext, int hour, int minute, boolean isBefore) {
        SimpleDateFormat formatter = new SimpleDateFormat();
        Date date = new Date();
        date.setHours(hour);
        date.setMinutes(minute);
        String text;
        if (DateFormat.is24HourFormat(mcontext)) {
            formatter.applyPattern("H:mm");
            text = formatter.format(date);
        } else {
            formatter.applyPattern("h:mm");
            if (isBefore) {
                text = formatter.format(date) + " " + mcontext.getResources().getString(
                        R.string.before_noon);
            } else {
                text = formatter.format(date) + " " + mcontext.getResources().getString(
                        R.string.after_noon);
            }
        }
        return text;
    }

    /**
     * Maps a minute value to a list index. Sentinels pass through unchanged; a found value returns
     * its index. A missing value returns 0 when no custom values exist, and otherwise custom slot
     * 6 (day) or 11 (minute). For example, 45 minutes not in the list, with custom minutes present
     * and day mode off, gives 11. A null list gives 0.
     */
    private int getReminderIndex(ArrayList<Integer> reminderValues, boolean dayDefaultValues,
            int reminderMinutes) {
        if (reminderValues == null) {
            CalendarLog.logInfoDetail("EventReminderHelper",
                    "values is null return 0");
            return 0;
        }
        if (reminderMinutes == REMINDER_TIME_DEFAULT_SETTING_TAG) {
            return REMINDER_TIME_DEFAULT_SETTING_TAG;
        } else if (reminderMinutes == REMINDER_TIME_DEFAULT_ALL_DAY_TAG) {
            return REMINDER_TIME_DEFAULT_ALL_DAY_TAG;
        } else {
            int checkedItem = reminderValues.indexOf(reminderMinutes);
            if (checkedItem == -1) {
                if (customMinuteValues.isEmpty() && customDayValues.isEmpty()) {
                    checkedItem = 0;
                    CalendarLog.logInfoDetail("EventReminderHelper",
                            "Cannot find minutes (" + reminderMinutes + ") in list");
                } else {
                    checkedItem = dayDefaultValues ? 6 : 11;
                }
            }
            return checkedItem;
        }
    }

    /**
     * Delegates to EventViewUtils only when at least one row exists and the row count is below
     * options.length - 1. With no rows, or too many, the current value is kept.
     */
    private int getNextOptionIndex(int[] options, int current, boolean isAllDay) {
        return !reminderViews.isEmpty() && reminderViews.size() < options.length - 1
                ? EventViewUtils.getDefaultReminderTime(reminderViews, options, current, isAllDay) : current;
    }

    /**
     * Same resolution as addReminderLayout but for text only. The defaults come from
     * GeneralPreferences fields instead of SharedPreferences, a custom slot is used only when the
     * value is really in the custom list, and an empty string is returned when nothing matches.
     */
    private String getReminderLabel(ArrayList<Integer> reminderValues, ArrayList<String> reminderValueLabels,
            boolean dayDefaultValues, ReminderEntry entry) {
        int checkedItem = getReminderIndex(reminderValues, dayDefaultValues, entry.getMinutes());
        String labelResult = "";
        if (checkedItem == REMINDER_TIME_DEFAULT_SETTING_TAG) {
            int mDefaultReminderTimeGlobal = GeneralPreferences.defaultReminderTime;
            labelResult = formatMinutesLabel(mDefaultReminderTimeGlobal, appContext);

        } else if (checkedItem == REMINDER_TIME_DEFAULT_ALL_DAY_TAG) {
            int allDayReminderTimeGlobal = GeneralPreferences.alldayReminderTime;
            labelResult = CalendarUtils.formatReminderTime(appContext,
                    allDayReminderTimeGlobal, repeatRule, useDayValues);
        } else if (checkedItem == (dayDefaultValues ? 6 : 11)
                && (dayDefaultValues ? customDayValues : customMinuteValues).contains(entry.getMinutes())) {
            int index = (dayDefaultValues ? customDayValues : customMinuteValues).indexOf(entry.getMinutes());
            labelResult = (dayDefaultValues ? customDayLabels : customMinuteLabels).get(index);
        } else if (checkedItem >= 0 && reminderValueLabels != null
                && reminderValueLabels.size() > checkedItem) {
            labelResult = reminderValueLabels.get(checkedItem);
        }
        return labelResult;
    }

    /**
     * Stores the activity, its application context and the root, finds the row views, loads value
     * and label lists from resources, and reads the default reminder preferences. methodLabels is
     * only assigned inside the final block, so on the first call that block always runs and
     * reloads the lists, including the method labels.
     */
    private void initView(Activity viewActivity, View viewRoot) {
        this.appContext = viewActivity.getApplicationContext();
        this.activity = viewActivity;
        this.rootView = viewRoot;
        // Decided before the listeners are created, because float-view roots skip the dialog
        // controller and the row click dispatcher.
        this.isFloatView = rootView.getId() == R.id.lyra_event_custom_reminder_layout;
        this.remindersRow = (FrameLayout) this.rootView.findViewById(R.id.reminders_row);
        this.itemsContainer = (LinearLayout) rootView.findViewById(R.id.reminder_items_container);
        Resources res = appContext.getResources();
        methodValues = EventViewUtils.loadIntegerList(res, R.array.reminder_methods_values);
        dayValues = EventViewUtils.loadIntegerList(res, R.array.reminder_days_values);
        minuteValues = EventViewUtils.loadIntegerList(res, R.array.reminder_minutes_values);
        dayLabels = CalendarUtils.formatNumberList(
                EventViewUtils.loadStringList(res, R.array.event_reminder_days_labels));
        minuteLabels = CalendarUtils.formatNumberList(
                EventViewUtils.loadStringList(res, R.array.reminder_minutes_labels));

        repeatRule = new ReminderTime(0, 0, 0, 9, 0);

        SharedPreferences sharedPreferences =
                CalendarHelper2.getPreferences(activity);
        // parseIntOrDefault turns a missing or non-numeric preference into -1, the value
        // addReminder treats as "no default".
        defaultReminder = CalendarUtils.parseIntOrDefault(
                -1, sharedPreferences.getString("preferences_default_reminder", "-1"));
        defaultAllDayReminder = CalendarUtils.parseIntOrDefault(
                -1, sharedPreferences.getString("preferences_default_reminder_allday", "-1"));
        if (rootView != null) {
            this.removeClickListener = new ReminderRemoveListener();
            if (!isFloatView) {
                if (reminderDialog == null) {
                    reminderDialog = new ReminderDialogController(activity);
                }
                if (remindersRow != null) {
                    // Clicks on the whole reminders row go through a ViewClickDispatcher bound to
                    // this helper.
                    remindersRow.setOnClickListener(new ViewClickDispatcher(EventReminderHelper.this, 10));
                }
            }
        }
        if (minuteValues == null || minuteLabels == null || methodValues == null || methodLabels == null
                || methodFilter != null) {
            Resources resources = activity.getResources();
            minuteValues = EventViewUtils.loadIntegerList(resources, R.array.reminder_minutes_values);
            minuteLabels =
                    CalendarUtils.formatNumberList(
                            EventViewUtils.loadStringList(resources, R.array.reminder_minutes_labels));
            dayLabels =
                    CalendarUtils.formatNumberList(
                            EventViewUtils.loadStringList(resources, R.array.event_reminder_days_labels));
            if (isBirthday) {
                dayValues = EventViewUtils.loadIntegerList(resources, R.array.event_reminder_birthday_values);
            } else {
                dayValues = EventViewUtils.loadIntegerList(resources, R.array.reminder_days_values);
            }
            methodValues = EventViewUtils.loadIntegerList(resources, R.array.reminder_methods_values);
            methodLabels = EventViewUtils.loadStringList(resources, R.array.reminder_methods_labels);
            // Drops method values and labels that the filter does not allow.
            if (methodFilter != null) {
                EventViewUtils.filterAllowedReminders(methodValues, methodLabels, methodFilter);
            }
            if (rootView != null) {
                rootView.invalidate();
            }
        }
    }

    /**
     * Requires account permission first. States 2, 3 and 4 are always editable. State 1 is
     * editable only outside the float view and when the account name is not an education calendar.
     * Any other state returns false.
     */
    private boolean canEditReminders() {
        if (!HnUtils.isCanModifyReminderOrPriorityByAccountInfo(accountType, accountName)) {
            return false;
        }
        if (reminderState == 2
                || reminderState == 3
                || reminderState == 4
                || (reminderState == 1
                && !isFloatView
                && !EduCalendarUtils.isEduCalendarByName(accountName))) {
            return true;
        }
        return false;
    }

    /**
     * Skips the write when the device has no clock-alarm support or the flag is unchanged.
     * Otherwise it builds the event's URI with a "hasAlarmClock" value of 1 or 0 and hands both to
     * the thread pool. updateClockAlarm performs the provider update and records the saved state.
     */
    private void saveClockAlarm() {
        if (!HnUtils.isSupportClockAlarm() || savedClockAlarm == clockAlarm) {
            CalendarLog.logInfoDetail("EventReminderHelper",
                    " saveClockAlarm not changed ");
            return;
        }
        androidx.concurrent.futures.b_2.g("EventReminderHelper",
                new StringBuilder(" saveClockAlarm mHasClockAlarm "), savedClockAlarm);
        Uri eventsUri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId);
        ContentValues updateAlarm = new ContentValues();
        updateAlarm.put("hasAlarmClock", clockAlarm ? 1 : 0);
        ThreadPoolManager.getInstance().execute(new androidx.room.ParamTaskRunnable(
                EventReminderHelper.this, eventsUri, updateAlarm, 1));
    }

    /**
     * Adds a row for the add button. When no rows exist, both defaults are reset to -1 so the new
     * row's minutes come from the option arrays. Otherwise the stored default is advanced with
     * getNextOptionIndex and used. After adding, separators are refreshed and the modified
     * callback runs.
     */
    public static void addReminder(EventReminderHelper eventReminderHelper) {
        CalendarReporter.reportEvent29();
        if (eventReminderHelper.reminderViews.isEmpty()) {
            eventReminderHelper.defaultReminder = -1;
            eventReminderHelper.defaultAllDayReminder = -1;
        }
        androidx.concurrent.futures.b_2.g("EventReminderHelper",
                new StringBuilder("click addReminder mIsAllDay "), eventReminderHelper.allDay);
        if (eventReminderHelper.allDay) {
            // All-day branch without a default. Birthdays always get -540 minutes; other events
            // get the next value from allDayOptions.
            if (eventReminderHelper.defaultAllDayReminder == -1) {
                eventReminderHelper.allDayIndex = eventReminderHelper.getNextOptionIndex(
                        eventReminderHelper.allDayOptions, eventReminderHelper.allDayIndex,
                        true);
                eventReminderHelper.addReminderLayout(eventReminderHelper.activity,
                        eventReminderHelper.rootView,
                        eventReminderHelper.removeClickListener,
                        eventReminderHelper.reminderViews, ReminderEntry.valueOf(
                                eventReminderHelper.isBirthday ? -BIRTHDAY_ALARM_VALUE
                                        : eventReminderHelper.allDayIndex, 1),
                        eventReminderHelper.maxReminders,
                        eventReminderHelper.new ReminderDialogController(eventReminderHelper.activity),
                        eventReminderHelper.canEditReminders(), eventReminderHelper.useDayValues);
            } else {
                // The all-day sentinel is replaced by 0 before stepping, so the next option is
                // computed from a plain minute count.
                if (eventReminderHelper.defaultAllDayReminder == REMINDER_TIME_DEFAULT_ALL_DAY_TAG) {
                    eventReminderHelper.defaultAllDayReminder = 0;
                }
                eventReminderHelper.defaultAllDayReminder = eventReminderHelper.getNextOptionIndex(
                        eventReminderHelper.allDayOptions, eventReminderHelper.defaultAllDayReminder,
                        true);
                eventReminderHelper.addReminderLayout(eventReminderHelper.activity,
                        eventReminderHelper.rootView,
                        eventReminderHelper.removeClickListener,
                        eventReminderHelper.reminderViews, ReminderEntry.valueOf(
                                eventReminderHelper.defaultAllDayReminder, 1),
                        eventReminderHelper.maxReminders,
                        eventReminderHelper.new ReminderDialogController(eventReminderHelper.activity),
                        eventReminderHelper.canEditReminders(), eventReminderHelper.allDay);
            }
        } else {
            if (eventReminderHelper.defaultReminder == -1) {
                eventReminderHelper.minuteIndex = eventReminderHelper.getNextOptionIndex(
                        eventReminderHelper.minuteOptions, eventReminderHelper.minuteIndex,
                        false);
                eventReminderHelper.addReminderLayout(eventReminderHelper.activity,
                        eventReminderHelper.rootView,
                        eventReminderHelper.removeClickListener,
                        eventReminderHelper.reminderViews,
                        ReminderEntry.valueOf(
                                eventReminderHelper.minuteIndex, 1),
                        eventReminderHelper.maxReminders,
                        eventReminderHelper.new ReminderDialogController(eventReminderHelper.activity),
                        eventReminderHelper.canEditReminders(), eventReminderHelper.useDayValues);
            } else {
                // Same sentinel handling for timed events, with minuteOptions as the candidates.
                if (eventReminderHelper.defaultReminder == REMINDER_TIME_DEFAULT_SETTING_TAG) {
                    eventReminderHelper.defaultReminder = 0;
                }
                eventReminderHelper.defaultReminder = eventReminderHelper.getNextOptionIndex(
                        eventReminderHelper.minuteOptions, eventReminderHelper.defaultReminder,
                        false);
                eventReminderHelper.addReminderLayout(eventReminderHelper.activity,
                        eventReminderHelper.rootView,
                        eventReminderHelper.removeClickListener,
                        eventReminderHelper.reminderViews, ReminderEntry.valueOf(
                                eventReminderHelper.defaultReminder, 1),
                        eventReminderHelper.maxReminders,
                        eventReminderHelper.new ReminderDialogController(eventReminderHelper.activity),
                        eventReminderHelper.canEditReminders(), eventReminderHelper.useDayValues);
            }
        }
        EventViewUtils.updateReminderSeparators(eventReminderHelper.rootView,
                eventReminderHelper.reminderViews, eventReminderHelper.maxReminders,
                eventReminderHelper.canEditReminders());

        if (eventReminderHelper.modifiedCallback != null) {
            eventReminderHelper.modifiedCallback.execute();
        }
    }

    /**
     * Runs the provider update on the calling thread, then marks the flag as saved and refreshes
     * the clock notification channel sound.
     */
    public static void updateClockAlarm(EventReminderHelper eventReminderHelper,
            Uri eventsUri, ContentValues updateAlarm) {
        eventReminderHelper.appContext.getContentResolver().update(
                eventsUri, updateAlarm, null, null);
        eventReminderHelper.savedClockAlarm = eventReminderHelper.clockAlarm;
        RingtoneLauncher.setClockChannelSound(
                eventReminderHelper.activity.getApplicationContext());
    }

    static Activity getActivity(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.activity;
    }

    static boolean isUseDayValues(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.useDayValues;
    }

    static AnalyzeData getScanData(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.scanData;
    }

    /**
     * Treats the label as an index into the active list and returns that entry. An invalid index
     * returns the given minutes unchanged. In day mode a whole-day entry also rewrites repeatRule:
     * a multiple of 7 days becomes weeks with type 1, for example 10080 gives day 1; anything else
     * stays days with type 0, for example 2880 gives day 2. The time is reset to 9:00.
     */
    private int resolveMinutesFromLabel(int reminderMinutes, String label) {
        ArrayList<Integer> reminderValues = useDayValues
                ? dayValues : minuteValues;
        if (CalendarUtils.stringToInt(label) >= 0 && reminderValues.size() > CalendarUtils.stringToInt(label)) {
            reminderMinutes = reminderValues.get(CalendarUtils.stringToInt(label));
            if (useDayValues && reminderMinutes % MINUTES_PER_DAY == 0) {
                int tmpDay = reminderMinutes / MINUTES_PER_DAY;
                if (tmpDay >= 7 && tmpDay % 7 == 0) {
                    repeatRule.setDay(tmpDay / 7);
                    repeatRule.setType(1);
                } else {
                    repeatRule.setDay(tmpDay);
                    repeatRule.setType(0);
                }
                repeatRule.setHalfDayType(0);
                repeatRule.setHour(9);
                repeatRule.setMinute(0);
            }
        }
        return reminderMinutes;
    }

    static Context getAppContext(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.appContext;
    }

    /**
     * Writes one selection into a row and into the presenter's model. Labels 11 (minute mode) and
     * 6 (day mode) take the passed minutes instead of a list value, and a sentinel is replaced by
     * its stored preference. Birthday events subtract 540. For example, label "3" gives
     * minuteValues[3], while label "11" with 45 gives 45. The model list gets the entry appended,
     * replaces the row's previous value, or is left alone when the value already exists.
     */
    private void updateReminderLayout(CustomTextView textView, String checkedLabel,
            String reminderText, int reminderMinutes) {
        if (checkedLabel.isEmpty()) {
            return;
        }
        // Falls back to 0, so a non-matching label yields 0 minutes unless a custom slot below
        // replaces it.
        int minuteValue = resolveMinutesFromLabel(0, checkedLabel);
        boolean sharePrefAlarm = false;
        if (!useDayValues && CalendarUtils.stringToInt(checkedLabel) == 11 && customMinuteValues != null) {
            if (reminderMinutes == REMINDER_TIME_DEFAULT_SETTING_TAG) {
                int defaultReminderMinutes = appContext.getSharedPreferences(
                                PREFERENCES_SHARE_FILE, Context.MODE_PRIVATE)
                        .getInt("reminder_time", 0);
                minuteValue = defaultReminderMinutes;
                sharePrefAlarm = true;
            } else {
                minuteValue = reminderMinutes;
            }
        }

        if (useDayValues && CalendarUtils.stringToInt(checkedLabel) == 6 && customDayValues != null) {
            if (reminderMinutes == REMINDER_TIME_DEFAULT_ALL_DAY_TAG) {
                int defaultAllDayReminderMinutes = appContext.getSharedPreferences(
                                PREFERENCES_SHARE_FILE,
                                Context.MODE_PRIVATE)
                        .getInt("allday_reminder_Time", 0);
                minuteValue = defaultAllDayReminderMinutes;
                sharePrefAlarm = true;
            } else {
                minuteValue = reminderMinutes;
            }
        }
        // Example: a resolved 540 on a birthday event becomes 0.
        if (isBirthday) {
            minuteValue -= BIRTHDAY_ALARM_VALUE;
        }
        int currentReminderState = this.reminderState;
        if (textView != null) {
            // Reads the row's previous minutes before setCustomTime overwrites them; the loop
            // below uses that value to find which model entry this row held.
            int customTime = textView.getCustomTime();
            ReminderEntry reminderEntry =
                    ReminderEntry.valueOf(minuteValue, 1, pendingLabel);
            if (editEventPresenter != null && editEventPresenter.getOriginalModel() != null) {
                ArrayList<ReminderEntry> tmpReminders = editEventPresenter.getOriginalModel().mReminders;
                boolean isAdd = true;
                int indexOfMins = -1;
                for (int index = 0; index < tmpReminders.size(); ++index) {
                    int remindMins = tmpReminders.get(index).getMinutes();
                    // The first model entry matching either test decides the outcome, so an
                    // existing entry with the new value wins over one holding the old value only
                    // if it comes earlier in the list.
                    if (minuteValue == remindMins) {
                        // already present, nothing to replace
                        isAdd = false;
                        break;
                    }
                    // A row showing a default preference matches any sentinel entry in the model,
                    // since the model holds the sentinel rather than the resolved minutes.
                    if (customTime == remindMins
                            || sharePrefAlarm && (remindMins == REMINDER_TIME_DEFAULT_ALL_DAY_TAG
                            || remindMins == REMINDER_TIME_DEFAULT_SETTING_TAG)) {
                        indexOfMins = index;
                        isAdd = false;
                        break;
                    }
                }
                CalendarLog.logInfoDetail("EventReminderHelper", "setReminderEntry minutes:"
                        + minuteValue + " isAdd:" + isAdd + " update " + indexOfMins
                        + " state " + currentReminderState);
                if (isAdd) {
                    editEventPresenter.getOriginalModel().mReminders.add(reminderEntry);
                } else if (indexOfMins != -1) {
                    editEventPresenter.getOriginalModel().mReminders.set(indexOfMins, reminderEntry);
                }

                // Scan data keeps only the latest selection, and only when a presenter model
                // exists.
                if (scanData != null) {
                    scanData.mReminders = new ArrayList<>();
                    scanData.mReminders.add(reminderEntry);
                }
            }

            // The label and custom time written here are what collectReminders reads back later.
            textView.setText(reminderText);
            textView.setTextLabel(checkedLabel);
            textView.setCustomTime(minuteValue);
            LogBuilder.logInt(new StringBuilder("updateReminderLayout minutes ").append(minuteValue)
                    .append(" label ").append(checkedLabel).append(" state "), currentReminderState,
                    "EventReminderHelper");
        } else {
            CalendarLog.logWarnDetail("EventReminderHelper", "updateReminderLayout textView "
                    + "null when state " + currentReminderState);
        }
    }

    /**
     * Returns the helper's own list rather than a copy, so changes made through it affect label
     * resolution.
     */
    static ArrayList<Integer> getCustomMinuteValues(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.customMinuteValues;
    }

    static ArrayList<LinearLayout> getReminderItems(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.reminderViews;
    }

    static EventEditHost getEditEventPresenter(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.editEventPresenter;
    }

    static long getEventId(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.eventId;
    }

    static int getFromType(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.fromType;
    }

    static boolean isSavedClockAlarm(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.savedClockAlarm;
    }

    static boolean isAllDay(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.allDay;
    }

    static boolean isSavedEvent(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.isSavedEvent;
    }

    static ArrayList<String> getDayLabels(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.dayLabels;
    }

    static ArrayList<Integer> getSelectedMinutes(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.selectedMinutes;
    }

    static ArrayList<String> getMinuteLabels(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.minuteLabels;
    }

    static ArrayList<Integer> getMinuteValues(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.minuteValues;
    }

    static HwSwitch getReminderSwitch(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.reminderSwitch;
    }

    static ReminderTime getRepeatRule(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.repeatRule;
    }

    /**
     * Compares the rows from collectReminders with displayedReminders, matching by minutes only.
     * When the account type equals CalendarUtils.TAG it builds explicit provider operations and
     * runs them as one batch on a worker thread. Other accounts are saved through
     * EventModelUtils.saveReminderList with the stored list. For example, stored 10 and 30 with
     * current 30 and 60 deletes 10 and inserts 60.
     */
    private void saveReminders(long eventId) {
        ArrayList<ContentProviderOperation> operationList = new ArrayList<>(3);
        // collectReminders must run first: it merges otherMethodReminders into displayedReminders,
        // so those entries appear on both sides below and are neither deleted nor re-inserted.
        ArrayList<ReminderEntry> reminderList = collectReminders();
        ContentValues values = new ContentValues();
        ArrayList<Integer> originalEventMinute = new ArrayList<>();
        for (ReminderEntry originalEntry : displayedReminders) {
            originalEventMinute.add(originalEntry.getMinutes());
        }

        if (TextUtils.equals(accountType, CalendarUtils.TAG)) {
            int reminderSize = originalEventMinute.size();
            int newReminderSize = reminderList.size();
            for (int oldIndex = 0; oldIndex < reminderSize; oldIndex++) {
                int originalMinute = originalEventMinute.get(oldIndex);
                boolean exit = false;
                for (int newIndex = 0; newIndex < newReminderSize; newIndex++) {
                    if (originalMinute == reminderList.get(newIndex).getMinutes()) {
                        exit = true;
                        CalendarLog.logInfoDetail("EventReminderHelper",
                                "old phone type original Reminder Time isExit");
                        break;
                    }
                }
                if (!exit) {
                    CalendarLog.logInfoDetail("EventReminderHelper",
                            "old phone type delete changed minutes:" + originalMinute);
                    String[] whereArgs = new String[] {Long.toString(eventId), String.valueOf(
                            originalMinute)};
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newDelete(
                            CalendarContract.Reminders.CONTENT_URI);
                    // The delete selects by event id and minutes, so every reminder of the event
                    // with that minute value is removed, whatever its method.
                    builder.withSelection("event_id=? AND minutes=?", whereArgs);
                    operationList.add(builder.build());
                }
            }

            for (int newIndex = 0; newIndex < newReminderSize; newIndex++) {
                ReminderEntry reminderEntry = reminderList.get(newIndex);
                if (originalEventMinute.contains(reminderEntry.getMinutes())) {
                    CalendarLog.logInfoDetail("EventReminderHelper",
                            "old phone type  reminder Time isExit");
                } else {
                    values.clear();
                    values.put(CalendarContract.Reminders.MINUTES, reminderEntry.getMinutes());
                    int method = reminderEntry.getMethod();
                    values.put(CalendarContract.Reminders.METHOD, method);
                    values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                    operationList.add(ContentProviderOperation.newInsert(
                            CalendarContract.Reminders.CONTENT_URI).withValues(values).build());
                }
            }
            ThreadManager.getInstance().postToWorker(
                    new CalendarBatchRunnable(EventReminderHelper.this, operationList));

        } else {
            CalendarQueryHandler calendarQueryHandler = new CalendarQueryHandler(appContext);
            EventModelUtils.saveReminderList(calendarQueryHandler, this.eventId, reminderList,
                    displayedReminders, true);
        }
        CalendarLog.logFunctionName("saveReminders");
    }

    static ArrayList<LinearLayout> getReminderViews(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.reminderViews;
    }

    static boolean isClockAlarmSet(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.clockAlarm;
    }

    static int getTemplateType(EventReminderHelper eventReminderHelper) {
        return eventReminderHelper.templateType;
    }

    static void setPendingView(EventReminderHelper eventReminderHelper, CustomTextView view) {
        eventReminderHelper.pendingView = view;
    }

    static void setReminderSwitch(EventReminderHelper eventReminderHelper, HwSwitch hwSwitch) {
        eventReminderHelper.reminderSwitch = hwSwitch;
    }

    static void setClockAlarm(EventReminderHelper eventReminderHelper, boolean isClockAlarm) {
        eventReminderHelper.clockAlarm = isClockAlarm;
    }

    static void clearPendingLabel(EventReminderHelper eventReminderHelper) {
        eventReminderHelper.pendingLabel = "";
    }

    /**
     * Registers a day-mode minute value that is not a preset. If the value is already in the
     * preset list, only repeatRule's day is set, for example 2880 gives day 2. Otherwise a label
     * is formatted with the current repeatRule and the value and label are inserted at the same
     * index, keeping customDayValues ascending. With custom values 100 and 300, adding 200 inserts
     * at index 1.
     */
    public final void addCustomDayValue(ArrayList<Integer> reminderValues, ArrayList<String> reminderLabels,
            int newMinutes) {
        if (appContext == null || reminderValues == null || reminderLabels == null) {
            CalendarLog.logWarnMessage("EventReminderHelper", "addMinutesToList param is null return");
            return;
        }
        int newMinutesIndex = reminderValues.indexOf(newMinutes);
        CalendarLog.logInfoDetail("EventReminderHelper", "addDayMinutesToList minutes:" + newMinutes
                + " index:" + newMinutesIndex);
        if (newMinutesIndex != -1) {
            //do not add same Value.
            repeatRule.setDay(newMinutes / MINUTES_PER_DAY);
            return;
        }
        String newTimeLabel = CalendarUtils.formatReminderTime(appContext, newMinutes, repeatRule,
                useDayValues);
        int insertIndex;
        for (insertIndex = 0; insertIndex < customDayValues.size(); insertIndex++) {
            if (newMinutes < customDayValues.get(insertIndex)) {
                customDayValues.add(insertIndex, newMinutes);
                customDayLabels.add(insertIndex, newTimeLabel);
                return;
            }
        }
        // larger than every custom value, so add to the end
        customDayValues.add(newMinutes);
        customDayLabels.add(newTimeLabel);
    }

    /**
     * Registers a minute-mode value that is not a preset. The label is built from event-relative
     * clock time for subscription calendars when the value exceeds an hour, and from
     * formatMinutesLabel otherwise. Value and label are then inserted at the same sorted position.
     */
    public final void addCustomMinuteValue(ArrayList<Integer> reminderValues, ArrayList<String> reminderLabels,
            int newMinutes) {
        if (appContext == null || reminderValues == null || reminderLabels == null) {
            CalendarLog.logWarnMessage("EventReminderHelper", "addMinutesToList param is null return");
            return;
        }
        int newMinutesIndex = reminderValues.indexOf(newMinutes);
        CalendarLog.logInfoDetail("EventReminderHelper", "addMinutesToList minutes:" + newMinutes
                + " index:" + newMinutesIndex);
        if (newMinutesIndex != -1) {
            return;
        }
        String newTimeLabel;
        if (CalendarUtils.isSubscriptionCalendar(accountType, accountName) && newMinutes > MINUTES_PER_HOUR) {
            // label is built from 9:00 on the event day
            long fromMillis = eventStartMillis;
            Calendar startTime = Calendar.getInstance();
            startTime.setTimeInMillis(fromMillis);
            startTime.set(Calendar.HOUR_OF_DAY, 9);  //  estimate 9 clock
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MILLISECOND, 0);
            // Minutes from the event start to 9:00 on the event's day. An event at 00:00 gives
            // 540, and an event at 10:00 gives -60.
            int startAheadTimeTmp = (int) ((startTime.getTimeInMillis() - eventStartMillis) / MILLIS_PER_MINUTE);
            Context context = appContext;
            // How long before 9:00 on the event day the reminder fires. Event start minus
            // newMinutes is the reminder time, so 9:00 minus that equals startAheadTimeTmp +
            // newMinutes.
            int totalMinutes = startAheadTimeTmp + newMinutes;
            if (context == null) {
                newTimeLabel = "";
            } else {
                Calendar today = Calendar.getInstance();
                today.setTime(new Date());
                today.set(Calendar.HOUR_OF_DAY, 9);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.add(Calendar.DAY_OF_MONTH, 0);
                // Subtracts the offset from 9:00 today only to get a time of day; the date part is
                // discarded. For example, a total of 1380 gives 10:00 on the previous day, so
                // clockText is "10:00".
                long remindMillis = today.getTimeInMillis() - totalMinutes * MILLIS_PER_MINUTE;
                Date remindDate = new Date(remindMillis);
                String clockText = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(remindDate).split(" ")[1];
                String hourText = clockText.split(":")[0];
                int minute;
                // Whole-hour totals report minute 0; otherwise the minutes come from the computed
                // clock text.
                if (totalMinutes % MINUTES_PER_HOUR != 0) {
                    minute = Integer.parseInt(clockText.split(":")[1]);
                } else {
                    minute = 0;
                }
                int hour = Integer.parseInt(hourText);
                boolean isBefore = Integer.parseInt(hourText) < 12;
                // A total of 540 or less means the reminder falls on the event day itself. For
                // example, an event at 10:00 with 120 minutes gives 60, which is 8:00 on the day.
                if (totalMinutes <= 540) {
                    newTimeLabel = String.format(Locale.ROOT,
                            context.getResources().getString(R.string.on_the_day),
                            formatClockTime(context, hour, minute, isBefore));
                } else {
                    int days;
                    // A clock time at or after 9:00 with a partial day lies on an earlier calendar
                    // day than the floor suggests. For example, 1380 gives 0 + 1 = 1 day at 10:00,
                    // while 1500 gives 8:00 and stays 1 day.
                    if (totalMinutes % MINUTES_PER_DAY != 0 && Integer.parseInt(hourText) >= 9) {
                        days = totalMinutes / MINUTES_PER_DAY + 1;
                    } else {
                        days = totalMinutes / MINUTES_PER_DAY;
                    }
                    String dayText;
                    // Weeks are used only above 7 days, so exactly 7 stays "7 days" while 14
                    // becomes 2 weeks.
                    if (days > 7 && days % 7 == 0) {
                        int weeks = days / 7;
                        dayText = context.getResources().getQuantityString(R.plurals.Nweeks_1, weeks, weeks);
                    } else {
                        dayText = context.getResources().getQuantityString(R.plurals.dayNumber, days, days);
                    }
                    newTimeLabel = String.format(Locale.ROOT,
                            context.getResources().getString(R.string.reminder_text),
                            dayText, formatClockTime(context, hour, minute, isBefore));
                }
            }
        } else {
            newTimeLabel = formatMinutesLabel(newMinutes, appContext);
        }
        int insertIndex;
        for (insertIndex = 0; insertIndex < customMinuteValues.size(); insertIndex++) {
            if (newMinutes < customMinuteValues.get(insertIndex)) {
                customMinuteValues.add(insertIndex, newMinutes);
                customMinuteLabels.add(insertIndex, newTimeLabel);
                return;
            }
        }
        customMinuteValues.add(newMinutes);
        customMinuteLabels.add(newTimeLabel);
    }

    /**
     * Detaches the click handler from the first reminder row, if that row exists.
     */
    public final void clearFirstRowClick() {
        if (rootView == null) {
            return;
        }
        View reminders = rootView.findViewById(R.id.reminder_first_row);
        if (reminders != null) {
            reminders.setOnClickListener(null);
        }
    }

    /**
     * Closes the main controller's list dialog and the one shown most recently from a row.
     */
    public final void dismissReminderDialog() {
        if (reminderDialog != null) {
            reminderDialog.dismissListDialog();
        }
        if (shownRowDialog != null) {
            shownRowDialog.dismissListDialog();
        }
    }

    public final ArrayList<ReminderEntry> getDisplayedReminders() {
        return displayedReminders;
    }

    /**
     * Turns each row into a ReminderEntry holding the row's stored minutes, method 1 and an empty
     * label. Rows whose label was never set are skipped. Reminders with other methods are appended
     * unchanged. When the views or minute values are missing, only those other-method reminders
     * are returned.
     */
    public final ArrayList<ReminderEntry> collectReminders() {
        ArrayList<ReminderEntry> reminderItems;
        if (reminderViews != null && minuteValues != null) {
            int count = reminderViews.size();
            reminderItems = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                LinearLayout reminderItem = reminderViews.get(i);
                CustomTextView reminderValue = (CustomTextView) reminderItem.findViewById(R.id.reminder_minutes_value);

                if (reminderValue.getTextLabel() != null) {
                    reminderItems.add(ReminderEntry.valueOf(reminderValue.getCustomTime(), 1, ""));
                }
            }
            CalendarLog.logInfoDetail("EventViewUtils", "reminderItems has " + reminderItems);
        } else {
            CalendarLog.logWarnMessage("EventViewUtils",
                    " reminderItemsToReminders param is null return new list");
            reminderItems = new ArrayList<>();
        }

        // Removing before adding keeps repeated calls from duplicating the other-method entries in
        // displayedReminders, which saveReminders uses as its baseline.
        displayedReminders.removeAll(otherMethodReminders);
        displayedReminders.addAll(otherMethodReminders);
        Collections.sort(displayedReminders);
        if (otherMethodReminders != null) {
            reminderItems.addAll(otherMethodReminders);
        }
        return reminderItems;
    }

    /**
     * Joins the labels of at most the first 5 reminders with " , " and skips empty labels, so
     * labels A, empty, B give "A , B". Each minute value is also registered in both custom lists,
     * so this call grows them.
     */
    public final String buildReminderSummary(ArrayList list, boolean dayDefaultValues) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        boolean firstItem = false;
        final int reminderSize = list.size();
        for (int i = 0; i < reminderSize && i < 5; ++i) {
            ReminderEntry rm = (ReminderEntry) list.get(i);
            addCustomMinuteValue(minuteValues, minuteLabels, rm.getMinutes());
            addCustomDayValue(dayValues, dayLabels, rm.getMinutes());
            String reminderLabel;
            if (dayDefaultValues) {
                reminderLabel = getReminderLabel(dayValues, dayLabels, dayDefaultValues, rm);
            } else {
                reminderLabel = getReminderLabel(minuteValues, minuteLabels, dayDefaultValues, rm);
            }
            if (!TextUtils.isEmpty(reminderLabel)) {
                if (!firstItem) {
                    builder.append(reminderLabel);
                    firstItem = true;
                } else {
                    if (firstItem) {
                        builder.append(" , ");
                    }
                    builder.append(reminderLabel);
                }
            }
        }
        return builder.toString();
    }

    /**
     * Prepares the helper for a reminder list. It stores the account type, day mode and start
     * time, and narrows methodValues to the comma-separated allowed methods. It resets the
     * selection and custom state, then splits the first 5 reminders into displayed and
     * other-method groups. It does not clear existing rows; with syncViews it adds a row per
     * displayed reminder up to maxReminders, so clearReminderViews is needed before re-syncing.
     */
    public final void initReminders(ArrayList<ReminderEntry> reminders,
            boolean useDayValues, String allowedReminders, String curAccountType,
            boolean syncViews, long firstReminderBasePoint) {
        this.accountType = curAccountType;
        this.useDayValues = useDayValues;
        this.eventStartMillis = firstReminderBasePoint;

        if (!TextUtils.isEmpty(allowedReminders)) {
            if (methodValues == null || allowedReminders == null) {
                CalendarLog.logWarnMessage("EventReminderHelper",
                        " reduceMethodList param is null return");
            } else {
                String[] substrings = allowedReminders.split(",");
                int substringsLength = substrings.length;
                int[] allowedMethods = new int[substringsLength];
                boolean parsed = true;
                // A single non-numeric entry stops parsing, and parsed stays false.
                for (int index = 0; index < substringsLength; ++index) {
                    try {
                        allowedMethods[index] = Integer.parseInt(substrings[index], 10);
                    } catch (NumberFormatException ignored) {
                        CalendarLog.logErrorDetail("EventReminderHelper",
                                "Bad allowed-strings list: '" + substrings[index] + "' in '"
                                        + allowedReminders + "'");
                        parsed = false;
                        break;
                    }
                }
                // a bad list leaves the methods unchanged
                if (parsed) {
                    // Walks backwards so removing an index does not shift entries not yet checked.
                    for (int i = methodValues.size() - 1; i >= 0; --i) {
                        int shortMethodValue = methodValues.get(i);
                        int j = substringsLength - 1;
                        for (; j >= 0; --j) {
                            if (shortMethodValue == allowedMethods[j]) {
                                break;
                            }
                        }
                        if (j < 0) {
                            methodValues.remove(i);
                        }
                    }
                }
            }
        }

        selectedMinutes.clear();
        customMinuteValues.clear();
        customMinuteLabels.clear();
        customDayValues.clear();
        customDayLabels.clear();
        pendingLabel = "";
        otherMethodReminders.clear();
        displayedReminders.clear();
        int numReminders = reminders.size();
        // At most 5 reminders are read here, whatever maxReminders allows.
        for (int index = 0; index < numReminders && index < 5; index++) {
            ReminderEntry reminder = reminders.get(index);
            int method = reminder.getMethod();
            // Method 0 is always accepted, even when the allowed list removed it from
            // methodValues.
            if (methodValues.contains(method)
                    || method == 0) {
                // Non-preset minutes are registered in the day or minute lists according to
                // allDay, so addReminderLayout can find their labels.
                if (allDay) {
                    addCustomDayValue(dayValues, dayLabels, reminder.getMinutes());
                } else {
                    addCustomMinuteValue(minuteValues, minuteLabels, reminder.getMinutes());
                }
                displayedReminders.add(reminder);
                selectedMinutes.add(reminder.getMinutes());
            } else {
                otherMethodReminders.add(reminder);
            }
        }

        Collections.sort(displayedReminders);
        CalendarLog.logInfo("EventReminderHelper",
                "initReminderLayout reminders" + displayedReminders);
        if (syncViews) {
            final int reminderSize = displayedReminders.size();
            for (int index = 0; index < reminderSize; index++) {
                ReminderEntry rm = displayedReminders.get(index);
                addReminderLayout(
                        activity,
                        rootView,
                        removeClickListener,
                        reminderViews, rm, maxReminders,
                        new ReminderDialogController(activity),
                        canEditReminders(), EventReminderHelper.this.allDay);
            }
            EventViewUtils.updateReminderSeparators(rootView, reminderViews,
                    maxReminders, canEditReminders());
        }
    }

    /**
     * Accepts the remove icon or a row's text view and removes the layout three parents above it
     * from its container, then from reminderViews. A missing parent returns early, without the
     * callback. A failed cast leaves reminderItem null, so nothing leaves reminderViews, but the
     * separators and the callback still run.
     */
    public final void removeReminderLayout(View view) {
        LinearLayout reminderItem = null;
        try {
            if (view.getParent() != null && view.getParent().getParent() != null) {
                reminderItem = (LinearLayout) view.getParent().getParent().getParent();
                if (reminderItem != null) {
                    ((LinearLayout) reminderItem.getParent()).removeView(reminderItem);
                }
            } else {
                CalendarLog.logErrorDetail("EventReminderHelper", "removeReminderLayout fail, parent is null.");
                return;
            }
        } catch (ClassCastException ignored) {
            CalendarLog.logErrorDetail("EventReminderHelper", "removeReminderLayout fail(2) occur ClassCastException");
        } catch (Exception ignored) {
            CalendarLog.logErrorDetail("EventReminderHelper", "removeReminderLayout fail(3) occur Exception");
        }

        reminderViews.remove(reminderItem);
        EventViewUtils.updateReminderSeparators(rootView, reminderViews, maxReminders, canEditReminders());
        CalendarLog.logInfoDetail("EventReminderHelper", " remove mReminderViews " + reminderViews);
        CalendarReporter.reportEvent95();

        if (modifiedCallback != null) {
            modifiedCallback.execute();
        }
    }

    public final void setAccountName(String mAccountName) {
        this.accountName = mAccountName;
    }

    public final void setMethodFilter(String methodFilter) {
        this.methodFilter = methodFilter;
    }

    /**
     * Sets the saved flag to the same value, so saveClockAlarm writes nothing until the switch
     * actually changes.
     */
    public final void setClockAlarmState(boolean show, boolean isAllDay) {
        this.clockAlarm = show;
        this.savedClockAlarm = show;
        this.allDay = isAllDay;
    }

    public final void setBirthday(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    public final void setMaxReminders(int maxReminders) {
        this.maxReminders = maxReminders;
    }

    /**
     * Applies a result from the day-mode time picker to pendingView. A value that duplicates
     * another row removes the pending row. Otherwise the value is registered as a custom day value
     * and shown in slot 6. For a new event the alarm choice goes into the presenter model and scan
     * data; for a stored event reminders and alarm are saved immediately.
     */
    public final void onReminderTimePicked(String str, int repeatTimes, boolean clockAlarm, int day,
            int hour, int minute, int repeatEndType, int startTime) {
        ArrayList<Integer> dayValueList = customDayValues;
        if (dayValueList == null) {
            return;
        }
        CalendarLog.logInfoDetail("EventReminderHelper", "setReminderTimePickerActivityResult time " + str
                + " reminderTime" + repeatTimes);
        repeatRule = new ReminderTime(day, hour, startTime, minute, repeatEndType);
        if (EventViewUtils.isDuplicateCustomReminder(reminderViews, pendingView, repeatTimes)) {
            removeReminderLayout(pendingView);
        } else {
            addCustomDayValue(dayValues, dayLabels, repeatTimes);
            updateReminderLayout(pendingView, String.valueOf(6), str, repeatTimes);
        }
        // Rebuilt a second time because addCustomDayValue and updateReminderLayout can rewrite
        // repeatRule's day and type while the value is applied.
        repeatRule = new ReminderTime(day, hour, startTime, minute, repeatEndType);
        this.clockAlarm = clockAlarm;

        if (eventId == -1L && editEventPresenter != null && editEventPresenter.getOriginalModel() != null) {
            editEventPresenter.getOriginalModel().setAlarmClock(clockAlarm);
            if (scanData != null) {
                scanData.setIsAlarmClock(clockAlarm);
            }
        } else {
            saveReminders(eventId);
            saveClockAlarm();
        }

        if (modifiedCallback != null) {
            modifiedCallback.execute();
        }
    }

    /**
     * Turns on both the switch from the last list dialog and the custom-dialog switch of the main
     * controller, and only when all of them exist.
     */
    public final void checkReminderSwitches() {
        if (reminderSwitch == null || reminderDialog == null
                || ReminderDialogController.getDialogSwitch(reminderDialog) == null) {
            CalendarLog.logErrorDetail("EventReminderHelper", "reminder switch is null");
            return;
        }
        reminderSwitch.setChecked(true);
        ReminderDialogController.getDialogSwitch(reminderDialog).setChecked(true);
    }

    /**
     * Empties the container and the row list, then redraws the separators for zero rows.
     */
    public final void clearReminderViews() {
        if (itemsContainer != null) {
            itemsContainer.removeAllViews();
        }
        reminderViews.clear();
        EventViewUtils.updateReminderSeparators(rootView, reminderViews, maxReminders, canEditReminders());
    }

    /**
     * fromType becomes 1 for a valid presenter and 2 otherwise. maxReminders is set here and
     * overrides any earlier setMaxReminders: in state 2 it is 1 only when templateType is 3, in
     * states 4 and 5 it is 1, and otherwise it is 5.
     */
    public void setEditEventPresenter(EventEditHost presenter) {
        this.editEventPresenter = presenter;
        this.fromType = presenter.isValid() ? 1 : 2;
        this.templateType = this.editEventPresenter.getRequestCode();
        this.maxReminders = (reminderState == 2
                ? templateType != 3
                : reminderState != 4 && reminderState != 5) ? 5 : 1;
    }

    public void setModifiedCallback(ReminderCallback callback) {
        this.modifiedCallback = callback;
    }

    public void setScanAnalyzeData(AnalyzeData data) {
        this.scanData = data;
    }

    /**
     * Per-row click handler owning that row's dialogs. A click opens a single-choice list of
     * preset labels with an alarm switch. The controller also builds a custom number dialog that
     * turns a count and a unit into minutes. It holds the activity weakly and builds the custom
     * dialog eagerly in its constructor.
     */
    public final class ReminderDialogController
            implements View.OnClickListener {
        final EventReminderHelper outer = EventReminderHelper.this;

        private HwAdvancedNumberPicker valuePicker;

        private HwAdvancedNumberPicker typePicker;

        private HwCardLinearLayout repeatContainer;

        //show reminder switch in custom dialog
        private HwSwitch dialogSwitch;

        private String[] typeLabels;

        // use list dialog when select reminder superiors operation
        private AlertDialog listDialog;

        private ReminderListAdapter listAdapter;

        /**
         * Reminder text view edited by the dialogs.
         */
        private CustomTextView targetView;

        /**
         * Weak so that dialogs kept by a row do not hold the activity alive. createCustomDialog
         * refills it from the helper when it is cleared.
         */
        private WeakReference<Activity> activityRef;

        private Resources resources;

        // use custom dialog when select custom reminder time operation
        private AlertDialog customDialog;

        ReminderDialogController(Activity context) {
            this.activityRef = new WeakReference<>(context);
            this.resources = context.getResources();
            customDialog = createCustomDialog();
        }

        /**
         * Applies a list choice. It first copies the list switch into clockAlarm and either
         * persists it (stored event) or writes it into the presenter model (new event, which needs
         * a presenter). The position comes from the adapter's selected index, not from which.
         * Every position except the last updates the target row, saves stored events and replaces
         * selectedMinutes. The presenter layout is refreshed in all cases.
         */
        public static void handleListItemClick(ReminderDialogController reminderDialogController,
                ArrayList labelsRaw, ArrayList valuesRaw, int which) {
            EventReminderHelper owner = reminderDialogController.getOwner();
            setClockAlarm(owner, owner.reminderSwitch.isChecked());
            int position = ReminderListAdapter.getSelectedIndex(reminderDialogController.listAdapter);
            if (!owner.useDayValues) {
                CalendarReporter.reportTimeRange(which);
            } else {
                CalendarReporter.reportDay136(position);
            }
            if (owner.eventId == -1L) {
                owner.editEventPresenter.getOriginalModel().setAlarmClock(owner.reminderSwitch.isChecked());
                if (owner.scanData != null) {
                    owner.scanData.setIsAlarmClock(owner.reminderSwitch.isChecked());
                }
            } else {
                requestSaveClockAlarm(owner);
            }
            if (position != labelsRaw.size() - 1) {
                if (position >= 0 && position < labelsRaw.size()) {
                    StringBuilder builder = new StringBuilder(" handleReminderItemClick select :");
                    androidx.appcompat.widget.b_2.m((String) labelsRaw.get(position), "EventReminderHelper",
                            builder);
                    owner.updateReminderLayout(reminderDialogController.targetView,
                            String.valueOf(position), (String) labelsRaw.get(position),
                            (Integer) valuesRaw.get(position));
                    if (owner.eventId != -1L) {
                        owner.saveReminders(owner.eventId);
                    }
                    if (owner.selectedMinutes != null) {
                        owner.selectedMinutes.clear();
                        owner.selectedMinutes.add((Integer) valuesRaw.get(position));
                    }
                } else {
                    CalendarLog.logErrorDetail("EventReminderHelper", "index is invalid.");
                }
            }
            if (owner.editEventPresenter != null) {
                owner.editEventPresenter.updateLayout();
            }
        }

        /**
         * Sets the value picker range for the unit index: 0 minutes 1 to 59, 1 hours 1 to 24, 2
         * days and 3 weeks 1 to 99. Any other index is only logged and the range stays as it was.
         */
        public static void setNumberPickerRange(ReminderDialogController reminderDialogController,
                int checkedItem) {
            switch (checkedItem) {
                case 0:
                    reminderDialogController.valuePicker.setMinValue(1);
                    reminderDialogController.valuePicker.setMaxValue(59);
                    break;
                case 1:
                    reminderDialogController.valuePicker.setMinValue(1);
                    reminderDialogController.valuePicker.setMaxValue(24);
                    break;
                case 2:
                case 3:
                    reminderDialogController.valuePicker.setMinValue(1);
                    reminderDialogController.valuePicker.setMaxValue(99);
                    break;
                default:
                    androidx.appcompat.widget.c_2.g(checkedItem, "Unexpected value: ", "EventReminderHelper");
            }
        }

        static WeakReference<Activity> getActivityRef(ReminderDialogController reminderDialogController) {
            return reminderDialogController.activityRef;
        }

        static HwSwitch getDialogSwitch(ReminderDialogController reminderDialogController) {
            return reminderDialogController.dialogSwitch;
        }

        static AlertDialog getListDialog(ReminderDialogController reminderDialogController) {
            return reminderDialogController.listDialog;
        }

        static ReminderListAdapter getListAdapter(ReminderDialogController reminderDialogController) {
            return reminderDialogController.listAdapter;
        }

        static HwAdvancedNumberPicker getValuePicker(ReminderDialogController reminderDialogController) {
            return reminderDialogController.valuePicker;
        }

        static Resources getResources(ReminderDialogController reminderDialogController) {
            return reminderDialogController.resources;
        }

        static CustomTextView getTargetView(ReminderDialogController reminderDialogController) {
            return reminderDialogController.targetView;
        }

        static HwAdvancedNumberPicker getTypePicker(ReminderDialogController reminderDialogController) {
            return reminderDialogController.typePicker;
        }

        /**
         * Closes the list dialog and marks the target row as pending. Minute mode shows the custom
         * count dialog, created on demand or with its switch synced to clockAlarm. Day mode starts
         * ReminderTimePickerActivity with request code 101, carrying the row text, the repeatRule
         * extras, the switch state, the source, the template type and the floating-window flag.
         */
        static void openReminderTimePicker(ReminderDialogController reminderDialogController) {
            DialogUtils.safeDialogDismiss(reminderDialogController.activityRef.get(),
                    reminderDialogController.listDialog);
            CustomTextView reminderValue = reminderDialogController.targetView;
            EventReminderHelper owner = reminderDialogController.getOwner();
            setPendingView(owner, reminderValue);

            if (!owner.useDayValues) {
                if (reminderDialogController.customDialog == null) {
                    reminderDialogController.customDialog = reminderDialogController.createCustomDialog();
                } else {
                    reminderDialogController.dialogSwitch.setChecked(owner.clockAlarm);
                }
                DialogUtils.safeDialogShow(reminderDialogController.activityRef.get(),
                        reminderDialogController.customDialog, true, false);
                showDialogInFloatView(owner, reminderDialogController.customDialog);
            } else {
                Intent intent = new Intent(reminderDialogController.activityRef.get(),
                        ReminderTimePickerActivity.class);
                intent.putExtra("reminderDayString", reminderDialogController.targetView.getText());
                String label = reminderDialogController.targetView.getTextLabel();
                int checkedItem = label != null ? CalendarUtils.stringToInt(label) : 0;
                if (checkedItem == 6) {
                    CalendarUtils.formatReminderTime(reminderDialogController.activityRef.get(),
                            reminderDialogController.targetView.getCustomTime(), owner.repeatRule, owner.allDay);
                } else {
                    // For preset labels, repeatRule is reset from the chosen list entry before its
                    // extras are put into the intent.
                    updateRepeatRuleFromLabel(owner, reminderDialogController.targetView.getTextLabel(),
                            reminderDialogController.targetView.getCustomTime());
                }
                owner.repeatRule.putExtrasToIntent(intent);
                // The switch state is sent as 1 for on and 2 for off, not as a boolean.
                intent.putExtra("switch_status", owner.clockAlarm ? 1 : 2);
                intent.putExtra("from_type", owner.fromType);
                intent.putExtra("template_type", owner.templateType);
                if (reminderDialogController.activityRef.get() instanceof FloatViewActivity
                        && ((FloatViewActivity) reminderDialogController.activityRef.get()).isFloatView()) {
                    intent.putExtra("isFloatView", true);
                }
                try {
                    reminderDialogController.activityRef.get().startActivityForResult(intent, 101);
                } catch (ActivityNotFoundException ex) {
                    CalendarLog.logErrorDetail("EventReminderHelper",
                            " createRepeatsDialog startActivityForResult ActivityNotFoundException");
                }
            }
        }

        /**
         * Copies the custom dialog's switch into the model and the scan data and refreshes the
         * layout. Without a presenter it does nothing.
         */
        static void applyAlarmSwitch(ReminderDialogController reminderDialogController) {
            EventReminderHelper owner = reminderDialogController.getOwner();
            if (owner.editEventPresenter != null) {
                if (owner.editEventPresenter.getOriginalModel() != null) {
                    owner.editEventPresenter.getOriginalModel()
                            .setAlarmClock(reminderDialogController.dialogSwitch.isChecked());
                }
                if (owner.scanData != null) {
                    owner.scanData.setIsAlarmClock(reminderDialogController.dialogSwitch.isChecked());
                }
                owner.editEventPresenter.updateLayout();
            }
        }

        /**
         * Inflates the custom-time layout. The value picker starts at 1 to 59 to match unit 0
         * (minutes), and unit changes go through an ActionDispatcher. The switch listener stores
         * its state in clockAlarm after the base handling. OK converts the count to minutes: units
         * 0 to 3 multiply by 1, 60, 1440 or 10080. For example, 3 hours gives 180 and 2 weeks
         * gives 20160. The result is applied to targetView in slot 11.
         */
        private AlertDialog createCustomDialog() {
            if (activityRef.get() == null) {
                activityRef = new WeakReference<>(getActivity(EventReminderHelper.this));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());

            View customView = LayoutInflater.from(activityRef.get())
                    .inflate(R.layout.custom_reminder_dialog, null, false);

            repeatContainer = (HwCardLinearLayout) customView.findViewById(R.id.repeat_container);

            dialogSwitch = (HwSwitch) customView.findViewById(R.id.reminder_switch);

            int accentColor = resources.getColor(
                    R.color.magic_text_primary);
            if (dialogSwitch != null) {
                dialogSwitch.setOnCheckedChangeListener(
                        new ReminderSwitchChangeListener(
                                activityRef.get(), fromType, templateType) {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The current fromType is pushed before the base listener runs,
                                // because it may have changed since the dialog was built.
                                setReminderType(EventReminderHelper.this.fromType);
                                super.onCheckedChanged(buttonView, isChecked);
                                EventReminderHelper.this.clockAlarm = isChecked;
                            }
                        });
                dialogSwitch.setChecked(clockAlarm);
            }
            if (repeatContainer != null) {
                repeatContainer.setSceneType(3);
            }

            valuePicker = (HwAdvancedNumberPicker) customView.findViewById(R.id.reminder_dialog_number_selector);
            valuePicker.setBendDirection(1);
            valuePicker.setMinValue(1);
            valuePicker.setMaxValue(59);
            valuePicker.setValue(1);
            valuePicker.setWrapSelectorWheel(true);
            valuePicker.setOnValueChangedListener(null);
            valuePicker.setSelectorPaintColor(accentColor);

            typeLabels = resources.getStringArray(R.array.reminder_numberpicker_type);
            typePicker = (HwAdvancedNumberPicker) customView.findViewById(R.id.reminder_time_type_selector);
            typePicker.setBendDirection(-1);
            typePicker.setDisplayedValues(typeLabels);
            typePicker.setMinValue(0);
            typePicker.setMaxValue(3);
            typePicker.setSelectorPaintColor(accentColor);
            typePicker.setOnValueChangedListener(new ActionDispatcher(this, 9));

            builder.setTitle(resources.getString(R.string.custom_time));
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String timeString;
                    int unitType = typePicker.getValue();
                    int time = valuePicker.getValue();
                    switch (unitType) {
                        case 0:
                            timeString = resources.getQuantityString(R.plurals.Nminutes_1,
                                    time, time);
                            break;
                        case 1:
                            time = time * MINUTES_PER_HOUR;
                            timeString = resources.getQuantityString(R.plurals.Nhours_1, time / MINUTES_PER_HOUR,
                                    time / MINUTES_PER_HOUR);
                            break;
                        case 2:
                            time = time * MINUTES_PER_DAY;
                            timeString = resources.getQuantityString(R.plurals.Ndays_1,
                                    time / MINUTES_PER_DAY, time / MINUTES_PER_DAY);
                            break;
                        default:
                            time = time * MINUTES_PER_DAY * 7;
                            timeString = resources.getQuantityString(R.plurals.Nweeks_1,
                                    time / (MINUTES_PER_DAY * 7), time / (MINUTES_PER_DAY * 7));
                            CalendarLog.logInfoDetail("EventReminderHelper", "No Select Time");
                            break;
                    }
                    CalendarLog.logInfo("EventReminderHelper",
                            "onClick item " + targetView.getCustomTime());
                    if (time != 0 && customMinuteValues != null) {
                        //1.add or update
                        if (EventViewUtils.isDuplicateCustomReminder(reminderViews, targetView, time)) {
                            removeReminderLayout(targetView);
                        } else {
                            addCustomMinuteValue(minuteValues, minuteLabels, time);
                            updateReminderLayout(targetView, String.valueOf(11),
                                    timeString, time);
                        }
                        //2.save reminder
                        if (eventId != -1L) {
                            saveReminders(eventId);
                            saveClockAlarm();
                        } else {
                            applyAlarmSwitch(ReminderDialogController.this);
                        }
                    }
                }
            });
            builder.setNegativeButton(android.R.string.cancel, new ReminderConfirmListener(this));
            builder.setView(customView);
            return builder.create();
        }

        /**
         * Clears the field after dismissing, so the next click builds a fresh dialog.
         */
        public final void dismissListDialog() {
            if (activityRef.get() != null && listDialog != null) {
                DialogUtils.safeDialogDismiss(activityRef.get(), listDialog);
                listDialog = null;
            }
        }

        public final void setTargetView(CustomTextView view) {
            targetView = view;
        }

        /**
         * Ignores rapid repeat clicks. The lists are copied, so the adapter and the OK handler see
         * a fixed snapshot. The checked index comes from the row's label. At index 0 the alarm
         * switch is forced off and disabled. The dialog is rebuilt only when the layout has a
         * switch; otherwise the previous listDialog, possibly null, is shown.
         */
        @Override
        public void onClick(View textView) {
            if (CalendarHelper2.isRapidRepeatClick()) {
                return;
            }
            if (editEventPresenter != null) {
                editEventPresenter.onActivityResultData(1, null);
                editEventPresenter.setAllDay(false);
            }
            ArrayList<String> labelsRaw = new ArrayList<>(useDayValues
                    ? dayLabels : minuteLabels);
            ArrayList<Integer> valuesRaw = new ArrayList<>(useDayValues
                    ? dayValues : minuteValues);
            String label = targetView.getTextLabel();
            int checkedItem = 0;
            if (label != null) {
                checkedItem = CalendarUtils.stringToInt(label);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
            LayoutInflater inflater = LayoutInflater.from(activityRef.get());
            View view = inflater.inflate(R.layout.reminder_list_layout, null);
            // Stored on the helper, so handleListItemClick reads the switch of this dialog.
            reminderSwitch = (HwSwitch) view.findViewById(R.id.reminder_switch);
            if (reminderSwitch != null) {
                if (checkedItem == 0) {
                    reminderSwitch.setChecked(false);
                    reminderSwitch.setEnabled(false);
                } else {
                    reminderSwitch.setChecked(clockAlarm);
                    reminderSwitch.setEnabled(true);
                }
                reminderSwitch.setOnCheckedChangeListener(new AlarmSwitchListener(this, activityRef.get(),
                        fromType, templateType));
                ListView listView = (ListView) view.findViewById(R.id.reminder_list_view);
                listView.setOnItemClickListener(new ReminderItemClickListener(this, labelsRaw));
                listAdapter = new ReminderListAdapter(labelsRaw, checkedItem);
                listView.setAdapter(listAdapter);
                builder.setView(view);
                builder.setTitle(R.string.reminders_label);
                builder.setNegativeButton(android.R.string.cancel, new ReminderDismissListener(this))
                        .setPositiveButton(
                                android.R.string.ok, new ReminderChoiceListener(
                                        this, labelsRaw, valuesRaw));
                listDialog = builder.create();
            }
            DialogUtils.safeDialogShow(activityRef.get(), listDialog, true, false);
            // Recorded so that dismissReminderDialog can close whichever row dialog is open.
            shownRowDialog = this;
            showDialogInFloatView(EventReminderHelper.this, listDialog);
        }

        private EventReminderHelper getOwner() {
            return EventReminderHelper.this;
        }

        /**
         * Single-choice adapter: only the row at selectedIndex shows a checked radio button, and
         * the last row hides its divider.
         */
        public final class ReminderListAdapter
                extends BaseAdapter {

            private ArrayList<String> items;

            private int selectedIndex;

            public ReminderListAdapter(ArrayList<String> items, int checkedItem) {
                this.items = items;
                this.selectedIndex = checkedItem;
            }

            static int getSelectedIndex(ReminderListAdapter adapter) {
                return adapter.selectedIndex;
            }

            public final void setSelectedIndex(int index) {
                this.selectedIndex = index;
            }

            @Override
            public final int getCount() {
                return items.size();
            }

            @Override
            public final Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public final long getItemId(int position) {
                return position;
            }

            /**
             * Reuses views through a holder stored in the tag. A reused view carrying a foreign
             * tag is returned without binding any text or state.
             */
            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                ReminderViewHolder holder = null;
                View view = convertView;

                if (convertView == null) {
                    view = LayoutInflater.from(activityRef.get())
                            .inflate(R.layout.reminder_item, parent, false);
                    holder = new ReminderViewHolder();
                    holder.textView = (HwTextView) view.findViewById(R.id.reminder_text_view);
                    holder.divider = view.findViewById(R.id.line);
                    holder.radioButton = (HwRadioButton) view.findViewById(R.id.reminder_radio);
                    view.setTag(holder);
                } else if (convertView.getTag() instanceof ReminderViewHolder) {
                    holder = (ReminderViewHolder) convertView.getTag();
                } else {
                    CalendarLog.logErrorDetail("EventReminderHelper", "tag not instanceof ReminderHolder");
                }

                if (holder == null) {
                    return view;
                }
                holder.textView.setText(items.get(position));
                if (position == items.size() - 1) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }
                if (selectedIndex == position) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
                return view;
            }
        }

        class ReminderViewHolder {
            HwTextView textView;

            View divider;

            HwRadioButton radioButton;
        }
    }

    /**
     * Click handler for the remove icon; it removes the row that contains the clicked view.
     */
    private class ReminderRemoveListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            removeReminderLayout(view);
        }
    }
}
