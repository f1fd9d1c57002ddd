// Stand-in for the UI kit date-and-time picker dialog (vendor SDK, served by no registry): an
// AlertDialog holding an HwDateAndTimePicker, with OK and Cancel buttons that report to the
// callback.
package com.hihonor.uikit.hwdateandtimepicker.widget;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.Calendar;

public class HwDateAndTimePickerDialog extends AlertDialog {
    private final HwDateAndTimePicker picker;

    /** Told which button closed the dialog, with the picker holding the chosen date and time. */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDateAndTimePicker picker);

        void onNegativeButtonClick(HwDateAndTimePicker picker);
    }

    public HwDateAndTimePickerDialog(Activity activity, OnButtonClickCallback callback) {
        super(activity);
        picker = new HwDateAndTimePicker(getContext());
        setView(picker);
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (dialog, which) -> {
            if (callback != null) {
                callback.onPositiveButtonClick(picker);
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (dialog, which) -> {
            if (callback != null) {
                callback.onNegativeButtonClick(picker);
            }
        });
    }

    /** A year below 0 means none given: the picker opens at the current date and time. */
    public void updateDate(int year, int month, int dayOfMonth, int hour, int minute) {
        if (year < 0) {
            Calendar now = Calendar.getInstance();
            picker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
            return;
        }
        picker.updateDate(year, month, dayOfMonth, hour, minute);
    }

    public void setIsLunarTime(boolean isLunar) {
    }

    public void setIsLunarEnabled(boolean enabled) {
    }

    public void setSpinnersSelectorPaintColor(int color) {
    }

    /** Keeps the picker from going past upperBound. */
    public void setCustomArbitraryUpperBounds(java.util.GregorianCalendar upperBound) {
        if (upperBound != null) {
            picker.setMaxDate(upperBound.getTimeInMillis());
        }
    }

    /** Minute steps of five; a plain time picker steps by one. */
    public void setIsMinuteIntervalFiveMinute(boolean fiveMinutes) {
    }

    /** Lays the dialog out again after a configuration change. */
    public void refreshDialog() {
        picker.requestLayout();
    }
}
