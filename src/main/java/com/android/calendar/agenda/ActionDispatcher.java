/*
 * Adapts one wrapped object to four unrelated callback interfaces; each callback casts that object
 * to the type it expects and forwards to it. Calling a callback whose expected type does not match
 * the wrapped object throws ClassCastException.
 */
package com.android.calendar.agenda;

import android.view.View;

import com.android.calendar.ActivityCardAnimationHelper;
import com.hihonor.calendar.PrivacyUtil.ClickCallback;
import com.hihonor.calendar.ocr.screenshot.smart.ScanResultAdapter;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.widget.EditPadgeActivity;
import com.hihonor.hianalytics.hnha.NewStreamNoCacheEventSendTask;
import com.hihonor.hianalytics.threads.Function1;

// Shared callback; the type of the wrapped object decides which callback is in use.
public final class ActionDispatcher implements
        ActivityCardAnimationHelper.AnimationEndCallback,
        ScanResultAdapter.ScanResultListener,
        ClickCallback,
        Function1
{
    /**
     * Holds a SmartScanActivity, String, View or EditPadgeActivity, depending on which callback
     * the instance serves.
     */
    public final Object onItemViewClick;

    public ActionDispatcher(final Object target)
    {
        super();

        this.onItemViewClick = target;
    }

    @Override
    public void onItemClick(final int position, final View view)
    {
        // The handler takes the view before the position, the reverse of this callback's parameter
        // order.
        SmartScanActivity.onItemClickHandler((SmartScanActivity)this.onItemViewClick, view, position);
    }

    @Override
    public Object apply()
    {
        // Throws ClassCastException unless the wrapped object is a String.
        return NewStreamNoCacheEventSendTask.describeResponseContentError((String)this.onItemViewClick);
    }

    @Override
    public void onAnimationEnd()
    {
        resetViewScale();
    }

    /**
     * Reached from onAnimationEnd, so after the animation both axes are back to the view's natural
     * size.
     */
    public void resetViewScale()
    {
        final View view = (View)this.onItemViewClick;

        // 重置视图缩放比例为 1.0f
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }

    /**
     * Closes the wrapped EditPadgeActivity when the click callback fires.
     */
    @Override
    public void onClick()
    {
        ((EditPadgeActivity)this.onItemViewClick).finish();
    }
}
