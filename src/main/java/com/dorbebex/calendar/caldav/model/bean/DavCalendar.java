package com.dorbebex.calendar.caldav.model.bean;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Color;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.util.Log;

import com.dorbebex.calendar.caldav.databases.DatabaseManager;
import com.dorbebex.calendar.caldav.model.CaldavSyncInterface;

import java.net.URI;
import java.util.ArrayList;

/**
 * One calendar, either a collection on the CalDAV server or the provider calendar that mirrors it.
 * A provider calendar keeps the collection's URI, server URL, ctag and sync-token in its row.
 */
public class DavCalendar {
    private static final String TAG = "DavCalendar";

    /** Calendars column holding the collection URI. */
    public static final String URI = CalendarContract.Calendars._SYNC_ID;

    /** Calendars column holding the account's server URL. */
    public static final String SERVERURL = CalendarContract.Calendars.CAL_SYNC1;

    /** Calendars column holding the collection's ctag. */
    public static final String CTAG = CalendarContract.Calendars.CAL_SYNC2;

    /** Calendars column holding the collection's sync-token. */
    public static final String SYNCTOKEN = CalendarContract.Calendars.CAL_SYNC3;

    private final CalendarSource source;
    private java.net.URI uri;
    private String displayName;
    private String cTag;
    private String syncToken;
    private int color;
    private Uri androidCalendarUri;
    private Account account;
    private ContentProviderClient provider;
    private boolean foundServerSide;
    private ArrayList<CalendarEvent> calendarEvents = new ArrayList<>();

    public DavCalendar(CalendarSource source) {
        this.source = source;
    }

    public DavCalendar(Account account, ContentProviderClient provider, Uri androidCalendarUri) {
        this(CalendarSource.Android);
        this.account = account;
        this.provider = provider;
        this.androidCalendarUri = androidCalendarUri;
    }

    public java.net.URI getURI() {
        return uri;
    }

    public void setURI(java.net.URI uri) {
        this.uri = uri;
    }

    public String getCalendarDisplayName() {
        return displayName;
    }

    public void setCalendarDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getcTag() {
        return cTag;
    }

    /**
     * With update set, a provider calendar also writes the value into its row.
     */
    public void setCTag(String cTag, boolean update) {
        this.cTag = cTag;
        if (update) {
            updateColumn(CTAG, cTag);
        }
    }

    public String getSyncToken() {
        return syncToken;
    }

    public void setSyncToken(String syncToken, boolean update) {
        this.syncToken = syncToken;
        if (update) {
            updateColumn(SYNCTOKEN, syncToken);
        }
    }

    /**
     * Reads a CalDAV colour, "#RRGGBB" or "#RRGGBBAA"; other text leaves the colour unchanged.
     */
    public void setCalendarColorAsString(String value) {
        if (value == null) {
            return;
        }
        String text = value.trim();
        try {
            if (text.length() == 9 && text.startsWith("#")) {
                int rgb = (int) Long.parseLong(text.substring(1, 7), 16);
                int alpha = Integer.parseInt(text.substring(7, 9), 16);
                color = (alpha << 24) | rgb;
            } else {
                color = Color.parseColor(text);
            }
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unknown calendar color");
        }
    }

    public Uri getAndroidCalendarUri() {
        return androidCalendarUri;
    }

    public long getAndroidCalendarId() {
        return androidCalendarUri == null ? -1 : ContentUris.parseId(androidCalendarUri);
    }

    public boolean isFoundServerSide() {
        return foundServerSide;
    }

    public void setFoundServerSide(boolean found) {
        foundServerSide = found;
    }

    public ArrayList<CalendarEvent> getCalendarEvents() {
        return calendarEvents;
    }

    /**
     * Lists the collection's events (href and etag) from the server. False when the server could
     * not be read.
     */
    public boolean readCalendarEvents(CaldavSyncInterface syncManager) {
        try {
            calendarEvents = syncManager.getCalendarEvents(this);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "readCalendarEvents failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Lists what changed on the server since the given token (all events for a null token). The
     * server's new token is kept in this calendar.
     */
    public boolean getSyncTokenCalendarEvents(CaldavSyncInterface syncManager, String token) {
        try {
            calendarEvents = syncManager.getSyncTokenEvents(this, token);
            return true;
        } catch (Exception e) {
            Log.w(TAG, "getSyncTokenCalendarEvents failed: " + e.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Finds the provider calendar that mirrors this server calendar, creating it when there is
     * none. The found calendar is marked as present on the server. Returns its URI, or null.
     */
    public Uri checkAndroidCalendarList(CalendarList androidList, String serviceId, String serviceKey,
            String accountSeq) {
        for (DavCalendar androidCalendar : androidList.getCalendarList()) {
            if (androidCalendar.getURI() != null && androidCalendar.getURI().equals(uri)) {
                androidCalendar.setFoundServerSide(true);
                if (displayName != null && !displayName.equals(androidCalendar.getCalendarDisplayName())) {
                    androidCalendar.setCalendarDisplayName(displayName);
                    androidCalendar.updateColumn(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, displayName);
                }
                return androidCalendar.getAndroidCalendarUri();
            }
        }
        DatabaseManager manager = DatabaseManager.getInstance();
        Uri newUri = manager.insertNewAndroidCalendar(this, androidList.getCalendarList().size(),
                androidList.getAccount(), androidList.getProvider(), androidList.getServerUrl(),
                serviceId, serviceKey, accountSeq);
        if (newUri == null) {
            return null;
        }
        DavCalendar androidCalendar = manager.queryCalendarByNewUri(newUri, androidList.getProvider(),
                androidList.getAccount(), CalendarSource.Android, androidList.getServerUrl());
        if (androidCalendar == null) {
            return null;
        }
        androidCalendar.setFoundServerSide(true);
        androidList.addCalendar(androidCalendar);
        return androidCalendar.getAndroidCalendarUri();
    }

    /**
     * Deletes the local exception rows whose original sync id is the given event URI.
     */
    public int deleteEventsByOriginSyncId(String syncId) throws RemoteException {
        return deleteEvents(CalendarContract.Events.ORIGINAL_SYNC_ID + " = ? AND "
                + CalendarContract.Events.CALENDAR_ID + " = ?", syncId);
    }

    /**
     * Deletes the local rows whose sync id is the given event URI; returns how many went.
     */
    public int deleteEventsBySyncId(String syncId) throws RemoteException {
        return deleteEvents(CalendarContract.Events._SYNC_ID + " = ? AND "
                + CalendarContract.Events.CALENDAR_ID + " = ?", syncId);
    }

    private int deleteEvents(String selection, String syncId) throws RemoteException {
        if (provider == null || account == null) {
            return 0;
        }
        return provider.delete(syncAdapterUri(CalendarContract.Events.CONTENT_URI), selection,
                new String[]{syncId, String.valueOf(getAndroidCalendarId())});
    }

    /**
     * Deletes this provider calendar, with its events.
     */
    public void deleteAndroidCalendar() throws RemoteException {
        if (provider != null && androidCalendarUri != null) {
            provider.delete(syncAdapterUri(androidCalendarUri), null, null);
        }
    }

    private void updateColumn(String column, String value) {
        if (source != CalendarSource.Android || provider == null || androidCalendarUri == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, value);
        try {
            provider.update(syncAdapterUri(androidCalendarUri), values, null, null);
        } catch (RemoteException e) {
            Log.e(TAG, "update calendar failed");
        }
    }

    private Uri syncAdapterUri(Uri base) {
        return base.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
                .build();
    }
}
