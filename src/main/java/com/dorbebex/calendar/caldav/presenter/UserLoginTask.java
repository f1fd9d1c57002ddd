/*
 * Performs a CalDAV login on a background thread and creates the matching Android account.
 * doInBackground asks CaldavSyncManager for the server configuration and the user's addresses,
 * then names the account after the first address or, failing that, the user name, and adds it.
 * Only a newly added account gets its URL, user name and service details stored and its calendar
 * syncs scheduled. Any exception, or an account that cannot be added, yields Fail_Calendar, and
 * onPostExecute only logs the outcome on the main thread.
 */
package com.dorbebex.calendar.caldav.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.presenter.CalDavPresenter.LoginResult;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.apache.http.auth.AuthenticationException;

/**
 * UserLoginTask: async login task
 */
public final class UserLoginTask extends AsyncTask<Void, Void, LoginResult> {
    private final AccountManager mAccountManager;
    private final String username;
    private final String password;
    private final String url;
    private final String serviceId;
    private final String serviceKey;
    private final String accountSeq;
    /**
     * Used to build CaldavSyncManager; CalDavPresenter passes the application context.
     */
    private final Context mContext;

    public UserLoginTask(Context sourceContext, String name, String pwd, String host, String serviceId,
                         String serviceKey, String seqNum, AccountManager manager) {
        this.mContext = sourceContext;
        this.username = name;
        this.password = pwd;
        this.url = host;
        this.serviceId = serviceId;
        this.serviceKey = serviceKey;
        this.accountSeq = seqNum;
        this.mAccountManager = manager;
    }

    /**
     * execute login task in background
     */
    @Override
    protected LoginResult doInBackground(Void... params) {
        String url = this.url;
        String password = this.password;
        String username = this.username;
        // Starts as success and is lowered only when the account cannot be added; every exception
        // returns Fail_Calendar directly.
        LoginResult loginResult = LoginResult.Success_Calendar;
        CaldavSyncManager caldavSyncManager;
        List<String> infoList = null;
        try {
            caldavSyncManager = new CaldavSyncManager(mContext, username,
                    password, url);
            URI validConfig = caldavSyncManager.getDavInitialConfiguration();
            // A null configuration raises nothing here: infoList stays null and the account is
            // still created under the user name.
            if (validConfig != null) {
                infoList = caldavSyncManager.queryEmailAddress(validConfig);
            }
        } catch (URISyntaxException e) {
            CalendarLog.logError("UserLoginTask", "doInBackground, URISyntaxException:" + e);
            return LoginResult.Fail_Calendar;
        } catch (MalformedURLException e) {
            CalendarLog.logError("UserLoginTask", "doInBackground, MalformedURLException:" + e);
            return LoginResult.Fail_Calendar;
        } catch (AuthenticationException e) {
            CalendarLog.logError("UserLoginTask", "doInBackground, AuthenticationException");
            return LoginResult.Fail_Calendar;
        } catch (IOException e) {
            CalendarLog.logError("UserLoginTask", "doInBackground, IOException:" + e);
            return LoginResult.Fail_Calendar;
        }

        String accountAlias = username;
        // With a missing or empty address list, the account name falls back to the user name.
        if (infoList != null && !infoList.isEmpty()) {
            accountAlias = infoList.get(0);
        }

        Account newAccount = new Account(accountAlias, "com.dorbebex.calendar.caldav");
        // addAccountExplicitly returns false when the account cannot be added, for example when
        // one with this name and type already exists; in that case no user data is written and no
        // sync is scheduled.
        boolean createSuccess = mAccountManager.addAccountExplicitly(newAccount, password, null);

        // save url, name, service info etc...
        if (createSuccess) {
            Log.i("UserLoginTask", "new account created");
            // The URL is stored as received; CalDavPresenter normalizes it before starting the
            // task.
            mAccountManager.setUserData(newAccount, "USER_DATA_URL_KEY", url);
            mAccountManager.setUserData(newAccount, "USER_DATA_USERNAME", username);
            mAccountManager.setUserData(newAccount, "USER_DATA_VERSION", "1");
            mAccountManager.setUserData(newAccount, "USER_DATA_SERVICEID", serviceId);
            mAccountManager.setUserData(newAccount, "USER_DATA_SERVICE_KEY", serviceKey);
            mAccountManager.setUserData(newAccount, "USER_DATA_ACCOUNTSEQ", accountSeq);

            Bundle bundle = new Bundle();
            bundle.putBoolean("periodicSync", true);
            // The interval is in seconds, so the periodic calendar sync runs every 30 minutes.
            long mPollInterval = 1800;
            ContentResolver.setSyncAutomatically(newAccount, "com.android.calendar", true);
            ContentResolver.addPeriodicSync(newAccount, "com.android.calendar", bundle, mPollInterval);

            // Master sync is off, so request a sync explicitly.
            if (!ContentResolver.getMasterSyncAutomatically()) {
                Bundle masterSyncBundle = new Bundle();
                masterSyncBundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, true);
                ContentResolver.requestSync(newAccount, "com.android.calendar", masterSyncBundle);
            }
        } else {
            Log.i("UserLoginTask", "no new account created");
            loginResult = LoginResult.Fail_Calendar;
        }

        return loginResult;
    }


    @Override
    protected void onPostExecute(final LoginResult success) {
        // doInBackground never returns null, so the switch always sees one of the two constants,
        // and each branch only logs.
        switch (success) {
            case Success_Calendar:
                Log.e("UserLoginTask", "login task execute success");
                break;

            case Fail_Calendar:
                Log.e("UserLoginTask", "login task execute fail");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCancelled() {
        // empty
    }
}
