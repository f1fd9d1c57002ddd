/*
 * Extends SpandTextView so that a quick tap on plain text, not on a link, calls a
 * LocationClickListener instead of the normal touch handling. Down and up events over a
 * ClickableSpan go to the superclass, as does a non-link tap held longer than the long-press
 * timeout. Other actions, and all events when the text is not Spannable, are consumed without
 * reaching the superclass.
 */
package com.hihonor.calendar.common.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MapSpandTextView extends SpandTextView {
    private LocationClickListener locationClickListener;

    /**
     * Time of the last down event that landed off any link; -1 until the first one.
     */
    private long lastDownTime = -1;

    public MapSpandTextView(Context context) {
        super(context);
    }

    public MapSpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapSpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Maps the touch point to a character offset by removing the padding and adding the scroll,
     * then looks for a ClickableSpan at that offset. A non-link up within the long-press timeout
     * of the non-link down clears the selection and notifies the listener. It then returns true
     * without calling the superclass.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        CharSequence text = getText();
        boolean isReturn = true;
        if (text instanceof Spannable) {
            Spannable paragraph = (Spannable)text;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int)event.getX();
                int y = (int)event.getY();
                x -= getTotalPaddingLeft();
                y -= getTotalPaddingTop();
                x += getScrollX();
                y += getScrollY();
                Layout layout = getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, (float) x);
                ClickableSpan[] links = paragraph.getSpans(off, off, ClickableSpan.class);
                boolean isNotLink = links.length == 0;
                if (isNotLink) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        lastDownTime = System.currentTimeMillis();
                    } else if (System.currentTimeMillis() - lastDownTime <= ViewConfiguration.getLongPressTimeout()
                            && locationClickListener != null) {
                        Selection.removeSelection(paragraph);
                        if (locationClickListener != null) {
                            locationClickListener.onLocationClick();
                        }
                        return isReturn;
                    }
                }
                isReturn = super.onTouchEvent(event);
            }
        }
        return isReturn;
    }

    public void setLocationClickListener(LocationClickListener listener) {
        this.locationClickListener = listener;
    }

    /**
     * interface of location click listener
     */
    public interface LocationClickListener {
        void onLocationClick();
    }
}
