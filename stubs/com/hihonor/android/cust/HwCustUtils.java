// Stand-in for the vendor framework's customisation loader (ROM extension API, served by no
// registry): makes the customised class, named as the given one with "Impl" added, when it
// exists, else the given class, with the constructor that takes the given arguments.
package com.hihonor.android.cust;

import java.lang.reflect.Constructor;

public final class HwCustUtils {
    private HwCustUtils() {
    }

    public static Object createObj(Class<?> baseClass, Object... args) {
        if (baseClass == null) {
            return null;
        }
        Object[] params = args == null ? new Object[0] : args;
        try {
            Class<?> impl = Class.forName(baseClass.getName() + "Impl", true, baseClass.getClassLoader());
            Object obj = construct(impl, params);
            if (obj != null) {
                return obj;
            }
        } catch (ClassNotFoundException e) {
            // No customised class: the base one is made.
        }
        return construct(baseClass, params);
    }

    private static Object construct(Class<?> cls, Object[] args) {
        for (Constructor<?> constructor : cls.getDeclaredConstructors()) {
            Class<?>[] types = constructor.getParameterTypes();
            if (types.length != args.length || !accepts(types, args)) {
                continue;
            }
            try {
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            } catch (ReflectiveOperationException | RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !types[i].isPrimitive() && !types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
