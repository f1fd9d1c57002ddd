package com.hihonor.calendar.widget.event;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Named RelativeLayout type; all three constructors only forward to the superclass.
 */
public class HnWidgetEventTitle extends RelativeLayout {

    /**
     * HnWidgetEventTitle constructor.
     *
     * @param context Context.
     */
    public HnWidgetEventTitle(Context context) {
        super(context);
    }

    /**
     * HnWidgetEventTitle constructor.
     *
     * @param context Context.
     * @param attrs AttributeSet
     */
    public HnWidgetEventTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * HnWidgetEventTitle constructor.
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public HnWidgetEventTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
