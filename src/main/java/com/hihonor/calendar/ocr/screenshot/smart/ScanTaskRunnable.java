/*
 * A runnable shared by two callers and switched on kind: kind 0 sets a SmartScanActivity's all-day
 * switch to flag, and any other kind passes flag to a SearchServiceConnection's connect callback.
 */
package com.hihonor.calendar.ocr.screenshot.smart;

import com.hihonor.searchservice.kit.SearchServiceConnection;

public final class ScanTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public ScanTaskRunnable(int i, Object obj, boolean z) {
        this.kind = i;
        // target is untyped, so its class must match kind or run() throws ClassCastException.
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SmartScanActivity.setAllDaySwitchChecked((SmartScanActivity) this.target, this.flag);
                return;
            default:
                SearchServiceConnection.notifyConnectCallback((SearchServiceConnection) this.target, this.flag);
                return;
        }
    }
}
