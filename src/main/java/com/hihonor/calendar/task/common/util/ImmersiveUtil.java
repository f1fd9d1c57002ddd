/*
 * Window helpers that let content draw behind the status and navigation bars and then pad views
 * back out of the bars where needed. setImmersive and setImmersiveWindow set system UI flags and
 * status-bar window flags. fitWindowInsets installs an insets listener that asks
 * isShouldSetPadding and isContentLinearHasPaddingTop whether a view needs top padding equal to
 * the status-bar height. The decision reads device, split-screen, multi-window, notch and rotation
 * state through TaskUtils, NotchUtils and CommonUtils on every pass; nothing is cached here.
 */
package com.hihonor.calendar.task.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Surface;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CommonUtils;

/**
 * 沉浸式窗口适配帮助类
 *
 */
public class ImmersiveUtil {

    /**
     * 延迟再次适配的毫秒数
     */
    public static final int FIFTY = 50;
    private static final String TAG = "ImmersiveUtil";

    private ImmersiveUtil() {
    }

    /**
     * 裸滑场景系统UI显示属性设置
     *
     * @param activity    操作Activity
     * @param enableFlags 是否设置内容区域延伸到状态栏导航栏区域属性
     */
    public static void setImmersive(Activity activity, boolean enableFlags) {
        if (activity == null) {
            return;
        }
        // Each branch replaces the whole visibility value rather than merging, so bits set
        // earlier, such as the light-bar bits from ImmersionStyleHelper.adaptGoogleImmersive, are
        // lost if that ran first.
        if (enableFlags) {
            // When not in landscape, the layout also extends under the navigation bar; in
            // landscape it extends only under the status bar.
            if (!TaskUtils.isDeviceLandDisplay(activity)) {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // With flags disabled the translucent status flag is cleared and IMMERSIVE is added on
            // top of the stable full-screen layout.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * 设置沉浸式窗口
     *
     * @param mActivity Activity
     */
    public static void setImmersiveWindow(Activity mActivity) {
        if (mActivity == null) {
            return;
        }
        Window mWindow = mActivity.getWindow();
        if (mWindow == null) {
            return;
        }
        // A device that is neither phone nor pad gets a translucent status bar while in split
        // screen. Every other case draws the bar background itself, which must be enabled for the
        // transparent status-bar color to take effect.
        if (!TaskUtils.isPhoneOrPad(mActivity) && TaskUtils.isInSplitScreenMode(mActivity)) {
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            mWindow.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * content区域是否有paddingTop
     *
     * @param activity 操作Activity
     * @return boolean true：有paddingTop,false：无paddingTop
     */
    public static boolean isContentLinearHasPaddingTop(Activity activity) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null || window.getDecorView() == null) {
            return false;
        }
        // The check is on the parent of the content frame, not the frame itself; any parent other
        // than a LinearLayout counts as having no padding.
        View mContainer = window.getDecorView().findViewById(android.R.id.content);
        if (mContainer == null) {
            return false;
        }
        // 获取到content容器
        ViewParent mContainerParent = mContainer.getParent();
        // 判断parent是否是LinearLayout
        if (mContainerParent instanceof LinearLayout) {
            LinearLayout mContentLayout = (LinearLayout) mContainerParent;
            if (mContentLayout.getPaddingTop() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * content区域是否有paddingStart或者paddingEnd
     *
     * @param mActivity 操作Activity
     * @return boolean true：有paddingStart或者paddingEnd
     */
    public static boolean isContentLinearHasPaddingStartEnd(Activity mActivity) {
        if (mActivity == null) {
            return false;
        }
        Window mWindow = mActivity.getWindow();
        if (mWindow == null || mWindow.getDecorView() == null) {
            return false;
        }
        View view = mWindow.getDecorView().findViewById(android.R.id.content);
        if (view == null) {
            return false;
        }
        // 获取到content容器
        ViewParent parent = view.getParent();
        // 判断parent是否是LinearLayout
        if (parent instanceof LinearLayout) {
            LinearLayout mContentLayout = (LinearLayout) parent;
            // Either side being non-zero is enough; both must be zero for false.
            if (mContentLayout.getPaddingStart() != 0 || mContentLayout.getPaddingEnd() != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 多屏模式下Toolbar填充
     *
     * @param mActivity 操作Activity
     * @param toolbar TitleBar
     */
    public static void setPaddingInSplitScreenMode(Activity mActivity, View toolbar) {
        if (mActivity != null && toolbar != null && TaskUtils.isInSplitScreenMode(mActivity)) {
            // Only the top padding is set, to the status-bar height; start, end and bottom are
            // overwritten with 0.
            toolbar.setPaddingRelative(0, TaskUtils.getStatusBarHeight(mActivity), 0, 0);
        }
    }

    /**
     * 判断是否应该设置padding
     *
     * @param activity 操作Activity
     * @return boolean 是否需要设置padding
     */
    public static boolean isShouldSetPadding(Activity activity) {
        if (activity == null) {
            return false;
        }
        // A PC screen, and then a multi-window mode that is not split screen, both mean no padding
        // before any device check runs.
        if (CommonUtils.isInPCScreen(activity)) {
            return false;
        }
        if (TaskUtils.isInMultiWindowMode(activity) && !TaskUtils.isInSplitScreenMode(activity)) {
            return false;
        }
        // A notched device whose notch is hidden.
        boolean isPhonePlusNoCutout =
                NotchUtils.hasNotch() && NotchUtils.isNotchHidden(activity);
        // Neither phone nor pad, not in the full mode, and without a notch.
        boolean isPhoneHasNoCutout = !TaskUtils.isPhoneOrPad(activity) && !TaskUtils.isValmeBexFullMode()
                && !NotchUtils.hasNotch();
        int rotationAngle = activity.getWindowManager().getDefaultDisplay().getRotation();
        // The four constants cover every value getRotation returns, so the decision below applies
        // in every orientation and the final false is only a fallback.
        if (rotationAngle == Surface.ROTATION_0 || rotationAngle == Surface.ROTATION_90
                || rotationAngle == Surface.ROTATION_180 || rotationAngle == Surface.ROTATION_270) {
            // 四个方向均不显示挖孔区域:四个方向显示但是多屏
            if (isPhoneHasNoCutout) {
                return true;
                // 挖孔机型不显示挖孔区域且支持多屏
            } else if (isPhonePlusNoCutout && TaskUtils.isInMultiWindowMode(activity)
                    && TaskUtils.isInSplitScreenMode(activity)) {
                return true;
                // 外屏全屏模式
            } else if (TaskUtils.isValmeBexFullMode() && !TaskUtils.isInMultiWindowMode(activity)) {
                return true;
                // 非外屏全屏模式
            } else if (!TaskUtils.isValmeBexFullMode() && !TaskUtils.isInMultiWindowMode(activity)) {
                return false;
                // 内屏分屏模式
            } else {
                // This branch is reached only in multi-window mode, and the earlier exit makes
                // that split screen. It reduces to not being in the full mode: split screen
                // outside it returns true, inside it false.
                return !TaskUtils.isValmeBexFullMode() && TaskUtils.isInMultiWindowMode(activity);
            }
        }
        return false;
    }

    /**
     * 根据是否挖孔屏设置对应的padding
     *
     * @param activity 操作Activity
     * @param view     需要fit的View
     */
    public static void fitWindowInsets(final Activity activity, final View view) {
        if (activity == null || view == null) {
            return;
        }
        // This replaces any insets listener already on the view, and the insets are returned
        // unconsumed so children still receive them.
        view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            // Top padding is the status-bar height only when padding is wanted and the content
            // LinearLayout lacks its own, so the bar height is not counted twice. Bottom padding
            // is always reset to 0, and start and end are kept.
            void adaptContentView() {
                // 需要padding且content容器尚无paddingTop时才加padding
                if (isShouldSetPadding(activity) && !isContentLinearHasPaddingTop(activity)) {
                    // 设为StatusBar高度
                    view.setPaddingRelative(view.getPaddingStart(), TaskUtils.getStatusBarHeight(activity),
                            view.getPaddingEnd(), 0);
                } else {
                    view.setPaddingRelative(view.getPaddingStart(), 0, view.getPaddingEnd(), 0);
                }
                // A toolbar also gets a transparent background, so the area its top padding covers
                // shows whatever lies behind the view.
                if (view instanceof HwToolbar) {
                    view.setBackgroundColor(activity.getColor(R.color.transparent));
                }
            }

            @Override
            public WindowInsets onApplyWindowInsets(final View v, final WindowInsets insets) {
                adaptContentView();
                // The state is read again and applied once more FIFTY (50) ms after this pass, so
                // the padding can still change after the insets are returned.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adaptContentView();
                    }
                }, FIFTY);
                return insets;
            }
        });
    }
}
