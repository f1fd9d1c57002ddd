/*
 * Bit flags that pick which layers RoundRectVisualEffect draws; the flags are combined with OR, so
 * 0x5 means a shadow and a light but no gradient.
 */
package com.dorbebex.vieweffect.hnvisualeffect;

public class EffectType {

    public static final int NONE = 0;

    public static final int SHADOW_EFFECT = 0x1;

    public static final int GRADIENT_EFFECT = 0x2;

    public static final int LIGHT_EFFECT = 0x4;


    public static boolean hasGradient(int effect) {
        return (effect & GRADIENT_EFFECT) > 0;
    }

    public static boolean hasLight(int effect) {
        return (effect & LIGHT_EFFECT) > 0;
    }

    public static boolean hasShadow(int effect) {
        return (effect & SHADOW_EFFECT) > 0;
    }
}
