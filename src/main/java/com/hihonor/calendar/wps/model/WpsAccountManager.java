/*
 * Registers a platform account for the remote calendar service on a background thread and sets up
 * its sync schedule. createAccount starts one AccountCreateTask at a time. The task adds the
 * account under the same account type the calendar rows use, stores the service id and account
 * sequence as user data, turns on automatic and periodic sync, and asks for an immediate sync. The
 * task field serves as a guard and is cleared when the task finishes or is cancelled.
 */
package com.hihonor.calendar.wps.model;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.Log;

import com.hihonor.calendar.wps.view.WpsFileDownloadService;

/**
 * wps account manager.
 */
public final class WpsAccountManager {
    private WpsFileDownloadService service;

    private AccountManager accountManager;

    private String serviceId;

    private String accountSeq;

    /**
     * Non-null while a creation task is pending; createAccount ignores calls until onPostExecute
     * or onCancelled clears it.
     */
    private AccountCreateTask accountTask = null;

    public WpsAccountManager(WpsFileDownloadService service, String serviceId, String accountSeq) {
        this.service = service;
        this.accountManager = AccountManager.get(service);
        this.serviceId = serviceId;
        this.accountSeq = accountSeq;
    }

    public final void createAccount(String accountName) {
        // A second call while a task is pending is dropped, even with a different account name.
        if (accountTask != null) {
            return;
        }
        accountTask = new AccountCreateTask(accountName);
        accountTask.execute((Void) null);
    }

    /**
     * Within this class the task produces only Success_Calendar and Account_Already_In_Use.
     */
    protected enum AccountResult {
        MalformedURLException,
        GeneralSecurityException,
        UnkonwnException,
        WrongCredentials,
        InvalidResponse,
        WrongUrl,
        ConnectionRefused,
        Success_Calendar,
        Success_Collection,
        Account_Already_In_Use
    }

    public final class AccountCreateTask extends AsyncTask<Void, Void, AccountResult> {
        private String accountName;

        AccountCreateTask(String name) {
            this.accountName = name;
        }

        @Override
        protected AccountResult doInBackground(Void... params) {
            Account account = new Account(accountName, "com.dorbebex.calendar.caldav");
            AccountResult result = AccountResult.Success_Calendar;
            // Adds the account with an empty password and no extras; a false return, for example
            // when an account with this name and type already exists, is reported as already in
            // use.
            boolean accountCreated = accountManager.addAccountExplicitly(account, "", null);
            if (accountCreated) {
                Log.i("WpsAccountManager", "new account created");
                accountManager.setUserData(account, "USER_DATA_USERNAME", accountName);
                accountManager.setUserData(account, "USER_DATA_VERSION", "1");
                accountManager.setUserData(account, "USER_DATA_SERVICEID", serviceId);
                accountManager.setUserData(account, "USER_DATA_SERVICE_KEY", "calendar_kingsoft");
                accountManager.setUserData(account, "USER_DATA_ACCOUNTSEQ", accountSeq);
                final Bundle extras = new Bundle();
                // These extras mark the immediate sync as manual and ask for expedited scheduling.
                extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                extras.putBoolean("schedule_as_expedited_job", true);
                // setSyncAutomatically function is suggested!
                service.getContentResolver().setSyncAutomatically(account, CalendarContract.AUTHORITY, true);
                // The periodic sync interval is in seconds, so 900 means every 15 minutes.
                service.getContentResolver().addPeriodicSync(account, CalendarContract.AUTHORITY,
                        Bundle.EMPTY, 900L);
                service.getContentResolver().requestSync(account, CalendarContract.AUTHORITY, extras);
            } else {
                Log.i("WpsAccountManager", "no new account created");
                result = AccountResult.Account_Already_In_Use;
            }
            return result;
        }

        @Override
        protected void onCancelled() {
            accountTask = null;
        }

        @Override
        protected void onPostExecute(AccountResult result) {
            // Clears the guard so createAccount can start another task.
            accountTask = null;
        }
    }
}
