/*
 * Holds one view's animation state: the view, an optional overlay view and drawable, and a
 * string-keyed map of captured values that creators fill while capturing and read back when
 * building animators. clear empties all of it so the object can be reused.
 */
package com.hihonor.transitionengine;

import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.view.View;

/**
 * Record the animation related state mainly used for Exit or Enter
 *
 */
public class AnimValue {
    private View view;

    private View overlayView;

    private Drawable overlayDrawable;

    private ArrayMap<String, Object> values;

    public AnimValue(View view) {
        this.view = view;
        values = new ArrayMap<>();
    }

    public View getView() {
        return view;
    }

    public View getOverlayView() {
        return overlayView;
    }

    public Drawable getOverlayDrawable() {
        return overlayDrawable;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setOverlayView(View view) {
        this.overlayView = view;
    }

    public void setOverlayDrawable(Drawable drawable) {
        this.overlayDrawable = drawable;
    }

    public AnimValue put(String name, Object value) {
        values.put(name, value);
        return this;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    /**
     * Unchecked cast: the caller's target type decides T, so reading a key that was stored with
     * another type throws ClassCastException at the caller's assignment, and a missing key gives
     * null.
     */
    public <T> T get(String name) {
        return (T) values.get(name);
    }

    public AnimValue clear() {
        values.clear();
        view = null;
        overlayView = null;
        overlayDrawable = null;
        return this;
    }
}
