/*
 * Downloads remote ad-space configuration, caches its area list as a JSON string in shared
 * preferences, and answers per-space queries from that cache. downloadSpaceConfig stores both
 * areaList and presetSpaceInfos from a downloaded file. getOsOperationCalendarV1 downloads from
 * the same URL, takes the first ops entry and hands its JSON to getOsOperationCalendarV2, which
 * asks OsOperationConfig for a strategy and stores that strategy's ops array as areaList.
 * getSpaceList, getDailyMaxTime, getTemplateLevel and isEmptySpaceList all read through
 * getSpaceConfigStream, so they find nothing until a download has saved "areaList" under
 * "sp_file_name_hosex". The calendar path reports 0 to its RecommendCallback on success and 1001
 * on every failure branch.
 */
package com.hihonor.osoperationsdk.info.domain.usecase;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.osoperationsdk.OsOperationConfig;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.contenCenter.ContentCenterPresenter;
import com.hihonor.osoperationsdk.contenCenter.SchemaEntity;
import com.hihonor.osoperationsdk.contenCenter.SchemaFileUtil;
import com.hihonor.osoperationsdk.http.HttpCallback;
import com.hihonor.osoperationsdk.http.HttpClientUtil;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.info.domain.AreaListJson;
import com.hihonor.osoperationsdk.info.domain.SpaceCodeDataJson;
import com.hihonor.osoperationsdk.listener.RecommendCallback;
import com.hihonor.osoperationsdk.utils.JsonUtil;
import com.hihonor.osoperationsdk.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recommend ad card use case
 */
public class RecommendAdCardUseCase {
    /**
     * Resolved against context.getDataDir(), so files land under the app's private data directory.
     */
    public static final String DOWNLOAD_FILE_PATH = "files/strategy/spaceInfo";
    private static final String JSON_FILE = ".json";
    private static final String TAG = "RecommendAdCardUseCase";
    private static final String KEY_OPS = "ops";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile RecommendAdCardUseCase instance;
    private List<AreaListJson> areaListJsonList;

    private RecommendAdCardUseCase() {
    }

    /**
     * Builds dataDir/files/strategy/spaceInfo[/subDir]/fileName, creating missing directories, and
     * always hands back a freshly created empty file. For example, fileName "OsRemoteSpace.json"
     * and subDir "" give .../files/strategy/spaceInfo/OsRemoteSpace.json.
     */
    private File createFile(Context context, String fileName, String subDir) {
        try {
            String path = DOWNLOAD_FILE_PATH;
            // A null or empty subDir keeps the base directory; both callers in this class pass "".
            if (!TextUtils.isEmpty(subDir)) {
                path = DOWNLOAD_FILE_PATH
                        + File.separator
                        + subDir;
            }
            File file = new File(context.getDataDir(), path);
            if (!file.exists()) {
                file.mkdirs();
            }
            File newFile = new File(file, fileName);
            LogUtils.i(TAG, "createActivityFile: " + newFile.getPath());
            // createNewFile does not truncate an existing file, so the old copy is deleted first
            // to start each download from an empty file.
            if (newFile.exists()) {
                newFile.delete();
            }
            newFile.createNewFile();
            return newFile;
        } catch (IOException e) {
            LogUtils.i(TAG, "createActivityFile failed");
        }
        // Reached only after an IOException; the caller then receives null.
        return null;
    }

