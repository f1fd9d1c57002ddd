/*
 * A click opens DayView's clicked event and does nothing when no event is clicked. Otherwise it
 * reports the click and asks the controller to launch either the task viewer or the event viewer.
 * getClickedEvent is read again for each field, so the clicked event must not change during the
 * click.
 */
package com.android.calendar;

import android.view.View;

import com.android.calendar.util.ControllerSaveData;
import com.hihonor.calendar.common.utils.CalendarReporter;

final class DayViewSaveClickListener implements View.OnClickListener {
    final DayView dayView;

    @Override
    public void onClick(View view) {
        if (DayView.getClickedEvent(this.dayView) != null) {
            // Unsaved events (id 0) hand their data to the controller first.
            if (DayView.getClickedEvent(this.dayView).id == 0) {
                ControllerSaveData controllerSaveData = new ControllerSaveData();
                controllerSaveData.setTitle(DayView.getClickedEvent(this.dayView).title);
                controllerSaveData.setStartDay(DayView.getClickedEvent(this.dayView).startDay);
                controllerSaveData.setCountry(DayView.getClickedEvent(this.dayView).country);
                DayView.getController(this.dayView).setSaveData(controllerSaveData);
            }
            CalendarReporter.reportEvent202();
            // Task events open by task UUID and start time, then return early and skip the
            // event-view launch.
            if (DayView.getClickedEvent(this.dayView).isTaskEvent()) {
                DayView.getController(this.dayView).launchViewTask(this, DayView.getClickedEvent(this.dayView).taskUuid, DayView.getClickedEvent(this.dayView).getStartMillis());
                return;
            }
            // Regular events pass id, start and end millis, two zero values, DayView's selected
            // time and the birthday flag.
            DayView.getController(this.dayView).launchViewEvent(this, DayView.getClickedEvent(this.dayView).id, DayView.getClickedEvent(this.dayView).startMillis, DayView.getClickedEvent(this.dayView).endMillis, 0, 0, this.dayView.getSelectedTimeInMillis(), DayView.getClickedEvent(this.dayView).isBirthday);
        }
    }

    DayViewSaveClickListener(DayView dayView) {
        this.dayView = dayView;
    }
}
