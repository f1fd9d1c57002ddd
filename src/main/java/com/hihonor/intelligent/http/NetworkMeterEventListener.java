/*
 * Records wall-clock timestamps for the phases of OkHttp calls and turns them into per-call
 * latency lines. One NetMeter is kept per live Call in a concurrent map. callStart creates it, and
 * each phase callback stamps the matching field through getNetMeter. callEnd or callFailed then
 * stamps the end, logs the meter through printNetMeterInfo and drops the entry, while
 * responseBodyStart logs an interim snapshot without removing anything. NetMeter reports every
 * phase as a millisecond offset from callStart, and a phase that never fired shows as -1.
 */
package com.hihonor.intelligent.http;

import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp listener that stamps each phase of a Call into a NetMeter and logs the offsets at debug
 * level. An entry is added at callStart and removed at callEnd or callFailed, and events for
 * calls without an entry are ignored.
 */
public class NetworkMeterEventListener extends EventListener {
    private static final long CLEAN_TIME = 60000L;

    private static final int EVENT_TYPE_DEFAULT_SIZE = 4;

    private static final Logger LOG = LoggerFactoryImpl.getLogger(NetworkMeterEventListener.class);

    private static final String SENSITIVE_BEHAVIOR = "移动通信网络数据连接传送数据|WLAN网络连接传送数据";

    private static final String TAG = "NetworkMeterEventListener";

    /**
     * One meter per in-flight Call. The map is concurrent because OkHttp can deliver events for
     * different calls on different threads. Entries leave only through printAndRemoveNetMeter, so
     * a Call that never reaches callEnd or callFailed keeps its meter as long as the listener
     * lives.
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(4);

    /**
     * Walks from the call to its request and then to the URL without null checks at each step, so
     * the result is empty when any link of that chain is null.
     */
    private Optional<HttpUrl> getHttpUrl(Call call) {
        return Optional.ofNullable(
            Optional.ofNullable(call).map(Call::request).map(Request::url).orElse(null)
        );
    }

