/*
 * Process-wide singleton that tracks whether the vendor ID account is logged in and reacts when it
 * changes. queryLoginState reads a flag from a content provider and falls back to counting HMS
 * accounts. checkLoginAsync runs that query on a pool thread, and the main-looper handler records
 * the result before calling the caller's callback, so loginState is written from both threads.
 * checkLogin chains this into doCheckLogin, which either clears the account or schedules delayed
 * messages. An exported receiver for account removal re-checks the state and, when the account is
 * gone, logs out and notifies the registered listeners through onStop2.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.calendar.hap.account.ClassicIdUtils;
import com.google.android.gms.common.api.ApiException;
import com.hihonor.android.app.GtaPkgNameConstant;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.feature.service.AuthService;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.HMSPackageManager;

import java.util.ArrayList;
import java.util.List;

import subitem.listener.SubItemLifecycle;

public class ClassicIdManager {
    public static final String ENTRANCE_ACTION = "com."
            + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".android.intent.action.settings.HICLOUD_ENTTRANCE";

    public static final String HIDISK_PACKAGE = "com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".hidisk";
    private static final String LOGIN_STATE_URI =
            "content://com." + GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER + ".hwid.api.provider/has_login";
    /**
     * Guards the lazy creation of the singleton instance.
     */
    private static final Object LOCK = new Object();
    private Context context = null;
    private String accountName;
    private SubItemLifecycle loginInfoCallback;
    /**
     * 1 means logged in, 0 means not logged in, and -1 means the state is unknown or not yet
     * queried. isLoggedIn is true only for 1.
     */
    private int loginState = -1;
    /**
     * Listeners notified through onStop2 when the account changes. addClassicIdAccountListener
     * keeps out nulls and duplicates.
     */
    private ArrayList<SubItemLifecycle> listeners = new ArrayList<>(16);
    /**
     * Non-null only while registered, which stops registerAccountReceiver from registering twice.
     */
    private AccountRemovedReceiver accountReceiver = null;

    private static ClassicIdManager instance = null;

    private ClassicIdManager(Context context) {
        loginInfoCallback = new SubItemLifecycle() {
            @Override
            public void onStart2() {
                CalendarLog.logInfoDetail("ClassicIdManager", "getLoginInfo do nothing");
            }

            @Override
            public void onStop2() {
            }
        };
        this.context = context;
    }

    /**
     * Only the first call's context matters. The application context is stored, so the singleton
     * does not keep an activity alive.
     */
    public static ClassicIdManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                CalendarLog.logInfoDetail("ClassicIdManager", "getInstance");
                instance = new ClassicIdManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Queries the login state on a worker thread and reports it to the callback on the main thread.
     *
     * @param callback callback
     */
    public void checkLoginAsync(SubItemLifecycle callback) {
        // The task sets loginState on the pool thread. The handler then sets it again from arg1 on
        // the main thread, just before it calls onStart2.
        ThreadPoolManager.getInstance().execute(
                new ClassicIdLoginTask(ClassicIdManager.this, context, callback, handler));
    }

    /**
     * Field initializers run before the constructor body, so handler is set before any method can
     * use it. Messages 10001 and 10002 come from doCheckLogin after a 1.5 s delay. With a network,
     * the handler only removes any further queued messages with the same code. For example, two
     * quick checkLogin(true) calls end with one 10001 handled and the other dropped. Without a
     * network, the message is ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CalendarLog.logInfoMessage("ClassicIdManager", "handleMessage->what = " + msg.what);
            switch (msg.what) {
                case 10001:
                case 10002:
                    if (!CalendarHelper2.isNetworkAvailable(context)) {
                        CalendarLog.logInfoDetail("ClassicIdManager", "handleMessage has no network");
                        return;
                    }
                    CalendarLog.logInfoDetail("ClassicIdManager", "handleMessage remove waiting message");
                    handler.removeMessages(msg.what);
                    break;
                case 10003:
                    // A null obj returns before loginState is updated, so the older value stays.
                    if (msg.obj == null) {
                        return;
                    }
                    loginState = msg.arg1;
                    if (msg.obj instanceof SubItemLifecycle) {
                        ((SubItemLifecycle) msg.obj).onStart2();
                    }
                    break;
                default:
                    CalendarLog.logWarnMessage("ClassicIdManager", "handleMessage unknown branch");
                    break;
            }
        }
    };

    void setLoginState(int loginState) {
        this.loginState = loginState;
    }

    /**
     * Returns 1 when logged in, 0 when not logged in and -1 when the state cannot be determined.
     *
     * @param context context
     * @return login state
     */
    public static int queryLoginState(Context context) {
        // Both early returns give -1, which isLoggedIn treats the same as logged out.
        if (context == null) {
            return -1;
        }

        // An empty vendor constant means the provider URI and the account type cannot name a real
        // vendor component.
        if (TextUtils.isEmpty(GtaPkgNameConstant.GTA_PRODUCT_VENDOR_LOWER)) {
            CalendarLog.logErrorMessage("ClassicIdManager", "this version don't has classic.");
            return -1;
        }

        Cursor cursor = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uriTemp = Uri.parse(LOGIN_STATE_URI);
        if (uriTemp == null) {
            return -1;
        }
        try {
            cursor = resolver.query(uriTemp, null, null, null, null);
            // If the provider has a row, its hasLogin column decides: a value of 1 gives 1, and
            // any other value gives 0.
            if (cursor != null && cursor.moveToFirst()) {
                final int hasLoginIdx = cursor.getColumnIndex("hasLogin");
                return (cursor.getInt(hasLoginIdx) == 1) ? 1 : 0;
            } else {
                // If there is no row or no cursor, having at least one account of the HMS
                // package's type counts as logged in.
                Account[] accounts = AccountManager.get(context)
                        .getAccountsByType(HMSPackageManager.getInstance(context).getHMSPackageName());
                return (accounts != null && accounts.length > 0) ? 1 : 0;

            }
        } catch (RuntimeException e) {
            Account[] accounts = AccountManager.get(context)
                    .getAccountsByType(HMSPackageManager.getInstance(context).getHMSPackageName());
            return (accounts != null && accounts.length > 0) ? 1 : 0;
        } catch (Exception e) {
            Account[] accounts = AccountManager.get(context)
                    .getAccountsByType(HMSPackageManager.getInstance(context).getHMSPackageName());
            return (accounts != null && accounts.length > 0) ? 1 : 0;
        } finally {
            // Runs on every return path, including the returns inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void addClassicIdAccountListener(SubItemLifecycle listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * checkLogin
     *
     * @param forceLogin forceLogin
     */
    public final void checkLogin(final boolean forceLogin) {
        // The state is refreshed first. doCheckLogin then runs on the main thread through the
        // handler, so it sees the new loginState.
        CalendarLog.logInfoDetail("ClassicIdManager", "checkLogin->forceLogin is " + forceLogin);
        checkLoginAsync(new SubItemLifecycle() {
            @Override
            public void onStart2() {
                doCheckLogin(forceLogin);
            }

            @Override
            public void onStop2() {
            }
        });
    }

    /**
     * Logged out leads to logout(false). Logged in but offline does nothing. Otherwise the
     * allow_use_network preference must be true. For example, logged in, online, allowed and
     * forceLogin false sends 10002 after 1500 ms.
     */
    private void doCheckLogin(boolean forceLogin) {
        if (!isLoggedIn() || !CalendarHelper2.isNetworkAvailable(context)) {
            if (!isLoggedIn()) {
                logout(false);
            } else {
                CalendarLog.logInfoDetail("ClassicIdManager", "checkLogin do nothing");
            }
            return;
        }
        int what = forceLogin ? 10001 : 10002;
        if (!ClassicIdUtils.getBoolean(context, "allow_use_network", false)) {
            CalendarLog.logInfoDetail("ClassicIdManager", "checkLogin not allowed to use network");
            return;
        }
        CalendarLog.logInfoMessage("ClassicIdManager", "checkLogin->what is " + what);
        handler.sendEmptyMessageDelayed(what, 1500L);
    }

    /**
     * The account name is always cleared. allow_use_network is reset only when
     * network_use_not_reminded is false, and network_use_not_reminded_once is always set. The
     * status report is sent only when reminded is true, which is the account-removal path.
     */
    public final void logout(boolean reminded) {
        accountName = null;
        if (!ClassicIdUtils.getBoolean(context, "network_use_not_reminded", false)) {
            ClassicIdUtils.setBoolean(context, "allow_use_network", false);
        }
        ClassicIdUtils.setBoolean(context, "network_use_not_reminded_once", true);
        if (reminded) {
            CalendarReporter.reportStatusZero();
        }
    }

    public final String getAccountName() {
        return accountName;
    }

    /**
     * Builds the resource label, with " (name)" added only when logged in and a name is set.
     */
    public final String getDisplayAccountName() {
        String account = context
                .getResources().getString(R.string.account_HnId);
        if (isLoggedIn() && !TextUtils.isEmpty(accountName)) {
            account += " (" + accountName + ')';
        }
        return account;
    }

    public final boolean isLoggedIn() {
        return loginState == 1;
    }

    /**
     * Returns true when the HMS package is found. The version code is only logged.
     */
    public final boolean isHmsInstalled() {
        String versionNum = "";
        PackageInfo info = null;
        try {
            info = context
                    .getPackageManager()
                    .getPackageInfo(HMSPackageManager.getInstance(context).getHMSPackageName(), 0);
            versionNum += info.versionCode;
            CalendarLog.logInfoDetail("ClassicIdManager", "hmsVersion:" + versionNum);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            CalendarLog.logInfoDetail("ClassicIdManager",
                    "getHmsVersion PackageManager.NameNotFoundException");
            return false;
        }
    }

    public void login(Context context) {
        // The network check uses the passed-in context, not the stored application context.
        if (!CalendarHelper2.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.connect_network_to_use, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sign-in is started only from AddAccountActivity. Its result comes back under request
        // code 8888.
        if (context instanceof AddAccountActivity) {
            AuthService service = HuaweiIdAuthManager.getService(context, new HuaweiIdAuthParamsHelper
                    (HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM).setAuthorizationCode().createParams());
            ((AddAccountActivity) context).startActivityForResult(service.getSignInIntent(), 8888);
        }
    }

    public final void notifyAccountChanged() {
        // The size is read once, so listeners added while the loop runs are not called this time.
        int listenersSize = listeners.size();
        for (int i = 0; i < listenersSize; i++) {
            SubItemLifecycle listener = listeners.get(i);
            if (listener != null) {
                CalendarLog.logInfoDetail("ClassicIdManager",
                        "notifyAccountChanged:" + listener.toString());
                listener.onStop2();
            }
        }
    }

    /**
     * openCloudSwitchPage
     */
    public final void openCloudSwitchPage() {
        // A Cloud page is started only when some activity resolves ENTRANCE_ACTION. A null
        // context, a null result or an empty result falls through to the warning at the end.
        if (context != null
                && !TextUtils.isEmpty(ENTRANCE_ACTION)) {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> infoList =
                    pm.queryIntentActivities(new Intent(ENTRANCE_ACTION),
                            PackageManager.MATCH_DEFAULT_ONLY);
            if (infoList == null) {
                CalendarLog.logError("ClassicIdManager", "isIntentExisting() query intent activities.");
            } else if (infoList.size() > 0) {
                CalendarLog.logInfoDetail("ClassicIdManager", "go to Cloud sync switch page");
                Intent intent = new Intent();
                intent.setAction(ENTRANCE_ACTION);
                // NEW_TASK is needed because the stored context is the application context, not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(HIDISK_PACKAGE);
                Bundle bundle = new Bundle();
                bundle.putString("module", "calendar");
                intent.putExtras(bundle);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CalendarLog.logError("ClassicIdManager", "openCloudSwitchPage, no activity for Cloud");
                }
                // Returning here skips the warning, even when the launch fails with
                // ActivityNotFoundException.
                return;
            }
        } else {
            CalendarLog.logError("ClassicIdManager", "isIntentExisting() params error");
        }
        CalendarLog.logWarnMessage("ClassicIdManager",
                "illegal state, no activity on Cloud sync action.");
    }

    /**
     * registerAccountReceiver
     */
    public final void registerAccountReceiver() {
        if (accountReceiver == null) {
            CalendarLog.logInfoDetail("ClassicIdManager", "registerAccountReceiver");
            accountReceiver = new AccountRemovedReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.hihonor.hwid.ACTION_REMOVE_ACCOUNT");
            // Exported because the removal broadcast is sent by another app.
            context.registerReceiver(accountReceiver, filter, Context.RECEIVER_EXPORTED);
        }
    }

    public void removeClassicIdAccountListener(SubItemLifecycle listener) {
        if (listener != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * onActivityResult
     *
     * @param data Intent
     */
    public void onActivityResult(Intent data) {
        Task<AuthHuaweiId> task = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        // On success, the Cloud sync switch page is opened. On failure, the exception is cast to
        // ApiException so its status code can be logged.
        if (task.isSuccessful()) {
            CalendarLog.logInfoDetail("ClassicIdManager", "Authorization code received");
            openCloudSwitchPage();
        } else {
            CalendarLog.logError("ClassicIdManager",
                    "sign in failed : " + ((ApiException) task.getException()).getStatusCode());
        }
    }

    public final void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    /**
     * unregisterAccountReceiver
     */
    public final void unregisterAccountReceiver() {
        // Clearing the field afterwards lets registerAccountReceiver register again later.
        if (accountReceiver != null) {
            CalendarLog.logInfoDetail("ClassicIdManager", "unRegisterAccountReceiver");
            context.unregisterReceiver(accountReceiver);
            accountReceiver = null;
        }
    }

    /**
     * Receives the account-removal broadcast and also serves as the callback for the re-check it
     * starts. onReceive stores the context and the singleton, then calls checkLoginAsync(this).
     * onStart2 then runs on the main thread once loginState has been refreshed.
     */
    private static final class AccountRemovedReceiver extends BroadcastReceiver implements SubItemLifecycle {
        private Context context;
        private ClassicIdManager manager;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                CalendarLog.logInfoDetail("ClassicIdManager", "no context or intent");
                return;
            }
            this.context = context;
            String action = intent.getAction();
            manager = ClassicIdManager.getInstance(context.getApplicationContext());
            CalendarLog.logInfoDetail("ClassicIdManager", "action = " + action);
            if ("com.hihonor.hwid.ACTION_REMOVE_ACCOUNT".equals(action)) {
                CalendarLog.logInfoDetail("ClassicIdManager", "hihonor id account removed");
                manager.checkLoginAsync(this);
            }
        }

        @Override
        public void onStart2() {
            // Logs out and notifies only when the refreshed state is not 1. A state of -1 counts
            // as logged out here.
            if (context != null && manager != null && !manager.isLoggedIn()) {
                manager.logout(true);
                manager.notifyAccountChanged();
            }
        }

        @Override
        public void onStop2() {

        }
    }
}
