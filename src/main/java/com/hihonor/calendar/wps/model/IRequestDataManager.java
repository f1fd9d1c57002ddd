/*
 * Declares the network-side calls that, given an access token, fetch calendar outlines, one
 * calendar's events, a single event's ICS data by id, or a full archive as a stream.
 */
package com.hihonor.calendar.wps.model;

import com.hihonor.calendar.wps.model.bean.WpsCalendarInfo;
import com.hihonor.calendar.wps.model.bean.WpsEventInfo;

import java.io.InputStream;
import java.util.List;

public interface IRequestDataManager {

    List<WpsCalendarInfo> requestCalendarListOutline(String token);

    WpsCalendarInfo getSingleCalendarOutline(String token, String calendarId);

    List<WpsEventInfo> getEventList(String token, String calendarId);

    InputStream getIcsFileById(String token, String calendarId, String eventUid);

    InputStream syncFullFile(String token);
}
