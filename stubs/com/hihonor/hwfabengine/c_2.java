// Stand-in for the floating-action-button engine's animated icon drawable (hwfabengine, absent
// here): it wraps the given icon and draws it unchanged.
package com.hihonor.hwfabengine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class c_2 extends DrawableWrapper {
    private FabAnimationConfig animatorItem;

    public c_2(Context context, Drawable drawable) {
        super(drawable);
    }

    /** The press animation's settings; the stand-in keeps them but draws the icon without animating. */
    public void setFloatingActionButtonAnimatorItem(FabAnimationConfig item) {
        animatorItem = item;
    }
}
