package com.hihonor.adsdk.base.cache;

import com.hihonor.adsdk.base.bean.BaseAdInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Callback of queryUnExpiredDataAndFilter
 */
public interface QueryAdDataListener {

    /**
     * The status of ad data is normal.
     */
    int STATUS_SUCCESS = 0;

    /**
     * There is no cached advertising data.
     */
    int STATUS_NO_CACHE = 1;

    /**
     * The cached ad data is empty.
     */
    int STATUS_EMPTY = 2;

    /**
     * ad data status
     *
     * @see #STATUS_EMPTY
     * @see #STATUS_NO_CACHE
     * @see #STATUS_SUCCESS
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ResultStatus {
    }

    /**
     * Return query result
     *
     * @param baseAdInfoList effective advertising information
     * @param adStatus advertising status
     */
    void onQueryResult(List<BaseAdInfo> baseAdInfoList, @ResultStatus int adStatus);
}
