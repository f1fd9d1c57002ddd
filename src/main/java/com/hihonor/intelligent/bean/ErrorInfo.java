/*
 * Mutable holder that describes a failed request: an optional request id, an int error type, the
 * HTTP status and business error codes held as strings, and a message.
 */
package com.hihonor.intelligent.bean;

import androidx.constraintlayout.motion.widget.q_2;

public class ErrorInfo {
    private String requestId;
    private int errorType;
    private String httpStatusCode;
    private String businessErrorCode;
    private String errorMessage;

    /**
     * Delegates with an empty requestId, so requestId is never null when this constructor is used.
     */
    public ErrorInfo(int errorType, String httpStatusCode, String businessErrorCode, String errorMessage) {
        this("", errorType, httpStatusCode, businessErrorCode, errorMessage);
    }

    /**
     * Sets only the type and the message; requestId, httpStatusCode and businessErrorCode stay
     * null and show as null in toString.
     */
    public ErrorInfo(int errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public ErrorInfo(String requestId, int errorType, String httpStatusCode, String businessErrorCode, String errorMessage) {
        this.requestId = requestId;
        this.errorType = errorType;
        this.httpStatusCode = httpStatusCode;
        this.businessErrorCode = businessErrorCode;
        this.errorMessage = errorMessage;
    }

    public String getBusinessErrorCode() {
        return this.businessErrorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public int getErrorType() {
        return this.errorType;
    }

    public String getHttpStatusCode() {
        return this.httpStatusCode;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setBusinessErrorCode(String businessErrorCode) {
        this.businessErrorCode = businessErrorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setHttpStatusCode(String httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        // Quotes the string fields but not errorType. With requestId r1, type 2, HTTP 500,
        // business code E1 the text reads ErrorInfo{requestId='r1', errorType=2,
        // httpStatusCode='500', businessErrorCode='E1', errorMessage=' before the last append.
        StringBuilder builder = new StringBuilder("ErrorInfo{requestId='");
        builder.append(this.requestId);
        builder.append('\'');
        builder.append(", errorType=");
        builder.append(this.errorType);
        builder.append(", httpStatusCode='");
        builder.append(this.httpStatusCode);
        builder.append('\'');
        builder.append(", businessErrorCode='");
        builder.append(this.businessErrorCode);
        builder.append('\'');
        builder.append(", errorMessage='");
        return q_2.c(this.errorMessage, "'}", builder);
    }
}
