// Stand-in for the map library's marker fade contract (map SDK, served by no registry).
package com.hihonor.maplibapi;

import android.view.animation.Interpolator;

public interface IAlphaAnimation {
    Object getAlphaAnimation();

    void setAlpha(float start, float end);

    void setDuration(long durationMillis);

    void setInterpolator(Interpolator interpolator);
}
