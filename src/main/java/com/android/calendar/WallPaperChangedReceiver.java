/*
 * Broadcast receiver that tells the calendar widget views it holds to reload their wallpaper.
 * Callers hand it up to three views through setWidgetView, and each is kept in its own slot by
 * runtime type. onReceive refreshes the month switch view and the schedule widget for any intent
 * that passes the null check. It fetches the to-do widget's wallpaper bitmap only on a foldable
 * configuration change, or on a wallpaper change while no live wallpaper is set.
 */
package com.android.calendar;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.calendar.widget.event.WidgetParentLinearLayout;
import com.hihonor.calendar.widget.month.classic.ClassicSwitchView;
import com.hihonor.calendar.widget.task.TaskWidgetLinearLayout;

public class WallPaperChangedReceiver extends BroadcastReceiver {
    /**
     * wallpaper changed receiver action
     */
    private static final String WALLPAPER_SCROLLABLE
            = "android.intent.action.WALLPAPER_CHANGED";

    public static final String IS_SCROLLABLE
            = "com.hihonor.gallery.wallpaper.scrollable";

    private static final String TAG = "WallPaperChangedReceiver";

    private ClassicSwitchView mSwitchView;

    private WidgetParentLinearLayout mScheduleWidget;

    private TaskWidgetLinearLayout mTodosWidget;

    private boolean mIsLiveWallpaper;

    /**
     * constructor
     */
    public WallPaperChangedReceiver() {
    }

    /**
     * set widget view
     *
     * @param view widget view
     */
    public void setWidgetView(View view) {
        // Routing is by runtime type, so a later view of the same type replaces the earlier one. A
        // null view or any other type is stored nowhere and is only logged.
        if (view instanceof ClassicSwitchView) {
            mSwitchView = (ClassicSwitchView) view;
        } else if (view instanceof WidgetParentLinearLayout) {
            mScheduleWidget = (WidgetParentLinearLayout) view;
        } else if (view instanceof TaskWidgetLinearLayout) {
            mTodosWidget = (TaskWidgetLinearLayout) view;
        } else {
            Log.debug(TAG, "other type");
        }
    }

    /**
     * on Receive
     *
     * @param inContext context
     * @param inIntent  intent
     */
    @Override
    public void onReceive(Context inContext, Intent inIntent) {
        if (inIntent == null || inContext == null) {
            Log.warning(TAG, "The onReceive intent is null");
            return;
        }
        Log.info(TAG, "wallpaper changed");
        // These two refreshes run before the action and live-wallpaper checks, so they happen even
        // for an intent with an empty action or while a live wallpaper is set.
        if (mSwitchView != null) {
            mSwitchView.changedWallpaper(true);
        }
        //如果收到壁纸更改广播信息，我们需要重新给壁纸赋值
        if (mScheduleWidget != null) {
            mScheduleWidget.changedWallpaper(true);
        }

        String action = inIntent.getAction();
        if (TextUtils.isEmpty(action)) {
            Log.e(TAG, "onReceive : action is null");
            return;
        }
        // 折叠屏折叠状态变化时，重新获取壁纸
        if (TaskUtils.isScreenFoldable() && Intent.ACTION_CONFIGURATION_CHANGED.equals(action)) {
            if (mTodosWidget != null) {
                mTodosWidget.getWallpaperBitmap();
            }
        }
        //如果当前壁纸为动态壁纸，则不做壁纸变更处理
        if (WallpaperManager.getInstance(inContext) == null) {
            mIsLiveWallpaper = false;
        } else {
            // WallpaperManager returns wallpaper info only for a live wallpaper, so a non-null
            // result marks the current wallpaper as live and stops further handling.
            mIsLiveWallpaper = (WallpaperManager.getInstance(inContext).
                getWallpaperInfo() != null);
        }

        if (mIsLiveWallpaper) {
            Log.i(TAG, "onReceive : is living Wallpaper");
            return;
        }

        // Reached only for a static wallpaper; the to-do widget refetches its bitmap only for the
        // wallpaper-changed action.
        if (WALLPAPER_SCROLLABLE.equals(action)) {
            if (mTodosWidget != null) {
                mTodosWidget.getWallpaperBitmap();
            }
        }
    }
}
