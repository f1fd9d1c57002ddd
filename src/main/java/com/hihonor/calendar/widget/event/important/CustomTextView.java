/*
 * Remote-capable text view that publishes its measured width to the shared ImportantCardHelper and
 * shrinks its text for long strings. Each text change records the string and its width at 24 dp.
 * Each measure pass estimates how many lines the text spans and picks a size from 19 down to 15
 * dp. Configuration changes cap the line count at 4 in landscape and 5 otherwise.
 */
package com.hihonor.calendar.widget.event.important;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.hihonor.android.widget.RemoteableTextView;

@RemoteViews.RemoteView
public class CustomTextView extends RemoteableTextView {
    private int DEFAULT_SIZE = 24;

    private int MUTILINE_DEFAULT_SIZE = 19;

    private int MAX_LINE = 5;

    private int LANDSCAPE_MAX_LINE = 4;

    private String mText;

    private float mTextWidth;

    private int mWidth;

    private int mHeight;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfigue) {
        super.onConfigurationChanged(newConfigue);
        if (newConfigue.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setMaxLines(LANDSCAPE_MAX_LINE);
        } else {
            setMaxLines(MAX_LINE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Every measure overwrites the shared width, so the last instance measured sets the value
        // every reader sees.
        ImportantCardHelper.getInstance().setCardTextWidth(mWidth);
        float textWidth = mTextWidth;
        int defaultSize = MUTILINE_DEFAULT_SIZE;
        TextPaint textPaint = new TextPaint();
        // Example at density 1: width 100 px and text 250 px wide at 24 dp. The first pass
        // measures the text at 19 dp, say 198 px, which leaves 98 after one 100 px line, so the
        // loop stops and the size ends at 18 dp. Text that already fits at 24 dp skips the loop
        // and still gets 19 dp. Four passes, the most allowed, give 15 dp. Before any text change
        // the cached width is 0, so the loop never runs.
        for (int index = 0; index < MAX_LINE - 1 && textWidth > mWidth; index++) {
            textPaint.setTextSize(defaultSize * getResources().getDisplayMetrics().density);
            textWidth = textPaint.measureText(mText) - mWidth * (index + 1);
            defaultSize--;
        }
        // Uses the DIP unit, unlike the px paint sizes above, because defaultSize counts dp.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultSize);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        TextPaint paint = new TextPaint();
        paint.setTextSize(DEFAULT_SIZE * getResources().getDisplayMetrics().density);
        mText = text.toString();
        mTextWidth = paint.measureText(text.toString());
    }
}
