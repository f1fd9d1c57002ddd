/*
 * Result of a gateway call: an access code and description taken from AccessCodeDesc, plus,
 * depending on the constructor, the response body and HTTP code. The nested
 * CommonCloudResponseBody is the shape used to read the "code" field from a JSON body.
 */
package com.hihonor.intellianalytics.unifiedaccess.access;

import com.hihonor.intellianalytics.unifiedaccess.bean.ObsDownloadResult;
import com.hihonor.intellianalytics.unifiedaccess.StringBuilders;

import java.util.List;

public class IntelligentAccessResponse {
    private int code;
    private String desc;
    /**
     * Stays 0 when built through a constructor without an HTTP code, such as on auth failure or
     * when no response arrived.
     */
    private int httpCode;
    /**
     * These public fields are set by none of the constructors here and stay null unless assigned
     * directly.
     */
    public String microServiceCode;
    public String microServiceMsg;
    public List<ObsDownloadResult> obsDownloadResultList;
    public String responseBody;

    /**
     * Parsed from the raw body to read the gateway's own code. Fields missing from the JSON stay
     * null, and a null code matches no comparison.
     */
    public static class CommonCloudResponseBody {
        private String code;
        private String message;

        public String getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }

    public IntelligentAccessResponse(AccessCodeDesc accessCodeDesc) {
        this.code = accessCodeDesc.getCode();
        this.desc = accessCodeDesc.getDesc();
    }

    public int getCode() {
        return this.code;
    }

    public String getDesc() {
        return this.desc;
    }

    public int getHttpCode() {
        return this.httpCode;
    }

    public String getResponseBody() {
        return this.responseBody;
    }

    /**
     * Replaces the body in place and returns this same object, so the call can be chained after a
     * constructor.
     */
    public IntelligentAccessResponse setResponseBody(String responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    /**
     * Includes only the code and description; the body and HTTP code are left out.
     */
    @Override
    public String toString() {
        StringBuilder newStringBuilder = StringBuilders.newStringBuilder("code: ");
        newStringBuilder.append(this.code);
        newStringBuilder.append(", message: ");
        newStringBuilder.append(this.desc);
        return newStringBuilder.toString();
    }

    public IntelligentAccessResponse(AccessCodeDesc accessCodeDesc, int httpCode) {
        this.code = accessCodeDesc.getCode();
        this.desc = accessCodeDesc.getDesc();
        this.httpCode = httpCode;
    }

    public IntelligentAccessResponse(AccessCodeDesc accessCodeDesc, String responseBody) {
        this.code = accessCodeDesc.getCode();
        this.desc = accessCodeDesc.getDesc();
        this.responseBody = responseBody;
    }

    public IntelligentAccessResponse(AccessCodeDesc accessCodeDesc, String responseBody, int httpCode) {
        this.code = accessCodeDesc.getCode();
        this.desc = accessCodeDesc.getDesc();
        this.responseBody = responseBody;
        this.httpCode = httpCode;
    }
}
