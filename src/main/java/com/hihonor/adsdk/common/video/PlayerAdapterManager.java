package com.hihonor.adsdk.common.video;

import android.content.Context;
import android.util.ArrayMap;

import java.util.Map;

/**
 * 播放器适配器统一管理类
 * 创建、查询、移除播放器适配器
 */
public class PlayerAdapterManager {

    /**
     * 播放器adapter工厂
     */
    public interface AdapterFactory {

        /**
         * 创建PlayerAdapter的实例
         *
         * @param context context
         * @return PlayerAdapter实例
         */
        PlayerAdapter create(Context context);
    }

    /**
     * Process-wide cache keyed by string. ArrayMap is not synchronized, and nothing here locks.
     */
    private static final Map<String, PlayerAdapter> adapters = new ArrayMap<>();

    /**
     * 获取一个已经创建的播放器 引用（通过id 从缓存中获取player）
     *
     * @param id 播放器id
     * @return 播放器
     */
    public static PlayerAdapter getAdapter(String id) {
        // Null for unknown keys.
        return hasAdapter(id) ? adapters.get(id) : null;
    }

    /**
     * 检测是否有此key对应的adapter已经创建
     *
     * @param key 唯一标识
     * @return 播放器是否存在
     */
    public static boolean hasAdapter(String key) {
        return adapters.containsKey(key);
    }

    /**
     * 移除一个已缓存的适配器
     *
     * @param contentViewKey 适配器对应的唯一标识
     */
    public static void removeAdapter(String contentViewKey) {
        if (!hasAdapter(contentViewKey)) {
            return;
        }

        // Only drops the cache entry; the adapter is not released.
        adapters.remove(contentViewKey);
    }

    /**
     * 创建一个播放器适配器并按key缓存
     *
     * @param context 上下文
     * @param key     播放器引擎唯一标识
     * @param factory 播放器工厂
     * @return 播放器
     */
    public static PlayerAdapter createAdapter(Context context, String key, AdapterFactory factory) {
        PlayerAdapter adapter = factory.create(context);
        // Replaces any adapter already cached under the key without releasing it.
        adapters.put(key, adapter);
        return adapter;
    }

}
