/*
 * Sets the title's maximum line count from fold information supplied by ValmeBexUtil and
 * HwFoldScreenManagerEx. Each constructor applies the limit once the superclass is built, and
 * onConfigurationChanged applies it again, so a fold change that arrives as a configuration change
 * resizes the title while the view is alive.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * Title text view whose line limit follows the fold state of the device.
 */
@RemoteViews.RemoteView
public class YOYOCrossDayRelatedTitleTextView extends HwTextView {


    public YOYOCrossDayRelatedTitleTextView(Context context) {
        super(context);
        setMaxLines(getTitleMaxLine());
    }

    public YOYOCrossDayRelatedTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(getTitleMaxLine());
    }

    public YOYOCrossDayRelatedTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(getTitleMaxLine());
    }

    /**
     * Starts at 2 lines. On a foldable, the display mode is loaded before the expanded state is
     * read. Expanded gives 1, and folded also gives 1 unless the device folds inward, where it
     * stays 2. Non-foldable devices keep 2.
     */
    private int getTitleMaxLine() {
        int maxLine = 2;
        if (ValmeBexUtil.isFoldable()) {
            ValmeBexUtil.loadDisplayMode();
            if (ValmeBexUtil.isFoldExpanded()) {
                maxLine = 1;
            } else {
                if (!HwFoldScreenManagerEx.isInwardFoldDevice()) {
                    maxLine = 1;
                }
            }
        }
        return maxLine;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMaxLines(getTitleMaxLine());
    }
}
