// Stand-in for the UI kit phone date-and-time picker dialog (vendor SDK, served by no registry).
package com.hihonor.uikit.phone.hwdateandtimepicker.widget;

import android.app.Activity;

public class HwDateAndTimePickerDialog
        extends com.hihonor.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog {
    public HwDateAndTimePickerDialog(Activity activity, OnButtonClickCallback callback) {
        super(activity, callback);
    }
}
