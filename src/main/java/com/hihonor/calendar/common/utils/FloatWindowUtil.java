/*
 * Lays out an activity's content as a floating card in the top end corner and animates it out to
 * full screen. createShadowLayout wraps the content in a rounded, shadowed HnShadowLayout.
 * setFloatContentParam sizes that card from the real display metrics, status bar, toolbar and
 * navigation bar, and sets its margins. startFullScreenAnime springs the card's size and margins
 * out to cover the display, while also collapsing an optional view and changing the toolbar's top
 * padding; setFloatContentFullScreen applies the same end size without animation.
 * isFloatLayoutNeeded decides whether the floating layout applies at all, and
 * setDialogWidthForFloatActivity places dialogs against the same edge.
 */
package com.hihonor.calendar.common.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.common.CommonUtils;
import common.R;
import app.listener.ScreenImeNotifier;
import brarovio.BraroVio;
import brarovio.BraroVioException;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;

public final class FloatWindowUtil {
    private static final String TAG = "FloatWindowUtil";

    /**
     * The wrapper starts at WRAP_CONTENT (-2) in both directions, so it takes the size of the
     * content view until setFloatContentParam sets explicit sizes.
     */
    public static HnShadowLayout createShadowLayout(FragmentActivity activity, View contentView, boolean showShadow) {
        HnShadowLayout hnShadowLayout = new HnShadowLayout(activity);
        hnShadowLayout.setShadowLevel(4);
        hnShadowLayout.setCornerRadius(CalendarHelper2.getThemeDimensionPixelSize(33620250, activity));
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(-2, -2);
        hnShadowLayout.setLayoutParams(layoutParam);
        hnShadowLayout.addView(contentView);
        hnShadowLayout.setShowShadow(showShadow);
        return hnShadowLayout;
    }

    /**
     * True only for an Activity context whose display is at ROTATION_270 (3) on a device with a
     * notch. In that case the callers below add the second value of getNotchSize() to their right
     * or end inset.
     */
    public static boolean isNotchLandscape(Context context) {
        if (context instanceof Activity) {
            int rotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
            return HwNotchSizeUtil.hasNotchInScreen() && rotation == 3;
        } else {
            return false;
        }
    }

    /**
     * False for a null context, when multi-window mode is disabled, for a multi-window phone
     * context and on an external display. Otherwise it is true only on an active curved screen or
     * an expanded foldable.
     */
    public static boolean isFloatLayoutNeeded(Context context, boolean isMultiWindowModeEnable) {
        if (context != null && isMultiWindowModeEnable) {
            if (MultiWindowUtil.isMultiWindowPhoneContext(context)) {
                return false;
            } else if (DeviceUtils.isExternalDisplay(context)) {
                return false;
            } else {
                return DeviceUtils.isCurvedScreenActive() || ValmeBexUtil.isFoldExpanded();
            }
        } else {
            return false;
        }
    }

