/*
 * Keeps, for each account id and service key, the time of the last refresh-token write in private
 * app preferences, behind a lazily built shared instance. writeRefreshTokenToSp stores the
 * timestamp, and isSatisfiedRefresh reads it back through readRefreshTokenTimeStampFromSp to
 * decide whether more than a week has passed. Both paths open the same preferences file through
 * getSharedPreferences, which returns null only when no context is held. The auth listener
 * callbacks do nothing.
 */
package com.hihonor.calendar.fsdd.caldav;

import android.content.Context;
import android.content.SharedPreferences;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.fsdd.AuthResultListener;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;

import java.util.Date;

public class CalDavRefreshManager implements AuthResultListener {
    private static final String SHARED_PREFS_NAME = "com.hihonor.calendar_CalDavRefreshManager";
    private static final String TAG = "CalDavRefreshManager";
    private static final String CALDAV_ACCOUNT_TYPE = "com.dorbebex.calendar.caldav";
    private static final int DEFAULT_TIMESTAMP = -1;
    private static final String LARK_SERVICE_KEY = "calendar_lark";
    private static final int DAY_ONE_WEEK = 7;

    private static volatile CalDavRefreshManager sCalDavRefreshManager = null;

    private final Context mContext;

    public CalDavRefreshManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation. The volatile field lets the unlocked first check see a fully
     * built instance, and the lock, taken on HihonorCloudManager's class object, stops two threads
     * from both constructing one. Any context passed after the first call is ignored.
     */
    public static CalDavRefreshManager getInstance(Context context) {
        if (sCalDavRefreshManager == null) {
            synchronized (HihonorCloudManager.class) {
                if (sCalDavRefreshManager == null) {
                    sCalDavRefreshManager = new CalDavRefreshManager(context);
                }
            }
        }
        return sCalDavRefreshManager;
    }

    @Override
    public void onAuthSuccess(TokenInfo tokenInfo, String iamPid, String serviceKey) {
    }

    public void writeRefreshTokenToSp(String iamPid, String serviceKey, long timeStamp) {
        SharedPreferences sp = getSharedPreferences(SHARED_PREFS_NAME);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // The key is iamPid followed directly by serviceKey, with no separator. apply updates
        // memory at once and writes to disk asynchronously.
        editor.putLong(iamPid + serviceKey, timeStamp);
        editor.apply();
    }

    private long readRefreshTokenTimeStampFromSp(String iamPid, String serviceKey) {
        SharedPreferences spValuePre = getSharedPreferences(SHARED_PREFS_NAME);
        if (spValuePre == null) {
            return DEFAULT_TIMESTAMP;
        }
        return spValuePre.getLong(iamPid + serviceKey, DEFAULT_TIMESTAMP);
    }

    private SharedPreferences getSharedPreferences(final String name) {
        SharedPreferences sp = null;
        if (mContext != null) {
            sp = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        } else {
            Log.warning(TAG, "context is null, get sharedPre Value error");
        }
        return sp;
    }

    private boolean isSatisfiedRefresh(String iamPid, String serviceKey) {
        long refreshTokenTimeStamp = readRefreshTokenTimeStampFromSp(iamPid, serviceKey);
        if (DEFAULT_TIMESTAMP == refreshTokenTimeStamp) {
            return false;
        }

        boolean flag = false;
        Date date = new Date();
        // Integer division drops partial days, so a refresh needs at least eight whole days. A gap
        // of 7 days 23 hours gives 7 and returns false, while 8 days gives 8 and returns true.
        long days = (date.getTime() - refreshTokenTimeStamp) / 1000 / 60 / 60 / 24;
        Log.i(TAG, date.getTime() + " " + refreshTokenTimeStamp);
        if (days > DAY_ONE_WEEK) {
            flag = true;
        }
        return flag;
    }

    @Override
    public void onAuthError(String errorDesc, int errorCode) {

    }
}
