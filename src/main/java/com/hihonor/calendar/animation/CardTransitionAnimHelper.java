/*
 * Runs the card-style shared-element launch from the calendar main activity and shrinks the
 * content underneath while another window opens over it. makeTransitionOptions records the card
 * root view's on-screen rect, colour, corner radius and a bitmap, passes them to the window
 * manager, and stores the rects in static fields that CloseAnimationNotifier later reads for the
 * return animation. registerExitNotifier then listens for platform animation states and calls
 * startScaleAnimation on the container that makeTransitionOptions recorded. makeTransitionOptions
 * must therefore run first, or the scale only logs an error. setScreenSize must run before it so
 * that the end rect covers the whole screen.
 */
package com.hihonor.calendar.animation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.view.animation.ScaleAnimation;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.app.ActivityEx;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.android.app.WindowManagerEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.threads.ThreadManager;

import java.lang.ref.WeakReference;

/**
 * Card转场动画帮助类
 */
public final class CardTransitionAnimHelper {
    /**
     * sStartRect
     */
    public static RectF sStartRect;

    /**
     * sEndRect
     */
    public static RectF sEndRect;

    /**
     * Full-screen bounds from setScreenSize, copied into sEndRect at each launch; all four edges
     * are zero until setScreenSize is first called.
     */
    private static RectF sScreenRect;

    /**
     * These statics take the radius and colour of whichever helper built options last, so each new
     * launch overwrites the previous values.
     */
    private static float sCornerRadius;

    private static int sStartColor;

    private static int sColor;

    /**
     * Held weakly, so this static field does not keep the captured root view alive after its
     * activity is gone.
     */
    private static WeakReference<View> sTransitionView;

    /**
     * All four entries name the same colour resource, and only the first one is read, as the card
     * colour.
     */
    private static int[] sColors;

    /**
     * The constructor sets this to true; when it is false, makeTransitionOptions only logs and
     * returns null options.
     */
    private boolean mIsCardElementShare = false;

    private WeakReference<View> mTargetViewRef;

    /**
     * Pivot for the container scale, taken from the centre of the card's global visible rect.
     */
    private float mPivotX;

    private float mPivotY;

    private WeakReference<Activity> mActivityRef;

    private float mCornerRadius;

    /**
     * Kept so that unregisterExitNotifier removes the notifier that was registered; calling
     * registerExitNotifier again replaces this reference.
     */
    private IHwActivityNotifierEx mExitNotifier;

    private WeakReference<View> mScaleContainerRef;

    /**
     * Enter and exit springs for the container scale. The enter spring's computed duration is also
     * sent to the platform as the shared-element duration on open.
     */
    private SpringInterpolator mEnterInterpolator = new SpringInterpolator(275.0f, 32.0f, 1.0f, 0.0f, 0.001f);

    private SpringInterpolator mExitInterpolator = new SpringInterpolator(194.0f, 26.0f, 1.0f, 0.0f, 0.001f);

    static {
        new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);

