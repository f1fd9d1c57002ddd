/*
 * Calls a no-argument method by class and method name through reflection. It logs any lookup or
 * call failure and returns null instead of throwing.
 */
package com.hihonor.calendar.fsdd.help;

import com.hihonor.calendar.common.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }

    /**
     * 反射执行方法
     *
     * @param className  类名
     * @param methodName 方法 名
     * @return 方法返回结果
     */
    public static Object invoke(String className, String methodName) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(className);
            // With no parameter types, this finds only a zero-argument method declared on the
            // class itself, not an inherited one.
            Method method = clazz.getDeclaredMethod(methodName);
            // The Class object is passed as the receiver, which Java ignores when the method is
            // static.
            result = method.invoke(clazz);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                 SecurityException | ClassNotFoundException e) {
            Log.e(TAG, "invoke " + e.getClass().getSimpleName());
        }
        // Null means failure, a void method, or a method that returned null.
        return result;
    }
}
