/*
 * Shows an animated glow along its own border through BorderGlowEffect. startAnim makes the view
 * visible and posts a FlowStartTask that reads the current size, duration and corner radii and
 * starts the effect, which onDraw then draws. Each size change stops and restarts the animation so
 * the glow follows the new bounds, until stopAndDisable turns that restart off.
 */
package com.hihonor.calendar.ocr.screenshot.flowlight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.RoundedCorner;
import android.view.View;
import android.view.WindowInsets;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.hnyoyoeffect.BorderGlowEffect;
import com.hihonor.hnyoyoeffect.DurationSetter;

/**
 * flow light
 *
 */
public class FlowLightView extends View {
    /**
     * 圆角半径
     */
    private float mRoundedCorners;
    /**
     * 流光最大时长
     */
    private Long maxFlowDuration = 600000L;
    private final BorderGlowEffect flowEffect = new BorderGlowEffect(this);
    /**
     * Cleared by stopAndDisable; nothing here sets it back to true, so after that call size
     * changes no longer restart the glow.
     */
    private boolean mIsNeedReset = true;
    /**
     * The task reaches this view through getFlowLightView and the static accessors below, so it
     * keeps no reference of its own.
     */
    private final Runnable flowRunnable = new FlowStartTask() {

        @Override
        protected FlowLightView getFlowLightView() {
            return FlowLightView.this;
        }
    };

    private final Context context;

    public FlowLightView(Context context) {
        super(context);
        this.context = context;
    }

    public FlowLightView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public FlowLightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    static DurationSetter getFlowEffect(FlowLightView view) {
        return view.flowEffect;
    }

    static Long getMaxFlowDuration(FlowLightView view) {
        return view.maxFlowDuration;
    }

    /**
     * 计算流光四个角的圆角半径
     *
     * @param view flow light view
     * @param density screen density
     * @return corner radii
     */
    static float[] getCornerRadii(FlowLightView view, float density) {
        float roundedCorners = view.mRoundedCorners;
        float[] radii;
        // Zero means setRoundedCorners has not been given a non-zero radius, so the radii come
        // from the window: a freeform decor value, with 18 passed as its default, or the screen's
        // rounded corners. The first and third entries drop to 1.0 in a new split window or on a
        // large screen; the second and fourth always take the bottom and top radius.
        if (roundedCorners == 0.0F) {
            Context context = view.context;
            boolean isAllRounded = !com.hihonor.calendar.common.utils.MultiWindowUtil.isInNewSplitWindow(context)
                    && !DeviceUtils.isLargeScreen(context);
            WindowInsets insets = view.getRootWindowInsets();
            float bottomRadius;
            float topRadius;
            if (MultiWindowUtil.isFreeformMode(context)) {
                bottomRadius = CalendarHelper2.getFloat(context, "freeform_decor_corner_radius", 18.0F);
                topRadius = bottomRadius;
            } else {
                bottomRadius = getCornerRadius(insets, density, RoundedCorner.POSITION_BOTTOM_RIGHT);
                topRadius = getCornerRadius(insets, density, RoundedCorner.POSITION_TOP_LEFT);
            }
            radii = new float[]{isAllRounded ? bottomRadius : 1.0F, bottomRadius,
                    isAllRounded ? topRadius : 1.0F, topRadius};
        } else {
            radii = new float[]{roundedCorners, roundedCorners, roundedCorners, roundedCorners};
        }
        return radii;
    }

    /**
     * Converts the screen corner radius from pixels to dp, e.g. 90 px at density 3 gives 30; with
     * no insets, as when the view is not attached, or no corner at that position it returns 10.
     */
    private static float getCornerRadius(WindowInsets insets, float density, int position) {
        if (insets != null) {
            RoundedCorner roundedCorner = insets.getRoundedCorner(position);
            if (roundedCorner != null) {
                return roundedCorner.getRadius() / density;
            }
        }
        return 10.0F;
    }

    /**
     * stop
     */
    public final void stopAnim() {
        CalendarLog.logInfoDetail("FlowLightView", "stopFlowAnim");
        setVisibility(GONE);
        // Removing the posted task keeps a start that has not run yet from starting the effect
        // after the stop.
        removeCallbacks(flowRunnable);
        flowEffect.cancelAnimation();
    }

    /**
     * start
     */
    public final void startAnim() {
        setVisibility(VISIBLE);
        // Posting defers the setup to the UI thread queue, so the task reads the size the view has
        // when it runs.
        post(flowRunnable);
    }

    /**
     * stop
     */
    public final void stopAndDisable() {
        CalendarLog.logInfoDetail("FlowLightView", "stopFlowAnim");
        setVisibility(GONE);
        removeCallbacks(flowRunnable);
        flowEffect.cancelAnimation();
        mIsNeedReset = false;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        flowEffect.draw(canvas);
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mIsNeedReset) {
            CalendarLog.logInfoDetail("FlowLightView", "reStartAnim mIsNeedReset is false");
            return;
        }
        stopAnim();
        startAnim();
    }

    /**
     * set Max Flow Duration
     *
     * @param flowDuration flowDuration
     */
    public void setMaxFlowDuration(Long flowDuration) {
        maxFlowDuration = flowDuration;
    }

    /**
     * set Rounded Corners Radius
     *
     * @param radius radius
     */
    public void setRoundedCorners(float radius) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Stored in dp, e.g. 60 px at density 3 gives 20; a non-zero value replaces the
        // window-derived radii.
        mRoundedCorners = radius / displayMetrics.density;
    }
}
