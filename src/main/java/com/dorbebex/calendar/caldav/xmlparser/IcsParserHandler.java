/*
 * Parses a multistatus XML reply with SAX and copies each matched response's calendar data and
 * ETag onto events in the caller's list, marking events whose response reports "404 Not Found" as
 * deleted. Responses and events are matched by comparing the href with the event URI after "@"
 * becomes "%40" on both sides. The result is true only when some event received data from a
 * propstat whose status holds "200 OK"; parser errors are logged and give false.
 */
package com.dorbebex.calendar.caldav.xmlparser;

import android.text.TextUtils;
import android.util.Log;

import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.xmlparser.sax.MultiStatus;
import com.dorbebex.calendar.caldav.xmlparser.sax.Prop;
import com.dorbebex.calendar.caldav.xmlparser.sax.PropStat;
import com.dorbebex.calendar.caldav.xmlparser.sax.Response;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class IcsParserHandler {
    private static final String TAG = "IcsParserHandler";

    /**
     * Events in eventList are updated in place; the return value tells whether any got calendar
     * data, not whether the XML parsed.
     */
    public boolean parseIcsByMultiResult(String xml, List<CalendarEvent> eventList) {
        boolean isParsed = false;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            XMLReader xmlReader = parser.getXMLReader();
            MultiStatusHandler handler = new MultiStatusHandler();

            // External entities resolve to empty input so server XML cannot pull in outside content.
            xmlReader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            xmlReader.setContentHandler(handler);
            xmlReader.parse(new InputSource(new StringReader(xml)));
            // Read only after parse returns; if it is null no event is touched and false is
            // returned.
            MultiStatus infoList = handler.mMultiStatus;
            if (infoList != null) {
                for (Response response : infoList.ResponseList) {
                    String href = response.href;
                    href = href.replace("@", "%40");
                    String calendarData;
                    String getEtag;

                    // Every event is compared with each response, so all events sharing one href
                    // are updated.
                    for (CalendarEvent event : eventList) {
                        if (event.getUri().toString().endsWith("primary/")) {
                            continue;
                        }

                        if (TextUtils.equals(href, event.getUri().toString().replace("@", "%40"))) {
                            // Checked before the propstat, so a deleted event keeps whatever data
                            // and ETag it already had.
                            if (response.status.contains("404 Not Found")) {
                                event.setDelete(true);
                                continue;
                            }
                            PropStat propstat = response.propstat;
                            // A missing propstat or any status without "200 OK" leaves the event
                            // unchanged.
                            if (propstat != null && propstat.status.contains("200 OK")) {
                                calendarData = propstat.prop.calendardata;
                                getEtag = propstat.prop.getetag;
                                event.setETag(getEtag);
                                event.stringIcs = calendarData;
                                isParsed = true;
                            }

                        }
                    }
                }
            }

        } catch (ParserConfigurationException e) {
            Log.w(TAG, "configuration exception");
        } catch (SAXException e) {
            Log.w(TAG, "sax exception");
        } catch (IOException e) {
            Log.w(TAG, "io exception");
        }
        return isParsed;
    }
}
