package app.network.metrics;

import callmetrics.CallMetrics;

/**
 * Implementation of {@link CallMetrics} that represents a snapshot of call metrics.
 * This class aggregates timing information and call details collected during a network call.
 *
 */
class CallMetricsSnapshot implements CallMetrics {

    /**
     * The URL of the request.
     */
    private final String url;

    /**
     * The HTTP method used for the request.
     */
    private final String method;

    /**
     * The response code received from the server.
     */
    private final int code;

    /**
     * The protocol used for the connection.
     */
    private final String protocol;

    /**
     * The network type used for the connection.
     */
    private final String networkType;

    /**
     * The timings for different phases of the call.
     */
    private final PhaseDurations timings;

    /**
     * Gets the response code received from the server.
     *
     * @return the response code
     */
    public final int getCode() {
        // 0 when no response headers were received.
        return code;
    }

    /**
     * Gets the timings for different phases of the call.
     *
     * @return the phase durations
     */
    public final PhaseDurations getTimings() {
        // Durations are in milliseconds and are 0 for any phase whose timestamps were not both
        // recorded or came out negative.
        return timings;
    }

    /**
     * Gets the HTTP method used for the request.
     *
     * @return the HTTP method
     */
    public final String getMethod() {
        return method;
    }

    /**
     * Gets the network type used for the connection.
     *
     * @return the network type
     */
    public final String getNetworkType() {
        // Set only at a terminal event, so it reflects the network state then, not when the
        // request was sent.
        return networkType;
    }

    /**
     * Gets the protocol used for the connection.
     *
     * @return the protocol
     */
    public final String getProtocol() {
        // Null when no response headers were received.
        return protocol;
    }

    /**
     * Gets the URL of the request without its query part.
     *
     * @return the URL
     */
    public final String getUrl() {
        // Cuts at the first '?'. A url with no '?', or one starting with '?', is returned
        // unchanged; host/items?id=7 becomes host/items.
        int index = url.indexOf("?");
        return index > 0 ? url.substring(0, index) : url;
    }

    /**
     * Contains timing information for different phases of the call.
     */
    public static final class PhaseDurations {
        /**
         * Total duration of the entire call.
         */
        private long callTotalDuration;

        /**
         * Time from the call start until the first network phase began.
         */
        private long queueWaitingDuration;

        /**
         * DNS resolution time.
         */
        private long dnsDuration;

        /**
         * TCP connection establishment time.
         */
        private long tcpDuration;

        /**
         * TLS handshake time.
         */
        private long tlsDuration;

        /**
         * Total connection establishment time.
         */
        private long totalConnectionDuration;

        /**
         * Time spent processing the request before sending.
         */
        private long clientProcessingDuration;

        /**
         * Time to send the request.
         */
        private long requestSendingDuration;

        /**
         * Time spent by the server processing the request.
         */
        private long serverProcessingDuration;

        /**
         * Time to receive the response.
         */
        private long responseReceivingDuration;

        /**
         * Time to parse the response body.
         */
        private long responseBodyParsingDuration;

        /**
         * Gets the total duration of the entire call.
         *
         * @return the call total duration in milliseconds
         */
        public final long getCallTotalDuration() {
            return callTotalDuration;
        }

        /**
         * Gets the time spent processing the request before sending.
         *
         * @return the client processing duration in milliseconds
         */
        public final long getClientProcessingDuration() {
            return clientProcessingDuration;
        }

        /**
         * Gets the total connection establishment time.
         *
         * @return the total connection duration in milliseconds
         */
        public final long getTotalConnectionDuration() {
            return totalConnectionDuration;
        }

        /**
         * Gets the DNS resolution time.
         *
         * @return the DNS duration in milliseconds
         */
        public final long getDnsDuration() {
            return dnsDuration;
        }

        /**
         * Gets the time from the call start until the first network phase began.
         *
         * @return the queue waiting duration in milliseconds
         */
        public final long getQueueWaitingDuration() {
            return queueWaitingDuration;
        }

        /**
         * Gets the time spent sending the request.
         *
         * @return the request sending duration in milliseconds
         */
        public final long getRequestSendingDuration() {
            return requestSendingDuration;
        }

        /**
         * Gets the time spent receiving the response.
         *
         * @return the response receiving duration in milliseconds
         */
        public final long getResponseReceivingDuration() {
            return responseReceivingDuration;
        }

        /**
         * Gets the time spent parsing the response body.
         *
         * @return the response body parsing duration in milliseconds
         */
        public final long getResponseBodyParsingDuration() {
            return responseBodyParsingDuration;
        }

        /**
         * Gets the time spent processing the request on the server.
         *
         * @return the server processing duration in milliseconds
         */
        public final long getServerProcessingDuration() {
            return serverProcessingDuration;
        }

        /**
         * Gets the TLS handshake time.
         *
         * @return the TLS duration in milliseconds
         */
        public final long getTlsDuration() {
            return tlsDuration;
        }

        /**
         * Gets the TCP connection establishment time.
         *
         * @return the TCP duration in milliseconds
         */
        public final long getTcpDuration() {
            return tcpDuration;
        }
    }