        new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f);

        // The three rects are created once here and this class only changes them with set, so
        // CloseAnimationNotifier reads the same objects that this class updates.
        sScreenRect = new RectF();

        sStartRect = new RectF();

        sEndRect = new RectF();

        sColors = new int[]{
                R.color.magic_fab_icon,
                R.color.magic_fab_icon,
                R.color.magic_fab_icon,
                R.color.magic_fab_icon};
    }

    /**
     * 重置原始View的缩放
     */
    public static void resetTargetScale(CardTransitionAnimHelper helper) {
        // Both the reference and the object it points to are checked, because the view may already
        // have been collected.
        if (helper.mTargetViewRef != null && helper.mTargetViewRef.get() != null) {
            CalendarLog.logInfo("CardTransitionAnimHelper", "resetTargetViewScale view = " + helper.mTargetViewRef + "scale = " + helper.mTargetViewRef.get().getScaleX());
            (helper.mTargetViewRef.get()).setScaleX(1.0f);
            (helper.mTargetViewRef.get()).setScaleY(1.0f);
        }
    }

    /**
     * 对缩放容器执行缩放动画
     */
    public static void startScaleAnimation(CardTransitionAnimHelper helper, boolean enter) {
        // Enter shrinks the container from 1.0 to 0.9 over 450 ms with the stiffer enter spring.
        // Exit grows it from 0.9 back to 1.0 over 350 ms, the same as the 350 ms close duration in
        // CloseAnimationNotifier.
        float start = 1.0f;
        float end = 0.9f;
        if (helper.mScaleContainerRef != null && helper.mScaleContainerRef.get() != null) {
            ScaleAnimation animation = new ScaleAnimation(enter ? start : end, enter ? end : start,
                    enter ? start : end, enter ? end : start, helper.mPivotX, helper.mPivotY);
            animation.setDuration(enter ? 450 : 350);
            animation.setInterpolator(enter ? helper.mEnterInterpolator : helper.mExitInterpolator);
            helper.mScaleContainerRef.get().startAnimation(animation);
            animation.setAnimationListener(new ScaleEndListener(helper));
        } else {
            // Reached when makeTransitionOptions has not recorded a container yet, or when that
            // view has been collected.
            CalendarLog.logError("CardTransitionAnimHelper", "mScaleContainer is null.");
        }
    }

    /**
     * Lets the anonymous notifier check that the activity is still alive before it acts. The
     * reference is raw, so callers must cast what it returns.
     */
    static WeakReference getActivityReference(CardTransitionAnimHelper helper) {
        return helper.mActivityRef;
    }

    /**
     * CardTransitionAnimHelper
     */
    public CardTransitionAnimHelper(AllInOneActivity activity) {
        // The activity is held weakly so that a pending transition does not keep it alive. The
        // corner radius is read once here, in pixels.
        this.mActivityRef = new WeakReference(activity);
        this.mIsCardElementShare = true;
        this.mCornerRadius = activity.getResources().getDimensionPixelOffset(R.dimen.magic_corner_radius_card);
    }

    /**
     * 设置屏幕尺寸
     *
     * @param width 宽度
     * @param height 高度
     */
    public static void setScreenSize(int width, int height) {
        float origin = 0;
        sScreenRect.set(origin, origin, width, height);
    }

    /**
     * 卡片转场动画
     *
     * @param textView  Title
     * @param rootView  根View
     * @param view      原视图
     * @param targetView 目标视图
     * @return ActivityOptions
     */
    public final ActivityOptions makeTransitionOptions(HwTextView textView, View rootView,
                                                       View view, View targetView) {
        // A null result means no special launch options; it is returned whenever the activity is
        // gone.
        if (this.mActivityRef == null || this.mActivityRef.get() == null) {
            CalendarLog.logErrorDetail("CardTransitionAnimHelper", "mActivityReference is null.");
            return null;
        }

        Activity activity = (Activity) this.mActivityRef.get();
        // Only a small-screen device in portrait that is neither in split screen nor in
        // multi-window mode gets the card transition; every other layout takes the else branch.
        if (CalendarClipUtils.isSmallScreen(activity) && !CalendarHelper2.isLandscape(activity) && !CalendarClipUtils.isInSplitScreen(activity) && !activity.isInMultiWindowMode()) {
            // Below the required platform level, the method returns null before it records any
            // views.
            if (!HnUtils.isWorAbove()) {
                return null;
            }
            // The title text and the root view are paired with transition names for the scene
            // transition.
            Pair pair = new Pair(textView, "hntransition-content-title");
            Pair pair2 = new Pair(rootView, "transition_root");
            ActivityOptions options = null;
            if (this.mIsCardElementShare) {
                try {
                    // If the platform lacks this method, the NoSuchMethodError is caught and
                    // options stays null. The bitmap, rects and scale container below are still
                    // recorded.
                    options = ActivityEx.makeHnSceneTransitionAnimation(activity, 3, false, new Pair[]{pair, pair2});
                } catch (NoSuchMethodError e) {
                    CalendarLog.logErrorDetail("CardTransitionAnimHelper", "makeHnSceneTransitionAnimation is not support.");
                }

                sTransitionView = new WeakReference(rootView);
                CardTransitionAnimHelper.sStartColor = activity.getColor(sColors[0]);
                sColor = sStartColor;
                sCornerRadius = this.mCornerRadius;
                CalendarLog.logInfo("CardTransitionAnimHelper", "setCardTransitionInfo: sColor =" + sColor + ", sStartColor = " + sStartColor);
                // If rootView is null, the rect stays empty, no exit info is sent and both pivots
                // become 0.
                Rect rect = new Rect();
                if (sTransitionView != null && sTransitionView.get() != null) {
                    sTransitionView.get().getGlobalVisibleRect(rect);
                    // The size check avoids Bitmap.createBitmap, which rejects a zero width or
                    // height.
                    if (rect.width() > 0 && rect.height() > 0) {
                        // A snapshot of the card as it is currently drawn, sent through
                        // setAppWindowExitInfo together with its global bounds, radius, colour and
                        // open markers.
                        Bitmap temp = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(temp);
                        sTransitionView.get().draw(canvas);
                        float radius = sCornerRadius;
                        int color = sColor;
                        Bundle bundle = new Bundle();
                        bundle.putInt("card_rect_left", rect.left);
                        bundle.putInt("card_rect_top", rect.top);
                        bundle.putInt("card_rect_right", rect.right);
                        bundle.putInt("card_rect_bottom", rect.bottom);
                        bundle.putFloat("card_radius", radius);
                        bundle.putInt("card_color", color);
                        bundle.putString("card_transition", "card_transition_open");
                        bundle.putInt("card_transition_type", 0);
                        bundle.putBoolean("is_transition_card_flag", true);
                        CalendarLog.logDebug("CardTransitionAnimHelper", "setCardTransitionInfo startRect = " + rect + "; color = " + color + "; radius = " + radius);
                        WindowManagerEx.setAppWindowExitInfo(bundle, temp);

                    }
                    RectF endRect = sEndRect;
                    RectF screenRect = sScreenRect;
                    // The start rect is the card's global rect and the end rect is the full
                    // screen. The open notifier sends this pair, and CloseAnimationNotifier sends
                    // the same pair for the return.
                    sStartRect.set(rect);
                    endRect.set(screenRect);
                }

                this.mTargetViewRef = new WeakReference(view);
                // Example: a card rect of (40,300)-(680,520) gives a pivot of 360, 410.
                this.mPivotX = rect.centerX();
                this.mPivotY = rect.centerY();
                this.mScaleContainerRef = new WeakReference(targetView);
                ThreadManager.getInstance()
                        .postToMainDelayed(new androidx.lifecycle.e_2(this, 6));
            } else {
                CalendarLog.logInfoDetail("CardTransitionAnimHelper", "is not Card Element Share.");
            }
            return options;
        } else {
            CalendarLog.logInfoDetail("CardTransitionAnimHelper", "isPhoneOrPad or isLandScape or isInSplitScreenMode.");
            // Clearing the target here makes a later resetTargetScale do nothing for this launch.
            this.mTargetViewRef = null;
            return null;
        }
    }

    /**
     * 注册动画状态监听
     */
    public final void registerExitNotifier() {
        // On older platforms no notifier is registered, so the notifier-driven scale never runs.
        if (!HnUtils.isWorAbove()) {
            return;
        }

        this.mExitNotifier = new IHwActivityNotifierEx() {
            @Override
            public final void call(Bundle state) {
                super.call(state);
                // A null bundle or a collected activity is ignored.
                if (state == null) {
                    return;
                }
                if (CardTransitionAnimHelper.getActivityReference(CardTransitionAnimHelper.this)
                        == null || CardTransitionAnimHelper.getActivityReference
                        (CardTransitionAnimHelper.this).get() == null) {
                    return;
                }
                String stateStr = state.getString("state");
                CalendarLog.logError("CardTransitionAnimHelper",
                        "activity mExitNotifier notify state = " + stateStr);
                // The three state checks are separate ifs, and each state string matches at most
                // one of them.
                if (TextUtils.equals(stateStr, "open_animation_start")) {
                    RectF startRect = sStartRect;
                    RectF endRect = sEndRect;
                    Bundle transitionBundle = new Bundle();
                    // The start time comes from the elapsed-realtime clock when the state arrives.
                    // The duration is the enter spring's computed length, cut to an int and then
                    // stored as a long.
                    transitionBundle.putLong("hn_shared_element:startMillis", SystemClock.elapsedRealtime());
                    transitionBundle.putLong("hn_shared_element:duration", (int) new SpringInterpolator(275.0f, 32.0f, 1.0f, 0.0f, 0.001f).getDuration());
                    transitionBundle.putParcelable("hn_shared_element:startRect", startRect);
                    transitionBundle.putParcelable("hn_shared_element:endRect", endRect);
                    transitionBundle.putString("hn_shared_element:interpolator", "honor.curve_01");
                    transitionBundle.putBoolean("open", true);
                    transitionBundle.putBoolean("enter", false);
                    ActivityEx.notifyRemoteAnimationStarted(
                            (Activity) getActivityReference(CardTransitionAnimHelper.this).get(), transitionBundle);

                    // View animations have to start on the main thread, so the scale is posted
                    // there.
                    ThreadManager.getInstance().runOnMainThread(() ->

                            startScaleAnimation(CardTransitionAnimHelper.this, true));
                }
                if (TextUtils.equals(stateStr, "open_animation_end")) {
                    ThreadManager.getInstance().runOnMainThread(
                            new androidx.room.c_2(CardTransitionAnimHelper.this, 9));
                }
                // When close starts, the same task as on open end is posted, and then the
                // container is scaled back to full size.
                if (TextUtils.equals(stateStr, "close_animation_start")) {
                    ThreadManager.getInstance().runOnMainThread(
                            new androidx.room.c_2(CardTransitionAnimHelper.this, 9));
                    ThreadManager.getInstance().runOnMainThread(() ->
                            startScaleAnimation(CardTransitionAnimHelper.this, false));

                }
            }
        };
        // The notifier stays registered until unregisterExitNotifier runs. The anonymous notifier
        // holds this helper, so the helper stays reachable until then.
        ActivityManagerEx.registerHwActivityNotifier(this.mExitNotifier, "cardTransition");
    }

    /**
     * 取消注册动画状态监听
     */
    public final void unregisterExitNotifier() {
        // The field is cleared, so any later call does nothing.
        if (this.mExitNotifier != null) {
            ActivityManagerEx.unregisterHwActivityNotifier(this.mExitNotifier);
            this.mExitNotifier = null;
        }
    }
}
