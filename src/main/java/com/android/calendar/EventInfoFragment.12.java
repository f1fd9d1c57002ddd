package com.android.calendar;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;
import com.android.calendar.day.DayContainerFragment;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.attachment.AttachmentBase;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.reminder.ReminderCallback;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import java.util.ArrayList;
import notepad.NotePadCallback;
import subitem.listener.SubItemLifecycle;
import widget.list.SelectionCallbacks;

public class EventInfoFragment extends DialogFragment 
		implements RadioGroup.OnCheckedChangeListener, CalendarController.CalendarEventHandler, DataController.DataChangeListener, SubItemLifecycle, NotePadCallback, SelectionCallbacks, ReminderCallback
{
	private boolean isAddCardVisible = true;
	private double longitude = -10000.0;
	private boolean hasPendingTime = false;
	private boolean isBirthday = false;
	private boolean hasView = false;

	private HwTextView eventDateTextView;
	private View bottomView;
	private View containerView;
	private ExpandableTextView descriptionText;
	
	private CalendarEventModel.Attendee eventModel;
	private boolean canEditRecurrence;
	private int currentResponse;
	private AlertDialog confirmDialog;
	private ArrayList<CalendarEventModel.ReminderEntry> attendeeList;
	private int attendeeCount;
	private AlertDialog alertDialog;
	private boolean isCalendarInvalid;

	private ArrayList<CalendarEventModel.Attendee> addedAttendees = new ArrayList<>();
	private ArrayList<CalendarEventModel.Attendee> addedAttendees2 = new ArrayList<>();
	private ArrayList<CalendarEventModel.Attendee> allAttendees2 = new ArrayList<>();
	private boolean hasEndTimeZone = false;
	private Menu optionsMenu = null;

	// Loads the event and the account name of its calendar, then hands the event cursor back on the UI thread.
	private final class EventQueryTask extends AsyncTask
	{
		EventQueryTask()
		{

		}

    @Override
    protected final Object doInBackground(final Object[] params) {
        Cursor eventCursor = null;
        Cursor cursor = null;

        try {
            ContentResolver contentResolver = getHostActivity(EventInfoFragment.this).getContentResolver();
            EventInfoFragment fragment = EventInfoFragment.this;
            String[] getColorProjection = getColorProjection();
            String[] selectionArgs = new String[1];
            selectionArgs[0] = String.valueOf(getSelectedId(fragment));
            eventCursor = contentResolver.query(android.provider.CalendarContract.Events.CONTENT_URI,
                    getColorProjection,
                    "_id = ?",
                    selectionArgs,
                    null);
        } catch (SQLException e) {
            // Only SQLException is caught. eventCursor stays null, so the task returns null
            // instead of failing.
            CalendarLog.logErrorDetail("EventInfoFragment", "ForwardEventQueryInBackground Call:_query error!");
        }

        // A failed query or one with no row for the id ends in the else branch, and null is
        // returned.
        if (eventCursor != null && eventCursor.moveToFirst()) {
            if (eventCursor.moveToFirst()) {
                long agendaId = eventCursor.getLong(eventCursor.getColumnIndex("calendar_id"));
                try {
                    ContentResolver resolver = getHostActivity(EventInfoFragment.this).getContentResolver();
                    Uri notesUri = android.provider.CalendarContract.Calendars.CONTENT_URI;
                    String[] notesColumns = getNotesProjection();
                    String[] notesArgs = new String[1];
                    notesArgs[0] = String.valueOf(agendaId);
                    String selection = "_id = ?";
                    cursor = resolver.query(notesUri, notesColumns, selection, notesArgs, null);
                } catch (android.database.SQLException ignored) {
                    // A failed calendar lookup is only logged. The event cursor is still returned
                    // below.
                    CalendarLog.logErrorDetail("EventInfoFragment", "ForwardEventQueryInBackground Call:_query error!");
                    cursor = null;
                }
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        // Only the first matching calendar row's account_name is used. If no row
                        // matches, the note uuid is left unchanged.
                        setNoteUuid(EventInfoFragment.this, cursor.getString(cursor.getColumnIndex("account_name")));
                    }
                    // The calendar cursor is needed only for the account name, so it is closed
                    // here.
                    cursor.close();
                    cursor = null;
                }
            }
            // The event cursor is handed on still open, so handleForwardEventCursor owns it and
            // must close it.
            cursor = eventCursor;
        } else {
            if (eventCursor != null) {
                CalendarLog.logDebug("EventInfoFragment", "Get Cursor count" + eventCursor.getCount());
                eventCursor.close();
                eventCursor = null;
            }
            cursor = eventCursor;
        }
        return cursor;
    }

    @Override
    protected final void onPostExecute(Object cursor) {
        // The cursor may be null here, after a failed query or when no event has the selected id.
        handleForwardEventCursor(EventInfoFragment.this, (Cursor) cursor);
    }
	}

	// Reloads the shown event when a new event id is broadcast for it.
	final class AccountChangeReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
        	EventInfoFragment fragment = EventInfoFragment.this;
        	// Without the extra, newEventId equals the selected id, so the reload check below is
        	// skipped.
        	long newEventId = intent.getLongExtra("newEventId", getSelectedId(fragment));
        	if (newEventId == getRowId(fragment))
        		return;
        	// The controller gets the new id even when a pending key later stops the reload.
        	boolean isInDayContainer = fragment.getParentFragment() instanceof DayContainerFragment;
        	if (isInDayContainer)
        	{
        		CalendarController calendarController = CalendarController.getInstance();
            	if (calendarController != null)
            		calendarController.setNewEventIdInColum(newEventId);
        	}
        	if (newEventId != getSelectedId(fragment))
        	{
        		// While a pending key is set the broadcast is dropped, and the selected id and uri
        		// stay as they are.
        		if (TextUtils.isEmpty(getPendingKey(fragment)))
        		{
        			// The previous id is saved before the current id and uri are switched to the
        			// new event.
        			setLastEventId(fragment, getSelectedId(fragment));
        		    setCurrentEventId(fragment, newEventId);
        		    setEventUri(fragment, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, newEventId));
        		}
	    		else
	    		{
	    			return;
	    		}
	    		
        		EventInfoHandler eventInfoHandler = getEventUpdater(fragment);
        		// If there is no handler, the ids above are already switched but nothing is
        		// reloaded.
        		if (eventInfoHandler != null)
        		{
        			String[] projections = null;
        			// Attachment support takes priority over clock alarm support, which takes
        			// priority over the default projection.
        			if (HnUtils.isSupportAttachment())
        			{
        				projections = AttachmentBase.getEventProjection();
        			}
        			else if (HnUtils.isSupportClockAlarm())
        			{
        				projections = getClockAlarmProjection(fragment);
        			}
        			else
        			{
        				projections = getDefaultProjection(fragment);
        			}
        			getEventUpdater(fragment).startQuery(512, null, getEventUri(fragment), projections, null, null, null);
        		}
        		else
        		{
        			CalendarLog.logWarn("EventInfoFragment", "reloadEvents->handler is null");
        			return;
        		}
        	}
        }
    }
}
