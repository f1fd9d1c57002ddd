/*
 * An OkHttp EventListener that stamps per-call timestamps into a CallMetricsBuilder keyed by Call
 * and forwards every event to an optional list of delegate listeners. callStart must come first,
 * because each later timestamp hook writes only when a builder already exists for the call. A
 * terminal event (callEnd, callFailed or canceled) removes the builder and builds a
 * CallMetricsSnapshot. It hands that snapshot to delegates that implement MetricsObtainedListener,
 * then reports success or failure through NetworkReporter and the deprecated
 * MetricsReportCallback. Cancellations notify delegates only. The nested factory creates one
 * listener per call, each with fresh delegates.
 */
package app.network.metrics;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.google.android.material.internal.c_2;
import com.hihonor.hm.common.report.StatReporter;
import com.hihonor.hm.networkkit.info.EvenListerInfo;
import com.hihonor.hm.networkkit.util.DeviceUtils;

import callmetrics.CallMetrics;

import report.NetworkReporter;


import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class NetworkEventListener extends EventListener {
    /**
     * Used to look up the network type at call end and to obtain the NetworkReporter instance.
     */
    private final Context context;
    /**
     * The list is an unmodifiable view of the caller's ArrayList, not a copy, so later changes to
     * that list show through. A null value means no forwarding at all.
     */
    private final List<EventListener> listeners;
    /**
     * Holds one builder per in-flight call. callStart creates it and the first terminal event
     * removes it, so any event after that records nothing.
     */
    private final ConcurrentHashMap<Call, CallMetricsSnapshot.CallMetricsBuilder> metricsByCall = new ConcurrentHashMap<>(10);
    /**
     * Optional monitor objects per call. A terminal handler that finds one waits on it before
     * building the snapshot.
     */
    private final ConcurrentHashMap<Call, Object> waitLocks = new ConcurrentHashMap<>(10);
    /**
     * Null until setReportEventListener is called. While null, reportResult returns at once.
     */
    private MetricsReportCallback reportListener;

    public NetworkEventListener(Context ctx, ArrayList<EventListener> listeners) {
        context = ctx;
        this.listeners = listeners == null ? null : Collections.unmodifiableList(listeners);
    }

    /**
     * Writes one failure stat. It holds the url without its query, the method, the network type,
     * the exception's simple class name and the total duration, plus the version stats for the
     * same id. Only SQLiteException is caught here; any other exception reaches the catch in
     * callFailed.
     */
    private void reportFailure(IOException exception, CallMetrics metrics) {
        final Context ctx = context;
        try {
            // Null when callFailed found no builder, for example because another terminal event
            // had already removed it.
            if (metrics == null) {
                c_2.logInfo("NKEventListener", "The metrics is null.");
                return;
            }
            final StatReporter.StatCollector collector = NetworkReporter.getInstance(ctx).newCollector("885601010012");
            // The cast holds for every value passed in from this class, since each one comes from
            // CallMetricsBuilder.build().
            final CallMetricsSnapshot snapshot = (CallMetricsSnapshot) metrics;
            collector.count("Url", snapshot.getUrl());
            collector.count("Method", snapshot.getMethod());
            collector.count("NetworkType", snapshot.getNetworkType());
            // A SocketTimeoutException, for example, is recorded as "SocketTimeoutException".
            collector.count("ExceptionType", exception.getClass().getSimpleName());
            collector.sum(snapshot.getTimings().getCallTotalDuration(), "call_total_time");
            collector.addAll(NetworkReporter.getInstance(ctx).buildVersionStats("885601010012"));
            collector.flush();
            c_2.logInfo("NKEventListener", "FailEvent add to database.");
        } catch (SQLiteException ex) {
            c_2.logInfo("NKEventListener", ex.getMessage());
        }
    }

    @Deprecated
    private void reportResult(Boolean isSuccess, CallMetrics metrics) {
        if (reportListener == null) {
            return;
        }
        EvenListerInfo.Builder builder = new EvenListerInfo.Builder();
        CallMetricsSnapshot snapshot = (CallMetricsSnapshot) metrics;
        builder.setCallTotalTime(snapshot.getTimings().getCallTotalDuration());
        builder.setQueueWaitingDuration(snapshot.getTimings().getQueueWaitingDuration());
        builder.setDnsResolutionDuration(snapshot.getTimings().getDnsDuration());
        builder.setTcpConnectionDuration(snapshot.getTimings().getTcpDuration());
        builder.setTlsConnectionDuration(snapshot.getTimings().getTlsDuration());
        builder.setTotalConnectionDuration(snapshot.getTimings().getTotalConnectionDuration());
        builder.setClientProcessingRequestDuration(snapshot.getTimings().getClientProcessingDuration());
        builder.setRequestSendingDuration(snapshot.getTimings().getRequestSendingDuration());
        builder.setServerProcessingDuration(snapshot.getTimings().getServerProcessingDuration());
        builder.setResponseReceivingDuration(snapshot.getTimings().getResponseReceivingDuration());
        builder.setResponseBodyParsingDuration(snapshot.getTimings().getResponseBodyParsingDuration());
        EvenListerInfo reportInfo = new EvenListerInfo(builder);
        if (isSuccess) {
            reportListener.onSuccessInfo(reportInfo);
        } else {
            reportListener.onFailInfo(reportInfo);
        }
    }

    /**
     * Writes one success stat: count dimensions for url, method, code, protocol and network type,
     * plus sums for all eleven phase durations. The same id string is used for newCollector and
     * buildVersionStats.
     */
    private void commitSuccessEvent(CallMetrics metrics) {
        final Context ctx = context;
        try {
            if (metrics == null) {
                c_2.logInfo("NKEventListener", "The Metrics is null.");
                return;
            }
            final StatReporter.StatCollector collector = NetworkReporter.getInstance(ctx).newCollector("885601010011");
            final CallMetricsSnapshot snapshot = (CallMetricsSnapshot) metrics;
            collector.count("Url", snapshot.getUrl());
            collector.count("Method", snapshot.getMethod());
            // For example, 200 becomes "code_200". If responseHeadersEnd never fired, the code is
            // still 0 and this gives "code_0".
            collector.count("Code", "code_" + snapshot.getCode());
            // The protocol stays null when no response headers arrived.
            collector.count("Protocol", snapshot.getProtocol() == null ? "Unknown" : snapshot.getProtocol());
            collector.count("NetworkType", snapshot.getNetworkType());
            collector.sum(snapshot.getTimings().getCallTotalDuration(), "call_total_time");
            collector.sum(snapshot.getTimings().getQueueWaitingDuration(), "queue_waiting_duration");
            collector.sum(snapshot.getTimings().getDnsDuration(), "dns_resolution_duration");
            collector.sum(snapshot.getTimings().getTcpDuration(), "tcp_connection_duration");
            collector.sum(snapshot.getTimings().getTlsDuration(), "tls_connection_duration");
            collector.sum(snapshot.getTimings().getTotalConnectionDuration(), "total_connection_duration");
            collector.sum(snapshot.getTimings().getClientProcessingDuration(), "client_processing_request_duration");
            collector.sum(snapshot.getTimings().getRequestSendingDuration(), "request_sending_duration");
            collector.sum(snapshot.getTimings().getServerProcessingDuration(), "server_processing_duration");
            collector.sum(snapshot.getTimings().getResponseReceivingDuration(), "response_receiving_duration");
            collector.sum(snapshot.getTimings().getResponseBodyParsingDuration(), "response_body_parsing_duration");
            collector.addAll(NetworkReporter.getInstance(ctx).buildVersionStats("885601010011"));
            collector.flush();
            c_2.logInfo("NKEventListener", "SuccessEvent add to database.");
        } catch (SQLiteException e) {
            c_2.logInfo("NKEventListener", e.getMessage());
        }
    }

    /**
     * Runs for every call that reaches callEnd, whatever its HTTP status, so a 500 response is
     * also counted here. If commitSuccessEvent throws, reportResult is skipped. Any exception is
     * logged so it never leaves callEnd.
     */
    private void onSuccess(CallMetrics metrics) {
        try {
            commitSuccessEvent(metrics);
            reportResult(true, metrics);
        } catch (Exception e) {
            c_2.logError("NKEventListener", e.toString());
        }
    }

    @Override
    public final void callEnd(Call call) {
        // Uses remove rather than get, so a second terminal event for the same call gets null and
        // builds no snapshot.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.remove(call);
        if (builder != null) {
            // The end time is stamped before the optional wait below, so the wait is not counted
            // in callTotalDuration.
            builder.setCallEndTime(System.currentTimeMillis());
            builder.setNetworkType(DeviceUtils.getNetWorkType(context));
        }
        // If a lock is registered for this call, building waits until that lock is notified or
        // 2000 ms pass. The entry is removed in finally, even after an interrupt.
        Object lock = waitLocks.get(call);
        if (lock != null) {
            synchronized (lock) {
                try {
                    lock.wait(2000);
                } catch (InterruptedException e) {
                    c_2.logError("NKEventListener", "wait lock timeout");
                } finally {
                    waitLocks.remove(call);
                }
            }
        }
        // build() turns the stamped timestamps into phase durations here.
        final CallMetricsSnapshot snapshot = (builder != null) ? builder.build() : null;
        if (listeners != null) {
            // In list order, each delegate gets callEnd before onMetricsObtained. All delegates
            // receive the same snapshot instance.
            for (EventListener listener : listeners) {
                listener.callEnd(call);
                if (listener instanceof MetricsObtainedListener && snapshot != null) {
                    ((MetricsObtainedListener) listener).onMetricsObtained(snapshot);
                }
            }
        }
        // Called even when snapshot is null. In that case commitSuccessEvent logs and returns
        // early.
        onSuccess(snapshot);
    }

    @Override
    public final void callFailed(Call call, IOException exception) {
        // Follows the same remove, stamp, wait, build and forward steps as callEnd, then reports a
        // failure instead of a success.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.remove(call);
        if (builder != null) {
            builder.setCallEndTime(System.currentTimeMillis());
            builder.setNetworkType(DeviceUtils.getNetWorkType(context));
        }
        Object lock = waitLocks.get(call);
        if (lock != null) {
            synchronized (lock) {
                try {
                    lock.wait(2000);
                } catch (InterruptedException e) {
                    c_2.logError("NKEventListener", "wait lock timeout");
                } finally {
                    waitLocks.remove(call);
                }
            }
        }
        final CallMetricsSnapshot snapshot = (builder != null) ? builder.build() : null;
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.callFailed(call, exception);
                if (listener instanceof MetricsObtainedListener && snapshot != null) {
                    ((MetricsObtainedListener) listener).onMetricsObtained(snapshot);
                }
            }
        }
        // If the exception has no message, the concatenation logs "exception=null".
        c_2.logError("NKEventListener", "callFailed:exception=" + exception.getMessage());
        try {
            // Both steps share one try, so if reportFailure throws, reportResult is skipped.
            reportFailure(exception, snapshot);
            reportResult(false, snapshot);
        } catch (Exception e) {
            c_2.logError("NKEventListener", e.toString());
        }
    }

    @Override
    public final void callStart(Call call) {
        // If a builder already exists for this call, it is reused. The start time, url and method
        // are overwritten and the other timestamps are kept.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder == null) {
            builder = new CallMetricsSnapshot.CallMetricsBuilder();
            metricsByCall.put(call, builder);
        }
        builder.setCallStartTime(System.currentTimeMillis());
        // The full url is stored, query included. CallMetricsSnapshot.getUrl strips the query when
        // it is read.
        builder.setUrl(call.request().url().toString());
        builder.setMethod(call.request().method());
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.callStart(call);
            }
        }
    }

    /**
     * Follows the same steps as callEnd but reports nothing. Only delegates are notified, and a
     * warning is logged.
     */
    @Override
    public final void canceled(Call call) {
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.remove(call);
        if (builder != null) {
            builder.setCallEndTime(System.currentTimeMillis());
            builder.setNetworkType(DeviceUtils.getNetWorkType(context));
        }
        Object lock = waitLocks.get(call);
        if (lock != null) {
            synchronized (lock) {
                try {
                    lock.wait(2000);
                } catch (InterruptedException e) {
                    c_2.logError("NKEventListener", "wait lock timeout");
                } finally {
                    waitLocks.remove(call);
                }
            }
        }
        final CallMetricsSnapshot snapshot = (builder != null) ? builder.build() : null;
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.canceled(call);
                if (listener instanceof MetricsObtainedListener && snapshot != null) {
                    ((MetricsObtainedListener) listener).onMetricsObtained(snapshot);
                }
            }
        }
        c_2.logWarning("NKEventListener", "User Canceled.");
    }

    /**
     * Example: connectStart 100, secureConnectStart 130, secureConnectEnd 180 and connectEnd 185
     * give tcp 30, tls 50 and total connection 85.
     */
    @Override
    public final void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setConnectEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.connectEnd(call, address, proxy, protocol);
            }
        }
    }

    /**
     * A failed attempt also stamps connectEndTime. If a retry starts, its connectStart and
     * connectEnd overwrite the earlier values, so the last attempt wins.
     */
    @Override
    public final void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setConnectEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.connectFailed(call, address, proxy, protocol, ioe);
            }
        }
    }

    @Override
    public final void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
        // tcpDuration runs from here to secureConnectStart, or to connectEnd when there was no
        // TLS.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setConnectStartTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.connectStart(call, address, proxy);
            }
        }
    }

    /**
     * Forwards only and records no timing. When OkHttp reuses a pooled connection, no connect
     * events fire, and the connect durations stay 0 because calcDuration returns 0 when a start
     * time is 0.
     */
    @Override
    public final void connectionAcquired(Call call, Connection connection) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.connectionAcquired(call, connection);
            }
        }
    }

    @Override
    public final void connectionReleased(Call call, Connection connection) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.connectionReleased(call, connection);
            }
        }
    }

    @Override
    public final void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // dnsDuration is dnsEnd minus dnsStart, and it is 0 when either event is missing.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setDnsEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.dnsEnd(call, domainName, inetAddressList);
            }
        }
    }

    @Override
    public final void dnsStart(Call call, String domainName) {
        // queueWaitingDuration ends at the first non-zero of dnsStart, connectStart,
        // secureConnectStart and requestHeadersStart. For example, callStart 1000, no DNS and
        // connectStart 1020 give 20.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setDnsStartTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.dnsStart(call, domainName);
            }
        }
    }

    @Override
    public final void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        // Proxy selection is forwarded but not timed.
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.proxySelectEnd(call, url, proxies);
            }
        }
    }

    @Override
    public final void proxySelectStart(Call call, HttpUrl url) {
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.proxySelectStart(call, url);
            }
        }
    }

    @Override
    public final void requestBodyEnd(Call call, long byteCount) {
        // Overwrites the value that requestHeadersEnd stamped. When no body event follows, the
        // header-end stamp remains. requestSendingDuration ends here and serverProcessingDuration
        // begins here.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setRequestBodyEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.requestBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public final void requestFailed(Call call, IOException exception) {
        // A failed request also closes the sending phase, using the same field.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setRequestBodyEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.requestFailed(call, exception);
            }
        }
    }

    @Override
    public final void requestHeadersEnd(Call call, Request request) {
        // Writes requestBodyEndTime, not a header-specific field, so a later requestBodyEnd or
        // requestFailed replaces this value.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setRequestBodyEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.requestHeadersEnd(call, request);
            }
        }
    }

    @Override
    public final void requestHeadersStart(Call call) {
        // clientProcessingDuration runs from connectEnd to this stamp. With a reused connection,
        // connectEnd is 0, getTime falls back to this same stamp, and the result is 0.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setRequestHeadersStartTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.requestHeadersStart(call);
            }
        }
    }

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        // responseReceivingDuration ends here, and responseBodyParsingDuration runs from here to
        // callEnd.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setResponseBodyEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.responseBodyEnd(call, byteCount);
            }
        }
    }

    @Override
    public final void responseFailed(Call call, IOException exception) {
        // A failed response also stamps the response end time, so the receiving phase still gets a
        // value.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setResponseBodyEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.responseFailed(call, exception);
            }
        }
    }

    @Override
    public final void responseHeadersEnd(Call call, Response response) {
        // Also stamps responseBodyEndTime, which a later responseBodyEnd or responseFailed
        // overwrites. The code and protocol recorded here feed the success stat. Protocol.toString
        // yields values such as "http/1.1" or "h2".
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setResponseBodyEndTime(System.currentTimeMillis());
            builder.setCode(response.code());
            builder.setProtocol(response.protocol().toString());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.responseHeadersEnd(call, response);
            }
        }
    }

    @Override
    public final void responseHeadersStart(Call call) {
        // Marks the end of serverProcessingDuration and the start of responseReceivingDuration.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setResponseHeadersStartTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.responseHeadersStart(call);
            }
        }
    }

    @Override
    public final void secureConnectEnd(Call call, Handshake handshake) {
        // tlsDuration is this stamp minus secureConnectStart.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setSecureConnectEndTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.secureConnectEnd(call, handshake);
            }
        }
    }

    @Override
    public final void secureConnectStart(Call call) {
        // When present, this stamp also ends tcpDuration and can end queueWaitingDuration if no
        // DNS or connect stamp exists.
        CallMetricsSnapshot.CallMetricsBuilder builder = metricsByCall.get(call);
        if (builder != null) {
            builder.setSecureConnectStartTime(System.currentTimeMillis());
        }
        if (listeners != null) {
            for (EventListener listener : listeners) {
                listener.secureConnectStart(call);
            }
        }
    }

    @Deprecated
    public void setReportEventListener(MetricsReportCallback reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * OkHttp calls create once per Call, so each call gets its own NetworkEventListener and its
     * own delegates.
     */
    public static final class NetworkEventListenerFactory implements Factory {

        private final Context context;
        private final List<Factory> listeners;
        private MetricsReportCallback reportListener;

        public NetworkEventListenerFactory(Context ctx, ArrayList<Factory> listeners) {
            this.context = ctx;
            this.listeners = listeners == null ? null : Collections.unmodifiableList(listeners);
        }

        @Override
        public final EventListener create(Call call) {
            List<Factory> listeners = this.listeners;
            ArrayList<EventListener> eventListeners = null;
            if (listeners != null) {
                eventListeners = new ArrayList<>(listeners.size());
                for (Factory factory : listeners) {
                    eventListeners.add(factory.create(call));
                }
            }

            NetworkEventListener listener = new NetworkEventListener(context, eventListeners);
            // The callback is copied at creation time, so setting it later affects only listeners
            // created afterwards.
            if (reportListener != null) {
                listener.setReportEventListener(reportListener);
            }
            return listener;
        }

        @Deprecated
        public void setReportEventListener(MetricsReportCallback reportListener) {
            this.reportListener = reportListener;
        }
    }
}
