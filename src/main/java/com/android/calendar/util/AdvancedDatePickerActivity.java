/*
 * Hosts a single date-and-time picker dialog inside a title-less activity. The dialog is seeded
 * from a date bundle in the launching intent and returns the chosen values to the caller as an
 * activity result. A positive click stores the picked fields, sets result CALL_BACK_CODE with a
 * bundle under DATE_DATA, and finishes with no animation. Cancel or a negative click finishes
 * without setting that result. When launched with IS_FROM_NOTEPAD, the dialog's upper bound is set
 * one minute past now. A time-tick receiver and onResume then move that bound forward whenever the
 * stored date falls behind it.
 */
package com.android.calendar.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker;
import com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog;

import app.util.CommonUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class AdvancedDatePickerActivity extends CalendarActivity {
    public static final String SET_TIME_START = "set_time_start";
    public static final String SET_TIME_END = "set_time_end";
    private static final String TAG = "AdvancedDatePickerActivity";
    public static final String ACTION_WHICH_TIME = "action_which_time";
    public static final String YEAR = "year";
    public static final String MONTH = "month";
    public static final String DAY = "day";
    public static final String HOURS = "hours";
    public static final String MINUTE = "minutes";
    public static final String IS_LUNAR_TIME = "is_lunar_time";
    public static final String DATE_DATA = "date_data";
    public static final int SEND_REQUEST = 103;
    public static final int CALL_BACK_CODE = 1204;

    /**
     * The date fields stay at -1 when the intent carries no DATE_DATA bundle. In that case -1
     * values reach updateDate and also come back in the result.
     */
    private boolean mIsLunarTime = false;
    private String mWhichTimeArgs = null;
    private int mYear = -1;
    private int mMonth = -1;
    private int mDay = -1;
    private int mHour = -1;
    private int mMinute = -1;
    private TimeChangeReceiver mTimeChangeReceiver;

    /**
     * is notepad start
     */
    private boolean mIsFromNotepad = false;

    private com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog mGotoTimePickerDialog;
    private HwDateAndTimePickerDialog.OnButtonClickCallback clickListener =
            new HwDateAndTimePickerDialog.OnButtonClickCallback() {
        @Override
        public void onPositiveButtonClick(HwDateAndTimePicker hwDateAndTimePicker) {
            // Events are reported before onDialogDateSet, because that call finishes the activity.
            CalendarReporter.reportEvent126();
            onDialogDateSet(hwDateAndTimePicker.getYear(), hwDateAndTimePicker.getMonth(),
                    hwDateAndTimePicker.getDayOfMonth(), hwDateAndTimePicker.getHour(),
                    hwDateAndTimePicker.getMinute());
            // The status report is keyed on the picker's isWestern flag negated, and only for
            // start or end requests. Any other value of mWhichTimeArgs is only logged.
            boolean isTwelveHour = !hwDateAndTimePicker.isWestern();
            if (SET_TIME_START.equals(mWhichTimeArgs)) {
                CalendarReporter.reportStatus67(isTwelveHour);
            } else if (SET_TIME_END.equals(mWhichTimeArgs)){
                CalendarReporter.reportStatus70(isTwelveHour);
            } else {
                CalendarLog.logDebugPrefixed(TAG, "no need to report point");
            }
        }

        @Override
        public void onNegativeButtonClick(HwDateAndTimePicker hwDateAndTimePicker) {
            CalendarReporter.reportEvent126();
            onEmptyViewDialogDateSet();
        }
    };

    private Intent getCurrentDateRes() {
        Bundle bundle = new Bundle();
        bundle.putInt(YEAR, mYear);
        bundle.putInt(MONTH, mMonth);
        bundle.putInt(DAY, mDay);
        bundle.putInt(HOURS, mHour);
        bundle.putInt(MINUTE, mMinute);

        // The caller's start/end tag is echoed back only when present, so the receiver can tell
        // which field the result is for.
        if (!TextUtils.isEmpty(mWhichTimeArgs)) {
            bundle.putString(ACTION_WHICH_TIME, mWhichTimeArgs);
        }
        Intent itTemp = new Intent();
        itTemp.putExtra(DATE_DATA, bundle);
        return itTemp;
    }

    private void initDate(Bundle bundle) {
        if (bundle != null) {
            // Missing keys read as 0, unlike the -1 field defaults used when no bundle exists at
            // all.
            mYear = CommonUtils.getInt(bundle, YEAR, 0);
            mMonth = CommonUtils.getInt(bundle, MONTH, 0);
            mDay = CommonUtils.getInt(bundle, DAY, 0);
            mHour = CommonUtils.getInt(bundle, HOURS, 0);
            mMinute = CommonUtils.getInt(bundle, MINUTE, 0);
            mWhichTimeArgs = CommonUtils.getString(bundle, ACTION_WHICH_TIME);
            mIsLunarTime = CommonUtils.getBoolean(bundle, IS_LUNAR_TIME);
        }
    }

    private void onDialogDateSet(int year, int monthOfYear, int dayOfMonth, int hour, int minute) {
        mYear = year;
        mMonth = monthOfYear;
        mDay = dayOfMonth;
        mHour = hour;
        mMinute = minute;

        // The result is set before finish so it is delivered to the caller. Passing 0, 0 to
        // overridePendingTransition turns off the exit animation.
        setResult(CALL_BACK_CODE, getCurrentDateRes());
        mGotoTimePickerDialog.dismiss();
        finish();
        overridePendingTransition(0, 0);
    }

    private void onEmptyViewDialogDateSet() {
        // No result is set on this path, so the caller sees whatever result the activity already
        // had.
        if (mGotoTimePickerDialog != null && mGotoTimePickerDialog.isShowing()) {
            mGotoTimePickerDialog.dismiss();
        }
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mGotoTimePickerDialog != null) {
            // The dialog is refreshed after a configuration change, and the full-screen flag is
            // recomputed for the new orientation.
            mGotoTimePickerDialog.refreshDialog();
        }
        updateStatusBar();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundleByActivity = null;
        Intent intent = getIntent();
        if (intent != null) {
            // A malformed parcel in the extras is logged. The dialog then opens with the -1
            // defaults and notepad mode off.
            try {
                bundleByActivity = intent.getBundleExtra(DATE_DATA);
                mIsFromNotepad = intent.getBooleanExtra("IS_FROM_NOTEPAD", false);
            } catch (BadParcelableException e) {
                CalendarLog.logWarn(TAG, "onCreate has bad parcel exception");
            }
        }
        if (bundleByActivity != null) {
            initDate(bundleByActivity);
        }

        mGotoTimePickerDialog = new com.hihonor.uikit.phone.hwdateandtimepicker.widget.HwDateAndTimePickerDialog(
                this, clickListener);

        mGotoTimePickerDialog.updateDate(mYear, mMonth, mDay, mHour, mMinute);
        mGotoTimePickerDialog.setIsLunarTime(mIsLunarTime);
        mGotoTimePickerDialog.setIsLunarEnabled(true);

        mGotoTimePickerDialog.setCanceledOnTouchOutside(false);
        // Touches outside the dialog are ignored. A cancel, such as the back key on the dialog,
        // finishes the activity through the preferences helper.
        mGotoTimePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                CalendarPrefs.finishActivitySafely(AdvancedDatePickerActivity.this, TAG);
            }
        });

        // Nothing is shown if the activity is already finishing, and the notepad receiver is not
        // registered then either.
        if (isFinishing()) {
            return;
        }
        DialogUtils.safeDialogShow(this, mGotoTimePickerDialog, true, false);
        if (mIsFromNotepad) {
            GregorianCalendar currMinuteDate = new GregorianCalendar();
            currMinuteDate.setTimeInMillis(System.currentTimeMillis());
            // Setting MINUTE one past the current minute relies on the calendar being lenient, so
            // 10:59 rolls over to 11:00. The result becomes the picker's bound, with one-minute
            // steps.
            currMinuteDate.set(Calendar.MINUTE, currMinuteDate.get(Calendar.MINUTE) + 1);
            mGotoTimePickerDialog.setCustomArbitraryUpperBounds(currMinuteDate);
            mGotoTimePickerDialog.setIsMinuteIntervalFiveMinute(false);

            mTimeChangeReceiver = new TimeChangeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            // ACTION_TIME_TICK arrives once a minute, so the bound is recomputed every minute
            // while the activity lives.
            registerReceiver(mTimeChangeReceiver, filter, Context.RECEIVER_EXPORTED);
        }
        updateStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGotoTimePickerDialog != null && mGotoTimePickerDialog.isShowing()) {
            mGotoTimePickerDialog.dismiss();
        }
        mGotoTimePickerDialog = null;
        // Only notepad mode registers the receiver, so the null check keeps other launches from
        // unregistering something never registered.
        if (mTimeChangeReceiver != null) {
            unregisterReceiver(mTimeChangeReceiver);
        }
    }

    @Override
    protected void onResume() {
        // This runs before super.onResume so the bound is current whenever the activity returns to
        // the foreground.
        if (mIsFromNotepad) {
            setCurrentDate();
        }
        super.onResume();
    }

    private void setCurrentDate() {
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.setTimeInMillis(System.currentTimeMillis());
        currentDate.set(Calendar.MINUTE, currentDate.get(Calendar.MINUTE) + 1);
        Calendar pickDate = new GregorianCalendar();
        // set leaves seconds and milliseconds from the current time. The bound is moved only when
        // the stored pick is earlier than now plus one minute, and never moved back.
        pickDate.set(mYear, mMonth, mDay, mHour, mMinute);
        if (pickDate.before(currentDate) && mGotoTimePickerDialog != null) {
            mGotoTimePickerDialog.setCustomArbitraryUpperBounds(currentDate);
        }
    }

    private void updateStatusBar() {
        // Curved-side displays keep their window flags unchanged. Other displays hide the status
        // bar in landscape and show it in portrait.
        if (!CurvedScreenUtils.isCurvedSideDisplay()) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // full screen landscape state
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    class TimeChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setCurrentDate();
        }
    }
}
