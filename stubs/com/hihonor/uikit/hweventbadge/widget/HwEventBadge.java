// Stand-in for the UI kit event badge (vendor SDK, served by no registry): a plain text view that shows its count in a
// filled red circle, and nothing while the count is 0.
package com.hihonor.uikit.hweventbadge.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class HwEventBadge extends TextView {
    public HwEventBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int count;

    /** The number the badge shows; at 0 it shows nothing. */
    public void setCount(int count) {
        this.count = count;
        if (count > 0) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(0xFFE84026);
            int padding = (int) (4 * getResources().getDisplayMetrics().density);
            setPadding(padding, 0, padding, 0);
            setBackground(circle);
            setTextColor(Color.WHITE);
            setGravity(Gravity.CENTER);
            setText(String.valueOf(count));
        } else {
            setBackground(null);
            setPadding(0, 0, 0, 0);
            setText("");
        }
    }
}
