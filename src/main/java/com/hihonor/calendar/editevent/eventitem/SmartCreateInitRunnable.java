/*
 * Applies the result of the NLU service initialisation to the smart-create title item; status 0
 * marks NLU as initialised and logs success.
 */
package com.hihonor.calendar.editevent.eventitem;

import com.hihonor.calendar.common.utils.CalendarLog;

public final class SmartCreateInitRunnable implements Runnable {

    public final SmartCreateTitleEditEventItem.InitHolder holder;

    public final int status;

    public SmartCreateInitRunnable(SmartCreateTitleEditEventItem.InitHolder holder, int status) {
        this.holder = holder;
        this.status = status;
    }

    @Override
    public final void run() {
        SmartCreateTitleEditEventItem smartCreateTitleItem = holder.outer;
        if (status == 0) {
            SmartCreateTitleEditEventItem.setNluInitialized(smartCreateTitleItem, true);
            CalendarLog.logInfoDetail("SmartCreateTitleEditEventItem", "nluService init success");
        } else {
            // Any non-zero status clears the flag and destroys the client, but only when a client
            // exists; with no client the flag is left unchanged.
            if (SmartCreateTitleEditEventItem.getNluClient(smartCreateTitleItem) != null) {
                SmartCreateTitleEditEventItem.setNluInitialized(smartCreateTitleItem, false);
                SmartCreateTitleEditEventItem.getNluClient(smartCreateTitleItem).destroy();
            }
        }
    }
}
