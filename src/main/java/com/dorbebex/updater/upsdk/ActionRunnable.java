/*
 * Packs one of two deferred calls into a Runnable so it can be posted to a thread or handler. The
 * constructor that is used fixes kind and stores its arguments in untyped fields. run() casts
 * those fields back and forwards them to either ConstellationHelper.fetchSubData or
 * UpdateSDKImpl.showRemindDialog. All fields are final, so an instance makes the same call each
 * time it runs.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;

import com.hihonor.calendar.common.utils.CalendarTime;

import subscription.helper.BaseHelper;
import subscription.helper.ConstellationHelper;
import app.info.AppInfo;
import unnamed.CalendarHelper;

public final class ActionRunnable implements Runnable {
    public final Object payload;
    public final Object target;
    public final Object argument;
    // Selects the action run: 0 shows the update remind dialog, 1 fetches subscription data
    public final int kind;
    public final int code;

    /**
     * Stores the arguments under the same field names used by the other constructor, so run() can
     * read either layout.
     */
    public ActionRunnable(ConstellationHelper target, CalendarTime argument, int code, BaseHelper.DoneCallback payload) {
        kind = 1;
        this.target = target;
        this.argument = argument;
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Any kind other than 0 takes the default branch, so the fetch call is the fallback. The
        // casts hold only because each constructor stores the matching types.
        switch (kind) {
            default: {
                BaseHelper.DoneCallback payloadValue = (BaseHelper.DoneCallback) this.payload;
                ConstellationHelper.fetchSubData((ConstellationHelper) target, (CalendarTime) argument, code, payloadValue);
                return;
            }
            case 0: {
                CalendarHelper payloadValue = (CalendarHelper) this.payload;
                UpdateSDKImpl.showRemindDialog((AppInfo) target, code, (Activity) argument, payloadValue);
            }
        }
    }

    public ActionRunnable(AppInfo target, int code, Activity argument, CalendarHelper payload) {
        kind = 0;
        this.target = target;
        this.code = code;
        this.argument = argument;
        this.payload = payload;
    }
}
