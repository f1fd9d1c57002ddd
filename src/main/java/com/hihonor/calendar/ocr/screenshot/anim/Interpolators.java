package com.hihonor.calendar.ocr.screenshot.anim;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The editor's animation curves.
 */
public final class Interpolators {
    public static final Interpolator DEFAULT = new PathInterpolator(0.2f, 0f, 0.2f, 1f);

    private Interpolators() {
    }
}
