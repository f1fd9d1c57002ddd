/*
 * Calls a parameterless method, looked up by class name and method name through reflection, and
 * returns its result or null.
 */
package com.hihonor.calendar.common.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * ReflectUtil
 *
 */
public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {

    }

    /**
     * method invoke
     *
     * @param className class Name [包括路径, such as: com.hihonor.calendar.common.utils.ReflectUtil ]
     * @param methodName method Name
     * @return Object
     */
    public static Object invoke(String className, String methodName) {
        Object invoke = null;
        try {
            Class<?> personClass = Class.forName(className);

            Method eatMethod = personClass.getDeclaredMethod(methodName);

            // The Class object is passed as the receiver, which reflection ignores for static
            // methods. getDeclaredMethod finds a method of any visibility. Each listed failure is
            // logged by its exception type and yields null.
            invoke = eatMethod.invoke(personClass);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | SecurityException | ClassNotFoundException e) {
            Log.e(TAG, "invoke " + e.getClass().getSimpleName());
        }
        return invoke;
    }
}
