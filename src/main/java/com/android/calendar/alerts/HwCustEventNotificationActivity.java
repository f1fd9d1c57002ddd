package com.android.calendar.alerts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The body of the reminder list screen. AlertActivity makes it through HwCustUtils, which picks
 * the customised HwCustEventNotificationActivityImpl, and hands it its lifecycle and menu calls.
 * This plain form shows nothing.
 */
public class HwCustEventNotificationActivity {
    public HwCustEventNotificationActivity(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
}
