/*
 * Logs a user into a CalDAV server and registers the result as an Android account. login checks
 * the callback, the context and the user name, password and URL read from the Bundle, then hands
 * addCalDavAccount to the shared thread pool. That worker normalizes the URL and asks
 * CaldavSyncManager for the server configuration and the user's addresses. It then rejects an
 * account already stored with the same name and URL, creates the account, stores its user data and
 * schedules calendar syncs. Each outcome goes back to the main thread as an integer code through
 * notifyResult, which holds the callback only weakly.
 */
package com.dorbebex.calendar.caldav.presenter;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hihonor.calendar.account.CalDavICloudLoginCallback;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.utils.DnsUtils;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

import app.util.CommonUtils;

import org.apache.http.auth.AuthenticationException;

/**
 * CalDavLoginHelper
 *
 */
public final class CalDavLoginHelper {
    private static final String TAG = "CalDavLoginHelper";

    /**
     * Bound to the main looper, so result codes reach the callback on the UI thread even though
     * the login work runs on a pool thread.
     */
    private final Handler mHandler;

    /**
     * Receives the result codes; notifyResult wraps it in a new weak reference for each post.
     */
    private final CalDavICloudLoginCallback mCallback;

    private final Context context;

    public CalDavLoginHelper(Context context, CalDavICloudLoginCallback callback) {
        this.context = context;
        mCallback = callback;
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * login function
     */
    public final void login(Bundle params) {
        // With no callback there is nobody to report to, so the call returns without any result.
        CalDavICloudLoginCallback callback = mCallback;
        if (callback == null) {
            CalendarLog.logError(TAG, "loginCalDavAccount, result callback is null");
            return;
        }

        // A missing context or any empty field yields code 1 synchronously on the caller's thread,
        // not through the handler.
        Context localContext = context;
        if (localContext == null) {
            CalendarLog.logError(TAG, "loginCalDavAccount, params is null");
            callback.onResult(1);
            return;
        }
        String name = CommonUtils.getString(params, "user_name");
        String password = CommonUtils.getString(params, "pass_word");
        String url = CommonUtils.getString(params, "host_url");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(password) || TextUtils.isEmpty(url)) {
            CalendarLog.logError(TAG, "loginCalDavAccount, name,password or url is null");
            callback.onResult(1);
            return;
        }
        boolean isICloud = CommonUtils.getBoolean(params, "is_icloud");
        // The network and account work runs off the calling thread; from here on, results arrive
        // only through notifyResult.
        ThreadPoolManager.getInstance().execute(() -> addCalDavAccount(this, url, name, password, isICloud));
    }

    /**
     * Adds a CalDAV account and reports the result code: 0--success,1--params exception,
     * 2--url syntax error,3--account exist,4--user password error, 10--network error
     */
    public static void addCalDavAccount(CalDavLoginHelper calDavLoginHelper, String serverUrl, String username,
                                        String password, boolean isICloud) {
        // Stays null if the server returns no addresses; the account is then named after the user
        // name.
        List<String> infoList = null;
        String accountAlias = username;

        try {
            // Work continues with the normalized URL, and serverUrl is replaced by it at the end
            // of the try block, so the duplicate check and the stored USER_DATA_URL_KEY both use
            // the normalized form.
            String normalizeBaseUrl = DnsUtils.normalizeBaseUrl(serverUrl);
            CaldavSyncManager caldavSyncManager = new CaldavSyncManager(calDavLoginHelper.context, username,
                    password, normalizeBaseUrl);
            URI validConfig = caldavSyncManager.getDavInitialConfiguration();
            // A null configuration is reported as code 10, the same as a network failure, rather
            // than as a URL error.
            if (validConfig != null) {
                infoList = caldavSyncManager.queryEmailAddress(validConfig);
            } else {
                calDavLoginHelper.notifyResult(10);
                return;
            }
            // The first returned address, if any, becomes the account name; a list of two
            // addresses uses only the first.
            if (infoList != null && !infoList.isEmpty()) {
                accountAlias = infoList.get(0);
            }
            serverUrl = normalizeBaseUrl;
        } catch (URISyntaxException e) {
            CalendarLog.logError(TAG, "getInitConfigFromServer, URISyntaxException:" + e);
            calDavLoginHelper.notifyResult(2);
            return;
        } catch (MalformedURLException e) {
            CalendarLog.logError(TAG, "getInitConfigFromServer, MalformedURLException:" + e);
            calDavLoginHelper.notifyResult(2);
            return;
        } catch (AuthenticationException e) {
            CalendarLog.logError(TAG, "getInitConfigFromServer, AuthenticationException");
            calDavLoginHelper.notifyResult(4);
            return;
        } catch (IOException e) {
            CalendarLog.logError(TAG, "getInitConfigFromServer, IOException:" + e);
            calDavLoginHelper.notifyResult(10);
            return;
        }

        AccountManager accountManager = AccountManager.get(calDavLoginHelper.context);
        Account[] accountArr;
        Account newAccount = new Account(accountAlias, "com.dorbebex.calendar.caldav");
        // The duplicate scan runs only for a non-empty alias; with an empty alias accountArr stays
        // null and the loop is skipped.
        if (!TextUtils.isEmpty(accountAlias)) {
            accountArr = accountManager.getAccountsByType("com.dorbebex.calendar.caldav");
        } else {
            accountArr = null;
        }

        if (accountArr != null && accountArr.length != 0) {
            for (Account account : accountArr) {
                String userUrl = accountManager.getUserData(account, "USER_DATA_URL_KEY");
                // An account counts as a duplicate only when both its name and its stored URL
                // match, so the same name on another server gets its own account.
                if (accountAlias.equals(account.name) && TextUtils.equals(serverUrl, userUrl)) {
                    calDavLoginHelper.notifyResult(3);
                    return;
                }
            }
        }

        // Every iCloud login shares one fixed service key; other logins get theirs from d_2.e
        // applied to "calendar_" and the user name.
        String serviceKey = isICloud ? "calendar_icloud"
                : androidx.constraintlayout.motion.widget.d_2.e("calendar_", username);
        String serviceId;
        try {
            // The service id is the first 16 bytes of the SHA-256 hash of the UTF-8 user name,
            // written as 32 lowercase hex digits; a byte of -1 masks to 255 and prints as ff, and
            // a byte of 10 prints as 0a.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hashBytes = digest.digest(username.getBytes(StandardCharsets.UTF_8));
            byte[] truncated = new byte[16];
            System.arraycopy(hashBytes, 0, truncated, 0, 16);

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                sb.append(String.format("%02x", truncated[i] & 0xff));
            }
            serviceId = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // If SHA-256 is unavailable, the raw user name becomes the service id.
            CalendarLog.logError(TAG, "getServiceId, NoSuchAlgorithmException");
            serviceId = username;
        }

