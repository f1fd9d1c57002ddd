/*
 * Task keyed by kind. Kind 0 takes an OverseaScanCallback and finishes the oversea scan on its
 * activity with a null list, so onOverseaScanFinish must accept no items. Any other kind takes a
 * SmartScanActivity and updates its fab translation.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

public final class SmartScanScanRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public SmartScanScanRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                SmartScanActivity.onOverseaScanFinish(((OverseaScanCallback) this.target).activity, null);
                return;
            default:
                SmartScanActivity.updateFabTranslation((SmartScanActivity) this.target);
        }
    }
}
