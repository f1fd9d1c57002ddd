package com.hihonor.calendar.animation;

/**
 * Animation behavior callback
 */
public interface AnimationCallback {
    /**
     * Animation End
     */
    void finish();

    /**
     * Animation update progress
     *
     * @param progress progress
     * @param reverse reverse
     */
    void updateProgress(float progress, boolean reverse);

    /**
     * Animation start
     */
    void start();
}
