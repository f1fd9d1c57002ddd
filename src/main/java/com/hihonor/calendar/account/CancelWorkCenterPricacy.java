/*
 * Removes an account off the UI thread, passing the stored account and application context to
 * AccountHelper.removeAccount in the background.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

public class CancelWorkCenterPricacy extends AsyncTask<Void, Void, Void> {

    private static final String TAG = "AccountCheckTask";
    private final Context mContext;

    private final Account mCurrentAccount;

    public CancelWorkCenterPricacy(Account account, Context context) {
        this.mCurrentAccount = account;
        // The application context keeps the task from holding a shorter-lived context, such as an
        // activity, while it runs.
        this.mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AccountHelper.removeAccount(mCurrentAccount, mContext);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

}
