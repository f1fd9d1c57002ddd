package com.android.calendar.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.calendar.PrivacyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdvancedDatePickerActivityTest {
    /** Another app asks for a date and time; confirming the picker hands the picked values back. */
    @Test
    public void confirmingReturnsThePickedDateAndTime() {
        PrivacyUtil.setUserAgreed(true);
        Bundle date = new Bundle();
        date.putInt(AdvancedDatePickerActivity.YEAR, 2027);
        date.putInt(AdvancedDatePickerActivity.MONTH, 4);
        date.putInt(AdvancedDatePickerActivity.DAY, 20);
        date.putInt(AdvancedDatePickerActivity.HOURS, 9);
        date.putInt(AdvancedDatePickerActivity.MINUTE, 30);
        AdvancedDatePickerActivity activity = Robolectric.buildActivity(AdvancedDatePickerActivity.class,
                new Intent().putExtra(AdvancedDatePickerActivity.DATE_DATA, date)).setup().get();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(AdvancedDatePickerActivity.CALL_BACK_CODE, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getBundleExtra(AdvancedDatePickerActivity.DATE_DATA);
        assertEquals(2027, result.getInt(AdvancedDatePickerActivity.YEAR));
        assertEquals(4, result.getInt(AdvancedDatePickerActivity.MONTH));
        assertEquals(20, result.getInt(AdvancedDatePickerActivity.DAY));
        assertEquals(9, result.getInt(AdvancedDatePickerActivity.HOURS));
        assertEquals(30, result.getInt(AdvancedDatePickerActivity.MINUTE));
    }
}
