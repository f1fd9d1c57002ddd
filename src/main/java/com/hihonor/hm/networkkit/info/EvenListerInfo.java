/*
 * Holds an immutable snapshot of per-call network timings and a QUIC flag, built through the
 * nested Builder. Callers set any subset of values on the Builder, and build() passes the Builder
 * to the constructor. The constructor copies each of the thirteen values into final fields, and
 * the getters and toString only read those fields. No value is computed or checked here, so
 * whatever the caller measured, including zero or negative numbers, is exactly what the getters
 * return.
 */
package com.hihonor.hm.networkkit.info;

import androidx.annotation.NonNull;

/**
 * Event listener info
 */
public final class EvenListerInfo {

    /**
     * Total time taken by the call
     */
    private final long callTotalTime;

    /**
     * Proxy time consumed in the call
     */
    private final long proxySelectTime;

    /**
     * Queue waiting duration
     */
    private final long queueWaitingDuration;

    /**
     * DNS query time consumed in the call
     */
    private final long dnsResolutionDuration;

    /**
     * Time consumed by TCP connection
     */
    private final long tcpConnectionDuration;

    /**
     * Time consumed by TLS/SSL secure connection
     */
    private final long tlsConnectionDuration;

    /**
     * Total time consumed for the entire connection
     */
    private final long totalConnectionDuration;

    /**
     * Client processing request duration
     */
    private final long clientProcessingRequestDuration;

    /**
     * 请求报文发送耗时
     */
    private final long requestSendingDuration;

    /**
     * 服务端处理耗时
     */
    private final long serverProcessingDuration;

    /**
     * 响应报文接收耗时
     */
    private final long responseReceivingDuration;

    /**
     * 接收响应体耗时
     */
    private final long responseBodyParsingDuration;
    /**
     * 是否使用Quic协议
     */
    private final boolean isQuicResponse;

    /**
     * Copies every Builder field by value, so changing the Builder and building again yields a
     * second instance without touching this one. The Builder is read without a null check, so a
     * null argument fails with NullPointerException on the first field access. Fields never set on
     * the Builder arrive as 0 or false.
     */
    public EvenListerInfo(@NonNull final EvenListerInfo.Builder builder) {
        this.callTotalTime = builder.callTotalTime;
        this.proxySelectTime = builder.proxySelectTime;
        this.queueWaitingDuration = builder.queueWaitingDuration;
        this.dnsResolutionDuration = builder.dnsResolutionDuration;
        this.tcpConnectionDuration = builder.tcpConnectionDuration;
        this.tlsConnectionDuration = builder.tlsConnectionDuration;
        this.totalConnectionDuration = builder.totalConnectionDuration;
        this.clientProcessingRequestDuration = builder.clientProcessingRequestDuration;
        this.requestSendingDuration = builder.requestSendingDuration;
        this.serverProcessingDuration = builder.serverProcessingDuration;
        this.responseReceivingDuration = builder.responseReceivingDuration;
        this.responseBodyParsingDuration = builder.responseBodyParsingDuration;
        this.isQuicResponse = builder.isQuicResponse;
    }

    /**
     * 获取 call 总耗时
     *
     * @return call 总耗时
     */
    public long getCallTotalTime() {
        // Returned exactly as given to setCallTotalTime. It is not recomputed from the phase
        // durations below, so it need not equal their sum.
        return callTotalTime;
    }

    /**
     * 获取 代理调用耗时
     *
     * @return 代理调用耗时
     */
    public long getProxySelectTime() {
        return proxySelectTime;
    }

    /**
     * 获取 队列等待耗时
     *
     * @return 队列等待耗时
     */
    public long getQueueWaitingDuration() {
        return queueWaitingDuration;
    }

    /**
     * 获取 dns 耗时
     *
     * @return 获取 dns 耗时
     */
    public long getDnsResolutionDuration() {
        return dnsResolutionDuration;
    }

    /**
     * 获取 建立 tcp 连接耗时
     *
     * @return 建立 tcp 连接耗时
     */
    public long getTcpConnectionDuration() {
        return tcpConnectionDuration;
    }

    /**
     * 获取 建立 Tls/SSL 连接耗时
     *
     * @return 建立 Tls/SSL 连接耗时
     */
    public long getTlsConnectionDuration() {
        return tlsConnectionDuration;
    }

    /**
     * 获取 建立 连接 耗时
     *
     * @return 建立 连接 耗时
     */
    public long getTotalConnectionDuration() {
        // Stored independently of the TCP and TLS durations, and nothing here ties it to their
        // sum. For example, tcp 30 and tls 20 can come with a total of 60 if the caller set it so.
        return totalConnectionDuration;
    }

    /**
     * 获取 客户端请求处理耗时
     *
     * @return 客户端请求处理耗时
     */
    public long getClientProcessingRequestDuration() {
        return clientProcessingRequestDuration;
    }

    /**
     * 获取 请求报文发送耗时
     *
     * @return 请求报文发送耗时
     */
    public long getRequestSendingDuration() {
        return requestSendingDuration;
    }

    /**
     * 获取 服务器处理报文耗时
     *
     * @return 服务器处理报文耗时
     */
    public long getServerProcessingDuration() {
        return serverProcessingDuration;
    }

