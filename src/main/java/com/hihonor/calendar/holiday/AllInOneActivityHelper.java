package com.hihonor.calendar.holiday;

import android.content.Context;

/**
 * holiday AllInOneActivityHelper
 */
public class AllInOneActivityHelper {
    /**
     * isValmeBex
     *
     * @param context context
     * @return boolean
     */
    public static boolean isValmeBex(Context context) {
        // Always reports a fold screen; the context argument is not read.
        return true;
    }
}
