/*
 * Drives the reminder setting of a single task. It holds the chosen reminder, its display label
 * and a strong-reminder flag, shows a list dialog of preset reminder times, and writes the choice
 * to the reminders and tasks providers. The helper is built on an activity and root view, loads
 * minute-based and all-day preset values and labels from resources, and attaches a ReminderEditor
 * as click listener; classifyReminders then seeds the state from stored entries. Picking a list
 * row, confirming a custom minute/hour/day/week time, or toggling the strong switch goes through
 * applyReminderLabel to update the label, chip text and reminder entry, then calls saveReminders,
 * which posts the write to a worker thread and does nothing while the task id is -1. Sentinel
 * minute values mark no reminder and two preference-backed defaults, and applyReminderLabel treats
 * positions 11 (timed) and 6 (all-day) as the custom entry.
 */
package com.hihonor.calendar.task.detail.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.CalendarUtils;
import com.android.calendar.CustomTimeConfirmListener;
import com.android.calendar.DialogDispatchClickListener;
import com.android.calendar.customreminder.ReminderTimePickerActivity;
import com.android.calendar.event.EventViewUtils;
import com.android.calendar.util.CustomTextView;
import com.android.calendar.util.PermissionUtils;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.ActionDispatcher;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.PermissionHelper;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.reminder.ReminderSwitchChangeListener;
import com.hihonor.calendar.reminder.ReminderTime;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.taskcreate.TaskChip;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwCardLinearLayout;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.common.CommonUtils;
import app.threads.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import taskcontract.RemindersContract;
import taskcontract.TasksContract;

/**
 * 任务提醒设置辅助类
 *
 */
public final class TaskReminderHelper {
    private static final String TAG = "TaskReminderHelper";

    /**
     * List position of the "no reminder" row: selecting it in onListItemSwitch unchecks and
     * disables the strong switch, and it is the preselected row when no position has been stored
     * yet.
     */
    private static final int REMINDER_POSITION_NONE = 0;

    /**
     * Upper bound of the custom picker's number wheel for minutes (1 to 59), also the range
     * createCustomDialog starts with.
     */
    private static final int REMINDER_WHEEL_MAX_MINUTE_SIZE = 59;

    /**
     * Upper bound of the number wheel when the unit is days or weeks (1 to 99).
     */
    private static final int REMINDER_WHEEL_CUSTOM_MAX_MINUTE_SIZE = 99;

    /**
     * Upper bound of the number wheel when the unit is hours (1 to 24).
     */
    private static final int REMINDER_WHEEL_MAX_SIZE = 24;

    // 自定义分钟提醒在列表中的位置
    private static final int REMINDER_CUSTOM_MINUTES_POSITION = 11;

    // 自定义全天提醒在列表中的位置
    private static final int REMINDER_CUSTOM_DAY_POSITION = 6;

    /**
     * Sentinel minutes meaning "no reminder"; getAllReminders drops an entry carrying it, and
     * classifyReminders passes it to selectLabelForReminder when no primary entry exists.
     */
    private static final int NO_REMINDER_MINUTES = -1001;

    /**
     * Sentinel minutes that selectLabelForReminder replaces with the "reminder_time" preference
     * value, placed as the custom minute entry.
     */
    private static final int DEFAULT_REMINDER_MINUTES = -1002;

    /**
     * Sentinel minutes that selectLabelForReminder replaces with the "allday_reminder_Time"
     * preference value, placed as the custom all-day entry.
     */
    private static final int DEFAULT_ALLDAY_REMINDER_MINUTES = -1003;

    /**
     * Together with REMINDER_DEFAULT_TIME_MINUTE this fixes 09:00 as the base time that
     * formatReminderText counts all-day offsets back from.
     */
    private static final int REMINDER_DEFAULT_TIME_HOUR = 9;

    private static final int REMINDER_DEFAULT_TIME_MINUTE = 0;

    /**
     * Multiplier from minutes to milliseconds, a long so that minutes * unit is computed in long
     * arithmetic without int overflow.
     */
    private static final long REMINDER_TIME_UNIT = 60000L; // milliseconds

    /**
     * Task id meaning the task is not stored yet; saveReminders does nothing for -1, and
     * onListItemSwitch reports rule usage only in this state.
     */
    private static final long REMINDER_NO_TASK = -1;

    /**
     * Current primary reminder entry, rebuilt by applyReminderLabel with method 1 and the current
     * frequency; reset to null at the start of the second pass of classifyReminders.
     */
    private CalendarEventModel.ReminderEntry reminder;

    /**
     * Click handler of the reminder row or chip; replaced whenever initViews or bindCustomClick
     * constructs a new ReminderEditor, and used by saveTaskReminders to mirror the alarm-clock
     * flag into the task entity.
     */
    public ReminderEditor clickListener;

    /**
     * Text of the last applied label, reused by updateSwitchText to rebuild the chip text when
     * only the strong flag changes.
     */
    private String label;

    /**
     * Strong-reminder flag; written as has_alarm_clock 1 or 0 and shown through strongReminderView
     * and the chip suffix.
     */
    private boolean strong;

    /**
     * Frequency copied from the first stored reminder in classifyReminders and carried into every
     * entry built by applyReminderLabel.
     */
    private String frequency;

    /**
     * Wrapper around the row's time text; besides the visible text it stores the selected list
     * position as a string and the custom minutes, and showReminderListDialog reads the position
     * back to preselect a row.
     */
    private CustomTextView customTimeView;

    private HwTextView firstLabelView;

    /**
     * Chooses between the day lists and the minute lists throughout the helper; set only by
     * classifyReminders.
     */
    private boolean allDay;

    /**
     * Strong switch inside the custom-time dialog; reassigned each time createCustomDialog
     * inflates a dialog, so it belongs to the most recently built ReminderEditor.
     */
    private HwSwitch reminderSwitch;

    private Activity activity;

    protected View rootView;

    private View strongReminderView;

    /**
     * Reminder method codes from resources; classifyReminders treats entries with these methods as
     * primary reminders.
     */
    private ArrayList<Integer> methodValues;

    public ArrayList<Integer> dayValues;

    private ArrayList<Integer> minuteValues;

    /**
     * Values for the current mode, rebuilt each time the list dialog opens so a list index maps to
     * minutes.
     */
    private ArrayList<Integer> shownValues;

    private ArrayList<String> dayLabels;

    private ArrayList<String> minuteLabels;

    /**
     * Labels parallel to shownValues; their last index is the custom row in onListItemSwitch and
     * onStrongSwitchChanged.
     */
    private ArrayList<String> shownLabels;

    /**
     * Base time handed to ReminderTimePickerActivity through putExtrasToIntent; created in
     * initViews.
     */
    private ReminderTime defaultTime;

    private long taskId = REMINDER_NO_TASK;

    /**
     * Minutes of the selected primary reminders; selectReminderOption replaces the contents with
     * the single chosen value.
     */
    private ArrayList<Integer> strongMinutes = new ArrayList<>();

    /**
     * Entries whose method is neither in methodValues nor 0; kept as they are and appended after
     * the primary reminder by getAllReminders.
     */
    private ArrayList<CalendarEventModel.ReminderEntry> otherReminders = new ArrayList<>();

    /**
     * Stored minute offsets not found in minuteValues, kept ascending by classifyReminders; index
     * 0 is the value used for the custom minute position.
     */
    private ArrayList<Integer> customMinutes = new ArrayList<>();

