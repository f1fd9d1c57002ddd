package com.dorbebex.calendar.caldav.model;

import android.accounts.Account;
import android.content.ContentProviderClient;
import android.content.Context;
import android.util.Log;

import com.dorbebex.calendar.caldav.model.bean.CalendarEvent;
import com.dorbebex.calendar.caldav.model.bean.CalendarList;
import com.dorbebex.calendar.caldav.model.bean.CalendarSource;
import com.dorbebex.calendar.caldav.model.bean.DavCalendar;
import com.dorbebex.calendar.caldav.model.bean.XmlData;
import com.dorbebex.calendar.caldav.model.httpmethod.HttpPropFind;
import com.dorbebex.calendar.caldav.model.httpmethod.HttpReport;
import com.dorbebex.calendar.caldav.view.syncadapter.CalendarEventManager;
import com.dorbebex.calendar.caldav.xmlparser.MultiStatusHandler;
import com.dorbebex.calendar.caldav.xmlparser.sax.Response;

import caldav.parse.CalendarListHandler;
import caldav.parse.EmailAddressHandler;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * CalDAV client of one account: finds the principal, its calendar homes and calendars, lists the
 * events of a calendar (all, or what changed since a sync-token) and fetches their iCalendar data.
 */
public class CaldavSyncManager implements CaldavSyncInterface {
    private static final String TAG = "CaldavSyncManager";
    private static final String DAV = "DAV:";
    private static final String CALDAV = "urn:ietf:params:xml:ns:caldav";

    /**
     * The manager of the sync in progress; getEvents fetches through it.
     */
    private static CaldavSyncManager current;

    private final Context context;
    private final String username;
    private final String password;
    private final String serverUrl;
    private final HttpClient httpClient;
    private Account account;
    private ContentProviderClient provider;
    private String version = "";

    public CaldavSyncManager(Context context, String username, String password, String serverUrl) {
        this.context = context;
        this.username = username;
        this.password = password;
        this.serverUrl = serverUrl;
        this.httpClient = initHttpClient();
        current = this;
    }

    @Override
    public void setAccount(Account account) {
        this.account = account;
    }

    @Override
    public Account getAccount() {
        return account;
    }

    @Override
    public void setProvider(ContentProviderClient provider) {
        this.provider = provider;
    }

    @Override
    public ContentProviderClient getProvider() {
        return provider;
    }

    @Override
    public void setVersion(String mVersion) {
        version = mVersion;
    }

