package com.hihonor.calendar.account;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.android.calendar.MainScreenTests;

import hoststubs.AccountLoginStateProviderInstaller;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A push about a change in the office suite's calendar, with the work-calendar service
 * accepted, asks for the account's token again before downloading; nobody is signed in to the
 * device account, so the refresh is refused there and nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarPushReceiverTest {
    @Test
    public void pushAsksForTheAccountsTokenAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "calendar_enabled_new", 1);
        AccountLoginStateProviderInstaller.install();
        String parameters = new JSONObject().put("calendarid", "c1").put("taskid", "t1")
                .put("operation", "update").toString();
        Intent push = new Intent().putExtra("msg", new JSONObject().put("serviceId", "s1")
                .put("cpAccountSeq", "a1").put("eventName", "wps.open.calendar")
                .put("parameters", parameters).toString());

        app.sendBroadcast(push.setClass(app, CalendarPushReceiver.class));
        ShadowLooper.idleMainLooper();

        assertTrue(ShadowLog.getLogs().stream().anyMatch(
                log -> log.msg.contains("requestRefreshToken honorid status = 0")));
    }

    @Test
    public void pushWithoutParametersStillAsksForTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "calendar_enabled_new", 1);
        AccountLoginStateProviderInstaller.install();
        Intent push = new Intent().putExtra("msg", new JSONObject().put("serviceId", "s1")
                .put("cpAccountSeq", "a1").put("eventName", "wps.open.calendar").toString());

        app.sendBroadcast(push.setClass(app, CalendarPushReceiver.class));

        assertTrue(MainScreenTests.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(
                log -> log.msg.contains("requestRefreshToken honorid status = 0"))));
    }
}
