/*
 * Text view that, after each layout, sets the vertical margins of its parent LinearLayout from how
 * many lines its own text takes. The margins are read from dimension resources through the context
 * stored by the constructors. They are written into one LayoutParams object that is reused on
 * every pass.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.calendar.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class YOYOPreviewTextView extends HwTextView {
    private Context context;
    /**
     * Both dimensions are WRAP_CONTENT, so applying these params also makes the parent wrap its
     * content in width and height.
     */
    private final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    public YOYOPreviewTextView(Context context) {
        super(context);
        this.context = context;
    }

    public YOYOPreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public YOYOPreviewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int lineCount = getLineCount();
        int topMargin = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle);
        int bottomMargin = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
        int noLineBottomMargin = (int) context.getResources().getDimension(R.dimen.magic_dimens_element_vertical_large);
        // Exactly one line swaps the bottom margin for vertical_large. Zero lines or several lines
        // keep vertical_middle_2.
        if (lineCount == 1) {
            bottomMargin = noLineBottomMargin;
        }
        // The parent must be a LinearLayout, since it is cast to one when the params are applied.
        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
        ((LinearLayout) this.getParent()).setLayoutParams(layoutParams);
    }
}
