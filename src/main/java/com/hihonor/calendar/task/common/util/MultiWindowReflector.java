/*
 * Reaches an ActivityManagerEx class by reflection to ask for an activity's window mode, and
 * returns 0 whenever the class, its instance or the method cannot be used. The static initializer
 * tries once, at class load, to load and instantiate the class, and stores the singleton either
 * way. getInstance is therefore non-null even after a failed load, with managerClass and/or
 * managerObject left null. getWindowMode checks those fields and then looks up the method on each
 * call before invoking it.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MultiWindowReflector {
    private static MultiWindowReflector instance;

    private Class managerClass;

    private Object managerObject;

    /**
     * Gets the instance.
     *
     * @return the MultiWindowReflector
     */
    public static synchronized MultiWindowReflector getInstance() {
        return instance;
    }

    /**
     * Gets the window mode of the activity.
     *
     * @param context Activity
     * @return the window mode, or 0 if it cannot be determined
     */
    public final int getWindowMode(Activity context) {
        Object object;
        Object manager = managerObject;
        Class cls = managerClass;
        // A null field means the static load failed, so 0 is returned without any reflection.
        if (cls == null || manager == null) {
            return 0;
        }
        try {
            // getDeclaredMethod finds only methods declared on that class itself, not inherited
            // ones, and this lookup is repeated on every call.
            Method getActivityWindowModeMethod = cls.getDeclaredMethod("getActivityWindowMode", Activity.class);
            object = getActivityWindowModeMethod.invoke(manager, context);
            // Only an Integer result is returned; anything else, including null, gives 0.
            if (object == null || !(object instanceof Integer)) {
                return 0;
            }
            return (Integer) object;
        } catch (NoSuchMethodException e) {
            CalendarLog.logError("MultiWindowReflectionInternal", "isMultiWindow has NoSuchMethodException");
            return 0;
        } catch (InvocationTargetException e) {
            CalendarLog.logError("MultiWindowReflectionInternal", "isMultiWindow has InvocationTargetException");
            return 0;
        } catch (IllegalAccessException e) {
            CalendarLog.logError("MultiWindowReflectionInternal", "isMultiWindow has IllegalAccessException");
            return 0;
        } catch (IllegalArgumentException e) {
            CalendarLog.logError("MultiWindowReflectionInternal", "isMultiWindow has IllegalArgumentException");
            return 0;
        }
    }

    static {
        MultiWindowReflector activityManagerReflector = new MultiWindowReflector();
        try {
            activityManagerReflector.managerClass = Class.forName("com.hihonor.android.app.ActivityManagerEx");
            // newInstance needs an accessible no-argument constructor. If it fails with one of the
            // caught exceptions, managerClass stays set but managerObject stays null.
            activityManagerReflector.managerObject = activityManagerReflector.managerClass.newInstance();
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
            CalendarLog.logWarn("MultiWindowReflectionInternal", "ActivityManagerEx does not found!");
        }
        // Assigned outside the try, so the singleton exists even after a failed load.
        instance = activityManagerReflector;
    }
}