    /**
     * Like customMinutes but for offsets not found in dayValues; index 0 feeds the custom all-day
     * position.
     */
    private ArrayList<Integer> customDayMinutes = new ArrayList<>();

    /**
     * Labels parallel to customMinutes, built with formatMinutes.
     */
    private ArrayList<String> customMinuteLabels = new ArrayList<>();

    /**
     * Labels parallel to customDayMinutes, built with formatReminderText.
     */
    private ArrayList<String> customDayLabels = new ArrayList<>();

    /**
     * Up to two primary entries from classifyReminders, sorted so the first one decides the
     * displayed label.
     */
    private ArrayList<CalendarEventModel.ReminderEntry> strongReminders = new ArrayList<>();

    /**
     * Optional listener, set only by the TaskCreateActivity constructor; null-checked before each
     * call.
     */
    private ReminderCallback callback;

    /**
     * Fixed at construction; when true, labels go to firstLabelView, initViews attaches no
     * ReminderEditor, and the chip text is never updated.
     */
    private boolean simpleMode = ValmeBexUtil.isInwardFolded();

    /**
     * Chip on the create screen that mirrors the label plus the strong suffix; it must be assigned
     * before initViews runs to receive a click listener.
     */
    protected TaskChip taskChip;

    /**
     * Task 提醒编辑弹窗监听器
     */
    public final class ReminderEditor implements View.OnClickListener {
        /**
         * MINUTES_PER_WEEK is 7 * 1440; these constants convert picker units to minutes and back.
         */
        private static final int MINUTES_PER_HOUR = 60;
        private static final int MINUTES_PER_DAY = 1440;
        private static final int MINUTES_PER_WEEK = 10080;
        /**
         * Indexes of typePicker, in the order of the reminder_numberpicker_type labels.
         */
        private static final int TYPE_MINUTES = 0;
        private static final int TYPE_HOURS = 1;
        private static final int TYPE_DAYS = 2;
        private static final int TYPE_WEEKS = 3;
        /**
         * dialog is the preset list from showReminderListDialog; customDialog is the custom-time
         * picker, built by the instance initializer when the editor is constructed, so the outer
         * activity must already be set by then.
         */
        private AlertDialog dialog;
        private AlertDialog customDialog;
        private HwAdvancedNumberPicker minutePicker;
        private HwAdvancedNumberPicker typePicker;
        private HwCardLinearLayout repeatContainer;

        /* 正常非全天提醒时间类型 */
        private String[] typeLabels;
        /**
         * Adapter of the list dialog last shown; its selectedIndex is the shared record of the
         * chosen row for onListItemSwitch and onStrongSwitchChanged, so both need
         * showReminderListDialog to have run first.
         */
        private ReminderListAdapter adapter;
        /**
         * Task entity, or null for a new task; receives the new reminder and alarm-clock flag so
         * the in-memory task matches the provider.
         */
        private EntityTask task;

        {
            // 创建自定义提醒时间选择器弹窗
            customDialog = createCustomDialog();
        }

        /**
         * Radio-style list adapter: one row per label, the row at selectedIndex checked, and the
         * last row drawn without a divider.
         */
        final class ReminderListAdapter extends BaseAdapter {
            private ArrayList<String> items;
            private int selectedIndex;

            public ReminderListAdapter(ArrayList<String> items, int selectedIndex) {
                this.items = items;
                this.selectedIndex = selectedIndex;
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

            @Override
            public final View getView(int position, View convertView, ViewGroup parent) {
                ReminderViewHolder holder = null;
                if (convertView == null) {
                    // Rows are inflated without attaching and tagged with a holder, so recycled
                    // views skip the findViewById lookups.
                    convertView = LayoutInflater.from(getOuter().activity)
                        .inflate(R.layout.reminder_item, parent, false);
                    holder = new ReminderViewHolder();
                    holder.textView = (HwTextView) convertView.findViewById(R.id.reminder_text_view);
                    holder.divider = convertView.findViewById(R.id.line);
                    holder.radioButton = (HwRadioButton) convertView.findViewById(R.id.reminder_radio);
                    convertView.setTag(holder);
                } else {
                    if (convertView.getTag() instanceof ReminderViewHolder) {
                        holder = (ReminderViewHolder) convertView.getTag();
                    } else {
                        CalendarLog.logErrorDetail(TAG, "tag not instanceof ReminderHolder");
                    }
                }

                if (holder != null) {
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
                }
                return convertView;
            }
        }

        class ReminderViewHolder {
            HwTextView textView;
            View divider;
            HwRadioButton radioButton;
        }

        /**
         * Lets the static callbacks, which receive only the editor, reach the enclosing helper.
         */
        TaskReminderHelper getOuter() {
            return TaskReminderHelper.this;
        }

        /**
         * 根据index为mReminder对象添加对应的提醒
         *
         * @param index 弹窗item标识
         * @param checked 设置Task提醒、强提醒状态
         */
        public void selectReminderOption(int index, boolean checked) {
            if (index < 0) {
                CalendarLog.logErrorDetail(TAG, "index is invalid.");
                return;
            }
            TaskReminderHelper helper = getOuter();
            // shownLabels is still null if no list dialog has been shown; the lists are then built
            // for the current mode so the index can be resolved.
            if (helper.shownLabels == null) {
                helper.shownLabels = new ArrayList<>();
                helper.shownLabels.addAll(helper.allDay ? helper.dayLabels : helper.minuteLabels);
                helper.shownValues = new ArrayList<>();
                helper.shownValues.addAll(helper.allDay ? helper.dayValues : helper.minuteValues);
            }
            if (index > helper.shownLabels.size()) {
                CalendarLog.logErrorDetail(TAG, "index is invalid.");
                return;
            }
            // The position goes in as a string because applyReminderLabel also stores it for the
            // next preselection; e.g. index 3 in timed mode applies minuteValues.get(3) with its
            // label.
            helper.applyReminderLabel(String.valueOf(index), helper.shownLabels.get(index));
            final EntityTask currenTask = task;
            if (currenTask != null) { // 如果该任务已存在，更新提醒显示
                currenTask.setReminder(helper.reminder);
            }
            // The chosen value replaces any earlier ones, so exactly one remains.
            ArrayList<Integer> strongMinutes = helper.strongMinutes;
            if (strongMinutes != null) {
                strongMinutes.clear();
                strongMinutes.add(helper.shownValues.get(index));
            }
            // strong is assigned after applyReminderLabel, so the chip text built there uses the
            // flag as it stood before this call.
            helper.strong = checked;
        }

