/*
 * Receives the result of an account-manager request for AllInOneActivity and, when the returned
 * bundle reports that setup was skipped, records that in a boolean preference so the choice
 * persists across launches. A cancelled future returns early. The three checked failures getResult
 * can throw are each logged with a fixed message and never rethrown.
 */
package com.android.calendar;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;

import app.util.CommonUtils;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;

class AccountSetupCallback implements AccountManagerCallback<Bundle> {
    final AllInOneActivity activity;

    AccountSetupCallback(AllInOneActivity allInOneActivity) {
        this.activity = allInOneActivity;
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> accountManagerFuture) {
        // A cancelled future would make getResult throw, so the method leaves before calling it.
        if (accountManagerFuture.isCancelled()) {
            return;
        }
        try {
            Bundle result = accountManagerFuture.getResult();
            // A null bundle or a false flag leaves the preference untouched, so this code only
            // ever writes true.
            if (result != null && CommonUtils.getBoolean(result, "setupSkipped")) {
                CalendarHelper2.putBooleanPreference(activity, "preferences_skip_setup", true);
            }
        } catch (OperationCanceledException e) {
            CalendarLog.logErrorDetail("AllInOneActivity", "The account creation process was canceled");
        } catch (IOException e2) {
            CalendarLog.logErrorDetail("AllInOneActivity", "QueryHandler onQueryComplete account occur io exception");
        } catch (AuthenticatorException e3) {
            CalendarLog.logErrorDetail("AllInOneActivity", "account authentic fail");
        }
    }
}
