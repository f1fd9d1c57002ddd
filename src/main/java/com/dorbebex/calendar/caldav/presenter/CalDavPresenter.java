/*
 * Checks a CalDAV login request and hands it to UserLoginTask. The constructor captures the
 * credentials, the service details and an AccountManager. startLogin normalizes the URL, validates
 * the password and user name, and starts at most one task per presenter, since loginTask is set
 * once and blocks every later call.
 */
package com.dorbebex.calendar.caldav.presenter;

import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.calendar.caldav.utils.DnsUtils;

import java.net.URISyntaxException;

/**
 * Presenter that validates the login input and starts the login task
 */
public final class CalDavPresenter {
    private final Context context;
    private final AccountManager accountManager;
    private final String username;
    private final String password;
    /**
     * Not final because startLogin replaces it with the normalized URL.
     */
    private String url;
    private final String serviceId;
    private final String serviceKey;
    private final String accountSeq;

    /**
     * Set on the first successful start and never cleared, so any later startLogin call returns
     * early.
     */
    private UserLoginTask loginTask = null;

    public CalDavPresenter(Context sourceContext, String name, String pwd, String host, String serviceId,
                           String serviceKey, String seqnum) {
        this.context = sourceContext;
        this.username = name;
        this.password = pwd;
        this.url = host;
        this.serviceId = serviceId;
        this.serviceKey = serviceKey;
        this.accountSeq = seqnum;
        this.accountManager = AccountManager.get(this.context);
    }

    /**
     * validate the input and start the login task
     */
    public final void startLogin() {
        if (loginTask != null || TextUtils.isEmpty (url) || accountManager == null) {
            Log.e("CalDavPresenter", "onLogin param is null");
            return;
        }

        // On a syntax error the call returns with loginTask still null, so the login can be
        // retried.
        try {
            url = DnsUtils.normalizeBaseUrl(url);
        } catch (URISyntaxException e) {
            Log.e("CalDavPresenter", "onLogin, url syntax error");
            return;
        }
        // Every check runs before the decision, so each problem is logged; a password of "abc" is
        // rejected as too short, while "abcd" passes.
        boolean param_invalid = false;
        if (TextUtils.isEmpty(password)) {
            Log.e("CalDavPresenter", "the password is null");
            param_invalid = true;
        } else if (password.length() < 4) {
            Log.e("CalDavPresenter", "the password is too short");
            param_invalid = true;
        }

        if (TextUtils.isEmpty(username)) {
            Log.e("CalDavPresenter", "the username is null");
            param_invalid = true;
        }

        if (!param_invalid) {
            // The task receives the application context rather than the context given to the
            // presenter.
            loginTask = new UserLoginTask(context.getApplicationContext(), username, password, url,
                    serviceId, serviceKey, accountSeq, accountManager);
            loginTask.execute((Void) null);
        }
    }

    /**
     * Outcome type returned by UserLoginTask.doInBackground and logged in its onPostExecute.
     */
    protected enum LoginResult {
        Success_Calendar,
        Fail_Calendar,
    }
}
