/*
 * Eager singleton that reaches the vendor activity manager extension by reflection to read an
 * activity's window mode. The constructor loads and instantiates that class once, when the
 * singleton is created. isMultiWindow then looks up getActivityWindowMode on each call and returns
 * its integer, or 0 whenever the class, the instance or the call is unavailable.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;

import com.hihonor.calendar.common.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * MultiWindowReflectionInternal
 *
 */
public class MultiWindowReflectionInternal {
    /**
     * Named window-mode values kept beside isMultiWindow; its failure value 0 differs from all
     * three.
     */
    public static final int HN_MULTI_WINDOWING_MODE_PRIMARY = 100;
    public static final int HN_MULTI_WINDOWING_MODE_SECONDARY = 101;
    public static final int HN_MULTI_WINDOWING_MODE_FREEFORM = 102;
    private static final String ACTIVITY_MANGER_EX_CLASS_NAME =
            "com.hihonor.android.app.ActivityManagerEx";
    private static MultiWindowReflectionInternal sMultiWindowReflectionInternal =
            new MultiWindowReflectionInternal();
    private Class mValmeBexClass;
    private Object mValmeBexObj;
    private String TAG = "MultiWindowReflectionInternal";

    private MultiWindowReflectionInternal() {
        // Failure leaves both fields null instead of throwing, and isMultiWindow checks them
        // before any reflective call.
        try {
            mValmeBexClass = Class.forName(ACTIVITY_MANGER_EX_CLASS_NAME);
            mValmeBexObj = mValmeBexClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            Log.w(TAG, "ActivityManagerEx does not found!");
        }
    }

    /**
     * getInstance
     *
     * @return MultiWindowReflectionInternal
     */
    public static synchronized MultiWindowReflectionInternal getInstance() {
        return sMultiWindowReflectionInternal;
    }

    /**
     * 获取多窗模式
     *
     * @param activity activity
     * @return int,多窗模式，获取失败时为0
     */
    public int isMultiWindow(Activity activity) {
        int ret = 0;
        try {
            if (mValmeBexClass == null || mValmeBexObj == null) {
                return 0;
            }
            // The method is looked up on every call, not cached, and getDeclaredMethod finds only
            // methods declared on that class itself, not inherited ones.
            Method methodGetActivityWindowMode = mValmeBexClass.getDeclaredMethod(
                    "getActivityWindowMode", Activity.class);
            Object object = methodGetActivityWindowMode.invoke(mValmeBexObj, activity);
            // A null or non-Integer result leaves ret at 0.
            if (object != null && object instanceof Integer) {
                ret = (int) object;
            }
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isMultiWindow has NoSuchMethodException");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "isMultiWindow has InvocationTargetException");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "isMultiWindow has IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "isMultiWindow has IllegalArgumentException");
        }
        return ret;
    }
}
