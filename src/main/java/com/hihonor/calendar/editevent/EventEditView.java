/*
 * Defines the view side of event editing: loading an event from a Cursor tagged with a query
 * token, starting an edit for a time range, and saving, validating and refreshing the shown items.
 * Several calls, such as getActivity, getFragment, dismissDialogs and refreshView, mirror those on
 * EventEditHost.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;

public interface EventEditView {
    void dismissDialogs();

    boolean isEditable();

    void updateView();

    void saveEvent();

    void onEventLoaded(Cursor cursor, int token);

    void startEditEvent(Activity activity, long startMillis, long endMillis, boolean allDay);

    void updateEventItems();

    void setEventColor(int color);

    Activity getActivity();

    Fragment getFragment();

    void setEditable(boolean editable);

    Context getContext();

    void setShowReminders(boolean show);

    void setEventModel(CalendarEventModel calendarEventModel);

    void finish();

    int getViewMode();

    void refreshView();

    void onItemVisibilityChange(EditEventItem event);

    boolean isEventValid();
}
