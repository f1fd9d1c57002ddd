/*
 * Stand-in for the vendor's AI cloud (access gateway and speech recognition) that the voice kit reaches,
 * which this machine lacks. It runs on this machine; open_ai_url in assets/domain.properties points at it.
 */
package hoststubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * The vendor's AI cloud that the voice kit reaches, which this machine lacks, run on this machine
 * (open_ai_url of the app's assets/domain.properties points at it):
 * - POST /aicloud/auth/v2/token/get, the access gateway: a device's request naming the app
 *   (x-app-pkg) gets a new token, {"code":"0","data":{"accessToken":..,"expireTime":3600}}; one
 *   naming none gets 401 with {"code":"1"}.
 * - /aicloud/voice/asr/v2/recognize, speech recognition over a websocket opened with a token it
 *   issued ("x-token: Bearer <token>"; others get 401): the start request {"reqType":"startAsr"},
 *   the audio frames, then {"reqType":"endAudioStream"}, which it answers with the words heard,
 *   {"code":"0","resultType":"final","text":..} (empty when nobody spoke); {"reqType":"close"}
 *   closes the socket.
 * Speech can't be recognised here, so a test plays the person at the microphone: the words it
 * says (say) are heard by the next recognition that ends audio it received.
 */
public final class VoiceCloudServer {
    private final MockWebServer server = new MockWebServer();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Queue<String> spoken = new ConcurrentLinkedQueue<>();
    private volatile boolean audioArrived;
    private volatile JsonObject lastStart;

    public void start(String url) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(InetAddress.getLoopbackAddress(), URI.create(url).getPort());
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The person at the microphone says these words. */
    public void say(String words) {
        spoken.add(words);
    }

    /** The start request of the latest recognition, or null before one started. */
    public JsonObject startRequest() {
        return lastStart;
    }

    /** Whether audio has reached a recognition. */
    public boolean audioArrived() {
        return audioArrived;
    }

    private MockResponse answer(RecordedRequest request) {
        if ("/aicloud/auth/v2/token/get".equals(request.getPath()) && "POST".equals(request.getMethod())) {
            String app = request.getHeader("x-app-pkg");
            if (app == null || app.isEmpty()) {
                return new MockResponse().setResponseCode(401).setBody("{\"code\":\"1\"}");
            }
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return new MockResponse().setBody(
                    "{\"code\":\"0\",\"data\":{\"accessToken\":\"" + token + "\",\"expireTime\":3600}}");
        }
        if ("/aicloud/voice/asr/v2/recognize".equals(request.getPath())) {
            String token = request.getHeader("x-token");
            if (token != null && token.startsWith("Bearer ") && tokens.contains(token.substring(7))) {
                return new MockResponse().withWebSocketUpgrade(new Recognition());
            }
            return new MockResponse().setResponseCode(401);
        }
        return new MockResponse().setResponseCode(404);
    }

    /** One recognition; its messages come in order on the socket's reader thread. */
    private final class Recognition extends WebSocketListener {
        private boolean started;
        private boolean audio;

        @Override
        public void onMessage(WebSocket socket, String text) {
            JsonElement request = JsonParser.parseString(text);
            JsonElement reqType = request.isJsonObject() ? request.getAsJsonObject().get("reqType") : null;
            String type = reqType == null ? "" : reqType.getAsString();
            if ("startAsr".equals(type)) {
                started = true;
                lastStart = request.getAsJsonObject();
            } else if ("endAudioStream".equals(type) && started) {
                JsonObject result = new JsonObject();
                result.addProperty("code", "0");
                result.addProperty("resultType", "final");
                String words = audio ? spoken.poll() : null;
                result.addProperty("text", words == null ? "" : words);
                socket.send(result.toString());
            } else if ("close".equals(type)) {
                socket.close(1000, "close");
            }
        }

        @Override
        public void onMessage(WebSocket socket, ByteString frame) {
            if (started && frame.size() > 0) {
                audio = true;
                audioArrived = true;
            }
        }
    }
}
