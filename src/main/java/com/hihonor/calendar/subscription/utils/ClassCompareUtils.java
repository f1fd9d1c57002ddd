/*
 * Decides by reflection whether two objects hold equal data. Both null counts as equal, while one
 * null or different runtime classes counts as unequal. Otherwise every field declared on the
 * object's own class is read through HnUtils.getField and compared with equals, except TimeStamp
 * fields, which only need to agree to the whole second.
 */
package com.hihonor.calendar.subscription.utils;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;

import java.lang.reflect.Field;

public class ClassCompareUtils {

    private static final int MILLISECOND_PER_SECOND = 1000;

    public static <T, S> boolean compareObject(T currentObject, S object) {
        // If both are Null return true.
        if (currentObject == null && object == null) {
            return true;
        }
        // If either of the objects are Null return false
        if (currentObject == null || object == null) {
            return false;
        }

        // If two objects are not of the same class return false

        Class<?> currentClass = currentObject.getClass();
        Class<?> otherClass = object.getClass();
        if (currentClass != otherClass) {
            return false;
        }

        // Compare each field one by one
        for (Field field : currentClass.getDeclaredFields()) {
            String fieldName = field.getName();
            Object obj1 = HnUtils.getField(currentObject, currentClass, fieldName);
            Object obj2 = HnUtils.getField(object, currentClass, fieldName);

            if (obj1 == null && obj2 == null) {
                continue;
            }
            if (obj1 == null || obj2 == null) {
                return false;
            }
            if (field.isAnnotationPresent(TimeStamp.class)) {
                long time1 = Utils.stringToLong(String.valueOf(obj1));
                long time2 = Utils.stringToLong(String.valueOf(obj2));
                // Integer division drops the milliseconds: 1500 and 1999 both give 1 and match,
                // while 1999 and 2000 give 1 and 2 and differ.
                if (time1 / MILLISECOND_PER_SECOND != time2 / MILLISECOND_PER_SECOND) {
                    return false;
                }
                continue;
            }
            if (!obj1.equals(obj2)) {
                return false;
            }
        }
        return true;
    }
}
