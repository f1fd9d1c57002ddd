/*
 * Loads the map resource feature by class name through AppFeatureLoader and keeps it in a static
 * field. init passes a context to the loader; getGaoDeMapResFeature loads the entry class on its
 * first call and returns the stored object after that.
 */
package com.android.calendar.mapsdk;

import android.content.Context;

import com.hihonor.calendar.common.sdk.feature.AppFeatureLoader;
import com.hihonor.calendar.common.utils.Log;

/**
 * 地图SDK类
 */
public class MapSdkFeature {
    private static final String TAG = "MapSdkFeature";
    private static final String GAODE_MAP_RES_PKG = "com.android.calendar.mapsdk.gaode.GaoDeMapFeatureEntry";
    private static IGaodeMapRes sGaoDeMapResFeature;

    /**
     * SDK 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        AppFeatureLoader.init(context);
    }

    /**
     * 获取高德SDK相关资源接口
     *
     * @return 获取高德SDK相关资源接口
     */
    public static synchronized IGaodeMapRes getGaoDeMapResFeature() {
        // A null load result leaves the field null, so the next call tries to load again.
        if (sGaoDeMapResFeature == null) {
            sGaoDeMapResFeature = (IGaodeMapRes) AppFeatureLoader.loadFeature(GAODE_MAP_RES_PKG,
                    IGaodeMapRes.class.getCanonicalName());
            // Logs true when loading returned null.
            Log.info(TAG,"FeatureLoader map res feature " + (sGaoDeMapResFeature == null));
        }
        return sGaoDeMapResFeature;
    }
}
