package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * What leaving the editor hands on.
 */
public final class EditorPipeline {
    private EditorPipeline() {
    }

    /**
     * How the editor was left: uri is the saved result image, null when nothing was saved;
     * result is the image as edited when it was left unsaved.
     */
    public static final class ExitMode {
        public Uri uri;
        public Bitmap result;

        public ExitMode() {
        }

        public ExitMode(Uri uri) {
            this.uri = uri;
        }

        @Override
        public String toString() {
            return "ExitMode{uri=" + uri + "}";
        }
    }
}
