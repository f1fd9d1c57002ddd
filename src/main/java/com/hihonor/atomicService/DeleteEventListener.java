/*
 * Handles a click on the delete button. It deletes the events in the given model for the given
 * agenda through the owner and writes a success or failure notice into the owner's result. It then
 * clears the embedded view, sends the response and calls the owner's callback with the same
 * result.
 */
package com.hihonor.atomicService;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.CalendarAppWidgetModel;

/**
 * Listener when jumping to delete button
 *
 */
final class DeleteEventListener implements View.OnClickListener {
    final CalendarClip owner;
    final View view;
    final CalendarAppWidgetModel model;
    final AtomicAgenda agenda;

    DeleteEventListener(
        CalendarClip owner,
        View view,
        CalendarAppWidgetModel model,
        AtomicAgenda agenda) {
        this.owner = owner;
        this.view = view;
        this.model = model;
        this.agenda = agenda;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("CalendarClip", "click delete button");
        // Turns off focus on the stored view and goes on only if some focusable view still remains
        // inside it; otherwise nothing is deleted.
        this.view.setFocusable(false);
        if (!this.view.hasFocusable()) {
            return;
        }

        CalendarLog.logInfoDetail("CalendarClip", "Deleting events.");

        // reset result status
        CalendarClip.getResult(owner).status = 0;
        CalendarClip.getResult(owner).resultType = 1;

        CalendarAppWidgetModel calendarAppWidgetModel = this.model;
        CalendarLog.logInfoDetail("CalendarClip", "calendarAppWidgetModel: "
            + calendarAppWidgetModel.mEventInfos.size());
        int result = CalendarClip.deleteEventsForModel(owner, this.agenda, calendarAppWidgetModel);
        // Any positive count from deleteEventsForModel counts as success; zero or a negative value
        // gives the failure notice and an error log.
        if (result > 0) {
            CalendarClip.getResult(owner).noticeTip = "好的，已删除。";
        } else {
            CalendarClip.getResult(owner).noticeTip = "删除失败。";
            CalendarLog.logErrorDetail("CalendarClip", "Fail to delete the event.");
        }

        CalendarLog.logInfoDetail("CalendarClip", "Delete action done. Start to perform callback");
        // The embedded view is cleared in both outcomes, and the response is sent before the
        // callback is invoked.
        CalendarClip.getResult(owner).embeddedView = null;
        CalendarClip.sendResponse(CalendarClip.getResult(owner), CalendarClip.getAgenda(owner));
        CalendarClip.getCallback(owner).onPerform(CalendarClip.getResult(owner));
    }
}
