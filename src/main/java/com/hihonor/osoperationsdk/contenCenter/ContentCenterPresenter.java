/*
 * Resolves which operation strategy file an activity should use, downloads it into app data
 * storage, and narrows it to that activity before reporting through StrategyCallback. The activity
 * JSON is parsed into SchemaEntity.Ops, and a URL is picked in one of three ways: by an A/B
 * experiment code from a remote activity request, by DMP ids from that request, or as the first
 * URL. When the A/B or DMP step yields nothing usable, getDefaultOps falls back to the activity
 * JSON's "default" block. The cached variants reuse the stored file while the preference timestamp
 * is within the configured interval. The singleton's mActivityType and adIDResponse fields are
 * shared by every call.
 */
package com.hihonor.osoperationsdk.contenCenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.osoperationsdk.DeviceInfo;
import com.hihonor.osoperationsdk.GlobalThreadPool;
import com.hihonor.osoperationsdk.HonorAdConfig;
import com.hihonor.osoperationsdk.common.LimitStrategyConfigBuilder;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.common.PreferenceUtil;
import com.hihonor.osoperationsdk.http.HttpCallback;
import com.hihonor.osoperationsdk.http.HttpClientUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentCenterPresenter {
    // 文件下载保存路径
    public static final String DOWNLOAD_FILE_PATH = "files/strategy/opsSdk";

    private static final String TAG = "ContentCenterPresenter";

    /**
     * Prefix written to mActivityType in the DMP branch; the matched id is appended to it.
     */
    public static final String KEY_DMP = "DMP";

    public static final String KEY_AB = "AB";

    /**
     * Key of the fallback object inside activityPara that getDefaultOps reads.
     */
    private static final String KEY_DEFAULT = "default";

    /**
     * Array key used both in the downloaded strategy file and inside the default object.
     */
    private static final String KEY_OPS = "ops";

    // json文件结尾
    private static final String JSON_FILE = ".json";

    /**
     * Prefix of per-experiment override keys inside an ops entry; the experiment code follows it,
     * so code "x1" gives the key "abx1".
     */
    private static final String KEY_AB_RULE_CODE_START = "ab";

    /**
     * Prefix of per-DMP-id override keys inside an ops entry, built the same way as the ab keys.
     */
    private static final String KEY_DMP_RULE_CODE_START = "dmp";

    /**
     * Field of each ops entry that is compared with the requested activity code to decide whether
     * the entry is kept.
     */
    private static final String KEY_ACTIVITY_CODE = "activityCode";

    /**
     * Host package for which the response's abData replaces opsData in getABRule.
     */
    private static final String HN_DOCK_BAR_PKG = "com.hihonor.hndockbar";

    /**
     * Key of the fallback download URL inside the default object.
     */
    private static final String KEY_DEFAULT_URL = "url";

    /**
     * Reset to empty at the start of each getOpStatus variant, then set to "AB" or "DMP", and
     * suffixed with the matched code once a match is found (rule "x1" gives "ABx1"). The value
     * reflects whichever call wrote it last.
     */
    private String mActivityType = "";

    /**
     * Raw response body of the last activity request made by getABRule or getDumpId. It is passed
     * as adId in getOpStatus callbacks. The plain-URL branch does not reset it, so it keeps the
     * previous call's value.
     */
    private String adIDResponse = "";

    /**
     * Builds dataDir/files/strategy/opsSdk[/path]/fileName and returns null if the canonical
     * folder or file lies outside the base folder or if an IOException occurs. Missing folders are
     * created, and any existing file is deleted and recreated empty, so the caller gets an empty
     * file ready to be written.
     */
    private File createFile(Context context, String fileName, String path) {
        File file = null;
        try {
            String filePath = DOWNLOAD_FILE_PATH;
            File filesDir = context.getDataDir();
            if (!TextUtils.isEmpty(path)) {
                filePath = filePath + "/" + path;
            }
            File baseDir = new File(filesDir, DOWNLOAD_FILE_PATH);
            file = new File(filesDir, filePath);
            // Both the folder and the final file are checked, because a fileName containing ".."
            // could leave the base folder even when the folder itself is inside it.
            if (!isWithinDir(baseDir, file) || !isWithinDir(baseDir, new File(file, fileName))) {
                LogUtils.i(TAG, "createActivityFile invalid path");
                return null;
            }
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, fileName);
            LogUtils.i(TAG, "createActivityFile: " + file.getPath());
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.i(TAG, "createActivityFile failed");
            return null;
        }
        return file;
    }

    /**
     * Lazy-holder idiom: the JVM creates INSTANCE exactly once, on the first call, when
     * SingletonHolder is initialised.
     */
    public static ContentCenterPresenter getInstance() {
        return ContentCenterPresenter.SingletonHolder.INSTANCE;
    }

    public String getActivityType() {
        return mActivityType;
    }

    private static class SingletonHolder {
        private static final ContentCenterPresenter INSTANCE = new ContentCenterPresenter();
    }

    /**
     * A resultCode of 0 means success, negative values are local failures, and onFailure passes
     * the HTTP layer's code through. getOpStatus and getDefaultOps put adIDResponse second and the
     * message fourth. getOpStatusWithCache and parseAdStrategyWithId put the message second.
     */
    public interface StrategyCallback {
        void onResult(int resultCode, String adId, String result, String message);
    }

    /**
     * A result of 0 carries the content in message; any other value carries an error description.
     */
    public interface ResultCallback {
        void onResult(int result, String message);
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator stops
     * a sibling such as "opsSdkX" from passing as if it were inside "opsSdk". An IOException
     * counts as outside.
     */
    private static boolean isWithinDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Children are deleted first because File.delete removes only empty directories. Child results
     * are ignored, but any child left behind keeps the directory non-empty, so the returned value
     * of the final delete reflects it.
     */
    private static boolean deleteRecursive(File file) {
        if (file == null) {
            return false;
        }

        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }

        return file.delete();
    }

    /**
     * Work is queued on GlobalThreadPool, and results arrive only through callback, including the
     * -1 for empty input.
     */
    public void getOpStatus(Context context, String activityPara, boolean isCompassScene,
            String LogMessage, StrategyCallback callback) {
        /**
         * urlObject 无论是单个还是多个都是数组，
         * 如果有一个有abRule其他也有，
         * 如果有一个有dmp其他也有
         */
        GlobalThreadPool.getInstance().execute(() -> {
            if (TextUtils.isEmpty(activityPara)) {
                callback.onResult(-1, adIDResponse, "", "activityPara is empty");
                return;
            }
            Gson gson = new Gson();
            try {
                SchemaEntity.Ops ops = gson.fromJson(activityPara, SchemaEntity.Ops.class);
                LogUtils.i(TAG, "parse activityPara end");
                if (ops == null) {
                    callback.onResult(-3, "ops parse failed by activityPara", "", "");
                    return;
                }

                if (ops.getUrlObject() == null || ops.getUrlObject().isEmpty()) {
                    callback.onResult(-10, "ops urlObject is empty", "", "");
                    return;
                }

                LogUtils.i(TAG, "activityCode: " + ops.getActivityCode() +
                        ", processCode: " + ops.getProcessCode());
                String abRule = "";
                String fileUrl = "";
                boolean flag = true;
                String dumpId = "";
                List<String> dumpIds = new ArrayList<>();
                mActivityType = "";
                // Only the first entry decides the mode, relying on every entry carrying the same
                // kind of rule.
                if (!TextUtils.isEmpty(ops.getUrlObject().get(0).getAbRule())) {
                    // Makes a blocking network request on this pool thread; the raw response is
                    // left in adIDResponse.
                    abRule = getABRule(context, ops.getActivityCode(),
                            ops.getProcessCode(), isCompassScene);
                    mActivityType = KEY_AB;

                    // When no experiment code is returned, mActivityType stays "AB" and the
                    // default block is used instead.
                    if (TextUtils.isEmpty(abRule)) {
                        LogUtils.i(TAG, "getOpStatus abRule is empty ; get default ops");
                        getDefaultOps(context, activityPara, isCompassScene, LogMessage, adIDResponse, callback);
                        return;
                    }

                    mActivityType = KEY_AB + abRule;
                    LogUtils.i(TAG, "abRule: " + abRule);
                    dumpId = abRule;

                    // The loop does not stop at the first match, so if several entries share the
                    // code, the last one's URL wins. Every entry's code goes into dumpIds so that
                    // parseAdStrategyWithId can strip the override keys of the experiments that
                    // were not chosen.
                    for (SchemaEntity.UrlObject urlObject : ops.getUrlObject()) {
                        if (TextUtils.equals(urlObject.getAbRule(), abRule)) {
                            fileUrl = urlObject.getUrl();
                            flag = false;
                        }
                        dumpIds.add(urlObject.getAbRule());
                    }
                    if (flag) {
                        LogUtils.i(TAG, "getOpStatus AbRule did not match ; get default ops");
                        getDefaultOps(context, activityPara, isCompassScene, LogMessage, adIDResponse, callback);
                        return;
                    }
                } else if (!TextUtils.isEmpty(ops.getUrlObject().get(0).getDmpId())) {
                    String[] dumpIdArray = getDumpId(context, ops.getActivityCode(), ops.getProcessCode(),
                            isCompassScene);
                    mActivityType = KEY_DMP;

                    if (dumpIdArray == null || dumpIdArray.length == 0) {
                        LogUtils.i(TAG, "getOpStatus dumpIds is empty ; get default ops");
                        getDefaultOps(context, activityPara, isCompassScene, LogMessage, adIDResponse, callback);
                        return;
                    }

                    LogUtils.i(TAG, "dumpIds: " + Arrays.toString(dumpIdArray));

                    for (SchemaEntity.UrlObject urlObject : ops.getUrlObject()) {
                        dumpIds.add(urlObject.getDmpId());
                        if (Arrays.asList(dumpIdArray).contains(urlObject.getDmpId())) {
                            fileUrl = urlObject.getUrl();
                            flag = false;
                            dumpId = urlObject.getDmpId();
                            mActivityType = KEY_DMP + dumpId;
                        }
                    }
                    if (flag) {
                        LogUtils.i(TAG, "getOpStatus dumpIds did not match ; get default ops");
                        getDefaultOps(context, activityPara, isCompassScene, LogMessage, adIDResponse, callback);
                        return;
                    }
                }else {
                    String url = ops.getUrlObject().get(0).getUrl();
                    fileUrl = url;
                }

                LogUtils.i(TAG, "fileUrl: " + fileUrl);
                // A null activity code becomes "null.json" through string concatenation.
                String fileName = ops.getActivityCode() + JSON_FILE;
                if (!TextUtils.isEmpty(fileUrl)) {
                    downloadOpsFile(context, ops.getOpType(), fileUrl, fileName,
                            ops.getActivityCode(), dumpId, dumpIds, callback);
                } else {
                    callback.onResult(-2, adIDResponse, "", "fileUrl is empty");
                }
            } catch (Exception e) {
                callback.onResult(-3, adIDResponse, "", "ecxeption: " + e.getMessage());
            }
        });
    }

    /**
     * On success, the download time is recorded before filtering. If activityCode is empty the raw
     * file is returned. Otherwise it is filtered, and an empty filter result produces no callback
     * here, because parseAdStrategyWithId has already reported its own error code.
     */
    private void downloadOpsFile(Context context, String opType, String url, String fileName, String activityCode,
                                 String dumpId, List<String> dumpIds, StrategyCallback callback) {
        LogUtils.i(TAG, "downloadOpsFile opType" + opType + " ; activityCode: " + activityCode + ", code: " + dumpId);
        File file = createFile(context, fileName, opType);

        HttpClientUtil.downloadFile(url, file, new HttpCallback() {
            @Override
            public void onSuccess(String strategyResponse) {
                LogUtils.i(TAG, "downloadOpsFile onSuccess");
                // The call takes no activity code, so one download restarts the cache interval
                // that getOpStatusWithCache checks for every activity.
                PreferenceUtil.setStrategyLastUpdateTime(context, System.currentTimeMillis());
                if (TextUtils.isEmpty(activityCode)) {
                    callback.onResult(0, adIDResponse, strategyResponse, "");
                } else {
                    // 解析文件二次
                    String content = parseAdStrategyWithId(strategyResponse, activityCode, dumpId, dumpIds, callback);
                    if (!TextUtils.isEmpty(content)) {
                        callback.onResult(0, adIDResponse, content, "");
                    }
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
                callback.onResult(code, adIDResponse, "", e.getMessage());
            }
        });
    }

    /**
     * Sends the activity request, parses it as ABRuleEntity and reads only the first data item.
     * That item's opsData is used, or its abData for the dock bar host when present, and the
     * result is expConfigCode. Each missing step returns "", which callers treat as a signal to
     * fall back to the default.
     */
    private String getABRule(Context context, String activityCode, String processCode, boolean isCompassScene) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        // Clearing first leaves the field empty if sendActivityRequest throws, rather than holding
        // the previous call's response.
        adIDResponse = "";
        adIDResponse = HonorAdConfig.sendActivityRequest(context, activityCode,
                processCode, deviceInfo.getDeviceInfo(), isCompassScene);
        LogUtils.i(TAG, "bBRuleEntity adIDResponse : " + adIDResponse);
        // Gson returns null for an empty or null body, which the next check turns into "".
        ABRuleEntity entity = new Gson().fromJson(adIDResponse, ABRuleEntity.class);
        if (entity == null) {
            LogUtils.i(TAG, "bBRuleEntity is empty-8");
            return "";
        }

        if (!entity.isSuccess()) {
            LogUtils.i(TAG, "bBRuleEntity is failed-8");
            return "";
        }

        if (entity.getData() == null || entity.getData().isEmpty()) {
            LogUtils.i(TAG, "bBRuleEntity data is empty-8");
            return "";
        }

        ABRuleEntity.OpsData opsData = entity.getData().get(0).getOpsData();
        // dockbar单独处理
        if (context.getPackageName() != null &&
                HN_DOCK_BAR_PKG.equals(context.getPackageName())) {
            if (entity.getData().get(0).getAbData() != null) {
                LogUtils.i(TAG, "bBRuleEntity opsData is dockbar");
                opsData = entity.getData().get(0).getAbData();
            }
        }
        if (opsData == null) {
            LogUtils.i(TAG, "bBRuleEntity opsData is empty-8");
            return "";
        }

        String abRule = opsData.getExpConfigCode();

        if (TextUtils.isEmpty(abRule)) {
            LogUtils.i(TAG, "bBRuleEntity abRule is empty-9");
            return "";
        }

        return abRule;
    }

    /**
     * Sends the same activity request as getABRule but parses it as DumpIdEntity. It returns the
     * first data item's id array, or an empty array for a null entity, a failed response or no
     * data. It returns null when that item has no ids, and the caller treats null and empty alike.
     */
    private String[] getDumpId(Context context, String activityCode, String processCode,
                               boolean isCompassScene) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        adIDResponse = "";
        adIDResponse = HonorAdConfig.sendActivityRequest(context, activityCode,
                processCode, deviceInfo.getDeviceInfo(), isCompassScene);
        LogUtils.i(TAG, "dumpIdEntity adIDResponse : " + adIDResponse);
        DumpIdEntity entity = new Gson().fromJson(adIDResponse, DumpIdEntity.class);

        if (entity == null) {
            LogUtils.i(TAG, "dumpEntity is empty-15");
            return new String[0];
        }

        if (!entity.isSuccess()) {
            LogUtils.i(TAG, "dumpEntity data is failed-15");
            return new String[0];
        }

        if (entity.getData() == null || entity.getData().isEmpty()) {
            LogUtils.i(TAG, "dumpEntity data is empty-15");
            return new String[0];
        }

        String[] opsData = entity.getData().get(0).getOpsData();

        if (opsData == null) {
            LogUtils.i(TAG, "dumpEntity opsData is empty-16");
        }

        return opsData;
    }

    /**
     * Uses the same URL selection as getOpStatus, except that an unmatched A/B or DMP rule leaves
     * fileUrl empty instead of falling back. The cache is consulted before fileUrl is checked, so
     * a cached file can still be served when no URL matched. The cache is also used only while the
     * last download is within configBuilder's interval.
     */
    public void getOpStatusWithCache(Context context, LimitStrategyConfigBuilder configBuilder,
                                     String activityPara, boolean isCompassScene,
                                     String logMessage, StrategyCallback callback) {
        GlobalThreadPool.getInstance().execute(() -> {
            if (TextUtils.isEmpty(activityPara)) {
                callback.onResult(-1, "activityPara is empty", "", "");
                return;
            }
            Gson gson = new Gson();
            try {
                SchemaEntity.Ops ops = gson.fromJson(activityPara, SchemaEntity.Ops.class);
                LogUtils.i(TAG, "parse activityPara end");
                if (ops == null) {
                    callback.onResult(-3, "ops parse failed by activityPara", "", "");
                    return;
                }

                if (ops.getUrlObject() == null || ops.getUrlObject().isEmpty()) {
                    callback.onResult(-10, "ops urlObject is empty", "", "");
                    return;
                }

                LogUtils.i(TAG, "activityCode: " + ops.getActivityCode() +
                        ", processCode: " + ops.getProcessCode());
                String abRule = "";
                String fileUrl = "";
                String dumpId = "";
                List<String> dumpIds = new ArrayList<>();
                mActivityType = "";
                if (!TextUtils.isEmpty(ops.getUrlObject().get(0).getAbRule())) {
                    abRule = getABRule(context, ops.getActivityCode(),
                            ops.getProcessCode(), isCompassScene);
                    mActivityType = KEY_AB;

                    if (TextUtils.isEmpty(abRule)) {
                        getDefaultOps(context, activityPara, isCompassScene, logMessage, adIDResponse, callback);
                        return;
                    }

                    mActivityType = KEY_AB + abRule;
                    LogUtils.i(TAG, "abRule: " + abRule);
                    dumpId = abRule;

                    for (SchemaEntity.UrlObject urlObject : ops.getUrlObject()) {
                        if (TextUtils.equals(urlObject.getAbRule(), abRule)) {
                            fileUrl = urlObject.getUrl();
                        }
                        dumpIds.add(urlObject.getAbRule());
                    }
                } else if (!TextUtils.isEmpty(ops.getUrlObject().get(0).getDmpId())) {
                    String[] dumpIdArray = getDumpId(context, ops.getActivityCode(), ops.getProcessCode(),
                            isCompassScene);
                    mActivityType = KEY_DMP;

                    if (dumpIdArray == null || dumpIdArray.length == 0) {
                        getDefaultOps(context, activityPara, isCompassScene, logMessage, adIDResponse, callback);
                        return;
                    }

                    LogUtils.i(TAG, "dumpIds: " + Arrays.toString(dumpIdArray));

                    for (SchemaEntity.UrlObject urlObject : ops.getUrlObject()) {
                        dumpIds.add(urlObject.getDmpId());
                        if (Arrays.asList(dumpIdArray).contains(urlObject.getDmpId())) {
                            fileUrl = urlObject.getUrl();
                            dumpId = urlObject.getDmpId();
                            mActivityType = KEY_DMP + dumpId;
                        }
                    }
                }else {
                    String url = ops.getUrlObject().get(0).getUrl();
                    fileUrl = url;
                }

                LogUtils.i(TAG, "fileUrl: " + fileUrl);
                String fileName = ops.getActivityCode() + JSON_FILE;

                /**
                 * 判断在间隔时间内获取本地文件
                 */
                long currentTime = System.currentTimeMillis();
                LogUtils.i(TAG, "getAllOpsListWithCache currentTime: " + currentTime);
                long lastTime = PreferenceUtil.getStrategyLastUpdateTime(context);
                LogUtils.i(TAG, "getAllOpsListWithCache lastTime: " + lastTime);
                // The interval is compared against a millisecond difference. Example: last 1000,
                // now 5000, interval 10000 gives 4000 < 10000, so the cache is tried. A never-set
                // time is usually far in the past, which skips the cache.
                if (currentTime - lastTime < configBuilder.getIntervalTime()) {
                    File filesDir = context.getDataDir();
                    // With an empty opType this folder collapses to the base folder, which matches
                    // the path read when opType is empty.
                    File folder = new File(filesDir, DOWNLOAD_FILE_PATH + "/" + ops.getOpType() + "/");
                    File downloadFile = new File(folder, fileName);
                    if (isWithinDir(new File(filesDir, DOWNLOAD_FILE_PATH), downloadFile) &&
                            downloadFile.exists() &&
                            downloadFile.length() > 0) {
                        Path cacheFilePath = Paths.get(context.getDataDir() + "/" + DOWNLOAD_FILE_PATH
                                + "/" + fileName);
                        if (!TextUtils.isEmpty(ops.getOpType())) {
                            cacheFilePath = Paths.get(context.getDataDir() + "/" + DOWNLOAD_FILE_PATH
                                + "/" + ops.getOpType() + "/" + fileName);
                        }
                        String cacheContent = new String(Files.readAllBytes(cacheFilePath),
                                StandardCharsets.UTF_8);
                        String parseContent = parseAdStrategyWithId(cacheContent, ops.getActivityCode(),
                                dumpId, dumpIds, callback);
                        // An empty result means parseAdStrategyWithId has already sent an error
                        // code through callback, and execution continues to the download below.
                        if (!TextUtils.isEmpty(parseContent)) {
                            LogUtils.i(TAG, "getOpStatusWithCache get cached file");
                            callback.onResult(0, parseContent, "", "");
                            return;
                        }
                    }
                }

                if (!TextUtils.isEmpty(fileUrl)) {
                    downloadOpsFile(context, ops.getOpType(), fileUrl, fileName,
                            ops.getActivityCode(), dumpId, dumpIds, callback);
                } else {
                    callback.onResult(-2, "fileUrl is empty", "", "");
                }
            } catch (Exception e) {
                callback.onResult(-3, "ecxeption: " + e.getMessage(), "", "");
            }
        });
    }

    /**
     * Keeps only the ops entries whose activityCode equals id. In each kept entry, an ab or dmp
     * key that ends with a listed code is handled in one of two ways. If the code is dumpId, the
     * nested object's fields are merged into the entry, overwriting existing ones. Otherwise the
     * key is removed. Example: dumpIds ["1","2"], dumpId "1", and {title:"t", ab1:{title:"x"},
     * ab2:{title:"y"}} give {title:"x"}. Failures report -11, -12 or -3 through callback and
     * return "".
     */
    public static String parseAdStrategyWithId(String strategyResponse, String id, String dumpId,
                                         List<String> dumpIds, StrategyCallback callback) {
        try {
            JSONObject jsonObject = new JSONObject(strategyResponse);
            if (jsonObject.has(KEY_OPS)) {
                JSONArray array = jsonObject.optJSONArray(KEY_OPS);
                if (array == null || array.length() <= 0) {
                    callback.onResult(-11, "not find ops param", "", "");
                    return "";
                }
                // Iterating from the end means remove(i) shifts only indices that have already
                // been visited.
                for (int i = array.length() - 1; i >= 0; i--) {
                    JSONObject object = array.getJSONObject(i);
                    // Keys are iterated on a copy because the loop puts and removes keys on
                    // object, and a JSONObject cannot be changed while its own key set is being
                    // iterated.
                    JSONObject copyObject = new JSONObject(object.toString());
                    if (!object.has(KEY_ACTIVITY_CODE) ||
                            !TextUtils.equals(object.optString(KEY_ACTIVITY_CODE), id)) {
                        array.remove(i);
                        continue;
                    }

                    // 活动匹配，根据实验室AB场景替换key值
                    Iterator<String> keys = copyObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        if (key.startsWith(KEY_AB_RULE_CODE_START) || key.startsWith(KEY_DMP_RULE_CODE_START)) {
                            for (String item : dumpIds) {
                                if (!key.endsWith(item)) {
                                    continue;
                                }

                                if (TextUtils.equals(item, dumpId)) {
                                    // The lookup uses the prefix of the key being processed, so a
                                    // dmp key merges from "dmp"+dumpId and an ab key merges from
                                    // "ab"+dumpId.
                                    JSONObject targetObject = object.optJSONObject(KEY_AB_RULE_CODE_START + dumpId);
                                    if (key.startsWith(KEY_DMP_RULE_CODE_START)) {
                                        targetObject = object.optJSONObject(KEY_DMP_RULE_CODE_START + dumpId);
                                    }
                                    if (targetObject != null) {
                                        Iterator<String> targetKeys = targetObject.keys();
                                        while (targetKeys.hasNext()) {
                                            String targetKey = targetKeys.next();
                                            object.put(targetKey, targetObject.get(targetKey));
                                        }
                                        // The override key is removed only after a successful
                                        // merge; if the nested value is not an object, the key
                                        // stays.
                                        object.remove(key);
                                    }
                                } else {
                                    object.remove(key);
                                }
                            }
                        }
                    }
                }
                // Returns the whole document, including other top-level keys, with the ops array
                // filtered in place.
                return jsonObject.toString();
            } else {
                callback.onResult(-12, "parse ops is empty", "", "");
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "parseAdStrategyWithId failed exception");
            callback.onResult(-3, "parse file two error: " + e.getMessage(), "", "");
        }
        return "";
    }

    /**
     * Re-parses activityPara and reads its default object. If that object has a url, the file is
     * downloaded with an empty dumpId and no dumpIds, so its override keys are left untouched.
     * Otherwise the first element of default.ops is returned directly, without filtering. The
     * adIDResponse parameter shadows the field and carries the value the caller passed.
     */
    private void getDefaultOps(Context context, String activityPara, boolean isCompassScene,
                                             String LogMessage, String adIDResponse, StrategyCallback callback) {
        LogUtils.i(TAG, "getDefaultOps Start ... ");
        try {
            if (TextUtils.isEmpty(activityPara)) {
                LogUtils.i(TAG, "getDefaultOps activityPara is empty");
                callback.onResult(-1, adIDResponse, "", "getOpStrategy activityPara is null");
                return;
            }
            Gson gson = new Gson();
            SchemaEntity.Ops ops = gson.fromJson(activityPara, SchemaEntity.Ops.class);
            LogUtils.i(TAG, "parse activityPara end");
            if (ops == null) {
                callback.onResult(-3, adIDResponse, "", "ops parse failed by activityPara");
                return;
            }

            JSONObject json = new JSONObject(activityPara);
            if (json.has(KEY_DEFAULT)) {
                JSONObject defaultObj = json.optJSONObject(KEY_DEFAULT);
                LogUtils.i(TAG, "getDefaultOps has KEY_DEFAULT ");
                if (defaultObj != null) {
                    String defaultUrl = defaultObj.optString(KEY_DEFAULT_URL);
                    LogUtils.i(TAG, "getDefaultOps url: " + defaultUrl);
                    if (!TextUtils.isEmpty(defaultUrl)) {
                        // 兜底请求文件
                        String fileName = ops.getActivityCode() + JSON_FILE;
                        List<String> dumpIds = new ArrayList<>();
                        downloadOpsFile(context, ops.getOpType(), defaultUrl, fileName,
                                ops.getActivityCode(), "", dumpIds, callback);
                    } else {
                        JSONArray opsArr = defaultObj.optJSONArray(KEY_OPS);
                        LogUtils.i(TAG, "getDefaultOps has KEY_OPS Array");
                        JSONObject opObj;
                        if (opsArr != null && opsArr.length() > 0) {
                            LogUtils.i(TAG, "getDefaultOps opsArr.getJSONObject");
                            // getJSONObject throws when the element is not an object, and that
                            // exception is reported as -3 by the catch below.
                            opObj = opsArr.getJSONObject(0);
                            if (opObj != null) {
                                LogUtils.i(TAG, "getDefaultOps opObj success ....");
                                callback.onResult(0, adIDResponse, opObj.toString(), "");
                            } else {
                                LogUtils.i(TAG, "getDefaultOps opObj failed ....");
                                callback.onResult(-17, adIDResponse, "", "default ops is empty");
                            }
                        } else {
                            callback.onResult(-17, adIDResponse, "", "default ops is empty");
                        }
                    }


                } else {
                    callback.onResult(-17, adIDResponse, "", "default ops is empty");
                }
            } else {
                callback.onResult(-12, adIDResponse, "", "parse default is empty");
            }
        } catch (Exception e) {
            LogUtils.i(TAG, "parseAdStrategyWithId failed exception");
            callback.onResult(-3, adIDResponse, "", "parse file two error: " + e.getMessage());
        }
    }

    /**
     * Runs on the caller's thread and uses its own timestamp, separate from the per-activity one.
     * While the interval holds and a non-empty schema file exists, its contents are returned. Any
     * exception in this path is logged and falls through to a fresh download.
     */
    public void getAllOpsListWithCache(Context context, LimitStrategyConfigBuilder configBuilder,
            boolean isCompassScene, String logMessage, ResultCallback callback) {
        try {
            long currentTime = System.currentTimeMillis();
            LogUtils.i(TAG, "getAllOpsListWithCache currentTime: " + currentTime);
            long lastTime = PreferenceUtil.getAllStrategyLastUpdateTime(context);
            LogUtils.i(TAG, "getAllOpsListWithCache lastTime: " + lastTime);

            if (currentTime - lastTime < configBuilder.getIntervalTime()) {
                File filesDir = context.getDataDir();
                String fileName = SchemaFileUtil.getSchemaFileName(context);
                File folder = new File(filesDir, DOWNLOAD_FILE_PATH);
                File downloadFile = new File(folder, fileName);
                if (downloadFile.exists() &&
                        downloadFile.length() > 0) {
                    Path path = Paths.get(context.getDataDir() + "/" + DOWNLOAD_FILE_PATH
                        + "/" + fileName);
                    String content = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
                    LogUtils.i(TAG, "getAllOpsListWithCache get cached file");
                    callback.onResult(0, content);
                    return;
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getAllOpsListWithCache Exception: " + e.getMessage());
        }

        getAllOpsList(context, isCompassScene, logMessage, new ResultCallback() {
            @Override
            public void onResult(int resultCode, String message) {
                // The time is stored for every result code the download reports, not only for 0.
                PreferenceUtil.setAllStrategyLastUpdateTime(context, System.currentTimeMillis());
                callback.onResult(resultCode, message);
            }
        });
    }

    /**
     * createFile empties any existing schema file before the download starts, so the cache check
     * above sees a zero-length file until the download writes it. An empty response body is
     * reported as -5.
     */
    public void getAllOpsList(Context context, boolean isCompassScene,
                                             String LogMessage, ResultCallback callback) {
        File file = createFile(context, SchemaFileUtil.getSchemaFileName(context), "");
        String url = SchemaFileUtil.getSchemaFileUrl(context, isCompassScene);
        LogUtils.i(TAG, "getAllOpsList file: " + url);

        /**
         * 下载文件
         */
        HttpClientUtil.downloadFile(url, file, new HttpCallback() {
            @Override
            public void onSuccess(String strategyResponse) {
                LogUtils.i(TAG, "onSuccess");
                if (!TextUtils.isEmpty(strategyResponse)) {
                    callback.onResult(0, strategyResponse);
                } else {
                    callback.onResult(-5, "download File response is empty");
                }
            }

            @Override
            public void onFailure(int code, Exception e) {
                LogUtils.i(TAG, "getAllOpsList onFailure");
                callback.onResult(code, "getAllOpsList onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * Deletes the schema file first, then the folder at folderPath under the base folder.
     * createFile deletes any old schema file and recreates it empty, so when it succeeds the
     * existence check passes and the following delete removes that new file. An empty folderPath
     * resolves to the base folder itself, which isWithinDir accepts, so the whole download folder
     * is removed.
     */
    public void deleteOpsFile(Context context, String folderPath, ResultCallback callback) {
        LogUtils.i(TAG, "deleteOpsFile start ... ");
        String schemaFileName = SchemaFileUtil.getSchemaFileName(context);
        File file = createFile(context, schemaFileName, "");
        // These two early returns end the method without invoking callback.
        if (file == null || !file.exists()) {
            LogUtils.e(TAG, "deleteOpsFile ops List File is null");
            return;
        }

        if (!file.isFile()) {
            LogUtils.e(TAG, "deleteOpsFile ops List File is not a file");
            return;
        }

        if (file.delete()) {
            LogUtils.e(TAG, "deleteOpsFile ops List File delete success");
        } else {
            LogUtils.i(TAG, "deleteOpsFile ops List File delete failed");
        }

        File filesDir = context.getDataDir();
        File folder = new File(filesDir, DOWNLOAD_FILE_PATH + "/" + folderPath);
        if (!isWithinDir(new File(filesDir, DOWNLOAD_FILE_PATH), folder)) {
            LogUtils.e(TAG, "deleteOpsFile invalid folder path");
            callback.onResult(-14, "delete Ops File failed");
            return;
        }
        if (!folder.exists()) {
            // -5 is reported when the folder is missing; by this point the schema file has already
            // been deleted.
            callback.onResult(-5, folderPath + " file directory note exist");
            return;
        }

        // True only when the folder itself was removed, which needs every child to have been
        // deleted first.
        boolean isHasDeleted = deleteRecursive(folder);
        LogUtils.i(TAG, "deleteOpsFile result: " + isHasDeleted);
        if (isHasDeleted) {
            callback.onResult(0, "delete Ops File success");
        } else {
            callback.onResult(-14, "delete Ops File failed");
        }

        LogUtils.i(TAG, "deleteOpsFile end... ");
    }
}
