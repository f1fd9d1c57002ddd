package com.hihonor.transitionengine;

import android.util.ArrayMap;
import android.view.View;

/**
 * Record the animation state between entering or exiting scenes.
 */
public class AnimValues {

    // Record all the animation states of an animated transition
    private ArrayMap<View, AnimValue> values = new ArrayMap<>();

    public AnimValues() {}

    /**
     * Never returns null. The first lookup for a view creates and stores its AnimValue, and later
     * lookups return that same instance.
     */
    public synchronized AnimValue get(View view) {
        AnimValue animValue = values.get(view);
        if (animValue == null) {
            animValue = new AnimValue(view);
            values.put(view, animValue);
        }
        return animValue;
    }

    public void clear() {
        if (values != null) {
            values.clear();
        }
    }
}
