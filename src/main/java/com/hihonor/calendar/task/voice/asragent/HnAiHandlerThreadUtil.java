/*
 * Creates one HandlerThread on the first getLooper call and returns its Looper to every later
 * caller. The lock stops two concurrent first calls from starting two threads.
 */
package com.hihonor.calendar.task.voice.asragent;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Provides the looper of a shared, lazily started HandlerThread.
 */
public class HnAiHandlerThreadUtil {
    private static final Object HANDLER_THREAD_SYNC_OBJ = new Object();
    private static Looper sHandlerThreadLooper;
    private static HandlerThread sHandlerThread;

    private HnAiHandlerThreadUtil() {}

    /**
     * get handler thread
     *
     * @return Looper
     */
    public static Looper getLooper() {
        synchronized (HANDLER_THREAD_SYNC_OBJ) {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread("HnAiHandlerThreadUtil");
                sHandlerThread.start();
                // HandlerThread.getLooper waits until the freshly started thread has prepared its
                // looper.
                sHandlerThreadLooper = sHandlerThread.getLooper();
            }
            return sHandlerThreadLooper;
        }
    }
}
