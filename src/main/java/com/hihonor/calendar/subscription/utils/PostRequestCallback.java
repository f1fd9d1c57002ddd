/*
 * Counterpart for POST requests: each failure or result is wrapped with the delegate in a runnable
 * posted to HttpClientHelper.mainHandler, moving that work onto the main thread.
 */
package com.hihonor.calendar.subscription.utils;

final class PostRequestCallback implements HttpClientHelper.ResultCallback {
    final HttpClientHelper.ResultCallback delegate;

    PostRequestCallback(HttpClientHelper.ResultCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFailed(Exception e) {
        HttpClientHelper.mainHandler.post(new androidx.work.impl.PostedActionRunnable(7, this.delegate, e));
    }

    @Override
    public final void onSuccess(String result) {
        HttpClientHelper.mainHandler.post(new androidx.room.h_2(7, this.delegate, result));
    }
}
