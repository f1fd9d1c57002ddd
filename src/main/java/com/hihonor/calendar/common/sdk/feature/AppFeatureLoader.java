/*
 * Loads app feature implementations by reflection: an entry class, named by string, is built with
 * the stored context and then asked for a feature by name. init must run before loadFeature,
 * because loading uses the stored context's class loader. Every loadFeature call builds a new
 * entry object, and failures on the way are logged and yield null rather than an exception.
 */
package com.hihonor.calendar.common.sdk.feature;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * App特能加载类，加载App内部特能实现类
 *
 */
public final class AppFeatureLoader {
    public static final int SUCCESS = 0;
    static final String TAG = "FLTAG.AFL";

    /**
     * Null until init runs; loadFeatureEntry reads it without a check.
     */
    private static Context mContext;

    private AppFeatureLoader() {
    }

    /**
     * App特能加载类初始化
     *
     * @param context context
     * @return retCode
     */
    public static int init(Context context) {
        mContext = context;
        return SUCCESS;
    }

    private static IFeatureEntry loadFeatureEntry(String entryClazz) {
        try {
            ClassLoader loader = mContext.getClassLoader();
            if (loader == null) {
                return null;
            }
            Class<?> clazz = loader.loadClass(entryClazz);
            if (clazz != null) {
                // getDeclaredConstructor needs a constructor taking exactly one Context; without
                // one the NoSuchMethodException branch returns null.
                return (IFeatureEntry) clazz.getDeclaredConstructor(new Class[]{Context.class})
                    .newInstance(new Object[]{mContext});
            }
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // Each catch only logs, then falls through to return null.
            Log.e(TAG, "IFeatureEntry loadClass Exception!");
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "loadFeatureEntry newInstance Exception!");
        } catch (InstantiationException e) {
            Log.e(TAG, "loadFeatureEntry newInstance Exception!");
        }
        return null;
    }

    /**
     * 按特能名称加载特能实现
     *
     * @param entryClazz App特能入口定义文件名
     * @param clazz      特能名
     * @return IFeature特能实现
     */
    public static IFeature loadFeature(String entryClazz, String clazz) {
        Log.i(TAG, "loadFeature entryClazz:" + entryClazz + " clazz:" + clazz);
        if (entryClazz == null || clazz == null) {
            return null;
        } else {
            IFeature iFeature = null;
            IFeatureEntry entry = loadFeatureEntry(entryClazz);
            if (entry != null) {
                iFeature = entry.loadFeature(clazz);
            }

            if (iFeature == null) {
                Log.i(TAG, "loadFeature fail, iFeature is null");
                return null;
            } else {
                return iFeature;
            }
        }
    }

    /**
     * Returns SUCCESS without using the feature or any entry.
     */
    public static int releaseFeature(IFeature feature) {
        return SUCCESS;
    }
}
