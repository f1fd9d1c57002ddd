package com.dorbebex.calendar.caldav.xmlparser;

import com.dorbebex.calendar.caldav.xmlparser.sax.MultiStatus;
import com.dorbebex.calendar.caldav.xmlparser.sax.Prop;
import com.dorbebex.calendar.caldav.xmlparser.sax.PropStat;
import com.dorbebex.calendar.caldav.xmlparser.sax.Response;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a WebDAV multistatus reply: each response with its href and status, and the
 * status, etag and calendar data of its propstat. Works with and without namespace processing.
 */
public class MultiStatusHandler extends DefaultHandler {
    public MultiStatus mMultiStatus;
    /** The sync-token of a sync-collection reply, or null. */
    public String syncToken;
    private Response response;
    private PropStat propStat;
    private final StringBuilder text = new StringBuilder();

    private static String name(String localName, String qName) {
        if (localName != null && !localName.isEmpty()) {
            return localName;
        }
        int colon = qName.indexOf(':');
        return colon >= 0 ? qName.substring(colon + 1) : qName;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String tag = name(localName, qName);
        text.setLength(0);
        if ("multistatus".equals(tag)) {
            mMultiStatus = new MultiStatus();
        } else if ("response".equals(tag)) {
            response = new Response();
        } else if ("propstat".equals(tag) && response != null) {
            propStat = new PropStat();
            propStat.prop = new Prop();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String tag = name(localName, qName);
        String value = text.toString();
        if ("sync-token".equals(tag) && response == null) {
            syncToken = value.trim();
        } else if ("href".equals(tag) && response != null && propStat == null) {
            response.href = value.trim();
        } else if ("status".equals(tag)) {
            if (propStat != null) {
                propStat.status = value.trim();
            } else if (response != null) {
                response.status = value.trim();
            }
        } else if ("getetag".equals(tag) && propStat != null) {
            propStat.prop.getetag = value.trim();
        } else if ("calendar-data".equals(tag) && propStat != null) {
            propStat.prop.calendardata = value;
        } else if ("propstat".equals(tag) && response != null) {
            // The first propstat with 200 OK wins, so a 404 block for absent properties does not
            // replace the one that carries the data.
            if (response.propstat == null || !response.propstat.status.contains("200")) {
                response.propstat = propStat;
            }
            propStat = null;
        } else if ("response".equals(tag) && response != null) {
            if (mMultiStatus == null) {
                mMultiStatus = new MultiStatus();
            }
            mMultiStatus.ResponseList.add(response);
            response = null;
        }
        text.setLength(0);
    }
}
