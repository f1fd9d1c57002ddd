/*
 * Measures how long each phase of an OkHttp call takes by handling the client's event callbacks
 * and keeping one NetMeter per Call in a concurrent map. callStart creates or reuses the entry and
 * resets its timestamps. Each later phase event then overwrites its own timestamp, but only while
 * an entry exists for that call. setCallBack can attach a progress callback and a control callback
 * to the same entry, which are told when the upload starts, when it finishes and when the call
 * ends. callEnd and callFailed log one summary line with the last URL path segment and the
 * relative timings, then drop the entry.
 */
package com.hihonor.intellianalytics.unifiedaccess.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.intellianalytics.unifiedaccess.bean.AbstractStatusCallback;
import com.hihonor.intellianalytics.unifiedaccess.bean.ProgressStatus;
import com.hihonor.intellianalytics.unifiedaccess.ws.IWsControlCallback;
import com.hihonor.intellianalytics.utils.log.RunLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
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

public class NetworkMeterEventListener extends EventListener {
    private static final String TAG = "NetworkMeterEventListener";

    private static final long CLEAN_TIME = 60000;

    private static final int EVENT_TYPE_DEFAULT_SIZE = 10;

    /**
     * Shared by every call this listener instance observes. It is a concurrent map because OkHttp
     * can deliver events for different calls on different threads. The initial capacity of 10 is
     * only a sizing hint. Entries are added by callStart or setCallBack and removed in
     * printAndRemoveNetMeter.
     */
    private Map<Call, NetMeter> timeMap = new ConcurrentHashMap<>(EVENT_TYPE_DEFAULT_SIZE);

