/*
 * Holds account constants; the static initializer assigns DEFAULT_FLAG the value 0 once, when the
 * class is first initialised, before any read of the field.
 */
package com.hihonor.calendar.account;

import android.content.Context;
import android.util.ArraySet;

/**
 * 账户相关的常量
 *
 */
public class AccountConstants {
    /**
     * 默认账户标识
     */
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        ArraySet<String> disabledAccountNames = new ArraySet<>();
        disabledAccountNames.add("com.stupeflix.replay.LOGIN");
        disabledAccountNames.add("com.android.hihonor.sim");
        disabledAccountNames.add("com.android.hihonor.secondsim");
        disabledAccountNames.add("com.android.hihonor.phone");
    }

    /**
     * constructor
     *
     * @param context context
     */
    public AccountConstants(final Context context) {
    }
}
