/*
 * Thin static wrappers that pass an activity's incoming intent to the LarkSSO singleton and clear
 * that singleton's context.
 */
package com.hihonor.calendar.fsdd;

import android.content.Intent;

import com.android.calendar.AllInOneActivity;
import com.ss.android.larksso.LarkSSO;

public class CalendarLarkSSO {
    public static void instIntent(AllInOneActivity allInOneActivity, Intent intent) {
        LarkSSO.inst().parseIntent(allInOneActivity, intent);
    }

    public static void destoryContext() {
        LarkSSO.inst().mContext = null;
    }
}
