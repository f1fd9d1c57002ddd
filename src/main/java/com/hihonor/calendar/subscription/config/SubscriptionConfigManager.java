/*
 * Loads, refreshes and applies the subscription card strategy and several remote operation
 * configs. start queues work on ThreadManager that runs loadStrategy, which reads the stored or
 * bundled strategy, adopts a pending downloaded one and hands it to applyStrategy for per-type
 * configs, preset downloads and the card order. Unless forced, the remote request is made only
 * outside the midnight and 8 AM windows, and only when shouldRequestRemote allows it.
 * handleActivityResponse then routes each operation by opType, and the static on...Result methods
 * take the strategy replies, store update times, apply the data and fold each code into the shared
 * strategyReady flag through updateStrategyStatus. loadStrategy sets cacheDir, strategyJson and
 * tempStrategyFile, which the later steps read.
 */
package com.hihonor.calendar.subscription.config;

import android.content.Context;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarApplication;
import com.android.calendar.configuration.dateprompt.PromptConfigData;
import com.android.calendar.CalendarUtils;
import com.android.calendar.util.TimeUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.osoperation.ActivityInfo;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.theme.FestivalConfigHelper;
import com.hihonor.calendar.subscription.theme.FestivalResourceManager;
import com.hihonor.calendar.subscription.theme.FestivalThemeBean;
import com.hihonor.calendar.subscription.theme.ThemeConfigManager;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.subscription.utils.SubscriptionUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.osoperationsdk.OsOperationConfig;

import app.subscription.db.AlmanacDao;
import app.subscription.db.ConstellationDao;
import app.subscription.db.HistoryTodayDao;

import subscription.helper.AlmanacHelper;
import subscription.helper.ConstellationHelper;
import subscription.helper.HistoryTodayHelper;
import subscription.helper.HolidayHelper;

import app.sms.MessageUtils;

