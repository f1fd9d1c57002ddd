/*
 * Declares the operations a sync layer performs on the Android calendar content provider for a
 * CalDAV account. These cover reading and creating local calendars, matching server events to
 * local ones, and inserting, updating or deleting local events, attendees and reminders. Every
 * method takes a ContentProviderClient from the caller. The event lookups and writes declare
 * RemoteException, which passes to the caller.
 */
package com.dorbebex.calendar.caldav.databases;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.net.Uri;
import android.os.RemoteException;

import com.dorbebex.calendar.caldav.model.bean.AndroidEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarList;
import com.dorbebex.calendar.caldav.model.bean.CalendarSource;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;

import java.util.ArrayList;
import java.util.List;

public interface DatabaseInterface {

    void queryCalendarFromDatabase(Account account, String serverURL,
            ContentProviderClient provider, CalendarSource connector, CalendarList calendarList);

    /**
     * Returns a Uri of the same type that queryCalendarByNewUri takes, so a newly created calendar
     * can be read back as a DavCalendar.
     */
    Uri insertNewAndroidCalendar(DavCalendar mDavCalendar, int mColor, Account account,
            ContentProviderClient provider, String serverURL, String mServiceId,
            String mServiceKey, String mAccountSeq);

    DavCalendar queryCalendarByNewUri(Uri mAndroidCalendarUri, ContentProviderClient provider,
            Account account, CalendarSource connector, String serverURL);


    AndroidEvent queryAndroidEventByServer(ContentProviderClient client, DavCalendar mDavCalendar,
            CalendarEvent event) throws RemoteException;


    /**
     * This is the list form of queryAndroidEventByServer: it takes a list of server events and
     * returns a list of AndroidEvent.
     */
    List<AndroidEvent> queryAndroidEventsByServer(ContentProviderClient provider,
            DavCalendar mDavCalendar, List<CalendarEvent> events) throws RemoteException;


    boolean insertAndroidEvent(ContentProviderClient provider, Account account, CalendarEvent event,
            DavCalendar mDavCalendar) throws RemoteException;

    /**
     * Unlike insertAndroidEvent, this declares no RemoteException. It takes a list of
     * ContentProviderOperation from the caller and returns one.
     */
    ArrayList<ContentProviderOperation> bulkInsertAndroidEvent(ContentProviderClient provider,
            Account account, CalendarEvent event, DavCalendar mDavCalendar,
            ArrayList<ContentProviderOperation> operationList);

    boolean updateAndroidEvent(ContentProviderClient provider, Account account, CalendarEvent event,
            AndroidEvent androidEvent) throws RemoteException;

    void updateAndroidAttendees(ContentProviderClient provider, CalendarEvent serverEvent);

    void updateAndroidReminder(ContentProviderClient provider, CalendarEvent serverEvent);

    /**
     * Declares RemoteException and reports its outcome as a boolean.
     */
    boolean deleteLocalExDateRuleEvent(ContentProviderClient provider, Account account,
            String serverEventId, String rRecurringID) throws RemoteException;
}
