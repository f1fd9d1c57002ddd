// Stand-in for the analytics SDK (not served): checks the first run of the SDK in an app.
package com.hihonor.hianalytics.hnha;

import android.content.Context;

public class FirstRunChecker {
    private final Context context;

    public FirstRunChecker(Context context) {
        this.context = context;
    }

    public void check() {
    }
}
