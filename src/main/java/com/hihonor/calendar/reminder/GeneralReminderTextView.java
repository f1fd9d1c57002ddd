/*
 * A text view that keeps the original string when it contains an opening bracket. If that string
 * does not fit on one line within the padded width, a line break is inserted before each bracket.
 * setText records the source and applies this logic, and onLayout applies it again whenever the
 * bounds change. Before the first layout the width can be zero, and the text is then set unbroken.
 * Text without a bracket is passed through as given and clears the stored source.
 */
package com.hihonor.calendar.reminder;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class GeneralReminderTextView extends HwTextView {
    private String mSourceText;

    public GeneralReminderTextView(Context context) {
        super(context);
    }

    public GeneralReminderTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GeneralReminderTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private void setTextWithLineBreak(String str) {
        if (TextUtils.isEmpty(str)) {
            super.setText(str, BufferType.NORMAL);
            return;
        }
        // Example: a 300 px view with 16 px padding on each side leaves 268 px. A string measuring
        // 310 px gets the break; one measuring 250 px does not.
        int width = (getWidth() - getPaddingLeft()) - getPaddingRight();
        if (width <= 0) {
            super.setText(str, BufferType.NORMAL);
        } else if (((float) width) >= getPaint().measureText(str)) {
            super.setText(str, BufferType.NORMAL);
        } else {
            // Too wide for one line: move the bracketed part to a new line.
            if (!TextUtils.isEmpty(str)) {
                // Every bracket gets a break, not only the first, so "A (1) B (2)" becomes "A
                // \n(1) B \n(2)".
                str = str.replace("(", "\n(");
            }
            super.setText(str, BufferType.NORMAL);
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The stored source is used rather than the displayed text, so a break inserted
            // earlier is not doubled, and it can be removed if the view grows wide enough.
            CharSequence text = mSourceText;
            if (!TextUtils.isEmpty(text)) {
                String textString = text.toString();
                if (textString != null && textString.contains("(")) {
                    setTextWithLineBreak(text.toString());
                }
            }
        }
    }

    @Override
    public final void setText(CharSequence charSequence, TextView.BufferType bufferType) {
        if (!TextUtils.isEmpty(charSequence)) {
            String textString = charSequence.toString();
            if (textString != null && textString.contains("(")) {
                mSourceText = textString;
                setTextWithLineBreak(charSequence.toString());
                return;
            }
        }
        mSourceText = null;
        super.setText(charSequence, bufferType);
    }
}
