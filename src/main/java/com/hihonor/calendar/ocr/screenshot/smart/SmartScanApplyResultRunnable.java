/*
 * Runnable that carries a result list from an OverseaScanCallback; when run, it passes the list to
 * onOverseaScanFinish for that callback's activity, which is read only at run time.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import java.util.List;

public final class SmartScanApplyResultRunnable implements Runnable {

    public final OverseaScanCallback owner;

    public final List items;

    public SmartScanApplyResultRunnable(OverseaScanCallback overseaScanCallback, List list) {
        this.owner = overseaScanCallback;
        this.items = list;
    }

    @Override
    public final void run() {
        SmartScanActivity.onOverseaScanFinish(this.owner.activity, this.items);
    }
}
