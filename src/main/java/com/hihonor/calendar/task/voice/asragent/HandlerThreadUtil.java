/*
 * Lazily starts one named HandlerThread and hands out its looper, so every caller, such as
 * AudioBuffer's handler, shares one background thread.
 */
package com.hihonor.calendar.task.voice.asragent;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * 声音工具 Java
 */
public final class HandlerThreadUtil {
    private static final Object LOCK = new Object();

    private static HandlerThread handlerThread;
    private static Looper looper;

    /**
     * 获取Looper对象
     *
     * @return Looper对象
     */
    public static Looper getLooper() {
        // The lock makes concurrent first calls start only one thread; this class never quits it.
        synchronized (LOCK) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("HnAiHandlerThreadUtil");
                handlerThread.start();
                looper = handlerThread.getLooper();
            }
            return looper;
        }
    }
}
