/*
 * Adds a "propose new time" action to the event details screen and a rule for hiding the edit and
 * share menu. initCustView must run first: it stores the activity and event id and reads a system
 * setting that enables the feature, and only then is the button shown and wired to onClick. A
 * click reads the event row and its calendar's owner account from the calendar provider and sends
 * them to one fixed email compose activity in an ACTION_SEND intent. hideEditShareMenu uses a
 * product property read once when the class loads.
 */
package com.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.R;

public class HwCustEventInfoFragmentImpl extends HwCustEventInfoFragment implements View.OnClickListener {
    private static final String TAG = "HwCustEventInfoFragmentImpls";

    /**
     * Extra key and marker value put on every propose-new-time intent, next to the event fields.
     */
    private static final String INTENT_TAG_NAME = "meeting_propose_new_time";

    private static final String INTENT_TAG_VALUE = "::meeting_propose_new_time::";

    private static final String EMAIL_PACKAGE_NAME = "com.android.email";

    private static final String EMAIL_CLASS_NAME = "com.android.email.activity.MessageCompose";

    private static final String SELECTION = "_id=?";

    /**
     * Column order must match the EVENT_INDEX_* constants below; reordering one without the other
     * puts the wrong columns into the intent extras.
     */
    private static final String[] EVENT_PROJECTION = new String[] {
            Events.TITLE,    // 0
            Events.DESCRIPTION,       // 1
            Events.CALENDAR_ID,       // 2
            Events.DTSTART,           // 3
            Events.DTEND,             // 4
            Events.EVENT_LOCATION,    // 5
            Events.ORGANIZER,         // 6
            Events.SYNC_DATA2,        // 7
    };

    private static final String[] CALENDAR_PROJECTION = new String[]{
            Calendars.OWNER_ACCOUNT,  // 0
    };

    private static final int EVENT_INDEX_TITLE = 0;

    private static final int EVENT_INDEX_DESCRIPTION = 1;

    private static final int EVENT_INDEX_CALENDAR_ID = 2;

    private static final int EVENT_INDEX_DTSTART = 3;

    private static final int EVENT_INDEX_DTEND = 4;

    private static final int EVENT_INDEX_EVENT_LOCATION = 5;

    private static final int EVENT_INDEX_ORGANIZER = 6;

    private static final int EVENT_INDEX_SYNC_DATA2 = 7;

    private static final int CALENDAR_INDEX_OWNER_ACCOUNT = 0;

    private static final String CALENDARS_WHERE = "_id=?";

    /**
     * Read once when the class loads: true only when ro.product.custom contains the given
     * substring, and the "NULL" default makes an unset property yield false.
     */
    private static final boolean ISDISPLAY = SystemPropertiesEx.get("ro.product.custom", "NULL").contains("docomo");

    // The flag indicates whether support "Propose new time" function.
    private boolean mIsProposeNewTimeSupported = false;

    /**
     * Both are set by initCustView and read later by onProposeNewTime.
     */
    private Activity mActivity;

    private long mEventId;

