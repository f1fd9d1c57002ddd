/*
 * Forwards each radio-group selection change, with its checked button id, to PrintActivity's
 * static print-mode handler for the activity given at construction.
 */
package com.android.calendar.print;

import android.widget.RadioGroup;

public final class PrintModeListener implements RadioGroup.OnCheckedChangeListener {
    public final PrintActivity mActivity;

    public PrintModeListener(final PrintActivity activity) {
        mActivity = activity;
    }

    @Override
    public final void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        PrintActivity.onPrintModeChanged(mActivity, checkedId);
    }
}
