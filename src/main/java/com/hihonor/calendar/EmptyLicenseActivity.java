/*
 * Finishes right after CalendarActivity.onCreate runs, so the base setup, including a possible
 * privacy-welcome launch, still takes place first.
 */
package com.hihonor.calendar;

import android.os.Bundle;

/**
 * 页面创建后直接finish()掉
 *
 */
public class EmptyLicenseActivity extends CalendarActivity {
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
            finish();
    }
}
