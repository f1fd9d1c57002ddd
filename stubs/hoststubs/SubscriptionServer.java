/*
 * Stand-in for the subscription content server's almanac service, which this machine lacks. It runs
 * on this machine (R.string.almanac_api_url points at it) and keeps, in memory, one almanac entry
 * per day: its day start d in seconds (the service counts days in China time, as
 * TimeUtils.convertLocalTime assumes), the day's stem-branch (t), what the day suits (y) and what
 * it avoids (j). A GET with start_time and end_time (seconds) answers
 * {"code":0,"msg":"success","data":{"date":[...]}} with the kept entries from the day of
 * start_time up to end_time, in day order.
 */
package hoststubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public final class SubscriptionServer {
    private static final ZoneId SERVICE_ZONE = ZoneId.of("Asia/Shanghai");

    private final TreeMap<Long, String[]> almanac = new TreeMap<>();
    private HttpServer server;

    /**
     * Keeps the almanac of the day starting at d (seconds): its stem-branch, what it suits and
     * what it avoids (the last two comma-separated lists).
     */
    public synchronized void putAlmanac(long d, String ganzhi, String yi, String ji) {
        almanac.put(d, new String[] {ganzhi, yi, ji});
    }

    /**
     * Starts listening on this machine at the port and path of url (the app's setting).
     */
    public synchronized void start(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        if (!"GET".equals(exchange.getRequestMethod())
                || !params.containsKey("start_time") || !params.containsKey("end_time")) {
            send(exchange, 400, "{\"code\":400,\"msg\":\"bad request\"}");
            return;
        }
        long start;
        long end;
        try {
            start = Long.parseLong(params.get("start_time"));
            end = Long.parseLong(params.get("end_time"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "{\"code\":400,\"msg\":\"bad request\"}");
            return;
        }
        long firstDay = Instant.ofEpochSecond(start).atZone(SERVICE_ZONE).toLocalDate()
                .atStartOfDay(SERVICE_ZONE).toEpochSecond();
        JsonArray days = new JsonArray();
        synchronized (this) {
            if (firstDay <= end) {
                for (Map.Entry<Long, String[]> entry : almanac.subMap(firstDay, true, end, true).entrySet()) {
                    JsonObject day = new JsonObject();
                    day.addProperty("d", entry.getKey());
                    day.addProperty("t", entry.getValue()[0]);
                    day.addProperty("y", entry.getValue()[1]);
                    day.addProperty("j", entry.getValue()[2]);
                    days.add(day);
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("date", days);
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "success");
        body.add("data", data);
        send(exchange, 200, body.toString());
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
