/*
 * Wraps reads from an Android Bundle so that a null bundle, or an exception thrown while reading,
 * gives a fallback instead of a crash. Each method follows the same order: a null bundle is logged
 * and returns the fallback at once; otherwise the Bundle getter runs inside a try, and a
 * BadParcelableException or any other Exception is logged with the key and falls through to the
 * same fallback. Fallbacks differ by type: the caller's default for primitives, an empty string
 * for getString, a new empty list for the String and Integer list getters, false for containsKey
 * and null elsewhere.
 */
package com.hihonor.calendar.common.utils;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Bundleutil
 *
 */

public class BundleUtils {
    private static final String TAG = "BundleUtils";

    /**
     * Only static methods here; the private constructor stops instances.
     */
    private BundleUtils() {
    }

    /**
     * getBoolean
     *
     * @param bundle bundle
     * @param key key
     * @param defaulValue defaulValue
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaulValue) {
        // Example: getBoolean(null, "k", true) logs and returns true without reading any key.
        if (bundle == null) {
            Log.error(TAG, "getBoolean, bundle is null.");
            return defaulValue;
        }
        try {
            // Bundle itself returns defaulValue when the key is missing or holds a non-boolean, so
            // the catch blocks cover only read failures.
            return bundle.getBoolean(key, defaulValue);
        } catch (BadParcelableException e) {
            // A Bundle read from a parcel is unpacked on first access, so even a boolean read can
            // hit a class that cannot be loaded and throw BadParcelableException.
            Log.error(TAG, "getBoolean has BadParcelableException, key is:" + key);
        } catch (Exception e) {
            // Any other runtime failure is also swallowed; both branches fall through to the
            // default below.
            Log.error(TAG, "getBoolean has exception, key is:" + key);
        }
        return defaulValue;
    }

    /**
     * getString
     *
     * @param bundle bundle
     * @param key key
     */
    public static String getString(Bundle bundle, String key) {
        if (bundle == null) {
            Log.error(TAG, "getString, bundle is null.");
            return "";
        }
        try {
            // The null-bundle and exception paths give an empty string, but a missing key gives
            // null from Bundle.getString, so callers must still check for null.
            return bundle.getString(key);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getString has BadParcelableException, key is:" + key);
        } catch (Exception e) {
            Log.error(TAG, "getString has exception, bundle is:" + key);
        }
        return "";
    }

