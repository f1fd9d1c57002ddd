/*
 * Holds shared animation constants: two integer durations, three float animator values from zero
 * to one, and a card shadow Z translation of minus four.
 */
package com.hihonor.calendar.myday.animation;

public class AnimConstants {
    /**
     * Common fade-out animation time:150
     */
    public static final int GROUP_ALPHA_ANIMATION_DURATION = 150;

    /**
     * Common fade-in-fade-out animation time: 400
     */
    public static final int FADE_ANIMATION_DURATION = 400;

    public static final float ANIMATOR_VALUE_ZERO = 0.0f;

    public static final float ANIMATOR_VALUE_POINT_SIX = 0.6f;

    public static final float ANIMATOR_VALUE_ONE = 1.0f;
    public static final int CARD_SHADOW_TRANSLATION_Z = -4;
}
