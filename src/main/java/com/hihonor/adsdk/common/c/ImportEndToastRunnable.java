package com.hihonor.adsdk.common.c;

import com.android.calendar.R;
import com.hihonor.calendar.common.utils.ToastUtils;

/**
 * Runs a posted notice, selected by kind: 2 tells that the classic data has been imported. Any
 * other value does nothing.
 */
public final class ImportEndToastRunnable implements Runnable {
    public final int kind;

    public ImportEndToastRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                ToastUtils.showToast(R.string.import_end);
                return;
            default:
                return;
        }
    }
}