    /**
     * getLong
     *
     * @param bundle bundle
     * @param key key
     * @param defaulValue defaulValue
     */
    public static long getLong(Bundle bundle, String key, long defaulValue) {
        if (bundle == null) {
            Log.error(TAG, "getLong, bundle is null.");
            return defaulValue;
        }
        try {
            // Example: getLong(b, "t", 0L) on a bundle with no "t" entry gets 0L from Bundle
            // itself, not from the fallback below.
            return bundle.getLong(key, defaulValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getLong has BadParcelableException, key is:" + key);
        } catch (Exception e) {
            Log.error(TAG, "getLong has exception, key is:" + key);
        }
        return defaulValue;
    }

    /**
     * getParcelable
     *
     * @param bundle bundle
     * @param key key
     */
    public static <T extends Parcelable> T getParcelable(Bundle bundle, String key) {
        // Null here matches the not-found result of Bundle.getParcelable, so callers cannot tell a
        // null bundle from a missing key.
        if (bundle == null) {
            Log.error(TAG, "getExtras, bundle is null.");
            return null;
        }
        try {
            // T is erased here, so a value of another Parcelable type fails only at the caller's
            // assignment with ClassCastException, outside this try.
            return bundle.getParcelable(key);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getParcelable has BadParcelableException, key is:" + key);
        } catch (Exception e) {
            Log.error(TAG, "getExtras has exception, tag is:" + key);
        }
        return null;
    }

    /**
     * getBundle
     *
     * @param bundle bundle
     * @param key key
     */
    public static Bundle getBundle(Bundle bundle, String key) {
        if (bundle == null) {
            Log.error(TAG, "getBundle, bundle is null.");
            return null;
        }
        try {
            // Null when the key is absent; a null outer bundle and exceptions also give null.
            return bundle.getBundle(key);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getBundle has BadParcelableException, key is:" + key);
        } catch (Exception e) {
            Log.error(TAG, "getBundle has exception, tag is:" + key);
        }
        return null;
    }

    /**
     * getInt
     *
     * @param bundle bundle
     * @param name name
     * @param defaultValue defaultValue
     */
    public static int getInt(Bundle bundle, String name, int defaultValue) {
        if (bundle == null) {
            Log.error(TAG, "getInt, bundle is null.");
            return defaultValue;
        }
        try {
            // Example: getInt(b, "n", -1) returns the stored int if present, else -1; the same -1
            // comes back on a null bundle or an exception.
            return bundle.getInt(name, defaultValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getInt has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getInt has exception, name is:" + name);
        }
        return defaultValue;
    }

    /**
     * getStringArray
     *
     * @param bundle bundle
     * @param name name
     */
    public static String[] getStringArray(Bundle bundle, String name) {
        if (bundle == null) {
            Log.error(TAG, "getStringArray, bundle is null.");
            return null;
        }
        try {
            // A missing key also gives null, the same as the null-bundle and exception paths.
            return bundle.getStringArray(name);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getStringArray has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getStringArray has exception, tag is:" + name);
        }
        return null;
    }

    /**
     * getDouble
     *
     * @param bundle bundle
     * @param name name
     * @param defaultValue defaultValue
     */
    public static double getDouble(Bundle bundle, String name, double defaultValue) {
        if (bundle == null) {
            Log.error(TAG, "getStringArray, bundle is null.");
            return defaultValue;
        }
        try {
            // Example: with 2.5 stored under the key the result is 2.5; with nothing stored,
            // defaultValue comes straight from Bundle.
            return bundle.getDouble(name, defaultValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getStringArray has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getStringArray has exception, tag is:" + name);
        }
        return defaultValue;
    }

    /**
     * getFloat
     *
     * @param bundle bundle
     * @param name name
     * @param defaultValue defaultValue
     */
    public static float getFloat(Bundle bundle, String name, float defaultValue) {
        if (bundle == null) {
            Log.error(TAG, "getStringArray, bundle is null.");
            return defaultValue;
        }
        try {
            // A value stored as a double is not converted; Bundle treats it as the wrong type and
            // returns defaultValue.
            return bundle.getFloat(name, defaultValue);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getFloat has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getStringArray has exception, tag is:" + name);
        }
        return defaultValue;
    }

    /**
     * getParcelableArrayList
     *
     * @param bundle bundle
     * @param name name
     */
    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(Bundle bundle, String name) {
        if (bundle == null) {
            Log.error(TAG, "getParcelableArrayList, bundle is null.");
            return null;
        }
        try {
            // The element type T is unchecked, so a mismatch surfaces only when the caller reads
            // an element.
            return bundle.getParcelableArrayList(name);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getParcelableArrayList has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getParcelableArrayList has exception, tag is:" + name);
        }
        return null;
    }

    /**
     * getIntArray
     *
     * @param bundle bundle
     * @param name name
     */
    public static int[] getIntArray(Bundle bundle, String name) {
        if (bundle == null) {
            Log.error(TAG, "getIntArray, bundle is null.");
            return null;
        }
        try {
            // Null when the key is missing or on failure, so check it before indexing into the
            // array.
            return bundle.getIntArray(name);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getIntArray has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getIntArray has exception, tag is:" + name);
        }
        return null;
    }

    /**
     * getStringArrayList
     *
     * @param bundle bundle
     * @param name name
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String name) {
        if (bundle == null) {
            Log.error(TAG, "getStringArrayList, bundle is null.");
            return new ArrayList<>();
        }
        try {
            // An empty list comes back on a null bundle or an exception, but Bundle gives null for
            // a missing key, so the result can still be null.
            return bundle.getStringArrayList(name);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getStringArrayList has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getStringArrayList has exception, tag is:" + name);
        }
        return new ArrayList<>();
    }

    /**
     * getIntegerArrayList
     *
     * @param bundle bundle
     * @param name name
     */
    public static ArrayList<Integer> getIntegerArrayList(Bundle bundle, String name) {
        if (bundle == null) {
            Log.error(TAG, "getIntegerArrayList, bundle is null.");
            return new ArrayList<>();
        }
        try {
            // As with the String list, a missing key still yields null from Bundle rather than the
            // empty list used below.
            return bundle.getIntegerArrayList(name);
        } catch (BadParcelableException e) {
            Log.error(TAG, "getIntegerArrayList has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "getIntegerArrayList has exception, tag is:" + name);
        }
        return new ArrayList<>();
    }

    /**
     * get
     *
     * @param bundle bundle
     * @param name name
     */
    public static Object get(Bundle bundle, String name) {
        if (bundle == null) {
            Log.error(TAG, "get, bundle is null.");
            return null;
        }
        try {
            // Returns the stored value of whatever type, or null when the key is absent; the
            // caller must cast it.
            return bundle.get(name);
        } catch (BadParcelableException e) {
            Log.error(TAG, "get has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "get has exception, tag is:" + name);
        }
        return null;
    }

    /**
     * containsKey
     *
     * @param bundle bundle
     * @param name name
     */
    public static boolean containsKey(Bundle bundle, String name) {
        if (bundle == null) {
            Log.error(TAG, "containsKey, bundle is null.");
            return false;
        }
        try {
            // Checking a key also unpacks a parcelled bundle, so this can throw too; false then
            // means the check failed, not that the key is known to be absent.
            return bundle.containsKey(name);
        } catch (BadParcelableException e) {
            Log.error(TAG, "containsKey has BadParcelableException, key is:" + name);
        } catch (Exception e) {
            Log.error(TAG, "containsKey has exception, key is:" + name);
        }
        return false;
    }
}
