// Stand-in for the voice kit SDK (not served): the result or error of a kit call.
package com.hihonor.intelligent.interfaces;

import com.hihonor.intelligent.bean.ErrorInfo;

public interface EventListener<T> {
    void onEvent(T result);

    void onError(int code, String message);

    /** A failure with its request id and HTTP and business codes; by default only type and message. */
    default void onError(ErrorInfo errorInfo) {
        onError(errorInfo.getErrorType(), errorInfo.getErrorMessage());
    }
}
