/*
 * Reads assistant settings for the current user from a JSON string in Settings.Global, plus the
 * global intelligent-ability switch. Each getter re-reads and re-parses the setting on every call.
 * A missing, empty or malformed value becomes an empty JSONObject, so the getters then return
 * their defaults.
 */
package com.hihonor.assistant.cardmgr.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.assistant.cardmgrsdk.BuildConfig;

import org.json.JSONObject;

public class SettingGlobalUtil {
    private final String TAG = "CSM_SettingGlobalUtil";

    private Context mContext;

    public SettingGlobalUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Always returns a non-null object; any read or parse exception yields the empty one.
     */
    private JSONObject getAssistantSetting() {
        JSONObject settingGlobalObject = new JSONObject();
        String key = getKeyWithUser();
        String str;
        try {
            str = Settings.Global.getString(mContext.getContentResolver(), key);
            LogUtil.info(TAG, "assistant settings  key=" + key + " str:" + str);
            if (!TextUtils.isEmpty(str)) {
                settingGlobalObject = new JSONObject(str);
            }
        } catch (Exception e) {
            // fall back to the empty setting object
            LogUtil.err(TAG, "parse setting err");
        }
        return settingGlobalObject;
    }

    public boolean isOpenAgreement() {
        JSONObject settingJson = getAssistantSetting();
        if (null == settingJson) {
            LogUtil.info(TAG, "setting file not exit");
            return true;
        }
        // A missing key counts as agreed; {"status_agreement":0} returns false.
        int recommendState = settingJson.optInt("status_agreement", 1);
        LogUtil.info(TAG, "isRecommendStateOpen recommendState:" + recommendState);
        return (recommendState == 1);
    }

    public boolean getIntelliSwitchStatus() {
        // Overseas builds always report the switch as on without reading the setting.
        if (BuildConfig.isOverSeas) {
            LogUtil.info(TAG, "OverSea SDK is not support Intelli");
            return true;
        }
        boolean bRet = false;
        int recommendState;
        try {
            // A missing setting reads as 0 and an exception leaves the result false, so only a
            // stored 1 reports as on.
            recommendState = Settings.Global.getInt(mContext.getContentResolver(),
                "intelliability_enabled", 0);
            bRet = (recommendState == 1);
        } catch (Exception e) {
            LogUtil.err(TAG, "SecurityException： " + e.getMessage());
        }
        LogUtil.info(TAG, "getIntelliSwitchStatus： " + bRet);
        return bRet;
    }

    private String getKeyWithUser() {
        return "yoyoassistantsettings_" + UserHandleEx.myUserId();
    }

    public boolean isRecommendChange() {
        JSONObject settingJson = getAssistantSetting();
        if (null == settingJson) {
            LogUtil.info(TAG, "setting file not exit");
            return false;
        }
        boolean status = false;
        // Expects a nested object such as {"recommend":{"is_change":true,"change_time":123}};
        // without it the result is false.
        JSONObject recommendJson = settingJson.optJSONObject("recommend");
        if (recommendJson != null) {
            status = recommendJson.optBoolean("is_change", false);
        }
        LogUtil.info(TAG, "isRecommendChange value:" + status);
        return status;
    }

    public long getLastStateChangeTime() {
        JSONObject settingJson = getAssistantSetting();
        if (null == settingJson) {
            LogUtil.info(TAG, "setting file not exit");
            return -1;
        }
        long lastRecommendChangeTime = -1;
        JSONObject recommendJson = settingJson.optJSONObject("recommend");
        if (recommendJson != null) {
            // -1 marks an absent recommend object or change time.
            lastRecommendChangeTime = recommendJson.optLong("change_time", -1);

        }
        LogUtil.info(TAG, "last RecommendChangeTime:" + lastRecommendChangeTime);
        return lastRecommendChangeTime;
    }
}
