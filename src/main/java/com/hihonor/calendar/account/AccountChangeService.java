/*
 * Keeps the calendar's stored account name in step with the accounts on the device, running as
 * queued job work on each account-change broadcast. It reads every device account and the login
 * state from ClassicIdManager, then takes one of three paths: store a new account name, log out,
 * or do nothing. Both state-changing paths set the "account_changed" flag through
 * ClassicIdUtils.setBoolean and return at once. A login state equal to 1 is the only value that
 * counts as logged in here.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.SafetyJobIntentService;

import com.android.calendar.hap.account.ClassicIdUtils;
import com.hihonor.calendar.common.utils.CalendarLog;

public class AccountChangeService extends SafetyJobIntentService {
    public static final int NO_ERROR = 0;

    private Context mContext;

    @Override
    protected void onHandleWork(Intent intent) {
        // The application context is cached in the field and used for every lookup below.
        this.mContext = getApplicationContext();
        Account[] mAccounts = AccountManager.get(mContext).getAccounts();
        ClassicIdManager mClassicIdManager = ClassicIdManager.getInstance(mContext);

        CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent");
        int mLoginState = ClassicIdManager.queryLoginState(mContext);
        // NO_ERROR is 0, so this branch runs when the device has at least one account of any type.
        if (mAccounts.length > NO_ERROR) {
            CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent has accounts");
            String accountName = "";
            boolean hasHiHonorAccount = false;
            // If several accounts have the matching type, the last one in the array supplies
            // accountName. hasHiHonorAccount is true only when such an account exists and the
            // login state is 1.
            for (Account account : mAccounts) {
                if ("com.hihonor.hwid".equals(account.type)) {
                    hasHiHonorAccount = mLoginState == 1;
                    accountName = account.name;
                }
            }
            String oldAccountName = mClassicIdManager.getAccountName();
            if (hasHiHonorAccount) {
                CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent has hihonor account");
                // For example, a stored name of "" and a device account "a" count as a change, so
                // "a" is saved and the flag is set.
                if (!TextUtils.equals(accountName, oldAccountName)) {
                    CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent hihonor account changed");
                    // 如果是帐号变更，则同步一下帐号名，同时设置帐号变更。
                    mClassicIdManager.setAccountName(accountName);
                    ClassicIdUtils.setBoolean(mContext, "account_changed", true);
                    return;
                } else {
                    CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent hihonor account has no change");
                    // 如果帐号没有变更，什么都不需要做
                }
            } else {
                CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent has no hihonor account");
                // Logout needs a previously stored name, so a device that never stored one is left
                // alone.
                if (!TextUtils.isEmpty(oldAccountName) && mLoginState != 1) {
                    CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent hihonor account has logout first");
                    mClassicIdManager.logout(false);
                    ClassicIdUtils.setBoolean(mContext, "account_changed", true);
                    return;
                }
            }
        } else {
            // With no accounts at all, the login state alone decides. Any value other than 1 logs
            // out and sets the flag.
            if (mLoginState != 1) {
                // 如果是帐号全删，交给classID状态值去读取判断
                CalendarLog.logInfoDetail("AccountChangeService", "onReceive hihonor account has logout second");
                mClassicIdManager.logout(false);
                ClassicIdUtils.setBoolean(mContext, "account_changed", true);
                return;
            } else {
                CalendarLog.logInfoDetail("AccountChangeService", "onHandleIntent has no account");
            }
        }
    }
}
