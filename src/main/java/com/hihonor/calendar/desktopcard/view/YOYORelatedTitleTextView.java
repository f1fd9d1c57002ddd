/*
 * Title text view for RemoteViews whose maximum line count depends on fold state. Each constructor
 * sets it, and onConfigurationChanged recomputes it after every configuration change.
 */
package com.hihonor.calendar.desktopcard.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RemoteViews;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.widget.RemoteTextView;

@RemoteViews.RemoteView
public class YOYORelatedTitleTextView extends RemoteTextView {


    public YOYORelatedTitleTextView(Context context) {
        super(context);
        setMaxLines(getTitleMaxLine());
    }

    public YOYORelatedTitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(getTitleMaxLine());
    }

    public YOYORelatedTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setMaxLines(getTitleMaxLine());
    }

    /**
     * Worked through: a non-foldable device gives 3. A foldable that is expanded gives 2. Folded
     * and not inward-folding gives 2, while folded and inward-folding keeps 3. On foldables the
     * display mode is loaded before the expanded query.
     */
    private int getTitleMaxLine() {
        int maxLine = 3;
        if (ValmeBexUtil.isFoldable()) {
            ValmeBexUtil.loadDisplayMode();
            if (ValmeBexUtil.isFoldExpanded()) {
                maxLine = 2;
            } else {
                if (!HwFoldScreenManagerEx.isInwardFoldDevice()) {
                    maxLine = 2;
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
