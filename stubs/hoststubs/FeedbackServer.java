/*
 * Stand-in for the feedback server that receives users' feedback on events recognised from their
 * messages, which this machine lacks. It runs on this machine (the ted_calendar_feedback string
 * points at it) and keeps, in memory, each form posted to it:
 * - POST <feedback url> with the JSON body {"header":{deviceId, brand, model, ..., sign},
 *   "data":{type, code, title, content, phone, issue}} stores the data object and answers
 *   {"code":0,"id":n}, n counting the forms received; a body without a data object answers 400
 *   with an empty body.
 */
package hoststubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackServer {
    private final List<JsonObject> forms = new ArrayList<>();
    private HttpServer server;

    /** The data objects of the forms received so far, oldest first. */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(forms);
    }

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
        String reply = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                JsonElement body = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                if (body.isJsonObject() && body.getAsJsonObject().has("data")
                        && body.getAsJsonObject().get("data").isJsonObject()) {
                    int id;
                    synchronized (this) {
                        forms.add(body.getAsJsonObject().getAsJsonObject("data"));
                        id = forms.size();
                    }
                    reply = "{\"code\":0,\"id\":" + id + "}";
                }
            } catch (RuntimeException e) {
                reply = "";
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 400, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
