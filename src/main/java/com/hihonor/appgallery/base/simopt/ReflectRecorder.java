/*
 * Hook that ReflectUtil calls before each reflective invocation; its body does nothing.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

public class ReflectRecorder {

    public static void record(Object target, Method method) {
        // nothing
    }

}
