package com.android.calendar;

import android.app.Activity;
import android.content.Intent;

import com.hihonor.calendar.common.utils.IntentUtils;

/**
 * Refreshes the event details after the editor returns (kind 0, the one the details post): a
 * confirmed edit shows the times the editor sent back, any other result the times shown before.
 */
public final class EditResultRunnable implements Runnable {
    private final EventInfoFragment fragment;
    private final Intent data;
    private final int resultCode;

    public EditResultRunnable(EventInfoFragment fragment, Intent data, int resultCode, int kind) {
        this.fragment = fragment;
        this.data = data;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        long start = EventInfoFragment.getStartMillis(fragment);
        long end = EventInfoFragment.getEndMillis(fragment);
        if (resultCode == Activity.RESULT_OK && data != null) {
            start = IntentUtils.getLongExtra(data, "key_start_time", 0L);
            end = IntentUtils.getLongExtra(data, "key_end_time", 0L);
        }
        fragment.refreshEventInColumnMode(EventInfoFragment.getEventId(fragment), start, end);
    }
}
