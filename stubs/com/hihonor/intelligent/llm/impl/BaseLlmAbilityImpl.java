// Stand-in for the voice kit SDK (not served): the common part of the model abilities: headers, endpoint, request ids and
// cancelling.
package com.hihonor.intelligent.llm.impl;

import android.os.Bundle;
import android.util.Log;

import com.hihonor.intelligent.bean.Endpoint;
import com.hihonor.intelligent.bean.ErrorInfo;
import com.hihonor.intelligent.interfaces.EventListener;

import java.util.UUID;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.sse.EventSource;

public abstract class BaseLlmAbilityImpl {
    protected static final MediaType TEXT_TYPE = MediaType.parse("text/event-stream; charset=utf-8");
    protected static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    protected final Headers.Builder headerBuild = new Headers.Builder();
    protected Endpoint endpoint;

    /** The caller's "requestId", or a new one. */
    protected String getRequestId(Bundle extraParams) {
        String requestId = extraParams == null ? null : extraParams.getString("requestId");
        return requestId == null || requestId.isEmpty() ? UUID.randomUUID().toString() : requestId;
    }

    /** 0 when a running request was cancelled, -1 when none runs under the id. */
    protected int cancelRequestById(String requestId) {
        Object request = LlmRequestManager.getInstance().remove(requestId);
        if (request instanceof EventSource) {
            ((EventSource) request).cancel();
            return 0;
        }
        if (request instanceof Call) {
            ((Call) request).cancel();
            return 0;
        }
        return -1;
    }

    /** Logs a request without a business tag; the cloud then rejects it. */
    protected void checkBusinessTag(String businessTag) {
        if (businessTag == null || businessTag.isEmpty()) {
            Log.w("BaseLlmAbilityImpl", "businessTag is empty");
        }
    }

    /** Ends the request and hands the failure to the listener under its id. */
    protected void onRealEventSourceFailure(String requestId, Throwable throwable, Response response,
            EventListener<?> listener) {
        LlmRequestManager.getInstance().remove(requestId);
        String httpCode = response == null ? "" : String.valueOf(response.code());
        String message = throwable == null ? (response == null ? "" : response.message()) : throwable.getMessage();
        listener.onError(new ErrorInfo(requestId, 1, httpCode, "", message));
    }
}
