// Stand-in for the UI kit date-and-time picker (vendor SDK, served by no registry): a platform
// DatePicker over a TimePicker.
package com.hihonor.uikit.hwdateandtimepicker.widget;

import android.content.Context;

import com.hihonor.uikit.hwtimepicker.widget.HwTimePicker;

public class HwDateAndTimePicker extends HwTimePicker {
    public HwDateAndTimePicker(Context context) {
        super(context);
    }
}
