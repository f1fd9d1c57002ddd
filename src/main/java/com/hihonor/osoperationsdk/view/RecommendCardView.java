/*
 * A plain FrameLayout container with no behaviour of its own; the three constructors mirror
 * FrameLayout's, so it can be created from code or inflated from XML.
 */
package com.hihonor.osoperationsdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 推荐位卡片容器
 */
public class RecommendCardView extends FrameLayout {
    public static final String TAG = "RecommendCardView";

    public RecommendCardView(Context context) {
        super(context);
    }

    public RecommendCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
