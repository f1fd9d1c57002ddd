package com.hihonor.rcmsdk.domain;

/**
 * Holds either a plain body or its string form encryptBody. statusCode is text here, unlike the
 * int code in ITRiskSensitiveWordResponse, so compare it as a string.
 */
public class RiskSensitiveWordResponse {
    private String statusCode;
    private RiskSensitiveWordBody body;
    private String encryptBody;

    /**
     * Getter
     *
     * @return return
     */
    public RiskSensitiveWordBody getBody() {
        return body;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getEncryptBody() {
        return encryptBody;
    }

    /**
     * Getter
     *
     * @return return
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Setter
     *
     * @param body body
     */
    public void setBody(RiskSensitiveWordBody body) {
        this.body = body;
    }

    /**
     * Setter
     *
     * @param encryptBody encryptBody
     */
    public void setEncryptBody(String encryptBody) {
        this.encryptBody = encryptBody;
    }

    /**
     * Setter
     *
     * @param statusCode statusCode
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
