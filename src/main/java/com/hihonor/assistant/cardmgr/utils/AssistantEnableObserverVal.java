/*
 * Tracks whether the assistant is enabled, using a per-user Settings.Global value cached in
 * mAssistantEnable and kept current by a ContentObserver on that setting. isAssistantClosed
 * normally answers from the cache, but once at least a day has passed since the stored reset time
 * it instead calls a provider method with the cached state and returns the inverse of its answer.
 * The call time is saved in SharedPreferences so the daily window survives restarts. Observer
 * registration is retried on each query until it succeeds.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;

import com.hihonor.android.os.UserHandleEx;

public class AssistantEnableObserverVal {
    private static final String TAG = "CSM_AsEnableObserverVal";

    private static final int ASSISTANT_CLOSE = 0;

    private static final int ASSISTANT_OPEN = 1;

    /**
     * Defaults to open, so the assistant counts as closed only after the setting reads 0.
     */
    private int mAssistantEnable = ASSISTANT_OPEN;

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    private ContentObserver mEnableObserver;

    /**
     * Zero means the time has not been loaded yet; isOverCheckTime reads it lazily from
     * preferences.
     */
    private long mLastRestTime;

    public AssistantEnableObserverVal(Context context) {
        init(context);
    }

    /**
     * With a null context mContext stays null; a later isAssistantClosed then sees the check as
     * overdue, the provider call throws inside its try, and it returns true, so the assistant
     * reports as not closed.
     */
    private void init(Context context) {
        LogUtil.info(TAG, " AssistantEnableUtils init ");
        if (context == null) {
            LogUtil.info(TAG, " context is null");
            return;
        }
        this.mContext = context;
        // Prevents a second observer registration when init runs again from isAssistantClosed.
        if (null != mEnableObserver) {
            LogUtil.info(TAG, " enableObserver had register");
            return;
        }

        ContentProviderClient contentProviderClient = null;
        try {
            String assistantWidgetUriStr = getWidgetSwitchKey();
            Uri uri = Settings.Global.getUriFor(assistantWidgetUriStr);
            if (null == uri) {
                LogUtil.info(TAG, " uri is null");
                return;
            }
            mAssistantEnable = Settings.Global.getInt(context.getContentResolver(), assistantWidgetUriStr,
                    ASSISTANT_OPEN);
            LogUtil.info(TAG,
                    "settings assistant default value:" + mAssistantEnable + " key=" + assistantWidgetUriStr);

            // The client only checks that a provider serves the settings URI; it is closed in
            // finally once the observer is registered.
            contentProviderClient = context.getContentResolver().acquireContentProviderClient(uri);
            if (contentProviderClient != null) {
                // Changes are delivered on the main looper and re-read the same key captured from
                // the enclosing call.
                mEnableObserver = new ContentObserver(new Handler(context.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        mAssistantEnable = Settings.Global.getInt(context.getContentResolver(), assistantWidgetUriStr,
                                ASSISTANT_OPEN);
                        LogUtil.info(TAG,
                                "assistant enable value changed :" + mAssistantEnable + " key=" + assistantWidgetUriStr);
                    }
                };
                context.getContentResolver().registerContentObserver(uri, true, mEnableObserver);
                LogUtil.info(TAG, " register enableObserver");
            } else {
                LogUtil.info(TAG, " no such provider");
            }
        } catch (Exception e) {
            LogUtil.err(TAG, " register exception");
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
    }

    private String getWidgetSwitchKey() {
        return UserHandleEx.myUserId() + "_hihonor_assistant_widget_enable";
    }

    public boolean isAssistantClosed() {
        if (mEnableObserver == null) {
            init(mContext);
        }
        if (isOverCheckTime()) {
            // Failures inside updateCardStackGlobal return true, so this branch then reports not
            // closed; the reset time is stored only when the provider returns a bundle, so a
            // failed call is retried on the next query.
            return !updateCardStackGlobal(mAssistantEnable);
        }
        return mAssistantEnable == ASSISTANT_CLOSE;
    }

    private Boolean updateCardStackGlobal(int state) {
        ContentProviderClient contentProviderClient = null;
        try {
            Uri uri = Uri.parse("content://com.hihonor.assistant.switchstate");
            contentProviderClient = mContext.getContentResolver().acquireContentProviderClient(uri);
            if (contentProviderClient == null) {
                LogUtil.info(TAG, "updateCardStackGlobal no such provider");
                return true;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("state", state);
            Bundle res = contentProviderClient.call("updateCardStackGlobal", null, bundle);
            if (res == null) {
                return true;
            }
            long current = System.currentTimeMillis();
            // mSharedPreferences is set here because isOverCheckTime created it before this call
            // whenever mContext is non-null.
            mSharedPreferences.edit().putLong("sp_switch_reset_time_key", current).apply();
            mLastRestTime = current;
            LogUtil.info(TAG, "updateCardStackGlobal lastRestTime: " + mLastRestTime);
            // The provider's "state" answer decides the result, defaulting to true when the key is
            // absent.
            return res.getBoolean("state", true);
        } catch (Exception e) {
            LogUtil.err(TAG, " updateCardStackGlobal exception");
        } finally {
            if (contentProviderClient != null) {
                contentProviderClient.close();
            }
        }
        return true;
    }

    private boolean isOverCheckTime() {
        if (mContext == null) {
            return true;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = mContext.getSharedPreferences("cardmgr_service_sp",
                    Context.MODE_PRIVATE);
        }
        // If preferences also hold 0, the difference from the current time is huge and the first
        // check is always overdue.
        if (mLastRestTime == 0) {
            mLastRestTime = mSharedPreferences.getLong("sp_switch_reset_time_key", 0);
        }

        long current = System.currentTimeMillis();
        LogUtil.info(TAG, "isOverCheckTime lastRestTime: " + mLastRestTime + " currentTimeMillis:" + current);
        // re-check once a day
        return !((current - mLastRestTime) < 86400000L);
    }
}
