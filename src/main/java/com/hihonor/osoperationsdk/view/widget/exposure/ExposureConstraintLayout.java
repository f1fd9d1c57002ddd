/*
 * A ConstraintLayout that forwards its window attach and detach events to a ViewExposureHelper
 * built around itself, handing it the MediaAdData last given through setExposureData.
 */
package com.hihonor.osoperationsdk.view.widget.exposure;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.info.MediaAdData;

/**
 * 添加曝光监测的View
 */
public class ExposureConstraintLayout extends ConstraintLayout {
    private static final String TAG = "ExposureConstraintLayout->";

    /**
     * Assigned in every constructor, so it is never null when a lifecycle callback or
     * setExposureData runs.
     */
    private final ViewExposureHelper viewExposureHelper;
    /**
     * Null until setExposureData is called, in which case attaching passes null to the helper.
     */
    private MediaAdData adData;

    public ExposureConstraintLayout(Context context) {
        super(context);
        viewExposureHelper = new ViewExposureHelper(this);
    }

    public ExposureConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewExposureHelper = new ViewExposureHelper(this);
    }

    public ExposureConstraintLayout(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewExposureHelper = new ViewExposureHelper(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.d(TAG, "onDetachedFromWindow ::: " + this);
        viewExposureHelper.onViewAttachedToWindow(adData);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG, "onDetachedFromWindow ::: " + this);
        viewExposureHelper.onDetachedFromWindow();
    }

    /**
     * set data to report
     * @param adData AdData
     */
    public void setExposureData(MediaAdData adData) {
        this.adData = adData;
        // Besides keeping the data for later attaches, this hands it to the helper at once through
        // AdExposureFailed.
        viewExposureHelper.AdExposureFailed(adData);
    }
}
