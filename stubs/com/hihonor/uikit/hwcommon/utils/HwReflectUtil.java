// Stand-in for the UI kit's reflection helper (vendor SDK, served by no registry): calls a method
// of a class by name on an object, giving null when it cannot be called.
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.Method;

public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args,
            Class<?> cls) {
        if (cls == null || methodName == null) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "cannot call " + methodName + ": " + e);
            return null;
        }
    }
}
