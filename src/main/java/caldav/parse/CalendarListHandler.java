/*
 * Turns a SAX stream of WebDAV multistatus responses into DavCalendar objects, one for each
 * response element that qualifies. startElement opens a fresh calendar at each response, records
 * whether a calendar element appears inside resourcetype, and clears the text buffer. characters
 * gathers text only while the current tag is a known property. endElement copies that text into
 * the matching setter and, at the closing response, keeps the calendar if it is complete. All
 * state is per instance and is reset per response, so one handler serves one parse.
 */
package caldav.parse;

import android.util.Log;

import com.dorbebex.calendar.caldav.model.bean.CalendarSource;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that collects the calendars found in the parsed responses.
 */
public final class CalendarListHandler extends DefaultHandler {
    /**
     * Tags whose text is buffered and whose end is handled as a property. Any tag in this list
     * takes the property branch in endElement, so response must stay out of it for calendars to be
     * collected.
     */
    public static final List<String> KNOWN_PROPERTIES;

    static {
        KNOWN_PROPERTIES =
                Arrays.asList("href", "resourcetype", "displayname", "getctag", "calendar-color", "calendar",
                        "supported-calendar-component-set", "comp", "sync-token");
    }

    /**
     * Filled in document order. A response is left out if it is not typed as a calendar or lacks a
     * URI, a ctag or a display name.
     */
    public ArrayList calendars = new ArrayList();

    private DavCalendar currentCalendar;

    private String currentTag;

    /**
     * Set when calendar is seen inside resourcetype and cleared at the start of each response, so
     * one response's type never carries into the next.
     */
    private boolean inCalendarResource;

    private boolean inResourceType = false;

    private final URI baseUri;

    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Creates the handler.
     *
     * @param baseUri URI against which the calendar hrefs are resolved
     */
    public CalendarListHandler(URI baseUri) {
        this.baseUri = baseUri;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        if (CalendarListHandler.KNOWN_PROPERTIES.contains(currentTag)) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public final void endElement(String namespaceURI, String localName, String qName) {
        if ("resourcetype".equals(localName)) {
            inResourceType = false;
        }
        if (CalendarListHandler.KNOWN_PROPERTIES.contains(localName)) {
            if (currentCalendar != null) {
                if ("href".equals(localName)) {
                    // Only the href is trimmed. A relative href is resolved against baseUri, so a
                    // base path of /dav/ with an href of cal1/ gives /dav/cal1/.
                    String uri = textBuffer.toString().trim();
                    try {
                        URI value = new URI(uri);
                        currentCalendar.setURI(baseUri.resolve(value));
                    } catch (URISyntaxException e) {
                        // On a malformed href, setURI is not called and parsing continues with the
                        // next element.
                        Log.e(CalendarListHandler.class.getSimpleName(), "calendar-uri malformed: ");
                    }
                } else if ("displayname".equals(localName)) {
                    currentCalendar.setCalendarDisplayName(textBuffer.toString());
                } else if ("getctag".equals(localName)) {
                    currentCalendar.setCTag(textBuffer.toString(), false);
                } else if ("calendar-color".equals(localName)) {
                    currentCalendar.setCalendarColorAsString(textBuffer.toString());
                } else if ("sync-token".equals(localName)) {
                    currentCalendar.setSyncToken(textBuffer.toString(), false);
                }
            }
        } else if ("response".equals(localName) && inCalendarResource) {
            DavCalendar d = currentCalendar;
            // The response is kept only when the URI, ctag and display name getters all return
            // non-null.
            if (d != null
                    && d.getURI() != null
                    && d.getcTag() != null
                    && d.getCalendarDisplayName() != null) {
                calendars.add(currentCalendar);
            }
        }
        // Clearing the tag on every end stops text that follows a closed child from being appended
        // to the buffer.
        currentTag = null;
    }

    @Override
    public final void startElement(String namespaceURI, String localName, String qName,
                             Attributes attributes) {
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                if ("VTODO".equals(attributes.getValue(i))) {
                }
            }
        }
        if ("response".equals(localName)) {
            currentCalendar = new DavCalendar(CalendarSource.CalDAV);
            inCalendarResource = false;
        } else if ("resourcetype".equals(localName)) {
            inResourceType = true;
        } else if (inResourceType && "calendar".equals(localName)) {
            inCalendarResource = true;
        }
        currentTag = localName;
        // Each start empties the buffer, so only text read since the latest start tag is kept.
        textBuffer.setLength(0);
    }
}
