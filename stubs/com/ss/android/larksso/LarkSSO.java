/*
 * Stand-in for the Lark (Feishu) single sign-on SDK entry point. Sign-in goes through the Lark app,
 * which this machine lacks, so every verification answers as for a user who is not signed in:
 * onError with code "not_installed".
 */
package com.ss.android.larksso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class LarkSSO {
    private static final LarkSSO INSTANCE = new LarkSSO();

    public Context mContext;

    public static LarkSSO inst() {
        return INSTANCE;
    }

    public void startSSOVerify(Builder builder, IGetDataCallback callback) {
        mContext = builder.context;
        CallBackData data = new CallBackData();
        data.code = "not_installed";
        callback.onError(data);
    }

    /**
     * Reads a sign-in reply the Lark app sent back; there is none without the app.
     */
    public void parseIntent(Activity activity, Intent intent) {
        mContext = activity;
    }

    public static class Builder {
        String appId;
        String server;
        String language;
        boolean challengeMode;
        String deviceId;
        List<String> scopeList;
        Context context;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setServer(String server) {
            this.server = server;
            return this;
        }

        public Builder setLanguage(String language) {
            this.language = language;
            return this;
        }

        public Builder setChallengeMode(boolean challengeMode) {
            this.challengeMode = challengeMode;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setScopeList(List<String> scopeList) {
            this.scopeList = scopeList;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
