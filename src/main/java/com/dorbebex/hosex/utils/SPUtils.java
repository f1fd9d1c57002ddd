/*
 * Wraps Android SharedPreferences in static calls that each name a preferences file, open it
 * through getSharedPreferences in private mode, then read, write, remove or list keys. A blank
 * file name or key makes a call return early with the caller's default, false, or an empty map,
 * and so does a failure to open the file. Writes go through an Editor and apply(), so they take
 * effect in memory at once and reach disk in the background. String and the Integer, Long, Boolean
 * and Float wrappers are stored natively; any other value becomes a Gson JSON string, so it can
 * only be read back with getString and parsed by the caller.
 */
package com.dorbebex.hosex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public final class SPUtils {
    public static final String TAG = "SPUtils";


    /**
     * Dispatch is by runtime type: an Integer 5 goes to putInt, while a Short 5 or Double 1.5
     * falls through to Gson and is stored as the string "5" or "1.5".
     */
    public static void save(Context mContext, String name, String key, Object object) {
        if (name == null || name.trim().isEmpty() || key == null || key.trim().isEmpty()) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        try {

            if (object instanceof String) {
                editor.putString(key, (String) object);
            } else if (object instanceof Integer) {
                editor.putInt(key, (Integer) object);
            } else if (object instanceof Long) {
                editor.putLong(key, (Long) object);
            } else if (object instanceof Boolean) {
                editor.putBoolean(key, (Boolean) object);
            } else if (object instanceof Float) {
                editor.putFloat(key, (Float) object);
            } else {
                // Collections and custom objects become their Gson JSON form; if Gson throws, the
                // error is logged, nothing is put, and the apply below runs on an empty editor.
                String value = new Gson().toJson(object);
                editor.putString(key, value);
            }
        } catch (Exception e) {
            Logger.e(TAG, "toJson error " + e.getMessage());
        }

        // apply updates the in-memory map immediately and writes to disk asynchronously, returning
        // no success result.
        editor.apply();
    }

    // 数据批量保存
    public static void saveDatas(Context mContext, String name, HashMap<String, Object> objects) {
        // All entries go through one editor and a single apply, so readers see the whole batch
        // together; entry keys are not checked for blankness here.
        if (name == null || name.trim().isEmpty() || objects == null || objects.isEmpty()) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, Object> entry : objects.entrySet()) {
            if (entry.getValue() instanceof String) {
                editor.putString(entry.getKey(), (String) entry.getValue());
            } else if (entry.getValue() instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) entry.getValue());
            } else if (entry.getValue() instanceof Long) {
                editor.putLong(entry.getKey(), (Long) entry.getValue());
            } else if (entry.getValue() instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else if (entry.getValue() instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) entry.getValue());
            } else {
                // Same type dispatch as save, but without a try/catch: if Gson throws on one
                // entry, the exception propagates and none of the batch is applied.
                String value = new Gson().toJson(entry.getValue());
                editor.putString(entry.getKey(), value);
            }

        }
        editor.apply();
    }


    /**
     * 根据key获取对应数据
     *
     * @param mContext     上下文
     * @param name         存储内容的名称
     * @param key          键
     * @param defaultValue 默认值
     * @return 返回结果
     */
    public static String getString(Context mContext, String name, String key, String defaultValue) {
        // A blank name or key, or a file that could not be opened, yields defaultValue without
        // touching storage.
        if (name == null || name.trim().isEmpty() || key == null || key.trim().isEmpty()) {
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return defaultValue;
        }
        // If the key holds a non-String value, SharedPreferences throws ClassCastException instead
        // of returning the default.
        return sp.getString(key, defaultValue);
    }

    public static int getInt(Context mContext, String name, String key, int defaultValue) {
        if (name == null || name.trim().isEmpty() || key == null || key.trim().isEmpty()) {
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return defaultValue;
        }
        // Only values stored through putInt are readable here; save keeps Integer and Long
        // distinct, so a Long saved under this key cannot be read with getInt.
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(Context mContext, String name, String key, long defaultValue) {
        if (name == null || name.trim().isEmpty() || key == null || key.trim().isEmpty()) {
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return defaultValue;
        }
        // Values saved as Integer were written with putInt and must be read with getInt, not here.
        return sp.getLong(key, defaultValue);
    }


    public static boolean getBoolean(Context mContext, String name, String key, boolean defaultValue) {
        if (name == null || name.trim().isEmpty() || key == null || key.trim().isEmpty()) {
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return defaultValue;
        }
        // An absent key and the early-return cases both give defaultValue, so contains is needed
        // to tell them apart.
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 根据key删除对应数据
     *
     * @param mContext 上下文
     * @param name     存储内容的名称
     * @param key      键
     */
    public static void delete(Context mContext, String name, String key) {
        // Only the file name is guarded; the key is passed to remove as given.
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return;
        }
        sp.edit().remove(key).apply();
    }

    /**
     * 删除name下所有保存的内容
     *
     * @param mContext 上下文
     * @param name     存储内容的名称
     */
    public static void deleteAll(Context mContext, String name) {
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // clear removes every key in this one named file; other named files are untouched.
        editor.clear().apply();
    }

    /**
     * 判断是否包含某个Key
     *
     * @param mContext 上下文
     * @param name     存储内容的名称
     * @param key      key
     * @return boolean
     */
    public static boolean contains(Context mContext, String name, String key) {
        if (name == null || name.trim().isEmpty() || key == null || key.trim().isEmpty()) {
            return false;
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return false;
        }
        return sp.contains(key);
    }

    /**
     * 获取name下所有key-value
     *
     * @param mContext 上下文
     * @param name     存储内容的名称
     * @return Map
     */
    public static Map<String, ?> getAll(Context mContext, String name) {
        if (name == null || name.trim().isEmpty()) {
            // A fresh empty map on invalid input lets callers iterate without a null check.
            return new HashMap<>();
        }
        SharedPreferences sp = getSharedPreferences(mContext, name);
        if (sp == null) {
            return new HashMap<>();
        }
        // Values keep their stored types, so Gson-saved objects appear as JSON strings; the
        // returned map must not be modified, per the SharedPreferences contract.
        return sp.getAll();
    }

    /**
     * 获取SharedPreferences
     *
     * @param mContext 上下文
     * @param name     存储内容的名称
     * @return SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context mContext, String name) {
        // Starts as null so a caught IllegalStateException yields null; every public method checks
        // for null and falls back to its no-op or default result.
        SharedPreferences sharedPreferences = null;
        try {
            // MODE_PRIVATE restricts the file to this app, and the same name always refers to the
            // same preferences file.
            sharedPreferences = mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        } catch (java.lang.IllegalStateException ex) {
            Logger.e(TAG, "getSharedPreferences message=" + ex.getMessage());
        }
        return sharedPreferences;
    }

}
