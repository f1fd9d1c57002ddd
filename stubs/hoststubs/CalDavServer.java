/*
 * Stand-in for a CalDAV server (RFC 4791 with WebDAV sync, RFC 6578), which this machine lacks.
 * It runs on this machine (the account's server URL points at it) and keeps, in memory, accounts
 * with Basic-auth passwords, their calendars and the events stored in them. It answers what the
 * app's CalDAV client asks: the principal (current-user-principal), its calendar home and address
 * set, the calendars of the home (name, colour, ctag, sync-token), the events of a calendar with
 * their etags, the changes since a sync-token (deleted events as 404), calendar-multiget, and
 * PUT/DELETE of events.
 */
package hoststubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CalDavServer {
    private static final String NS = " xmlns:d=\"DAV:\" xmlns:c=\"urn:ietf:params:xml:ns:caldav\""
            + " xmlns:cs=\"http://calendarserver.org/ns/\" xmlns:ic=\"http://apple.com/ns/ical/\"";
    private static final Pattern HREF = Pattern.compile("<(?:[\\w-]+:)?href>([^<]*)</(?:[\\w-]+:)?href>");
    private static final Pattern TOKEN = Pattern.compile("<(?:[\\w-]+:)?sync-token>([^<]*)</(?:[\\w-]+:)?sync-token>");

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private HttpServer server;

    private static final class Account {
        final String password;
        final String email;
        final Map<String, Calendar> calendars = new LinkedHashMap<>();

        Account(String password, String email) {
            this.password = password;
            this.email = email;
        }
    }

    private static final class Calendar {
        final String displayName;
        final String color;
        int version;
        final Map<String, Event> events = new LinkedHashMap<>();
        final Map<String, Integer> deleted = new LinkedHashMap<>();

        Calendar(String displayName, String color) {
            this.displayName = displayName;
            this.color = color;
        }
    }

    private static final class Event {
        final String ics;
        final int version;

        Event(String ics, int version) {
            this.ics = ics;
            this.version = version;
        }

        String etag() {
            return "\"" + version + "\"";
        }
    }

    public synchronized void addAccount(String user, String password, String email) {
        accounts.put(user, new Account(password, email));
    }

    public synchronized void addCalendar(String user, String calendar, String displayName, String color) {
        accounts.get(user).calendars.put(calendar, new Calendar(displayName, color));
    }

    /**
     * Stores an event under the calendar as &lt;name&gt;.ics, as a PUT from a client would.
     */
    public synchronized void putEvent(String user, String calendar, String name, String ics) {
        Calendar cal = accounts.get(user).calendars.get(calendar);
        cal.version++;
        cal.deleted.remove(name);
        cal.events.put(name, new Event(ics, cal.version));
    }

    public synchronized void deleteEvent(String user, String calendar, String name) {
        Calendar cal = accounts.get(user).calendars.get(calendar);
        if (cal.events.remove(name) != null) {
            cal.version++;
            cal.deleted.put(name, cal.version);
        }
    }

    /**
     * Starts listening on a free port of this machine and returns the server's base URL.
     */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String user = authenticate(exchange);
        if (user == null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"CalDAV\"");
            send(exchange, 401, "text/plain", "");
            return;
        }
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String depth = exchange.getRequestHeaders().getFirst("Depth");
        synchronized (this) {
            Account account = accounts.get(user);
            List<String> parts = new ArrayList<>();
            for (String part : path.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
            String principal = "/principals/" + user + "/";
            String home = "/calendars/" + user + "/";
            if ("PROPFIND".equals(method) && (parts.isEmpty() || parts.get(0).equals(".well-known")
                    || parts.get(0).equals("principals"))) {
                multistatus(exchange, response(path, "<d:current-user-principal><d:href>" + principal
                        + "</d:href></d:current-user-principal><d:principal-URL><d:href>" + principal
                        + "</d:href></d:principal-URL><c:calendar-home-set><d:href>" + home
                        + "</d:href></c:calendar-home-set><c:calendar-user-address-set><d:href>mailto:"
                        + account.email + "</d:href></c:calendar-user-address-set>"));
                return;
            }
            if (parts.size() < 2 || !parts.get(0).equals("calendars") || !parts.get(1).equals(user)) {
                send(exchange, 404, "text/plain", "");
                return;
            }
            if (parts.size() == 2 && "PROPFIND".equals(method)) {
                StringBuilder out = new StringBuilder(response(home,
                        "<d:resourcetype><d:collection/></d:resourcetype>"));
                if (!"0".equals(depth)) {
                    for (Map.Entry<String, Calendar> entry : account.calendars.entrySet()) {
                        out.append(calendarResponse(home + entry.getKey() + "/", entry.getValue()));
                    }
                }
                multistatus(exchange, out.toString());
                return;
            }
            Calendar calendar = account.calendars.get(parts.get(2));
            if (calendar == null) {
                send(exchange, 404, "text/plain", "");
                return;
            }
            String collection = home + parts.get(2) + "/";
            if (parts.size() == 3) {
                if ("PROPFIND".equals(method)) {
                    StringBuilder out = new StringBuilder(calendarResponse(collection, calendar));
                    if (!"0".equals(depth)) {
                        for (Map.Entry<String, Event> event : calendar.events.entrySet()) {
                            out.append(response(collection + event.getKey(), "<d:getetag>"
                                    + event.getValue().etag() + "</d:getetag>"));
                        }
                    }
                    multistatus(exchange, out.toString());
                } else if ("REPORT".equals(method) && body.contains("sync-collection")) {
                    syncCollection(exchange, body, collection, calendar);
                } else if ("REPORT".equals(method)) {
                    multiget(exchange, body, collection, calendar);
                } else {
                    send(exchange, 405, "text/plain", "");
                }
                return;
            }
            String name = parts.get(3);
            if ("PUT".equals(method)) {
                boolean created = !calendar.events.containsKey(name);
                putEvent(user, parts.get(2), name, body);
                exchange.getResponseHeaders().add("ETag", calendar.events.get(name).etag());
                send(exchange, created ? 201 : 204, "text/plain", "");
            } else if ("DELETE".equals(method)) {
                boolean existed = calendar.events.containsKey(name);
                deleteEvent(user, parts.get(2), name);
                send(exchange, existed ? 204 : 404, "text/plain", "");
            } else if ("GET".equals(method) && calendar.events.containsKey(name)) {
                send(exchange, 200, "text/calendar", calendar.events.get(name).ics);
            } else {
                send(exchange, 404, "text/plain", "");
            }
        }
    }

    private String authenticate(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String decoded = new String(Base64.getDecoder().decode(header.substring(6).trim()),
                StandardCharsets.UTF_8);
        int colon = decoded.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String user = decoded.substring(0, colon);
        synchronized (this) {
            Account account = accounts.get(user);
            return account != null && account.password.equals(decoded.substring(colon + 1)) ? user : null;
        }
    }

    private static String calendarResponse(String href, Calendar calendar) {
        return response(href, "<d:resourcetype><d:collection/><c:calendar/></d:resourcetype><d:displayname>"
                + escape(calendar.displayName) + "</d:displayname><cs:getctag>" + calendar.version
                + "</cs:getctag><ic:calendar-color>" + calendar.color + "</ic:calendar-color><d:sync-token>"
                + token(calendar) + "</d:sync-token><c:supported-calendar-component-set><c:comp name=\"VEVENT\"/>"
                + "</c:supported-calendar-component-set>");
    }

    private static String token(Calendar calendar) {
        return "http://caldav.local/sync/" + calendar.version;
    }

    private void syncCollection(HttpExchange exchange, String body, String collection, Calendar calendar)
            throws IOException {
        Matcher matcher = TOKEN.matcher(body);
        int since = 0;
        if (matcher.find()) {
            String text = matcher.group(1).trim();
            int slash = text.lastIndexOf('/');
            try {
                since = text.isEmpty() ? 0 : Integer.parseInt(text.substring(slash + 1));
            } catch (NumberFormatException e) {
                send(exchange, 403, "text/plain", "");
                return;
            }
        }
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, Event> event : calendar.events.entrySet()) {
            if (event.getValue().version > since) {
                out.append(response(collection + event.getKey(), "<d:getetag>" + event.getValue().etag()
                        + "</d:getetag>"));
            }
        }
        for (Map.Entry<String, Integer> gone : calendar.deleted.entrySet()) {
            if (since > 0 && gone.getValue() > since) {
                out.append("<d:response><d:href>").append(collection).append(gone.getKey())
                        .append("</d:href><d:status>HTTP/1.1 404 Not Found</d:status></d:response>");
            }
        }
        out.append("<d:sync-token>").append(token(calendar)).append("</d:sync-token>");
        multistatus(exchange, out.toString());
    }

    private void multiget(HttpExchange exchange, String body, String collection, Calendar calendar)
            throws IOException {
        StringBuilder out = new StringBuilder();
        Matcher matcher = HREF.matcher(body);
        while (matcher.find()) {
            String href = URI.create(matcher.group(1).trim()).getPath();
            String name = href.substring(href.lastIndexOf('/') + 1);
            Event event = href.startsWith(collection) ? calendar.events.get(name) : null;
            if (event == null) {
                out.append("<d:response><d:href>").append(href)
                        .append("</d:href><d:status>HTTP/1.1 404 Not Found</d:status></d:response>");
            } else {
                out.append(response(href, "<d:getetag>" + event.etag() + "</d:getetag><c:calendar-data>"
                        + escape(event.ics) + "</c:calendar-data>"));
            }
        }
        multistatus(exchange, out.toString());
    }

    private static String response(String href, String props) {
        return "<d:response><d:href>" + href + "</d:href><d:propstat><d:prop>" + props
                + "</d:prop><d:status>HTTP/1.1 200 OK</d:status></d:propstat></d:response>";
    }

    private void multistatus(HttpExchange exchange, String responses) throws IOException {
        send(exchange, 207, "application/xml; charset=utf-8",
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><d:multistatus" + NS + ">" + responses
                        + "</d:multistatus>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
