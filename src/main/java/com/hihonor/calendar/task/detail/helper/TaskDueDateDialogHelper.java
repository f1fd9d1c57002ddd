/*
 * Shows a date-and-time picker for a task's due date and turns the user's confirmed choice into
 * epoch milliseconds for the IDateOnClickListener given to the constructor. showChooseDateDialog
 * replaces any open picker and seeds it from the task. On the positive button it builds the
 * instant with AdjustTimeUtils, either as midnight UTC of the chosen day or as the local
 * wall-clock time, and then calls the listener. The lunar flag is shared state: setIsLunarTime or
 * the last confirmed pick sets it, and the next dialog starts in lunar mode from it.
 */
package com.hihonor.calendar.task.detail.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.AdjustTimeUtils;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;

/**
 * due time dialog
 *
 */
public class TaskDueDateDialogHelper {
    private static final String TAG = TaskDueDateDialogHelper.class.getSimpleName();
    protected Activity mContext;
    private final IDateOnClickListener mIDateOnClickListener;
    private CustomHwDateAndTimePickerDialog mGotoDatePickerDialog;
    /**
     * Read when a date dialog is built to decide whether lunar display starts visible, and
     * overwritten by each confirmed pick in showChooseDateDialog.
     */
    private boolean mIsLunarTime = false;
    private com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog mGotoTimePickerDialog;
    /**
     * Confirmation callback for the plain picker built in showTimeSelect. Unlike the date dialog,
     * it always reports the time switch as checked and always uses the calendar's time zone, never
     * UTC.
     */
    private HwDateAndTimePickerDialog.OnButtonClickCallback mClickListener = new HwDateAndTimePickerDialog.OnButtonClickCallback() {
        @Override
        public void onPositiveButtonClick(HwDateAndTimePicker hwDateAndTimePicker) {
            AdjustTimeUtils newTime = new AdjustTimeUtils();
            newTime.set(hwDateAndTimePicker.getDayOfMonth(), hwDateAndTimePicker.getMonth(), hwDateAndTimePicker
                    .getYear());
            newTime.setTimeZone(Utils.getTimeZone(mContext, null));
            newTime.setHour(hwDateAndTimePicker.getHour());
            newTime.setMinute(hwDateAndTimePicker.getMinute());
            // Zeroing seconds and milliseconds makes the reported instant fall exactly on the
            // picked minute.
            newTime.setSecond(0);
            newTime.setSecondMillis(0);
            if (mIDateOnClickListener != null) {
                // The lunar flag is the negation of isWestern, so a picker in Western mode reports
                // false.
                mIDateOnClickListener.reminderTimeDidChange(newTime.getTimeInMillis(),true,
                        !hwDateAndTimePicker.isWestern());
            }
        }

        @Override
        public void onNegativeButtonClick(HwDateAndTimePicker hwDateAndTimePicker) {

        }
    };

    /**
     * Constructor
     *
     * @param context context
     * @param listener listener
     */
    public TaskDueDateDialogHelper(Activity context, IDateOnClickListener listener) {
        mContext = context;
        mIDateOnClickListener = listener;
    }

    /**
     * Sets whether the date picker shows lunar time
     *
     * @param isLunarTime setIsLunarTime
     */
    public void setIsLunarTime(boolean isLunarTime) {
        mIsLunarTime = isLunarTime;
    }

