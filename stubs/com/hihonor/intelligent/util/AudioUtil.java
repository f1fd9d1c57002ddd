// Stand-in for the voice kit SDK (not served): reads the length of an audio file.
package com.hihonor.intelligent.util;

import android.media.MediaMetadataRetriever;

public final class AudioUtil {
    private AudioUtil() {
    }

    /** The duration in milliseconds, or 0 when the file can't be read. */
    public static int getDuration(String path) {
        if (path == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (java.io.IOException | RuntimeException e) {
                LogUtil.warning("AudioUtil", "release failed");
            }
        }
    }
}
