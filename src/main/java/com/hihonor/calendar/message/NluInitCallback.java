/*
 * Reports the NLU service connection result into state shared with the waiting caller. On success
 * it sets the flag and releases the latch.
 */
package com.hihonor.calendar.message;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.intelligent.nlu.interfaces.NluAbilityWrapperCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NluInitCallback implements NluAbilityWrapperCallback {
    public final AtomicBoolean initialized;
    public final CountDownLatch initLatch;

    public NluInitCallback(AtomicBoolean initialized, CountDownLatch initLatch) {
        this.initialized = initialized;
        this.initLatch = initLatch;
    }

    @Override
    public final void onServiceConnect(int code, String msg) {
        CalendarLog.logInfo("MessageParserEngine", "nlp init result code is: " + code + ", msg is: " + msg);
        // Only code 0 sets the flag and counts down. For other codes the latch stays closed, so a
        // waiter keeps waiting unless it uses a timeout.
        if (code == 0) {
            initialized.set(true);
            initLatch.countDown();
        }
    }
}
