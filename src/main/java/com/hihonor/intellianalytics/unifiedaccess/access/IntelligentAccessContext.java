/*
 * Settings for one call to the unified access gateway: gateway name, HTTP or WebSocket path,
 * headers, timeout, auth-version flag and multipart config. A Builder fills them, and the
 * constructor copies them in one step. Two getters give fallbacks: unset headers read as an empty
 * map, and a non-positive timeout reads as 60000. Only wsPath can change after build.
 */
package com.hihonor.intellianalytics.unifiedaccess.access;

import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.bean.MultiPartTransferConfig;

import java.util.HashMap;
import java.util.Map;

public class IntelligentAccessContext {
    public static final String ACCESS_AI_DATA_PLATFORM_GATEWAY = "AIDataPlatformGateway";
    public static final String ACCESS_AI_DATA_PLATFORM_NORTH_GATEWAY = "AIDataPlatformNorthGateway";
    public static final String ACCESS_BUSINESS_GATEWAY = "businessGateway";
    public static final String ACCESS_DATA_PLATFORM_GATEWAY = "dataPlatformGateway";
    public static final String ACCESS_OFFICE_GATEWAY = "officeGateway";
    public static final String ACCESS_OPEN_GATEWAY = "openAiGateway";
    public static final String ACCESS_VOICE_GATEWAY = "voiceGateway";
    /**
     * getTimeOut writes the same number as a literal instead of reading this constant, so a change
     * here has no effect there.
     */
    private static final long DEFAULT_TIME_OUT = 60000;
    public static final String UNIFIED_ACCESS_OVERSEA = "unifiedAccessOverseaUrl";
    private IntelligentAccessAuthType authType;
    private Map<String, String> headers;
    private String httpPath;
    /**
     * The false initializer only survives a null builder; otherwise the builder's value overwrites
     * it, and that value also defaults to false.
     */
    private boolean isAuthV2 = false;
    private MultiPartTransferConfig multiPartTransferConfig;
    private String requestGateWay;
    private long timeOut;
    private String wsPath;

    /**
     * A null builder leaves every field at its default: authType and gateway null, timeout 0 (read
     * back as 60000) and headers null (read back as empty).
     */
    public IntelligentAccessContext(Builder builder) {
        if (builder != null) {
            this.authType = builder.authType;
            this.httpPath = builder.httpPath;
            this.headers = builder.headers;
            this.timeOut = builder.timeOut;
            this.requestGateWay = builder.requestGateWay;
            this.isAuthV2 = builder.isAuthV2;
            this.wsPath = builder.wsPath;
            this.multiPartTransferConfig = builder.multiPartTransferConfig;
        }
    }

    public IntelligentAccessAuthType getAuthType() {
        return this.authType;
    }

    /**
     * When no headers were set, each call returns a new empty HashMap, so entries put into it are
     * lost. When headers were set, the stored map itself is returned.
     */
    public Map<String, String> getHeaders() {
        Map<String, String> map = this.headers;
        return map == null ? new HashMap() : map;
    }

    public boolean getIsAuthV2() {
        return this.isAuthV2;
    }

    public MultiPartTransferConfig getMultiPartTransferConfig() {
        return this.multiPartTransferConfig;
    }

    public String getPath() {
        return this.httpPath;
    }

    public String getRequestGateWay() {
        return this.requestGateWay;
    }

    /**
     * Zero or negative falls back to 60000. So setTimeOut(0) or setTimeOut(-5) gives 60000, while
     * setTimeOut(30000) gives 30000.
     */
    public long getTimeOut() {
        long timeOut = this.timeOut;
        if (timeOut <= 0) {
            timeOut = 60000;
        }
        return timeOut;
    }

    public String getWsPath() {
        return this.wsPath;
    }

    public void setWsPath(String wsPath) {
        this.wsPath = wsPath;
    }

    public static class Builder {
        private IntelligentAccessAuthType authType;
        private Map<String, String> headers;
        private String httpPath;
        private boolean isAuthV2;
        private MultiPartTransferConfig multiPartTransferConfig;
        private String requestGateWay;
        private long timeOut;
        private String wsPath;

        /**
         * The auth type is the only value required up front; every setter is optional and returns
         * the builder for chaining.
         */
        public Builder(IntelligentAccessAuthType intelligentAccessAuthType) {
            this.authType = intelligentAccessAuthType;
        }

        public IntelligentAccessContext build() {
            return new IntelligentAccessContext(this);
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setIsAuthV2(boolean isAuthV2) {
            this.isAuthV2 = isAuthV2;
            return this;
        }

        public Builder setMultiPartTransferConfig(MultiPartTransferConfig multiPartTransferConfig) {
            this.multiPartTransferConfig = multiPartTransferConfig;
            return this;
        }

        public Builder setPath(String httpPath) {
            this.httpPath = httpPath;
            return this;
        }

        public Builder setRequestGateWay(String requestGateWay) {
            this.requestGateWay = requestGateWay;
            return this;
        }

        public Builder setTimeOut(long timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder setWsPath(String wsPath) {
            this.wsPath = wsPath;
            return this;
        }
    }
}
