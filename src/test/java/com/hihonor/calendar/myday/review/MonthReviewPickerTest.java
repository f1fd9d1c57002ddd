package com.hihonor.calendar.myday.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.calendar.MainScreenTests;
import com.android.calendar.R;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.uikit.hwadvancednumberpicker.widget.HwAdvancedNumberPicker;

import hoststubs.NotePadProviderInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The review's month menu opens the month picker, and the month picked there becomes the reviewed month. */
@RunWith(RobolectricTestRunner.class)
public class MonthReviewPickerTest {

    @Test
    public void pickedMonthBecomesTheReviewedMonth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyUtil.setUserAgreed(true);
        NotePadProviderInstaller.install();
        Intent intent = new Intent(app, MonthReviewActivity.class).putExtra("time_range", "2025.03.01 - 2025.03.31");
        MonthReviewActivity activity = Robolectric.buildActivity(MonthReviewActivity.class, intent).setup().visible().get();

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.month_review_menu_picker));
        YearMonthPickerDialog dialog = (YearMonthPickerDialog) ShadowDialog.getLatestDialog();
        HwAdvancedNumberPicker months = dialog.findViewById(R.id.hwdatepicker_month);
        NumberPicker wheel = (NumberPicker) months.getChildAt(0);
        assertEquals(2, wheel.getValue());
        wheel.setValue(1);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 2, 1);
        dialog.findViewById(R.id.hwdatepicker_dialog_positive_btn).performClick();

        MainScreenTests.waitFor(() -> activity.findViewById(R.id.month_review_range) != null
                && ((TextView) activity.findViewById(R.id.month_review_range)).getText().toString().startsWith("2025.02"));
        TextView range = activity.findViewById(R.id.month_review_range);
        assertEquals("2025.02.01-2025.02.28", range.getText().toString());
    }
}
