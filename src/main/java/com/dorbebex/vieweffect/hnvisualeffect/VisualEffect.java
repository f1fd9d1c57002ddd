package com.dorbebex.vieweffect.hnvisualeffect;

import android.graphics.Canvas;

/**
 * A visual effect drawn behind a view's shape: it follows the view's size and corner radius.
 */
public interface VisualEffect {
    void resize(float width, float height);

    void setRadius(float radius);

    void draw(Canvas canvas);
}
