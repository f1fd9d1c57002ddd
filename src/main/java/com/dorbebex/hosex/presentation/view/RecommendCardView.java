/*
 * A FrameLayout with no behaviour of its own beyond the standard constructors. It can be created
 * in code or inflated from XML with attributes and an optional default style attribute.
 */
package com.dorbebex.hosex.presentation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RecommendCardView extends FrameLayout {

    public static final String TAG = "RecommendCardView";

    /**
     * Constructor with a context only
     *
     * @param context context
     */
    public RecommendCardView(Context context) {
        super(context);
    }

    public RecommendCardView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendCardView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
