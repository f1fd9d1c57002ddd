/*
 * Callback for the NLU service connection. It captures the title item, the arguments, the
 * parameters, the query and the latch when it is created. When the service reports back, it
 * forwards all of them unchanged, together with the result code and message, to
 * TitleEditEventItem's static NLU handler.
 */
package com.hihonor.calendar.editevent.eventitem;

import java.util.concurrent.CountDownLatch;

import llm.params.LlmParams;
import calendar.nlu.NluProxy;

public final class EventItemSource implements NluProxy.NluAbilityCallback {
    public final TitleEditEventItem item;
    public final String[] args;
    public final LlmParams params;
    public final String query;
    public final CountDownLatch latch;

    public EventItemSource(TitleEditEventItem item, String[] args, LlmParams params, String query, CountDownLatch latch) {
        this.item = item;
        this.args = args;
        this.params = params;
        this.query = query;
        this.latch = latch;
    }

    @Override
    public final void onServiceConnect(int code, String message) {
        TitleEditEventItem.onNluCallback(this.item, this.args, this.params, this.query, this.latch, code, message);
    }
}
