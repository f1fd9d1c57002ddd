package com.hihonor.calendar.attachment.util;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stream helpers.
 */
public final class IOUtils {
    private IOUtils() {
    }

    /**
     * Closes the stream or channel, ignoring null and any failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w("IOUtils", "close failed");
        }
    }
}
