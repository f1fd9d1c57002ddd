/*
 * Reports the life of one OkHttp call to HiAnalytics as events: call start, DNS start and end,
 * then call end or failure. OkHttp calls these callbacks in that order on one listener per call,
 * so the start times and response code held in fields belong to that single call. Each reporting
 * callback catches any exception and logs only its message, so a reporting failure does not
 * propagate into OkHttp. While enabled, the nested factory hands out a fresh listener for each
 * call; otherwise it returns OkHttp's no-op listener.
 */
package app.network2;

import app.netlog.Logger2;

import com.hihonor.hianalytics.v2.HiAnalytics;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.HttpUrl;
import okhttp3.Response;

public final class NetworkLogEventListener extends NetworkEventListenerBase {
    private long callStartTime;
    private long dnsStartTime;
    /**
     * Set when response headers arrive; if the call ends or fails before any response, it stays 0
     * and returnCode is reported as "0".
     */
    private int responseCode;

    @Override
    public final void callEnd(Call call) {
        try {
            HttpUrl url = call.request().url();
            LinkedHashMap<String, String> kvs = new LinkedHashMap<>();
            kvs.put("domain", url.host());
            kvs.put("resourcePath", url.encodedPath());
            // Elapsed time since callStart: started at 10000 and ended at 10420 gives "420".
            kvs.put("totalTime", String.valueOf(System.currentTimeMillis() - callStartTime));
            kvs.put("returnCode", String.valueOf(responseCode));
            HiAnalytics.onEvent(0, "NK_CALL_END", kvs);
        } catch (Exception e) {
            Logger2.logError("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        try {
            HttpUrl url = call.request().url();
            LinkedHashMap<String, String> kvs = new LinkedHashMap<>();
            kvs.put("domain", url.host());
            kvs.put("resourcePath", url.encodedPath());
            kvs.put("totalTime", String.valueOf(System.currentTimeMillis() - callStartTime));
            kvs.put("returnCode", String.valueOf(responseCode));
            // The failure's message is sent as errorReason, alongside the same timing and code
            // fields as a normal end.
            kvs.put("errorReason", ioe.getMessage());
            HiAnalytics.onEvent(0, "NK_CALL_FAILED", kvs);
        } catch (Exception e) {
            Logger2.logError("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public final void callStart(Call call) {
        try {
            HttpUrl url = call.request().url();
            LinkedHashMap<String, String> kvs = new LinkedHashMap<>();
            kvs.put("domain", url.host());
            kvs.put("resourcePath", url.encodedPath());
            HiAnalytics.onEvent(0, "NK_CALL_START", kvs);
            // The start time is taken after the event is sent, so totalTime excludes the cost of
            // reporting the start.
            callStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            Logger2.logError("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public final void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        try {
            LinkedHashMap<String, String> kvs = new LinkedHashMap<>();
            kvs.put("domain", domainName);
            kvs.put("dnsTime", String.valueOf(System.currentTimeMillis() - dnsStartTime));
            // Only the first resolved address is reported; an empty or null list leaves serverIp
            // out.
            if (inetAddressList != null && inetAddressList.size() > 0) {
                kvs.put("serverIp", inetAddressList.get(0).getHostAddress());
            }
            HiAnalytics.onEvent(0, "NK_DNS_END", kvs);
        } catch (Exception e) {
            Logger2.logError("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public final void dnsStart(Call call, String domainName) {
        try {
            dnsStartTime = System.currentTimeMillis();
            LinkedHashMap<String, String> kvs = new LinkedHashMap<>();
            kvs.put("domain", domainName);
            kvs.put("dnsStartTime", String.valueOf(dnsStartTime));
            HiAnalytics.onEvent(0, "NK_DNS_START", kvs);
        } catch (Exception e) {
            Logger2.logError("NetworkLogEventListener", e.getMessage());
        }
    }

    @Override
    public final void responseHeadersEnd(Call call, Response response) {
        responseCode = response.code();
        super.responseHeadersEnd(call, response);
    }

    public static final class ToggleableEventListenerFactory implements NetworkEventListenerFactory {
        /**
         * Volatile, so a toggle made on any thread is seen by the next create; calls already
         * created keep the listener they got.
         */
        private volatile boolean enabled = false;

        public final void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public final EventListener create(Call call) {
            return enabled ? new NetworkLogEventListener() : EventListener.NONE;
        }
    }
}
