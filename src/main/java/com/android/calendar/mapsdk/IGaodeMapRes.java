package com.android.calendar.mapsdk;

import com.hihonor.calendar.common.sdk.feature.IFeature;

/**
 * 高德资源工厂类
 */
public interface IGaodeMapRes extends IFeature {
    /**
     * 获取高德相关资源
     */
    void getRes();
}
