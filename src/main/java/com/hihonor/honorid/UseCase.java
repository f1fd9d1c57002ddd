/*
 * Base for a background operation. The caller stores the request values and a callback on the
 * instance. execute(), which is package-private, passes the stored values to the subclass's
 * perform, and getCallback exposes the stored callback.
 */
package com.hihonor.honorid;

import android.os.Bundle;
import android.os.Parcelable;

public abstract class UseCase<Q extends UseCase.RequestValues> {
    /**
     * UseCase result callback interface
     */
    public interface ResultCallback {
        void onResult(Bundle result);
    }

    /**
     * Data transfer object for parameters
     */
    public abstract static class RequestValues implements Parcelable {
    }

    private Q requestValues;

    private ResultCallback callback;

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void setRequestValues(Q requestValues) {
        this.requestValues = requestValues;
    }

    /**
     * Uses whatever values were set last, or null if none were set.
     */
    final void execute() {
        perform(requestValues);
    }

    protected abstract void perform(Q values);

    public final ResultCallback getCallback() {
        return this.callback;
    }
}
