/*
 * A view pager whose measured size along one axis is forced to half of the window's visible area,
 * with a floor of 440dp applied before halving. The owner must call setContext with an Activity,
 * and the three flag setters pick the axis: in landscape, when neither fromSet nor phone
 * multi-window is set, the frame's width becomes the forced width; otherwise the frame's height
 * becomes the forced height. The touch overrides wrap the superclass and turn any exception into a
 * logged false.
 */
package com.hihonor.calendar.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class FlexibleViewPager extends HwViewPager {
    private boolean fromSet = false;
    private Context context;
    private boolean phoneMultiWindow = false;
    private boolean landScape = false;

    public FlexibleViewPager(Context context) {
        super(context);
    }

    public FlexibleViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setIsPhoneMultiWindow(boolean phoneMultiWindow) {
        this.phoneMultiWindow = phoneMultiWindow;
    }

    public void setIsLandScape(boolean landScape) {
        this.landScape = landScape;
    }

    public void setFromSet(boolean fromSet) {
        this.fromSet = fromSet;
    }

    /**
     * Returns a MeasureSpec, not a pixel width. Example at density 3: the floor is 1320 px, so a
     * visible extent of 1000 px is raised to 1320 and the result is EXACTLY 660; an extent of 2000
     * px stays and gives EXACTLY 1000.
     */
    private int getAreaWidth() {
        Rect rect = new Rect();
        ((Activity) context).getWindow().getDecorView().
                getWindowVisibleDisplayFrame(rect);
        float width = (this.landScape && !this.fromSet &&
                !this.phoneMultiWindow) ? rect.width() :
                rect.height();
        Context viewContext = getContext();
        float minWidth = 0.0f;
        // minimum area is 440dp in pixels
        float dimension = viewContext == null ? 0.0f : (float) (int)
                (viewContext.getResources().getDisplayMetrics().density * 440.0f);
        if (width < dimension) {
            Context currentContext = getContext();
            if (currentContext != null) {
                minWidth = (float) (int) (440.0f * currentContext.getResources().getDisplayMetrics().density);
            }
            width = minWidth;
        }
        return View.MeasureSpec.makeMeasureSpec(Math.round(width / 2.0f), View.MeasureSpec.EXACTLY);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an Activity context, including when setContext was never called, both specs pass
        // through unchanged.
        if (context instanceof Activity) {
            int areaWidth = getAreaWidth();
            // Mirrors the axis test in getAreaWidth, so a spec built from the frame height is
            // applied as the height and one built from the width as the width.
            if (!this.landScape || this.fromSet || this.phoneMultiWindow) {
                super.onMeasure(widthMeasureSpec, areaWidth);
            } else {
                super.onMeasure(areaWidth, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Any exception from the superclass is logged and the event is reported as not handled, so
        // a touch failure never leaves this view.
        try {
            return super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            Log.e("FlexibleViewPager", "onTouchEvent IllegalArgument error");
            return false;
        } catch (Exception e2) {
            Log.e("FlexibleViewPager", "onTouchEvent error");
            return false;
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            return super.onInterceptTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            Log.e("FlexibleViewPager", "onInterceptTouchEvent IllegalArgument error");
            return false;
        } catch (Exception e2) {
            Log.e("FlexibleViewPager", "onInterceptTouchEvent error");
            return false;
        }
    }
}
