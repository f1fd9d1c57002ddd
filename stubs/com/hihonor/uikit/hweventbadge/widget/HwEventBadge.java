// Stand-in for the UI kit event badge (vendor SDK, served by no registry): a plain view.
package com.hihonor.uikit.hweventbadge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HwEventBadge extends View {
    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int count;

    /** The number the badge shows; 0 hides it. */
    public void setCount(int count) {
        this.count = count;
        setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
