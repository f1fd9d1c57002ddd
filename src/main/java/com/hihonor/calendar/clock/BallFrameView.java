package com.hihonor.calendar.clock;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide-to-close control of the full-screen reminders: its first child is the ball. Dragging the
 * ball sideways over a third of the cover width sends the close message (2) to the screen's
 * handler; a shorter drag puts the ball back.
 */
public class BallFrameView extends FrameLayout {
    private static final int MSG_CLOSE = 2;

    private Handler mainHandler;

    private int coverViewWidth;

    private float downX;

    public BallFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    public void setCoverViewWidth(int coverViewWidth) {
        this.coverViewWidth = coverViewWidth;
    }

    /**
     * Puts the ball back at its start.
     */
    public void refreshFrame() {
        View ball = getChildAt(0);
        if (ball != null) {
            ball.setTranslationX(0f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View ball = getChildAt(0);
        if (ball == null) {
            return super.onTouchEvent(event);
        }
        float distance = Math.abs(event.getX() - downX);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                ball.setTranslationX(event.getX() - downX);
                return true;
            case MotionEvent.ACTION_UP:
                if (distance > coverViewWidth / 3f && mainHandler != null) {
                    mainHandler.sendEmptyMessage(MSG_CLOSE);
                } else {
                    refreshFrame();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                refreshFrame();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
