/*
 * Configures and starts the border glow of the view that getFlowLightView returns: the draw area
 * is the view's full bounds, and duration, intensity and corner radii are all set before start is
 * called. The time spent on setup is logged afterwards.
 */
package com.hihonor.calendar.ocr.screenshot.flowlight;

import android.graphics.RectF;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.hnyoyoeffect.BorderGlowEffect;

/**
 * flow start
 *
 */

public abstract class FlowStartTask implements Runnable {
    @Override
    public final void run() {
        long drawBeginTime = SystemClock.uptimeMillis();
        FlowLightView flowView = getFlowLightView();
        RectF drawingRect = new RectF(0f, 0f, flowView.getWidth(), flowView.getHeight());
        CalendarLog.logInfoDetail("FlowLightView", "drawingRect = "  + drawingRect);
        ((BorderGlowEffect) FlowLightView.getFlowEffect(flowView)).setDrawArea(drawingRect);
        FlowLightView.getFlowEffect(flowView).setDuration(FlowLightView.getMaxFlowDuration(flowView));
        // The shorter side in dp is passed as the corner radius, e.g. 1080 by 2340 px at density 3
        // gives 360; the per-corner radii come from FlowLightView.
        float radius = Math.min(flowView.getWidth(), flowView.getHeight());
        DisplayMetrics displayMetrics = flowView.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        ((BorderGlowEffect) FlowLightView.getFlowEffect(flowView)).enhanceIntensity();
        ((BorderGlowEffect) FlowLightView.getFlowEffect(flowView)).setCornerRadius((int) (radius / density),
                FlowLightView.getCornerRadii(flowView, density));
        ((BorderGlowEffect) FlowLightView.getFlowEffect(flowView)).start();
        long drawEndTime = SystemClock.uptimeMillis();
        // Logs the start time and how many milliseconds the setup took.
        CalendarLog.logDebugPrefixed("EnRunnable", "flow_start's stat time p=" + drawBeginTime +
                "; c=" + (drawEndTime - drawBeginTime));
    }

    /**
     * get Flow LightView
     *
     * @return FlowLightView
     */
    protected abstract FlowLightView getFlowLightView();

    @Override
    public final String toString() {
        return "flow_start";
    }
}