    /**
     * Returns a meter only for a call that callStart registered. A null or unknown call gives an
     * empty result, which turns every phase callback into a no-op for that call.
     */
    private Optional<NetMeter> getNetMeter(Call call) {
        if (call == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(this.timeMap.containsKey(call) ? this.timeMap.get(call) : null);
    }

    private void removeIfTracked(Call call) {
        if (this.timeMap.containsKey(call)) {
            printAndRemoveNetMeter(call);
        }
    }

    /**
     * Logs before removing because printNetMeterInfo reads the meter back from timeMap; swapping
     * the two steps would lose the log line. A null or already-removed call is only noted at info
     * level, so a second end event for the same call changes nothing.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            LOG.info("printAndRemoveNetMeter: call == null");
            return;
        }
        if (this.timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            this.timeMap.remove(call);
        } else {
            LOG.info("printAndRemoveNetMeter: timeMap.containsKey(call) false");
        }
    }

    /**
     * Labels the line with the last segment of the URL's encoded path, ignoring one trailing
     * slash. For /v1/tts/list/ the slash is cut, giving /v1/tts/list; the last '/' is at index 7,
     * so the event is list. Nothing is logged when the call is untracked or has no URL.
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> netMeter = getNetMeter(call);
        Optional<HttpUrl> httpUrl = getHttpUrl(call);
        if (netMeter.isPresent() && httpUrl.isPresent()) {
            NetMeter net = netMeter.get();
            HttpUrl url = httpUrl.get();
            String event = "";
            try {
                event = url.encodedPath();
                if (event.endsWith("/")) {
                    event = event.substring(0, event.length() - 1);
                }
                int index = event.lastIndexOf('/');
                // A path with no slash at all keeps the whole string as the event name.
                if (index >= 0) {
                    event = event.substring(index + 1);
                }
            } catch (IndexOutOfBoundsException e) {
                LOG.info("IndexOutOfBoundsException for httpurl");
            }
            String netMeterInfo = String.format(Locale.ROOT, "event = %s, time cost = %s", new Object[] { event,
                net.toString() });
            LOG.debug(netMeterInfo);
        }
    }

    private void startTimer(Call call) {}

    /**
     * Stamps the end before printing so that the logged callEnd offset is filled, then removes the
     * entry. callFailed follows the same path, so whichever of the two arrives finishes the meter.
     */
    @Override
    public void callEnd(Call call) {
        LOG.info("callEnd");
        getNetMeter(call).ifPresent(meter -> meter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    /**
     * A failed call is timed and logged like a completed one; the exception itself is not logged.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        LOG.info("callFailed");
        getNetMeter(call).ifPresent(meter -> meter.setCallEnd(System.currentTimeMillis()));
        printAndRemoveNetMeter(call);
    }

    /**
     * Creates the meter that every later callback depends on. A second callStart for the same Call
     * object replaces the earlier meter and all its stamps.
     */
    @Override
    public void callStart(Call call) {
        if (call == null)
            return;
        NetMeter netMeter = new NetMeter();
        netMeter.setCallStart(System.currentTimeMillis());
        this.timeMap.put(call, netMeter);
        startTimer(call);
    }

    /**
     * Phase callbacks only record the current time. OkHttp skips the DNS and connect events when
     * it reuses a pooled connection, and the secure-connect pair fires only for TLS, so those
     * fields can keep their -1 default.
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectStart(System.currentTimeMillis()));
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        getNetMeter(call).ifPresent(meter -> meter.setConnectionAcquired(System.currentTimeMillis()));
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        getNetMeter(call).ifPresent(meter -> meter.setDnsEnd(System.currentTimeMillis()));
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        getNetMeter(call).ifPresent(meter -> meter.setDnsStart(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestBodyEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestBodyStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestBodyStart(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void requestHeadersStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setRequestHeadersStart(System.currentTimeMillis()));
    }

    /**
     * Only stamps the time here; the full line for the call is logged later, when callEnd or
     * callFailed arrives.
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        LOG.info("responseBodyEnd");
        getNetMeter(call).ifPresent(meter -> meter.setResponseBodyEnd(System.currentTimeMillis()));
    }

    /**
     * Logs an interim snapshot as the response body begins, without removing the entry. Later
     * phases such as resBodyEnd and callEnd therefore still show -1 in this line, and the same
     * call is logged again when it ends.
     */
    @Override
    public void responseBodyStart(Call call) {
        LOG.info("responseBodyStart");
        getNetMeter(call).ifPresent(meter -> meter.setResponseBodyStart(System.currentTimeMillis()));
        if (this.timeMap.containsKey(call)) {
            printNetMeterInfo(call);
        } else {
            LOG.info("printNetMeter: timeMap.containsKey(call) false");
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseHeadersEnd(System.currentTimeMillis()));
    }

    @Override
    public void responseHeadersStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setResponseHeadersStart(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        getNetMeter(call).ifPresent(meter -> meter.setSecureConnectEnd(System.currentTimeMillis()));
    }

    @Override
    public void secureConnectStart(Call call) {
        getNetMeter(call).ifPresent(meter -> meter.setSecureConnectStart(System.currentTimeMillis()));
    }

    /**
     * Mutable set of millisecond timestamps for one call, written only through the listener's
     * phase callbacks.
     */
    static class NetMeter {
        private long callEnd;

        private long callStart;

        private long connectEnd;

        private long connectStart;

        private long connectionAcquired;

        private long dnsEnd;

        private long dnsStart;

        private long requestBodyEnd;

        private long requestBodyStart;

        private long requestHeadersEnd;

        private long requestHeadersStart;

        private long responseBodyEnd;

        private long responseBodyStart;

        private long responseHeadersEnd;

        private long responseHeadersStart;

        private long secureConnectEnd;

        private long secureConnectStart;

        /**
         * Prints each phase as its offset from callStart in milliseconds, in phase order. With
         * callStart 1000 and dnsStart 1005 the output begins {dnsStart:5, and any phase still at
         * its default prints -1.
         */
        private String createLatencyInfo() {
            StringBuilder sb = new StringBuilder();
            sb.append("{dnsStart:").append(this.dnsStart - this.callStart).append(",dnsEnd:")
                .append(this.dnsEnd - this.callStart).append(",connStart:")
                .append(this.connectStart - this.callStart).append(",sslStart:")
                .append(this.secureConnectStart - this.callStart).append(",sslEnd:")
                .append(this.secureConnectEnd - this.callStart).append(",connEnd:")
                .append(this.connectEnd - this.callStart).append(",connAcquired:")
                .append(this.connectionAcquired - this.callStart).append(",reqHeaderStart:")
                .append(this.requestHeadersStart - this.callStart).append(",reqHeaderEnd:")
                .append(this.requestHeadersEnd - this.callStart).append(",reqBodyStart:")
                .append(this.requestBodyStart - this.callStart).append(",reqBodyEnd:")
                .append(this.requestBodyEnd - this.callStart).append(",resHeaderStart:")
                .append(this.responseHeadersStart - this.callStart).append(",resHeaderEnd:")
                .append(this.responseHeadersEnd - this.callStart).append(",resBodyStart:")
                .append(this.responseBodyStart - this.callStart).append(",resBodyEnd:")
                .append(this.responseBodyEnd - this.callStart).append(",callEnd:")
                .append(this.callEnd - this.callStart).append("}");
            return sb.toString();
        }

        public void setCallEnd(long callEnd) {
            this.callEnd = callEnd;
        }

        /**
         * Must be the first setter used, because it also resets every other stamp to callStart - 1
         * so that an unset phase prints as -1. Calling it after other setters would wipe the
         * values they recorded.
         */
        public void setCallStart(long callStart) {
            long defaultVal = callStart - 1L;
            this.callStart = callStart;
            this.dnsStart = defaultVal;
            this.dnsEnd = defaultVal;
            this.connectStart = defaultVal;
            this.secureConnectStart = defaultVal;
            this.secureConnectEnd = defaultVal;
            this.connectEnd = defaultVal;
            this.connectionAcquired = defaultVal;
            this.requestHeadersStart = defaultVal;
            this.requestHeadersEnd = defaultVal;
            this.requestBodyStart = defaultVal;
            this.requestBodyEnd = defaultVal;
            this.responseHeadersStart = defaultVal;
            this.responseHeadersEnd = defaultVal;
            this.responseBodyStart = defaultVal;
            this.responseBodyEnd = defaultVal;
            this.callEnd = defaultVal;
        }

        public void setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public void setConnectStart(long connectStart) {
            this.connectStart = connectStart;
        }

        public void setConnectionAcquired(long connectionAcquired) {
            this.connectionAcquired = connectionAcquired;
        }

        public void setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
        }

        public void setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
        }

        public void setRequestBodyEnd(long requestBodyEnd) {
            this.requestBodyEnd = requestBodyEnd;
        }

        public void setRequestBodyStart(long requestBodyStart) {
            this.requestBodyStart = requestBodyStart;
        }

        public void setRequestHeadersEnd(long requestHeadersEnd) {
            this.requestHeadersEnd = requestHeadersEnd;
        }

        public void setRequestHeadersStart(long requestHeadersStart) {
            this.requestHeadersStart = requestHeadersStart;
        }

        public void setResponseBodyEnd(long responseBodyEnd) {
            this.responseBodyEnd = responseBodyEnd;
        }

        public void setResponseBodyStart(long responseBodyStart) {
            this.responseBodyStart = responseBodyStart;
        }

        public void setResponseHeadersEnd(long responseHeadersEnd) {
            this.responseHeadersEnd = responseHeadersEnd;
        }

        public void setResponseHeadersStart(long responseHeadersStart) {
            this.responseHeadersStart = responseHeadersStart;
        }

        public void setSecureConnectEnd(long secureConnectEnd) {
            this.secureConnectEnd = secureConnectEnd;
        }

        public void setSecureConnectStart(long secureConnectStart) {
            this.secureConnectStart = secureConnectStart;
        }

        @Override
        public String toString() {
            return createLatencyInfo();
        }

        /**
         * Private, so only NetworkMeterEventListener can create meters, and it does so only in
         * callStart.
         */
        private NetMeter() {}
    }
}
