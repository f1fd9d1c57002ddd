/*
 * Wraps a caller's ResultCallback for GET requests and posts each outcome, together with the
 * delegate, to HttpClientHelper.mainHandler, so that follow-up work runs on the main thread
 * instead of the network thread.
 */
package com.hihonor.calendar.subscription.utils;

import com.android.calendar.RunnableDispatcher2;

final class GetRequestCallback implements HttpClientHelper.ResultCallback {
    final HttpClientHelper.ResultCallback delegate;

    GetRequestCallback(HttpClientHelper.ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailed(Exception e) {
        HttpClientHelper.mainHandler.post(new androidx.room.e_2(7, this.delegate, e));
    }

    @Override
    public final void onSuccess(String result) {
        HttpClientHelper.mainHandler.post(new RunnableDispatcher2(4, this.delegate, result));

    }
}
