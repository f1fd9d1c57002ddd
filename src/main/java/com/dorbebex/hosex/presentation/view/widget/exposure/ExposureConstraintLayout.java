/*
 * A ConstraintLayout that passes its window attach and detach events to a ViewExposureHelper bound
 * to itself, so the helper starts or stops tracking how much of this layout is on screen. Ad data
 * given to setExposureData is stored and handed to the helper on each later attach.
 */
package com.dorbebex.hosex.presentation.view.widget.exposure;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorbebex.hosex.utils.Logger;

import model.AdData;

public class ExposureConstraintLayout extends ConstraintLayout {
    private static final String TAG = "ExposureConstraintLayout->";
    private AdData adData;
    private final ViewExposureHelper viewExposureHelper = new ViewExposureHelper(this);

    public ExposureConstraintLayout(Context context) {
        super(context);
    }

    public ExposureConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.d(TAG,"onDetachedFromWindow ::: "+this);
        // adData is still null if setExposureData has not been called yet; the helper then builds
        // an empty parameter map and skips the exhibition count.
        viewExposureHelper.onViewAttachedToWindow(adData);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.d(TAG,"onDetachedFromWindow ::: "+this);
        viewExposureHelper.onDetachedFromWindow();
    }
    public void setExposureData(AdData adData){
        this.adData=adData;
        // Setting data also runs an immediate visibility check, which reports an exposure failure
        // for non-null data when the layout is not validly visible.
        viewExposureHelper.AdExposureFailed(adData);
    }
}
