package com.hihonor.osoperationsdk.listener;

/**
 * 素材事件监听
 */
public interface OsMaterialEventListener {
    /**
     * 素材列表更新完成
     *
     * @param status 事件码
     */
    void onMaterialListCompleted(int status);

    /**
     * 素材列表更新
     *
     * @param status 事件码
     */
    void onMaterialListUpdate(int status);

    /**
     * 素材区域变化
     */
    void onMaterialRegionChanged();
}
