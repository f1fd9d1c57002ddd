/*
 * Slides its own drawing vertically: startSlideAnimation builds a SlideAnimation, and each onDraw
 * advances it by wall-clock time, shifts the canvas by its current value and schedules another
 * frame until the animation stops.
 */
package com.hihonor.calendar.ocr.screenshot.editor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.anim.Interpolators;
import com.hihonor.calendar.ocr.screenshot.anim.SlideAnimation;
import com.hihonor.calendar.ocr.screenshot.editor.state.EditorState;

public class EditorHeadGroupView extends LinearLayout {
    protected SlideAnimation animation;

    public EditorHeadGroupView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        // LinearLayout skips onDraw by default, so this is needed for the slide offset to be
        // applied.
        setWillNotDraw(false);
    }

    public void changeActionBar(EditorState.ActionInfo actionInfo) {
    }

    public void initView(OnClickListener onclicklistener) {
        CalendarLog.logInfoDetail("EditorHeadGroupView", "initView enter.");
    }

    protected final void onDraw(Canvas canvas) {
        if (canvas == null)
            return;
        boolean flag;
        // The frame that finds the animation stopped clears it but still invalidates once more;
        // after that, onDraw stops scheduling frames.
        if (animation != null) {
            animation.update(System.currentTimeMillis());
            canvas.translate(0.0F, animation.getCurrentValue());
            if (!animation.isRunning())
                animation = null;
            flag = true;
        } else {
            flag = false;
        }
        super.onDraw(canvas);
        if (flag)
            invalidate();
    }

    public void setScaleHintVisiable(boolean flag) {
    }

    /**
     * Any running slide is cancelled and replaced, so only one is active. i is the distance, j the
     * duration and k the delay, following startAnimeUp; flag passes i first as (i, 0), otherwise
     * as (0, i).
     */
    public final void startSlideAnimation(int i, int j, int k, boolean flag) {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
        if (flag) {
            animation = new SlideAnimation(i, 0.0F, j);
        } else {
            animation = new SlideAnimation(0.0F, i, j);
        }
        animation.setInterpolator(Interpolators.DEFAULT);
        animation.setDelay(k);
        animation.start();
        // Invalidating starts the onDraw loop that drives the animation.
        invalidate();
    }

    /**
     * Slides the head group by distance: in when show is set, else out.
     */
    public final void startAnimeUp(boolean show, int distance, int duration, int delay) {
        startSlideAnimation(distance, duration, delay, show);
    }

    public void updateActionBarHeight() {
        requestLayout();
    }
}
