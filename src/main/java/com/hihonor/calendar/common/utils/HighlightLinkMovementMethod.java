/*
 * Gives links in a TextView a highlighted background while they are touched. onTouchEvent maps the
 * touch point to a character offset and looks for a ClickableSpan there. On press, cancel or
 * release it lays a BackgroundColorSpan over that span, and a release also runs the span's click.
 * Touches that hit no span go to LinkMovementMethod. getInstance hands out one shared instance and
 * records the application context used to resolve the highlight color.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.hihonor.calendar.R;

public final class HighlightLinkMovementMethod extends LinkMovementMethod {
    private static HighlightLinkMovementMethod instance;
    private static Context appContext;
    private static final Object lock = new Object();

    /**
     * Each call replaces the stored context with the caller's application context, but the
     * instance is created only on the first call. The lock stops two threads from creating two
     * instances.
     */
    public static LinkMovementMethod getInstance(Context context) {
        synchronized (lock) {
            appContext = context.getApplicationContext();
            if (instance == null) {
                instance = new HighlightLinkMovementMethod();
            }
            return instance;
        }
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // 获取用户点击或抬起的坐标
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 将TextView中的坐标换算成TextView内容中的坐标
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        // 考虑文字是否滚动了，先调整x，y的坐标位置。
        x += widget.getScrollX();
        y += widget.getScrollY();

        // 获取text的layout，通过坐标点来获取相应的偏移量。
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // 通过字符的偏移量来查找对应的ClickableSpan。
        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

        if (link.length == 0) {
            // 没有可点击的Span，清除选中并交给父类处理。
            Selection.removeSelection(buffer);
            return super.onTouchEvent(widget, buffer, event);
        } else {
            // When several spans cover the offset, only link[0] is highlighted and clicked.
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                    // 事件取消时，取消背景色高亮。
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                            buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case MotionEvent.ACTION_DOWN:
                    // 按下事件，设置背景色高亮。
                    buffer.setSpan(new BackgroundColorSpan(
                                    appContext.getResources()
                                            .getColor(R.color.color_foreground_0d, appContext.getTheme())),
                            buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                case MotionEvent.ACTION_UP:
                    // 抬起事件，执行ClickableSpan的点击事件，并取消背景色高亮。
                    link[0].onClick(widget);
                    // Every event adds a new BackgroundColorSpan over the same range rather than
                    // removing the earlier one.
                    buffer.setSpan(new BackgroundColorSpan(Color.TRANSPARENT),
                            buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    break;
                default:
                    // Other actions, such as ACTION_MOVE, are reported as unhandled and leave the
                    // highlight as it is.
                    return false;
            }
            return true;
        }
    }
}
