/*
 * Two static helpers for immersive styling. The first uses reflection to ask the device's blur
 * engine whether blur is shown. The second merges the light status-bar and navigation-bar bits
 * into the window's current system UI visibility, choosing them by the active theme. The two share
 * no state and can be called in any order.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.view.View;

import com.android.calendar.util.HSVUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.task.data.Constants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 沉浸适配类，管理沉浸风格的背景融合
 *
 */
public class ImmersionStyleHelper implements Constants {
    private static final String TAG = "ImmersionStyleHelper";

    private ImmersionStyleHelper() {
    }

    /**
     * 方法描述：是否支持沉浸模糊Api
     *
     * @return boolean 成功失败的布尔值
     */
    public static boolean isImmersiveBlurApiSupport() {
        // Any reflection failure below is logged and falls through to return false, so false means
        // either unsupported or unknown.
        try {
            Class immersiveModeClazz = Class.forName("hihonor.android.widget.HwImmersiveMode");
            Class blurEngineClazz = Class.forName("hihonor.android.widget.effect.engine.HwBlurEngine");
            // The immersive-mode class is loaded only to prove it exists; only the blur engine's
            // methods are called.
            if (immersiveModeClazz != null && blurEngineClazz != null) {
                Method methodHwBlurEngine = blurEngineClazz.getMethod("getInstance");
                Object objHwBlurEngine = methodHwBlurEngine.invoke(blurEngineClazz);
                Method methodIsShowHwBlur = blurEngineClazz.getMethod("isShowHwBlur");
                // The answer is the engine's own isShowHwBlur result, read from the instance that
                // getInstance returns.
                boolean isShowHwBlur = (boolean) methodIsShowHwBlur.invoke(objHwBlurEngine);
                return isShowHwBlur;
            }
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "isImmersiveBlurApiSupport: class not found");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "isImmersiveBlurApiSupport: no such method");
        } catch (IllegalAccessException e) {
            Log.e(TAG, "isImmersiveBlurApiSupport: illegal access");
        } catch (InvocationTargetException e) {
            Log.e(TAG, "isImmersiveBlurApiSupport invocation target");
        }
        return false;
    }

    /**
     * 谷歌适配
     *
     * @param activity activity
     */
    public static void adaptGoogleImmersive(Activity activity) {
        if (activity == null) {
            return;
        }
        // Starting from the current flags and only adding or removing the two light-bar bits keeps
        // every other visibility bit the window already had.
        int systemUiVisibilityFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int flags;
        int immersiveStickyFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        // Light themes set both bits and dark themes clear them; e.g. a dark theme turns 0x2110
        // into 0x100, while a light theme turns 0x100 into 0x2110.
        if (!HSVUtils.isBlackThemes(activity)) {
            flags = systemUiVisibilityFlags | immersiveStickyFlag;
        } else {
            flags = systemUiVisibilityFlags & ~immersiveStickyFlag;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }
}
