/*
 * Runnable that asks the platform AccountManager to update credentials for one account. It uses
 * the auth token type held by the DummyActivity it was built with, and that activity hosts any
 * prompt. The result goes to a new DummyActivity.UpdateCallback that carries the request type and
 * flag.
 */
package com.hihonor.cloudservice.common.apkimpl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;

final class UpdateCredentialsTask implements Runnable {
    final DummyActivity activity;

    final String requestType;

    final boolean flag;

    final Bundle options;

    final Account account;

    UpdateCredentialsTask(DummyActivity activity, Account account, Bundle bundle, String requestType, boolean flag) {
        this.activity = activity;
        this.account = account;
        this.options = bundle;
        this.requestType = requestType;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AccountManager accountManager = DummyActivity.getAccountManager(this.activity);
        DummyActivity dummyActivity = this.activity;
        // A null handler makes AccountManager deliver the callback on the main thread.
        accountManager.updateCredentials(this.account, dummyActivity.authTokenType, this.options, dummyActivity, dummyActivity.new UpdateCallback(this.requestType, this.flag), null);
    }
}
