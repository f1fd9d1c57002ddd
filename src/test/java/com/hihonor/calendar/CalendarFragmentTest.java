package com.hihonor.calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.MainScreenTests;
import com.android.calendar.month.MonthFragment;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = hoststubs.ShadowVendorAnimationUtils.class)
public class CalendarFragmentTest {
    /** "Go to date" in the month view's menu: the picked date becomes the shown month and day. */
    @Test
    public void goToDateShowsThePickedMonth() throws Exception {
        MainScreenTests.deviceWithEvent("Dentist", System.currentTimeMillis());
        AllInOneActivity activity = MainScreenTests.launch(new Intent().putExtra("VIEW", "MONTH"));

        shadowOf(activity).clickMenuItem(R.id.goto_date);
        CustomHwDateAndTimePickerDialog picker = (CustomHwDateAndTimePickerDialog) ShadowDialog.getLatestDialog();
        picker.setDateTime(2027, 4, 20, 0, 0);
        picker.findViewById(R.id.hwdateandtimepicker_dialog_positive_btn).performClick();
        MainScreenTests.settle();

        MonthFragment month = (MonthFragment) activity.getFragmentManager().findFragmentById(R.id.calendar_pane);
        CalendarTime shown = month.getCurrentView().getMonthView().getTime();
        assertEquals(2027, shown.getYear());
        assertEquals(4, shown.getMonth());
        assertEquals(20, shown.getMonthDay());
    }
}
