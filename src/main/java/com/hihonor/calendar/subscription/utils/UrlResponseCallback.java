/*
 * OkHttp callback bound to one URL; it hands a failure or a response to RequestCoalescer under
 * that URL and does nothing else itself.
 */
package com.hihonor.calendar.subscription.utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class UrlResponseCallback implements Callback {
    final String url;

    UrlResponseCallback(String url) {
        this.url = url;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        RequestCoalescer.failPending(this.url, e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        RequestCoalescer.completePending(this.url, response);
    }
}
