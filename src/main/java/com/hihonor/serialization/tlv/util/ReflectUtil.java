/*
 * Reflection helpers that read and write field values, build objects through declared
 * constructors, and find the first generic type argument of a class's superclass or a field's
 * declared type. Each accessor calls setAccessible(true) before use, so private members work.
 * Reflection access failures are rethrown as TlvException.
 */
package com.hihonor.serialization.tlv.util;

import com.hihonor.serialization.tlv.core.TlvException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ReflectUtil {
    /**
     * Only the direct superclass is examined, so generic interfaces and deeper ancestors are
     * ignored; a class that extends Object directly gives null.
     */
    public static Class<?> getGenericClass(Class<?> cls) {
        return getGenericClass(cls.getGenericSuperclass());
    }

    /**
     * Only the first type argument is inspected, so Map<K, V> yields the key type. The result is
     * null when the type is not parameterized or its first argument is not a plain Class:
     * List<String> gives String, but List<List<String>> or List<T> gives null.
     */
    private static Class<?> getGenericClass(Type type) {
        if (type instanceof ParameterizedType) {
            Type genericType = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (genericType instanceof Class) {
                return (Class<?>) genericType;
            }
        }
        return null;
    }

    public static Class<?> getGenericClass(Field field) {
        return getGenericClass(field.getGenericType());
    }

    public static Object getValue(Object model, Field field) throws TlvException {
        try {
            field.setAccessible(true);
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new TlvException("Get field value fail");
        }
    }

    public static <T> T newInstance(Class<T> cls) throws TlvException {
        // Null parameter types and null arguments select the no-argument constructor, which may be
        // private.
        return newInstance(cls, null, null);
    }

    /**
     * clsArr and objArr must match in length, order and type. An exception thrown inside the
     * constructor is kept as the cause of the TlvException.
     */
    public static <T> T newInstance(Class<T> cls, Class<?>[] clsArr, Object[] objArr)
            throws TlvException {
        try {
            Constructor<T> declaredConstructor = cls.getDeclaredConstructor(clsArr);
            declaredConstructor.setAccessible(true);
            return declaredConstructor.newInstance(objArr);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            throw new TlvException("Create instance fail", e);
        }
    }

    public static void setValue(Object model, Field field, Object object) throws TlvException {
        try {
            // A primitive field cannot hold null, so it is left unchanged
            if (object != null || !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(model, object);
            }
        } catch (IllegalAccessException e) {
            throw new TlvException("Set field value fail");
        }
    }
}
