/*
 * Keeps one shared record of an area's daily exposure limit, its card template level and the
 * user's exposure count for the day, with the count stored in a shared-preferences file.
 * downloadSpaceData runs on its own background thread. It clears stored times that lie in the
 * future, resets the count once a day has passed, and then either hands a fetch to the use case or
 * reports 0 through the callback. frequencyControl compares the stored count with the area's daily
 * maximum, which is fetched once and cached per area code. getCalenderOpsData reads the cached
 * area list and returns one area's entry as JSON, with two fields removed from each action.
 */
package com.hihonor.osoperationsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.osoperationsdk.common.Constant;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.info.domain.usecase.RecommendAdCardUseCase;
import com.hihonor.osoperationsdk.listener.RecommendCallback;
import com.hihonor.osoperationsdk.utils.SPUtils;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Config download manager.
 *
 */
public class ConfigDownloadManager {
    private static final String TAG = "ConfigDownloadManager->";
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built object.
     */
    private static volatile ConfigDownloadManager instance;
    /**
     * Zero also means "not loaded": while it is 0, getExhibitionValue reads exposureTimes from
     * storage again on every call.
     */
    private int mExhibitionValue = 0;
    /**
     * Marks "not fetched". A fetched value is reused only while calls ask for the same area code.
     */
    private int mDailyMaxExposureTimes = Integer.MIN_VALUE;
    private String mDailyMaxAreaCode;
    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative one, and it marks the
     * template level as not fetched.
     */
    private double mTemplateLevel = Double.MIN_VALUE;

    private ConfigDownloadManager() {
    }

