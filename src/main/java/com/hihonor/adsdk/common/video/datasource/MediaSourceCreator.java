package com.hihonor.adsdk.common.video.datasource;

import h2.v_2;

import java.util.HashMap;
import java.util.Map;

/**
 * 媒体源创建类
 *
 */
public interface MediaSourceCreator {
    /**
     * 创建者
     *
     * @param cache cache
     * @param url url
     * @param isCacheEnable isCacheEnable
     * @param uid uid
     * @return v_2
     */
    default v_2 createSource(
            u2.a_2 cache, String url, boolean isCacheEnable,
            String uid) {
        // A new mutable map is created on every call, so an implementation can add headers without
        // affecting other calls.
        return createSource(cache, url, new HashMap<>(), isCacheEnable, uid);
    }

    /**
     * 创建者
     *
     * @param cache cache
     * @param url url
     * @return v_2
     */
    default v_2 createSource(u2.a_2 cache, String url) {
        // The short form always turns caching on and passes a null uid, so implementations must
        // accept a null uid.
        return createSource(cache, url, true, null);
    }

    /**
     * 准备
     *
     * @param cache u2.a_2
     * @param url String
     * @param requestHeaders Map<String, String>
     */
    void prepare(u2.a_2 cache, String url, Map<String, String> requestHeaders);
    /**
     * 创建者
     *
     * @param cache cache
     * @param url url
     * @param requestHeaders requestHeaders
     * @param isCacheEnable isCacheEnable
     * @param uid uid
     * @return v_2
     */
    v_2 createSource(
            u2.a_2 cache, String url, Map<String, String> requestHeaders,
            boolean isCacheEnable, String uid);

    /**
     * 释放
     */
    void release();
}
