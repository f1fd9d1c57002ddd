/*
 * A HwTextView whose three constructors pass their arguments unchanged to the superclass and whose
 * only change in behaviour is how it reports focus.
 */
package com.hihonor.calendar.desktopcard.presenter;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/*
 * @Description: 跑马灯textView，始终视为获得焦点，支持多个TextView同时滚动
 */
public class MarqueeTextView extends HwTextView {

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constant and final, so subclasses cannot bring back real focus reporting.
     */
    @Override
    public final boolean isFocused() {
        return true;
    }
}
