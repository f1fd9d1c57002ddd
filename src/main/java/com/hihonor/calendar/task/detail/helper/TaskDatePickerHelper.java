/*
 * Shows picker dialogs for a task's due date and turns the confirmed picker state into epoch
 * milliseconds. These go to TaskDetailFragmentBase.updateDueDate through the host's fragment.
 * showChooseDateDialog seeds a custom dialog from the cached task and keeps the one instance in
 * chooseDateDialog, so dismissChooseDateDialog can close it. The dialog's positive button runs
 * dateAndTimePickerCallback. lunarTime is shared state: setLunar and each confirmed choice write
 * it, and the next dialog reads it for lunar visibility. Dialogs are shown through DialogUtils
 * and, in a floating window, sized to its content view.
 */
package com.hihonor.calendar.task.detail.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarHelper;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;
import com.hihonor.calendar.task.detail.TaskDetailHelperCallback;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;

public final class TaskDatePickerHelper {

    /**
     * Zero hour and minute, used when a date is picked without a time.
     */
    public static final int NONE = 0;

    protected Activity activity;

    /**
     * Written by setLunar and by each positive click, and read on the next showChooseDateDialog as
     * the lunar-visible setting.
     */
    private boolean lunarTime = false;
    private final TaskDetailHelperCallback host;
    private com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog timePickerDialog;
    private CustomHwDateAndTimePickerDialog chooseDateDialog;
    private CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener dateAndTimePickerCallback = new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
        @Override
        public void onPositiveButtonClick(CustomHwDateAndTimePicker dateAndTimePicker) {

            //确定按钮
            // get lunar state
            boolean isLunarTime = !dateAndTimePicker.isGregorian();
            // Records whether the confirmed date was non-Gregorian so the next dialog opens with
            // the same lunar visibility.
            lunarTime = isLunarTime;
            boolean allDays = dateAndTimePicker.isTimeEnabled();
            CalendarHelper temp = new CalendarHelper();
            temp.setDate(dateAndTimePicker.getDayOfMonth(), dateAndTimePicker.getMonth(), dateAndTimePicker.getYear());

            // With time disabled, the date is pinned to 00:00 UTC, so picking the 5th gives
            // midnight UTC on the 5th. With time enabled, the picked hour and minute apply in the
            // device time zone.
            if (!allDays) {
                temp.setTimeZoneId("UTC");
                temp.setHourOfDay(NONE);
                temp.setMinuteOfHour(NONE);
            } else {
                temp.setTimeZoneId(CalendarUtils.getTimeZoneId(activity, null));
                temp.setHourOfDay(dateAndTimePicker.getHour());
                temp.setMinuteOfHour(dateAndTimePicker.getMinute());
            }
            // Clearing seconds and milliseconds makes every stored due date fall on a whole
            // minute.
            temp.clearSeconds();
            temp.clearMillis();

            if (host != null) {
                // Sends the millis, whether a time was picked, and the lunar flag. Nothing is sent
                // if no host was supplied.
                TaskDetailFragmentBase.updateDueDate(host.fragment, temp.getMillis(), dateAndTimePicker.isTimeEnabled(), !dateAndTimePicker.isGregorian());

            }

        }

