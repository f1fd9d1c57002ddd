/*
 * Defines what an event-editing screen offers to the items and helpers it hosts. It gives access
 * to the current and original event model, the start, end, repeat and reminder times, and the
 * title, location and description text. It also has calls that show pickers and dialogs, switch
 * read-only, all-day and time-zone state, and save or finish the edit. It declares no behavior of
 * its own, so every rule about call order or state lives in the implementing class.
 */
package com.hihonor.calendar.editevent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.android.calendar.CalendarEventModel;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.editevent.eventitem.EditEventItem;

public interface EventEditHost {
    int getRequestCode();

    CalendarTime getRepeatTime();
    void onSaveClicked();

    CalendarTime getStartTime();

    boolean isSaving();

    String getLocation();
    Fragment getFragment();

    void setReadOnly(boolean readOnly);

    boolean isEditMode();

    boolean isAllDay();

    boolean isValid();

    CalendarEventModel getOriginalModel();

    void showRepeatDialog();

    boolean isNewEvent();
    Activity getActivity();

    void showDatePicker();

    void setFieldValue(String key, boolean value);

    CalendarTime getEndTime();

    boolean isReadOnly();

    void refreshView();

    boolean hasChanges();

    void showDialog(AlertDialog dialog);

    void dismissDialog(AlertDialog dialog);

    Intent getIntent();

    CalendarEventModel getEventModel();

    void onActivityResultData(int requestCode, Bundle bundle);

    void clearFocus();

    void showTimePicker();

    String getTitleText();

    void setTitleText(String titleText);

    String getDescription();

    void updateLayout();

    void dismissDialogs();

    void resetFields();

    long getStartMillis();

    CalendarTime getReminderTime();

    void bindEditText(EditText editText, String text);

    void finishEditing();

    void setAllDay(boolean allDay);
    long getEventId();

    void setTimeZone(String timeZone);

    void setKeyboardShown(boolean shown);

    void refreshAccounts();
    /**
     * Takes the EditEventItem whose visibility changed; EventEditView declares a matching
     * onItemVisibilityChange.
     */
    void onItemVisibilityStatusChange(EditEventItem event);
}
