// Stand-in for the UI kit time picker dialog (vendor SDK, served by no registry): an AlertDialog
// holding an HwTimePicker, with OK and Cancel buttons that report to the callback.
package com.hihonor.uikit.hwtimepicker.widget;

import android.app.Activity;
import android.app.AlertDialog;

public class HwTimePickerDialog extends AlertDialog {
    private final HwTimePicker timePicker;

    /** Told which button closed the dialog, with the picker holding the chosen time. */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwTimePicker timePicker);

        void onNegativeButtonClick(HwTimePicker timePicker);
    }

    public HwTimePickerDialog(Activity activity, OnButtonClickCallback callback) {
        super(activity);
        timePicker = new HwTimePicker(getContext());
        setView(timePicker);
        setButton(BUTTON_POSITIVE, getContext().getString(android.R.string.ok), (dialog, which) -> {
            if (callback != null) {
                callback.onPositiveButtonClick(timePicker);
            }
        });
        setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (dialog, which) -> {
            if (callback != null) {
                callback.onNegativeButtonClick(timePicker);
            }
        });
    }

    public void updateDate(int year, int month, int dayOfMonth, int hour, int minute) {
        timePicker.updateDate(year, month, dayOfMonth, hour, minute);
    }
}
