/*
 * Image view that RemoteViews can drive through two remotable setters, one for a default drawable
 * resource and one for a resource used under the ZhiZhen theme reported by HnUtils. Both IDs are
 * kept in fields so onAttachedToWindow can apply the choice again. The ZhiZhen image is chosen
 * only under that theme and only when its ID is positive; otherwise the default ID is applied.
 */
package com.hihonor.calendar.subscription.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;

/**
 * 通用图片
 */
@RemoteViews.RemoteView
public class SubRemoteImageView extends HwImageView {

    private int zhiZhenImageRes;

    private int imageRes;

    public SubRemoteImageView(Context context) {
        super(context);
    }

    public SubRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubRemoteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyImageRes() {
        // An ID of zero or less counts as unset: a warning is logged and the current drawable
        // stays.
        if (imageRes > 0) {
            // Any exception from setImageResource is logged rather than passed to the caller.
            try {
                super.setImageResource(imageRes);
            } catch (Exception e) {
                CalendarLog.logError("SubRemoteImageView", "innerSetImageRes is failed.");
            }
        } else {
            CalendarLog.logWarn("SubRemoteImageView", "setImageRes res value not greater than 0");
        }
    }

    private void applyZhiZhenImageRes() {
        if (!HnUtils.isZhiZhenTheme()) {
            applyImageRes();
            return;
        }
        // Under the ZhiZhen theme with no positive ZhiZhen ID, the default image is applied
        // instead.
        if (zhiZhenImageRes > 0) {
            try {
                super.setImageResource(zhiZhenImageRes);
            } catch (Exception e) {
                CalendarLog.logError("SubRemoteImageView", "innerSetZhiZhenImageRes is failed.");
            }
        } else {
            applyImageRes();
        }
    }

    @RemotableViewMethod
    public void setImageRes(int res) {
        this.imageRes = res;
        applyImageRes();
    }

    @RemotableViewMethod
    public void setZhiZhenImageRes(int res) {
        this.zhiZhenImageRes = res;
        applyZhiZhenImageRes();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyZhiZhenImageRes();
    }
}
