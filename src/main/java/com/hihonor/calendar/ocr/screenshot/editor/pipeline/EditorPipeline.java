package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.net.Uri;

/**
 * What leaving the editor hands on.
 */
public final class EditorPipeline {
    private EditorPipeline() {
    }

    /**
     * How the editor was left: uri is the saved result image, null when nothing was saved.
     */
    public static final class ExitMode {
        public final Uri uri;

        public ExitMode(Uri uri) {
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "ExitMode{uri=" + uri + "}";
        }
    }
}
