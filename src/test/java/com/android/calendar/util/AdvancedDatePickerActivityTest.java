package com.android.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AdvancedDatePickerActivityTest {
    /** The notepad asks for a date and time; confirming the picker hands the picked values back. */
    @Test
    public void confirmingReturnsThePickedDateAndTime() {
        Bundle date = new Bundle();
        date.putInt(AdvancedDatePickerActivity.YEAR, 2024);
        date.putInt(AdvancedDatePickerActivity.MONTH, 4);
        date.putInt(AdvancedDatePickerActivity.DAY, 20);
        date.putInt(AdvancedDatePickerActivity.HOURS, 9);
        date.putInt(AdvancedDatePickerActivity.MINUTE, 30);
        Bundle result = confirm(new Intent().putExtra(AdvancedDatePickerActivity.DATE_DATA, date)
                .putExtra("IS_FROM_NOTEPAD", true));

        assertEquals(2024, result.getInt(AdvancedDatePickerActivity.YEAR));
        assertEquals(4, result.getInt(AdvancedDatePickerActivity.MONTH));
        assertEquals(20, result.getInt(AdvancedDatePickerActivity.DAY));
        assertEquals(9, result.getInt(AdvancedDatePickerActivity.HOURS));
        assertEquals(30, result.getInt(AdvancedDatePickerActivity.MINUTE));
    }

    /** Opened with no date, the picker starts at today, so confirming hands today back. */
    @Test
    public void withNoDateGivenThePickerStartsToday() {
        Calendar today = Calendar.getInstance();
        Bundle result = confirm(new Intent());

        assertEquals(today.get(Calendar.YEAR), result.getInt(AdvancedDatePickerActivity.YEAR));
        assertEquals(today.get(Calendar.MONTH), result.getInt(AdvancedDatePickerActivity.MONTH));
        assertEquals(today.get(Calendar.DAY_OF_MONTH), result.getInt(AdvancedDatePickerActivity.DAY));
    }

    /** Sends the extras as another app does (by component), confirms the dialog, and returns the result's date. */
    private static Bundle confirm(Intent extras) {
        PrivacyUtil.setUserAgreed(true);
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = extras.setClassName(context.getPackageName(), AdvancedDatePickerActivity.class.getName());
        assertTrue(context.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        AdvancedDatePickerActivity activity = Robolectric.buildActivity(AdvancedDatePickerActivity.class, intent)
                .setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(activity.isFinishing());
        assertEquals(AdvancedDatePickerActivity.CALL_BACK_CODE, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getBundleExtra(AdvancedDatePickerActivity.DATE_DATA);
    }
}
