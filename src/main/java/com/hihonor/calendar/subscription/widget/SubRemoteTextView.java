/*
 * Text view whose color RemoteViews can set by resource ID, with a second color ID for the ZhiZhen
 * theme detected by HnUtils. Both IDs are stored so onAttachedToWindow can apply the color that
 * fits the theme. The ZhiZhen color is used only under that theme and only when its ID is
 * positive; otherwise the default color ID is applied.
 */
package com.hihonor.calendar.subscription.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.RemoteViews;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

/**
 * 通用 TextView
 */
@RemoteViews.RemoteView
public class SubRemoteTextView extends HwTextView {
    private int textColorRes;

    private int zhiZhenTextColorRes;


    public SubRemoteTextView(Context context) {
        super(context);
    }

    public SubRemoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubRemoteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyTextColor() {
        // An ID of zero or less counts as unset: a warning is logged and the current color stays.
        if (textColorRes > 0) {
            try {
                // Context.getColor throws Resources.NotFoundException for an ID that does not
                // resolve; it is caught and logged together with the ID.
                super.setTextColor(getContext().getColor(textColorRes));
            } catch (Exception e) {
                CalendarLog.logError("SubTextView", "resource not found with res:" + textColorRes);
            }
        } else {
            CalendarLog.logWarn("SubTextView", "text color res value not greater than 0.");
        }
    }

    private void applyZhiZhenTextColor() {
        if (!HnUtils.isZhiZhenTheme()) {
            applyTextColor();
            return;
        }
        // Example: under ZhiZhen with zhiZhenTextColorRes 0 and a positive textColorRes, a warning
        // is logged and the default color is applied.
        if (zhiZhenTextColorRes > 0) {
            try {
                super.setTextColor(getContext().getColor(zhiZhenTextColorRes));
            } catch (Exception e) {
                // A ZhiZhen color that fails to resolve is only logged and does not fall back to
                // the default color.
                CalendarLog.logError("SubTextView", "zhizhen resource not found with res:" + zhiZhenTextColorRes);
            }
        } else {
            CalendarLog.logWarn("SubTextView", "zhizhen text color res value not greater than 0.");
            applyTextColor();
        }
    }

    @RemotableViewMethod
    public void setTextColorRes(int res) {
        this.textColorRes = res;
        applyTextColor();
    }

    @RemotableViewMethod
    public void setZhiZhenTextColorRes(int res) {
        this.zhiZhenTextColorRes = res;
        applyZhiZhenTextColor();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyZhiZhenTextColor();
    }
}
