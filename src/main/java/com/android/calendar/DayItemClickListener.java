/*
 * Handles a tap on an event row in a day view popup list. It logs the tap, clears the day view's
 * touch state and stashes data for events that have no id. It then routes the event to the detail
 * pane, a controller view call or a detail screen, depending on display mode, and always dismisses
 * the popup at the end. All the state it changes lives in the DayView passed in; the listener
 * itself only reads its adapter and item list.
 */
package com.android.calendar;

import android.view.View;
import android.widget.AdapterView;

import com.android.calendar.util.ControllerSaveData;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.event.Event;

import java.util.ArrayList;

final class DayItemClickListener implements AdapterView.OnItemClickListener {
    final DayView dayView;
    final EventListAdapter adapter;
    final ArrayList items;

    DayItemClickListener(DayView dayView, EventListAdapter adapter, ArrayList items) {
        this.dayView = dayView;
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.dayView.isAllDayPopup) {
            CalendarReporter.reportEvent202();
        } else {
            CalendarReporter.reportStatus203(true);
        }
        DayView.resetTouchState(this.dayView);
        Event event = this.adapter.getItem(position);
        // An id of 0 marks an event with no stored row. Its title, start day and country are
        // handed to the controller as save data before it is viewed.
        if (event.id == 0) {
            ControllerSaveData saveData = new ControllerSaveData();
            saveData.setTitle(event.title);
            saveData.setStartDay(event.startDay);
            saveData.setCountry(event.country);
            DayView.getController(this.dayView).setSaveData(saveData);
        }
        // In PC mode with the detail pane open, the tapped event becomes both the selected and the
        // last-selected event. The whole popup item list becomes the selected set, and the pane is
        // refreshed in place.
        if (DeviceUtils.isPcDisplayMode() && DayView.isDetailPaneShown(this.dayView)) {
            DayView.setSelectedEvent(this.dayView, event);
            DayView.setLastSelectedEvent(this.dayView, DayView.getSelectedEvent(this.dayView));
            DayView.setSelectedEvents(this.dayView, this.items);
            DayView.showEventDetail(this.dayView, DayView.getSelectedDay(this.dayView),
                    DayView.getSelectedEvent(this.dayView));
        } else if (!DeviceUtils.isPcDisplayMode()) {
            // Outside PC mode, tasks are opened by their uuid and start time, and other events by
            // their id and time range.
            if (event.isTaskEvent()) {
                DayView.getController(this.dayView).viewTask(this, event.taskUuid, event.getStartMillis());
            } else {
                DayView.getController(this.dayView).viewEvent(this, event.id, event.startMillis,
                        event.endMillis, 0, 0, -1, event.isBirthday);
            }
        } else {
            // This branch covers PC mode when the detail pane is not shown.
            DayView.openEventDetail(this.dayView, event);
        }
        DayView.getEventsPopup(this.dayView).dismiss();
    }
}
