/*
 * Default hooks for the event delete flow, all doing nothing: listeners are dropped, the
 * explanation dialog is reported as disabled, and dialog, database and value updates are skipped;
 * HwCustEventInfoImpl overrides each method.
 */
package com.android.calendar.cust;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;

import com.android.calendar.CalendarEventModel;

public class HwCustEventInfo {
    /**
     * Keys for addListener; HwCustEventInfoImpl looks up the listener to run from its explanation
     * dialog under these.
     */
    public static final String DELETE_EXCEPTION_EVENT_LISTENER = "exception_listener";
    public static final String DELETE_NORMALE_EVENT_LISTENER = "normal_listener";
    public static final String DELETE_REPEATE_EVENT_LISTENER = "repeate_listener";

    public void addListener(String key, DialogInterface.OnClickListener listener) {
    }

    public boolean isExplainDialogEnable(CalendarEventModel model, Activity activity) {
        return false;
    }

    public void reBuildDialog(Dialog dialog) {
    }

    public void updateDB() {
    }

    public void updateValues(ContentValues values) {
    }
}
