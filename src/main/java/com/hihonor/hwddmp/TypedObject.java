/*
 * Pairs a value with the parameter or return type it stands for. Reflection lookups need declared
 * types such as int.class, which a null or boxed value cannot supply. The static helpers split an
 * array of pairs into parallel value and type arrays for invoke and getMethod, and zip them back.
 */
package com.hihonor.hwddmp;

import android.util.Log;

public class TypedObject {
    private static final String TAG = "CtrlBus";
    public Object obj;
    public Class<?> type;

    TypedObject(Object obj, Class<?> type) {
        this.obj = obj;
        this.type = type;
    }

    static TypedObject nullValue() {
        return new TypedObject(null, null);
    }


    static Object[] typedObjectArray2Object(TypedObject[] to) {
        if (to == null) {
            Log.e(TAG, "null typed object array");
            return new Object[0];
        }

        Object[] os = new Object[to.length];
        for (int i = 0; i < to.length; i++) {
            os[i] = to[i].obj;
        }
        return os;
    }

    static Class<?>[] typedObjectArray2Type(TypedObject[] to) {
        if (to == null) {
            Log.e(TAG, "null typed object array");
            return new Class<?>[0];
        }

        Class<?>[] cs = new Class<?>[to.length];
        for (int i = 0; i < to.length; i++) {
            cs[i] = to[i].type;
        }
        return cs;
    }

    static TypedObject[] objectArray2TypedObject(Class<?>[] cs, Object[] os) {
        // Any null input or any length mismatch gives an empty array, e.g. two types with three
        // values yields length 0.
        if (cs == null || os == null || cs.length != os.length) {
            Log.e(TAG, "null object array");
            return new TypedObject[0];
        }

        TypedObject[] to = new TypedObject[os.length];
        for (int i = 0; i < os.length; i++) {
            to[i] = new TypedObject(os[i], cs[i]);
        }
        return to;
    }
}
