package com.dorbebex.calendar.caldav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.calendar.MainScreenTests;
import com.dorbebex.calendar.caldav.presenter.CalDavPresenter;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalDavICloudLoginActivity;

import hoststubs.CalDavServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signing in to a CalDAV server (the login that the work-calendar services hand their CalDAV
 * configuration to) finds the principal, takes the account name from its address set and adds the
 * account with its server data; a refused password adds nothing and the sign-in screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CalDavLoginTest {
    private static final String TYPE = "com.dorbebex.calendar.caldav";

    private final CalDavServer server = new CalDavServer();
    private String url;
    private Context context;
    private AccountManager accountManager;

    @Before
    public void setUp() throws Exception {
        server.addAccount("alice", "secret", "alice@example.com");
        server.addCalendar("alice", "work", "Work", "#2E7CF6FF");
        url = server.start();
        context = RuntimeEnvironment.getApplication();
        accountManager = AccountManager.get(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Account[] loginAndWait(String password) throws Exception {
        new CalDavPresenter(context, "alice", password, url, "svc-1", "calendar_dingtalk", "seq-1").startLogin();
        // the account is added first and its user data written after it
        MainScreenTests.waitFor(() -> accountManager.getAccountsByType(TYPE).length != 0 && accountManager.getUserData(
                accountManager.getAccountsByType(TYPE)[0], "USER_DATA_SERVICE_KEY") != null);
        return accountManager.getAccountsByType(TYPE);
    }

    @Test
    public void loginAddsAccountNamedByServerAddress() throws Exception {
        Account[] accounts = loginAndWait("secret");

        assertEquals(1, accounts.length);
        assertEquals("alice@example.com", accounts[0].name);
        assertEquals(url, accountManager.getUserData(accounts[0], "USER_DATA_URL_KEY"));
        assertEquals("alice", accountManager.getUserData(accounts[0], "USER_DATA_USERNAME"));
        assertEquals("calendar_dingtalk", accountManager.getUserData(accounts[0], "USER_DATA_SERVICE_KEY"));
    }

    @Test
    public void loginScreenTellsARefusedPasswordAndSyncsOnceSignedIn() throws Exception {
        Intent open = new Intent(context, CalDavICloudLoginActivity.class).putExtra("account_type", "calendar_caldav");
        CalDavICloudLoginActivity activity = Robolectric.buildActivity(CalDavICloudLoginActivity.class, open)
                .setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("alice");
        ((EditText) activity.findViewById(R.id.et_server)).setText(url);
        ((EditText) activity.findViewById(R.id.et_password)).setText("wrong");
        TextView login = activity.findViewById(R.id.btn_login);
        assertEquals("Sign in", login.getText().toString());

        login.performClick();
        MainScreenTests.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sign-in failed", shadowOf(error).getTitle().toString());
        assertEquals(0, accountManager.getAccountsByType(TYPE).length);

        error.dismiss();
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");
        login.performClick();
        MainScreenTests.waitFor(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertEquals("Account added. Syncing\u2026", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginScreenSendsThePasswordWithItsSpaces() throws Exception {
        server.addAccount("bob", " open sesame ", "bob@example.com");
        server.addCalendar("bob", "home", "Home", "#2E7CF6FF");
        Intent open = new Intent(context, CalDavICloudLoginActivity.class).putExtra("account_type", "calendar_caldav");
        CalDavICloudLoginActivity activity = Robolectric.buildActivity(CalDavICloudLoginActivity.class, open)
                .setup().get();
        ((EditText) activity.findViewById(R.id.et_username)).setText("bob");
        ((EditText) activity.findViewById(R.id.et_server)).setText(url);
        ((EditText) activity.findViewById(R.id.et_password)).setText(" open sesame ");

        activity.findViewById(R.id.btn_login).performClick();
        MainScreenTests.waitFor(() -> activity.isFinishing() || (ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !TextUtils.isEmpty(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertTrue(activity.isFinishing());
    }
}
