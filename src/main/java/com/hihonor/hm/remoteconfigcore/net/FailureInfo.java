/*
 * Describes one failed request by its HTTP code, service code, message and optional exception.
 * Only httpCode can change after construction. equals and hashCode use all four fields.
 */
package com.hihonor.hm.remoteconfigcore.net;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class FailureInfo {
    private final Exception exception;

    private int httpCode;

    private final int serviceCode;

    private final String message;

    public FailureInfo(int httpCode, int serviceCode, String message, Exception exception) {
        this.httpCode = httpCode;
        this.serviceCode = serviceCode;
        this.message = message;
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getMessage() {
        return message;
    }

    public int getServiceCode() {
        return serviceCode;
    }

    /**
     * Changing httpCode changes hashCode, so an instance must not be changed while it sits in a
     * hash-based set or map.
     */
    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    @Override
    public String toString() {
        return "FailureInfo{" +
                "httpCode=" + httpCode +
                ", serviceCode=" + serviceCode +
                ", message='" + message + '\'' +
                ", exception=" + exception +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals a plain FailureInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FailureInfo that = (FailureInfo) o;
        if (httpCode != that.httpCode) {
            return false;
        }
        if (serviceCode != that.serviceCode) {
            return false;
        }
        if (!Objects.equals(message, that.message)) {
            return false;
        }
        // Exceptions are compared with their own equals, which is identity unless a type overrides
        // it, so two separate but alike exceptions make the infos unequal.
        return Objects.equals(exception, that.exception);
    }

    @Override
    public int hashCode() {
        // Fields are combined with multiplier 31, and a null contributes 0. For example, httpCode
        // 0, serviceCode 5 and no message or exception give 5, then 155, then 4805.
        int result = httpCode;
        result = 31 * result + serviceCode;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (exception != null ? exception.hashCode() : 0);
        return result;
    }
}
