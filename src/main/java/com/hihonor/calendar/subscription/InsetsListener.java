package com.hihonor.calendar.subscription;

import android.view.View;
import android.view.WindowInsets;

import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

/**
 * 将窗口 insets 交给订阅页处理
 * Re-applies notch padding whenever window insets change. The insets are passed on unchanged.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final SubscriptionsActivity activity;

    public InsetsListener(SubscriptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        CurvedScreenUtils.updateSideWidths(windowInsets);
        NotchUtils.applyNotchPadding(activity, activity.mExtendService);
        return windowInsets;
    }
}
