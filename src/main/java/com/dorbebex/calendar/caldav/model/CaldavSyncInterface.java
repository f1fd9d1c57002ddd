/*
 * Declares the contract for a CalDAV sync client: it is configured with an account, a content
 * provider and a version string, then lists calendars, fetches events for one calendar either in
 * full or from a sync token, and discovers server layout through calendar homes, email addresses,
 * the calendars under a home set and the initial DAV URL. It holds no code, so all behaviour lives
 * in the implementing classes.
 */
package com.dorbebex.calendar.caldav.model;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;

import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarList;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.auth.AuthenticationException;
import org.xml.sax.SAXException;

public interface CaldavSyncInterface {
    public void setAccount(Account account);
    public void setProvider(ContentProviderClient provider);
    public ContentProviderClient getProvider();
    public Account getAccount();
    public CalendarList getCalendarList(Context context) throws IOException,URISyntaxException;
    public void setVersion(String mVersion);
    ArrayList<CalendarEvent> getCalendarEvents(DavCalendar calendar) throws IOException, ParserConfigurationException, SAXException;
    ArrayList<CalendarEvent> getSyncTokenEvents(DavCalendar calendar, String syncToken) throws IOException, ParserConfigurationException, SAXException;
    List<URI> getCalendarHomes(URI url) throws IOException, AuthenticationException;
    List<String> queryEmailAddress(URI url) throws IOException, AuthenticationException;
    List<DavCalendar> getCalendarsFromSet(URI calendarHome) throws IOException, AuthenticationException;
    /**
     * Takes no arguments, so its starting address has to come from state held by the implementing
     * object.
     */
    URI getDavInitialConfiguration() throws IOException, URISyntaxException, AuthenticationException;

}