    /**
     * Returns false only when a touch is both intercepted and outside the card, and in that case
     * it first sends an IME change with 0 through ScreenImeNotifier.
     */
    public static boolean checkFloatState(boolean isInterceptTouchEvent, boolean isClickingOutside) {
        if (isInterceptTouchEvent && isClickingOutside) {
            ScreenImeNotifier.getInstance().notifyImeChanged(0);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gives the dialog the content view's current width, which is 0 if the view has not been laid
     * out yet. The dialog is offset by the 12 dp dimension from the START edge under RTL and from
     * the END edge otherwise. Example: at density 3, the offset is 36 px, and a notch value of 80
     * in landscape at 270° makes it 116.
     */
    public static void setDialogWidthForFloatActivity(Dialog dialog, View contextView, Context context) {
        if (dialog != null && contextView != null && context != null) {
            WindowManager.LayoutParams paramsEx = dialog.getWindow().getAttributes();
            paramsEx.width = contextView.getWidth();
            int offset = (int)context.getResources().getDimension(R.dimen.dimen_12dp);
            if (isNotchLandscape(context)) {
                offset += HwNotchSizeUtil.getNotchSize()[1];
            }
            int gravity;
            if (CommonUtils.isRtlLayout()) {
                gravity = 8388611;
            } else {
                gravity = 8388613;
            }
            paramsEx.gravity = gravity;
            paramsEx.x = offset;
            dialog.getWindow().setAttributes(paramsEx);
            dialog.setCanceledOnTouchOutside(true);
            View layout = dialog.getWindow().getDecorView();
            // Layout passes can change the window's gravity later, so the listener restores the
            // gravity chosen here each time.
            View.OnLayoutChangeListener listener = new DialogGravityListener(dialog, gravity);
            layout.addOnLayoutChangeListener(listener);
        } else {
            CalendarLog.logError(TAG, "setDialogWidthForFloatActivity dialog or dialog or context is null");
        }
    }

    /**
     * Precondition: activity and shadowLayout must be non-null, because only activityLayout is
     * checked. The shadow layout grows by twice its top and left padding, so the area inside that
     * padding matches the real display, assuming the bottom and right padding equal the top and
     * left.
     */
    public static void setFloatContentFullScreen(FragmentActivity activity, View activityLayout, View shadowLayout) {
        if (activityLayout == null) {
            CalendarLog.logError(TAG, "setFloatContentFullScreen activityLayout is null");
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            activityLayout.getLayoutParams().height = displayMetrics.heightPixels;
            activityLayout.getLayoutParams().width = displayMetrics.widthPixels;
            ViewGroup.LayoutParams shadowParams = shadowLayout.getLayoutParams();
            shadowParams.height = displayMetrics.heightPixels + shadowLayout.getPaddingTop() * 2;
            shadowParams = shadowLayout.getLayoutParams();
            shadowParams.width = displayMetrics.widthPixels + shadowLayout.getPaddingLeft() * 2;
            shadowLayout.requestLayout();
        }
    }

    /**
     * Returns the card's content height in pixels. It returns -1 when either view is null or when
     * the content view's params aren't FrameLayout.LayoutParams, and in those cases nothing is
     * changed.
     */
    public static int setFloatContentParam(FragmentActivity activity, View contentView, View shadowLayout) {
        if (contentView != null && shadowLayout != null) {
            if (!(contentView.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
                CalendarLog.logError("FloatWindowUtil", "setFloatContentParam LayoutParams error");
                return -1;
            }
            FrameLayout.LayoutParams contentViewParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            // The content fills the shadow layout (MATCH_PARENT, -1), so the card's size is set
            // only on shadowLayout below.
            contentViewParams.width = -1;
            contentViewParams.height = -1;
            contentView.setLayoutParams(contentViewParams);
            Resources resources = activity.getResources();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            int screenHigh = displayMetrics.heightPixels;
            int statusBarHeight = CalendarHelper2.getStatusBarHeight(resources);
            int toolBarHeight = (int)resources.getDimension(R.dimen.dimen_56dp);
            int dimen8 = (int)resources.getDimension(R.dimen.dimen_8dp);
            int topBottomPadding = (int)resources.getDimension(R.dimen.dimen_16dp);
            int sidePadding = (int)resources.getDimension(R.dimen.dimen_12dp);
            int bottomPadding;
            if (NotchUtils.isNavigationBarVisible(activity)) {
                // The navigation bar height comes from the framework's own dimen resource and is
                // subtracted only while the bar is visible.
                bottomPadding = resources.getDimensionPixelOffset(resources.getIdentifier("navigation_bar_height", "dimen", "android"));
            } else {
                bottomPadding = 0;
            }

            // Example at density 3: a 2480 px high display, a 100 px status bar, 56 dp = 168, 8 dp
            // = 24, 16 dp = 48 and no navigation bar give 2480 - 100 - 168 - 24 - 48 = 2140.
            int contentHeight = screenHigh - statusBarHeight - toolBarHeight - dimen8 - topBottomPadding - bottomPadding;
            int width;
            // Outside landscape (2), the width is half the height: 2140 gives 1070. On a curved
            // screen the height first drops to 85%, so 2140 becomes 1819 and the width 909.
            if (resources.getConfiguration().orientation != 2) {
                if (DeviceUtils.isCurvedScreenActive()) {
                    contentHeight = (int)((float)contentHeight * 0.85F);
                }

                width = contentHeight / 2;
            } else {
                // In landscape the same vertical amounts are taken from the screen width and the
                // result is halved, with 85% on a curved screen. Example: 2200 - 168 - 24 - 48 -
                // 100 = 1860 gives 930, or 790 when curved. contentHeight stays unscaled in this
                // branch.
                width = (int)((DeviceUtils.getScreenWidth() - toolBarHeight - dimen8 - topBottomPadding - statusBarHeight - bottomPadding)
                        * (DeviceUtils.isCurvedScreenActive() ? 0.85F : 1.0F) / 2.0F);
            }

            FrameLayout.LayoutParams shadowLayoutParam = (FrameLayout.LayoutParams)shadowLayout.getLayoutParams();
            // Padding is added on both sides and subtracted from the margins below, so the shadow
            // drawn in the padding sits outside the computed card bounds. TOP|END gravity
            // (8388661) anchors the card to the top end corner.
            shadowLayoutParam.height = contentHeight + shadowLayout.getPaddingTop() * 2;
            shadowLayoutParam.width = width + shadowLayout.getPaddingLeft() * 2;
            shadowLayoutParam.gravity = 8388661;
            int topMargin;
            // Curved portrait screens center the card between the status bar and navigation bar.
            // Example: 100 + (2480 - 100 - 1819 - 0) / 2 = 380, before the top padding is
            // subtracted.
            if (DeviceUtils.isCurvedScreenActive() && resources.getConfiguration().orientation != 2) {
                WindowManager windowManager = (WindowManager)activity.getSystemService("window");
                DisplayMetrics displayMetrics2 = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics2);
                // Center the content vertically below the status bar
                topMargin = statusBarHeight + (displayMetrics2.heightPixels - statusBarHeight - contentHeight - bottomPadding) / 2
                        - shadowLayout.getPaddingTop();
            } else {
                // Otherwise the card sits 16 dp below the status bar.
                topMargin = topBottomPadding + statusBarHeight - shadowLayout.getPaddingTop();
            }

            // The 12 dp inset is taken from the right, widened by the notch size when
            // isNotchLandscape holds.
            int rightMargin = sidePadding - shadowLayout.getPaddingRight();
            if (isNotchLandscape(activity)) {
                rightMargin += HwNotchSizeUtil.getNotchSize()[1];
            }

            int leftMargin;
            // Under RTL the left margin also gets the 12 dp inset, plus the notch size at
            // ROTATION_90 (1); in left-to-right layouts it stays 0.
            if (CommonUtils.isRtlLayout()) {
                leftMargin = sidePadding - shadowLayout.getPaddingLeft();
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                if (HwNotchSizeUtil.hasNotchInScreen() && rotation == 1) {
                    leftMargin += HwNotchSizeUtil.getNotchSize()[1];
                }
            } else {
                leftMargin = 0;
            }

            // The bottom margin is always 0; the height alone fixes where the card ends.
            shadowLayoutParam.setMargins(leftMargin, topMargin, rightMargin, 0);
            shadowLayout.setLayoutParams(shadowLayoutParam);
            return contentHeight;
        } else {
            CalendarLog.logError("FloatWindowUtil", "setFloatContentParam context or contentView or shadowLayout is null");
            return -1;
        }
    }

    /**
     * activityLayout, shadowLayout and toolBar must all be non-null. If any is null, the method
     * only logs and returns before listener is added, so the caller never gets an end callback.
     */
    public static void startFullScreenAnime(FragmentActivity activity, View activityLayout, View shadowLayout, View hideView,
            Animator.AnimatorListener listener, View toolBar) {
        if (activityLayout == null) {
            CalendarLog.logError("FloatWindowUtil", "startFullScreenAnime activityLayout is null");
        } else if (shadowLayout == null) {
            CalendarLog.logError("FloatWindowUtil", "startFullScreenAnime shadowLayout is null");
        } else if (toolBar == null) {
            CalendarLog.logError("FloatWindowUtil", "startFullScreenAnime toolBar is null");
        } else {
            // The activity layout goes to MATCH_PARENT before the animation so it can hold the
            // card as it grows.
            activityLayout.getLayoutParams().height = -1;
            activityLayout.getLayoutParams().width = -1;
            activityLayout.requestLayout();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            FrameLayout.LayoutParams shadowLayoutParams = (FrameLayout.LayoutParams)shadowLayout.getLayoutParams();
            int startHeight = shadowLayout.getHeight();
            int startWidth = shadowLayout.getWidth();
            // The end size is the real display plus padding on both sides, and every margin
            // animates to minus its padding. As a result the padding moves off screen and the
            // card's inner area covers the whole display, as in setFloatContentFullScreen.
            int endHeight = displayMetrics.heightPixels + 2 * shadowLayout.getPaddingTop();
            int endWidth = displayMetrics.widthPixels + 2 * shadowLayout.getPaddingLeft();

            // 206 stays the stiffness only when the first lookup throws. If stiffness is read but
            // the damping lookup throws, the read stiffness is kept together with the fallback
            // damping of 27.
            float stiffness = 206.0F;
            float damping;
            try {
                BraroVio braroVio = new BraroVio(activity, "anim_change_interpolator");
                BraroVio.ParamType type = BraroVio.ParamType.TYPE_FLOAT;
                stiffness = (Float)braroVio.getParameter("interpolator", "springInterpolator", "stiffness", type);
                damping = (Float)braroVio.getParameter("interpolator", "springInterpolator", "damping", type);
            } catch (BraroVioException e) {
                CalendarLog.logError("FloatWindowUtil", "get para failed ,para is null");
                damping = 27.0F;
            }
            SpringInterpolator animateSpeed = new SpringInterpolator(stiffness, damping, 1.0F, 0.0F);
            CalendarLog.logError("FloatWindowUtil", "getChangeAnimInterpolator by layer para");

            ObjectAnimator shadowAnim = ObjectAnimator.ofPropertyValuesHolder(new ViewWrapper(shadowLayout),
                    PropertyValuesHolder.ofInt("width", startWidth, endWidth),
                    PropertyValuesHolder.ofInt("height", startHeight, endHeight),
                    PropertyValuesHolder.ofInt("marginTop", shadowLayoutParams.topMargin, -shadowLayout.getPaddingTop()),
                    PropertyValuesHolder.ofInt("marginRight", shadowLayoutParams.rightMargin, -shadowLayout.getPaddingRight()),
                    PropertyValuesHolder.ofInt("marginLeft", shadowLayoutParams.leftMargin, -shadowLayout.getPaddingLeft()),
                    PropertyValuesHolder.ofInt("marginBottom", shadowLayoutParams.bottomMargin, -shadowLayout.getPaddingBottom()));

            // The toolbar's top padding animates from its current value to this theme dimension.
            int dimensionPixelSize = CalendarHelper2.getThemeDimensionPixelSize(33620171, activity);
            ObjectAnimator toolBarAnim = ObjectAnimator.ofPropertyValuesHolder(new ViewWrapper(toolBar),
                    PropertyValuesHolder.ofInt("paddingTop", toolBar.getPaddingTop(), dimensionPixelSize));
            ObjectAnimator notchAnim = null;
            ObjectAnimator hideAnim;
            // The optional view collapses to height 0 alongside the card.
            if (hideView != null) {
                hideAnim = ObjectAnimator.ofPropertyValuesHolder(new ViewWrapper(hideView),
                        PropertyValuesHolder.ofInt("height", hideView.getHeight(), 0));
            } else {
                hideAnim = null;
            }

            // With a notch, the activity layout's padding grows from 0 to the notch size: on the
            // right at ROTATION_270 (3) and on the left at ROTATION_90 (1). Other rotations get no
            // notch animator.
            if (HwNotchSizeUtil.hasNotchInScreen()) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                PropertyValuesHolder position = null;
                if (rotation == 3) {
                    position = PropertyValuesHolder.ofInt("paddingRight", 0, HwNotchSizeUtil.getNotchSize()[1]);
                } else if (rotation == 1) {
                    position = PropertyValuesHolder.ofInt("paddingLeft", 0, HwNotchSizeUtil.getNotchSize()[1]);
                }

                if (position != null) {
                    notchAnim = ObjectAnimator.ofPropertyValuesHolder(new ViewWrapper(activityLayout), position);
                }
            }

            AnimatorSet animSet = new AnimatorSet();
            // Only the optional animators that were created are passed to playTogether, so each of
            // the four branches starts the same set minus the missing ones.
            if (hideAnim != null && notchAnim != null) {
                animSet.playTogether(shadowAnim, hideAnim, notchAnim, toolBarAnim);
            } else if (hideAnim != null) {
                animSet.playTogether(shadowAnim, hideAnim, toolBarAnim);
            } else if (notchAnim != null) {
                animSet.playTogether(shadowAnim, notchAnim, toolBarAnim);
            } else {
                animSet.playTogether(shadowAnim, toolBarAnim);
            }
            animSet.setInterpolator(animateSpeed);
            // The set's duration comes from the spring itself, so the interpolated motion spans
            // the whole animation.
            animSet.setDuration((long)animateSpeed.getDuration());
            animSet.addListener(listener);
            animSet.start();
        }

    }

    /**
     * The object handed to each ObjectAnimator above in place of the view, referring to that view.
     */
    public static final class ViewWrapper {
        private View mTarget;

        public ViewWrapper(View view) {
            mTarget = view;
        }
    }
}
