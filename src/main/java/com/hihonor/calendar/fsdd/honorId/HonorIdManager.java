/*
 * Connects the calendar to the system account service. A singleton holding the application context
 * checks login state through a content provider, looks up accounts through CloudAccountManager
 * with or without a page, runs a silent sign-in for an access token, reads the cloud-sync switch,
 * and opens the calendar provider's sync activity. Results arrive asynchronously through the two
 * listener interfaces, driven by two LoginHandler implementations. A foreground lookup that finds
 * no usable account chains into a second, background lookup before it reports.
 */
package com.hihonor.calendar.fsdd.honorId;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.cloudservice.honorid.api.CloudAccountManager;
import com.hihonor.honorid.core.helper.handler.ErrorStatus;

import java.util.Arrays;
import java.util.List;

/**
 * 账号管理类
 */

public final class HonorIdManager {
    /**
     * Values returned by checkLoginFromDataBaseSync; INVALID_LOGIN_STATUS means the state could
     * not be read.
     */
    public static final int HASNOTLOGIN = 0;
    public static final int HASLOGINED = 1;
    public static final int INVALID_LOGIN_STATUS = -1;
    /**
     * Failure codes given to listeners. -1 means no account with a user id was found; -2 means an
     * error came with no status, or sign-in setup threw.
     */
    private static final int ERROR_ACCOUNT_NULL = -1;
    private static final int ERROR_DEFAULT = -2;
    private static final Uri SWITCH_STATE_URI = Uri.parse("content://com.android.providers.calendar.cloudSync");
    private static final Object LOCK = new Object();
    private static final String TAG = "HonorIdManager";
    private static final String SCOPE_OPENID = "openid";
    private static final String CALENDAR_PROVIDER_ACTIVITY = "com.android.providers.calendar.hnsync.activity.EmptyActivity";
    private static HonorIdManager sAccountClient = null;
    /**
     * Channel passed only to silent sign-in; the account lookups pass their own literal instead.
     */
    private static final Integer LOGIN_CHANNEL = 60000000;

    protected final Context mContext;

    private HonorIdManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The whole method runs under LOCK, so only one instance is ever built, and any context passed
     * after the first call is ignored.
     */
    public static HonorIdManager getInstance(Context context) {
        synchronized (LOCK) {
            if (sAccountClient == null) {
                sAccountClient = new HonorIdManager(context.getApplicationContext());
            }
            return sAccountClient;
        }
    }

