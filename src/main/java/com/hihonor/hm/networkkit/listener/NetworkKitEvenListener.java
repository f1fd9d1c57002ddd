/*
 * Times each phase of an OkHttp call, turns the timestamps into millisecond durations when the
 * call ends or fails, and passes them to an optional report listener and the debug log. OkHttp
 * invokes the overridden callbacks, and each one only stores System.currentTimeMillis() in its own
 * field. callEnd and callFailed then run onSuccess or onFailed. Those compute the durations, build
 * an EvenListerInfo for the listener, log a summary and reset the timestamps. A zero timestamp
 * means "this event was not seen", and the formulas fall back to neighbouring stamps so that
 * skipped phases come out as zero. The nested Factory builds a new instance for every Call it is
 * asked about.
 */
package com.hihonor.hm.networkkit.listener;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.hm.common.report.AnalyticsReport;
import com.hihonor.hm.common.report.ReportEvent;
import com.hihonor.hm.networkkit.info.EvenListerInfo;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Timestamps live in instance fields, so one instance tracks one call at a time; overlapping calls
 * on the same instance would overwrite each other's stamps.
 */
public class NetworkKitEvenListener extends EventListener {

    /**
     * Keys for the analytics map built in onSuccessEvent and onFailedEvent.
     */
    public final String EVENT_DATA_START_REQ_TIME = "start_req_time";
    public final String EVENT_DATA_END_REQ_TIME = "end_req_time";
    public final String EVENT_DATA_RTT = "rtt";

    public final String EVENT_DATA_SERVER_URL = "server_url";
    public final String EVENT_DATA_STATUS_CODE = "status_code";
    public final String EVENT_DATA_PROTOCOL = "protocol";
    public final String EVENT_DATA_EXCEPTION_MSG = "exception_msg";
    /**
     * Keys under which onCommonEvent stores the twelve computed durations.
     */
    private final String CALL_TOTAL_TIME = "call_total_time";
    private final String PROXY_SELECT_TIME = "proxy_select_time";

    private final String QUEUE_WAITING_DURATION = "queue_waiting_duration";
    private final String DNS_RESOLUTION_DURATION = "dns_resolution_duration";

    private final String TCP_CONNECTION_DURATION = "tcp_connection_duration";

    private final String TLS_CONNECTION_DURATION = "tls_connection_duration";

    private final String TOTAL_CONNECTION_DURATION = "total_connection_duration";

    private final String CLIENT_PROCESSING_REQUEST_DURATION = "client_processing_request_duration";

    private final String REQUEST_SENDING_DURATION = "request_sending_duration";

    private final String SERVER_PROCESSING_DURATION = "server_processing_duration";

    private final String RESPONSE_RECEIVING_DURATION = "response_receiving_duration";

    private final String RESPONSE_BODY_PARSING_DURATION = "response_body_parsing_duration";

    private Context mContext;
    /**
     * The response seen in responseHeadersEnd. onSuccessEvent reads its protocol, status code, URL
     * and send/receive times, so it must be set before that method runs.
     */
    private Response mResponse;
    /**
     * Event IDs that separate success reports from error reports in AnalyticsReport.
     */
    private static final String EVENT_ID_SUCCESS = "885601010009";
    private static final String EVENT_ID_ERROR = "885601010010";
    private final String TAG = "NetworkKitEvenListener";

    /**
     * Optional receiver of the computed durations; onEventListenerInfo returns at once while it is
     * null.
     */
    private IEventReportListener mEventReportListener;


    /**
     * Epoch-millisecond stamps, one per callback. 0 means the callback has not fired since the
     * last clear(), and the duration formulas test for exactly that value.
     */
    private long mCallStartTime = 0L;
    private long mDnsStartTime = 0L;
    private long mDnsEndTime = 0L;
    private long mConnectStartTime = 0L;
    private long mSecureConnectStartTime = 0L;
    private long mSecureConnectEndTime = 0L;
    private long mConnectEndTime = 0L;
    private long mReqHeaderStartTime = 0L;
    private long mReqHeaderEndTime = 0L;
    private long mRespHeaderEndTime = 0L;
    private long mRespBodyEndTime = 0L;
    private long mRespHeaderStartTime = 0L;
    private long mCallEndTime = 0L;
    private long mCallFailTime = 0L;
    private long mRespFailTime = 0L;
    private long mReqBodyEndTime = 0L;
    private long mReqFailTime = 0L;
    private long mConnectFailTime = 0L;
    private long mProxySelectStartTme = 0L;
    private long mProxySelectEndTime = 0L;

