/*
 * Looks up an optional setScrollTopEnable(boolean) method once by reflection when the class loads,
 * and calls it on list views when it was found. If the class or the method is missing, the cached
 * Method stays null and setScrollTopEnableForListView does nothing.
 */
package com.android.calendar.util;

import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RollBackUtils {
    private static final String TAG = "RollBackUtils";

    /**
     * Null when the lookup failed; it is checked before every call.
     */
    private static final Method SETSCROLLTOPENABLE;
    private static final Class<?> LISTVIEWCLAZZ;

    static {
        // The lookup goes into locals first because static finals must be assigned exactly once.
        // Assigning them inside both the try and the catch blocks would not compile.
        Class<?> listViewClazz;
        Method method;
        try {
            listViewClazz = Class.forName("hihonor.android.widget.ListView");
            final Method setScrollTopEnableMethod = listViewClazz.getMethod("setScrollTopEnable", boolean.class);
            method = setScrollTopEnableMethod;
        } catch (ClassNotFoundException e) {
            listViewClazz = null;
            method = null;
            CalendarLog.error(TAG, "setScrollTopEnableForListView ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            listViewClazz = null;
            method = null;
            CalendarLog.error(TAG, "setScrollTopEnableForListView NoSuchMethodException");
        }
        LISTVIEWCLAZZ = listViewClazz;
        SETSCROLLTOPENABLE = method;
    }

    /**
     * 通过反射设置ListView的setScrollTopEnable
     *
     * @param listView listView
     * @param enable   是否使能
     */
    public static void setScrollTopEnableForListView(ListView listView, boolean enable) {
        // A null method or a null list view makes the call a silent no-op.
        if (SETSCROLLTOPENABLE != null && listView != null) {
            try {
                // Reflection failures, including a receiver that is not an instance of the
                // declaring class (IllegalArgumentException), are logged and swallowed.
                SETSCROLLTOPENABLE.invoke(listView, enable);
            } catch (InvocationTargetException e) {
                CalendarLog.error(TAG, "setScrollTopEnableForListView InvocationTargetException");
            } catch (IllegalAccessException e) {
                CalendarLog.error(TAG, "setScrollTopEnableForListView IllegalAccessException");
            } catch (IllegalArgumentException e) {
                CalendarLog.error(TAG, "setScrollTopEnableForListView IllegalArgumentException");
            }
        }
    }
}
