/*
 * Persists cloud theme data in the private SharedPreferences file "cloud_theme_res_prefs" and
 * reads it back: the raw festival config JSON, the current festival detail serialized with Gson,
 * and a countRules JSON for month-view tips. One process-wide instance owns the SharedPreferences
 * handle, taken from the application context of the first caller. Writers catch and log every
 * exception, and readers return null when a key is missing or cannot be parsed, so callers must
 * treat null as "nothing stored".
 */
package com.hihonor.calendar.subscription.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.calendar.configuration.dateprompt.PromptConfigData;
import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
* Theme and configuration manager
*/
public class ThemeConfigManager {
    private static final String TAG = "ThemeConfigManager";
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ThemeConfigManager instance;
    private final SharedPreferences prefs;

    // 定义首选项键名
    private static final String PREFS_NAME = "cloud_theme_res_prefs";

    // 节日配置相关键名
    private static final String KEY_FESTIVAL_CONFIG_JSON = "festival_config_json";
    private static final String KEY_CURRENT_FESTIVAL_JSON = "current_festival_json";

    // 月视图提示相关键名
    private static final String KEY_MONTH_TIP_OPS_JSON = "month_tip_ops_json";

    /**
     * Private, so only getInstance creates it; the prefs are opened from the application context,
     * so no Activity passed in is kept.
     */
    private ThemeConfigManager(Context context) {
        // 获取SharedPreferences实例
        prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
    * Get singleton instance
    */
    public static ThemeConfigManager getInstance(Context context) {
        // Only the first call's context is used; once the instance exists, later contexts are
        // ignored.
        if (instance == null) {
            synchronized (ThemeConfigManager.class) {
                if (instance == null) {
                    instance = new ThemeConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
    * Save festival configuration to SharedPreferences
    */
    public final void saveFestivalConfig(String jsonConfig, FestivalThemeBean.FestivalDetail festivalDetail) {
        try {
            // An empty or null jsonConfig writes nothing at all, so the stored detail is never
            // replaced without its config.
            if (!TextUtils.isEmpty(jsonConfig)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(KEY_FESTIVAL_CONFIG_JSON, jsonConfig);

                // Convert FestivalDetail object to JSON string and save
                String detailJson = new Gson().toJson(festivalDetail);
                // Gson turns a null festivalDetail into the text "null", which
                // getCurrentFestivalDetail parses back to null.
                editor.putString(KEY_CURRENT_FESTIVAL_JSON, detailJson);

                // apply writes both keys together in the background; reads made right after
                // already see the new values in memory.
                editor.apply();
                CalendarLog.logInfo(TAG, "config saved to pref jsonConfig");
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "Failed to save festival config to SharedPreferences", e);
        }
    }

    /**
    * Get current festival details
    */
    public final FestivalThemeBean.FestivalDetail getCurrentFestivalDetail() {
        try {
            String detailJson = prefs.getString(KEY_CURRENT_FESTIVAL_JSON, null);
            // A missing key gives null here; malformed JSON throws and is logged, which also ends
            // in null.
            if (detailJson != null) {
                return new Gson().fromJson(detailJson, FestivalThemeBean.FestivalDetail.class);
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "Failed to parse current festival detail from SharedPreferences", e);
        }
        return null;
    }

    /**
    * Get festival configuration JSON
    */
    public final String getFestivalConfigJson() {
        return prefs.getString(KEY_FESTIVAL_CONFIG_JSON, null);
    }

    /**
    * Get festival bean from the saved festival configuration
    */
    public final FestivalThemeBean getFestivalBean(String allAppLangType) {
        try {
            // The stored JSON may be null; how that and allAppLangType are handled is up to
            // FestivalConfigHelper, and any exception it throws becomes a null result.
            String jsonConfig = getFestivalConfigJson();
            return FestivalConfigHelper.parseFestivalConfig(jsonConfig, allAppLangType);
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "Failed to parse festival bean from SharedPreferences", e);
            return null;
        }
    }

    /**
    * Save prompt icon configuration to SharedPreferences
    *
    * @param config          Prompt configuration object
    * @param countRulesJson  countRules JSON string
    */
    public final void saveMonthTipConfig(PromptConfigData config, String countRulesJson) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // An empty countRulesJson leaves the old value in place, yet the commit below still
            // runs and usually reports success.
            if (!TextUtils.isEmpty(countRulesJson)) {
                editor.putString(KEY_MONTH_TIP_OPS_JSON, countRulesJson);
            }
            // commit writes synchronously and blocks the calling thread; its boolean picks the log
            // line. Only countRulesJson is stored: config is read just for the log, and a null
            // config throws there, after the write, landing in the catch.
            boolean success = editor.commit();
            if (success) {
                CalendarLog.logInfo(TAG, "Month tip icon config saved to SharedPreferences: switchName="
                        + config.getSwitchName() + ", switchDefaultOn=" + config.isSwitchDefaultOn()
                        + ", startDate=" + config.getStartDate() + ", endDate=" + config.getEndDate());
            } else {
                CalendarLog.logWarn(TAG, "Failed to save month tip icon config to SharedPreferences");
            }
        } catch (Exception e) {
            CalendarLog.logErrorWithException(TAG, "Failed to save prompt config to SharedPreferences", e);
        }
    }

    /**
    * Get countRules JSON string
    */
    public final String getMonthTipOpsJson() {
        return prefs.getString(KEY_MONTH_TIP_OPS_JSON, null);
    }
}
