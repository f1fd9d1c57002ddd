/*
 * One class serves two unrelated callbacks. As a ReminderSelectListener it passes a picked
 * position and an int array to the activity. As a Function1 it passes the target and a Throwable
 * to a static helper chosen by kind.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.hianalytics.hnha.h3_2;
import com.hihonor.hianalytics.hnha.u2_2;
import com.hihonor.hianalytics.threads.Function1;

import java.io.Serializable;

public final class SmartScanAnalyticsCallback implements ReminderSelectListener, Function1 {

    public final int kind;

    public final Object target;

    public final Serializable data;

    public SmartScanAnalyticsCallback(Object target, Serializable serializable, int kind) {
        this.kind = kind;
        this.target = target;
        this.data = serializable;
    }

    @Override
    public void onItemSelected(int position) {
        // This works only when data was built as an int[] and target as a SmartScanActivity;
        // otherwise these casts throw.
        int[] ints = (int[]) this.data;
        SmartScanActivity.onColorClicked((SmartScanActivity) target, ints, position);
    }

    @Override
    public Object apply() {
        // Kind 1 and every other kind both expect data to hold a Throwable.
        switch (this.kind) {
            case 1:
                return h3_2.l((com.hihonor.hianalytics.hnha.o0_2) this.target, (Throwable) this.data);
            default:
                return u2_2.o((u2_2) this.target, (Throwable) this.data);
        }
    }

}
