/*
 * Sets an Activity window's system-UI visibility and fullscreen flags from the current orientation
 * and night mode so the content is laid out behind the system bars. Four precomputed flag sets all
 * draw content behind the status and navigation bars. The light variants add dark status-bar
 * icons, and the landscape variants also hide the status bar. setViewFlags chooses a set from the
 * configuration and device type, setImmersive always applies the landscape set plus a translucent
 * navigation bar, and isLandMode reports the orientation. A context that is not an Activity makes
 * both setters return without doing anything.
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
 * 沉浸式工具类
 */
public class HnPatternUtil
{
    /**
     * Landscape light set: hides the status bar through SYSTEM_UI_FLAG_FULLSCREEN and asks for
     * dark status-bar icons to suit a light background.
     */
    private static final int LAND_LIGHT_SYSTEM_UI_VISIBILITY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    private static final int LAND_NIGHT_SYSTEM_UI_VISIBILITY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_FULLSCREEN;
    /**
     * Portrait sets keep the status bar visible. In every pair, the night variant differs from the
     * light one only by leaving out SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
     */
    private static final int PORTRAIT_LIGHT_SYSTEM_UI_VISIBILITY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
    private static final int PORTRAIT_NIGHT_SYSTEM_UI_VISIBILITY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    public HnPatternUtil()
    {
    }

    /**
     * The flags reflect only the configuration at the moment of the call, and nothing here
     * reapplies them when the orientation or uiMode changes later.
     */
    public static void setViewFlags(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Configuration c = context.getResources().getConfiguration();
        Window window = ((Activity) context).getWindow();
        View decorView = window.getDecorView();

        final boolean isPortrait = c.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Masking isolates the night bits, so both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // fall through to the light flags.
        final int nightVal = c.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (isPortrait) {
            if (nightVal == Configuration.UI_MODE_NIGHT_YES) {
                decorView.setSystemUiVisibility(PORTRAIT_NIGHT_SYSTEM_UI_VISIBILITY);
            } else {
                decorView.setSystemUiVisibility(PORTRAIT_LIGHT_SYSTEM_UI_VISIBILITY);
            }

            //全屏状态取消
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            // Pads and full-display devices treat landscape like portrait, keeping the status bar
            // and clearing window fullscreen. For example, a phone in landscape without a full
            // display at night gets LAND_NIGHT plus FLAG_FULLSCREEN.
            if (DeviceUtils.isPadDevice() || ValmeBexUtil.isFullDisplay()) {
                if (nightVal == Configuration.UI_MODE_NIGHT_YES) {
                    decorView.setSystemUiVisibility(PORTRAIT_NIGHT_SYSTEM_UI_VISIBILITY);
                } else {
                    decorView.setSystemUiVisibility(PORTRAIT_LIGHT_SYSTEM_UI_VISIBILITY);
                }

                //全屏状态取消
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                if (nightVal == Configuration.UI_MODE_NIGHT_YES) {
                    decorView.setSystemUiVisibility(LAND_NIGHT_SYSTEM_UI_VISIBILITY);
                } else {
                    decorView.setSystemUiVisibility(LAND_LIGHT_SYSTEM_UI_VISIBILITY);
                }
                // 设置为全屏
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 沉浸式
     * @param context
     */
    public static void setImmersive(Context context)
    {
        // Unlike setViewFlags, this ignores orientation and device type and always hides the
        // status bar.
        if (!(context instanceof Activity))
        {
            return;
        }
        Configuration c = context.getResources().getConfiguration();
        Window window = ((Activity) context).getWindow();
        View decorView = window.getDecorView();
        final int nightVal = c.uiMode & Configuration.UI_MODE_NIGHT_MASK;

        if (nightVal == Configuration.UI_MODE_NIGHT_YES)
        {
            decorView.setSystemUiVisibility(LAND_NIGHT_SYSTEM_UI_VISIBILITY);
        }
        else
        {
            decorView.setSystemUiVisibility(LAND_LIGHT_SYSTEM_UI_VISIBILITY);
        }
        // 设置为全屏
        if (window != null)
        {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // This flag is only ever added, and setViewFlags never clears it, so the translucent
            // navigation bar stays after a later setViewFlags call.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * Only ORIENTATION_LANDSCAPE yields true; portrait, an undefined orientation and a null
     * context all return false.
     */
    public static boolean isLandMode(Context context)
    {
        if (context == null)
        {
            return false;
        }
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            return true;
        }
        return false;
    }
}
