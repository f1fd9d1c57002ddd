/*
 * Reaches a device fold-screen manager class by reflection, so the app can ask whether the device
 * folds and which display mode it is in without a compile-time dependency. One instance is created
 * when the class loads. If the manager class or its no-argument constructor is unavailable, both
 * fields stay null and every query returns its default, false or 0. Each query looks up its method
 * again by name and invokes it on the stored object.
 */
package com.hihonor.calendar.task.common.util;

import com.hihonor.calendar.common.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ValmeBexReflectionInternal {
    private static final String FOLD_SCREEN_MANGER_EX_CLASS_NAME = "com.hihonor.android.fsm.HwValmeBexManagerEx";
    private static final String TAG = "ReflectionInternal";
    private static ValmeBexReflectionInternal sValmeBexReflectionInternal = new ValmeBexReflectionInternal();
    private Class mValmeBexClass;
    private Object mValmeBexObj;

    private ValmeBexReflectionInternal() {
        try {
            // Loading failures are caught here and only logged, which leaves the fields null.
            mValmeBexClass = Class.forName(FOLD_SCREEN_MANGER_EX_CLASS_NAME);
            mValmeBexObj = mValmeBexClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            Log.w(TAG, "HnValmeBexManagerEx does not found!");
        }
    }

    public static synchronized ValmeBexReflectionInternal getInstance() {
        return sValmeBexReflectionInternal;
    }

    public boolean isFoldable() {
        boolean isFoldable = false;
        try {
            if (mValmeBexClass == null || mValmeBexObj == null) {
                return isFoldable;
            }
            // getDeclaredMethod finds only methods declared by that class itself, not inherited
            // ones; a missing method lands in the catch and yields false.
            Method method = mValmeBexClass.getDeclaredMethod("isFoldable");
            Object isFoldableObj = method.invoke(mValmeBexObj);
            if (isFoldableObj == null) {
                Log.w(TAG, "isFoldable, getDeclaredMethod does not found!");
                return isFoldable;
            }
            isFoldable = (boolean) isFoldableObj;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException
                | IllegalArgumentException e) {
            Log.e(TAG, "isFoldable has exception!");
        }
        return isFoldable;
    }

    public int getDisplayMode() {
        int mode = 0;
        try {
            if (mValmeBexClass == null || mValmeBexObj == null) {
                return mode;
            }
            Method method = mValmeBexClass.getDeclaredMethod("getDisplayMode");
            Object foldObj = method.invoke(mValmeBexObj);
            if (foldObj == null) {
                Log.w(TAG, "getDisplayMode, getDeclaredMethod does not found!");
                return mode;
            }
            // The reflective result is unboxed from Integer; a null result or any caught exception
            // leaves mode at 0.
            mode = (int) foldObj;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException
                | IllegalArgumentException e) {
            Log.e(TAG, "getDisplayMode has exception!");
        }
        return mode;
    }
}
