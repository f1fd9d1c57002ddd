/*
 * RelativeLayout for the event widget header. All three constructors call the empty init after
 * super, and onMeasure only defers to RelativeLayout, so it measures and lays out exactly like its
 * parent class.
 */
package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * custom RelativeLayout of widget
 *
 */
public class HnEventWidgetHeard extends RelativeLayout {

    /**
     *  HnEventWidgetHeard
     * @param context context
     */
    public HnEventWidgetHeard(Context context) {
        super(context);
        init(context);
    }

    public HnEventWidgetHeard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HnEventWidgetHeard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Each constructor calls this after super, so setup placed here runs whether the view is built
     * from code or inflated from XML.
     */
    private void init(Context ctx) {

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
