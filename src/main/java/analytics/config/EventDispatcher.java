package analytics.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import logging.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records analytics events in the SDK's preferences and reports them: runTaskHandler posts the
 * recorded events of each type to that type's collect URL, on one background thread.
 */
public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    private static final String KEY_EVENTS = "events";
    private static final Object LOCK = new Object();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Null until the SDK is initialized.
     */
    public Context getContext() {
        return AnalyticsDataManager.getInstance().getContext();
    }

    /**
     * Keeps one event of the type (0 operation, 1 maintenance) for the next report. Dropped when
     * the SDK's preferences are not initialized.
     */
    public static void dispatch(int type, String eventId, JSONObject properties) {
        SharedPreferences prefs = AnalyticsSettings.getInstance().getPrefs();
        if (prefs == null) {
            Logger2.warn("dispatch() SDK was not init, event dropped.");
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("eventId", eventId);
            event.put("time", System.currentTimeMillis());
            event.put("properties", properties);
            synchronized (LOCK) {
                JSONArray events = readEvents(prefs);
                events.put(event);
                prefs.edit().putString(KEY_EVENTS, events.toString()).apply();
            }
        } catch (JSONException e) {
            Logger2.error("dispatch() event could not be stored");
        }
    }

    /**
     * Reports the events of the tag's instance: "alltype" sends types 0 and 1, any other value
     * the type it names. Events whose type has no collect URL, or whose post fails, are kept.
     */
    public void runTaskHandler(String tag, String types, String reportParam) {
        executor.execute(() -> {
            ConfigStore store = AppStateManager.configs.get(tag);
            if (store == null) {
                Logger2.warn("runTaskHandler() no instance for tag " + tag);
                return;
            }
            if ("alltype".equals(types)) {
                report(store, 0, reportParam);
                report(store, 1, reportParam);
            } else {
                try {
                    report(store, Integer.parseInt(types), reportParam);
                } catch (NumberFormatException e) {
                    Logger2.warn("runTaskHandler() unknown type " + types);
                }
            }
        });
    }

    private void report(ConfigStore store, int type, String reportParam) {
        ReportConfig config = store.get(type);
        SharedPreferences prefs = AnalyticsSettings.getInstance().getPrefs();
        if (prefs == null || config == null || TextUtils.isEmpty(config.collectUrl)) {
            return;
        }
        JSONArray sending = new JSONArray();
        synchronized (LOCK) {
            JSONArray kept = new JSONArray();
            JSONArray events = readEvents(prefs);
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event != null) {
                    (event.optInt("type") == type ? sending : kept).put(event);
                }
            }
            if (sending.length() == 0) {
                return;
            }
            prefs.edit().putString(KEY_EVENTS, kept.toString()).apply();
        }
        boolean sent = false;
        try {
            JSONObject body = new JSONObject();
            body.put("appId", AppStateManager.getInstance().globalConfig.appId);
            body.put("appVersion", reportParam);
            body.put("events", sending);
            sent = post(config.collectUrl, body.toString());
        } catch (JSONException | IOException | RuntimeException e) {
            Logger2.warn("report() post failed: " + e.getMessage());
        }
        if (!sent) {
            synchronized (LOCK) {
                JSONArray events = readEvents(prefs);
                for (int i = 0; i < events.length(); i++) {
                    sending.put(events.opt(i));
                }
                prefs.edit().putString(KEY_EVENTS, sending.toString()).apply();
            }
        }
    }

    private static boolean post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } finally {
            connection.disconnect();
        }
    }

    private static JSONArray readEvents(SharedPreferences prefs) {
        try {
            return new JSONArray(prefs.getString(KEY_EVENTS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
