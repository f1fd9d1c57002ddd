package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

import android.os.Trace;

/**
 * Marks an editor section in the system trace.
 */
public final class EditorTrace {
    private EditorTrace() {
    }

    public static void begin() {
        Trace.beginSection("PhotoEditor");
    }

    public static void end() {
        Trace.endSection();
    }
}
