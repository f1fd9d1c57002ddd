package com.hihonor.calendar.ocr.screenshot.anim;

import android.os.SystemClock;
import android.view.animation.Interpolator;

/**
 * A frame-driven animation: start() marks the start time, each step(now) hands the interpolated
 * fraction to applyInterpolatedValue and says whether it is still running.
 */
public abstract class AnimationFrame {
    private long startTime = -1;
    private long duration;
    private Interpolator interpolator;

    protected abstract void applyInterpolatedValue(float fraction);

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
    }

    public boolean isRunning() {
        return startTime >= 0;
    }

    public void reset() {
        startTime = -1;
    }

    /**
     * Applies the value for time now; false once the animation has ended (or never started).
     */
    public boolean step(long now) {
        if (startTime < 0) {
            return false;
        }
        float fraction = duration <= 0 ? 1f : Math.min(1f, (now - startTime) / (float) duration);
        applyInterpolatedValue(interpolator == null ? fraction : interpolator.getInterpolation(fraction));
        if (fraction >= 1f) {
            startTime = -1;
            return false;
        }
        return true;
    }
}
