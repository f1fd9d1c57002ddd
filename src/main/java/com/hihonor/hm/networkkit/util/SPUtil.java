/*
 * Wraps SharedPreferences for one named file, "network_kit_config" unless another name is given.
 * put and get choose the SharedPreferences call from the runtime type of the value or default, so
 * a key must be read with the type it was written with. The typed helpers fix that type.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * sharePreference帮助类
 */
public class SPUtil {

    private final String fileName;

    private final Context context;

    private final static String DEFAULT_SP_NAME = "network_kit_config";

    public SPUtil(Context context) {
        this(context, DEFAULT_SP_NAME);
    }

    public SPUtil(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    public void putString(String key, String defaultValue) {
        put(context, fileName, key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        // A null default is replaced with an empty string so that get takes its String branch. A
        // null default would match no branch and return null.
        if (null == defaultValue) {
            defaultValue = "";
        }
        return (String) get(context, fileName, key, defaultValue);
    }

    public void putLong(String key, long defaultValue) {
        put(context, fileName, key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        // The long argument boxes to Long, so get takes the getLong branch.
        return (Long) get(context, fileName, key, defaultValue);
    }

    /**
     * Uses the context and fileName passed in, not the instance fields. Values of other types are
     * ignored, leaving an empty edit. apply writes asynchronously.
     */
    public void put(Context context, String fileName, String key, Object value) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            // A Double is stored as a float, so precision is lost: 0.1d is read back as about
            // 0.1f.
            editor.putFloat(key, Float.parseFloat(value.toString()));
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    public Object get(Context context, String filename, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(filename, Context.MODE_PRIVATE);

        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Double) {
            // Returns a Float, not a Double, for a Double default.
            return sp.getFloat(key, Float.parseFloat(defaultValue.toString()));
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // Reached for a null default or an unsupported default type.
        return null;
    }

    // 移除key的相关内容
    public void remove(String key) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    // 清空所有内容
    public void clear() {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

}