    @Override
    public void onClick(View v) {
        // Null views are ignored, and only the propose-new-time button id triggers an action.
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cust_propose_new_time) {
            onProposeNewTime();
        }
    }

    @Override
    public void initCustView(Activity activity, View eventInfoView, long eventId) {
        mActivity = activity;
        mEventId = eventId;

        // check whether support "Propose new time" function
        if (activity != null) {
            // The feature is on only when the setting equals 1, and a missing setting defaults to
            // 0; a null activity leaves the flag at its previous value, which starts as false.
            mIsProposeNewTimeSupported = Settings.System.getInt(activity.getContentResolver(),
                    "hn_support_propose_new_time", 0) == 1;
        }
        // The button is made visible and given this listener only here, so it does nothing until
        // the feature flag is set.
        if (mIsProposeNewTimeSupported && eventInfoView != null) {
            View custView = eventInfoView.findViewById(R.id.cust_propose_new_time);
            if (custView != null) {
                custView.setVisibility(View.VISIBLE);
                custView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void handleCustProposeTime(View eventInfoView, int ids, int visible) {
        // Lets the host change the visibility of any view id, but only once the feature is
        // enabled.
        if (mIsProposeNewTimeSupported && eventInfoView != null) {
            View custView = eventInfoView.findViewById(ids);
            if (custView != null) {
                custView.setVisibility(visible);
            }
        }
    }

    @Override
    public boolean hiddenControl() {
        return ISDISPLAY;
    }

    /**
     * Opens the email composer prefilled with the event's details to propose a new time.
     */
    private void onProposeNewTime() {
        // Covers a click before initCustView ran or after a null activity was passed.
        if (mActivity == null) {
            Log.e(TAG, "onProposeNewTime() -> activity is null");
            return;
        }
        Cursor eventCursor = null;
        // An SQLException leaves the cursor null, so the null check below handles both a failed
        // and a null query.
        try {
            eventCursor = mActivity.getContentResolver().query(
                    Events.CONTENT_URI, EVENT_PROJECTION, SELECTION,
                    new String[] { Long.toString(mEventId) }, null);
        } catch (SQLException e) {
            Log.e(TAG, "onProposeNewTime eventCursor Call:_query error!");
        }
        if (eventCursor == null) {
            Log.e(TAG, "mEventCursor = null, mEventId is" + mEventId);
            return;
        } else {
            // No event row for mEventId: the cursor is closed and no email is started.
            if (!eventCursor.moveToFirst()) {
                Log.e(TAG, "eventCursor is empty, mEventId is" + mEventId);
                eventCursor.close();
                return;
            }
        }
        // The package and class name make this an explicit intent to one email compose activity.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(EMAIL_PACKAGE_NAME);
        intent.setClassName(EMAIL_PACKAGE_NAME, EMAIL_CLASS_NAME);
        intent.putExtra(INTENT_TAG_NAME, INTENT_TAG_VALUE);
        intent.putExtra(Events.TITLE, eventCursor.getString(EVENT_INDEX_TITLE));
        intent.putExtra(Events.DESCRIPTION, eventCursor.getString(EVENT_INDEX_DESCRIPTION));
        intent.putExtra(Events.EVENT_LOCATION, eventCursor.getString(EVENT_INDEX_EVENT_LOCATION));
        intent.putExtra(Events.ORGANIZER, eventCursor.getString(EVENT_INDEX_ORGANIZER));
        // The start and end times are read with getString, so they travel as strings, not longs.
        intent.putExtra(Events.DTSTART, eventCursor.getString(EVENT_INDEX_DTSTART));
        intent.putExtra(Events.DTEND, eventCursor.getString(EVENT_INDEX_DTEND));
        intent.putExtra(Events.SYNC_DATA2, eventCursor.getString(EVENT_INDEX_SYNC_DATA2));
        Cursor calendarsCursor = null;
        try {
           // The calendar id read from the event row selects the owning calendar.
           calendarsCursor = mActivity.getContentResolver().query(
                    Calendars.CONTENT_URI, CALENDAR_PROJECTION,
                    CALENDARS_WHERE, new String[] { eventCursor.getString(EVENT_INDEX_CALENDAR_ID) }, null);
        } catch (SQLException e) {
            Log.e(TAG, "onProposeNewTime calendarsCursor Call:_query error!");
        }
        // The event cursor is closed here because all its values are already copied into the
        // intent; the early returns below close only the calendar cursor.
        eventCursor.close();
        if (calendarsCursor == null) {
            Log.e(TAG, "calendarsCursor = null, mEventId is" + mEventId);
            return;
        } else {
            if (!calendarsCursor.moveToFirst()) {
                Log.e(TAG, "calendarsCursor is empty, mEventId is" + mEventId);
                calendarsCursor.close();
                return;
            }
        }
        // The intent is started only when both the event and its calendar were found.
        intent.putExtra(Calendars.OWNER_ACCOUNT, calendarsCursor.getString(CALENDAR_INDEX_OWNER_ACCOUNT));
        calendarsCursor.close();
        mActivity.startActivity(intent);
    }

    @Override
    public boolean hideEditShareMenu(boolean canModifyCalendar, Context context) {
        boolean hideEditMenu = false;
        // Without a context the menu is never hidden.
        if(context == null) {
          return false;
        }
        Resources res = context.getResources();
        Configuration cfg = (res == null) ? null : res.getConfiguration();
        // A missing Resources or Configuration counts as portrait.
        boolean isPortrait = (cfg == null)
            || (cfg.orientation == Configuration.ORIENTATION_PORTRAIT);

        // Hides only when all three hold: for example, a matching product property, portrait
        // orientation and a calendar that cannot be modified give true, and landscape gives false.
        if (hiddenControl() && isPortrait && !canModifyCalendar) {
          hideEditMenu = true;
        }
        return hideEditMenu;
    }
}
