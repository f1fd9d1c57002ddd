/*
 * Thin wrappers over SharedPreferences files opened in private mode, where each table name is a
 * separate preferences file. Every method first requires a table name that is non-null and not
 * blank after trimming, and most also require such a key. When a check fails, reads return the
 * caller's default or an empty map and writes do nothing. Writes go through an Editor and apply(),
 * so they reach memory at once and disk asynchronously.
 */
package com.hihonor.osoperationsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.m_2;

import com.google.gson.Gson;
import com.hihonor.osoperationsdk.common.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * SPUtils
 */
public final class SPUtils {
    public static final String TAG = "SPUtils";

    /**
     * Returns false for a blank table or key without opening the file; a key counts as present
     * whatever type its value was stored with.
     */
    public static boolean contains(Context context, String tableName, String key) {
        boolean isContains = false;
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                if (key != null) {
                    if (!key.trim().isEmpty()) {
                        SharedPreferences record = getSharedPreferences(context, tableName);
                        isContains = record.contains(key);
                    }
                }
            }
        }
        return isContains;
    }

    /**
     * Only the table name is checked here; the key goes to remove() as given.
     */
    public static void delete(Context context, String tableName, String key) {
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                getSharedPreferences(context, tableName).edit().remove(key).apply();
            }
        }
    }

    /**
     * clear() wipes every key in this one table file; other tables are untouched.
     */
    public static void deleteAll(Context context, String tableName) {
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                getSharedPreferences(context, tableName).edit().clear().apply();
            }
        }
    }

    /**
     * The fresh HashMap is the result for a blank table; otherwise it is replaced by the map from
     * getAll(), which holds each value with the type it was stored as.
     */
    public static Map<String, ?> getAll(Context context, String tableName) {
        Map<String, ?> allData = new HashMap<>();
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                SharedPreferences sp = getSharedPreferences(context, tableName);
                allData = sp.getAll();
            }
        }
        return allData;
    }

    /**
     * getBoolean
     *
     * @param context      context
     * @param tableName    tableName
     * @param key          key
     * @param defaultValue defaultValue
     * @return Boolean
     */
    public static boolean getBoolean(Context context, String tableName, String key, boolean defaultValue) {
        // Starting from defaultValue means the default comes back both for invalid arguments and
        // for a key absent from the file.
        boolean value = defaultValue;
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                if (key != null) {
                    if (!key.trim().isEmpty()) {
                        SharedPreferences sp = getSharedPreferences(context, tableName);
                        value = sp.getBoolean(key, defaultValue);
                    }
                }
            }
        }
        return value;
    }

    /**
     * The value must have been stored as an int: SharedPreferences throws ClassCastException when
     * the stored value has another type, for example a Long written by save().
     */
    public static int getInt(Context context, String tableName, String key, int defaultValue) {
        int value = defaultValue;
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                if (key != null) {
                    if (!key.trim().isEmpty()) {
                        SharedPreferences sp = getSharedPreferences(context, tableName);
                        value = sp.getInt(key, defaultValue);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Reads need a value stored as a long, so an Integer 5 passed to save() is stored with putInt
     * and cannot be read back here.
     */
    public static long getLong(Context context, String tableName, String key, long defaultValue) {
        long value = defaultValue;
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                if (key != null) {
                    if (!key.trim().isEmpty()) {
                        SharedPreferences sp = getSharedPreferences(context, tableName);
                        value = sp.getLong(key, defaultValue);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Opens the named private preferences file; an IllegalStateException from the context is
     * logged and null is returned instead.
     */
    private static SharedPreferences getSharedPreferences(Context context, String tableName) {
        SharedPreferences sharePreference = null;
        try {
            sharePreference = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "getSharedPreferences message=" + e.getMessage());
        }
        return sharePreference;
    }

    /**
     * Values that save() stored as JSON text, such as maps or lists, come back here as that JSON
     * string and must be parsed by the caller.
     */
    public static String getString(Context context, String tableName, String key, String defaultValue) {
        String value = defaultValue;
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                if (key != null) {
                    if (!key.trim().isEmpty()) {
                        SharedPreferences sp = getSharedPreferences(context, tableName);
                        value = sp.getString(key, defaultValue);
                    }
                }
            }
        }
        return value;
    }

    /**
     * save
     *
     * @param context   context
     * @param tableName tableName
     * @param key       key
     * @param value     value
     */
    public static void save(Context context, String tableName, String key, Object value) {
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                if (key != null) {
                    if (!key.trim().isEmpty()) {
                        SharedPreferences.Editor edit = getSharedPreferences(context, tableName).edit();
                        try {
                            // The instanceof chain picks the typed put for String, Integer, Long,
                            // Boolean and Float; anything else, including Double, is stored as
                            // Gson JSON text, so a Double 1.5 is saved as the string "1.5".
                            if (value instanceof String) {
                                edit.putString(key, (String) value);
                            } else if (value instanceof Integer) {
                                edit.putInt(key, (Integer) value);
                            } else if (value instanceof Long) {
                                edit.putLong(key, (Long) value);
                            } else if (value instanceof Boolean) {
                                edit.putBoolean(key, (Boolean) value);
                            } else if (value instanceof Float) {
                                edit.putFloat(key, (Float) value);
                            } else {
                                // 其他对象以json格式字符串保存
                                edit.putString(key, new Gson().toJson(value));
                            }
                        } catch (Exception ex) {
                            m_2.g(ex, new StringBuilder("toJson error "), TAG);
                        }
                        // apply() is still reached when toJson fails; the editor then holds no
                        // change for this key.
                        edit.apply();
                    }
                }
            }
        }
    }

    /**
     * HashMap批量保存
     *
     * @param context   context
     * @param tableName tableName
     * @param hashMap   hashMap
     */
    public static void saveDatas(Context context, String tableName, HashMap<String, Object> hashMap) {
        // All entries go into one Editor and are applied once, so the batch is written together
        // rather than with one apply per key; null or empty maps are ignored.
        if (tableName != null) {
            if (!tableName.trim().isEmpty()) {
                if (hashMap != null && !hashMap.isEmpty()) {
                    SharedPreferences.Editor edit = getSharedPreferences(context, tableName).edit();
                    for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                        if (entry.getValue() instanceof String) {
                            edit.putString(entry.getKey(), ((String) entry.getValue()));
                        } else if (entry.getValue() instanceof Integer) {
                            edit.putInt(entry.getKey(), ((Integer) entry.getValue()));
                        } else if (entry.getValue() instanceof Long) {
                            edit.putLong(entry.getKey(), ((Long) entry.getValue()));
                        } else if (entry.getValue() instanceof Boolean) {
                            edit.putBoolean(entry.getKey(), ((Boolean) entry.getValue()));
                        } else if (entry.getValue() instanceof Float) {
                            edit.putFloat(entry.getKey(), ((Float) entry.getValue()));
                        } else {
                            // Keys are not checked here, and values of other types follow the same
                            // JSON-string rule as save().
                            edit.putString(entry.getKey(), new Gson().toJson(entry.getValue()));
                        }
                    }
                    edit.apply();
                }
            }
        }
    }
}
