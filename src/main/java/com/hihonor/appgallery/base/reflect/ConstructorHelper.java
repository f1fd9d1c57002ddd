/*
 * Resolves a public constructor by class name. Parameter types are given either as Class objects
 * or as class names that are loaded through ReflectionHelper. Nothing is looked up until
 * loadConstructor is called, and lookup failures propagate as checked exceptions.
 */
package com.hihonor.appgallery.base.reflect;

import java.lang.reflect.Constructor;

class ConstructorHelper {
    private String fullClassName;
    private Object[] paramTypes;

    ConstructorHelper(String fullClassName, Object... paramTypes) {
        this.fullClassName = fullClassName;
        this.paramTypes = paramTypes;
    }

    Constructor<?> loadConstructor() throws ClassNotFoundException, NoSuchMethodException {
        Class<?> classObj = ReflectionHelper.loadClass(fullClassName);
        Class<?>[] paramTypeList = new Class<?>[paramTypes.length];
        for (int position = 0; position < paramTypes.length; ++position) {
            if (paramTypes[position] instanceof Class<?>) {
                paramTypeList[position] = (Class<?>) paramTypes[position];
            } else if (paramTypes[position] instanceof String) {
                paramTypeList[position] = ReflectionHelper.loadClass((String) paramTypes[position]);
            }
        }
        // getConstructor finds only public constructors whose parameter types match exactly.
        return classObj.getConstructor(paramTypeList);
    }
}