        /**
         * 展示 Task 提醒规则选择弹窗
         */
        public void showReminderListDialog() {
            // Without POST_NOTIFICATIONS granted no list is shown; instead the permission is
            // requested with code 26 when a rationale should be shown, or the
            // notification-permission dialog opens otherwise.
            TaskReminderHelper helper = getOuter();
            if (CalendarHelper2.hasPermission(helper.activity, "android.permission.POST_NOTIFICATIONS")) {
                // The lists are rebuilt on every opening, so a change of allDay since the last one
                // is reflected.
                helper.shownLabels = new ArrayList<>();
                helper.shownLabels.addAll(helper.allDay ? helper.dayLabels : helper.minuteLabels);
                helper.shownValues = new ArrayList<>();
                helper.shownValues.addAll(helper.allDay ? helper.dayValues : helper.minuteValues);
                // The preselected row comes from the position string stored by applyReminderLabel;
                // e.g. "11" preselects the custom minute row, and no stored position leaves row 0.
                int reminderPosition = REMINDER_POSITION_NONE;
                String textLabel = helper.customTimeView.getTextLabel();
                if (textLabel != null) {
                    reminderPosition = CalendarUtils.stringToInt(textLabel);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(helper.activity);
                LayoutInflater inflater = LayoutInflater.from(helper.activity);
                View view = inflater.inflate(R.layout.reminder_list_layout, null);
                ListView listView = (ListView) view.findViewById(R.id.reminder_list_view);
                HwSwitch reminderSwitch = (HwSwitch)view.findViewById(R.id.reminder_switch);
                reminderSwitch.setOnCheckedChangeListener(
                    new ReminderSwitchChangeListener(helper.activity, -1, -1));
                // While "no reminder" is selected the strong switch cannot be turned on.
                if (reminderPosition == REMINDER_POSITION_NONE) {
                    reminderSwitch.setChecked(false);
                    reminderSwitch.setEnabled(false);
                } else {
                    reminderSwitch.setChecked(helper.strong);
                    reminderSwitch.setEnabled(true);
                }
                // Row taps are routed together with the switch, so onListItemSwitch can enable or
                // reset it per row.
                listView.setOnItemClickListener(new SwitchItemClickListener(this, reminderSwitch));
                // The adapter is kept in a field because later callbacks read and move its
                // selectedIndex.
                listView.setAdapter(adapter = new ReminderListAdapter(
                    helper.shownLabels, reminderPosition));
                builder.setView(view);
                builder.setTitle(R.string.reminders_label);
                builder.setNegativeButton(android.R.string.cancel, null).setPositiveButton(
                        android.R.string.ok,
                        new DialogDispatchClickListener(2, this,
                                reminderSwitch));
                // In a floating window the dialog is also registered with the activity and sized
                // against its content view.
                dialog = builder.create();
                DialogUtils.safeDialogShow(helper.activity, dialog, true, false);
                if (helper.activity instanceof FloatViewActivity) {
                    if (((FloatViewActivity) helper.activity).isFloatView()) {
                        ((FloatViewActivity) helper.activity).setDialog(dialog);
                        FloatWindowUtil
                                .setDialogWidthForFloatActivity(dialog,
                                        ((FloatViewActivity) helper.activity).getContentView(),
                                        helper.activity);
                    }
                }
            } else {
                if (PermissionHelper.shouldShowRationale(helper.activity, "android.permission.POST_NOTIFICATIONS")) {
                    String[] permissionList = PermissionHelper
                            .filterUngrantedPermissions(new String[] { "android.permission.POST_NOTIFICATIONS" },
                                    helper.activity);
                    PermissionHelper.requestActivityPermissions(helper.activity, permissionList,
                            26);
                } else {
                    PermissionUtils.showNotificationPermissionDialog(helper.activity.getFragmentManager(), null);
                }
            }
        }

        /**
         * Handles a row tap in the list dialog. The last row starts the custom step: the in-dialog
         * number picker for timed tasks, or ReminderTimePickerActivity with request code 102 for
         * all-day tasks. Row 0 clears the reminder, saves and closes the list; any other row only
         * enables the switch and moves the radio selection, applying and saving nothing here.
         */
        public static void onListItemSwitch(ReminderEditor editor, HwSwitch reminderSwitch, int position) {
            ReminderEditor self = editor;
            TaskReminderHelper helper = self.getOuter();
            // Rule usage is reported only while the task has no id, with 1 for all-day and 2 for
            // timed lists.
            if (helper.taskId == REMINDER_NO_TASK) {
                CalendarReporter.reportRuleNum(helper.allDay ? 1 : 2, position);
            }
            reminderSwitch.setEnabled(true);
            if (position == helper.shownLabels.size() - 1) { // 点击自定义或全天提醒时间
                // The switch state is taken over before the list dialog is dismissed, so the
                // custom step starts with it.
                helper.strong = reminderSwitch.isChecked();
                if (helper.callback != null) {
                    helper.callback.onReminderSwitched();
                }
                if (helper.taskId != REMINDER_NO_TASK) {
                    CalendarClipUtils.hideKeyboardIfNeeded(helper.activity);
                }
                DialogUtils.safeDialogDismiss(helper.activity, self.dialog);
                if (!helper.allDay) {
                    if (self.customDialog == null) {
                        self.customDialog = self.createCustomDialog();
                    }
                    // The custom dialog's own switch is set to match the flag chosen in the list.
                    if (helper.reminderSwitch != null) {
                        helper.reminderSwitch.setChecked(helper.strong);
                    }
                    DialogUtils.safeDialogShow(helper.activity, self.customDialog, true, false);
                    showDialog(helper, self.customDialog);
                } else {
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(helper.activity, ReminderTimePickerActivity.class);
                    // The picker activity receives the current row text, the base time, and the
                    // strong state encoded as 1 for strong and 2 otherwise.
                    intent.putExtra("reminderDayString", helper.customTimeView.getTextView().getText().toString());
                    CalendarUtils.formatReminderText(
                            helper.activity, helper.customTimeView.getCustomTime(), helper.defaultTime, true);
                    helper.defaultTime.putExtrasToIntent(intent);
                    intent.putExtra("switch_status", helper.strong ? 1 : 2);
                    if (helper.activity instanceof FloatViewActivity
                            && ((FloatViewActivity) helper.activity).isFloatView()) {
                        intent.putExtra("isFloatView", true);
                    }
                    intent.putExtras(bundle);
                    // A missing activity is only logged; the list dialog has already been
                    // dismissed at this point.
                    try {
                        helper.activity.startActivityForResult(intent, 102);
                    } catch (ActivityNotFoundException e) {
                        CalendarLog.logErrorDetail(TAG,
                                " createRepeatsDialog startActivityForResult ActivityNotFoundException");
                    }
                }
            } else if (position == REMINDER_POSITION_NONE) {
                // Selecting "no reminder" forces the switch off first, so selectReminderOption
                // records a non-strong choice before the save.
                reminderSwitch.setChecked(false);
                reminderSwitch.setEnabled(false);
                self.selectReminderOption(REMINDER_POSITION_NONE, reminderSwitch.isChecked());
                TaskReminderHelper helper2 = self.getOuter();
                helper2.saveReminders(helper2.taskId);
                DialogUtils.safeDialogDismiss(helper.activity, self.dialog);
                helper.strongReminderView.setVisibility(View.GONE);
            }
            // The selection moves for every row, including the custom row whose dialog or activity
            // is still open.
            self.adapter.selectedIndex = position;
            self.adapter.notifyDataSetChanged();
        }

        /**
         * Builds the custom-time dialog: a number wheel starting at 1 with range 1 to 59 and a
         * unit wheel over minutes, hours, days and weeks; OK and Cancel go through
         * CustomTimeConfirmListener and ConfirmClickListener with this editor.
         */
        private AlertDialog createCustomDialog() {
            LayoutInflater inflater = LayoutInflater.from(getOuter().activity);
            View customView = inflater.inflate(R.layout.custom_reminder_dialog, null, false);
            repeatContainer = customView.findViewById(R.id.repeat_container);
            // The outer reminderSwitch is pointed at this dialog's switch and initialised from the
            // current strong flag.
            getOuter().reminderSwitch = customView.findViewById(R.id.reminder_switch);
            getOuter().reminderSwitch.setChecked(getOuter().strong);
            if (repeatContainer != null) {
                repeatContainer.setSceneType(3);
            }
            minutePicker = customView.findViewById(R.id.reminder_dialog_number_selector);
            minutePicker.setBendDirection(1);
            minutePicker.setMinValue(1);
            minutePicker.setMaxValue(REMINDER_WHEEL_MAX_MINUTE_SIZE);
            minutePicker.setValue(1);
            // Wrapping lets the wheel roll from the maximum back to 1.
            minutePicker.setWrapSelectorWheel(true); // 达到最大值后，重置最小值
            minutePicker.setOnValueChangedListener(null);

            typeLabels = getOuter().activity.getResources().getStringArray(R.array.reminder_numberpicker_type);
            typePicker = (HwAdvancedNumberPicker)customView.findViewById(R.id.reminder_time_type_selector);
            typePicker.setBendDirection(-1);
            typePicker.setDisplayedValues(typeLabels);
            typePicker.setMinValue(TYPE_MINUTES);
            typePicker.setMaxValue(TYPE_WEEKS);
            typePicker.setOnValueChangedListener(new ActionDispatcher(this, 6));
            AlertDialog.Builder customTimeBuilder = new AlertDialog.Builder(getOuter().activity);
            customTimeBuilder.setTitle(getOuter().activity.getResources().getString(R.string.custom_time));
            customTimeBuilder.setPositiveButton(android.R.string.ok,
                    new CustomTimeConfirmListener(this, 3));
            customTimeBuilder.setNegativeButton(android.R.string.cancel, new ConfirmClickListener(this));
            customTimeBuilder.setView(customView);
            return customTimeBuilder.create();
        }

        // 确认自定义提醒时间
        public static void onCustomTimeConfirmed(ReminderEditor editor) {
            // Converts the picker pair to minutes and a plural label: e.g. 3 on the hours unit
            // gives 180 minutes labelled with Nhours_1 for 3, and 2 weeks gives 20160 minutes. The
            // callback is notified before any state changes.
            ReminderEditor self = editor;
            String temp;
            TaskReminderHelper helper = self.getOuter();
            if (helper.callback != null) {
                helper.callback.onReminderTimeChanged();
            }
            int customType = self.typePicker.getValue();
            int customSetTime = self.minutePicker.getValue();
            if (customType == TYPE_MINUTES) {
                // 类型为分钟
                temp = helper.activity.getResources().getQuantityString(
                        R.plurals.Nminutes_1, customSetTime, customSetTime);
            } else if (customType == TYPE_HOURS) {
                // 类型为小时
                customSetTime = customSetTime * MINUTES_PER_HOUR;
                // The minutes are divided back so the label shows the unit count the user picked,
                // not the minute total.
                temp = helper.activity.getResources().getQuantityString(R.plurals.Nhours_1, customSetTime / MINUTES_PER_HOUR,
                        customSetTime / MINUTES_PER_HOUR);
            } else if (customType == TYPE_DAYS) {
                // 类型为天
                customSetTime = customSetTime * MINUTES_PER_DAY;
                temp = helper.activity.getResources().getQuantityString(R.plurals.Ndays_1, customSetTime / MINUTES_PER_DAY,
                        customSetTime / MINUTES_PER_DAY);
            } else {
                // 类型为周
                customSetTime = customSetTime * MINUTES_PER_WEEK;
                temp = helper.activity.getResources()
                        .getQuantityString(R.plurals.Nweeks_1, customSetTime / MINUTES_PER_WEEK,
                                customSetTime / MINUTES_PER_WEEK);
                CalendarLog.logInfoDetail(TAG, "No Select Time");
            }
            // A zero result skips the update (the wheels start at 1); otherwise the strong flag is
            // taken from the dialog switch.
            if (customSetTime != 0
                    && helper.customMinutes != null) {
                helper.strong = helper.reminderSwitch.isChecked();
                // After these two steps the new value sits at index 0 of customMinutes, where
                // applyReminderLabel reads it for the custom position 11.
                if (helper.customMinutes.size() > 0) {
                    helper.customMinutes.set(0, customSetTime);
                }
                helper.customMinutes.add(0, customSetTime);
                helper.applyReminderLabel(String.valueOf(REMINDER_CUSTOM_MINUTES_POSITION), temp);
                helper.saveReminders(helper.taskId);
                // The indicator follows the flag just taken from the dialog switch; the save above
                // runs only for a stored task.
                helper.strongReminderView.setVisibility(helper.strong ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Handles a toggle of the list dialog's strong switch. The flag and indicator change at
         * once; with the custom row selected the label and minutes stay and only the chip text is
         * refreshed, otherwise the selected preset is re-applied with the new flag; both paths
         * save.
         */
        public static void onStrongSwitchChanged(ReminderEditor editor, HwSwitch strongSwitch) {
            ReminderEditor self = editor;
            boolean strongChecked = strongSwitch.isChecked();
            TaskReminderHelper helper = self.getOuter();
            helper.strong = strongChecked;
            helper.strongReminderView.setVisibility(helper.strong ? View.VISIBLE : View.GONE);
            int reminderPosition = self.adapter.selectedIndex;
            if (reminderPosition == helper.shownLabels.size() - 1) {  // 选中自定义提醒时间
                helper.updateSwitchText();
                helper.saveReminders(helper.taskId);
            } else if (helper.customTimeView != null){
                self.selectReminderOption(self.adapter.selectedIndex, strongSwitch.isChecked());
                helper.saveReminders(helper.taskId);
            }
        }

        /**
         * Sets the number wheel range for a unit index: 1 to 99 for weeks and days, 1 to 24 for
         * hours, 1 to 59 for minutes; any other value is only logged and leaves the range as it
         * was.
         */
        public static void configurePickerRange(ReminderEditor editor, int chosenIdx) {
            switch (chosenIdx) {
            case TYPE_WEEKS:
            case TYPE_DAYS:
                editor.minutePicker.setMinValue(1);
                editor.minutePicker.setMaxValue(REMINDER_WHEEL_CUSTOM_MAX_MINUTE_SIZE);
                break;
            case TYPE_HOURS:
                editor.minutePicker.setMinValue(1);
                editor.minutePicker.setMaxValue(REMINDER_WHEEL_MAX_SIZE);
                break;
            case TYPE_MINUTES:
                editor.minutePicker.setMinValue(1);
                editor.minutePicker.setMaxValue(REMINDER_WHEEL_MAX_MINUTE_SIZE);
                break;
            default:
                CalendarLog.logErrorDetail(TAG, "Unexpected value: " + chosenIdx);
            }
        }

        /**
         * 根据task是否已经存在
         * 设置task成员
         * @param task task
         */
        public void setTaskData(EntityTask task) {
            // A null task stands for a new one; selectReminderOption and setHasAlarmClock then
            // update no entity.
            this.task = task;
        }

        /**
         * setHasAlarmClock
         * @param strong strong
         */
        public void setHasAlarmClock(int strong) {
            // Mirrors the has_alarm_clock value (1 or 0) into the entity; without a task nothing
            // happens.
            EntityTask currenTask = task;
            if (currenTask != null) {
                currenTask.hasAlarmClock = strong;
            }
        }


        public void dismissDialog() {
            TaskReminderHelper helper = getOuter();
            // The field is cleared after dismissal, so repeated calls do nothing.
            if (helper.activity != null && dialog != null) {
                DialogUtils.safeDialogDismiss(helper.activity, dialog);
                dialog = null;
            }
        }

        @Override
        public void onClick(View view) {
            // Soft-deleted tasks ignore taps; in a non-freeform multi-window layout the keyboard
            // is hidden before the list opens.
            if (((task != null) && task.isSoftDelete())) {
                return;
            }
            TaskReminderHelper helper = getOuter();
            if (MultiWindowUtil.isNonFreeformMultiWindow(helper.activity)) {
                CalendarClipUtils.hideKeyboardIfNeeded(helper.activity);
            }
            showReminderListDialog();
        }
    }

    /**
     * formatMinutes
     *
     * @param minutes minutes
     * @param context context
     * @return result
     */
    public static String formatMinutes(int minutes, Context context) {
        // Picks the largest whole unit: minutes unless divisible by 60, hours unless divisible by
        // 1440, else days. E.g. 90 gives 90 minutes, 120 gives 2 hours, 2880 gives 2 days, and 0
        // is shown as 0 days. A null context yields an empty string.
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        int resId;
        if (minutes % ReminderEditor.MINUTES_PER_HOUR != 0) {
            resId = R.plurals.Nminutes_1;
        } else if (minutes % ReminderEditor.MINUTES_PER_DAY != 0) {
            resId = R.plurals.Nhours_1;
            minutes /= ReminderEditor.MINUTES_PER_HOUR;
        } else {
            resId = R.plurals.Ndays_1;
            minutes /= ReminderEditor.MINUTES_PER_DAY;
        }
        String templates = resources.getQuantityString(resId, minutes);
        // Locale.ROOT fills the template with ASCII digits whatever the device locale.
        return String.format(Locale.ROOT, templates, minutes);
    }

    /**
     * formatTime
     * 将时间转为24或者12小时制
     *
     * @param context context
     * @param hour hour
     * @param minute minute
     * @param before Before or after
     * @return 时间字符串
     */
    private static String formatTime(Context context, int hour, int minute, boolean before) {
        // Formats an hour of 0 to 12, as formatReminderText passes it, with a minute; before marks
        // the morning. In 24-hour mode an afternoon hour gets 12 added, e.g. 6 with before false
        // gives 18:00; in 12-hour mode the "h:mm" text gets the before-noon or after-noon string,
        // and hour 0 prints as 12:00 before noon.
        String tmpDate = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        Date date = new Date();
        // Only the time fields of the current date are changed; neither pattern shows the day.
        date.setHours(hour);
        date.setMinutes(minute);
        if (DateFormat.is24HourFormat(context)) {
            // 24小时制
            simpleDateFormat.applyPattern("H:mm");
            if (!before) {
                date.setHours(hour + 12);
            }
            tmpDate = simpleDateFormat.format(date);
        } else {
            // 12小时制
            simpleDateFormat.applyPattern("h:mm");
            if (before) {
                tmpDate = simpleDateFormat.format(date) + " "
                        + context.getResources().getString(R.string.before_noon);
            } else {
                tmpDate = simpleDateFormat.format(date) + " "
                        + context.getResources().getString(R.string.after_noon);
            }
        }
        return tmpDate;
    }

    /**
     * formatReminderText 天提醒弹窗文本处理
     *
     * @param minutes minutes
     * @param context context
     * @return result
     */
    public static String formatReminderText(int minutes, Context context) {
        // Describes an all-day reminder given in minutes before the day. The offset is subtracted
        // from 09:00 today and the resulting clock time and day count are shown. E.g. 60 gives
        // 08:00 on the day; 900 gives 18:00 the day before with realDay 1; 1500 gives 08:00 the
        // day before, and realDay stays 1500 / 1440 = 1.
        String temp = "";
        if (context == null) {
            return temp;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.HOUR_OF_DAY, REMINDER_DEFAULT_TIME_HOUR);
        calendar.set(Calendar.MINUTE, REMINDER_DEFAULT_TIME_MINUTE);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DATE, 0);
        long startTime = calendar.getTimeInMillis();
        startTime = startTime - minutes * REMINDER_TIME_UNIT;

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(startTime);
        // Only the "HH:mm" part of the formatted date is kept, and showMinute is forced to 0 for
        // whole-hour offsets.
        String tmp = simpleDateFormat.format(date).split(" ")[1];
        String showHour = tmp.split(":")[0];
        int showMinute;
        if (minutes % ReminderEditor.MINUTES_PER_HOUR != 0) {
            showMinute = Integer.parseInt(tmp.split(":")[1]);
        } else {
            showMinute = 0;
        }
        int type;
        // Hours 13 to 23 are reduced by 12 so formatTime gets a 12-hour value plus a before or
        // after flag; hour 12 counts as before noon here.
        if (Integer.parseInt(showHour) <= 12) {
            type = Integer.parseInt(showHour);
        } else {
            type = Integer.parseInt(showHour) - 12;
        }
        int realDay;
        // Offsets up to 540 minutes (9 hours) stay on the reminder day, from 09:00 back to 00:00.
        if (minutes <= REMINDER_DEFAULT_TIME_HOUR * ReminderEditor.MINUTES_PER_HOUR) {
            context.getResources().getString(R.string.theDay);
            if (Integer.parseInt(showHour) <= 12) {
                // 时间小于12点
                temp = String.format(Locale.ROOT, context.getResources().getString(R.string.on_the_day),
                        formatTime(context, type, showMinute, true));
            } else {
                temp = String.format(Locale.ROOT, context.getResources().getString(R.string.on_the_day),
                        formatTime(context, type, showMinute, false));
            }
        } else {
            // A partial-day offset that lands at or after 09:00 has crossed one more calendar day
            // than integer division counts, so one is added; e.g. 900 gives 0 + 1.
            if (minutes % ReminderEditor.MINUTES_PER_DAY != 0
                    && Integer.parseInt(showHour) >= REMINDER_DEFAULT_TIME_HOUR) {
                realDay = minutes / ReminderEditor.MINUTES_PER_DAY + 1;
            } else {
                realDay = minutes / ReminderEditor.MINUTES_PER_DAY;
            }
            String hourDisplay = context.getResources().getQuantityString(R.plurals.dayNumber,
                    realDay, Integer.valueOf(realDay));
            if (Integer.parseInt(showHour) <= 12) {
                temp = String.format(Locale.ROOT, context.getResources().getString(R.string.reminder_text),
                        hourDisplay, formatTime(context, type, showMinute, true));
            } else {
                temp = String.format(Locale.ROOT, context.getResources().getString(R.string.reminder_text),
                        hourDisplay, formatTime(context, type, showMinute, false));
            }
        }
        return temp;
    }

    /**
     * activity must be assigned before any ReminderEditor is created, because the editor's
     * initializer inflates the custom dialog from it.
     */
    private void initViews(Activity activity, View view) {
        this.activity = activity;
        rootView = view;
        customTimeView = new CustomTextView(this.activity);
        customTimeView.setTextView(rootView.findViewById(R.id.reminders_first_time));
        firstLabelView = rootView.findViewById(R.id.reminders_first_label);

        HwImageView hwImageView = rootView.findViewById(R.id.reminder_first_arrow);
        strongReminderView = rootView.findViewById(R.id.strong_reminder_display);
        final Resources r = this.activity.getResources();
        methodValues = EventViewUtils.loadIntegerList(r, R.array.reminder_methods_values);
        dayValues = EventViewUtils.loadIntegerList(r, R.array.reminder_days_values);
        // Values and labels of each mode are used as parallel lists: an index in one picks the
        // entry at the same index in the other.
        minuteValues = EventViewUtils.loadIntegerList(r, R.array.reminder_minutes_values);
        // 格式化天、分钟数词性变化
        dayLabels = CalendarUtils.formatNumberList(
                EventViewUtils.loadStringList(r, R.array.event_reminder_days_labels));
        minuteLabels = CalendarUtils.formatNumberList(
                EventViewUtils.loadStringList(r, R.array.reminder_minutes_labels));
        defaultTime = new ReminderTime(0, 0, 0, 9, 0);
        // Outside simple mode a separate ReminderEditor, each with its own custom dialog, is
        // attached to the row and, on the create screen, to the chip; the last one built stays in
        // clickListener.
        if (!simpleMode) {
            if (rootView != null) {
                rootView.findViewById(R.id.event_custom_reminder_layout).
                        setOnClickListener(clickListener = new ReminderEditor());
            }
            if (taskChip != null) {
                taskChip.setOnClickListener(clickListener = new ReminderEditor());
            }
        }
    }

    /**
     * TaskReminderHelper
     *
     * @param activity activity
     * @param rootView rootView
     * @param taskId taskId
     */
    public TaskReminderHelper(Activity activity, View rootView, long taskId) {
        // taskId is set after initViews; until then the field holds REMINDER_NO_TASK.
        initViews(activity, rootView);
        this.taskId = taskId;
    }

    /**
     * TaskReminderHelper
     *
     * @param activity activity
     * @param rootView rootView
     */
    public TaskReminderHelper(TaskCreateActivity activity, View rootView, TaskChip taskChip, ReminderCallback callback) {
        // taskChip is assigned before initViews so the chip gets its click listener there; the new
        // task has no id, so saves are skipped until updateTaskId.
        this.taskChip = taskChip;
        initViews(activity, rootView);
        this.taskId = REMINDER_NO_TASK;
        this.callback = callback;
    }

    /**
     * Rebuilds the chip text from the stored label and the strong flag: with strong set, the
     * strong-reminder string goes before the label in right-to-left languages and after it
     * otherwise.
     */
    private void updateSwitchText() {
        if (!simpleMode && (taskChip != null)) {
            if (strong) {
                if (CalendarHelper2.isRtlLanguage()) {
                    taskChip.setText(CalendarUtils.getAppContext().getResources().getString(
                            R.string.strong_reminder) + " " + label);
                } else {
                    taskChip.setText(label + " " + CalendarUtils.getAppContext().
                            getResources().getString(R.string.strong_reminder));
                }
            } else {
                taskChip.setText(label);
            }
        }
    }

    /**
     * Turns a list position into reminder minutes and shows its label. A position inside the value
     * list takes that preset; the custom positions (11 timed, 6 all-day) take index 0 of the
     * matching custom list when it has entries; any other position gives 0 minutes. The reminder
     * entry is rebuilt last from the chosen minutes.
     */
    private void applyReminderLabel(String reminderPosition, String reminderLabel) {
        final ArrayList<Integer> values = allDay ? dayValues : minuteValues;
        // An empty position string leaves label, views and reminder unchanged.
        if (reminderPosition.isEmpty()) {
            return;
        }
        int customTime = 0;
        if (!(CalendarUtils.stringToInt(reminderPosition) < 0)
                && values.size() > CalendarUtils.stringToInt(reminderPosition)) {
            // 非自定义时间选择
            customTime = values.get(CalendarUtils.stringToInt(reminderPosition));
        }
        if (!allDay && CalendarUtils.stringToInt(reminderPosition) == REMINDER_CUSTOM_MINUTES_POSITION
                && customMinutes != null && customMinutes.size() > 0) {
            // 自定义时间选择
            customTime = customMinutes.get(0);
        }
        if (allDay && CalendarUtils.stringToInt(reminderPosition) == REMINDER_CUSTOM_DAY_POSITION
                && customDayMinutes != null && customDayMinutes.size() > 0) {
            customTime = customDayMinutes.get(0);
        }
        label = reminderLabel;
        // In simple mode only firstLabelView changes, so customTimeView keeps its earlier position
        // and custom time.
        if (simpleMode) {
            firstLabelView.setText(reminderLabel);
        } else {
            customTimeView.getTextView().setText(reminderLabel);
            customTimeView.setTextLabel(reminderPosition);
            customTimeView.setCustomTime(customTime);
            if (taskChip != null) {
                if (strong) {
                    if (CalendarHelper2.isRtlLanguage()) {
                        taskChip.setText(CalendarUtils.getAppContext().getResources().getString(
                                R.string.strong_reminder) + " " + reminderLabel);
                    } else {
                        taskChip.setText(reminderLabel + " " + CalendarUtils.getAppContext().
                                getResources().getString(R.string.strong_reminder));
                    }
                } else {
                    taskChip.setText(reminderLabel);
                }
            }
        }
        reminder = CalendarEventModel.ReminderEntry.valueOf(customTime,
                1, frequency);
    }

    /**
     * Applies the floating-window width, measured against rootView, and registers the dialog only
     * when the activity is a FloatViewActivity in floating mode; otherwise does nothing.
     */
    static void showDialog(TaskReminderHelper helper, Dialog dialog) {
        if (helper.activity instanceof FloatViewActivity
                && (((FloatViewActivity) helper.activity).isFloatView())) {
            FloatWindowUtil.setDialogWidthForFloatActivity(dialog, helper.rootView,
                    helper.activity);
            ((FloatViewActivity) helper.activity).setDialog(dialog);
        }
    }

    /**
     * getStrongValue
     *
     * @return return
     */
    public final int getStrongValue() {
        // Same 1/0 encoding that saveTaskReminders writes as has_alarm_clock.
        return strong ? 1 : 0;
    }

    /**
     * getAllReminders获取所有提醒
     *
     * @return rems
     */
    public final ArrayList<CalendarEventModel.ReminderEntry> getAllReminders() {
        // Puts the primary reminder first, unless it is null or carries the no-reminder sentinel,
        // followed by otherReminders; saveTaskReminders stores only the first element.
        ArrayList<CalendarEventModel.ReminderEntry> rems =
                new ArrayList<CalendarEventModel.ReminderEntry>();
        if (reminder != null && reminder.getMinutes() != NO_REMINDER_MINUTES) {
            rems.add(reminder);
        }
        if (otherReminders != null) {
            rems.addAll(otherReminders);
        }
        return rems;
    }

    /**
     * classifyReminders 初始化提醒信息
     *
     * @param reminders reminders
     * @param allDay allDay
     * @param insertTime insertTime
     */
    public final void classifyReminders(ArrayList<CalendarEventModel.ReminderEntry> reminders,
            boolean allDay, boolean insertTime) {
        // Rebuilds all reminder state from stored entries. A first pass collects offsets missing
        // from the preset lists into the ascending custom lists, checking each primary entry
        // against both the day and the minute presets whatever allDay is. A second pass over at
        // most the first two entries splits primary from other reminders, and the first primary
        // entry after sorting picks the label.
        this.allDay = allDay;
        String defaultAlertTime = null;
        if (!TextUtils.isEmpty(defaultAlertTime)) {
            CalendarLog.logWarnMessage(TAG, " reduceMethodList param is null return");
        }
        // All derived lists are cleared so repeated calls do not accumulate entries.
        strongMinutes.clear();
        customMinutes.clear();
        customMinuteLabels.clear();
        customDayMinutes.clear();
        customDayLabels.clear();
        int i;
        for (i = 0; i < reminders.size(); i++) {
            CalendarEventModel.ReminderEntry reminderEntry = reminders.get(i);
            if (methodValues.contains(reminderEntry.getMethod())) {
                // 自定义天提醒时间
                ArrayList<Integer> values = dayValues;
                ArrayList<String> labels = dayLabels;
                int minutes = reminderEntry.getMinutes();
                String label;
                int idx;
                if (activity == null || values == null || labels == null) {
                    CalendarLog.logWarnMessage(TAG, "addMinutesToList param is null return");
                } else {
                    // indexOf compares by equals, so any value present in dayValues counts as a
                    // preset and is not collected.
                    idx = values.indexOf(minutes);
                    if (idx == -1) {
                        // 提醒中有不在下拉列表中的提醒时间
                        label = formatReminderText(minutes, activity);
                        int size = customDayMinutes.size();
                        boolean added = false;
                        // 不在自定义提醒列表中的提醒时间升序添加
                        for (int j = 0; j < size; j++) {
                            // Ascending insertion with a strict comparison: with [30, 120], 90
                            // goes to index 1 and a second 120 goes after the existing one; the
                            // label list is kept parallel.
                            if (minutes < customDayMinutes.get(j)) {
                                customDayMinutes.add(j, minutes);
                                customDayLabels.add(j, label);
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            customDayMinutes.add(minutes);
                            customDayLabels.add(label);
                        }
                    }
                }
                // 自定义分钟提醒时间
                values = minuteValues;
                labels = minuteLabels;
                minutes = reminderEntry.getMinutes();
                if (activity == null || values == null || labels == null) {
                    CalendarLog.logWarnMessage(TAG, "addMinutesToList param is null return");
                } else {
                    idx = values.indexOf(minutes);
                    CalendarLog.logInfoDetail(TAG, "minutes:" + minutes + "index:" + idx);
                    if (idx == -1) {
                        // 如果提醒时间不在选项列表中
                        label = formatMinutes(minutes, activity);
                        int size = customMinutes.size();
                        boolean added = false;
                        for (int j = 0; j < size; j++) {
                            if (minutes < customMinutes.get(j)) {
                                customMinutes.add(j, minutes);
                                customMinuteLabels.add(j, label);
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            customMinutes.add(minutes);
                            customMinuteLabels.add(label);
                        }
                    }
                }
            }
        }
        // Earlier entries and the primary reminder are dropped so nothing from a previous call
        // survives.
        otherReminders.clear();
        strongReminders.clear();
        reminder = null;
        // Only the first two stored entries are split, and frequency comes from the first.
        for (int i1 = 0; i1 < reminders.size() && i1 < 2; i1++) {
            CalendarEventModel.ReminderEntry reminderEntry = reminders.get(i1);
            if (i1 == 0) {
                frequency = reminderEntry.getFrequency();
            }
            // Method 0 counts as primary alongside the methods in methodValues.
            if (!methodValues.contains(reminderEntry.getMethod())
                    && reminderEntry.getMethod() != 0) {
                otherReminders.add(reminderEntry);
            } else {
                strongReminders.add(reminderEntry);
                strongMinutes.add(reminderEntry.getMinutes());
            }
        }
        // ReminderEntry's natural ordering decides which primary entry is shown.
        Collections.sort(strongReminders);
        if (strongReminders.size() > 0) {
            selectLabelForReminder(allDay, strongReminders.get(0), insertTime);
        } else {
            // With no primary entry the sentinel is passed, so the label shows no reminder, or the
            // custom position if a custom list has entries.
            selectLabelForReminder(allDay,
                    CalendarEventModel.ReminderEntry.valueOf(NO_REMINDER_MINUTES),
                    insertTime);
        }
    }

    /**
     * setStrongReminder 设置提醒状态
     *
     * @param strong strong
     */
    public final void setStrongReminder(boolean strong) {
        // Only the flag and the indicator change; label, chip text and storage are left alone.
        this.strong = strong;
        if (strongReminderView != null) {
            strongReminderView.setVisibility(strong ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * bindCustomClick 绑定点击监听事件
     *
     * @param readOnly readOnly
     */
    public final void bindCustomClick(boolean readOnly) {
        // Each call builds a new ReminderEditor and custom dialog, kept in clickListener even when
        // readOnly removes the row's listener.
        if (rootView == null) {
            return;
        }
        View reminderLayout = rootView.findViewById(R.id.event_custom_reminder_layout);
        clickListener = new ReminderEditor();
        reminderLayout.setOnClickListener(readOnly ? null : clickListener);
    }

    /**
     * setCustomDayReminder
     *
     * @param minutes minutes
     * @param reminderString reminderString
     * @param strong strong 重要度
     */
    public final void setCustomDayReminder(int minutes, String reminderString, boolean strong) {
        // Stores a custom all-day offset at index 0 of customDayMinutes and applies it at position
        // 6 with the given label; strong is set afterwards and updateSwitchText refreshes the
        // chip, since applyReminderLabel built the chip text with the previous flag; finally the
        // choice is saved.
        if (customDayMinutes == null) {
            return;
        }
        if (customDayMinutes.size() > 0) {
            customDayMinutes.set(0, minutes);
        } else {
            customDayMinutes.add(0, minutes);
        }
        applyReminderLabel(String.valueOf(REMINDER_CUSTOM_DAY_POSITION), reminderString);
        this.strong = strong;
        updateSwitchText();
        strongReminderView.setVisibility(this.strong ? View.VISIBLE : View.GONE);
        saveReminders(taskId);
    }

    /**
     * selectLabelForReminder(适用创建和编辑task) 刷新指定提醒
     *
     * @param allDay allDay
     * @param reminder reminder
     * @param insertTime 是否插入时间
     */
    public final void selectLabelForReminder(boolean allDay, CalendarEventModel.ReminderEntry reminder,
            boolean insertTime) {
        // Maps a reminder to a list position and applies it. Preset minutes use their index; the
        // two default sentinels load a preference value; other minutes use the custom position (6
        // all-day, 11 timed) when any custom offset exists, else row 0. A null reminder leaves the
        // position at -1, so nothing is applied unless insertTime is set.
        ArrayList<Integer> values = allDay ? dayValues : minuteValues;
        ArrayList<String> labels = allDay ? dayLabels : minuteLabels;
        ArrayList<Integer> customDayMinutes = this.customDayMinutes;
        ArrayList<Integer> customMinutes = this.customMinutes;
        int reminderIndex = -1;
        if (reminder != null) {
            int minutes = reminder.getMinutes();
            // Without a value list the position falls back to row 0, applied by the final branch
            // only when labels is present.
            if (values == null) {
                CalendarLog.logInfoDetail(TAG, "values is null return 0");
                reminderIndex = 0;
            } else {
                if (minutes == DEFAULT_REMINDER_MINUTES) {
                    reminderIndex = DEFAULT_REMINDER_MINUTES;
                } else if (minutes == DEFAULT_ALLDAY_REMINDER_MINUTES) {
                    reminderIndex = DEFAULT_ALLDAY_REMINDER_MINUTES;
                } else {
                    // 判断是否为自定义提醒时间
                    reminderIndex = values.indexOf(minutes);
                    if (reminderIndex == -1) {
                        // An entry in either custom list is enough, whichever mode it belongs to.
                        if (customMinutes.size() > 0 || customDayMinutes.size() > 0) {
                            if (allDay) {
                                reminderIndex = REMINDER_CUSTOM_DAY_POSITION;
                            } else {
                                reminderIndex = REMINDER_CUSTOM_MINUTES_POSITION;
                            }

                        } else {
                            CalendarLog.logInfoDetail(TAG, "Cannot find minutes (" + minutes + ") in list");
                            reminderIndex = REMINDER_POSITION_NONE;
                        }
                    }
                }
            }
        }
        // insertTime forces row 1, overriding whatever the reminder matched, the sentinels
        // included.
        if (insertTime) {
            reminderIndex = 1;
        }
        if (reminderIndex == DEFAULT_REMINDER_MINUTES) {
            SharedPreferences sharedPreferences = activity.
                    getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE);
            // The preference value, 0 when unset, goes to the front of customMinutes so
            // applyReminderLabel reads it at position 11; customMinuteLabels is not changed.
            int minute2 = sharedPreferences.getInt("reminder_time",
                    0);
            String customLabel = formatMinutes(minute2, activity);
            customMinutes.add(0, minute2);
            applyReminderLabel(String.valueOf(REMINDER_CUSTOM_MINUTES_POSITION), customLabel);
        } else if (reminderIndex == DEFAULT_ALLDAY_REMINDER_MINUTES) {
            SharedPreferences sharedPreferences = activity.
                    getSharedPreferences("com.android.calendar_preferences", Context.MODE_PRIVATE);
            int minute2 = sharedPreferences.getInt("allday_reminder_Time",
                    0);
            String customLabel = formatReminderText(minute2, activity);
            customDayMinutes.add(0, minute2);
            applyReminderLabel(String.valueOf(REMINDER_CUSTOM_DAY_POSITION), customLabel);
        } else if (reminderIndex == REMINDER_CUSTOM_MINUTES_POSITION) {
            // 自定义分钟提醒时间
            if (customMinuteLabels == null || customMinuteLabels.size() == 0) {
                CalendarLog.logInfoDetail(TAG, "mCustomDayLabels is empty");
                return;
            }
            // The first custom label matches customMinutes index 0, as both lists are filled in
            // the same ascending order.
            String customLabel = customMinuteLabels.get(0);
            applyReminderLabel(String.valueOf(reminderIndex), customLabel);
        } else if (reminderIndex == REMINDER_CUSTOM_DAY_POSITION && allDay == true) {
            // 全天自定义提醒时间
            if (customDayLabels == null || customDayLabels.size() == 0) {
                CalendarLog.logInfoDetail(TAG, "mCustomDayLabels is empty");
                return;
            }
            // Position 6 counts as custom only for all-day tasks; for timed tasks it falls through
            // to the preset at index 6.
            String customLabel = customDayLabels.get(0);
            applyReminderLabel(String.valueOf(reminderIndex), customLabel);
        } else if (reminderIndex >= 0 && labels != null && labels.size() > reminderIndex) {
            applyReminderLabel(String.valueOf(reminderIndex), labels.get(reminderIndex));
        }
    }

    /**
     * saveReminders 存储提醒
     *
     * @param id id
     */
    public void saveReminders(final long id) {
        // The reminder list is taken on the calling thread, while the provider writes run later on
        // a worker thread.
        if (id == -1) {
            return;
        }
        final ArrayList<ContentProviderOperation> operations =
                new ArrayList<ContentProviderOperation>(3);
        final ArrayList<CalendarEventModel.ReminderEntry> reminders = getAllReminders();
        // 提交到子线程处理提醒和任务更新
        ThreadManager.getInstance().postToWorker(new Runnable() {
            @Override
            public void run() {
                saveTaskReminders(TaskReminderHelper.this, id, operations, reminders);
            }

        });
    }

    /**
     * Runs on the worker thread. Builds a delete of all reminder rows of the task and, if any
     * reminder exists, an insert of the first one; then, only while the helper has a task id,
     * writes has_alarm_clock to the task row, mirrors it into the entity, and submits the
     * operations as one batch under the task authority. Without an id the built operations are not
     * submitted.
     */
    static void saveTaskReminders(TaskReminderHelper helper, long id,
            ArrayList<ContentProviderOperation> operations, ArrayList<CalendarEventModel.ReminderEntry> reminders) {
        ContentProviderOperation.Builder builder;
        // 删除所有现有提醒
        String taskIdString = Long.toString(id);
        String[] args = new String[] { taskIdString };
        builder = ContentProviderOperation.newDelete(RemindersContract.REMINDERS_URI);
        builder.withSelection("task_id = ?", args);
        operations.add(builder.build());
        ContentValues values = new ContentValues();
        // Only the first reminder is inserted; an empty list leaves the task with no reminder rows
        // after the delete.
        if (reminders.size() > 0) {
            CalendarEventModel.ReminderEntry reminderEntry = reminders.get(0);
            CalendarLog.logInfo(TAG, "saveReminders reminderEntry:" + reminderEntry.toString());
            values.put("task_id", id);
            values.put("minutes",
                    reminderEntry.getMinutes());
            values.put("method",
                    reminderEntry.getMethod());
            operations.add(ContentProviderOperation.newInsert(RemindersContract.REMINDERS_URI)
                    .withValues(values).build());
        }
        if (helper.taskId != REMINDER_NO_TASK) {
            // The same ContentValues object is cleared and reused for the task update.
            values.clear();
            // 更新是否强提醒，目前只适用单个提醒下
            int hasAlarmClock = helper.strong ? 1 : 0;
            values.put("has_alarm_clock", hasAlarmClock);
            if (helper.clickListener != null) {
                helper.clickListener.setHasAlarmClock(hasAlarmClock);
            }
            CommonUtils.getAppContext().getContentResolver().update(TasksContract.TASKS_URI, values,
                    "_id = ?", new String[] {String.valueOf(id)});
            new CalendarQueryHandler(helper.activity).startBatch(0, null,
                    "com.android.calendar.task", operations, 0L);
        }
        CalendarLog.logInfoDetail(TAG, "saveTaskReminders success!");
    }

    /**
     * updateTaskId：更新当前Task中的id
     *
     * @param id Task当前Id
     */
    public void updateTaskId(long id) {
        // Later saves target this id; setting it to -1 turns saving off.
        this.taskId = id;
    }

    /**
     * Package-level accessor for the optional callback, which may be null.
     */
    static ReminderCallback getCallback(TaskReminderHelper helper) {
        return helper.callback;
    }

    /** Stores the current choice for the task (nothing while the task has no id yet). */
    static void saveReminderSelection(TaskReminderHelper helper) {
        helper.saveReminders(helper.taskId);
    }

    /**
     * Package-level entry point that refreshes the chip text from the current label and strong
     * flag.
     */
    static void updateReminderViews(TaskReminderHelper helper) {
        helper.updateSwitchText();
    }

    /**
     * Notified by the editor: onReminderSwitched when the custom row is tapped,
     * onReminderTimeChanged when a custom time is confirmed.
     */
    public interface ReminderCallback {
        void onReminderSwitched();

        void onReminderTimeChanged();
    }
}
