/*
 * Keeps one shared Context for the data layer; DatabaseSingleton reads it when it first opens the
 * database, so setContext must run before any DAO is built.
 */
package com.hihonor.lbs.dao;

import android.content.Context;

public class ContextManager {
    private static ContextManager instance;

    private Context context = null;

    /**
     * 获取Singleton实例
     *
     * @return ContextManager
     */
    public static synchronized ContextManager getInstance() {
        if (null == instance) {
            instance = new ContextManager();
        }
        return instance;
    }

    /**
     * 获取Context信息
     *
     * @return Context
     */
    public Context getContext() {
        return context;
    }

    /**
     * 设置Context
     *
     * @param context Context
     */
    public void setContext(Context context) {
        // Only the first non-null Context is stored and later calls are ignored, so the value
        // cannot be swapped.
        if (null == this.context) {
            this.context = context;
        }
    }
}