    /**
     * 获取 接收响应头耗时
     *
     * @return 接收响应头耗时
     */
    public long getResponseReceivingDuration() {
        return responseReceivingDuration;
    }

    /**
     * 获取 接收响应体耗时
     *
     * @return 接收响应体耗时
     */
    public long getResponseBodyParsingDuration() {
        return responseBodyParsingDuration;
    }

    /**
     * 响应是否使用Quic协议
     *
     * @return 是否使用Quic协议
     */
    public boolean isQuicResponse() {
        // False unless setQuicResponse(true) was called on the Builder before build().
        return isQuicResponse;
    }

    /**
     * Lists all thirteen fields in declaration order as name=value pairs. A Builder with only
     * setDnsResolutionDuration(12) yields a string that starts EvenListerInfo{callTotalTime=0,
     * proxySelectTime=0, queueWaitingDuration=0, dnsResolutionDuration=12 and ends
     * isQuicResponse=false}.
     */
    @NonNull
    @Override
    public String toString() {
        return "EvenListerInfo{" +
                "callTotalTime=" + callTotalTime +
                ", proxySelectTime=" + proxySelectTime +
                ", queueWaitingDuration=" + queueWaitingDuration +
                ", dnsResolutionDuration=" + dnsResolutionDuration +
                ", tcpConnectionDuration=" + tcpConnectionDuration +
                ", tlsConnectionDuration=" + tlsConnectionDuration +
                ", totalConnectionDuration=" + totalConnectionDuration +
                ", clientProcessingRequestDuration=" + clientProcessingRequestDuration +
                ", requestSendingDuration=" + requestSendingDuration +
                ", serverProcessingDuration=" + serverProcessingDuration +
                ", responseReceivingDuration=" + responseReceivingDuration +
                ", responseBodyParsingDuration=" + responseBodyParsingDuration +
                ", isQuicResponse=" + isQuicResponse +
                '}';
    }

    /**
     * EvenListerInfo.Builder
     */
    public static class Builder {

        /**
         * Mirror fields of the outer class. They start at the Java defaults 0 and false, so any
         * value left unset builds as 0 or false.
         */
        private long callTotalTime;
        private long proxySelectTime;
        private long queueWaitingDuration;
        private long dnsResolutionDuration;
        private long tcpConnectionDuration;
        private long tlsConnectionDuration;
        private long totalConnectionDuration;
        private long clientProcessingRequestDuration;
        private long requestSendingDuration;
        private long serverProcessingDuration;
        private long responseReceivingDuration;
        private long responseBodyParsingDuration;
        private boolean isQuicResponse;

        /**
         * Each setter overwrites the previous value and returns this Builder, so calls chain and a
         * repeated setter keeps only the last value. For example,
         * setCallTotalTime(5).setCallTotalTime(9) builds with 9.
         */
        public Builder setCallTotalTime(long callTotalTime) {
            this.callTotalTime = callTotalTime;
            return this;
        }

        public Builder setProxySelectTime(long proxySelectTime) {
            this.proxySelectTime = proxySelectTime;
            return this;
        }

        public Builder setQueueWaitingDuration(long queueWaitingDuration) {
            this.queueWaitingDuration = queueWaitingDuration;
            return this;
        }

        public Builder setDnsResolutionDuration(long dnsResolutionDuration) {
            this.dnsResolutionDuration = dnsResolutionDuration;
            return this;
        }

        public Builder setTcpConnectionDuration(long tcpConnectionDuration) {
            this.tcpConnectionDuration = tcpConnectionDuration;
            return this;
        }

        public Builder setTlsConnectionDuration(long tlsConnectionDuration) {
            this.tlsConnectionDuration = tlsConnectionDuration;
            return this;
        }

        public Builder setTotalConnectionDuration(long totalConnectionDuration) {
            this.totalConnectionDuration = totalConnectionDuration;
            return this;
        }

        public Builder setClientProcessingRequestDuration(long clientProcessingRequestDuration) {
            this.clientProcessingRequestDuration = clientProcessingRequestDuration;
            return this;
        }

        public Builder setRequestSendingDuration(long requestSendingDuration) {
            this.requestSendingDuration = requestSendingDuration;
            return this;
        }

        public Builder setServerProcessingDuration(long serverProcessingDuration) {
            this.serverProcessingDuration = serverProcessingDuration;
            return this;
        }

        public Builder setResponseReceivingDuration(long responseReceivingDuration) {
            this.responseReceivingDuration = responseReceivingDuration;
            return this;
        }

        public Builder setResponseBodyParsingDuration(long responseBodyParsingDuration) {
            this.responseBodyParsingDuration = responseBodyParsingDuration;
            return this;
        }

        /**
         * The parameter is named without the is prefix, so the plain assignment reaches the field
         * without this.
         */
        public Builder setQuicResponse(boolean quicResponse) {
            isQuicResponse = quicResponse;
            return this;
        }

        /**
         * Can be called repeatedly. Each call returns a new instance holding the Builder's values
         * at that moment, so one Builder can produce several independent snapshots.
         */
        public EvenListerInfo build() {
            return new EvenListerInfo(this);
        }
    }

}
