/*
 * Holds one listener registry per listener Class, created on first request and cached in a static
 * map. Each registry maps a package name to an inner map from requestId to listener. addListener
 * and removeListener are synchronized on the registry and keep an inner map only while it has
 * listeners. notifyListeners takes no lock; it hands each listener registered for a package to a
 * caller-supplied callback.
 */
package com.hihonor.adsdk.base.download.control;

import android.text.TextUtils;

import com.hihonor.adsdk.base.download.OnDownloadStatusChangedListener;
import com.hihonor.adsdk.base.download.OnMarketDetailBtnClickListener;
import com.hihonor.adsdk.common.dialog.ListenerCallback;
import com.hihonor.adsdk.common.log.AdLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通用下载监听管理器。
 * 设计说明：
 * 1. 支持泛型类型，不限制监听器的具体实现。
 * 2. 根据应用的包名和请求信息，找到对应的监听器对象。
 */
public class GenericDownloadListenerManager<T> {
    private static final String TAG = "GenericDownloadListenerManager";

    // 使用ConcurrentHashMap存储不同类型的实例，key为泛型的Class对象
    private static final ConcurrentHashMap<Class<?>, GenericDownloadListenerManager<?>> instances =
            new ConcurrentHashMap<>();

    /**
     * listenersByPackage的key为应用的包名packageName
     * listenersByPackage的value是Map,它的key为requestId,value是传进来的监听器对象
     */
    private final ConcurrentHashMap<String, Map<String, T>> listenersByPackage;

    private GenericDownloadListenerManager() {
        listenersByPackage = new ConcurrentHashMap<>();
    }

    /**
     * 获取指定类型的实例
     *
     * @param type 类型的Class对象
     * @param <T>  泛型类型
     * @return GenericDownloadListenerManager<T> 实例
     */
    @SuppressWarnings("unchecked")
    public static <T> GenericDownloadListenerManager<T> getInstance(Class<T> type) {
        // The first read takes no lock; only on a miss does it lock the class and read again. That
        // second read makes two threads missing together share one instance per type. All types
        // share the same class lock.
        GenericDownloadListenerManager<T> instance = (GenericDownloadListenerManager<T>) instances.get(type);
        if (instance == null) {
            //双重检查锁定模式
            synchronized (GenericDownloadListenerManager.class) {
                instance = (GenericDownloadListenerManager<T>) instances.get(type);
                if (instance == null) {
                    AdLogger.log(TAG, "Create new instance for type: " + type.getSimpleName());
                    instance = new GenericDownloadListenerManager<>();
                    instances.put(type, instance);
                }
            }
        }
        return instance;
    }

    /**
     * 获取OnMarketDetailBtnClickListener类型的实例
     *
     * @return GenericDownloadListenerManager<OnMarketDetailBtnClickListener> 实例
     */
    public static GenericDownloadListenerManager<OnMarketDetailBtnClickListener> getMarketDetailBtnClickInstance() {
        // Same as getInstance with that Class, so repeated calls return the same registry.
        return getInstance(OnMarketDetailBtnClickListener.class);
    }

    /**
     * 获取OnDownloadStatusChangedListener类型的实例
     *
     * @return GenericDownloadListenerManager<OnDownloadStatusChangedListener> 实例
     */
    public static GenericDownloadListenerManager<OnDownloadStatusChangedListener> getDownloadStatusInstance() {
        return getInstance(OnDownloadStatusChangedListener.class);
    }

    /**
     * 添加监听。
     *
     * @param packageName 支持的主键为包名
     * @param requestId   支持的主键为requestId
     * @param listener    监听器
     */
    public synchronized void addListener(String packageName, String requestId, T listener) {
        // Adding the same package and requestId again replaces the earlier listener, because the
        // inner map is keyed by requestId.
        AdLogger.log(TAG, "addListener, packageName = " + packageName + ", requestId = " + requestId
                + ", listener = " + listener);
        // TextUtils.isEmpty treats null and "" alike, so a missing listener, package or requestId
        // is only logged and nothing is stored.
        if (listener == null) {
            AdLogger.log(TAG, "addListener, listener is null");
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            AdLogger.log(TAG, "addListener, packageName is null");
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            AdLogger.log(TAG, "addListener, requestId is null");
            return;
        }

        // 获取或创建对应package的监听器Map
        Map<String, T> listenerMap = listenersByPackage.get(packageName);
        if (listenerMap == null) {
            Map<String, T> newMap = new ConcurrentHashMap<>();
            // Both writers hold the instance lock, so no other thread can insert a map first.
            listenerMap = listenersByPackage.putIfAbsent(packageName, newMap);
            // putIfAbsent returns null when newMap was stored, so newMap becomes the map to fill;
            // otherwise the map already present is used.
            if (listenerMap == null) {
                listenerMap = newMap;
            }
        }

        // 添加监听器
        listenerMap.put(requestId, listener);
    }

    /**
     * 移除监听。
     *
     * @param packageName 支持的主键为包名
     * @param requestId   支持的主键为requestId
     */
    public synchronized void removeListener(String packageName, String requestId) {
        AdLogger.log(TAG, "removeListener, packageName = " + packageName + ", requestId = " + requestId);
        if (TextUtils.isEmpty(packageName)) {
            AdLogger.log(TAG, "removeListener, packageName is null");
            return;
        }
        if (TextUtils.isEmpty(requestId)) {
            AdLogger.log(TAG, "removeListener, requestId is null");
            return;
        }

        // Removing from a package with no listeners, or an unknown requestId, changes nothing
        // apart from the log.
        Map<String, T> map = listenersByPackage.get(packageName);
        if (map == null) {
            AdLogger.log(TAG, "removeListener, map is null");
            return;
        }

        map.remove(requestId);

        // 如果该packageName下没有更多监听器，则移除该packageName的条目
        if (map.isEmpty()) {
            // Dropping the emptied inner map keeps the outer map to packages that still have
            // listeners; a later add creates a fresh inner map.
            listenersByPackage.remove(packageName);
        }
    }

    /**
     * 回调所有监听器。
     *
     * @param packageName 支持的主键为包名
     */
    public void notifyListeners(String packageName, ListenerCallback<T> callback) {
        // Callback order follows the inner map's iteration order, not the order in which listeners
        // were added.
        AdLogger.log(TAG, "notifyListener, packageName = " + packageName);
        if (TextUtils.isEmpty(packageName)) {
            AdLogger.log(TAG, "notifyListener, packageName is null");
            return;
        }
        if (callback == null) {
            AdLogger.log(TAG, "notifyListener, callback is null");
            return;
        }

        Map<String, T> listenerMap = listenersByPackage.get(packageName);
        if (listenerMap == null) {
            AdLogger.log(TAG, "notifyListener, listenerMap is null");
            return;
        }

        // The inner map is a ConcurrentHashMap, so a callback that adds or removes listeners does
        // not break this loop. Because this method holds no lock, a callback may call the
        // synchronized removeListener.
        for (T listener : listenerMap.values()) {
            if (listener != null) {
                callback.call(listener);
            }
        }
    }
}
