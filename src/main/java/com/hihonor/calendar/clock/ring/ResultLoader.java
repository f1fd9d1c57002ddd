/*
 * Loader that keeps its last result so a restart can hand it back at once. On start it delivers
 * any cached result and runs a new load only when content changed or nothing is cached. Stopping
 * or resetting cancels the load in progress.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Activity;
import android.content.AsyncTaskLoader;
import android.os.Bundle;

public abstract class ResultLoader<T> extends AsyncTaskLoader<T> {
    protected Bundle arguments;

    private T loadedResult;

    public ResultLoader(Activity context, Bundle bundle) {
        super(context);
        this.arguments = bundle;
    }

    @Override
    public final void deliverResult(T result) {
        isReset();
        // The result is cached even while stopped, so the next onStartLoading can deliver it
        // without loading again.
        loadedResult = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected final void onReset() {
        super.onReset();
        cancelLoad();
    }

    @Override
    protected final void onStartLoading() {
        if (loadedResult != null) {
            deliverResult(loadedResult);
        }
        if (takeContentChanged() || loadedResult == null) {
            forceLoad();
        }
    }

    @Override
    protected final void onStopLoading() {
        cancelLoad();
    }
}
