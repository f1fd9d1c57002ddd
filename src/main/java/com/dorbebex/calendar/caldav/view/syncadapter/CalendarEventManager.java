package com.dorbebex.calendar.caldav.view.syncadapter;

import com.dorbebex.calendar.caldav.model.CaldavProtocolException;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.xmlparser.IcsParserHandler;

import java.io.IOException;
import java.util.List;

/**
 * Process-wide singleton that turns fetched CalDAV events into parsed calendar events.
 */
public class CalendarEventManager {

    IcsParserHandler icsParserHandler = new IcsParserHandler();

    private CalendarEventManager() {
    }

    /**
     * The holder class is loaded only on the first getInstance() call, so the instance is created
     * lazily and thread-safely without locking.
     */
    private static class HolderEventManager {
        private static CalendarEventManager instance = new CalendarEventManager();
    }

    public static CalendarEventManager getInstance() {
        return HolderEventManager.instance;
    }

    /**
     * create android event and return insert result
     * @param events need to create event list
     * @return insert result
     */
    public boolean createAndroidEvent(List<CalendarEvent> events) throws IOException, CaldavProtocolException {
        // If fetching fails, nothing is parsed and false is returned.
        if (!CaldavSyncManager.getEvents(events)) {
            return false;
        }
        for (CalendarEvent updateEvent : events) {
            // Entries whose URI ends in "primary/" are skipped and not parsed.
            if (updateEvent.getUri().toString().endsWith("primary/")) {
                continue;
            }
            updateEvent.parseIcs();
        }
        return true;
    }

    /**
     * parse ics from multi result
     * @param response multi result response
     * @param events update calendar events list
     * @return Update or insert data result
     */
    public boolean setICSasMultiStatus(String response, List<CalendarEvent> events) {
        return icsParserHandler.parseIcsByMultiResult(response, events);
    }

}