import app.threads.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SubscriptionConfigManager {
    /**
     * Single instance; volatile so the double-checked lock in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile SubscriptionConfigManager instance;
    /**
     * Static, and filled by the constructor, which getInstance runs only once, so it holds the two
     * listed codes once each.
     */
    private static ArrayList<Integer> successCodes = new ArrayList();
    /**
     * The SubOpsCfg directory under the app files directory, set by loadStrategy; it holds
     * strategy.json, strategy_temp.json and the per-key preset directories.
     */
    private File cacheDir;
    /**
     * Application context stored by start; it stays null until start gets a non-null context, and
     * the null checks in createZipDir, downloadThemeResource and refreshThemes guard against that.
     */
    private Context context;
    /**
     * Current strategy as JSON array text: strategy.json, else the bundled default_strategy.json
     * asset, or an adopted temp file. getLocalTimestampMap compares server entries against it.
     */
    private String strategyJson;
    /**
     * Set to true when a remote request starts and then ANDed with each reply's result, so a
     * single failed reply keeps it false until the next request.
     */
    private volatile boolean strategyReady;
    /**
     * strategy_temp.json inside cacheDir, where a downloaded subscription strategy waits until the
     * next loadStrategy adopts it.
     */
    private File tempStrategyFile;
    /**
     * Guards the read-and-update of strategyReady together with the write of the stored status, so
     * two replies cannot interleave between them.
     */
    private Object statusLock = new Object();

    private SubscriptionConfigManager() {
        // result codes that keep the strategy status successful
        successCodes.add(0);
        successCodes.add(-17);
    }

    /**
     * Forwards to applyPresetFile. presetKey is the per-preset key and type the data type.
     */
    static void onPresetFileDownloaded(SubscriptionConfigManager oSServiceManager, String presetKey, String type) {
        oSServiceManager.applyPresetFile(presetKey, type);
    }

    /**
     * Static entry that lets code outside the class run the private autoUpdateConfig on a given
     * instance.
     */
    public static void runAutoUpdateConfig(SubscriptionConfigManager oSServiceManager) {
        oSServiceManager.autoUpdateConfig();
    }

    /**
     * Points the type's config at its preset file under key presetKey, then reloads that manager. The
     * path is set first so the reload reads it. Unknown types are only logged.
     */
    private void applyPresetFile(String presetKey, String type) {
        switch (type) {
            case "constellation":
                SubConfigHelper.getInstance().getConstellationConfig().setPresetFilePath(ConstellationHelper.getInstance(this.context).buildCachePath(presetKey, "constellation"));
                ConstellationHelper.getInstance(this.context).loadConstellationData(-1);
                break;
            case "almanac":
                SubConfigHelper.getInstance().getAlmanacConfig().setPresetFilePath(AlmanacHelper.getInstance(this.context).buildCachePath(presetKey, "almanac"));
                AlmanacHelper.getInstance(this.context).reload();
                break;
            case "history":
                SubConfigHelper.getInstance().getHistoryTodayConfig().setPresetFilePath(HistoryTodayHelper.getInstance(this.context).buildCachePath(presetKey, "history"));
                HistoryTodayHelper.getInstance(this.context).clearCache2();
                break;
            case "holiday":
                SubConfigHelper.getInstance().getHolidayConfig().setPresetFilePath(HolidayHelper.getInstance(this.context).buildCachePath(presetKey, "holiday"));
                HolidayHelper.getInstance(this.context).reloadDbData();
                break;
            default:
                CalendarLog.warn("OsOperationService", "Unknown type: ".concat(type));
                break;
        }
    }

    /**
     * On code 0 the activity's update time is stored, so handleActivityResponse skips this version
     * next time, and monthVersion and freezeHours are applied through parseUiConfigData. The
     * update time is stored even if the ops array parses to null, which parseUiConfigData only
     * logs. Success or failure, the code is then folded into the strategy status.
     */
    public static void onMonthStateStrategyResult(SubscriptionConfigManager oSServiceManager, SubscriptionHelper subscriptionHelper, ActivityInfo activityInfo, int code, String codeDescription, String result) {
        CalendarLog.info("OsOperationService", "monthStateStrategy code: " + code);
        if (code == 0) {
            subscriptionHelper.putStringSetting("current_month_state_update_time", activityInfo.getUpdateTime());
            oSServiceManager.parseUiConfigData(SubscriptionUtils.parseStrategyOps(result));
        } else {
            CalendarLog.warn("OsOperationService", "monthStateStrategy result: " + result + " codeDescription: " + codeDescription);
        }
        oSServiceManager.updateStrategyStatus(subscriptionHelper, code);
    }

    /**
     * Called when a type's ts changes, so data cached for the old ts is dropped both from the
     * helper and through the type's Dao. The holiday type has no case here and is only logged.
     */
    private void cleanCacheByType(String type) {
        switch (type) {
            case "constellation":
                ConstellationHelper.getInstance(this.context).clearCache();
                ConstellationDao.getInstance().delete(this.context, null, null);
                return;
            case "almanac":
                AlmanacHelper.getInstance(this.context).clearCache();
                AlmanacDao.getInstance().delete(this.context, null, null);
                return;
            case "history":
                HistoryTodayHelper.getInstance(this.context).clearCache();
                HistoryTodayDao.getInstance().delete(this.context, null, null);
                return;
            default:
                CalendarLog.warn("OsOperationService", "clean unSupport type:".concat(type));
                return;
        }
    }

    /**
     * Run before each theme or ticket download so the target cloudZips directory exists; the
     * result of mkdirs is not checked and any exception is only logged.
     */
    private void createZipDir() {
        if (this.context == null) {
            CalendarLog.debug("OsOperationService", "createZipDir context is null");
            return;
        }
        try {
            File file = new File(this.context.getFilesDir().getPath() + File.separator + "SubOpsCfg/theme/cloudZips");
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception unused) {
            CalendarLog.debug("OsOperationService", "createZipDir error");
        }
    }

    /**
     * The update time is stored before the ops are parsed, so handleActivityResponse treats this
     * version as done even when no festival comes of it. The earliest active festival is
     * downloaded only when its theme end date is not past. When no festival is active the method
     * returns early and updateStrategyStatus is not called for that reply; a null ops array is
     * only logged.
     */
    public static void onFestivalThemeStrategyResult(SubscriptionConfigManager oSServiceManager, SubscriptionHelper subscriptionHelper, ActivityInfo activityInfo, int code, String codeDescription, String result) {
        if (code == 0) {
            subscriptionHelper.putStringSetting("current_Festive_theme_update_time", activityInfo.getUpdateTime());
            JSONArray parseStrategyOps = SubscriptionUtils.parseStrategyOps(result);
            if (parseStrategyOps != null) {
                // The same JSON text is parsed here and later passed as configJson, so the
                // download callback can save the exact config that chose the festival.
                String jSONArray = parseStrategyOps.toString();
                FestivalThemeBean parseFestivalConfig = FestivalConfigHelper.parseFestivalConfig(jSONArray, "handleFestival");
                if (parseFestivalConfig != null && parseFestivalConfig.getFestivals() != null) {
                    FestivalThemeBean.FestivalDetail earliestActiveFestival = FestivalConfigHelper.getEarliestActiveFestival(parseFestivalConfig.getFestivals());
                    if (earliestActiveFestival == null) {
                        CalendarLog.debug("OsOperationService", "handleFestivalThemeStrategy festivalDetail is null size " + parseFestivalConfig.getFestivals().size());
                        return;
                    }
                    CalendarLog.info("OsOperationService", "handle current festival " + earliestActiveFestival.getName());
                    if (FestivalConfigHelper.isEndDateNotPast(earliestActiveFestival.getThemeEndDate())) {
                        oSServiceManager.downloadThemeResource(earliestActiveFestival, parseFestivalConfig, jSONArray);
                    } else {
                        CalendarLog.debug("OsOperationService", "handleFestivalThemeStrategy is endDate: " + earliestActiveFestival.getThemeEndDate());
                    }
                }
            } else {
                CalendarLog.warn("OsOperationService", "handleFestivalThemeStrategy result: " + result + " codeDescription: " + codeDescription);
            }
        }
        oSServiceManager.updateStrategyStatus(subscriptionHelper, code);
    }

    /**
     * Re-applies the current preset and starts a fresh download when the marker file named after
     * the type is stale. Stale means older than the refresh interval, or older than the expiry
     * time in expiryTime. The marker file lives in the directory for key presetKey. An empty type or URL does
     * nothing.
     */
    private void downloadPresetIfExpired(String presetKey, String type, String url, String expiryTime) throws IOException {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            return;
        }
        // Milliseconds are kept for the staleness test, and seconds for the constellation URL
        // window.
        long currentTimeMillis = System.currentTimeMillis();
        long nowSeconds = currentTimeMillis / 1000;
        // refresh interval in days
        long refreshDays = 0;
        if (TextUtils.equals(type, "constellation")) {
            if (!ConstellationHelper.getInstance(this.context).isEnabled()) {
                return;
            }
            // 53 days is 4,579,200,000 ms. The URL asks for a 60-day window of 5,184,000 s. With
            // nowSeconds = 1,700,000,000 the query becomes start_time=1700000000&end_time=1705184000.
            refreshDays = 53;
            url = url + "?start_time=" + nowSeconds + "&end_time=" + (nowSeconds + 5184000);
        } else if (TextUtils.equals(type, "almanac")) {
            if (!AlmanacHelper.getInstance(this.context).isEnabled()) {
                return;
            }
            // 1066 days is 1066 × 86,400,000 = 92,102,400,000 ms of allowed age for the almanac
            // marker.
            refreshDays = 1066;
        }
        long dateToTimeStamp = TimeUtils.dateToTimeStamp(expiryTime);
        // Per-key directory under cacheDir; created when absent so the download has a target, and
        // its canonical path is what the download receives.
        File file = new File(this.cacheDir, androidx.constraintlayout.motion.widget.d_2.e("ts", presetKey));
        if (!file.exists()) {
            file.mkdir();
        }
        // File.lastModified returns 0 for a missing file, so a type that was never downloaded for
        // this key is always stale.
        long lastModified = new File(file, type).lastModified();
        String canonicalPath = file.getCanonicalPath();
        // Example: refreshDays 53, lastModified 1,000 and now 5,000,000,000 give 4,579,201,000 <
        // 5,000,000,000, so the preset is stale. Otherwise it is stale only when the marker
        // predates the expiry timestamp. applyPresetFile runs before the download so the type
        // already points at the preset for this key.
        if (refreshDays * 24 * 3600 * 1000 + lastModified < currentTimeMillis || lastModified < dateToTimeStamp) {
            applyPresetFile(presetKey, type);
            if (TextUtils.isEmpty(canonicalPath)) {
                return;
            }
            // PresetDataDownloadCallback carries presetKey and type back with the download result.
            HttpClientHelper.getInstance().downloadFile(type, url, canonicalPath, new PresetDataDownloadCallback(this, presetKey, type));
        }
    }

    /**
     * Only the first op entry is used. It is converted to PromptConfigData with Gson and saved
     * with its raw JSON, and when it has an image URL the image is downloaded into cloudZips, with
     * TicketDownloadCallback holding the resource manager. An empty ops array, a null first entry
     * or a failed conversion is only logged or skipped. No branch returns early, so every reply
     * reaches updateStrategyStatus.
     */
    public static void onTicketStrategyResult(SubscriptionConfigManager oSServiceManager, SubscriptionHelper subscriptionHelper, ActivityInfo activityInfo, FestivalResourceManager festivalResourceManager, int code, String codeDescription, String result) {
        CalendarLog.info("OsOperationService", "ticketStrategy code: " + code);
        if (code == 0) {
            subscriptionHelper.putStringSetting("current_ticket_update_time", activityInfo.getUpdateTime());
            JSONArray parseStrategyOps = SubscriptionUtils.parseStrategyOps(result);
            if (parseStrategyOps != null && parseStrategyOps.length() > 0) {
                JSONObject optJSONObject = parseStrategyOps.optJSONObject(0);
                if (optJSONObject != null) {
                    PromptConfigData promptConfigData = (PromptConfigData) GsonUtil.gsonToBean(PromptConfigData.class, optJSONObject.toString());
                    if (promptConfigData != null) {
                        festivalResourceManager.savePromptConfig(promptConfigData, optJSONObject.toString());
                        if (!TextUtils.isEmpty(promptConfigData.getImageUrl())) {
                            optJSONObject.toString();
                            if (oSServiceManager.context == null) {
                                CalendarLog.debug("OsOperationService", "downloadTicketResource context is null");
                            } else if (!TextUtils.isEmpty(promptConfigData.getImageUrl())) {
                                oSServiceManager.createZipDir();
                                FestivalResourceManager resourceManager = FestivalResourceManager.getInstance(oSServiceManager.context);
                                StringBuilder builder = new StringBuilder().append(oSServiceManager.context.getFilesDir().getPath());
                                OsOperationConfig.getInstance().downloadResource(oSServiceManager.context, promptConfigData.getImageUrl(), q_2.c(File.separator, "SubOpsCfg/theme/cloudZips", builder), false, "", new TicketDownloadCallback(resourceManager));
                            } else {
                                CalendarLog.warn("OsOperationService", "downloadTicketResource: promptConfigData is null or imageUrl is empty");
                            }
                        }
                    } else {
                        CalendarLog.debug("OsOperationService", "handleTicketStrategy ticketConfigData is null");
                    }
                }
            }
        } else {
            CalendarLog.warn("OsOperationService", "ticketStrategy result: " + result + " codeDescription: " + codeDescription);
        }
        oSServiceManager.updateStrategyStatus(subscriptionHelper, code);
    }

    /**
     * strategyReady is reset before the request, so the replies that follow start from success;
     * only the reply's message string reaches handleActivityResponse.
     */
    private void getConfigFromRemote(SubscriptionHelper subscriptionHelper) {
        this.strategyReady = true;
        OsOperationConfig.getInstance().getAllOpsList(this.context, "", (result, message) -> handleActivityResponse(this, subscriptionHelper, message));
    }

    public static SubscriptionConfigManager getInstance() {
        if (instance == null) {
            synchronized (SubscriptionConfigManager.class) {
                if (instance == null) {
                    instance = new SubscriptionConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps each type in strategyJson to its ts, with "" for a missing field, and a later duplicate
     * type overwrites an earlier one. Example: [{"type":"almanac","ts":"7"}] gives {almanac=7}. It
     * throws JSONException when strategyJson is not a JSON array.
     */
    private HashMap getLocalTimestampMap() throws JSONException {
        HashMap hashMap = new HashMap();
        JSONArray jSONArray = new JSONArray(this.strategyJson);
        int length = jSONArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject optJSONObject = jSONArray.optJSONObject(i);
            hashMap.put(optJSONObject.optString("type", ""), optJSONObject.optString("ts", ""));
        }
        return hashMap;
    }

    /**
     * Routes each operation in the list reply by opType. For tickets, subscriptions, themes and
     * month state, an update time equal to the stored one means that version is already applied,
     * and the request is skipped. Otherwise getOpStrategy is asked with the entry's ops string and
     * a bridge for the reply, or the entry's default array is used when it has no URLs.
     */
    public static void handleActivityResponse(SubscriptionConfigManager oSServiceManager, SubscriptionHelper subscriptionHelper, String response) {
        ActivityInfo[] activityInfoArr = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jSONObject = new JSONObject(response);
                // The next request time is saved before the ops are read: opInterval 6 gives now +
                // 21,600,000 ms. A missing opInterval gives 0, so the time is now.
                subscriptionHelper.putLongSetting(System.currentTimeMillis() + (jSONObject.optInt("opInterval") * 3600000L), "app_server_next_request_timestamp");
                JSONArray optJSONArray = jSONObject.optJSONArray("ops");
                if (optJSONArray != null) {
                    // Filled index by index; it is only published to activityInfoArr once the loop
                    // reaches the end.
                    ActivityInfo[] parsedInfos = new ActivityInfo[optJSONArray.length()];
                    int i = 0;
                    while (true) {
                        if (i < optJSONArray.length()) {
                            JSONObject optJSONObject = optJSONArray.optJSONObject(i);
                            // a missing entry discards the whole list
                            if (optJSONObject == null) {
                                break;
                            }
                            ActivityInfo activityInfo = new ActivityInfo();
                            activityInfo.setActivityCode(optJSONObject.optString("activityCode"));
                            activityInfo.setUpdateTime(optJSONObject.optString("updateTime"));
                            activityInfo.setOpType(optJSONObject.optString("opType"));
                            activityInfo.setUrlArray(optJSONObject.optJSONArray("urlObject"));
                            activityInfo.setDefaultArray(optJSONObject.optJSONArray("default"));
                            activityInfo.setOpsString(optJSONObject.toString());
                            parsedInfos[i] = activityInfo;
                            i++;
                        } else {
                            activityInfoArr = parsedInfos;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                CalendarLog.error("SubUtils", "get activity response fail:" + e);
            }
        }
        // Null covers an empty response, a JSON error, a missing ops array or a null entry.
        if (activityInfoArr == null || activityInfoArr.length == 0) {
            CalendarLog.warn("OsOperationService", "get agreement doc fail");
            return;
        }
        for (ActivityInfo activityInfo : activityInfoArr) {
            if (activityInfo != null) {
                String opType = activityInfo.getOpType();
                CalendarLog.info("OsOperationService", "remote opType " + opType);
                // Unknown opTypes fall to the default case and are ignored.
                switch (opType) {
                    case "opTicket":
                        FestivalResourceManager festivalResourceManager = FestivalResourceManager.getInstance(oSServiceManager.context);
                        // Same version: the saved prompt config is refreshed from local data
                        // instead of being fetched again.
                        if (TextUtils.equals(subscriptionHelper.getSettingString("current_ticket_update_time", ""), activityInfo.getUpdateTime())) {
                            festivalResourceManager.refreshPromptConfig();
                            CalendarLog.debug("OsOperationService", "handleTicketStrategy ticket has updated return");
                            break;
                        } else {
                            OsOperationConfig.getInstance().getOpStrategy(oSServiceManager.context, activityInfo.getOpsString(), "", new ActivityStrategyCallback(oSServiceManager, subscriptionHelper, activityInfo, festivalResourceManager));
                            break;
                        }
                    case "opSubscription":
                        // Runs for every subscription entry, before the update time check.
                        SubscriptionHelper.getInstance(oSServiceManager.context).checkSubscriptionReady();
                        if (TextUtils.equals(subscriptionHelper.getSettingString("current_agreement_update_time", ""), activityInfo.getUpdateTime())) {
                            break;
                        } else {
                            // The reply is written to strategy_temp.json, which the next
                            // loadStrategy adopts as strategy.json.
                            File file = new File(oSServiceManager.cacheDir, "strategy_temp.json");
                            JSONArray urlArray = activityInfo.getUrlArray();
                            // With no URLs there is nothing to fetch, so the default array is
                            // saved and applied directly. The stored update time is not changed in
                            // this branch, so the same version takes this path again on each
                            // response.
                            if (urlArray != null && urlArray.length() != 0) {
                                OsOperationConfig.getInstance().getOpStrategy(oSServiceManager.context, activityInfo.getOpsString(), "", new TaskBridge(oSServiceManager, subscriptionHelper, activityInfo, file));
                                break;
                            } else {
                                JSONArray defaultArray = activityInfo.getDefaultArray();
                                if (defaultArray != null) {
                                    oSServiceManager.saveLocalData(file, defaultArray.toString());
                                    oSServiceManager.parseServerConfig(defaultArray.toString());
                                    break;
                                }
                            }
                        }
                        // Also reached when the entry has neither URLs nor a default array.
                        break;
                    case "opFestivalTheme":
                        if (TextUtils.equals(subscriptionHelper.getSettingString("current_Festive_theme_update_time", ""), activityInfo.getUpdateTime())) {
                            FestivalResourceManager.getInstance(oSServiceManager.context).refreshFestivalMap();
                            CalendarLog.debug("OsOperationService", "handleFestivalThemeStrategy festival theme has updated return");
                            break;
                        } else {
                            OsOperationConfig.getInstance().getOpStrategy(oSServiceManager.context, activityInfo.getOpsString(), "", new StrategyResultBridge(oSServiceManager, subscriptionHelper, activityInfo));
                            break;
                        }
                    case "opMonthState":
                        if (TextUtils.equals(subscriptionHelper.getSettingString("current_month_state_update_time", ""), activityInfo.getUpdateTime())) {
                            break;
                        } else {
                            // Without URLs the default array is applied as is; when it is null,
                            // parseUiConfigData only logs.
                            JSONArray urlArray = activityInfo.getUrlArray();
                            if (urlArray != null && urlArray.length() != 0) {
                                OsOperationConfig.getInstance().getOpStrategy(oSServiceManager.context, activityInfo.getOpsString(), "", new SearchCallbackBridge(oSServiceManager, subscriptionHelper, activityInfo));
                                break;
                            } else {
                                oSServiceManager.parseUiConfigData(activityInfo.getDefaultArray());
                                break;
                            }
                        }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Applies a received strategy against the ts values of the stored strategyJson. Only entries
     * whose ts differs from the stored ts for their type are cleared and checked for a preset
     * download, with the entry's ts as the preset key. Unlike applyStrategy, it sets no per-type
     * config and no card order. A missing "ts" throws, which stops the loop, and every error is
     * only logged.
     */
    private void parseServerConfig(String configData) {
        if (TextUtils.isEmpty(configData)) {
            CalendarLog.warn("OsOperationService", "parse, configData is null.");
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(configData);
            int length = jSONArray.length();
            if (length == 0) {
                CalendarLog.warn("OsOperationService", "jsonDataArr is empty.");
                return;
            }
            HashMap localTimestampMap = getLocalTimestampMap();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String type = optJSONObject.optString("type", "");
                    String presetUrl = optJSONObject.optString("presetUrl", "");
                    String ts = optJSONObject.getString("ts");
                    // Example: stored {almanac=5} and server ts "6" differ, so almanac is
                    // processed. A type absent from the stored map gives null, which never equals
                    // the ts string, so new types are always processed.
                    if (!TextUtils.equals((CharSequence) localTimestampMap.get(type), ts)) {
                        String expiryTime = optJSONObject.optString("expiryTime", "");
                        cleanCacheByType(type);
                        downloadPresetIfExpired(ts, type, presetUrl, expiryTime);
                    }
                }
            }
        } catch (Exception e) {
            CalendarLog.errorTrace("OsOperationService", "parse local config error", e);
        }
    }

    /**
     * Each non-null entry overwrites both values, so the last entry wins; optInt gives 0 for a
     * missing or non-numeric field.
     */
    private void parseUiConfigData(JSONArray jSONArray) {
        if (jSONArray == null) {
            CalendarLog.warn("OsOperationService", "parse ui configData is null.");
            return;
        }
        try {
            int length = jSONArray.length();
            if (length == 0) {
                CalendarLog.warn("OsOperationService", "jsonDataArr is empty.");
                return;
            }
            SubConfigHelper.UiConfig uiConfig = SubConfigHelper.getInstance().getUiConfig();
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    uiConfig.setMonthVersion(optJSONObject.optInt("monthVersion"));
                    uiConfig.setFreezeHours(optJSONObject.optInt("freezeHours"));
                }
            }
        } catch (Exception e) {
            CalendarLog.errorTrace("OsOperationService", "parse local config error", e);
        }
    }

    /**
     * Builds a nine-card order. The server's types come first in their given order, skipping
     * repeats and any value not among the first nine SERVICE_TYPES, and the remaining defaults
     * follow in default order. Example: if SERVICE_TYPES began 1 to 9, server [3, 42, 1, 3] gives
     * [3, 1, 2, 4, 5, 6, 7, 8, 9]. The result is saved as a JSON int array both in the UI config
     * and in the sub_card_sort_list setting.
     */
    private void updateCardOrder(ArrayList serverTypes) {
        SubscriptionHelper subscriptionHelper = SubscriptionHelper.getInstance(this.context);
        // a user-defined order is never overwritten
        if (subscriptionHelper.getSettingBoolean("sub_card_sort_custom", false)) {
            return;
        }
        ArrayList defaultTypes = new ArrayList(9);
        int[] serviceTypes = SubscriptionHelper.SERVICE_TYPES;
        for (int i = 0; i < 9; i++) {
            defaultTypes.add(Integer.valueOf(serviceTypes[i]));
        }
        ArrayList orderedTypes = new ArrayList();
        ArrayList addedTypes = new ArrayList();
        for (Integer num : (ArrayList<Integer>) serverTypes) {
            if (defaultTypes.contains(num) && !addedTypes.contains(num)) {
                orderedTypes.add(num);
                addedTypes.add(num);
            }
        }
        // When the server already named all nine types, the fill loop is skipped.
        if (orderedTypes.size() < 9) {
            for (int i = 0; i < 9; i++) {
                int type = serviceTypes[i];
                if (!addedTypes.contains(Integer.valueOf(type))) {
                    orderedTypes.add(Integer.valueOf(type));
                    addedTypes.add(Integer.valueOf(type));
                }
            }
        }
        int[] cardOrder = new int[9];
        for (int i = 0; i < 9; i++) {
            cardOrder[i] = ((Integer) orderedTypes.get(i)).intValue();
        }
        // The same JSON text goes to the in-memory UI config and to the persisted setting, so both
        // agree.
        String beanToJson = GsonUtil.beanToJson(cardOrder);
        SubConfigHelper.getInstance().getUiConfig().setCardOrder(beanToJson);
        SubscriptionHelper.getInstance(CalendarUtils.getAppContext()).putStringSetting("sub_card_sort_list", beanToJson);
    }

    /**
     * Downloads a festival package into cloudZips. ThemeDownloadCallback keeps the detail,
     * manager, config JSON and bean, so a finished download can be renamed and installed. A null
     * context or an empty packageUrl is only logged.
     */
    private void downloadThemeResource(FestivalThemeBean.FestivalDetail festivalDetail, FestivalThemeBean festivalThemeBean, String configJson) {
        if (this.context == null) {
            CalendarLog.debug("OsOperationService", "downloadThemeResource context is null");
        } else if (TextUtils.isEmpty(festivalDetail.getPackageUrl())) {
            CalendarLog.warn("OsOperationService", "downloadThemeResource: festivalDetail is null or packageUrl is empty");
        } else {
            CalendarLog.infoAlways("OsOperationService", "start downloadThemeResource " + festivalDetail.getId());
            createZipDir();
            FestivalResourceManager festivalResourceManager = FestivalResourceManager.getInstance(this.context);
            StringBuilder builder = new StringBuilder().append(this.context.getFilesDir().getPath());
            OsOperationConfig.getInstance().downloadResource(this.context, festivalDetail.getPackageUrl(), q_2.c(File.separator, "SubOpsCfg/theme/cloudZips", builder), false, "", new ThemeDownloadCallback(festivalDetail, festivalResourceManager, configJson, festivalThemeBean));
        }
    }

    /**
     * Moves to the earliest active festival in the stored theme config when it differs from the
     * current one. With no network the method returns only when a next festival exists. A next
     * festival whose end date is past is not downloaded, and with no active festival nothing
     * happens. Every exception is logged.
     */
    private void autoUpdateConfig() {
        try {
            ThemeConfigManager festivalThemeStore = ThemeConfigManager.getInstance(this.context);
            FestivalThemeBean festivalThemeBean = festivalThemeStore.getFestivalBean("autoUpdateConfig");
            if (festivalThemeBean == null) {
                return;
            }
            FestivalThemeBean.FestivalDetail nextDetail = FestivalConfigHelper.getEarliestActiveFestival(festivalThemeBean.getFestivals());
            FestivalThemeBean.FestivalDetail currentDetail = festivalThemeStore.getCurrentFestivalDetail();
            // Same festival by id: no download; the extra log only notes a current festival that
            // is not switched on by default.
            if (nextDetail != null && currentDetail != null && TextUtils.equals(nextDetail.getId(), currentDetail.getId())) {
                if (!currentDetail.isSwitchDefaultOn()) {
                    CalendarLog.infoAlways("OsOperationService", "current festival is not default " + currentDetail.getId());
                }
                return;
            }
            if (currentDetail != null) {
                CalendarLog.debug("OsOperationService", "old current festival " + currentDetail.getId());
            }
            if (!CalendarHelper2.isNetworkAvailable(this.context) && nextDetail != null) {
                CalendarLog.warn("OsOperationService", "autoUpdateConfig network is unavailable." + nextDetail.getName());
                return;
            }
            if (nextDetail != null) {
                CalendarLog.infoAlways("OsOperationService", "autoUpdateConfig nextDetail." + nextDetail.getName());
                if (FestivalConfigHelper.isEndDateNotPast(nextDetail.getThemeEndDate())) {
                    downloadThemeResource(nextDetail, festivalThemeBean, festivalThemeStore.getFestivalConfigJson());
                } else {
                    CalendarLog.debug("OsOperationService", "autoUpdateConfig is endDate: " + nextDetail.getThemeEndDate());
                }
            }
        } catch (Exception e) {
            CalendarLog.errorTrace("OsOperationService", "download sub config error.", e);
        }
    }

    /**
     * cacheDir is set before any file is read. strategyJson is filled from strategy.json, falling
     * back to the bundled asset, and kept across calls once set; only then is a pending
     * strategy_temp.json considered.
     */
    private void loadStrategy() {
        File file = new File(this.context.getFilesDir(), "SubOpsCfg");
        this.cacheDir = file;
        if (!file.exists()) {
            File dir = this.cacheDir;
            if (dir != null && !dir.mkdirs()) {
                CalendarLog.warn("OsOperationService", "create cache file error");
            }
        }
        File strategyFile = new File(this.cacheDir, "strategy.json");
        if (TextUtils.isEmpty(this.strategyJson)) {
            this.strategyJson = SubscriptionUtils.readFileSecure(strategyFile);
        }
        if (TextUtils.isEmpty(this.strategyJson)) {
            this.strategyJson = SubscriptionUtils.readAssetText(this.context, "default_strategy.json");
        }
        File tempFile = new File(this.cacheDir, "strategy_temp.json");
        this.tempStrategyFile = tempFile;
        String readFileSecure = SubscriptionUtils.readFileSecure(tempFile);
        if (TextUtils.isEmpty(readFileSecure)) {
            applyStrategy(this.strategyJson, null);
        } else {
            // a downloaded strategy replaces the stored one
            try {
                // Timestamps are taken from the old strategy before strategyJson is replaced, so
                // applyStrategy can clear the caches of types whose ts changed.
                HashMap localTimestampMap = getLocalTimestampMap();
                File targetFile = new File(this.cacheDir, "strategy.json");
                // Once the rename succeeds no temp file remains, so later loads read the new
                // strategy from strategy.json. If the rename fails, the old strategy is applied
                // without clearing anything.
                if (this.tempStrategyFile.renameTo(targetFile)) {
                    CalendarLog.info("OsOperationService", "start use new strategy");
                    this.strategyJson = readFileSecure;
                    applyStrategy(readFileSecure, localTimestampMap);
                } else {
                    applyStrategy(this.strategyJson, null);
                }
            } catch (Exception e) {
                CalendarLog.errorTrace("OsOperationService", "parse server response error.", e);
                applyStrategy(this.strategyJson, null);
            }
        }
        // Themes and the festival and prompt caches are refreshed after the strategy, on every
        // load.
        refreshThemes();
        FestivalResourceManager festivalResourceManager = FestivalResourceManager.getInstance(this.context);
        CalendarLog.info("xyz FestivalResourceManager", "updateAllThemeCacheFromFiles");
        festivalResourceManager.refreshFestivalMap();
        festivalResourceManager.refreshPromptConfig();
    }

    /**
     * localTimestampMap is null when nothing is compared, so no cache is cleared. Otherwise types whose ts
     * differs are cleared before their config is set. Holiday entries only point HolidayHelper at
     * the preset file of their ts and get no config or preset download here. serverTypes is handed to setConfig for
     * each entry and then becomes the server card order. A missing "ts" throws, skipping later
     * entries and the card order update.
     */
    private void applyStrategy(String configData, HashMap localTimestampMap) {
        if (TextUtils.isEmpty(configData)) {
            CalendarLog.warn("OsOperationService", "parse, configData is null.");
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(configData);
            int length = jSONArray.length();
            if (length == 0) {
                CalendarLog.warn("OsOperationService", "jsonDataArr is empty.");
                return;
            }
            // Filled by setConfig and then turned into the server card order.
            ArrayList<Integer> serverTypes = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                if (optJSONObject != null) {
                    String type = optJSONObject.optString("type", "");
                    String ts = optJSONObject.getString("ts");
                    if (TextUtils.equals(type, "holiday")) {
                        // Holiday always reloads from the preset for its ts, whether or not the ts
                        // changed.
                        applyPresetFile(ts, "holiday");
                    } else {
                        if (localTimestampMap != null && !TextUtils.equals((CharSequence) localTimestampMap.get(type), ts)) {
                            cleanCacheByType(type);
                        }
                        SubConfigHelper.BaseConfig config = SubConfigHelper.getInstance()
                                .setConfig(type, optJSONObject.toString(), serverTypes, i);
                        if (config != null) {
                            // Here the preset key is the config's thirdService value, while
                            // parseServerConfig uses the entry's ts.
                            downloadPresetIfExpired(config.getThirdService(), config.getType(), config.getPresetUrl(), config.getExpiryTime());
                        }
                    }
                }
            }
            updateCardOrder(serverTypes);
        } catch (Exception e) {
            CalendarLog.errorTrace("OsOperationService", "parse local config error", e);
        }
    }

    /**
     * Off the main thread, autoUpdateConfig runs at once; on the main thread a
     * PostedActionRunnable for this instance is queued on ThreadManager instead.
     */
    public final void refreshThemes() {
        if (this.context == null) {
            return;
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            autoUpdateConfig();
        } else {
            ThreadManager.getInstance().enqueueRunnable(new androidx.core.widget.PostedActionRunnable(this, 6), 0);
        }
    }

    /**
     * On code 0 with parsable ops, the update time is recorded, the ops are written to file
     * (strategy_temp.json when the call comes from handleActivityResponse) and applied with
     * parseServerConfig. Unparsable ops leave the update time unchanged, so the same version is
     * requested again. The code is folded into the status in every case.
     */
    public static void onSubscriptionStrategyResult(SubscriptionConfigManager oSServiceManager, SubscriptionHelper subscriptionHelper, ActivityInfo activityInfo, File file, int code, String codeDescription, String result) {
        CalendarLog.info("OsOperationService", "code: " + code);
        if (code == 0) {
            JSONArray parseStrategyOps = SubscriptionUtils.parseStrategyOps(result);
            if (parseStrategyOps != null) {
                subscriptionHelper.putStringSetting("current_agreement_update_time", activityInfo.getUpdateTime());
                oSServiceManager.saveLocalData(file, parseStrategyOps.toString());
                oSServiceManager.parseServerConfig(parseStrategyOps.toString());
            }
        } else {
            CalendarLog.warn("OsOperationService", "subscription result: " + result + " codeDescription: " + codeDescription);
        }
        oSServiceManager.updateStrategyStatus(subscriptionHelper, code);
    }

    /**
     * Example: ready true and code -17 keeps it true; a later code 5 makes it false, and the
     * stored setting follows each step.
     */
    private void updateStrategyStatus(SubscriptionHelper subscriptionHelper, int code) {
        // the status stays true only while every response code is a success code
        synchronized (this.statusLock) {
            this.strategyReady = this.strategyReady && successCodes.contains(code);
            subscriptionHelper.putBooleanSetting("current_strategy_status", this.strategyReady);
        }
    }

    /**
     * Requests only with network available and when any of these holds: the last round was not
     * fully successful, no next time is stored, the next time has passed, or the stored time lies
     * more than 604,800,000 ms (7 days) ahead. Example: a next time 8 days from now gives true.
     */
    private boolean shouldRequestRemote(SubscriptionHelper subscriptionHelper) {
        if (!CalendarHelper2.isNetworkAvailable(this.context)) {
            CalendarLog.warn("OsOperationService", "network is unavailable.");
            return false;
        }
        long settingLong = subscriptionHelper.getSettingLong(0L, "app_server_next_request_timestamp");
        long currentTimeMillis = System.currentTimeMillis();
        boolean settingBoolean = subscriptionHelper.getSettingBoolean("current_strategy_status", false);
        CalendarLog.infoAlways("OsOperationService", "mNextReqServerTimestamp " + settingLong + ",isLastALLSuccess:" + settingBoolean);
        return !settingBoolean || settingLong == 0 || currentTimeMillis > settingLong || settingLong - currentTimeMillis > 604800000;
    }

    /**
     * Non-forced start, so the time-window check applies.
     */
    public void init(Context context) {
        start(context, false);
    }

    /**
     * Writes text only when the cacheDir volume has strictly more free bytes than its UTF-8 size.
     * For example, 2 free 4096-byte blocks (8,192 bytes) allow a 5,000-byte text. An invalid path
     * counts as no space. Every failure is logged, never thrown.
     */
    public final void saveLocalData(File file, String text) {
        Charset charset;
        if (text == null) {
            CalendarLog.warn("OsOperationService", "Save local data failed, text or file is null.");
            return;
        }
        try {
            charset = StandardCharsets.UTF_8;
            // The byte count, not the character count, is compared with free space; a non-ASCII
            // character takes up to four UTF-8 bytes.
            long length = text.getBytes(charset).length;
            String path = this.cacheDir.getPath();
            boolean hasSpace = false;
            try {
                StatFs statFs = new StatFs(path);
                long blockSizeLong = statFs.getBlockSizeLong();
                hasSpace = statFs.getAvailableBlocksLong() * blockSizeLong > length;
            } catch (IllegalArgumentException e) {
                CalendarLog.warnTrace("SubUtils", "Invalid file path: " + path, e);
            }
            if (!hasSpace) {
                CalendarLog.warn("OsOperationService", "Save local data failed, storage is not enough.");
                return;
            }
        } catch (Exception e) {
            CalendarLog.warnTrace("OsOperationService", "Save local data failed, error checking storage.", e);
            return;
        }
        try {
            // CREATE with TRUNCATE_EXISTING replaces any old content in full, and SYNC makes the
            // write reach the device before it returns.
            Files.write(file.toPath(), text.getBytes(charset), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE, StandardOpenOption.SYNC);
            CalendarLog.info("OsOperationService", "Save local data succeeded.");
        } catch (IOException e) {
            CalendarLog.warnTrace("OsOperationService", "Save local data failed due to IO error.", e);
        } catch (Exception e) {
            CalendarLog.warnTrace("OsOperationService", "Save local data failed due to unknown error.", e);
        }
    }

    /**
     * The application context is stored before the privacy check, so later calls have it even when
     * the user has not agreed. The queued work stores MessageUtils.isMessageEnabled in
     * CalendarApplication.hasPendingSync, passes it to setTestScene and runs loadStrategy. If
     * forced or outside both time windows, it loads holiday data and requests remote config when
     * allowed; inside the windows it only sets isStartupComplete.
     */
    public final void start(Context context, boolean force) {
        if (context == null) {
            CalendarLog.warn("OsOperationService", "context is null");
            return;
        }
        this.context = context.getApplicationContext();
        SubscriptionHelper subscriptionHelper = SubscriptionHelper.getInstance(this.context);
        if (!PrivacyUtil.isUserAgreed()) {
            CalendarLog.info("OsOperationService", "user not agree");
            return;
        }
        ThreadManager.getInstance().enqueueRunnable(() -> {
            try {
                CalendarApplication.hasPendingSync = MessageUtils.isMessageEnabled(this.context);
                CalendarLog.info("OsOperationService", "os sIsTestEnvironment: " + CalendarApplication.hasPendingSync);
                OsOperationConfig.getInstance().setTestScene(CalendarApplication.hasPendingSync);
                loadStrategy();
                if (force || (!SubscriptionUtils.isAroundMidnight() && !SubscriptionUtils.isAround8AM())) {
                    HolidayHelper.getInstance(this.context).asyncLoadData();
                    if (shouldRequestRemote(subscriptionHelper)) {
                        getConfigFromRemote(subscriptionHelper);
                        return;
                    }
                    return;
                }
                CalendarApplication.isStartupComplete = true;
            } catch (Exception e) {
                CalendarLog.errorTrace("OsOperationService", "download sub config error.", e);
            }
        }, 0);
    }
}
