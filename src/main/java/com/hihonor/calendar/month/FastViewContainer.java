/*
 * Keeps one process-wide registry of quick-app card views, keyed first by card position and then
 * by router string, so a rendered SubFastView can be built once and later found again to receive
 * new JSON data. getFastViewByTemplate creates and stores a view, and getFastViewFromMap finds a
 * stored view and pushes data into it. onStart, onResume and onPause walk every stored view and
 * forward the call to its FastViewInstance. clearMap destroys every instance and empties both map
 * levels.
 */
package com.hihonor.calendar.month;

import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.huawei.fastengine.fastview.FastViewInstance;

import java.util.HashMap;
import java.util.Map;

/**
 * 快应用视图的容器，按卡片位置和路由管理快应用
 *
 */
public class FastViewContainer {
    /**
     * Created lazily on the first getInstance call and then returned to every caller.
     */
    private static FastViewContainer sFastViewContainer;

    /**
     * Outer key is the card position and inner key is the router; an inner map is created the
     * first time a position is used.
     */
    private Map<Integer, Map<String, SubFastView>> mFastViewMapContainer = new HashMap<>();

    private FastViewContainer(){

    }

    /***
     * 获取FastViewContainer实例对象
     * @return 实例对象
     */
    public static FastViewContainer getInstance() {
        if (sFastViewContainer == null) {
            sFastViewContainer = new FastViewContainer();
        }
        return sFastViewContainer;
    }

    /***
     * 通过固定模板渲染配置对应的单个快应用
     * @param position 卡片位置
     * @param context 上下文
     * @param router 快应用对应路由
     * @param fastViewInstance 快应用实例
     * @param fastViewTemplate 快应用渲染模板
     * @return 当前对应的快应用对象
     */
    public SubFastView getFastViewByTemplate(int position, Context context,
            String router, FastViewInstance fastViewInstance, String fastViewTemplate) {
        SubFastView subFastView;
        // Each call builds a fresh SubFastView, so an existing entry for the same position and
        // router is overwritten, not reused.
        if (mFastViewMapContainer.containsKey(position)) {
            Map<String, SubFastView> fastViewMap = mFastViewMapContainer.get(position);
            subFastView = new SubFastView(context, fastViewInstance, fastViewTemplate);
            fastViewMap.put(router, subFastView);
        } else {
            // First view for this position, so its inner map is created and registered before the
            // view is returned.
            Map<String, SubFastView> fastViewMap_new = new HashMap<>();
            subFastView = new SubFastView(context, fastViewInstance, fastViewTemplate);
            fastViewMap_new.put(router, subFastView);
            mFastViewMapContainer.put(position, fastViewMap_new);
        }
        return subFastView;
    }

    /**
     * 通过卡片位置和路由获取已存储的快应用视图，并发送数据刷新
     * @param position 卡片位置
     * @param router 快应用对应路由
     * @param json_data 快应用数据
     * @return 当前对应的快应用对象
     */
    public SubFastView getFastViewFromMap(int position, String router, String json_data) {
        // Returns null, and sends nothing, when either the position or the router has no stored
        // view.
        if (mFastViewMapContainer.containsKey(position)) {
            Map<String, SubFastView> fastViewMap = mFastViewMapContainer.get(position);
            if (fastViewMap.containsKey(router)) {
                SubFastView targetSubFastView = fastViewMap.get(router);
                FastViewInstance subInstance = targetSubFastView.getFastViewInstance();
                // The JSON is delivered to the card before returning, so the caller gets a view
                // that has already been handed the new data.
                subInstance.sendMessageToCard(json_data);
                return targetSubFastView;
            }
        }
        return null;
    }

    /***
     * 清空存储的所有的快应用对象
     */
    public void clearMap() {
        if (mFastViewMapContainer == null) {
            return;
        }
        for (Map<String, SubFastView> subFastViewMap : mFastViewMapContainer.values()) {
            if (subFastViewMap == null) {
                continue;
            }
            for (SubFastView subFastView : subFastViewMap.values()) {
                if (subFastView == null) {
                    continue;
                }
                FastViewInstance fastViewInstance = subFastView.getFastViewInstance();
                if (fastViewInstance != null) {
                    // Each instance has its root view detached and is then destroyed; the inner
                    // maps and then the outer map are cleared, so later lookups return null until
                    // views are rebuilt.
                    fastViewInstance.attachRootView(null);
                    fastViewInstance.onDestroy();
                }
            }
            subFastViewMap.clear();
        }
        mFastViewMapContainer.clear();
    }

    /***
     * 暂停所有的快应用
     */
    public void onPause() {
        if (mFastViewMapContainer == null) {
            return;
        }
        for (Map<String, SubFastView> subFastViewMap : mFastViewMapContainer.values()) {
            if (subFastViewMap == null) {
                continue;
            }
            for (SubFastView subFastView : subFastViewMap.values()) {
                if (subFastView == null) {
                    continue;
                }
                FastViewInstance fastViewInstance = subFastView.getFastViewInstance();
                if (fastViewInstance != null) {
                    fastViewInstance.onPause();
                }
            }
        }
    }

    /***
     * 开启所有的快应用
     * @param isRightNow 是否在当前线程立即启动，否则交给线程池启动
     */
    public void onStart(boolean isRightNow) {
        if (mFastViewMapContainer == null) {
            return;
        }
        for (Map<String, SubFastView> subFastViewMap : mFastViewMapContainer.values()) {
            if (subFastViewMap == null) {
                continue;
            }
            for (SubFastView subFastView : subFastViewMap.values()) {
                if (subFastView == null) {
                    continue;
                }
                FastViewInstance fastViewInstance = subFastView.getFastViewInstance();
                if (fastViewInstance != null) {
                    // True starts each instance on the calling thread; false queues one task per
                    // instance on CalendarThreadPool, so this method can return before any
                    // instance has started.
                    if (isRightNow) {
                        fastViewInstance.onStart();
                    } else {
                        CalendarThreadPool.getInstance().execute(() -> {
                            fastViewInstance.onStart();
                        });
                    }
                }
            }
        }
    }

    /***
     * 对所有的快应用执行resume
     */
    public void onResume() {
        if (mFastViewMapContainer == null) {
            return;
        }
        for (Map<String, SubFastView> subFastViewMap : mFastViewMapContainer.values()) {
            if (subFastViewMap == null) {
                continue;
            }
            for (SubFastView subFastView : subFastViewMap.values()) {
                if (subFastView == null) {
                    continue;
                }
                FastViewInstance fastViewInstance = subFastView.getFastViewInstance();
                if (fastViewInstance != null) {
                    // Like onPause, null inner maps, null views and null instances are skipped,
                    // and every other instance gets the call.
                    fastViewInstance.onResume();
                }
            }
        }
    }
}
