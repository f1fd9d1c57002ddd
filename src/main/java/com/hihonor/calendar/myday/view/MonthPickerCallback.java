/*
 * When the month picker reports a new date, resets the dialog's no-year flag and loads the date's
 * millis into the dialog's lunar date. It then fills the solar fields and, unless the dialog is in
 * western mode, the lunar fields. Only after these conversions does it refresh the dialog title,
 * because the title text is built from the converted date.
 */
package com.hihonor.calendar.myday.view;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Month picker listener
 */
class MonthPickerCallback implements MonthPicker.OnDateChangeListener {
    final DatePickerDialog dialog;

    MonthPickerCallback(DatePickerDialog datePickerDialog) {
        dialog = datePickerDialog;
    }

    @Override
    public final void onDateChanged(final MonthPicker view, final int year,
                                    final GregorianCalendar mCal) {
        Calendar cal = (GregorianCalendar) mCal.clone();
        DatePickerDialog.setNoYear(dialog, false);
        DatePickerDialog.getLunarDate(dialog).setOnlyMillis(cal.getTimeInMillis());
        DatePickerDialog.getLunarDate(dialog).millisToSolar();
        if (!DatePickerDialog.isWestern(dialog)) {
            DatePickerDialog.getLunarDate(dialog).solarDate2LunarDate();
        }
        DatePickerDialog.getTitleView(dialog).setText(DatePickerDialog.getDateText(dialog));
    }
}