    @Override
    public void requestHeadersStart(@NonNull Call call) {
        // Events for a call with no entry are ignored, because getNetMeter returns empty and
        // ifPresent never runs; the same pattern holds for every phase handler below.
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordRequestHeadersStart);
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordRequestHeadersEnd);
    }

    @Override
    public void requestBodyStart(@NonNull Call call) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordRequestBodyStart);
    }

    @Override
    public void requestBodyEnd(@NonNull Call call, long bytesWritten) {
        // Stores the bytes written and reports the upload as 100 percent.
        // recordRequestHeadersStart reported 0 percent, so progress moves in just those two steps.
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(netMeter -> {
            netMeter.requestBodyEndTime = System.currentTimeMillis();
            netMeter.requestByteCount = bytesWritten;
            AbstractStatusCallback statusCallback = netMeter.statusCallback;
            if (statusCallback != null) {
                statusCallback.onProgress(new ProgressStatus(ProgressStatus.Stage.UPLOADING, 0L, "", 100));
            }
            // This is the only place the control callback receives true. The response-body end,
            // call-end and call-failed paths all send false.
            IWsControlCallback controlCallback = netMeter.controlCallback;
            if (controlCallback != null) {
                controlCallback.onResult(true);
            }
        });
    }

    @Override
    public void connectionAcquired(@NonNull Call call, @NonNull Connection connection) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordConnectionAcquired);
    }

    @Override
    public void responseHeadersStart(@NonNull Call call) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordResponseHeadersStart);
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordResponseHeadersEnd);
    }

    @Override
    public void responseBodyStart(@NonNull Call call) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordResponseBodyStart);
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long bytesRead) {
        // For a single call, the control callback can receive false twice: once here and once more
        // from recordCallEnd.
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(netMeter -> {
            netMeter.responseBodyEndTime = System.currentTimeMillis();
            netMeter.responseByteCount = bytesRead;
            IWsControlCallback controlCallback = netMeter.controlCallback;
            if (controlCallback != null) {
                controlCallback.onResult(false);
            }
        });
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordSecureConnectStart);
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordSecureConnectEnd);
    }

    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordDnsStart);
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordDnsEnd);
        if (inetAddressList != null && !inetAddressList.isEmpty()) {
            for (InetAddress inetAdd : inetAddressList) {
                if (inetAdd == null) {
                    continue;
                }
                inetAdd.getHostAddress();
            }
        }
    }

    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordConnectStart);
    }

    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy,
                           @Nullable Protocol protocol) {
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordConnectEnd);
    }

    @Override
    public void callEnd(@NonNull Call call) {
        // The end time must be recorded before printAndRemoveNetMeter runs. After removal,
        // getNetMeter returns empty, so the summary would lack the end time.
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordCallEnd);
        printAndRemoveNetMeter(call);
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        // Same order as callEnd: record, log the summary, remove the entry. The exception text is
        // logged last.
        Optional.ofNullable(call).flatMap(this::getNetMeter).ifPresent(NetworkMeterEventListener::recordCallFailed);
        printAndRemoveNetMeter(call);
        RunLog.e(TAG, new StringBuilder("callFailed Exception:")
                .append(ioe == null ? "" : ioe.toString())
                .toString());
    }

    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress,
                              @NonNull Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {
        // Leaves the meter and the map untouched, because OkHttp may try another route after a
        // failed connect. Only the exception is logged here; the entry is removed later by callEnd
        // or callFailed.
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        RunLog.e(TAG, new StringBuilder("connectFailed Exception:")
                .append(ioe == null ? "" : ioe.toString())
                .toString());
    }

    @Override
    public void requestFailed(@NonNull Call call, @NonNull IOException ioe) {
        super.requestFailed(call, ioe);
        RunLog.e(TAG, new StringBuilder("requestFailed Exception:")
                .append(ioe == null ? "" : ioe.toString())
                .toString());
    }

    @Override
    public void responseFailed(@NonNull Call call, @NonNull IOException ioe) {
        super.responseFailed(call, ioe);
        RunLog.e(TAG, new StringBuilder("responseFailed Exception:")
                .append(ioe == null ? "" : ioe.toString())
                .toString());
    }

    @Override
    public void callStart(@NonNull Call call) {
        if (call == null) {
            return;
        }
        // Reuses an entry that setCallBack created before the call started, so its callbacks are
        // kept; otherwise it starts a fresh one.
        NetMeter netMeter = getNetMeter(call).orElseGet(NetworkMeterEventListener::newNetMeterForCallStart);
        long now = System.currentTimeMillis();
        netMeter.callStartTime = now;
        // Every phase timestamp is set one millisecond before the start, so a phase that never
        // happens shows as -1 in toString rather than 0. Example: callStartTime 1000 with no TLS
        // leaves secureConnectStartTime at 999, printed as sslSE:-1--1.
        now--;
        netMeter.dnsStartTime = now;
        netMeter.dnsEndTime = now;
        netMeter.connectStartTime = now;
        netMeter.secureConnectStartTime = now;
        netMeter.secureConnectEndTime = now;
        netMeter.connectEndTime = now;
        netMeter.connectionAcquiredTime = now;
        netMeter.requestHeadersStartTime = now;
        netMeter.requestHeadersEndTime = now;
        netMeter.requestBodyStartTime = now;
        netMeter.requestBodyEndTime = now;
        // Byte counts are reset too, so a reused entry does not carry counts from an earlier call.
        netMeter.requestByteCount = 0;
        netMeter.responseHeadersStartTime = now;
        netMeter.responseHeadersEndTime = now;
        netMeter.responseBodyStartTime = now;
        netMeter.responseBodyEndTime = now;
        netMeter.responseByteCount = 0;
        netMeter.callEndTime = now;
        netMeter.callFailedTime = now;
        // Putting the entry again is harmless when it already came from the map, since it is the
        // same object.
        timeMap.put(call, netMeter);
        startTimer(call);
    }

    private void startTimer(Call call) {
       return;
    }

    private void removeIfTracked(Call call) {
        if (timeMap.containsKey(call)) {
            printAndRemoveNetMeter(call);
        }
    }

    /**
     * The summary is printed before removal because printNetMeterInfo looks the entry up in
     * timeMap. Calls that are not tracked produce no log.
     */
    private void printAndRemoveNetMeter(Call call) {
        if (call == null) {
            return;
        }
        if (timeMap.containsKey(call)) {
            printNetMeterInfo(call);
            timeMap.remove(call);
        }
    }

    /**
     * Nothing is logged if the meter or the URL is unavailable. requestType becomes the last path
     * segment. Example: "/v1/upload/" loses its trailing slash to give "/v1/upload", the last '/'
     * is at index 3, and the result is "upload". A path of "/" becomes "", lastIndexOf gives -1,
     * and requestType stays "".
     */
    private void printNetMeterInfo(Call call) {
        Optional<NetMeter> optionalNetMeter = getNetMeter(call);
        Optional<HttpUrl> optionalHttpUrl = getHttpUrl(call);
        if (!optionalNetMeter.isPresent() || !optionalHttpUrl.isPresent()) {
            return;
        }
        NetMeter netMeter = optionalNetMeter.get();
        HttpUrl httpUrl = optionalHttpUrl.get();
        String requestType = "";
        try {
            requestType = httpUrl.encodedPath();
            if (requestType.endsWith("/")) {
                requestType = requestType.substring(0, requestType.length() - 1);
            }
            int index = requestType.lastIndexOf('/');
            if (index >= 0) {
                requestType = requestType.substring(index + 1);
            }
        } catch (IndexOutOfBoundsException err) {
            // If the substring steps throw, requestType keeps the value it held before the failing
            // step, and the summary is still logged.
            RunLog.e(TAG, "IndexOutOfBoundsException for httpUrl", err);
        }
        RunLog.i(TAG, new StringBuilder("requestType = ").append(requestType).append(" latency -> ")
                .append(netMeter.toString())
                .toString());
    }

    private Optional<NetMeter> getNetMeter(@Nullable Call call) {
        if (call == null) {
            return Optional.empty();
        }
        // If another thread removes the entry between containsKey and get, get yields null and the
        // result is empty instead of failing.
        NetMeter netMeter = timeMap.containsKey(call) ? timeMap.get(call) : null;
        return Optional.ofNullable(netMeter);
    }

    private Optional<HttpUrl> getHttpUrl(@Nullable Call call) {
        // Chains call.request().url(). The result is empty when the call is null or either step
        // yields null.
        HttpUrl httpUrl = Optional.ofNullable(call).map(NetworkMeterEventListener::getRequest)
                .map(NetworkMeterEventListener::getUrl).orElse(null);
        return Optional.ofNullable(httpUrl);
    }

    private static HttpUrl getUrl(@NonNull Request request) {
        return request.url();
    }

    private static Request getRequest(@NonNull Call call) {
        return call.request();
    }

    /**
     * Used by setCallBack. The new meter's timestamps stay 0 until callStart resets them.
     */
    private static NetMeter newNetMeterForCallback() {
        return new NetMeter();
    }

    /**
     * Used by callStart, which fills every timestamp right after creation.
     */
    private static NetMeter newNetMeterForCallStart() {
        NetMeter netMeter = new NetMeter();
        return netMeter;
    }

    private static void recordDnsEnd(NetMeter netMeter) {
        netMeter.dnsEndTime = System.currentTimeMillis();
    }

    private static void recordConnectEnd(NetMeter netMeter) {
        netMeter.connectEndTime = System.currentTimeMillis();
    }

    private static void recordConnectionAcquired(NetMeter netMeter) {
        netMeter.connectionAcquiredTime = System.currentTimeMillis();
    }

    private static void recordRequestBodyStart(NetMeter netMeter) {
        netMeter.requestBodyStartTime = System.currentTimeMillis();
    }

    /**
     * Progress 0 is reported before the header start time is stored, marking the start of the
     * upload.
     */
    private static void recordRequestHeadersStart(NetMeter netMeter) {
        AbstractStatusCallback statusCallback = netMeter.statusCallback;
        if (statusCallback != null) {
            statusCallback.onProgress(new ProgressStatus(ProgressStatus.Stage.UPLOADING, 0L, "", 0));
        }
        netMeter.requestHeadersStartTime = System.currentTimeMillis();
    }

    private static void recordRequestHeadersEnd(NetMeter netMeter) {
        netMeter.requestHeadersEndTime = System.currentTimeMillis();
    }

    private static void recordResponseHeadersStart(NetMeter netMeter) {
        netMeter.responseHeadersStartTime = System.currentTimeMillis();
    }

    private static void recordResponseHeadersEnd(NetMeter netMeter) {
        netMeter.responseHeadersEndTime = System.currentTimeMillis();
    }

    private static void recordResponseBodyStart(NetMeter netMeter) {
        netMeter.responseBodyStartTime = System.currentTimeMillis();
    }

    private static void recordSecureConnectStart(NetMeter netMeter) {
        netMeter.secureConnectStartTime = System.currentTimeMillis();
    }

    private static void recordSecureConnectEnd(NetMeter netMeter) {
        netMeter.secureConnectEndTime = System.currentTimeMillis();
    }

    private static void recordDnsStart(NetMeter netMeter) {
        netMeter.dnsStartTime = System.currentTimeMillis();
    }

    private static void recordConnectStart(NetMeter netMeter) {
        netMeter.connectStartTime = System.currentTimeMillis();
    }

    /**
     * Signals false to the control callback once the call completes, whether or not
     * responseBodyEnd already did.
     */
    private static void recordCallEnd(NetMeter netMeter) {
        netMeter.callEndTime = System.currentTimeMillis();
        IWsControlCallback controlCallback = netMeter.controlCallback;
        if (controlCallback != null) {
            controlCallback.onResult(false);
        }
    }

    /**
     * Failure signals false just like a normal end. The control callback cannot tell the two
     * outcomes apart from this value.
     */
    private static void recordCallFailed(NetMeter netMeter) {
        netMeter.callFailedTime = System.currentTimeMillis();
        IWsControlCallback controlCallback = netMeter.controlCallback;
        if (controlCallback != null) {
            controlCallback.onResult(false);
        }
    }

    /**
     * Does nothing unless the call and both callbacks are non-null. If it runs before callStart,
     * the entry it creates is reused there and the callbacks survive the reset. If it runs after
     * callStart, the callbacks attach to the entry that is already in progress.
     */
    public void setCallBack(@Nullable Call call, @Nullable AbstractStatusCallback statusCallback,
                            @Nullable IWsControlCallback controlCallback) {
        if (call != null && statusCallback != null && controlCallback != null) {
            NetMeter netMeter = getNetMeter(call).orElseGet(NetworkMeterEventListener::newNetMeterForCallback);
            netMeter.statusCallback = statusCallback;
            netMeter.controlCallback = controlCallback;
            timeMap.put(call, netMeter);
        }
    }

    /**
     * 网络时间统计类
     */
    public static final class NetMeter {
        /**
         * Receives upload progress: 0 when request headers start and 100 when the request body
         * ends.
         */
        public AbstractStatusCallback statusCallback;

        /**
         * Receives true when the request body has been written, and false at the response body
         * end, the call end or a failure.
         */
        public IWsControlCallback controlCallback;

        /**
         * The base from which every value printed by toString is measured.
         */
        public long callStartTime;

        public long dnsStartTime;

        public long dnsEndTime;

        public long connectStartTime;

        public long secureConnectStartTime;

        public long secureConnectEndTime;

        public long connectEndTime;

        public long connectionAcquiredTime;

        public long requestHeadersStartTime;

        public long requestHeadersEndTime;

        public long requestBodyStartTime;

        public long requestBodyEndTime;

        /**
         * Bytes written for the request body, as reported by requestBodyEnd; it stays 0 when no
         * body is sent.
         */
        public long requestByteCount;

        public long responseHeadersStartTime;

        public long responseHeadersEndTime;

        public long responseBodyStartTime;

        public long responseBodyEndTime;

        /**
         * Bytes read for the response body, as reported by responseBodyEnd.
         */
        public long responseByteCount;

        public long callEndTime;

        public long callFailedTime;

        @Override
        public final String toString() {
            // Each phase is printed as an offset from callStartTime. reqDelay is
            // requestBodyEndTime minus requestHeadersStartTime, and resDelay is
            // responseBodyEndTime minus responseHeadersStartTime. For a request without a body,
            // the body times stay at start-1, so reqDelay can be negative. Example: start 1000,
            // headers start 1010, body end left at 999, giving reqDelay -11. callFailed shows -1
            // for a successful call, and callEnd shows -1 for a failed one.
            long callStartTs = callStartTime;
            StringBuilder netMeterStringBuilder = new StringBuilder();
            netMeterStringBuilder.append("{dnsSE:").append(dnsStartTime - callStartTs).append("-").append(dnsEndTime - callStartTs)
                .append(",connSE:").append(connectStartTime - callStartTs).append("-").append(connectEndTime - callStartTs)
                .append(",sslSE:").append(secureConnectStartTime - callStartTs).append("-").append(secureConnectEndTime - callStartTs)
                .append(",connAcquired:").append(connectionAcquiredTime - callStartTs)
                .append(",reqHeaderSE:").append(requestHeadersStartTime - callStartTs).append("-").append(requestHeadersEndTime - callStartTs)
                .append(",reqBodySE:").append(requestBodyStartTime - callStartTs).append("-").append(requestBodyEndTime - callStartTs)
                .append(",reqDelay:").append(requestBodyEndTime - requestHeadersStartTime)
                .append(",reqByteCount:").append(requestByteCount)
                .append(",resHeaderSE:").append(responseHeadersStartTime - callStartTs).append("-").append(responseHeadersEndTime - callStartTs)
                .append(",resBodySE:").append(responseBodyStartTime - callStartTs).append("-").append(responseBodyEndTime - callStartTs)
                .append(",resDelay:").append(responseBodyEndTime - responseHeadersStartTime)
                .append(",resByteCount:").append(responseByteCount)
                .append(",callEnd:").append(callEndTime - callStartTs)
                .append(",callFailed:").append(callFailedTime - callStartTs)
                .append("}");
            return netMeterStringBuilder.toString();
        }
    }
}