        // A random UUID with its four hyphens removed gives a 32-character sequence string for
        // this account.
        String accountSeq = String.valueOf(UUID.randomUUID());
        accountSeq = accountSeq.replace("-", "");
        // User data can only be attached to an account that has been added, so the account is
        // created, with its password, before the setUserData calls.
        accountManager.addAccountExplicitly(newAccount, password, null);
        accountManager.setUserData(newAccount, "USER_DATA_URL_KEY", serverUrl);
        accountManager.setUserData(newAccount, "USER_DATA_USERNAME", username);
        accountManager.setUserData(newAccount, "USER_DATA_VERSION", "1");
        accountManager.setUserData(newAccount, "USER_DATA_SERVICEID", serviceId);
        accountManager.setUserData(newAccount, "USER_DATA_SERVICE_KEY", serviceKey);
        accountManager.setUserData(newAccount, "USER_DATA_ACCOUNTSEQ", accountSeq);

        Bundle bundle = new Bundle();
        bundle.putBoolean("periodicSync", true);
        // addPeriodicSync takes seconds, so 1800 schedules a calendar sync every 30 minutes.
        long interval = 1800;
        ContentResolver.setSyncAutomatically(newAccount, "com.android.calendar", true);
        ContentResolver.addPeriodicSync(newAccount, "com.android.calendar", bundle, interval);

        // Master sync is off, so request a sync explicitly.
        if (!ContentResolver.getMasterSyncAutomatically()) {
            Bundle masterSyncBundle = new Bundle();
            masterSyncBundle.putBoolean("force", true);
            ContentResolver.requestSync(newAccount, "com.android.calendar", masterSyncBundle);
        }

        // Success is posted first; the forced manual sync below is then requested in every
        // successful case, in addition to the explicit sync sent when master sync is off.
        calDavLoginHelper.notifyResult(0);
        Bundle bundle1 = new Bundle();
        bundle1.putBoolean("force", true);
        bundle1.putBoolean("manual_sync", true);
        ContentResolver.requestSync(newAccount, "com.android.calendar", bundle1);
        return;
    }

    /**
     * Each result gets its own CallbackNotifier posted to the main handler; if the callback has
     * been garbage-collected by the time it runs, the code is dropped silently.
     */
    private void notifyResult(int result) {
        CallbackNotifier runnable = new CallbackNotifier();
        runnable.callbackRef = new WeakReference<LoginResultCallback>(mCallback);
        runnable.resultCode = result;
        mHandler.post(runnable);
    }

    /**
     * Runnable that carries one result code; notifyResult fills both fields before posting it, and
     * run skips a missing reference or a cleared callback.
     */
    private static final class CallbackNotifier implements Runnable {
        WeakReference<LoginResultCallback> callbackRef;
        int resultCode;

        @Override
        public final void run() {
            Reference<LoginResultCallback> ref = callbackRef;
            if (ref == null) {
                return;
            }

            LoginResultCallback callback = ref.get();
            if (callback == null) {
                return;
            }
            callback.onResult(resultCode);
        }
    }

    /**
     * Receives one of the integer codes listed on addCalDavAccount.
     */
    public interface LoginResultCallback {
        void onResult(int resultCode);
    }
}