    /**
     * Get singe instance
     */
    public static RecommendAdCardUseCase getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (RecommendAdCardUseCase.class) {
                if (instance == null) {
                    instance = new RecommendAdCardUseCase();
                }
            }
        }
        return instance;
    }

    /**
     * Here opCode carries the JSON text of the first ops entry chosen by getOsOperationCalendarV1.
     * A strategy result with code 0 is parsed as an object whose "ops" array replaces the cached
     * areaList, the update time is stamped, and 0 is reported; any other code, a missing key or a
     * parse exception reports 1001.
     */
    private void getOsOperationCalendarV2(Context context, String opCode, boolean isTestScene,
                                          RecommendCallback<Integer> callbackCalendar) {
        OsOperationConfig.getInstance().getOpStrategy(context, opCode, "",
                new ContentCenterPresenter.StrategyCallback() {
                    @Override
                    public void onResult(int code, String message, String opsData, String submessage) {
                        LogUtils.i(TAG, "getOsOperationCalendarV2 code :" + code + " opsData:" + opsData);
                        if (0 == code) {
                            try {
                                JSONObject responseObj = new JSONObject(opsData);
                                // Only a missing key fails. If "ops" exists but is not an array,
                                // optJSONArray yields null, nothing is put in the map, the old
                                // areaList is still deleted, and the callback still receives 0.
                                if (!responseObj.has(KEY_OPS)) {
                                    LogUtils.e(TAG, "getOsOperationCalendarV2 responseObj has no ops ");
                                    callbackCalendar.loaded(1001);
                                    return;
                                }
                                HashMap<String, Object> resultMap = new HashMap<>();
                                JSONArray opsArr = responseObj.optJSONArray(KEY_OPS);
                                LogUtils.i(TAG, "downloadSpaceConfig ops opsArr = " + opsArr);
                                if (opsArr != null) {
                                    LogUtils.i(TAG, "downloadSpaceConfig resultMap put areaListJson success ");
                                    resultMap.put("areaList", opsArr.toString());
                                }
                                // Deleting before saving ensures a strategy without a usable ops
                                // array clears the stale list instead of leaving it.
                                SPUtils.delete(context, "sp_file_name_hosex", "areaList");
                                SPUtils.saveDatas(context, "sp_file_name_hosex", resultMap);
                                SPUtils.save(context, "sp_file_name_hosex",
                                        "updateConfigTime", System.currentTimeMillis());
                                callbackCalendar.loaded(0);
                            } catch (Exception e) {
                                LogUtils.e(TAG, "getOsOperationCalendarData parse error " + e.getMessage());
                                callbackCalendar.loaded(1001);
                            }
                        } else {
                            LogUtils.e(TAG, "getOsOperationCalendarData parse error code = " + code);
                            callbackCalendar.loaded(1001);
                        }
                    }
                });
    }

    /**
     * Reads the cached areaList string and, for each entry whose areaCode equals spaceCode,
     * converts every element of its opActions array into a SpaceInfoJson with Gson. Example: cache
     * [{areaCode:"A",opActions:[x,y]},{areaCode:"B",...}] with spaceCode "A" yields [x,y]. An
     * empty cache, no matching entry, or a JSONException gives null, never an empty list.
     */
    private List<SpaceInfoJson> getSpaceConfigStream(Context context, String spaceCode) {
        LogUtils.i(TAG, "getSpaceConfigStream start..... ");
        String jsonList = SPUtils.getString(context, "sp_file_name_hosex", "areaList", "");
        LogUtils.i(TAG, "getSpaceConfigStream areaListStr  : " + jsonList);
        if (TextUtils.isEmpty(jsonList)) {
            return null;
        }
        List<SpaceInfoJson> result = new ArrayList<>();
        try {
            Gson gson = new Gson();
            JSONArray areaListJson = new JSONArray(jsonList);
            if (areaListJson.length() == 0) {
                return null;
            }
            // Walks from the last entry to the first, so when several entries share the areaCode,
            // actions of later entries come first in the result.
            for (int i = areaListJson.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = areaListJson.getJSONObject(i);
                // A null spaceCode matches nothing and so ends with null.
                if (jsonObject != null && spaceCode != null && spaceCode.equals(
                        jsonObject.optString("areaCode"))) {
                    String opActionList = jsonObject.optString("opActions");
                    // A matching entry with empty opActions returns null at once, dropping actions
                    // already collected from later matching entries; e.g. [A with actions, A with
                    // ""] yields null because the second entry is visited first.
                    if (TextUtils.isEmpty(opActionList)) {
                        return null;
                    }
                    JSONArray opActionListJson = new JSONArray(opActionList);
                    if (opActionListJson.length() == 0) {
                        return null;
                    }
                    for (int j = 0; j < opActionListJson.length(); j++) {
                        JSONObject jsonObjectt = opActionListJson.getJSONObject(j);
                        SpaceInfoJson spaceInfoJson = gson.fromJson(jsonObjectt.toString(),
                                SpaceInfoJson.class);
                        result.add(spaceInfoJson);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "getSpaceConfigStream e:" + e.getMessage());
            return null;
        }
        // No matching areaCode leaves the list empty, which is reported as null like the other
        // misses.
        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    /**
     * Download space config file
     */
    public void downloadSpaceConfig(Context context, boolean isTestScene) {
        // Downloads the space-info file into OsRemoteSpace.json, parses the response string into
        // SpaceCodeDataJson, re-serialises its areaList and presetSpaceInfos, and replaces both
        // cached keys. Nothing is reported to the caller; every failure is only logged and leaves
        // or clears the cache as described below.
        LogUtils.i(TAG, "downloadSpaceConfig start..... ");
        File file = createFile(context, "OsRemoteSpace" + JSON_FILE, "");
        LogUtils.i(TAG, "downloadSpaceConfig file: " + SchemaFileUtil.getSpaceInfoFileUrl(context, isTestScene));
        HttpClientUtil.downloadFile(SchemaFileUtil.getSpaceInfoFileUrl(context, isTestScene),
                file, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtils.i(TAG, "onSuccess");
                if (!TextUtils.isEmpty(response)) {
                    HashMap<String, Object> resultMap = new HashMap<>();
                    LogUtils.i(TAG, "response:" + response);
                    try {
                        SpaceCodeDataJson spaceCodeDataJson = JsonUtil.jsonToClassObject(response,
                                SpaceCodeDataJson.class);
                        if (spaceCodeDataJson != null) {
                            String areaListJson =
                                    JsonUtil.objectToJson(spaceCodeDataJson.getAreaList());
                            // A list that serialises to null is simply left out of the map, so
                            // with the deletes that follow its old cached value is cleared.
                            if (areaListJson != null) {
                                LogUtils.i(TAG, "downloadSpaceConfig resultMap put areaListJson success ");
                                resultMap.put("areaList", areaListJson);
                            }
                            String presetSpaceInfosJson =
                                    JsonUtil.objectToJson(spaceCodeDataJson.getPresetSpaceInfos());
                            if (presetSpaceInfosJson != null) {
                                LogUtils.i(TAG, "downloadSpaceConfig resultMap put presetSpaceInfosJson success ");
                                resultMap.put("presetSpaceInfos",
                                        presetSpaceInfosJson);
                            }
                        }
                        // Both keys are deleted even when the response parsed to null, so such a
                        // response empties the cache for both lists.
                        SPUtils.delete(context, "sp_file_name_hosex", "areaList");
                        SPUtils.delete(context, "sp_file_name_hosex", "presetSpaceInfos");
                        SPUtils.saveDatas(context, "sp_file_name_hosex", resultMap);
                        SPUtils.save(context, "sp_file_name_hosex",
                                "updateConfigTime", System.currentTimeMillis());
                    } catch (Exception e) {
                        LogUtils.e(TAG, "downloadSpaceConfig parse error " + e.getMessage());
                    }
                } else {
                    LogUtils.i(TAG, "downloadSpaceConfig onFailure response is null");
                }
            }

            // A failed download only logs; the existing cached lists stay untouched.
            @Override
            public void onFailure(int code, Exception exception) {
                LogUtils.i(TAG, "downloadSpaceConfig onFailure");
            }
        });
    }

    /**
     * Get daily max time
     */
    public CompletableFuture<Integer> getDailyMaxTime(Context context, String spaceCode) {
        // Runs on the common ForkJoinPool because supplyAsync is given no executor. Returns -1
        // when no config exists for the space.
        LogUtils.i(TAG, "getDailyMaxTime start..... ");
        return CompletableFuture.supplyAsync(() -> {
            List<SpaceInfoJson> spaceInfoJsons = getSpaceConfigStream(context, spaceCode);
            int ctrlMaxTimes = -1;
            if (spaceInfoJsons == null || spaceInfoJsons.isEmpty()) {
                return ctrlMaxTimes;
            }
            // The last entry's value wins unless some entry lacks specInfo or has -1, which
            // returns -1 immediately; e.g. limits 5 then 3 give 3, while 5 then -1 give -1.
            for (SpaceInfoJson spaceInfoJson : spaceInfoJsons) {
                if (spaceInfoJson.getSpecInfo() == null
                        || spaceInfoJson.getSpecInfo().getDailyMaxExposureTimes() == -1) {
                    LogUtils.i(TAG, "getDailyMaxTime getSpaceExtraConfig is null");
                    return ctrlMaxTimes;
                }
                ctrlMaxTimes = spaceInfoJson.getSpecInfo().getDailyMaxExposureTimes();
                LogUtils.d(TAG, "getDailyMaxTime ctrlMaxTimes:" + ctrlMaxTimes);
            }
            return ctrlMaxTimes;
        });
    }

    /**
     * Get os operation calendar v1
     */
    public void getOsOperationCalendarV1(Context context, boolean isTestScene,
                                         RecommendCallback<Integer> callbackCalendar) {
        // Downloads the same space-info URL into OsRemoteSpaceV1.json, then chains into
        // getOsOperationCalendarV2; the callback hears 1001 from this method on any failure and
        // its success only through the V2 step.
        LogUtils.i(TAG, "getOsOperationCalendarData start..... ");
        // Sets the test flag on the object returned by OsOperationConfig.getInstance() before any
        // request is made.
        OsOperationConfig.getInstance().setTestScene(isTestScene);
        File file = createFile(context, "OsRemoteSpaceV1" + JSON_FILE, "");
        LogUtils.i(TAG, "getOsOperationCalendarData file: " + SchemaFileUtil.getSpaceInfoFileUrl(context, isTestScene));
        HttpClientUtil.downloadFile(SchemaFileUtil.getSpaceInfoFileUrl(context, isTestScene),
                file, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtils.i(TAG, "getOsOperationCalendarData onSuccess response: " + response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The response is parsed twice: the Gson entity supplies getOps
                                // and getOpInterval, while the org.json object supplies the raw
                                // JSON text of the first ops element.
                                SchemaEntity entity = new Gson().fromJson(response,
                                        SchemaEntity.class);
                                JSONObject responseObj = new JSONObject(response);
                                if (entity == null || !responseObj.has(KEY_OPS)) {
                                    LogUtils.e(TAG, "getOsOperationCalendarData SchemaEntity is null ...");
                                    callbackCalendar.loaded(1001);
                                    return;
                                }
                                LogUtils.e(TAG, "getOsOperationCalendarData responseObj  = " + responseObj.toString());
                                // A present but empty ops list in the entity still fails with
                                // 1001.
                                if (entity.getOps() != null && !entity.getOps().isEmpty()) {
                                    JSONArray opsArr = responseObj.optJSONArray(KEY_OPS);
                                    if (opsArr == null || opsArr.length() == 0) {
                                        LogUtils.e(TAG, "getOsOperationCalendarData opsArr is null ...");
                                        callbackCalendar.loaded(1001);
                                        return;
                                    }
                                    // Only the first ops element is used; a non-object element
                                    // makes getJSONObject throw, which the catch turns into 1001.
                                    JSONObject opsJson = opsArr.getJSONObject(0);
                                    if (opsJson != null) {
                                        LogUtils.i(TAG, "getOsOperationCalendarData opInterval = " + entity.getOpInterval()
                                                + "; opsJson:" + opsJson.toString());
                                        // updateCalenderOpsV1Time receives the schema's opInterval
                                        // value, not a clock time.
                                        SPUtils.save(context, "sp_file_name_hosex",
                                                "updateCalenderOpsV1Time",
                                                entity.getOpInterval());
                                        // The same callback is passed on, so the final 0 or 1001
                                        // comes from the strategy request.
                                        getOsOperationCalendarV2(context, opsJson.toString(), isTestScene,
                                                callbackCalendar);
                                    } else {
                                        callbackCalendar.loaded(1001);
                                    }
                                } else {
                                    callbackCalendar.loaded(1001);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "getOsOperationCalendarData parse error " + e.getMessage());
                                callbackCalendar.loaded(1001);
                            }
                        } else {
                            LogUtils.i(TAG, "getOsOperationCalendarData onFailure response is null");
                            callbackCalendar.loaded(1001);
                        }
                    }

                    @Override
                    public void onFailure(int code, Exception exception) {
                        LogUtils.i(TAG, "getOsOperationCalendarData onFailure");
                        callbackCalendar.loaded(1001);
                    }
                });
    }

    /**
     * Get space list
     */
    public List<SpaceInfoJson> getSpaceList(Context context, String spaceCode) {
        // Synchronous on the calling thread; returns null, not an empty list, when nothing is
        // cached for the space.
        return getSpaceConfigStream(context, spaceCode);
    }

    /**
     * Get template level
     */
    public CompletableFuture<Double> getTemplateLevel(Context context, String spaceCode) {
        // Default is 0.0 when there is no config or the first entry has no specInfo.
        return CompletableFuture.supplyAsync(() -> {
            LogUtils.i(TAG, "getTemplateLevel getSpaceExtraConfig start...");
            double templateLevel = 0;
            List<SpaceInfoJson> spaceInfoJsons = getSpaceConfigStream(context, spaceCode);
            if (spaceInfoJsons == null || spaceInfoJsons.isEmpty()) {
                return templateLevel;
            }
            // Only the first space entry decides the template level
            SpaceInfoJson spaceInfoJson = spaceInfoJsons.get(0);
            if (spaceInfoJson.getSpecInfo() == null) {
                LogUtils.i(TAG, "getTemplateLevel getSpaceExtraConfig is null");
                return templateLevel;
            }
            templateLevel = spaceInfoJson.getSpecInfo().getSpecType();
            // Spec types below 1.0 collapse to 0.0; e.g. 0.5 gives 0.0, while 2 gives 2.0.
            if (templateLevel < 1.0d) {
                return 0.0d;
            }
            LogUtils.d(TAG, "getTemplateLevel templateLevel:" + templateLevel);
            return templateLevel;
        });
    }

    /**
     * Whether the space list of the given space code is empty
     */
    public boolean isEmptySpaceList(Context context, String spaceCode) {
        // getSpaceConfigStream never returns an empty list, so the null check decides the result;
        // the cache is read and parsed twice per call.
        return getSpaceConfigStream(context, spaceCode) == null
                || getSpaceConfigStream(context, spaceCode).isEmpty();
    }
}
