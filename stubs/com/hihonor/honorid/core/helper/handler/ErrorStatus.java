// Stand-in for the HONOR ID sign-in SDK (not served): why a sign-in call failed.
package com.hihonor.honorid.core.helper.handler;

public class ErrorStatus {
    private final int errorCode;
    private final String errorReason;

    public ErrorStatus(int errorCode, String errorReason) {
        this.errorCode = errorCode;
        this.errorReason = errorReason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorReason() {
        return errorReason;
    }
}