    /**
     * Derived durations in milliseconds. Both calculation paths overwrite all twelve, and
     * onCommonEvent, onEventListenerInfo and onLog read them afterwards.
     */
    private long callTotalTime; // 调用请求总体耗时
    private long proxySelectTime; // 路由选择耗时
    private long queueWaitingDuration; // 队列等待时长（队列等待时长从调用建立-DNS解析开始）
    private long dnsResolutionDuration; // DNS解析时长（DNS从开始到结束完成耗时）
    private long totalConnectionDuration; // 连接总耗时时长
    private long tcpConnectionDuration; // TCP连接耗时
    private long tlsConnectionDuration; // TLS连接耗时
    private long clientProcessingRequestDuration; // 客户端处理请求时长
    private long requestSendingDuration; // 请求发送耗时(发送耗时)
    private long serverProcessingDuration; // 服务器处理请求时长
    private long responseReceivingDuration; // 响应接收时长
    private long responseBodyParsingDuration; // 响应体解析耗时(解析耗时时长)

    public NetworkKitEvenListener(Context context) {
        this.mContext = context;
    }

    /**
     * Must be set before the call finishes to have any effect; Factory.create does this for each
     * new listener.
     */
    public void setReportEventListener(IEventReportListener eventReportListener) {
        this.mEventReportListener = eventReportListener;
    }

    @Override
    public void callEnd(Call call) {
        // Stamp first, because calculatingSuccessTime uses mCallEndTime for callTotalTime and
        // responseBodyParsingDuration.
        mCallEndTime = System.currentTimeMillis();
        onSuccess();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A null exception message is logged as the text "null" through string concatenation.
        mCallFailTime = System.currentTimeMillis();
        NKLogger.e(TAG, "callFailed:exception=" + ioe.getMessage());
        onFailed(call, ioe);
    }

    @Override
    public void callStart(Call call) {
        mCallStartTime = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        mConnectEndTime = System.currentTimeMillis();
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // Read only by calculatingFailedTime, where it stands in as the end of the connection
        // phase.
        mConnectFailTime = System.currentTimeMillis();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        mConnectStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        mDnsEndTime = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        mDnsStartTime = System.currentTimeMillis();
    }

    @Override
    public void proxySelectEnd(Call call, HttpUrl url, List<Proxy> proxies) {
        mProxySelectEndTime = System.currentTimeMillis();
    }

    @Override
    public void proxySelectStart(Call call, HttpUrl url) {
        mProxySelectStartTme = System.currentTimeMillis();
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        mReqBodyEndTime = System.currentTimeMillis();
    }

