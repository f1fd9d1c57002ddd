/*
 * Opens an input stream lazily through the subclass's openStream with the stored context and
 * caches it for later getStream calls. close() closes that stream and logs, rather than throws, an
 * IOException.
 */
package config.store;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public abstract class StreamSource {
    private final Context context;
    private InputStream stream;

    public StreamSource(Context context) {
        this.context = context;
    }

    public final void close() {
        Closeable closeable = this.stream;
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("Utils", "Exception when closing the 'Closeable'.");
            }
        }
    }

    /**
     * If openStream returns null, nothing is cached and each later call tries to open the stream
     * again.
     */
    public final InputStream getStream() {
        if (this.stream == null) {
            this.stream = openStream(this.context);
        }
        return this.stream;
    }

    public abstract InputStream openStream(Context context);
}
