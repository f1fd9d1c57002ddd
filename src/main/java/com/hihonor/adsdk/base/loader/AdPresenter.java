package com.hihonor.adsdk.base.loader;

import com.hihonor.adsdk.base.bean.BaseAdInfo;
import com.hihonor.adsdk.base.bean.BaseAdInfoResp;
import com.hihonor.adsdk.base.cache.QueryAdDataListener;
import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.base.loader.query.CacheQueryCallback;

import java.util.List;

/**
 * This is the contract each loader drives. setEventListener and queryCacheAd reach the cache,
 * loadAd reaches the network, and buildResponse wraps a list for the caller. CachePriorityLoader
 * uses getRequestKey to de-duplicate requests and the size of getSlotIds as the count the cache
 * must cover.
 */
public interface AdPresenter {

    /**
     * 加载广告
     *
     * @param callback 结果回调
     */
    void loadAd(AdCallback<BaseAdInfoResp> callback);

    /**
     * 查询缓存广告
     *
     * @param invalidResult 待校验的广告列表
     * @param callback 查询结果回调
     */
    void queryCacheAd(List<BaseAdInfo> invalidResult, CacheQueryCallback callback);

    /**
     * 由广告列表构造广告响应结果
     *
     * @param adInfoList 广告列表
     * @return {@link BaseAdInfoResp}
     */
    BaseAdInfoResp buildResponse(List<BaseAdInfo> adInfoList);

    /**
     * 获取请求标识
     *
     * @return {@link String}
     */
    String getRequestKey();

    /**
     * 获取请求的slotId列表
     *
     * @return slotId列表
     */
    List<String> getSlotIds();

    /**
     * 获取此接口的业务场景
     *
     * @return {@link String}
     */
    String getScene();

    /**
     * 处理广告请求结果
     *
     * @param adInfoList 广告响应结果
     */
    void handleResult(BaseAdInfoResp adInfoList);

    /**
     * 设置查询广告数据的监听
     *
     * @param listener 监听
     */
    void setEventListener(QueryAdDataListener listener);
}