    @Override
    public void requestFailed(Call call, IOException ioe) {
        mReqFailTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        mReqHeaderEndTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersStart(Call call) {
        mReqHeaderStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        mRespBodyEndTime = System.currentTimeMillis();
    }

    @Override
    public void responseFailed(Call call, IOException ioe) {
        mRespFailTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        mRespHeaderEndTime = System.currentTimeMillis();
        // Keeps the headers-complete response so that onSuccessEvent can read it after the call
        // ends.
        this.mResponse = response;
    }

    @Override
    public void responseHeadersStart(Call call) {
        mRespHeaderStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        mSecureConnectEndTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(Call call) {
        mSecureConnectStartTime = System.currentTimeMillis();
    }

    /**
     * Order is calculate, notify listener, log, clear. If any step throws, the durations are
     * recomputed with the failure formulas and logged as an abnormal end, but the listener is not
     * notified again and clear() does not run in that path.
     */
    private void onSuccess() {
        try {
            calculatingSuccessTime();
            onEventListenerInfo(true);
            onLog("正常结束");
            // Reset comes last so that the next call on this instance starts from zeros, which the
            // zero-fallback formulas depend on.
            clear();
        } catch (Exception e) {
            NKLogger.e(TAG, e.toString());
            try {
                calculatingFailedTime();
                onLog("异常结束");
            } catch (Exception ex) {
                NKLogger.e(TAG, ex.toString());
            }
        }
    }

    private void onFailed(Call call, Exception exception) {
        try {
            calculatingFailedTime();
            onEventListenerInfo(false);
            onLog("失败结束");
            clear();
        } catch (Exception e) {
            NKLogger.e(TAG, e.toString());
        }
    }

    /**
     * Durations for a call that reached callEnd. Where an optional event may be skipped, for
     * example no connect events on a reused pooled connection or no body events for a bodiless
     * request, the formula substitutes an adjacent stamp so the phase reads 0 instead of a huge
     * value.
     */
    private void calculatingSuccessTime() throws Exception {
        commonCalculatingTime();
        callTotalTime = mCallEndTime - mCallStartTime;
        // No fallback: when no connect events fired, both stamps are 0 and the result is 0.
        totalConnectionDuration = mConnectEndTime - mConnectStartTime;
        // Example: with connectEnd=1000 and reqHeaderStart=1005 the result is 5. With connectEnd=0
        // the subtrahend becomes reqHeaderStart itself, which gives 0.
        clientProcessingRequestDuration = mReqHeaderStartTime - (mConnectEndTime == 0 ? mReqHeaderStartTime : mConnectEndTime);
        // Without a request body, requestBodyEnd never fires, so header end is used instead. For
        // example, headerStart=1005, headerEnd=1006 and bodyEnd=0 give 1.
        requestSendingDuration =
                (mReqBodyEndTime == 0 ? mReqHeaderEndTime : mReqBodyEndTime) - mReqHeaderStartTime;
        // Runs from the end of sending, body or else headers, to the first response byte. For
        // example, a send end of 1006 and respHeaderStart=1100 give 94.
        serverProcessingDuration = mRespHeaderStartTime - (mReqBodyEndTime == 0 ? mReqHeaderEndTime : mReqBodyEndTime);
        responseReceivingDuration =
                (mRespBodyEndTime == 0 ? mRespHeaderEndTime : mRespBodyEndTime) - mRespHeaderStartTime;
        // Prefers the body end, then the header end; when neither is set it subtracts mCallEndTime
        // from itself, which gives 0.
        responseBodyParsingDuration = mCallEndTime - (mRespBodyEndTime == 0 ?
                mRespHeaderEndTime == 0 ? mCallEndTime : mRespHeaderEndTime : mRespBodyEndTime);

    }

    /**
     * Durations for a call that failed, or the fallback when the success path threw. Each phase
     * end falls back to that phase's failure stamp, and then to its own start, so that unreached
     * phases yield 0.
     */
    private void calculatingFailedTime() throws Exception {
        commonCalculatingTime();
        // On the callFailed path mCallEndTime is 0, so the failure stamp is used. For example,
        // start=1000 and fail=1350 give 350.
        callTotalTime = (mCallEndTime == 0 ? mCallFailTime : mCallEndTime) - mCallStartTime;
        totalConnectionDuration = (mConnectEndTime == 0 ?
                mConnectFailTime == 0 ? mConnectStartTime : mConnectFailTime : mConnectEndTime) - mConnectStartTime;

        // If the request headers never started, both operands resolve to the same connect end or
        // fail stamp. For example, connectFail=1200 gives 1200-1200=0.
        long reqHeaderStartTimeTemp = mReqHeaderStartTime == 0 ? mConnectEndTime == 0 ? mConnectFailTime : mConnectEndTime :
                mReqHeaderStartTime;
        long reqHeaderStartTimePrddTemp = mConnectEndTime == 0 ? mConnectFailTime == 0 ? mReqHeaderStartTime : mConnectFailTime :
                mConnectEndTime;
        clientProcessingRequestDuration = reqHeaderStartTimeTemp - reqHeaderStartTimePrddTemp;

        // The send end falls back from body end to header end to the request failure. For example,
        // reqHeaderStart=1300 and reqFail=1350 give 50.
        long reqBodyEndTimeTemp = mReqBodyEndTime == 0 ? mReqHeaderEndTime == 0 ? mReqFailTime : mReqHeaderEndTime :
                mReqBodyEndTime;
        requestSendingDuration = reqBodyEndTimeTemp -
                mReqHeaderStartTime;

        long reqBodyEndTimeTemp2 = mReqBodyEndTime == 0 ?
                mReqHeaderEndTime == 0 ? mReqFailTime : mReqHeaderEndTime :
                mReqBodyEndTime;
        // When no response header started, this equals the send end computed just below, so
        // serverProcessingDuration becomes 0.
        long reqHeaderStartTimeTemp2 = mRespHeaderStartTime == 0 ? reqBodyEndTimeTemp2 : mRespHeaderStartTime;
        long reqBodyEndTimeTemp3 = mReqBodyEndTime == 0 ?
                mReqHeaderEndTime == 0 ? mReqFailTime : mReqHeaderEndTime :
                mReqBodyEndTime;
        serverProcessingDuration = reqHeaderStartTimeTemp2 - reqBodyEndTimeTemp3;

        long respBodyEndTimeTemp = mRespBodyEndTime == 0 ? mRespHeaderEndTime == 0 ? mRespFailTime : mRespHeaderEndTime :
                mRespBodyEndTime;
        // The start of receiving falls back to the send end when response headers never began.
        long respHeaderStartTimeTemp = mRespHeaderStartTime == 0 ?
                mReqBodyEndTime == 0 ? mReqHeaderEndTime == 0 ? mReqFailTime : mReqHeaderEndTime : mReqBodyEndTime :
                mRespHeaderStartTime;
        responseReceivingDuration = respBodyEndTimeTemp - respHeaderStartTimeTemp;


        // When mCallEndTime is 0, this follows the same response-stamp chain as the next variable,
        // so responseBodyParsingDuration is 0 on the callFailed path. It is non-zero only when the
        // success path fell back here.
        long callEndTimeTemp = mCallEndTime == 0 ? mRespBodyEndTime == 0 ?
                mRespHeaderEndTime == 0 ? mRespFailTime : mRespHeaderEndTime :
                mRespBodyEndTime :
                mCallEndTime;
        // falls back to the call end time when no response timestamp was recorded
        long respBodyEndTimeTemp2 = mRespBodyEndTime == 0 ?
                mRespHeaderEndTime == 0 ? mRespFailTime == 0 ? mCallEndTime : mRespFailTime : mRespHeaderEndTime :
                mRespBodyEndTime;
        responseBodyParsingDuration = callEndTimeTemp - respBodyEndTimeTemp2;
    }

    /**
     * Phases shared by both paths: proxy selection, queueing, DNS, TCP and TLS.
     */
    private void commonCalculatingTime() throws Exception {
        proxySelectTime = mProxySelectEndTime - mProxySelectStartTme;
        // The end of queueing falls back from DNS start to proxy-select end, then proxy-select
        // start, then call start. For example, callStart=1000 and dnsStart=1003 give 3. With no
        // later stamps at all the result is 0.
        long queueWaitingDurationTemp = mDnsStartTime == 0 ? mProxySelectEndTime == 0 ?
                mProxySelectStartTme == 0 ? mCallStartTime : mProxySelectStartTme :
                mProxySelectEndTime :
                mDnsStartTime;
        queueWaitingDuration = queueWaitingDurationTemp - mCallStartTime;
        dnsResolutionDuration = mDnsEndTime - mDnsStartTime;
        // TCP ends where TLS starts; for a plain connection with no TLS events it ends at
        // connectEnd. For example, connectStart=1010 and secureStart=1040 give 30.
        long tcpConnectionDurationTmp = mSecureConnectStartTime == 0 ? mConnectEndTime == 0 ? mConnectStartTime : mConnectEndTime : mSecureConnectStartTime;
        tcpConnectionDuration = tcpConnectionDurationTmp - mConnectStartTime;
        // With no handshake both stamps are 0 and the duration is 0. A started but unfinished
        // handshake also gives 0.
        long tlsConnectionDurationTmp = mSecureConnectEndTime == 0 ? mSecureConnectStartTime : mSecureConnectEndTime;
        tlsConnectionDuration = tlsConnectionDurationTmp - mSecureConnectStartTime;
    }

    /**
     * Adds response fields to the base map from ReportManager and sends it as a success event. rtt
     * is received minus sent, so 1005 and 1100 give 95. mResponse must not be null here.
     */
    private void onSuccessEvent() throws Exception {
        Map<String, Object> data =
                ReportManager.getInstance().getReportInfo(mContext);
        long sendRequestTime = mResponse.sentRequestAtMillis();
        long receiveResponseTime = mResponse.receivedResponseAtMillis();
        data.put(EVENT_DATA_START_REQ_TIME, sendRequestTime);
        data.put(EVENT_DATA_END_REQ_TIME, receiveResponseTime);
        data.put(EVENT_DATA_RTT, receiveResponseTime - sendRequestTime);
        data.put(EVENT_DATA_PROTOCOL, mResponse.protocol().toString());
        data.put(EVENT_DATA_SERVER_URL, mResponse.request().url());
        data.put(EVENT_DATA_STATUS_CODE, mResponse.code());

        onCommonEvent(data);

        ReportEvent reportEvent = new ReportEvent(EVENT_ID_SUCCESS, "", data);
        AnalyticsReport.getInstance(mContext).onEvent(reportEvent);
    }

    private void onFailedEvent(Call call, Exception e) throws Exception {
        Map<String, Object> data =
                ReportManager.getInstance().getReportInfo(mContext);
        data.put(EVENT_DATA_SERVER_URL, call.request().url().toString());
        // A non-empty message uses e.toString(). An empty or null message uses the cause's
        // toString(), or null when there is no cause.
        String expMessage = TextUtils.isEmpty(e.getMessage()) ? e.getCause() != null ?
                e.getCause().toString() : null : e.toString();
        data.put(EVENT_DATA_EXCEPTION_MSG, expMessage);
        onCommonEvent(data);

        ReportEvent reportEvent = new ReportEvent(EVENT_ID_ERROR, EVENT_ID_ERROR, data);
        AnalyticsReport.getInstance(mContext).onEvent(reportEvent);
    }

    /**
     * Writes into the caller's map in place, so the same map then carries these durations into the
     * ReportEvent.
     */
    private void onCommonEvent(Map<String, Object> data) throws Exception {
        data.put(CALL_TOTAL_TIME, callTotalTime);
        data.put(PROXY_SELECT_TIME, proxySelectTime);
        data.put(QUEUE_WAITING_DURATION, queueWaitingDuration);
        data.put(DNS_RESOLUTION_DURATION, dnsResolutionDuration);
        data.put(TCP_CONNECTION_DURATION, tcpConnectionDuration);
        data.put(TLS_CONNECTION_DURATION, tlsConnectionDuration);
        data.put(TOTAL_CONNECTION_DURATION, totalConnectionDuration);
        data.put(CLIENT_PROCESSING_REQUEST_DURATION, clientProcessingRequestDuration);
        data.put(REQUEST_SENDING_DURATION, requestSendingDuration);
        data.put(SERVER_PROCESSING_DURATION, serverProcessingDuration);
        data.put(RESPONSE_RECEIVING_DURATION, responseReceivingDuration);
        data.put(RESPONSE_BODY_PARSING_DURATION, responseBodyParsingDuration);
    }

    /**
     * Callers pass the literals true or false; the flag selects onSuccessInfo or onFailInfo on the
     * listener.
     */
    private void onEventListenerInfo(Boolean isSuccessful) throws Exception {
        if (mEventReportListener == null) return;
        EvenListerInfo evenListerInfo = new EvenListerInfo.Builder()
                .setCallTotalTime(callTotalTime)
                .setProxySelectTime(proxySelectTime)
                .setQueueWaitingDuration(queueWaitingDuration)
                .setDnsResolutionDuration(dnsResolutionDuration)
                .setTcpConnectionDuration(tcpConnectionDuration)
                .setTlsConnectionDuration(tlsConnectionDuration)
                .setTotalConnectionDuration(totalConnectionDuration)
                .setClientProcessingRequestDuration(clientProcessingRequestDuration)
                .setRequestSendingDuration(requestSendingDuration)
                .setServerProcessingDuration(serverProcessingDuration)
                .setResponseReceivingDuration(responseReceivingDuration)
                .setResponseBodyParsingDuration(responseBodyParsingDuration)
                .build();
        if (isSuccessful) {
            mEventReportListener.onSuccessInfo(evenListerInfo);
        } else {
            mEventReportListener.onFailInfo(evenListerInfo);
        }

    }

    /**
     * Emits one multi-line debug entry with every duration and the given end-state label.
     */
    private void onLog(String result) throws Exception {
        String logContent = ">>>>Message generalization<<<<" +
                "\n 调用请求总体耗时（调用开始到结束）:" + callTotalTime + "(ms)" +
                "\n 路由选择时间（从路由代理开始到结束）："+ proxySelectTime + "(ms)" +
                "\n 队列等待时长（从Call开始到DNS解析开始）："+ queueWaitingDuration + "(ms)" +
                "\n DNS解析时长（DNS从开始到结束）："+ dnsResolutionDuration + "(ms)" +
                "\n TCP连接时长（连接开始到TLS的开始）："+ tcpConnectionDuration + "(ms)" +
                "\n TLS连接时长（TLS开始到TLS结束）："+ tlsConnectionDuration + "(ms)" +
                "\n 连接总时长（连接开始到连接结束）："+ totalConnectionDuration + "(ms)" +
                "\n 客户端处理请求时长（连接结束到请求头发送开始）："+ clientProcessingRequestDuration + "(ms)" +
                "\n 请求发送时长（请求头发送开始到请求体发送结束）："+ requestSendingDuration + "(ms)" +
                "\n 服务器处理时长（请求体发送结束到响应开始时间）："+ serverProcessingDuration + "(ms)" +
                "\n 响应应答时间（响应接收时长,响应头开始到响应体结束）："+ responseReceivingDuration + "(ms)" +
                "\n 响应体解析时间（响应体应答结束到调用结束时间）："+ responseBodyParsingDuration + "(ms)" +
                "\n 请求结束状态："+ result;
        NKLogger.d(TAG, logContent);

    }

    /**
     * Resets only the timestamps. The durations do not need a reset because the next calculation
     * overwrites all of them, and mResponse is left as it is.
     */
    private void clear() {
        mCallStartTime = 0L;
        mCallEndTime = 0L;
        mCallFailTime = 0L;
        mConnectStartTime = 0L;
        mConnectEndTime = 0L;
        mConnectFailTime = 0L;
        mDnsStartTime = 0L;
        mDnsEndTime = 0L;
        mProxySelectStartTme = 0L;
        mProxySelectEndTime = 0L;
        mReqBodyEndTime = 0L;
        mReqHeaderStartTime = 0L;
        mReqHeaderEndTime = 0L;
        mReqFailTime = 0L;
        mRespBodyEndTime = 0L;
        mRespFailTime = 0L;
        mRespHeaderStartTime = 0L;
        mRespHeaderEndTime = 0L;
        mSecureConnectStartTime = 0L;
        mSecureConnectEndTime = 0L;
    }

    /**
     * OkHttp asks this factory for a listener per Call. Every listener shares this factory's
     * context and its report listener.
     */
    public static class Factory implements EventListener.Factory {
        private Context mContext;
        private IEventReportListener mEventLReportListener;

        public Factory(Context context) {
            this.mContext = context;
        }

        /**
         * Applies only to listeners created after this call; existing listeners keep what they
         * were given.
         */
        public void setReportEventListener(IEventReportListener listener) {
            mEventLReportListener = listener;
        }

        @Override
        public EventListener create(Call call) {
            NetworkKitEvenListener listener = new NetworkKitEvenListener(mContext);
            // Without a report listener the new instance still logs timings but skips
            // onEventListenerInfo's callbacks.
            if (mEventLReportListener != null) {
                listener.setReportEventListener(mEventLReportListener);
            }
            return listener;
        }
    }
}
