/*
 * Wraps class lookup, method lookup and invocation so that each step logs a failure and returns
 * null or a supplied default instead of throwing. A null from one step feeds the next. A missing
 * class gives a null Method, which then gives a null or default result, so the SIM classes can
 * resolve members during initialization without guarding each step.
 */
package com.hihonor.appgallery.base.simopt;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    public static Class<?> getClass(String name) {
        if (name == null) {
            return null;
        }

        try {
            // Loads and initializes the class. Returns null for a null name or when loading fails.
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "ClassNotFoundException: " + name);
        } catch (ExceptionInInitializerError e) {
            Log.e(TAG, "ExceptionInInitializerError: " + name);
        } catch (LinkageError e) {
            Log.e(TAG, "LinkageError: " + name);
        }
        return null;
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        if (cls == null) {
            return null;
        }

        try {
            // Finds only public methods, inherited ones included. A null class returns null, so a
            // failed getClass needs no extra check by callers.
            return cls.getMethod(name, parameterTypes);
        } catch (SecurityException e) {
            Log.w(TAG, "SecurityException: " + e.getCause());
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "NoSuchMethodException: " + name);
        }
        return null;
    }

    public static Object invoke(Object target, Method method, Object... args) {
        if (method == null) {
            return null;
        }

        try {
            // The recorder is called before each invocation, whether or not the call then
            // succeeds.
            ReflectRecorder.record(target, method);
            // A null target works for static methods such as getDefault. Unchecked exceptions
            // other than IllegalArgumentException propagate to the caller.
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException: " + e.getCause() + ", method: " + method.getName());
        }
        return null;
    }

    /**
     * Like the overload above, but defaultValue replaces every null outcome: a missing method, a
     * null return or a caught exception. For example, hasIccCard passes false, so a failed call
     * still returns Boolean false.
     */
    public static Object invoke(Object target, Object defaultValue, Method method, Object... args) {
        if (method == null) {
            return defaultValue;
        }

        try {
            ReflectRecorder.record(target, method);
            Object retValue = method.invoke(target, args);
            if (retValue == null) {
                return defaultValue;
            }
            return retValue;
        } catch (IllegalAccessException e) {
            Log.e(TAG, "IllegalAccessException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException in invoke: " + e.getCause() + ", method: " + method.getName());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "InvocationTargetException in invoke: " + e.getCause() + ", method: " + method.getName());
        }
        return defaultValue;
    }

}
