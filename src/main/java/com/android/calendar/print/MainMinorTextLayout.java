/*
 * Shows a main text and a minor text side by side and splits this layout's measured width between
 * them. After each measure and each text change, the main text is sized to its drawn width, capped
 * at two thirds of the width left after a fixed gap, and the minor text gets the remainder.
 */
package com.android.calendar.print;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.calendar.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Main minor text layout.
 */
public class MainMinorTextLayout extends LinearLayout {
    private HwTextView mainText;
    private HwTextView minorText;
    /**
     * Gap in pixels taken from the measured width before it is split.
     */
    private int spacing;

    public MainMinorTextLayout(Context context) {
        this(context, null);
    }

    public MainMinorTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainMinorTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        LayoutInflater.from(context).inflate(R.layout.main_minor_text_layout, this, true);
        mainText = findViewById(R.id.main_text);
        minorText = findViewById(R.id.minor_text);
        spacing = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        getResources().getDimensionPixelSize(R.dimen.magic_text_size_body1);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Widths are set only after super.onMeasure, because they depend on getMeasuredWidth.
        adjustTextWidths();
    }

    private void adjustTextWidths() {
        // Before the first measure the width is 0, so text setters change nothing until onMeasure
        // runs.
        if (getMeasuredWidth() != 0 && mainText != null) {
            TextView tv = mainText;
            String mainTextStr = tv.getText().toString();
            float mainTextWidth = tv.getPaint().measureText(mainTextStr);
            // The main text takes at most two thirds of the width left after spacing
            mainTextWidth = Math.min(
                    mainTextWidth, (getMeasuredWidth() - spacing) * (2f / 3));

            tv.setWidth((int) mainTextWidth);

            TextView minorTf = minorText;
            // Example: width 600, spacing 30, main text measuring 500 is capped at 570 × 2/3 =
            // 380, so the minor text gets 600 − 380 − 30 = 190.
            int minorTextWidth = (int) (getMeasuredWidth() - mainTextWidth - spacing);
            minorTf.setWidth(minorTextWidth);
        }
    }

    public void setMainText(String value) {
        if (mainText == null) {
            return;
        }
        this.mainText.setText(value);
        adjustTextWidths();
    }

    public void setMinorText(String value) {
        if (minorText == null || mainText == null) {
            return;
        }
        this.minorText.setText(value);
        adjustTextWidths();
    }

}