    /**
     * 检查是否登录账号
     *
     * @return 是否登录
     */
    public int checkLoginFromDataBaseSync(Context context) {
        if (context == null) {
            return INVALID_LOGIN_STATUS;
        }

        final ContentResolver contentResolver = context.getContentResolver();
        final Uri uri = Uri.parse("content://com.hihonor.id.api.provider/has_login");
        // Returns -1 when the provider is not installed, or when the cursor is null or empty.
        // Otherwise the first row's hasLogin decides, and any value other than 1 counts as not
        // logged in. The finally block closes the cursor even if the query throws.
        if (null != uri && Utils.hasSystemProvider(context, uri.getAuthority())) {
            Cursor cursor = null;
            int status = INVALID_LOGIN_STATUS;
            try {
                cursor = contentResolver.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    final int columnIndex = cursor.getColumnIndex("hasLogin");
                    int hasLogin = cursor.getInt(columnIndex);
                    status = hasLogin == HASLOGINED ? HASLOGINED : HASNOTLOGIN;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return status;
        }
        return INVALID_LOGIN_STATUS;
    }

    /**
     * 有页面登录账号
     *
     * @param context    context
     * @param onLoginResultListener listener
     */
    public void loginWithPage(final Context context, final OnLoginResultListener onLoginResultListener) {
        // Differs from loginBackground only in the AIDL flag and the handler's mode. This
        // foreground handler retries in background mode when no account is found, so the listener
        // may finally receive isBackgroundLogin true.
        Bundle entryPara = new Bundle();
        entryPara.putInt("loginChannel", 16000000);
        entryPara.putInt("reqClientType", 7);
        entryPara.putBoolean("AIDL", false);
        entryPara.putBoolean("needAuth", false);
        CloudAccountManager.getAccountsByType(context, "com.hihonor.calendar",
                entryPara,
                new HonorIdLoginHandler(context, onLoginResultListener, false));
    }

    /**
     * 无页面登录账号
     *
     * @param context    context
     * @param onLoginResultListener listener
     */
    public void loginBackground(final Context context, final OnLoginResultListener onLoginResultListener) {
        // The handler is in background mode, so a lookup that finds no account reports straight to
        // the listener with no retry.
        Bundle entryPara = new Bundle();
        entryPara.putInt("loginChannel", 16000000);
        entryPara.putInt("reqClientType", 7);
        entryPara.putBoolean("AIDL", true);
        entryPara.putBoolean("needAuth", false);
        CloudAccountManager.getAccountsByType(context, "com.hihonor.calendar",
                entryPara,
                new HonorIdLoginHandler(context, onLoginResultListener, true));
    }

    /**
     * 无页面登录账号
     *
     * @param context  context
     * @param handler  listener
     */
    private static void loginForUid(final Context context, LoginHandler handler) {
        // Used by the foreground handler's fallback. It takes any handler, so the caller picks the
        // mode.
        Bundle entryPara = new Bundle();
        entryPara.putInt("loginChannel", 16000000);
        entryPara.putInt("reqClientType", 7);
        entryPara.putBoolean("AIDL", true);
        entryPara.putBoolean("needAuth", false);
        CloudAccountManager.getAccountsByType(context, "com.hihonor.calendar",
                entryPara,
                handler);
    }

    public interface OnAccessTokenResultListener {
        /**
         * signin success
         */
        void onSuccess(String accessToken);

        /**
         * signin fail
         */
        void onFail(int errorCode);
    }

    /**
     * signin the acount
     *
     * @param onAccessTokenResultListener listener
     */
    public void signIn(final OnAccessTokenResultListener onAccessTokenResultListener) {
        // With no context the listener is never called.
        if (mContext == null) {
            return;
        }
        String appId = mContext.getString(R.string.app_id);
        // 需要申请的scope列表
        List<String> scpList = Arrays.asList(
                SCOPE_OPENID,
                mContext.getString(R.string.scope_account_baseprofile),
                mContext.getString(R.string.scope_account_country));
        Bundle mExtraInfo = null;
        try {
            // Any exception from building the parameters or starting sign-in becomes onFail(-2).
            // Later outcomes arrive through SignInCallback.
            mExtraInfo = CloudAccountManager.buildSilentSignInPara(appId, LOGIN_CHANNEL, scpList, true, false);
            // 发起静默登录，获取AccessToken
            CloudAccountManager.silentSignIn(mContext, "com.hihonor.calendar", mExtraInfo, new SignInCallback(onAccessTokenResultListener));
        } catch (Exception e) {
            Log.i(TAG, "build silent sign in params fail");
            if (onAccessTokenResultListener != null) {
                onAccessTokenResultListener.onFail(ERROR_DEFAULT);
            }
        }
    }

    public interface OnLoginResultListener {

        /**
         * onSuccess
         *
         * @param userId            userId
         * @param isBackgroundLogin isBackgroundLogin
         */
        void onSuccess(String userId, boolean isBackgroundLogin);

        /**
         * onFail
         *
         * @param errorCode         errorCode
         * @param isBackgroundLogin isBackgroundLogin
         */
        void onFail(int errorCode, boolean isBackgroundLogin);
    }

    /**
     * Receives account lookup results. isBackgroundMode records which login path created it and is
     * passed back with every result.
     */
    private static class HonorIdLoginHandler implements LoginHandler {
        private final Context mContext;
        private final OnLoginResultListener mListener;
        private final boolean isBackgroundMode;

        private HonorIdLoginHandler(Context context, final OnLoginResultListener listener, final boolean isBg) {
            mContext = context;
            mListener = listener;
            isBackgroundMode = isBg;
        }

        @Override
        public void onLogin(CloudAccount[] cloudAccounts, int supportScope) {
            String userId = "";
            boolean isLoading = false;
            // supportScope must be a valid index into the array, otherwise the accounts count as
            // absent. When it is valid, every entry is scanned and the first non-null account with
            // a non-empty user id wins, which need not be the one at that index.
            if (cloudAccounts != null && supportScope >= 0 && supportScope < cloudAccounts.length) {
                for (CloudAccount account : cloudAccounts) {
                    if (account != null) {
                        userId = account.getUserId();
                        if (!TextUtils.isEmpty(userId)) {
                            isLoading = true;
                            break;
                        }
                    }
                }
            }

            // In foreground mode, no usable account leads to one more AIDL lookup through a
            // background-mode handler, which then calls the listener. A null context fails here.
            if (!isBackgroundMode && !isLoading) {
                if (mContext == null) {
                    Log.e(TAG, "loginBackground context is null");
                    if (mListener != null) {
                        mListener.onFail(ERROR_ACCOUNT_NULL, isBackgroundMode);
                    }
                    return;
                }
                Log.w(TAG, "MyLoginHandler onLogin call loginBackground");
                loginForUid(mContext, new HonorIdLoginHandler(mContext, mListener, true));
                return;
            }
            // Reached in background mode, or in foreground mode after an account was found. A null
            // listener drops the result.
            if (mListener != null) {
                if (isLoading) {
                    mListener.onSuccess(userId, isBackgroundMode);
                } else {
                    mListener.onFail(ERROR_ACCOUNT_NULL, isBackgroundMode);
                }
            }
        }

        @Override
        public void onLogout(CloudAccount[] cloudAccounts, int i) {
            // do nothing
        }

        @Override
        public void onFinish(CloudAccount[] cloudAccounts) {
            // do nothing
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            // With no ErrorStatus the listener gets -2; otherwise it gets the status's own code.
            int errorCode = ERROR_DEFAULT;
            if (errorStatus != null) {
                errorCode = errorStatus.getErrorCode();
                errorStatus.getErrorReason();
            }
            Log.w(TAG, "MyLoginHandler onError: code=" + errorCode + ", isBg=" + isBackgroundMode);
            if (mListener != null) {
                mListener.onFail(errorCode, isBackgroundMode);
            }
        }
    }

    public boolean querySyncSwitchState(Context context) {
        if (context == null) {
            Log.i(TAG, "querySyncSwitchState context is null");
            return false;
        }
        boolean switchState = false;
        Log.i(TAG, "querySwitchState");
        ContentResolver contentResolver = context.getContentResolver();
        try {
            // A null bundle or a missing key reads as off. ContentResolver.call throws
            // IllegalArgumentException for an unknown authority; that is caught here and also
            // reads as off, while other exceptions propagate.
            Bundle bundle = contentResolver.call(
                    SWITCH_STATE_URI, "getHnSyncSwitchState", null, new Bundle());
            if (bundle != null) {
                switchState = bundle.getBoolean("HnSwitchState");
            }
        } catch (SQLException | IllegalArgumentException exception) {
            Log.e("querySwitchState", "SQLException");
        }
        return switchState;
    }

    public void loginHnIdToSync(Context context, String subId) {
        if (context == null) {
            Log.i(TAG, "loginHnIdToSync context is null");
            return;
        }
        Log.i(TAG, "loginHnIdToSync start");
        Intent intent = new Intent();
        // Uses an explicit component in the calendar provider package. FLAG_ACTIVITY_NEW_TASK is
        // needed because the context need not be an Activity.
        intent.setClassName("com.android.providers.calendar", CALENDAR_PROVIDER_ACTIVITY);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CommonUtils.safeStartActivity(context, intent, subId);
    }

    /**
     * Handles silentSignIn results by passing the first returned account's access token to the
     * listener.
     */
    private class SignInCallback implements LoginHandler {
        private final OnAccessTokenResultListener mListener;

        private SignInCallback(final OnAccessTokenResultListener onAccessTokenResultListener) {
            mListener = onAccessTokenResultListener;
        }

        @Override
        public void onLogin(CloudAccount[] cloudAccounts, int i) {
            Log.i(TAG, "SignInCallback onLogin");
            if (mListener == null) {
                return;
            }

            // An absent or empty array fails with -1. Otherwise only the first account's token is
            // used and passed on even if empty, since only its emptiness is logged.
            if (cloudAccounts == null || cloudAccounts.length == 0) {
                Log.w(TAG, "cloudAccounts is invalid");
                mListener.onFail(-1);
                return;
            }

            String accessToken = cloudAccounts[0].getAccessToken();
            Log.i(TAG, "SignInCallback onLogin accessToken = " + TextUtils.isEmpty(accessToken));
            mListener.onSuccess(accessToken);
        }

        @Override
        public void onLogout(CloudAccount[] cloudAccounts, int i) {
            Log.i(TAG, "onLogout");
        }

        @Override
        public void onFinish(CloudAccount[] cloudAccounts) {
            Log.i(TAG, "onFinish");
        }

        @Override
        public void onError(ErrorStatus errorStatus) {
            if (mListener != null) {
                // The listener is told before the log line is written.
                mListener.onFail(errorStatus.getErrorCode());
            }
            Log.e(TAG, "SignInCallback errorStatus");
        }
    }

}
