/*
 * Lets an InputStream that is already open act as a StreamSource: openStream ignores its context
 * argument and returns that same stream on every call.
 */
package configsource;

import android.content.Context;

import config.store.StreamSource;

import java.io.InputStream;

/**
 * Stream source backed by an already opened InputStream.
 */
final class InputStreamOverlay extends StreamSource {
    final InputStream stream;

    InputStreamOverlay(InputStream inputStream, Context context) {
        super(context);
        this.stream = inputStream;
    }

    @Override
    public final InputStream openStream(Context context) {
        return this.stream;
    }
}
