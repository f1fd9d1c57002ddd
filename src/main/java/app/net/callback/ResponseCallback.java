/*
 * Forwards an OkHttp call's outcome to a listener: the IOException goes to p on failure and the
 * Response goes to o otherwise.
 */
package app.net.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

final class ResponseCallback implements Callback {

    final com.google.common.util.concurrent.b_2 listener;

    ResponseCallback(com.google.common.util.concurrent.b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        listener.p(e);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // OkHttp calls this for every response received, error statuses included.
        listener.o(response);
    }
}
