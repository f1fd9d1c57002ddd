package com.hihonor.calendar.ocr.screenshot.anim;

import android.view.animation.Interpolator;

/**
 * A value running from one float to another over a duration, stepped by update(now) from a
 * view's draw pass; the start can be delayed.
 */
public class SlideAnimation {
    private final float from;
    private final float to;
    private final long duration;
    private Interpolator interpolator;
    private long delay;
    private long startTime = -1;
    private float currentValue;
    private boolean running;

    public SlideAnimation(float from, float to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.currentValue = from;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void start() {
        startTime = -1;
        currentValue = from;
        running = true;
    }

    public void cancel() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * The first update after start fixes the start time; the value then follows the
     * (interpolated) progress and stops at the end value.
     */
    public void update(long now) {
        if (!running) {
            return;
        }
        if (startTime < 0) {
            startTime = now + delay;
        }
        float progress = duration <= 0 ? 1f : (now - startTime) / (float) duration;
        progress = Math.max(0f, Math.min(1f, progress));
        float eased = interpolator == null ? progress : interpolator.getInterpolation(progress);
        currentValue = from + (to - from) * eased;
        if (progress >= 1f) {
            running = false;
        }
    }
}
