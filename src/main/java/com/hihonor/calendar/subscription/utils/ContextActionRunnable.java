package com.hihonor.calendar.subscription.utils;

import android.content.Context;

import com.hihonor.calendar.widget.task.TaskSmallCardProvider;

public final class ContextActionRunnable implements Runnable {
    public final int actionType;
    public final Context context;

    public ContextActionRunnable(Context context, int actionType) {
        this.actionType = actionType;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (actionType) {
            case 0:
                DeepLinkHelper.loadFuYiRedirectConfig(context);
                return;
            // Every non-zero actionType ends up here.
            default:
                TaskSmallCardProvider.refreshTodoList(context);
                return;
        }
    }
}
