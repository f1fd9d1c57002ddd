/*
 * Handles a click on the cancel button of a delete prompt. It gives the owner's result a
 * cancellation notice and removes its embedded view, sends the response with the owner's agenda,
 * and then passes that result to the owner's callback.
 */
package com.hihonor.atomicService;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Listener when jumping to cancel button
 *
 */
final class CancelDeleteListener implements View.OnClickListener {
    final CalendarClip owner;
    final View view;

    CancelDeleteListener(CalendarClip owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("CalendarClip", "click cancel button");
        // Turns off focus on the stored view and goes on only if some focusable view still remains
        // inside it; otherwise the click is ignored.
        this.view.setFocusable(false);
        if (!this.view.hasFocusable()) {
            return;
        }

        CalendarLog.logInfoDetail("CalendarClip", "Cancel deleting.");

        // reset result status
        CalendarClip.getResult(owner).status = 0;
        CalendarClip.getResult(owner).resultType = 1;
        CalendarClip.getResult(owner).noticeTip = "好的，已取消删除。";
        CalendarClip.getResult(owner).embeddedView = null;

        CalendarLog.logInfoDetail("CalendarClip", "Cancel action done. Start to perform callback");
        CalendarClip.sendResponse(CalendarClip.getResult(owner), CalendarClip.getAgenda(owner));
        CalendarClip.getCallback(owner).onPerform(CalendarClip.getResult(owner));
    }
}
