/*
 * Asks a manager class, loaded and instantiated once by reflection in the static initializer,
 * whether the device is foldable. It answers false whenever the class, its instance or the call is
 * unavailable. As in MultiWindowReflector, the singleton is stored even on failure, so getInstance
 * is non-null and isFoldable checks both fields before reflecting.
 */
package com.hihonor.calendar.task.common.util;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.reflect.InvocationTargetException;

public final class ValmeBexReflector {
    private static ValmeBexReflector instance;

    private Class managerClass;

    private Object managerObject;

    /**
     * Gets the instance.
     *
     * @return the ValmeBexReflector
     */
    public static synchronized ValmeBexReflector getInstance() {
        return instance;
    }

    /**
     * Determine whether the current device is a foldable device.
     *
     * @return true or false
     */
    public final boolean isFoldable() {
        Class cls = managerClass;
        Object manager = managerObject;
        if (cls == null || manager == null) {
            return false;
        }
        try {
            // The no-argument method is looked up on every call, and only methods declared on that
            // class itself are found.
            Object object = cls.getDeclaredMethod("isFoldable").invoke(manager);
            // A null result counts as not foldable.
            if (object == null) {
                CalendarLog.logWarn("ReflectionInternal", "isFoldable, getDeclaredMethod does not found!");
                return false;
            }
            return (Boolean) object;
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException
                 | IllegalArgumentException e) {
            CalendarLog.logError("ReflectionInternal", "isFoldable has exception!");
            return false;
        }
    }

    static {
        ValmeBexReflector valmeBexReflector = new ValmeBexReflector();
        try {
            valmeBexReflector.managerClass = Class.forName("com.hihonor.android.fsm.HwValmeBexManagerEx");
            valmeBexReflector.managerObject = valmeBexReflector.managerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            CalendarLog.logWarn("ReflectionInternal", "HnValmeBexManagerEx does not found!");
        }
        // Stored even when loading failed, leaving one or both fields null.
        instance = valmeBexReflector;
    }
}