    /**
     * Builder class for constructing immutable {@link CallMetricsSnapshot} instances.
     */
    public static final class CallMetricsBuilder {
        /**
         * The protocol used for this call.
         */
        private String protocol;

        /**
         * The response code received from the server.
         */
        private int code;

        /**
         * The URL of the request.
         */
        private String url;

        /**
         * The HTTP method used for the request.
         */
        private String method;

        /**
         * The network type used for the connection.
         */
        private String networkType;

        /**
         * The timings for different phases of the call.
         */
        private PhaseDurations timings;

        /**
         * The timestamp when the call started.
         */
        private long callStartTime;

        /**
         * The timestamp when the call ended.
         */
        private long callEndTime;

        /**
         * The timestamp when the DNS resolution started.
         */
        private long dnsStartTime;

        /**
         * The timestamp when the DNS resolution ended.
         */
        private long dnsEndTime;

        /**
         * The timestamp when the connection establishment started.
         */
        private long connectStartTime;

        /**
         * The timestamp when the connection establishment ended.
         */
        private long connectEndTime;

        /**
         * The timestamp when the request headers started being sent.
         */
        private long requestHeadersStartTime;

        /**
         * The timestamp when the request body ended being sent.
         */
        private long requestBodyEndTime;

        /**
         * The timestamp when the response headers started being received.
         */
        private long responseHeadersStartTime;

        /**
         * The timestamp when the response body ended being received.
         */
        private long responseBodyEndTime;

        /**
         * The timestamp when the TLS handshake started.
         */
        private long secureConnectStartTime;

        /**
         * The timestamp when the TLS handshake ended.
         */
        private long secureConnectEndTime;

        /**
         * Sets the network type for the call.
         *
         * @param networkType the network type
         */
        public final void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        /**
         * Sets the protocol used for the call.
         *
         * @param protocol the protocol
         */
        public final void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        /**
         * Sets the timestamp when the request body ended being sent.
         *
         * @param requestBodyEndTime the request body end time in milliseconds
         */
        public final void setRequestBodyEndTime(long requestBodyEndTime) {
            // Set by several listener events; the last call before build wins.
            this.requestBodyEndTime = requestBodyEndTime;
        }

        /**
         * Sets the timestamp when the request headers started being sent.
         *
         * @param requestHeadersStartTime the request headers start time in milliseconds
         */
        public final void setRequestHeadersStartTime(long requestHeadersStartTime) {
            this.requestHeadersStartTime = requestHeadersStartTime;
        }

        /**
         * Sets the response code received from the server.
         *
         * @param code the response code
         */
        public final void setCode(int code) {
            this.code = code;
        }

        /**
         * Sets the timestamp when the response body ended being received.
         *
         * @param responseBodyEndTime the response body end time in milliseconds
         */
        public final void setResponseBodyEndTime(long responseBodyEndTime) {
            // Set by response headers end, body end and response failure; the last call before
            // build wins.
            this.responseBodyEndTime = responseBodyEndTime;
        }

        /**
         * Sets the timestamp when the response headers started being received.
         *
         * @param responseHeadersStartTime the response headers start time in milliseconds
         */
        public final void setResponseHeadersStartTime(long responseHeadersStartTime) {
            this.responseHeadersStartTime = responseHeadersStartTime;
        }

        /**
         * Sets the timestamp when the TLS handshake ended.
         *
         * @param secureConnectEndTime the secure connect end time in milliseconds
         */
        public final void setSecureConnectEndTime(long secureConnectEndTime) {
            this.secureConnectEndTime = secureConnectEndTime;
        }

        /**
         * Sets the timestamp when the TLS handshake started.
         *
         * @param secureConnectStartTime the secure connect start time in milliseconds
         */
        public final void setSecureConnectStartTime(long secureConnectStartTime) {
            this.secureConnectStartTime = secureConnectStartTime;
        }

        /**
         * Sets the URL of the request.
         *
         * @param url the URL
         */
        public final void setUrl(String url) {
            this.url = url;
        }

