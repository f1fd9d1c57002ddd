/*
 * Fills CalendarEvent objects with iCalendar data from a CalDAV server. parseEvents has
 * CaldavSyncManager.getEvents load the events, then asks each one to parse its ICS text.
 * parseMultiStatus reads a multistatus XML reply with a SAX handler. It copies each matching
 * response's ETag and calendar data onto the event whose URI that response names, or flags the
 * event for deletion. Events whose URI ends in "primary/" are skipped by both paths.
 */
package com.dorbebex.calendar.caldav.view.syncadapter;

import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.calendar.caldav.model.CaldavProtocolException;
import com.dorbebex.calendar.caldav.model.CaldavSyncManager;
import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;

import com.dorbebex.calendar.caldav.xmlparser.MultiStatusHandler;
import com.dorbebex.calendar.caldav.xmlparser.sax.MultiStatus;
import com.dorbebex.calendar.caldav.xmlparser.sax.Prop;
import com.dorbebex.calendar.caldav.xmlparser.sax.PropStat;
import com.dorbebex.calendar.caldav.xmlparser.sax.Response;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * <p>Parse XML data and Set values of CalendarEvent
 */
public class IcsParser {

    private IcsParser() {
    }

    /**
     * The holder class is initialized only on first access through getInstance, so the shared
     * parser is created lazily, and JVM class initialization makes that creation happen once.
     */
    static final class InstanceHolder {
        static IcsParser instance = new IcsParser();
    }

    /**
     * The method of getting instance
     *
     * @return the shared IcsParser
     */
    public static IcsParser getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Loads events and parses their ICS data
     *
     * @param events                events
     * @throws CaldavProtocolException caldavProtocolException
     * @throws IOException             if there is communication fails.
     */
    public static void parseEvents(ArrayList<CalendarEvent> events) throws CaldavProtocolException, IOException {
        // When getEvents reports false, no event's ICS is parsed.
        if (!CaldavSyncManager.getEvents(events)) {
            return;
        }
        for (CalendarEvent event : events) {
            if (event.getUri().toString().endsWith("primary/")) {
                continue;
            }
            event.parseIcs();
        }
    }

    /**
     * Parse Multistatus document
     *
     * @param xml    original data
     * @param events All events
     * @return True if content are added, else False
     */
    public final boolean parseMultiStatus(String xml, List<CalendarEvent> events) {
        boolean isResponse = false;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            MultiStatusHandler handler = new MultiStatusHandler();
            xmlReader.setContentHandler(handler);
            InputSource source = new InputSource(new StringReader(xml));
            xmlReader.parse(source);
            MultiStatus multiStatus = handler.mMultiStatus;
            if (multiStatus != null) {
                for (Response response : multiStatus.ResponseList) {
                    // Hrefs and event URIs both have "@" replaced by "%40" before comparing, so
                    // "user@host" and "user%40host" count as the same resource.
                    String responseUrlString = response.href.replace("@", "%40");
                    // Every event is checked against each response, so two events with the same
                    // URI both receive its data.
                    for (CalendarEvent event : events) {
                        if (event.getUri().toString().endsWith("primary/")) {
                            continue;
                        }
                        if (TextUtils.equals(responseUrlString, event.getUri().toString().replace("@", "%40"))) {
                            // A 404 status marks the event for deletion; this alone does not make
                            // the method return true.
                            if (response.status.contains("404 Not Found")) {
                                event.setDelete(true);
                            } else {
                                PropStat propStat = response.propstat;
                                // Only a propstat with status 200 OK supplies data; any other
                                // status leaves the event untouched.
                                if (propStat != null && propStat.status.contains("200 OK")) {
                                    Prop data = propStat.prop;
                                    String eventIcs = data.calendardata;
                                    String eTag = data.getetag;
                                    event.setETag(eTag);
                                    event.stringIcs = eventIcs;
                                    isResponse = true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (ParserConfigurationException e) {
            // Parse failures happen before any event is updated, so in these cases the method logs
            // and returns false.
            Log.w("IcsParserHandler", "configuration exception");
        } catch (SAXException e) {
            Log.w("IcsParserHandler", "sax exception");
        } catch (IOException e) {
            Log.w("IcsParserHandler", "io exception");
        }
        return isResponse;
    }
}
