package com.android.calendar.alerts;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.window.OnBackInvokedDispatcher;

import com.android.calendar.BackInvokedCallbackAdapter;
import com.hihonor.android.cust.HwCustUtils;

/**
 * The list of fired event reminders, where they are snoozed or closed together. The screen itself
 * is the customised HwCustEventNotificationActivity that HwCustUtils makes for this activity.
 */
public class AlertActivity extends Activity {
    private HwCustEventNotificationActivity mCust;

    /**
     * The back gesture, routed here by BackInvokedCallbackAdapter.
     */
    public static void handleBackInvoked(AlertActivity activity) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCust = (HwCustEventNotificationActivity) HwCustUtils.createObj(
                HwCustEventNotificationActivity.class, this);
        mCust.onCreate(savedInstanceState);
        getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokedCallbackAdapter(this, 1));
    }

    @Override
    protected void onStart() {
        super.onStart();
        mCust.onStart();
    }

    @Override
    protected void onStop() {
        mCust.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mCust.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mCust.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mCust.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return mCust.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return mCust.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return mCust.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
