/*
 * Sets the main screen's system UI flags and window flags, choosing values by night mode and, in
 * setViewFlags, also by orientation and display mode. Both methods return without change when the
 * Context is not an Activity. setImmersive turns on full screen and a translucent navigation bar.
 * setViewFlags shows the status bar in portrait, in PC display mode and on an expanded fold, and
 * turns on full screen only in other landscape cases.
 */
package com.hihonor.calendar.blur;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;

/**
 * 沉浸式：背景延伸到状态栏
 *
 */
public final class ImmersiveHelper {
    /**
     * 主页面全面屏适配
     * 暗色模式 1796，默认模式 9988（另加浅色状态栏）
     *
     */
    public static void setImmersive(android.content.Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Configuration config = context.getResources().getConfiguration();
        int mode = config.uiMode;
        View decorView = ((Activity) context).getWindow().getDecorView();
        if (Configuration.UI_MODE_NIGHT_YES == (mode & Configuration.UI_MODE_NIGHT_MASK)) {
            decorView.setSystemUiVisibility(1796);
        } else {
            decorView.setSystemUiVisibility(9988);
        }
        Window window = ((Activity) context).getWindow();
        if (window != null) {
            // Passing the same value as flag and mask turns full screen on without touching other
            // window flags.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 主页面全面屏适配
     *
     * 竖屏、PC模式或折叠屏展开时：暗色模式 1792，默认模式 9984，显示状态栏
     * 其他横屏情况：暗色模式 1796，默认模式 9988，全屏
     *
     */
    public static void setViewFlags(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Configuration config = context.getResources().getConfiguration();
        Window window = ((Activity) context).getWindow();
        View decorView = window.getDecorView();

        boolean isPortrait = config.orientation == Configuration.ORIENTATION_PORTRAIT;
        boolean isNight = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == 32;

        int systemUiVisibility;
        if (isPortrait) {
            systemUiVisibility = isNight ? 1792 : 9984;
            decorView.setSystemUiVisibility(systemUiVisibility);
            // clearFlags undoes full screen if it was set earlier, for example by setImmersive or
            // a previous landscape pass.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Landscape keeps the status bar on a PC display or an expanded fold, using the same
            // values as portrait.
            if (DeviceUtils.isPcDisplayMode() || ValmeBexUtil.isFoldExpanded()) {
                systemUiVisibility = isNight ? 1792 : 9984;
                decorView.setSystemUiVisibility(systemUiVisibility);
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                systemUiVisibility = isNight ? 1796 : 9988;
                decorView.setSystemUiVisibility(systemUiVisibility);
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }
}
