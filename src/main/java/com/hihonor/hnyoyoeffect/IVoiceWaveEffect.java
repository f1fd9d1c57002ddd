package com.hihonor.hnyoyoeffect;

import android.graphics.Canvas;

/**
 * Voice wave effect animation needs to implement the interface
 */
public interface IVoiceWaveEffect {
    /**
     * Start voice wave animation
     */
    void start();

    /**
     * Cancel voice wave animation
     */
    void cancel();

    /**
     * draw
     *
     * @param canvas canvas
     */
    void draw(Canvas canvas);

    /**
     * adjust the voice level size.
     *
     * @param voiceSize sound level
     */
    void setSoundLevel(int voiceSize);
}