        @Override
        public void onNegativeButtonClick(CustomHwDateAndTimePicker dateAndTimePicker) {

        }
    };
    /**
     * Confirms from the phone time picker. A time is always included, and the lunar flag comes
     * from the picker's non-Western state.
     */
    private HwDateAndTimePickerDialog.OnButtonClickCallback timePickerCallback = new HwDateAndTimePickerDialog.OnButtonClickCallback() {
        @Override
        public void onPositiveButtonClick(HwDateAndTimePicker dateAndTimePicker) {
            CalendarHelper temp = new CalendarHelper();
            temp.setDate(dateAndTimePicker.getDayOfMonth(), dateAndTimePicker.getMonth(), dateAndTimePicker.getYear());
            temp.setTimeZoneId(CalendarUtils.getTimeZoneId(activity, null));
            temp.setHourOfDay(dateAndTimePicker.getHour());
            temp.setMinuteOfHour(dateAndTimePicker.getMinute());
            temp.clearSeconds();
            temp.clearMillis();

            if (host != null) {
                // The second argument is always true here, because this picker always carries an
                // hour and minute.
                TaskDetailFragmentBase.updateDueDate(host.fragment, temp.getMillis(), true, !dateAndTimePicker.isWestern());

            }

        }

        @Override
        public void onNegativeButtonClick(HwDateAndTimePicker dateAndTimePicker) {

        }
    };

    public TaskDatePickerHelper(Activity activity, TaskDetailHelperCallback host) {
        this.activity = activity;
        this.host = host;
    }

    /**
     * Does nothing if showChooseDateDialog has not created a dialog yet.
     */
    public final void dismissChooseDateDialog() {
        if (chooseDateDialog != null) {
            DialogUtils.safeDialogDismiss(activity, chooseDateDialog);

        }
    }


    public final void setLunar(boolean lunar) {
        lunarTime = lunar;
    }

    /**
     * A null task opens nothing.
     */
    public void showChooseDateDialog(EntityTask cacheTask) {
        if (cacheTask == null) {

            return;
        }
        CalendarLog.logInfoDetail("a", "showChooseDateDialog did click:");

        // Any open dialog is closed and dropped first, so at most one instance is referenced.
        if (chooseDateDialog != null) {
            chooseDateDialog.dismiss();
            chooseDateDialog = null;
        }
        CalendarTime dueDate = new CalendarTime();
        dueDate.setTimeInMillis(cacheTask.dueDate);
        // The default account keeps the stored dueDate as is, including zero. Other accounts get a
        // start time when dueDate is zero or negative.
        if (!TextUtils.equals(cacheTask.accountUuid, "default_account_uuid")) {
            long calendarTime = cacheTask.dueDate;
            // 240000 ms is four minutes.
            if (calendarTime <= 0) {
                // no due date yet: start four minutes from now
                dueDate.setTimeInMillis(System.currentTimeMillis() + 240000L);
            } else {
                dueDate.setTimeInMillis(cacheTask.dueDate);
            }

        }

        long time = dueDate.toMillis();
        // The dialog constructor receives the negation of the task's all-day flag.
        boolean isAllDay = !cacheTask.isAllDay;
        chooseDateDialog = new CustomHwDateAndTimePickerDialog(activity, time, isAllDay, dateAndTimePickerCallback);
        // 设置弹窗标题文本
        String dialogTitle = activity.getResources().getString(R.string.pick_title_date);
        // 设置时间类型文本
        String timeType = activity.getResources().getString(R.string.when_label);
        chooseDateDialog.setLabels(dialogTitle, timeType);

        // Time entry is switched on and lunar selection off, whatever the task holds.
        chooseDateDialog.setTimeEnabled(true);
        chooseDateDialog.setLunarEnabled(false);
        // Time is optional only for tasks in the default account.
        chooseDateDialog.setTimeOptional(TextUtils.equals(cacheTask.accountUuid, "default_account_uuid"));

        chooseDateDialog.setLunarVisible(lunarTime);

        DialogUtils.safeDialogShow(activity, chooseDateDialog, true, false);
        // In floating-window mode, the activity is handed the dialog and its width is fitted to
        // the window's content view.
        if (activity instanceof FloatViewActivity) {
            FloatViewActivity fActivity = ((FloatViewActivity) activity);
            if (fActivity.isFloatView()) {
                fActivity.setDialog(chooseDateDialog);
                FloatWindowUtil.setDialogWidthForFloatActivity(chooseDateDialog, fActivity.getContentView(), activity);
            }
        }
    }

    /**
     * Builds the phone date-and-time picker seeded with cacheTime's fields. It starts in non-lunar
     * mode with the lunar toggle enabled and cannot be dismissed by tapping outside. Its positive
     * button runs timePickerCallback.
     */
    private void showTimeSelect(CalendarTime cacheTime) {
        timePickerDialog = new com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog(activity, timePickerCallback);
        timePickerDialog.setSpinnersSelectorPaintColor(activity.getColor(R.color.magic_text_primary));
        timePickerDialog.updateDate(cacheTime.getYear(), cacheTime.getMonth(), cacheTime.getMonthDay(), cacheTime.getHourOfDay(), cacheTime.getMinute());
        timePickerDialog.setIsLunarTime(false);
        timePickerDialog.setIsLunarEnabled(true);
        timePickerDialog.setCanceledOnTouchOutside(false);

        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                CalendarLog.logInfoDetail("a", "mGotoTimePickerDialog is Cancel");
            }
        });
        // The dialog is shown and styled only while the activity is not finishing.
        if (!activity.isFinishing()) {
            DialogUtils.safeDialogShow(activity,
                    timePickerDialog, true, false);
            CalendarUtils.setDialogButtonStyle(activity, timePickerDialog);
            if (activity instanceof FloatViewActivity) {
                FloatViewActivity fActivity = ((FloatViewActivity) activity);
                if (fActivity.isFloatView()) {
                    fActivity.setDialog(chooseDateDialog);
                    FloatWindowUtil.setDialogWidthForFloatActivity(chooseDateDialog, fActivity.getContentView(), activity);
                }
            }
        }
    }

    public interface DatePickerHost {

    }
}
