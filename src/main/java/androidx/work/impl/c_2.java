package androidx.work.impl;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.myday.view.DatePicker;
import com.hihonor.calendar.myday.view.DatePickerDialog;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

import subscription.helper.BaseHelper;

/**
 * Shared callback of three interfaces; each method casts target to the type it serves: the
 * lottery subscription's load reports index 8 to an IntCallback, the welcome screen's personal
 * protection dialog agrees on a PrivacyWelcomeActivity, and the date wheels report their date to a
 * DatePickerDialog.
 */
public final class c_2 implements BaseHelper.DoneCallback, PrivacyUtil.ClickCallback,
        DatePicker.OnDateChangedListener {
    public final Object target;

    public c_2(Object target) {
        this.target = target;
    }

    @Override
    public void onComplete2() {
        ((IntCallback) target).onIndexChanged(8);
    }

    @Override
    public void onClick() {
        PrivacyWelcomeActivity.agreeAndEnableState((PrivacyWelcomeActivity) target);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day, boolean hasYear) {
        DatePickerDialog.onDateChanged((DatePickerDialog) target, year, month, day, hasYear);
    }
}
