/*
 * Hook points for customizing the event editor. Every method here has an empty body, so calling
 * any of them changes nothing: time checks, optional-attendee handling, view setup and teardown,
 * activity results and model filling. The class and its methods are public and not final, so a
 * subclass can override only the hooks it needs, and callers can invoke all of them without
 * checks.
 */
package com.android.calendar.event;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

import app.text.filter.EmailValidator;

import com.android.calendar.CalendarEventModel;
import com.android.calendar.chips.RecipientEditTextView;
import com.hihonor.calendar.common.utils.CalendarTime;

import java.util.HashMap;

public class HwCustEditEventView {
    public void initMultiAutoCompleteOptionalTextView(Activity activity,
                                                      RecipientEditTextView textView) {
    }

    /**
     * Two overloads take the start and end either as CalendarTime or as the platform Time class,
     * so callers can use either representation.
     */
    public void checkTimeValid(Activity activity, CalendarTime startTime,
                               CalendarTime endTime, boolean isAllDay) {
    }

    public void checkTimeValid(Activity activity, Time startTime, Time endTime,
                               boolean isAllDay) {
    }

    public void custCloseOptionalAddressAdapter() {
    }

    public void custChangeOptionalAttendeeVisibility(int visibility) {
    }

    public void updateOptionalAttendees(HashMap<String, CalendarEventModel.Attendee> attendees) {
    }

    public void initCustView(Activity activity, View view) {
    }

    public void finalizeCustView() {
    }

    public void onActivityResultCust(Activity activity, int requestCode, int resultCode,
                                     Intent data) {
    }

    public void custFillModelFromUiForOptionalGuest(EmailValidator validator,
                                                    MultiAutoCompleteTextView textView,
                                                    CalendarEventModel model) {
    }
}
