/*
 * Makes links in a TextView clickable without letting touches leave a text selection. A single
 * shared instance maps each touch to a character offset. When a ClickableSpan sits at that offset,
 * it paints a themed background over the link on press, runs the link on release, and clears the
 * tint on release or cancel. Touches elsewhere drop any selection and fall back to the standard
 * link handling. The application context saved by getInstance supplies the highlight colour.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.hihonor.calendar.common.R;

/**
 * 传统的metheod导致点击能添加selection，现改为可点击但不可选
 *
 */
public class MyLinkMovementMethod extends LinkMovementMethod {
    private static LinkMovementMethod sInstance;
    /**
     * Overwritten with the application context on every getInstance call; the press highlight
     * reads its colour through it.
     */
    private static Context mContext;
    private static final Object LOCK = new Object();

    public static MovementMethod getInstance(Context context) {
        synchronized (LOCK) {
            mContext = context.getApplicationContext();
            if (sInstance == null) {
                sInstance = new MyLinkMovementMethod();
            }
            return sInstance;
        }
    }

    @Override
    public boolean onTouchEvent(TextView view, Spannable text, MotionEvent event) {
        int clickAction = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Converts view coordinates to layout coordinates by removing padding and adding scroll. A
        // touch at x=50 with 16 px left padding and 100 px horizontal scroll lands at layout
        // x=134.
        x -= view.getTotalPaddingLeft();
        y -= view.getTotalPaddingTop();
        x += view.getScrollX();
        y += view.getScrollY();

        Layout layout = view.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // A zero-length range returns the spans covering that offset; only the first one is used
        // below.
        ClickableSpan[] link = text.getSpans(off, off, ClickableSpan.class);

        if (link.length != 0) {
            switch (clickAction) {
                case MotionEvent.ACTION_DOWN:
                    // 在TextView被点击的时候,需要设定一个背景色
                    text.setSpan(new BackgroundColorSpan(mContext.getResources().getColor(R.color.color_foreground_0d,
                            mContext.getTheme())),
                            text.getSpanStart(link[0]),
                            text.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                case MotionEvent.ACTION_UP:
                    link[0].onClick(view);
                    // Colour 0 is transparent; this span is laid over the link's range to undo the
                    // press highlight after the click has run.
                    text.setSpan(new BackgroundColorSpan(0),
                            text.getSpanStart(link[0]),
                            text.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    text.setSpan(new BackgroundColorSpan(0),
                            text.getSpanStart(link[0]),
                            text.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    return true;
                // Other actions on a link, such as moves, are not consumed and yield false.
                default:
                    break;
            }
        } else {
            // Clearing the selection before delegating keeps presses on plain text from leaving a
            // highlighted selection.
            Selection.removeSelection(text);
            return super.onTouchEvent(view, text, event);
        }
        return false;
    }
}