    /**
     * 获取单例
     *
     * @return 单例对象 instance
     */
    public static ConfigDownloadManager getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ConfigDownloadManager.class) {
                if (instance == null) {
                    instance = new ConfigDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Download space data.
     *
     * @param context      the context
     * @param areaCode     the area code
     * @param forceRefresh the force refresh
     * @param callback     the callback
     */
    public void downloadSpaceData(Context context, String areaCode, boolean forceRefresh, RecommendCallback<Integer> callback) {
        // Each call builds its own single-thread executor, and shutdown after submit lets the
        // submitted task finish before the thread ends.
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.submit(() -> {
            try {
                // A missing key reads as 0, meaning never recorded, so on a first run the count is
                // reset and a fetch is made.
                long updateConfigTime = SPUtils.getLong(context, "sp_file_name_hosex", "updateConfigTime", 0);
                long exposureConfigTime = SPUtils.getLong(context, "sp_file_name_hosex", "exposureConfigTime", 0);
                //获取面板定时更新时间，间隔单位为小时
                int updateIntervalHour = SPUtils.getInt(context, "sp_file_name_hosex", "updateCalenderOpsV1Time", 0);
                LogUtils.i(TAG, "downloadSpaceData updateCalenderTime = " + updateIntervalHour);
                // Converts hours to milliseconds, so 6 becomes 21,600,000. With the default of 0
                // the interval is 0, and any time elapsed since the last update triggers a fetch.
                long updateIntervalTime = updateIntervalHour * 3600000L;
                //判断时间戳是否异常
                long now = System.currentTimeMillis();
                // A stored time ahead of the clock would hold off refresh or the daily count reset
                // indefinitely. So both records are cleared and treated as never set.
                if (updateConfigTime > now || exposureConfigTime > now) {
                    SPUtils.delete(context, "sp_file_name_hosex", "updateConfigTime");
                    SPUtils.delete(context, "sp_file_name_hosex", "exposureConfigTime");
                    updateConfigTime = 0;
                    exposureConfigTime = 0;
                    LogUtils.i(TAG, "downloadSpaceData timeRecord record illegal");
                }

                //曝光记录时间超过一天时，在此将曝光次数置零
                if (now - exposureConfigTime > Constant.ONE_DAY_TIMES) {
                    // The day window restarts from this call rather than from a calendar boundary.
                    // setExhibitionValue then zeroes the count both in memory and in storage.
                    SPUtils.save(context, "sp_file_name_hosex", "exposureConfigTime", now);
                    setExhibitionValue(context, 0);
                }
                //超出更新间隔或缓存为空时请求数据，其余时候直接返回已有数据
                if (now - updateConfigTime > updateIntervalTime || RecommendAdCardUseCase.getInstance().isEmptySpaceList(context, areaCode)) {
                    // This runs when the interval has passed or when this area has no cached
                    // spaces. forceRefresh and the callback are passed on unchanged, so reporting
                    // the result is left to the use case.
                    RecommendAdCardUseCase.getInstance().getOsOperationCalendarV1(context, forceRefresh, callback);
                } else {
                    LogUtils.i(TAG, "downloadSpaceData not need refresh");
                    // Reports 0, meaning the cached data is kept as it is.
                    callback.loaded(0);
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, "downloadSpaceData error" + e.getMessage());
                // Reports -3 for any failure, including Errors, since Throwable is caught.
                callback.loaded(-3);
            }
        });
        service.shutdown();
    }

    /**
     * 频控判断 false 代表需要频控
     */
    public boolean frequencyControl(Context context, String areaCode) {
        // On failure getDailyMaxTime returns -1, so any count of 0 or more compares false, the
        // same as being over the limit. With a max of 5, a count of 4 gives true and a count of 5
        // gives false.
        int maxFrequency = getDailyMaxTime(context, areaCode);
        int exhibitionValue = getExhibitionValue(context);
        return exhibitionValue < maxFrequency;
    }

    /**
     * 从缓存中读取面板数据
     *
     * @param context the context
     * @return 面板 String
     */
    public String getCalenderOpsData(Context context, String areaCode) {
        // This guard also lets the areaCode.equals call below run without a null check.
        if(TextUtils.isEmpty(areaCode) || context == null){
            LogUtils.e(TAG, "getSpaceConfigStream error: areaCode or context is null");
            return null;
        }
        try {
            String areaList =
                    SPUtils.getString(context, "sp_file_name_hosex", "areaList", "");
            if (areaList.isEmpty()) {
                return null;
            }
            JSONArray areaListJSONArray = new JSONArray(areaList);
            if (areaListJSONArray.length() == 0) {
                return null;
            }
            JSONObject opsObj = null;
            // Scans from last to first and overwrites on each match, so if several entries share
            // the area code, the one with the lowest index wins.
            for(int i = areaListJSONArray.length() - 1; i >= 0; i--){
                JSONObject jsonObject = areaListJSONArray.getJSONObject(i);
                if(jsonObject != null && jsonObject.has("areaCode") && areaCode.equals(jsonObject.getString("areaCode"))){
                    opsObj = jsonObject;
                }
            }
            if (opsObj != null && opsObj.has("opActions")) {
                JSONArray opActions = opsObj.optJSONArray("opActions");
                if (opActions != null && opActions.length() > 0) {
                    // Removing fields from the parsed objects changes only the returned string,
                    // and the stored areaList stays as it was.
                    for(int j = opActions.length() - 1; j >= 0; j--){
                        JSONObject jsonObject = opActions.getJSONObject(j);
                        if(jsonObject != null && jsonObject.has("recallSourceInfo")){
                            jsonObject.remove("recallSourceInfo");
                        }
                        if(jsonObject != null && jsonObject.has("specInfo")){
                            jsonObject.remove("specInfo");
                        }
                    }
                }
                LogUtils.i(TAG, "getCalenderOpsData opsObj success");
                return opsObj.toString();
            }
            // Returns null when no entry matches the area or the match has no opActions.
            return null;
        } catch (JSONException e) {
            LogUtils.e(TAG, "getSpaceConfigStream e:" + e.getMessage());
            // A parse failure returns an empty string rather than null, which lets callers tell
            // malformed stored data apart from missing data.
            return "";
        }
    }

    /**
     * 获取最大每日投放次数
     *
     * @param context the context
     * @return 每日可投放最大次数
     */
    public int getDailyMaxTime(Context context, String areaCode) {
        // The cached result is reused only for the area code it was fetched for.
        if (mDailyMaxExposureTimes != Integer.MIN_VALUE && TextUtils.equals(areaCode, mDailyMaxAreaCode)) {
            return mDailyMaxExposureTimes;
        }
        try {
            // The area code is recorded only after a successful fetch. If get throws, neither
            // field changes and the next call tries again.
            mDailyMaxExposureTimes = RecommendAdCardUseCase.getInstance().getDailyMaxTime(context, areaCode).get();
            mDailyMaxAreaCode = areaCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDailyMaxTime error:" + e.getMessage());
            return -1;
        }
        LogUtils.e(TAG, "getDailyMaxTime mDailyMaxExposureTimes :" + mDailyMaxExposureTimes);
        return mDailyMaxExposureTimes;
    }

    /**
     * 获取用户当前天曝光次数(每天前清零)
     *
     * @param context context
     * @return 曝光次数 exhibition value
     */
    public int getExhibitionValue(Context context) {
        // A stored count of 0 looks the same as an unloaded field, so storage is read again each
        // time the count is 0.
        if (mExhibitionValue == 0) {
            mExhibitionValue =
                    SPUtils.getInt(context, "sp_file_name_hosex", "exposureTimes", 0);
        }
        LogUtils.i(TAG, "getExhibitionValue:" + mExhibitionValue);
        return mExhibitionValue;
    }

    /**
     * 获取面板列表
     *
     * @param context the context
     * @return the space list
     */
    public List<SpaceInfoJson> getSpaceList(Context context, String areaCode) {
        try {
            return RecommendAdCardUseCase.getInstance().getSpaceList(context, areaCode);
        } catch (Exception e) {
            LogUtils.e(TAG, "getSpaceList error:" + e.getMessage());
            return null;
        }
    }

    /**
     * 获取卡片模板等级，失败时为 0
     *
     * @return the double
     */
    public double getTemplateLevel(Context context, String areaCode) {
        // Also cached regardless of areaCode. A failure returns 0 without caching it.
        if (mTemplateLevel != Double.MIN_VALUE) {
            return mTemplateLevel;
        }
        try {
            // A fetched value exactly equal to Double.MIN_VALUE would look unfetched and be
            // fetched again on the next call.
            mTemplateLevel = RecommendAdCardUseCase.getInstance().getTemplateLevel(context, areaCode).get();
            LogUtils.d(TAG, "mTemplateLevel:" + mTemplateLevel);
        } catch (Exception e) {
            LogUtils.e(TAG, "getTemplateLevel error:" + e.getMessage());
            return 0;
        }
        return mTemplateLevel;
    }

    /**
     * 设置曝光次数
     *
     * @param context      context
     * @param exhibitionValue 数量 value
     */
    public void setExhibitionValue(Context context, int exhibitionValue) {
        LogUtils.i(TAG, "setExhibitionValue:" + exhibitionValue);
        mExhibitionValue = exhibitionValue;
        // The value is persisted so getExhibitionValue can reload it after the in-memory field is
        // lost, for example in a new process.
        SPUtils.save(context, "sp_file_name_hosex", "exposureTimes", exhibitionValue);
    }
}