    /**
     * Shows the due date picker dialog for the task
     *
     * @param task task
     */
    public void showChooseDateDialog(EntityTask task) {
        if (null == task) {
            return;
        }
        Log.info(TAG, "showChooseDateDialog did click:");
        // Dismissing and dropping the previous dialog keeps at most one date picker open per
        // helper, even if the user taps twice.
        if (mGotoDatePickerDialog != null) {
            mGotoDatePickerDialog.dismiss();
            mGotoDatePickerDialog = null;
        }
        CustTime dueTime = new CustTime();//user select date times
        dueTime.setTimeInMillis(task.dueDate);
        // Tasks that are not in the default account get a fallback when no due date is set: a
        // dueDate of 0 or less becomes now plus 4 minutes (4 * 60 * 1000 = 240000 ms). Tasks in
        // the default account keep their stored dueDate as it is, even when it is 0.
        if (!TextUtils.equals(task.accountUuid, "default_account_uuid")) {
            if (task.dueDate <= 0) {
                dueTime.setTimeInMillis(System.currentTimeMillis() + 4 * 60 * 1000);
            } else {
                dueTime.setTimeInMillis(task.dueDate);
            }
        }
        mGotoDatePickerDialog = new CustomHwDateAndTimePickerDialog(
                mContext, dueTime.getTimeInMillis(),
                !task.isAllDay, new CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener() {
            @Override
            public void onPositiveButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {
                // Remembering the calendar mode here makes the next showChooseDateDialog open in
                // the same lunar or Western mode.
                mIsLunarTime = !customHwDateAndTimePicker.isWestern();
                boolean isSelectTime = customHwDateAndTimePicker.isTimeSwitchChecked();
                AdjustTimeUtils newTime = new AdjustTimeUtils();
                newTime.set(customHwDateAndTimePicker.getDayOfMonth(), customHwDateAndTimePicker.getMonth(),
                        customHwDateAndTimePicker.getYear());
                // With the time switch off, the picked date becomes 00:00 UTC of that day whatever
                // the device zone is. For example, picking 5 March gives midnight UTC on 5 March.
                // With the switch on, the hour and minute are taken in the zone that
                // Utils.getTimeZone returns.
                if (!isSelectTime) {
                    newTime.setTimeZone("UTC");
                    newTime.setHour(0);
                    newTime.setMinute(0);
                } else {
                    newTime.setTimeZone(Utils.getTimeZone(mContext, null));
                    newTime.setHour(customHwDateAndTimePicker.getHour());
                    newTime.setMinute(customHwDateAndTimePicker.getMinute());
                }
                newTime.setSecond(0);
                newTime.setSecondMillis(0);
                if (mIDateOnClickListener != null) {
                    mIDateOnClickListener.reminderTimeDidChange(newTime.getTimeInMillis(),
                            customHwDateAndTimePicker.isTimeSwitchChecked(),
                            !customHwDateAndTimePicker.isWestern());
                }
            }

            @Override
            public void onNegativeButtonClick(CustomHwDateAndTimePicker customHwDateAndTimePicker) {

            }
        });
        String dateTitle = mContext.getResources().getString(R.string.pick_title_date);
        String timeTitle = mContext.getResources().getString(R.string.when_label);
        mGotoDatePickerDialog.setLabels(dateTitle, timeTitle);
        mGotoDatePickerDialog.setTimeEnabled(true);
        mGotoDatePickerDialog.setSelectTime(false);
        // Only tasks in the default account may leave the time off; for every other account the
        // time part is not optional.
        mGotoDatePickerDialog.setTimeOptional(TextUtils.equals(task.accountUuid, "default_account_uuid"));
        mGotoDatePickerDialog.setLunarVisible(this.mIsLunarTime);
        mGotoDatePickerDialog.show();
        // In floating-window mode the dialog is handed to the activity, and its width is set
        // against the floating content view.
        if (mContext instanceof FloatViewActivity && ((FloatViewActivity) mContext).isFloatView()) {
            ((FloatViewActivity) mContext).setDialog(mGotoDatePickerDialog);
            FloatWindowUtil.setDialogWidthForFloatActivity(mGotoDatePickerDialog, ((FloatViewActivity) mContext).getContentView(), mContext);
        }

    }

    /**
     * Only the date picker is dismissed here, through HnDialogUtils; the picker from
     * showTimeSelect is not touched.
     */
    public void onDestroyView() {
        if (mGotoDatePickerDialog != null) {
            HnDialogUtils.safeDialogDismiss(mContext,mGotoDatePickerDialog);
        }
    }

    /**
     * Builds a standalone date-and-time picker that starts at dueTime, with lunar display off but
     * switchable. Its confirmations go to mClickListener.
     */
    private void showTimeSelect(CustTime dueTime) {
        mGotoTimePickerDialog = new com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog(
                mContext, mClickListener);
        mGotoTimePickerDialog.setSpinnersSelectorPaintColor(mContext.getColor(R.color.magic_text_primary));
        mGotoTimePickerDialog.updateDate(dueTime.getYear(), dueTime.getMonth(), dueTime.getMonthDay(),
                dueTime.getHour(), dueTime.getMinute());
        mGotoTimePickerDialog.setIsLunarTime(false);
        mGotoTimePickerDialog.setIsLunarEnabled(true);
        // Touching outside does not close this picker; cancelling it, for example with back, only
        // logs.
        mGotoTimePickerDialog.setCanceledOnTouchOutside(false);
        mGotoTimePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.info(TAG, "mGotoTimePickerDialog is Cancel");
            }
        });
        // The dialog is shown only while the activity is not finishing, which avoids attaching a
        // window to an activity that is closing.
        boolean finishing = mContext.isFinishing();
        if (!finishing) {
            HnDialogUtils.safeDialogShow(mContext,mGotoTimePickerDialog);
            Utils.updateAlertDialogButtonBackGround(mContext, mGotoTimePickerDialog);
            if (mContext instanceof FloatViewActivity && ((FloatViewActivity) mContext).isFloatView()) {
                ((FloatViewActivity) mContext).setDialog(mGotoDatePickerDialog);
                FloatWindowUtil.setDialogWidthForFloatActivity(mGotoDatePickerDialog, ((FloatViewActivity) mContext).getContentView(), mContext);
            }
        }
    }

    /**
     * reminder interface
     *
     */
    public interface IDateOnClickListener {
        /**
         * Listener method
         *
         */
        void reminderTimeDidChange(long mDateTime,boolean timeSwitchChecked, boolean reminderOffValue);
    }
}
