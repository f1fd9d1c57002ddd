package com.hihonor.calendar.widget.task;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same behaviour as NotesWidgetLinearLayout under a separate type; the constructors only delegate.
 */
public class TaskWidgetLinearLayout extends NotesWidgetLinearLayout {
    public TaskWidgetLinearLayout(Context context) {
        super(context);
    }
    public TaskWidgetLinearLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
    public TaskWidgetLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    /**
     * Called by WallPaperChangedReceiver after a wallpaper or fold change. This view draws no
     * wallpaper-based background, so it is only redrawn.
     */
    public void getWallpaperBitmap() {
        invalidate();
    }
}
