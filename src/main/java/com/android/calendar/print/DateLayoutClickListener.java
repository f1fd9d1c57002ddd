package com.android.calendar.print;

import android.view.View;

/**
 * Opens the end date picker of the print screen.
 */
final class DateLayoutClickListener implements View.OnClickListener {
    private final PrintActivity activity;

    DateLayoutClickListener(PrintActivity activity, int kind) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PrintActivity.showEndDatePicker(activity);
    }
}
