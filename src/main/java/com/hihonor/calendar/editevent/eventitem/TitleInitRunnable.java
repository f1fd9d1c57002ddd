/*
 * Runnable that applies an NLU service start-up result to the title item it reaches through the
 * holder. On failure the ready flag is cleared and the proxy released only when a proxy still
 * exists, so a failure after the proxy has been dropped leaves the item untouched.
 */
package com.hihonor.calendar.editevent.eventitem;

import com.hihonor.calendar.common.utils.CalendarLog;

public final class TitleInitRunnable implements Runnable {
    public final TitleEditEventItem.InitHolder holder;
    public final int status;

    public TitleInitRunnable(TitleEditEventItem.InitHolder holder, int status) {
        this.holder = holder;
        this.status = status;
    }

    @Override
    public final void run() {
        TitleEditEventItem item = this.holder.this$0;
        // status 0 means the NLU service started; anything else releases it
        if (this.status == 0) {
            TitleEditEventItem.setNluReady(item, true);
            CalendarLog.logInfoDetail("TitleEditEventItem", "nluService init success");
        } else if (TitleEditEventItem.getNluProxy(item) != null) {
            TitleEditEventItem.setNluReady(item, false);
            TitleEditEventItem.getNluProxy(item).release();
        }
    }
}
