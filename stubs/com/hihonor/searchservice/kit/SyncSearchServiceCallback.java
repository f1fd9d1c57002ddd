// Stand-in for the on-device search service SDK (not served): waits for the answer of an asynchronous service call, so it can be returned
// as the call's result; a missing answer or an error becomes onException's response.
package com.hihonor.searchservice.kit;

import com.hihonor.searchservice.listener.ISearchResultCallback;
import com.hihonor.smartsearch.dev.response.Response;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class SyncSearchServiceCallback implements ISearchResultCallback {
    private static final long WAIT_SECONDS = 10;

    private final String methodName;
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile Response response;
    private volatile Exception exception;

    protected SyncSearchServiceCallback(String methodName) {
        this.methodName = methodName;
    }

    public abstract Response onException(Exception exception);

    public Response get() {
        try {
            if (!latch.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                return onException(new TimeoutException(methodName + " timed out"));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return onException(e);
        }
        return exception != null ? onException(exception) : response;
    }
}
