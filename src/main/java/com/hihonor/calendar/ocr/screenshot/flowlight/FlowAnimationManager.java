/*
 * Finds the flow-light view under a root view once, then forwards pause, hide and show requests to
 * its stopAnim and startAnim methods.
 */
package com.hihonor.calendar.ocr.screenshot.flowlight;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

public class FlowAnimationManager {
    private static final String TAG = "FlowAnimationManager";

    private FlowLightView mFlowLightView;

    /**
     * A null root, or a root without that child, leaves mFlowLightView null, so every later call
     * does nothing.
     */
    public FlowAnimationManager(View mRootView) {
        if (mRootView == null) {
            return;
        }
        mFlowLightView = mRootView.findViewById(R.id.flow_light_view);
    }

    public void onPause() {
        Log.info(TAG, "onPause");
        if (mFlowLightView != null) {
            mFlowLightView.stopAnim();
        }
    }

    /**
     * 隐藏动画
     */
    public void hideVoiceBallView() {
        if (mFlowLightView != null) {
            mFlowLightView.stopAnim();
        }
    }

    /**
     * 展示扫描动画
     */
    public void showScanAnimationView() {
        if (mFlowLightView != null) {
            mFlowLightView.startAnim();
        }
    }

}