        /**
         * Builds and returns a new immutable {@link CallMetricsSnapshot} instance.
         *
         * @return a new {@link CallMetricsSnapshot} instance
         */
        public final CallMetricsSnapshot build() {
            // Each build makes a new PhaseDurations, so snapshots built earlier keep their values;
            // the builder holds only the latest.
            final PhaseDurations timings = new PhaseDurations();
            // Calculate durations from the recorded timestamps
            timings.callTotalDuration = calcDuration(callStartTime, callEndTime);
            // Queue time ends at the first recorded of DNS start, connect start, TLS start or
            // request headers start, taken in that order, not the earliest. A reused connection
            // has no DNS or connect, so it ends at request headers: start 1000, headers 1030 gives
            // 30.
            timings.queueWaitingDuration = calcDuration(callStartTime, getTime(dnsStartTime, connectStartTime, secureConnectStartTime, requestHeadersStartTime));
            timings.dnsDuration = calcDuration(dnsStartTime, dnsEndTime);
            // TCP time ends where TLS starts, or at connect end for plain connections. With
            // connect start 100, TLS start 140 and connect end 260, TCP is 40, TLS runs from 140,
            // and total connection is 160.
            timings.tcpDuration = calcDuration(connectStartTime, getTime(secureConnectStartTime, connectEndTime));
            timings.tlsDuration = calcDuration(secureConnectStartTime, secureConnectEndTime);
            // Includes the TLS handshake, unlike tcpDuration.
            timings.totalConnectionDuration = calcDuration(connectStartTime, connectEndTime);
            // Runs from connect end to request headers start. Without a recorded connect end the
            // start becomes the headers time itself, giving 0, as on a reused connection.
            timings.clientProcessingDuration = calcDuration(getTime(connectEndTime, requestHeadersStartTime), requestHeadersStartTime);
            // Ends at requestBodyEndTime, which the listener also sets at request headers end and
            // on request failure, so bodyless requests are covered.
            timings.requestSendingDuration = calcDuration(requestHeadersStartTime, requestBodyEndTime);
            // The gap between request end and response headers start, which also includes network
            // transit.
            timings.serverProcessingDuration = calcDuration(requestBodyEndTime, responseHeadersStartTime);
            // Ends at responseBodyEndTime, which response headers end, body end or response
            // failure set, whichever came last.
            timings.responseReceivingDuration = calcDuration(responseHeadersStartTime, responseBodyEndTime);
            // Time from the last response byte until the call ended; when the body was never read
            // this runs from response headers end.
            timings.responseBodyParsingDuration = calcDuration(responseBodyEndTime, callEndTime);
            this.timings = timings;
            return new CallMetricsSnapshot(this);
        }

        /**
         * Calculates the duration between two timestamps.
         * Returns 0 if either start or end time is 0.
         * Returns the duration in milliseconds, ensuring it's not negative.
         *
         * @param startTime the start timestamp in milliseconds
         * @param endTime   the end timestamp in milliseconds
         * @return the duration in milliseconds, or 0 if timestamps are invalid
         */
        private static long calcDuration(long startTime, long endTime) {
            // 0 is the unset value of every timestamp, so a phase missing either end reports 0
            // rather than a span from the epoch.
            if ((startTime == 0L) || (endTime == 0L)) {
                return 0L;
            }
            // Clamped because System.currentTimeMillis can jump backwards when the clock is
            // changed: start 500 and end 480 give 0.
            return Math.max(endTime - startTime, 0L);
        }

        /**
         * Gets the first positive timestamp from a list of timestamps.
         * Returns 0 if there is none.
         *
         * @param times the timestamps to check
         * @return the first positive timestamp, or 0 if there is none
         */
        private static long getTime(long... times) {
            // Returns the first positive value in argument order, not the smallest, so argument
            // order decides which phase boundary is used.
            for (long t : times) {
                if (t > 0L) {
                    return t;
                }
            }
            // 0 means none recorded, which calcDuration then turns into a 0 duration.
            return 0L;
        }

        /**
         * Sets the timestamp when the call ended.
         *
         * @param callEndTime the call end time in milliseconds
         */
        public final void setCallEndTime(long callEndTime) {
            this.callEndTime = callEndTime;
        }

        /**
         * Sets the timestamp when the call started.
         *
         * @param callStartTime the call start time in milliseconds
         */
        public final void setCallStartTime(long callStartTime) {
            this.callStartTime = callStartTime;
        }

        /**
         * Sets the timestamp when the connection establishment ended.
         *
         * @param connectEndTime the connection establishment end time in milliseconds
         */
        public final void setConnectEndTime(long connectEndTime) {
            this.connectEndTime = connectEndTime;
        }

        /**
         * Sets the timestamp when the connection establishment started.
         *
         * @param connectStartTime the connection establishment start time in milliseconds
         */
        public final void setConnectStartTime(long connectStartTime) {
            // Overwritten on every connection attempt.
            this.connectStartTime = connectStartTime;
        }

        /**
         * Sets the timestamp when the DNS resolution ended.
         *
         * @param dnsEndTime the DNS resolution end time in milliseconds
         */
        public final void setDnsEndTime(long dnsEndTime) {
            this.dnsEndTime = dnsEndTime;
        }

        /**
         * Sets the timestamp when the DNS resolution started.
         *
         * @param dnsStartTime the DNS resolution start time in milliseconds
         */
        public final void setDnsStartTime(long dnsStartTime) {
            this.dnsStartTime = dnsStartTime;
        }

        /**
         * Sets the HTTP method used for the request.
         *
         * @param method the HTTP method
         */
        public final void setMethod(String method) {
            this.method = method;
        }
    }

    /**
     * Creates a new instance of {@link CallMetricsSnapshot} from the given builder.
     *
     * @param builder the builder used to construct this snapshot
     */
    private CallMetricsSnapshot(CallMetricsBuilder builder) {
        // Takes the timings from the latest build; this constructor is reached only through build,
        // so they are never null.
        this.timings = builder.timings;
        this.url = builder.url;
        this.protocol = builder.protocol;
        this.method = builder.method;
        this.networkType = builder.networkType;
        this.code = builder.code;
    }
}
