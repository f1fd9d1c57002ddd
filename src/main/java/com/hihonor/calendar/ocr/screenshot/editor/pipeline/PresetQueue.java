/*
 * Hands the latest edit state from a producer to a consumer: enqueuePreset stores a copy and marks
 * it pending, and consumePending promotes it to current, so later consumes keep returning the last
 * promoted state until a new one arrives.
 */
package com.hihonor.calendar.ocr.screenshot.editor.pipeline;

/**
 * 预设编辑队列 • PRESET QUEUE
 */
public final class PresetQueue {
    private volatile EditState pending = null;
    private volatile EditState current = null;
    private volatile boolean hasPending = false;

    public final synchronized void clear() {
        pending = null;
        current = null;
    }

    // 取出待处理的预设，没有新预设时返回当前预设
    public final synchronized EditState consumePending() {
        if (hasPending) {
            current = pending;
            hasPending = false;
        }
        return current;
    }

    // 放入待处理的预设（拷贝）
    public synchronized void enqueuePreset(EditState edt) {
        pending = new EditState(edt);
        hasPending = true;
    }
}