    /**
     * A client set up like the resource finder's (redirects returned to the caller, https through
     * EasySSLSocketFactory) that answers authentication challenges with the account's credentials.
     */
    private HttpClient initHttpClient() {
        HttpParams params = new BasicHttpParams();
        params.setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
        params.setParameter(ClientPNames.HANDLE_REDIRECTS, Boolean.FALSE);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", new PlainSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", EasySSLSocketFactory.getSocketFactory(), 443));
        DefaultHttpClient client = new DefaultHttpClient(
                new ThreadSafeClientConnManager(params, schemeRegistry), params);
        client.getCredentialsProvider().setCredentials(AuthScope.ANY,
                new UsernamePasswordCredentials(username, password));
        return client;
    }

    private HttpPropFind createPropFindRequest(URI url, String body, int depth) {
        HttpPropFind propFind = new HttpPropFind();
        propFind.setURI(url);
        propFind.setHeader("Depth", Integer.toString(depth));
        setXmlBody(propFind, body);
        return propFind;
    }

    private HttpReport createReportRequest(URI url, String body, int depth) {
        HttpReport report = new HttpReport();
        report.setURI(url);
        report.setHeader("Depth", Integer.toString(depth));
        setXmlBody(report, body);
        return report;
    }

    private static void setXmlBody(HttpEntityEnclosingRequest request, String body) {
        request.setHeader("Content-Type", "application/xml; charset=utf-8");
        try {
            request.setEntity(new StringEntity(body, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("UTF-8 is unknown");
        }
    }

    /**
     * Sends the request and returns the body of a successful reply. 401 throws
     * AuthenticationException, 404 FileNotFoundException, any other failure IOException.
     */
    private String execute(HttpRequestBase request) throws IOException, AuthenticationException {
        if (version != null && !version.isEmpty()) {
            request.setHeader("User-Agent", "Calendar/" + version);
        }
        HttpResponse response = httpClient.execute(request);
        int status = response.getStatusLine().getStatusCode();
        String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
        if (status == HttpStatus.SC_UNAUTHORIZED) {
            throw new AuthenticationException("unauthorized");
        }
        if (status == HttpStatus.SC_NOT_FOUND) {
            throw new FileNotFoundException(request.getURI().toString());
        }
        if (status >= 300) {
            throw new IOException("unexpected status " + status);
        }
        return body;
    }

    private static void parse(String xml, ContentHandler handler) throws IOException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            reader.setContentHandler(handler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("unreadable reply", e);
        }
    }

    private static XmlData propFindBody(String... props) {
        XmlData x = new XmlData();
        x.startDocument();
        x.startCalDavTag("d:propfind");
        x.attribute(null, "xmlns:d", DAV);
        x.attribute(null, "xmlns:c", CALDAV);
        x.attribute(null, "xmlns:cs", "http://calendarserver.org/ns/");
        x.attribute(null, "xmlns:ic", "http://apple.com/ns/ical/");
        x.startCalDavTag("d:prop");
        for (String prop : props) {
            x.addCalDavTag(prop);
        }
        x.endCalDavTag("d:prop");
        x.endCalDavTag("d:propfind");
        return x;
    }

    @Override
    public URI getDavInitialConfiguration() throws IOException, URISyntaxException, AuthenticationException {
        URL url = new URL(serverUrl);
        int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
        HttpHost host = new HttpHost(url.getHost(), port, url.getProtocol());
        return new DavResourceFinder(context, url, host, username, password).findInitialConfiguration();
    }

    @Override
    public List<String> queryEmailAddress(URI url) throws IOException, AuthenticationException {
        String body = execute(createPropFindRequest(url,
                propFindBody("c:calendar-user-address-set").endDocument(), 0));
        EmailAddressHandler handler = new EmailAddressHandler();
        parse(body, handler);
        List<String> addresses = new ArrayList<>();
        for (Object address : handler.emailAddresses) {
            addresses.add((String) address);
        }
        return addresses;
    }

    @Override
    public List<URI> getCalendarHomes(URI url) throws IOException, AuthenticationException {
        String body = execute(createPropFindRequest(url,
                propFindBody("c:calendar-home-set").endDocument(), 0));
        List<URI> homes = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        boolean[] inHomeSet = new boolean[1];
        parse(body, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("calendar-home-set".equals(localName)) {
                    inHomeSet[0] = true;
                }
                text.setLength(0);
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                if ("href".equals(localName) && inHomeSet[0]) {
                    homes.add(url.resolve(text.toString().trim()));
                } else if ("calendar-home-set".equals(localName)) {
                    inHomeSet[0] = false;
                }
            }
        });
        return homes;
    }

    @Override
    public List<DavCalendar> getCalendarsFromSet(URI calendarHome) throws IOException, AuthenticationException {
        String body = execute(createPropFindRequest(calendarHome, propFindBody("d:resourcetype", "d:displayname",
                "cs:getctag", "ic:calendar-color", "d:sync-token", "c:supported-calendar-component-set")
                .endDocument(), 1));
        CalendarListHandler handler = new CalendarListHandler(calendarHome);
        parse(body, handler);
        List<DavCalendar> calendars = new ArrayList<>();
        for (Object calendar : handler.calendars) {
            calendars.add((DavCalendar) calendar);
        }
        return calendars;
    }

    /**
     * The account's calendars on the server, from every calendar home of its principal.
     */
    @Override
    public CalendarList getCalendarList(Context context) throws IOException, URISyntaxException {
        CalendarList list = new CalendarList(account, provider, CalendarSource.CalDAV, serverUrl);
        try {
            URI principal = getDavInitialConfiguration();
            if (principal == null) {
                throw new IOException("no principal found");
            }
            for (URI home : getCalendarHomes(principal)) {
                for (DavCalendar calendar : getCalendarsFromSet(home)) {
                    list.addCalendar(calendar);
                }
            }
        } catch (AuthenticationException e) {
            throw new IOException("authentication failed", e);
        }
        return list;
    }

    private ArrayList<CalendarEvent> toEvents(DavCalendar calendar, MultiStatusHandler handler) {
        ArrayList<CalendarEvent> events = new ArrayList<>();
        if (handler.mMultiStatus == null) {
            return events;
        }
        URI collection = calendar.getURI();
        for (Response response : handler.mMultiStatus.ResponseList) {
            URI href = collection.resolve(response.href);
            if (href.getPath() == null || href.getPath().equals(collection.getPath())) {
                continue;
            }
            boolean deleted = response.status.contains("404");
            if (!deleted && response.propstat == null) {
                continue;
            }
            CalendarEvent event = new CalendarEvent(href,
                    deleted ? null : response.propstat.prop.getetag, account, provider);
            event.setDelete(deleted);
            events.add(event);
        }
        return events;
    }

    @Override
    public ArrayList<CalendarEvent> getCalendarEvents(DavCalendar calendar)
            throws IOException, ParserConfigurationException, SAXException {
        try {
            String body = execute(createPropFindRequest(calendar.getURI(),
                    propFindBody("d:getetag", "d:resourcetype").endDocument(), 1));
            MultiStatusHandler handler = new MultiStatusHandler();
            parse(body, handler);
            return toEvents(calendar, handler);
        } catch (AuthenticationException e) {
            throw new IOException("authentication failed", e);
        }
    }

    /**
     * Asks for the changes since syncToken (everything when it is null). Deleted events come back
     * marked for deletion, and the server's new token is set on the calendar.
     */
    @Override
    public ArrayList<CalendarEvent> getSyncTokenEvents(DavCalendar calendar, String syncToken)
            throws IOException, ParserConfigurationException, SAXException {
        XmlData x = new XmlData();
        x.startDocument();
        x.startCalDavTag("d:sync-collection");
        x.attribute(null, "xmlns:d", DAV);
        x.startCalDavTag("d:sync-token");
        if (syncToken != null) {
            x.text(syncToken);
        }
        x.endCalDavTag("d:sync-token");
        x.startCalDavTag("d:sync-level");
        x.text("1");
        x.endCalDavTag("d:sync-level");
        x.startCalDavTag("d:prop");
        x.addCalDavTag("d:getetag");
        x.endCalDavTag("d:prop");
        x.endCalDavTag("d:sync-collection");
        try {
            String body = execute(createReportRequest(calendar.getURI(), x.endDocument(), 1));
            MultiStatusHandler handler = new MultiStatusHandler();
            parse(body, handler);
            if (handler.syncToken != null) {
                calendar.setSyncToken(handler.syncToken, false);
            }
            return toEvents(calendar, handler);
        } catch (AuthenticationException e) {
            throw new IOException("authentication failed", e);
        }
    }

    /**
     * Fetches the iCalendar data of the given events with one calendar-multiget per collection.
     * False when nothing could be read.
     */
    public static boolean getEvents(List<CalendarEvent> events) throws IOException, CaldavProtocolException {
        CaldavSyncManager manager = current;
        if (manager == null) {
            throw new CaldavProtocolException("no sync in progress");
        }
        Map<URI, List<CalendarEvent>> byCollection = new LinkedHashMap<>();
        for (CalendarEvent event : events) {
            if (event.isDelete() || event.getUri().toString().endsWith("primary/")) {
                continue;
            }
            byCollection.computeIfAbsent(event.getUri().resolve("."), key -> new ArrayList<>()).add(event);
        }
        boolean isParsed = false;
        for (Map.Entry<URI, List<CalendarEvent>> entry : byCollection.entrySet()) {
            XmlData x = new XmlData();
            x.startDocument();
            x.startCalDavTag("c:calendar-multiget");
            x.attribute(null, "xmlns:d", DAV);
            x.attribute(null, "xmlns:c", CALDAV);
            x.startCalDavTag("d:prop");
            x.addCalDavTag("d:getetag");
            x.addCalDavTag("c:calendar-data");
            x.endCalDavTag("d:prop");
            for (CalendarEvent event : entry.getValue()) {
                x.startCalDavTag("d:href");
                x.text(event.getUri().getRawPath());
                x.endCalDavTag("d:href");
            }
            x.endCalDavTag("c:calendar-multiget");
            String body;
            try {
                body = manager.execute(manager.createReportRequest(entry.getKey(), x.endDocument(), 1));
            } catch (AuthenticationException e) {
                throw new IOException("authentication failed", e);
            }
            // The reply's hrefs are paths; the events keep absolute URIs.
            isParsed |= CalendarEventManager.getInstance().setICSasMultiStatus(
                    absoluteHrefs(body, entry.getKey()), entry.getValue());
        }
        Log.i(TAG, "getEvents parsed " + isParsed);
        return isParsed;
    }

    /**
     * Rewrites each href of a multistatus reply as an absolute URI, the form the events keep.
     */
    private static String absoluteHrefs(String body, URI base) {
        StringBuilder out = new StringBuilder();
        java.util.regex.Matcher matcher = java.util.regex.Pattern
                .compile("(<(?:[\\w-]+:)?href>)([^<]*)(</(?:[\\w-]+:)?href>)").matcher(body);
        int last = 0;
        while (matcher.find()) {
            out.append(body, last, matcher.start());
            String href = matcher.group(2).trim();
            out.append(matcher.group(1)).append(base.resolve(href).toString()).append(matcher.group(3));
            last = matcher.end();
        }
        out.append(body.substring(last));
        return out.toString();
    }
}
