/*
 * Follows the soft keyboard's inset animation frame by frame. On each frame it sets the edit
 * fragment's scroll view bottom padding to the fragment's base padding plus the current keyboard
 * amount, then passes that amount to the fragment's scrollToPosition. onPrepare picks the padding
 * mode from the navigation type, onStart records the bottom insets of the bounds for logging, and
 * onProgress applies the padding. Because the base padding is added again each frame, the padding
 * falls back to the base as the keyboard closes.
 */
package com.hihonor.calendar.editevent;

import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;

import java.util.List;

/**
 * WindowInsetsAnimation.Callback 的实现类，用于处理输入法动画。
 */
final class ImeInsetsAnimationCallback extends WindowInsetsAnimation.Callback {
    final EditEventFragment fragment;
    /**
     * Bottom insets of the animation's lower and upper bounds, captured in onStart; the shown code
     * only logs them.
     */
    private int startBottomInset = 0;

    private int endBottomInset = 0;

    /**
     * Set in onPrepare before onProgress runs. It is true when gesture navigation is on, and that
     * selects the path that does not subtract system bars.
     */
    private boolean useLegacyPadding = false;

    ImeInsetsAnimationCallback(EditEventFragment fragment) {
        // DISPATCH_MODE_STOP：动画回调不再向子视图分发
        super(DISPATCH_MODE_STOP);
        this.fragment = fragment;
    }

    @Override
    public void onEnd(WindowInsetsAnimation animation) {
        // 动画结束
        super.onEnd(animation);
    }

    @Override
    public void onPrepare(WindowInsetsAnimation animation) {
        super.onPrepare(animation);

        // 检查是否使用手势导航，决定后续padding计算方式
        useLegacyPadding = CalendarHelper2.isGestureNavigation(EditEventFragment.getHostActivity(fragment));
    }

    @Override
    public final WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        // Without a host activity or a scroll view there is nothing to pad. As on every path here,
        // the insets are returned unchanged, so this callback never consumes them.
        if (EditEventFragment.getHostActivity(fragment) == null || fragment.scrollView == null) {
            CalendarLog.logWarn("EditEventFragment", "onProgress: context or scrollView is null");
            return insets;
        }

        Insets keyboardInsets = insets.getInsets(WindowInsets.Type.ime());
        Insets systemBarInsets = insets.getInsets(WindowInsets.Type.systemBars());

        // 检查是否需要跳过键盘处理
        boolean skipKeyboardProcessing = false;
        if (EditEventFragment.getHostActivity(fragment) instanceof EditEventActivity) {
            skipKeyboardProcessing = ((EditEventActivity) EditEventFragment.getHostActivity(fragment))
                    .shouldSkipKeyboardPadding();
        }

        // Skipped when the activity asks to skip keyboard padding or when it runs on an external
        // display. The padding then stays at whatever the last applied frame set.
        if (skipKeyboardProcessing || DeviceUtils.isExternalDisplay(EditEventFragment.getHostActivity(fragment))) {
            return insets;
        }

        // 根据导航栏类型处理键盘padding
        if (useLegacyPadding) {
            handleLegacyKeyboardPadding(keyboardInsets);
        } else {
            handleGestureKeyboardPadding(keyboardInsets, systemBarInsets);
        }

        return insets;
    }

    private void handleGestureKeyboardPadding(Insets keyboardInsets, Insets systemBarInsets) {
        // 扣除系统栏高度后的键盘padding处理
        int actualPadding = Math.max(0, keyboardInsets.bottom - systemBarInsets.bottom);

        if (fragment.scrollView != null) {
            fragment.scrollView.setPadding(
                    fragment.scrollView.getPaddingLeft(),
                    fragment.scrollView.getPaddingTop(),
                    fragment.scrollView.getPaddingRight(),
                    EditEventFragment.getScrollPaddingBottom(fragment) + actualPadding);
        }

        EditEventFragment.scrollToPosition(fragment, actualPadding);
    }

    private void handleLegacyKeyboardPadding(Insets keyboardInsets) {
        // 不扣除系统栏高度的键盘padding处理
        int actualPadding = Math.max(0, keyboardInsets.bottom);

        if (fragment.scrollView != null) {
            fragment.scrollView.setPadding(
                    fragment.scrollView.getPaddingLeft(),
                    fragment.scrollView.getPaddingTop(),
                    fragment.scrollView.getPaddingRight(),
                    EditEventFragment.getScrollPaddingBottom(fragment) + actualPadding);
        }

        EditEventFragment.scrollToPosition(fragment, actualPadding);
    }

    @Override
    public final WindowInsetsAnimation.Bounds onStart(WindowInsetsAnimation animation,
            WindowInsetsAnimation.Bounds bounds) {
        // 动画开始
        Insets startInsets = bounds.getLowerBound();
        Insets endInsets = bounds.getUpperBound();
        // These are the lower and upper bounds, not the animation's direction, so for a closing
        // keyboard the start value is still the smaller one.
        startBottomInset = startInsets.bottom;
        endBottomInset = endInsets.bottom;
        CalendarLog.logDebug("EditEventFragment",
                "WindowInsets animation started. Start: " + startBottomInset + ", End: " + endBottomInset);
        return bounds;
    }
}
