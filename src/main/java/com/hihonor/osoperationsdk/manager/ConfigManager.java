package com.hihonor.osoperationsdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.SpaceInfoJson;
import com.hihonor.osoperationsdk.info.domain.usecase.RecommendAdCardUseCase;
import com.hihonor.osoperationsdk.utils.SPUtils;

import java.util.List;

/**
 * The type Config manager.
 *
 */
public class ConfigManager {
    /**
     * Same cap, count and template-level caching as ConfigDownloadManager, but a separate instance
     * with its own in-memory copies. Both persist the count under "exposureTimes".
     */
    private static final String TAG = "ConfigManager->";
    private static volatile ConfigManager instance;
    /**
     * 0 also means "not read", so a zero count is read from storage again on each call.
     */
    private int mExhibitionValue = 0;
    /**
     * Marks "not fetched". The failure value -1 is returned but not cached, so the fetch is retried.
     */
    private int mDailyMaxExposureTimes = Integer.MIN_VALUE;
    private String mDailyMaxAreaCode;
    private double mTemplateLevel = Double.MIN_VALUE;

    private ConfigManager() {
    }

    /**
     * 获取单例
     *
     * @return 单例对象 instance
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 频控判断 false 代表需要频控
     */
    public boolean frequencyControl(Context context, String areaCode) {
        int maxFrequency = getDailyMaxTime(context, areaCode);
        int exhibitionValue = getExhibitionValue(context);
        // True while under the cap. A failed cap of -1 blocks any non-negative count.
        return exhibitionValue < maxFrequency;
    }

    /**
     * 获取最大每日投放次数
     *
     * @param context the context
     * @return 每日可投放最大次数
     */
    public int getDailyMaxTime(Context context, String areaCode) {
        // The cached value serves only the area code it was fetched for.
        if (mDailyMaxExposureTimes != Integer.MIN_VALUE && TextUtils.equals(areaCode, mDailyMaxAreaCode)) {
            return mDailyMaxExposureTimes;
        }
        try {
            // get() blocks the caller until the result is ready.
            mDailyMaxExposureTimes = RecommendAdCardUseCase.getInstance().getDailyMaxTime(context, areaCode).get();
            mDailyMaxAreaCode = areaCode;
        } catch (Exception e) {
            LogUtils.e(TAG, "getDailyMaxTime error:" + e.getMessage());
            return -1;
        }
        return mDailyMaxExposureTimes;
    }

    /**
     * 获取用户当前天曝光次数(每天前清零)
     *
     * @param context context
     * @return 曝光次数 exhibition value
     */
    public int getExhibitionValue(Context context) {
        if (mExhibitionValue == 0) {
            mExhibitionValue =
                    SPUtils.getInt(context, "sp_file_name_hosex", "exposureTimes", 0);
        }
        LogUtils.d(TAG, "getExhibitionValue:" + mExhibitionValue);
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
        // Double.MIN_VALUE is the smallest positive double. A failure returns 0 without caching it.
        if (mTemplateLevel != Double.MIN_VALUE) {
            return mTemplateLevel;
        }
        try {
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
        LogUtils.d(TAG, "setExhibitionValue:" + exhibitionValue);
        mExhibitionValue = exhibitionValue;
        SPUtils.save(context, "sp_file_name_hosex", "exposureTimes", exhibitionValue);
    }
}
