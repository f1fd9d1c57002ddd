package com.hihonor.calendar.subscription;

import android.view.View;
import android.view.WindowInsets;

/**
 * 将窗口 insets 交给订阅页处理
 * 
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final SubscriptionsActivity activity;

    public InsetsListener(SubscriptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        SubscriptionsActivity.applyInsets(activity, windowInsets);
        return windowInsets;
    }
}
