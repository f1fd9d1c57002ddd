/*
 * Stand-in for the operations content server that tells the recommendation SDK
 * (com.hihonor.osoperationsdk) which recommended items an area of the app shows, which this
 * machine lacks. It runs on this machine (space.url and space.test.url in
 * assets/config/url.properties point at it) and keeps, in memory, the recommended items of each
 * area: the item's name, the ad unit its content is served from, its card template level
 * (specType) and how often a day it may be shown. It answers the SDK's two requests:
 * - GET <space url>: the space index {"opInterval":hours,"ops":[{"opType","activityCode",
 *   "urlObject":[{"url"}]}]}, one op whose url is the strategy file on this server;
 * - GET /strategy/<activityCode>.json: {"ops":[{"activityCode","areaCode","opActions":[{
 *   "actionName","specInfo":{"specType","dailyMaxExposureTimes"},"recallSourceInfo":{
 *   "hapSdkParams":{"adUnitId"}}}]}]}, one op per area holding items.
 * The content behind an ad unit comes from the ad service, which this machine lacks too (see
 * stubs/com/hihonor/adsdk).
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RecommendServer {
    private static final String ACTIVITY_CODE = "calendarRecommend";
    private static final String STRATEGY_PATH = "/strategy/";
    /** Hours the app waits before asking again. */
    private static final int OP_INTERVAL = 24;

    private final Map<String, List<JsonObject>> areas = new LinkedHashMap<>();
    private HttpServer server;
    private String spacePath;

    /**
     * Keeps a recommended item of the area: its name, its ad unit, its card template level and
     * its daily show limit (-1 for none).
     */
    public synchronized void putItem(String areaCode, String name, String adUnitId, double specType, int dailyMax) {
        JsonObject spec = new JsonObject();
        spec.addProperty("specType", specType);
        spec.addProperty("dailyMaxExposureTimes", dailyMax);
        JsonObject hap = new JsonObject();
        hap.addProperty("adUnitId", adUnitId);
        JsonObject recall = new JsonObject();
        recall.add("hapSdkParams", hap);
        JsonObject action = new JsonObject();
        action.addProperty("actionName", name);
        action.add("specInfo", spec);
        action.add("recallSourceInfo", recall);
        areas.computeIfAbsent(areaCode, k -> new ArrayList<>()).add(action);
    }

    /**
     * Starts listening on this machine at the port and path of url (the app's space url).
     */
    public synchronized void start(String url) throws IOException {
        URI uri = URI.create(url);
        spacePath = uri.getPath();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{}");
        } else if (path.equals(spacePath)) {
            JsonObject link = new JsonObject();
            link.addProperty("url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + STRATEGY_PATH + ACTIVITY_CODE + ".json");
            JsonArray links = new JsonArray();
            links.add(link);
            JsonObject op = new JsonObject();
            op.addProperty("opType", "recommend");
            op.addProperty("activityCode", ACTIVITY_CODE);
            op.add("urlObject", links);
            JsonArray ops = new JsonArray();
            ops.add(op);
            JsonObject body = new JsonObject();
            body.addProperty("opInterval", OP_INTERVAL);
            body.add("ops", ops);
            send(exchange, 200, body.toString());
        } else if (path.equals(STRATEGY_PATH + ACTIVITY_CODE + ".json")) {
            JsonArray ops = new JsonArray();
            synchronized (this) {
                for (Map.Entry<String, List<JsonObject>> area : areas.entrySet()) {
                    JsonArray actions = new JsonArray();
                    area.getValue().forEach(actions::add);
                    JsonObject op = new JsonObject();
                    op.addProperty("activityCode", ACTIVITY_CODE);
                    op.addProperty("areaCode", area.getKey());
                    op.add("opActions", actions);
                    ops.add(op);
                }
            }
            JsonObject body = new JsonObject();
            body.add("ops", ops);
            send(exchange, 200, body.toString());
        } else {
            send(exchange, 404, "{}");
        }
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
