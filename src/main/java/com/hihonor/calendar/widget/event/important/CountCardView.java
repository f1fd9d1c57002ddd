/*
 * Remote-capable layout that fits the day count of an event card into its measured width on each
 * measure pass. It looks up its five child views and measures the prefix, number and day-label
 * strings with paints sized from ImportantEventWidgetProvider's text sizes. It shrinks the number
 * size in 2 px steps until the line fits or a floor is reached. It then chooses between the inline
 * prefix and label and the long-day views, and applies the final number size.
 */
package com.hihonor.calendar.widget.event.important;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.hihonor.android.widget.RemoteableRelativeLayout;
import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

@RemoteViews.RemoteView
public class CountCardView extends RemoteableRelativeLayout {
    private static final int TEXT_SIZE_OFFSET = 10;

    private LinearLayout longDayPreView;

    private LinearLayout longDayView;

    private HwTextView eventDayPreTextView;

    private HwTextView eventDayTextView;

    private HwTextView dayNumberTextView;

    public CountCardView(Context context) {
        super(context);
    }

    public CountCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CountCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first; the visibility and text size changes below take effect
        // through the layout requests those setters make, not in this pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // 初始化示例子元素
        longDayPreView = findViewById(R.id.long_day_pre_view);
        longDayView = findViewById(R.id.long_day_view);
        dayNumberTextView = findViewById(R.id.event_count_time);
        eventDayPreTextView = findViewById(R.id.event_day_pre_text);
        eventDayTextView = findViewById(R.id.event_day_text);
        // 如果子元素为null，直接中断后续流程
        if (longDayPreView == null || longDayView == null || dayNumberTextView == null
            || eventDayPreTextView == null || eventDayTextView == null) {
            // Without all five children there is nothing to fit, so the views keep whatever
            // visibility and size they already have.
            return;
        }

        // 初始化paint实例
        TextPaint numberTextPaint = new TextPaint();
        TextPaint pre1TextPaint = new TextPaint();
        TextPaint pre2TextPaint = new TextPaint();

        // 配置初始paint属性
        float dayNumberTextSize = ImportantEventWidgetProvider.VERTICAL_SIZE * getResources().getDisplayMetrics().density;
        numberTextPaint.setTextSize(dayNumberTextSize);
        pre1TextPaint.setTextSize(ImportantEventWidgetProvider.DEFAULT_SIZE * getResources().getDisplayMetrics().density);
        pre2TextPaint.setTextSize(ImportantEventWidgetProvider.DEFAULT_SIZE * getResources().getDisplayMetrics().density);

        float numberWidth;
        float eventDayWidth;
        float pre1Width;
        // Example: width 300 px, with number, label and prefix measuring 200, 60 and 50, gives
        // 310. Since 310 + 10 exceeds 300, the number size drops by 2 and all three strings are
        // measured again. This repeats until the sum plus the 10 px margin fits or the size is no
        // longer above the label size. The body always runs at least once.
        do {
            numberWidth = numberTextPaint.measureText(String.valueOf(dayNumberTextView.getText().toString()));
            eventDayWidth = pre1TextPaint.measureText(String.valueOf(eventDayTextView.getText().toString()));
            pre1Width = pre2TextPaint.measureText(String.valueOf(eventDayPreTextView.getText().toString()));
            pre1Width += numberWidth + eventDayWidth;
            if (pre1Width + TEXT_SIZE_OFFSET > width) {
                dayNumberTextSize -= 2;
                numberTextPaint.setTextSize(dayNumberTextSize);
            }
        } while (pre1Width + TEXT_SIZE_OFFSET > width
            && dayNumberTextSize > ImportantEventWidgetProvider.DEFAULT_SIZE * getResources().getDisplayMetrics().density);

        // This test leaves out the 10 px margin, so a line that overflows only into the margin
        // keeps the inline layout at the shrunken size.
        if (pre1Width > width) {
            // The provider shows the inline prefix, with its text, only where it also shows the
            // long-day prefix, so a visible inline prefix brings the long-day prefix back after an
            // earlier pass hid it. Otherwise the long-day prefix keeps its current state.
            if (eventDayPreTextView.getVisibility() == View.VISIBLE) {
                longDayPreView.setVisibility(View.VISIBLE);
            }
            eventDayPreTextView.setVisibility(View.GONE);
            eventDayTextView.setVisibility(View.GONE);
            longDayView.setVisibility(View.VISIBLE);
        } else {
            // The fitting branch shows the inline label and hides both long-day views; the inline
            // prefix keeps the visibility set elsewhere.
            eventDayTextView.setVisibility(View.VISIBLE);
            longDayPreView.setVisibility(View.GONE);
            longDayView.setVisibility(View.GONE);
        }
        // Paint sizes are already pixels, so the size is applied in px; a dp or sp unit here would
        // scale it by density a second time.
        dayNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayNumberTextSize);
    }
}
