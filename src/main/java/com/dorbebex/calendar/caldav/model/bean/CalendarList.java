package com.dorbebex.calendar.caldav.model.bean;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.dorbebex.calendar.caldav.databases.DatabaseManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The calendars of one CalDAV account, as found on the server or in the device's calendar
 * provider.
 */
public class CalendarList {
    private static final String TAG = "CalendarList";

    private final Account account;
    private final ContentProviderClient provider;
    private final CalendarSource source;
    private final String serverUrl;
    private final ArrayList<DavCalendar> calendarList = new ArrayList<>();

    public CalendarList(Account account, ContentProviderClient provider, CalendarSource source,
            String serverUrl) {
        this.account = account;
        this.provider = provider;
        this.source = source;
        this.serverUrl = serverUrl;
    }

    public Account getAccount() {
        return account;
    }

    public ContentProviderClient getProvider() {
        return provider;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public ArrayList<DavCalendar> getCalendarList() {
        return calendarList;
    }

    public void addCalendar(DavCalendar calendar) {
        calendarList.add(calendar);
    }

    /**
     * Loads the account's calendars from the provider.
     */
    public void readCalendarFromClient() {
        calendarList.clear();
        DatabaseManager.getInstance().queryCalendarFromDatabase(account, serverUrl, provider, source, this);
    }

    public DavCalendar getCalendarByAndroidUri(Uri androidUri) {
        for (DavCalendar calendar : calendarList) {
            if (androidUri != null && androidUri.equals(calendar.getAndroidCalendarUri())) {
                return calendar;
            }
        }
        return null;
    }

    /**
     * Deletes the provider calendars that were not matched to a server calendar in this sync.
     */
    public void deleteCalendarOnClientSideOnly() {
        Iterator<DavCalendar> iterator = calendarList.iterator();
        while (iterator.hasNext()) {
            DavCalendar calendar = iterator.next();
            if (!calendar.isFoundServerSide()) {
                try {
                    calendar.deleteAndroidCalendar();
                    iterator.remove();
                } catch (RemoteException e) {
                    Log.e(TAG, "delete calendar failed");
                }
            }
        }
    }
}
