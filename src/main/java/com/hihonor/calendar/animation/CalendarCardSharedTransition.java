/*
 * Animates a view between a remote widget card and its place in this activity's window as a shared
 * element transition, for both entry and return. On entry, captureValuesFromBundle first turns a
 * cached bitmap into a rounded drawable on the decor overlay, keyed by transition name.
 * createAnimator then gathers both rectangles and the text attributes through createElementData
 * and returns a 0-to-1 ValueAnimator. Each frame, updateAnimationFrame adjusts timing for the time
 * already spent remotely, moves and scales the view, and fades the widget background and the
 * overlay snapshot. The end and cancel listener restores the view's position, scale and alpha and
 * takes the drawables off the overlay.
 */
package com.hihonor.calendar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.transitionengine.transition.common.BitmapClampHelper;
import com.hihonor.transitionengine.transition.common.CommonSharedTransition;
import com.hihonor.transitionengine.transition.common.SharedElementEnterCallback;

import java.util.List;
import java.util.Map;

/**
 * Shared element transition for calendar cards.
 */
public class CalendarCardSharedTransition extends CommonSharedTransition {
    public static final int DEFAULT_INDEX = 0;

    private static final String TAG = "CardSharedTransition";

    /**
     * Reusable rect for the global bounds of the animated view.
     */
    protected final RectF overlayRect = new RectF();

    /**
     * Play time of the first animation frame, -1 until it is known.
     */
    protected long firstCurrentPlayTime = -1L;
    /**
     * Gates the extra debug and verbose logging in createAnimator and in each frame; it starts
     * true and this class never changes it.
     */
    private boolean debugLogEnabled = true;

    /**
     * Hands the activity to the base transition. The activity is read back later through
     * activityRef, and createAnimator and addElementDrawable give up when that reference is empty.
     */
    public CalendarCardSharedTransition(FloatViewActivity composeAppWidgetActivity) {
        super(composeAppWidgetActivity);
    }

    @Keep
    public boolean isCardTransition() {
        return true;
    }

    @Override
    protected final void createSharedElementCallback() {
        // The base setup runs first and its callback is then replaced, so sharedElementCallback
        // ends up as a SharedElementMapper bound to this transition.
        super.createSharedElementCallback();
        sharedElementCallback = new SharedElementMapper(this);
    }

    /**
     * Set the background bitmap and show it.
     *
     * @param screenshot
     *            background bitmap
     * @param backgroundRect
     *            where this bitmap shall be placed
     */
    @Override
    public final void updateWidgetBackground(Bitmap screenshot, RectF backgroundRect) {
        // The rect is copied into backgroundRect before the bitmap is checked, so a null or
        // recycled screenshot still updates the stored placement.
        this.widgetScreenshot = screenshot;
        this.backgroundRect.set(backgroundRect);
        if (widgetScreenshot == null || widgetScreenshot.isRecycled()) {
            CalendarLog.logWarn(TAG, "WidgetBackground is null or WidgetBackground recycled");
            return;
        }
        // The incoming bitmap is clamped against widgetRect's size and then recycled, so the
        // caller must not use the bitmap it passed in after this call.
        Bitmap src = widgetScreenshot;
        widgetScreenshot = BitmapClampHelper.clampBitmap(src,
                (int) widgetRect.width(), (int) widgetRect.height(), 0.3F);
        src.recycle();
        // The listener gets the clamped background right away only during a return transition; on
        // entry the bitmap is just kept in widgetScreenshot.
        if (transitionListener != null && transitionListener.isReturnTransition()) {
            transitionListener.updateBackground(widgetScreenshot);
            CalendarLog.logInfo(TAG, "update background in exit transition");
        }
        CalendarLog.logInfo(TAG, "update background: " + widgetScreenshot + ", " + this.backgroundRect);
    }

    /**
     * Prepare TransitionValues.
     *
     * @param sceneRoot
     *            ViewGroup
     * @param startValues
     *            start values
     * @param endValues
     *            end values
     * @return Created Animator
     */
    @Override
    public final Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
            TransitionValues endValues) {
        // Each failed check returns null, so the framework gets no animator for this element.
        if (startValues == null || endValues == null) {
            CalendarLog.logWarnMessage(TAG,
                    "createAnimator: startValues == null || endValues == null, return null");
            return null;
        }
        // The 'position' entries only show that positions were captured; the rectangles that are
        // actually animated come from createElementData.
        Object startRectObject = startValues.values.get("position");
        Object endRectObject = endValues.values.get("position");
        if (startRectObject == null || endRectObject == null) {
            CalendarLog.logWarnMessage(TAG,
                    "createAnimator: startRectObject == null || endRectObject == null, return null");
            return null;
        }
        // Without remote timing info no animation is built; the pending removeRunnable is
        // cancelled and the snapshots are removed at once instead.
        if (!hasRemoteInfo) {
            CalendarLog.logWarnMessage(TAG, "createAnimator: mReceived is false, return null");
            handler.removeCallbacks(removeRunnable);
            removeSnapshots();
            return null;
        }
        // Activity.
        Activity activity = activityRef.get();
        if (activity == null) {
            CalendarLog.logErrorDetail(TAG, "Activity is null! It's impossible to do transition.");
            return null;
        }
        // On return, createWidgetBackground(true) runs before the element data is built; when
        // backgroundDrawable is present, the frame code fades it from 0 to 255 on return.
        if (isReturn) {
            createWidgetBackground(true);
        }
        // Get animation data.
        View targetView = isReturn ? startValues.view : endValues.view;

        // targetView is the view in this window: the start view on return and the end view on
        // entry. createElementData returns null when the activity is gone or the view has no
        // Bundle tag with a start position.
        final TransitionData data = createElementData(targetView);
        if (data == null) {
            CalendarLog.logErrorDetail(TAG, "Animation data is null.");
            return null;
        }
        // Once data exists, the pending removeRunnable is cancelled so the overlay drawables stay
        // while the animator runs; the end and cancel listener removes them instead.
        handler.removeCallbacks(removeRunnable);
        CalendarLog.logDebugPrefixed(TAG, "createAnimator: startTransitionName: "
                + (isReturn ? endValues.view.getTransitionName() : startValues.view.getTransitionName())
                + ", startRect: " + data.startRect
                + ", endRect: " + data.endRect
                + ", mCurrentDuration: "
                + defaultDuration
                + ", mIsReturn: "
                + isReturn
                + ", mIsDebugLogEnable: "
                + debugLogEnabled);

        // TextView.
        Object fromTextViewTextSizeObject = startValues.values.get("textView_textSize");
        // Missing text attributes fall back to 1 for size, gravity and color alike. The size
        // fallback matters because the TextView path divides by startTextSize and endTextSize.
        data.startTextSize = fromTextViewTextSizeObject == null ? 1.0f :
                (Float) fromTextViewTextSizeObject;
        Object toTextViewTextSizeObject = endValues.values.get("textView_textSize");
        data.endTextSize = toTextViewTextSizeObject == null ? 1.0f : (Float) toTextViewTextSizeObject;
        Object fromTextViewTextGravityObject = startValues.values.get("textView_gravity");
        data.startTextGravity = fromTextViewTextGravityObject == null ? 1 : (Integer)
                fromTextViewTextGravityObject;
        Object toTextViewTextGravityObject = endValues.values.get("textView_gravity");
        data.endTextGravity = toTextViewTextGravityObject == null ? 1 : (Integer)
                toTextViewTextGravityObject;
        Object fromTextViewTextColorObject = startValues.values.get("textView_textColor");
        data.startTextColor = fromTextViewTextColorObject == null ? 1 : (Integer)
                fromTextViewTextColorObject;
        Object toTextViewTextColorObject = endValues.values.get("textView_textColor");
        data.endTextColor = toTextViewTextColorObject == null ? 1 : (Integer)
                toTextViewTextColorObject;
        if (targetView instanceof TextView && debugLogEnabled) {
            CalendarLog.logDebugPrefixed(TAG, "createAnimator: "
                    + ", startTextSize: "
                    + data.startTextSize
                    + ", endTextSize: "
                    + data.endTextSize
                    + ", startTextGravity: "
                    + data.startTextGravity
                    + ", endTextGravity: "
                    + data.endTextGravity
                    + ", data.startTextColor: "
                    + toHex(data.startTextColor)
                    + ", data.endTextColor: "
                    + toHex(data.endTextColor));
        }

        final long currentTime = SystemClock.elapsedRealtime();
        // delayTime is the time since the remote side started the transition, on the same
        // elapsedRealtime clock; that part of the animation is treated as already played.
        long delayTime = currentTime - remoteStartTime;

        // regards the entire animation duration differently for ENTER and RETURN
        defaultDuration = isReturn ? remoteDuration + 20L : remoteDuration;

        // startLinearFraction is the share of the whole duration already spent. Example:
        // remoteDuration 400 and delayTime 100 give 0.25 on entry; on return the duration is 420,
        // giving about 0.238. The value exceeds 1 when the delay is longer than the duration.
        final float startLinearFraction = (float) delayTime / defaultDuration;

        if (debugLogEnabled) {
            CalendarLog.logDebugPrefixed(TAG,
                    "createAnimator: SystemClock.elapsedRealtime(): " + currentTime
                    + ", mRemoteStartTime: " + remoteStartTime
                    + ", delayTime: "
                    + delayTime
                    + ", startLinearFraction: "
                    + startLinearFraction
                    + "; mCurrentDuration = "
                    + defaultDuration);
        }

        ValueAnimator mainAnimator = ValueAnimator.ofFloat(0f, 1f);
        ValueAnimator secondAnimator;
        // The local animator covers only the time that is left, 400 - 100 = 300 ms in the entry
        // example. A delay at or past the duration is clamped to 1 ms so that setDuration gets a
        // positive value.
        long duration = defaultDuration - delayTime;
        if (duration < 1) {
            duration = 1;
        }
        mainAnimator.setDuration(duration);

        // The widget background and snapshot drawables are drawn on the decor view's overlay, so
        // every cleanup path removes them from this same overlay.
        final ViewOverlay decorOverlay = activity.getWindow().getDecorView().getOverlay();
        // Each frame goes to updateAnimationFrame with the shared data. mainAnimator is passed so
        // the frame code can detach all listeners once the enter transition is ready.
        mainAnimator.addUpdateListener(animation -> updateAnimationFrame(data, decorOverlay,
                mainAnimator, startLinearFraction, animation));
        secondAnimator = ValueAnimator.ofFloat(0f, 1f);
        secondAnimator.setDuration(duration);
        // End and cancel both put the view back at viewX/viewY with scale and alpha 1, set the
        // final text color, and take the background and snapshot off the overlay; only end also
        // clears bitmapCache and widgetDrawables.
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @SuppressWarnings("squid:S1602")
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                bitmapCache.clear();
                widgetDrawables.clear();
                data.view.setX(data.viewX);
                data.view.setY(data.viewY);
                data.view.setScaleX(1.0f);
                data.view.setScaleY(1.0f);
                data.view.setAlpha(1.0f);
                // A TextView keeps the color of the window it belongs to: its start color on
                // return and its end color on entry.
                if (data.view instanceof TextView) {
                    ((TextView) data.view).setTextColor(isReturn ? data.startTextColor : data.endTextColor);
                }
                removeWidgetBackground(decorOverlay);
                if (data.overlayDrawable != null) {
                    decorOverlay.remove(data.overlayDrawable);
                    data.overlayDrawable = null;
                }
            }

            @SuppressWarnings("squid:S1604")
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                data.view.setX(data.viewX);
                data.view.setY(data.viewY);
                data.view.setScaleX(1.0f);
                data.view.setScaleY(1.0f);
                data.view.setAlpha(1.0f);
                removeWidgetBackground(decorOverlay);
                if (data.overlayDrawable != null) {
                    decorOverlay.remove(data.overlayDrawable);
                    data.overlayDrawable = null;
                }
                if (data.view instanceof TextView) {
                    ((TextView) data.view).setTextColor(isReturn ? data.startTextColor : data.endTextColor);
                }
            }

            @SuppressWarnings("squid:S1604")
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        CalendarLog.logInfo(TAG, "createAnimator: end, return animator");
        return mainAnimator;
    }

    /**
     * Computes one frame in order: a linear progress from the animator's play time, then a
     * spring-shaped progress that continues from the point already reached remotely, then the
     * view's position and scale on the text or non-text path, and finally the background and
     * snapshot fade.
     */
    private void updateAnimationFrame(TransitionData data,
                                      ViewOverlay decorOverlay,
                                      ValueAnimator mainAnimator,
                                      final float startLinearFraction,
                                      ValueAnimator animation) {
        // On entry, once the listener reports ready, the view is made fully visible, both overlay
        // drawables are removed and every listener is detached. The rest of this frame still runs,
        // but no further frames follow and the end and cancel callbacks no longer fire.
        if (transitionListener != null && transitionListener.isReady() && !isReturn) {

            data.view.setAlpha(1.0f);
            removeWidgetBackground(decorOverlay);
            if (data.overlayDrawable != null) {
                decorOverlay.remove(data.overlayDrawable);
                data.overlayDrawable = null;
            }
            mainAnimator.removeAllUpdateListeners();
            mainAnimator.removeAllListeners();
        }
        // isBreak marks a return during which the listener is ready; the text path then offsets
        // its return target by the view's captured translationX.
        final boolean isBreak = transitionListener != null && transitionListener.isReady()
                && isReturn;
        data.currentTime = SystemClock.elapsedRealtime();
        data.currentPlayTime = animation.getCurrentPlayTime();
        final boolean isDebugEnabled = debugLogEnabled;
        // The first frame's play time becomes the zero point for both the linear progress and the
        // 200 ms background fade; this class sets it only once per instance.
        if (firstCurrentPlayTime == -1) {
            firstCurrentPlayTime = data.currentPlayTime;
            if (isDebugEnabled) {
                CalendarLog.logInfo(TAG,
                        "createAnimator: mFirstCurrentPlayTime: " + firstCurrentPlayTime);
            }
        }
        float currentFraction = 1.0f;
        // Linear progress runs from firstCurrentPlayTime to defaultDuration and is clamped to [0,
        // 1]. Example: a first frame at 16 ms, defaultDuration 400 and play time 208 give (208 -
        // 16) / 384 = 0.5. Equal values would divide by zero, so progress then stays 1.
        if (defaultDuration != firstCurrentPlayTime) {
            currentFraction = (float) (data.currentPlayTime - firstCurrentPlayTime)
                    / (defaultDuration - firstCurrentPlayTime);
            if (currentFraction < 0) {
                currentFraction = 0.0f;
            } else if (currentFraction > 1) {
                currentFraction = 1.0f;
            }
        }

        // 'standard' progress.
        data.currentLinearProgress = currentFraction;

        // 'spring' progress, adjusted to be consistent with 'standard' progress.
        Interpolator animationTimeInterpolator =
                isReturn ? mediumSpring : fastSpring;
        // The spring curve is sampled at the fraction already used remotely. That value becomes
        // the new zero, so the local progress continues the curve instead of starting it again.
        currentFraction = animationTimeInterpolator.getInterpolation(startLinearFraction);
        // An interpolated start of exactly 1 would make the 1 - start divisor zero, so progress is
        // pinned at 1.
        if (currentFraction == 1) {
            CalendarLog.logInfo(TAG, "getFractionWithDelay: startFraction == 1, return 1");
            currentFraction = 1.0f;
        } else {
            // Example: if the spring gives 0.6 at the start fraction 0.25 and 0.95 at 0.25 + 0.5,
            // progress is (0.95 - 0.6) / (1 - 0.6) = 0.875, which is then clamped to [0, 1].
            float viewFraction = data.currentLinearProgress + startLinearFraction;
            float viewFractionInterpolated = animationTimeInterpolator.getInterpolation(viewFraction);
            currentFraction = (viewFractionInterpolated - currentFraction) / (1 - currentFraction);
            if (currentFraction < 0) {
                currentFraction = 0.0f;
            } else if (currentFraction > 1) {
                currentFraction = 1.0f;
            }
        }
        data.currentProgress = currentFraction;

        // Text color progress.
        data.currentTextColorProgress = currentFraction;

        if (isDebugEnabled) {
            CalendarLog.logVerboseDetail(TAG,
                    "createAnimator: "
                            + "currentTime: "
                            + data.currentTime
                            + ", currentPlayTime: "
                            + data.currentPlayTime
                            + ", startLinearFraction: "
                            + startLinearFraction
                            + ", currentLinearProgress: "
                            + data.currentLinearProgress
                            + ", currentProgress: "
                            + data.currentProgress);
        }
        // widthScale is the remote rect's width over the view's width, using the start rect on
        // entry and the end rect on return. The non-text path divides it by the window scale to
        // get its remote-side scale.
        data.widthScale = isReturn
                ? data.endRect.width() / data.viewWidth
                : data.startRect.width() / data.viewWidth;

        final RectF screenRect = widgetRect;
        final RectF startWindowRect = this.startWindowRect;
        final RectF endWindowRect = this.endWindowRect;

        // Text views are scaled by a ratio of text sizes and placed by the offsets computed below.
        // Other views are scaled by width and centered in both directions.
        if (data.view instanceof TextView) {
            // On the center.
            final TextView textView = ((TextView) data.view);
            // Text color is blended from the start color to the end color with the same spring
            // progress used for position and size.
            int currentTextColor =
                    (Integer) argbEvaluator.evaluate(data.currentTextColorProgress,
                            data.startTextColor, data.endTextColor);
            if (isDebugEnabled) {
                CalendarLog.logVerbose(TAG,
                        "updateAnimatorFirstFrameMode: "
                                + ", data.currentTextViewColorProgress: "
                                + data.currentTextColorProgress + ", color: " + toHex(currentTextColor)
                                + ", data.startTextColor: "
                                + toHex(data.startTextColor) + ", data.endTextColor: "
                                + toHex(data.endTextColor));
            }
            textView.setTextColor(currentTextColor);
            float windowWidth;
            windowWidth =
                    isReturn ? endWindowRect.width() : startWindowRect.width();
            // windowScale compares the remote window's width with widgetRect's width; remote-side
            // text sizes are divided by it to bring them into this window's scale.
            float windowScale = windowWidth / screenRect.width();
            float fromTextViewTextSize =
                    isReturn ? data.startTextSize : data.startTextSize / windowScale;
            float toTextViewTextSize =
                    isReturn ? data.endTextSize / windowScale : data.endTextSize;
            // Example on entry: startTextSize 10, endTextSize 28 and windowScale 0.5 give from 20
            // and to 28. At progress 0.5 the size is 24, so the view is scaled by 24 / 28, about
            // 0.857, while its real text size stays unchanged.
            float currentTextViewTextSize =
                    lerp(
                            fromTextViewTextSize,
                            toTextViewTextSize,
                            data.currentProgress);
            float textViewScale =
                    isReturn
                            ? currentTextViewTextSize / data.startTextSize
                            : currentTextViewTextSize / data.endTextSize;
            // scale is the remote-side text size over the local text size: from over end on entry,
            // and to over start on return. It only feeds openY below.
            float scale =
                    (fromTextViewTextSize / data.endTextSize);
            if (isReturn) {
                scale = (toTextViewTextSize / data.startTextSize);
            }
            textView.setScaleX(textViewScale);
            textView.setScaleY(textViewScale);
            // Text vertical center offset.
            float fixedHeight = screenRect.height() * windowScale * 0.3f;
            // closeY is the remote rect's center measured in the remote window and shifted by that
            // offset. Dividing by windowScale and subtracting half the remote rect's scaled height
            // turns it into a top edge in local units.
            float closeY = isReturn
                    ? (fixedHeight - endWindowRect.height() / 2) + (data.endRect.centerY()
                            - endWindowRect.top)
                    : (fixedHeight - startWindowRect.height() / 2) + (data.startRect.centerY()
                            - startWindowRect.top);
            closeY = (closeY / windowScale) - (isReturn ? data.endRect.height() : data.startRect.height())
                    / windowScale / 2;
            // openY moves from that top edge to a center, using the local rect's height times
            // scale. targetCenterY is the local rect's center, so their difference is how far the
            // view must shift vertically.
            float openY = (isReturn ? data.startRect.height() : data.endRect.height()) * scale / 2 + closeY;
            float targetCenterY = isReturn
                    ? data.startRect.height() / 2 + data.startRect.top
                    : data.endRect.height() / 2 + data.endRect.top;
            float xOnWindow = isBreak ? data.translationX : 0;
            // xOnEndWindow is the horizontal gap between the remote rect's left edge, in local
            // units, and the local rect's left edge once the view is scaled about its center by
            // textViewScale.
            float xOnEndWindow =
                    isReturn ? (data.endRect.left
                            - endWindowRect.left) / windowScale
                            - (data.startRect.centerX() - xOnWindow
                                    - data.startRect.width() * textViewScale / 2)
                            : (data.startRect.left
                                    - startWindowRect.left) / windowScale
                                    - (data.endRect.centerX()
                                            - data.endRect.width() * textViewScale / 2);
            // Adding viewX and viewY turns these offsets into values for setX and setY, which use
            // the parent's coordinates.
            xOnEndWindow = xOnEndWindow + data.viewX;
            float yOnEndWindow = openY - targetCenterY + data.viewY;
            // Entry moves from the remote-side position to the view's own place. Return moves the
            // other way and ends at the remote-side position minus xOnWindow.
            float xLocation =
                    isReturn ? lerp(data.viewX,
                            xOnEndWindow - xOnWindow, data.currentProgress)
                            : lerp(xOnEndWindow, data.viewX,
                                    data.currentProgress);
            float yLocation =
                    isReturn ? lerp(data.viewY,
                            yOnEndWindow, data.currentProgress)
                            : lerp(yOnEndWindow, data.viewY,
                                    data.currentProgress);
            data.view.setX(xLocation);
            data.view.setY(yLocation);

            if (isDebugEnabled) {
                CalendarLog.logVerbose(TAG,
                        "updateAnimatorFirstFrameMode on the center: "
                                + ", isBreak: "
                                + isBreak
                                + ", xOnEndWindow: "
                                + xOnEndWindow
                                + ", yOnEndWindow: "
                                + yOnEndWindow
                                + ", data.viewX: "
                                + data.viewX
                                + ", data.viewY: "
                                + data.viewY
                                + ", currentLinearProgress: "
                                + data.currentLinearProgress
                                + ", currentProgress: "
                                + data.currentProgress
                                + ", xLocation: "
                                + xLocation
                                + ", yLocation: "
                                + yLocation);
            }

        } else {
            float windowWidth;
            windowWidth =
                    isReturn ? endWindowRect.width() : startWindowRect.width();
            float windowScale = windowWidth / screenRect.width();
            // Example: a remote rect 200 wide, a view 800 wide and windowScale 0.5 give widthScale
            // 0.25 and windowRealScale 0.5, so on entry the scale grows from 0.5 to 1, applied
            // equally on both axes.
            float windowRealScale = data.widthScale / windowScale;
            float currentXScale = lerp(isReturn ? 1 : windowRealScale, isReturn ? windowRealScale : 1,
                    data.currentProgress);
            // Location.
            float realCenterX =
                    (isReturn ? data.endRect.centerX() : data.startRect.centerX())
                            - (isReturn ? endWindowRect.left : startWindowRect.left);
            // The remote rect's center is measured from the remote window's left edge and divided
            // by windowScale to get local units.
            realCenterX = realCenterX / windowScale;
            float realCenterY = screenRect.height() * windowScale;
            // Vertically, half the gap between the scaled widgetRect height and the remote window
            // height is added to the rect's offset in the window, and the sum is converted to
            // local units. Unlike the text path, no 0.3 factor is applied here.
            realCenterY =
                    ((realCenterY
                            - (isReturn
                                    ? endWindowRect.height() : startWindowRect.height()))
                            / 2
                            + (isReturn
                                    ? data.endRect.centerY() - endWindowRect.top
                                    : data.startRect.centerY() - startWindowRect.top))
                            / windowScale;
            // realLeft and realTop place the view's unscaled top-left so that its center lands on
            // the computed center.
            float realLeft = realCenterX - data.viewWidth / 2;
            float realTop = realCenterY - data.viewHeight / 2;
            // Subtracting the local rect's edge and adding viewX/viewY converts the target from
            // the rect's coordinate space into the one setX and setY use.
            float xLocation =
                    realLeft - (isReturn ? data.startRect.left : data.endRect.left) + data.viewX;
            float yLocation =
                    realTop - (isReturn ? data.startRect.top : data.endRect.top) + data.viewY;

            // The direction matches the text path: entry starts at the computed location and ends
            // at viewX/viewY, and return does the reverse.
            float xAfterAnimator = lerp(isReturn ? data.viewX : xLocation, isReturn ? xLocation : data.viewX,
                    data.currentProgress);
            float yAfterAnimator = lerp(isReturn ? data.viewY : yLocation, isReturn ? yLocation : data.viewY,
                    data.currentProgress);

            data.view.setX(xAfterAnimator);
            data.view.setY(yAfterAnimator);
            data.view.setScaleX(currentXScale);
            data.view.setScaleY(currentXScale);
            if (isDebugEnabled) {
                CalendarLog.logVerbose(TAG,
                        "windowWidth: "
                                + windowWidth
                                + ", windowRealScale: "
                                + windowRealScale
                                + ", windowScale: "
                                + windowScale
                                + ", realCenterX: "
                                + realCenterX
                                + ", realCenterY: "
                                + realCenterY
                                + ", realLeft: "
                                + realLeft
                                + ", realTop: "
                                + realTop);
            }
        }

        // The fade runs while backgroundRemoved is false and backgroundDrawable exists. It follows
        // the linear play time since the first frame, not the spring progress.
        if (!backgroundRemoved && backgroundDrawable != null) {
            // On entry, the background fades out within the first 200ms.
            long backPlayTime = data.currentPlayTime - firstCurrentPlayTime;
            // Example: 100 ms after the first frame the fraction is 0.5. If the emphasized curve
            // maps that to 0.5, entry gives round(255 - 127.5) = 128 and return also gives 128.
            // From 200 ms on, the fraction stays 1.
            float animationFraction = backPlayTime < 200 ? backPlayTime / 200f : 1;
            // On return, the background fades in within the first 200ms.
            int backStartAlpha = isReturn ? 0 : 255;
            int backEndAlpha = isReturn ? 255 : 0;
            float backAnimationFraction = emphasizedInterpolator.getInterpolation(animationFraction);
            // The rounded alpha is clamped to [0, 255] in case the interpolator overshoots; the
            // same value goes to both the background and the snapshot drawable.
            int alpha = Math.max(Math.min(
                    Math.round(backStartAlpha + backAnimationFraction * (backEndAlpha - backStartAlpha)), 255), 0);
            backgroundDrawable.setAlpha(alpha);
            if (data.overlayDrawable != null) {
                data.overlayDrawable.setAlpha(alpha);
            }
            // The view's alpha moves opposite to the background's: from 0 to 1 on entry while the
            // background fades out, and from 1 to 0 on return while it fades in.
            int originAlpha = isReturn ? 1 : 0;
            int targetAlpha = isReturn ? 0 : 1;
            float alpha2 = originAlpha + backAnimationFraction * (targetAlpha - originAlpha);
            data.view.setAlpha(alpha2);
            // Move the overlay drawable onto the view.
            if (alpha != 0 && data.overlayDrawable != null && data.view != null) {
                RectF tempRect =
                        overlayRect;
                // The snapshot drawable's top-left is pinned to the view's current global rect
                // each frame, so it follows the moving view.
                getGlobalRect(data.view, tempRect);
                Bitmap snapshot = data.overlayDrawable.getBitmap();
                if (snapshot != null) {
                    float windowWidth;
                    windowWidth =
                            isReturn ? endWindowRect.width() : startWindowRect.width();
                    float windowScale = windowWidth / screenRect.width();
                    float fromTextViewTextSize =
                            isReturn ? data.startTextSize : data.startTextSize / windowScale;
                    float toTextViewTextSize =
                            isReturn ? data.endTextSize / windowScale : data.endTextSize;
                    float currentTextViewTextSize =
                            lerp(
                                    fromTextViewTextSize,
                                    toTextViewTextSize,
                                    data.currentProgress);
                    // The snapshot's pixel size is scaled by a text-size ratio that divides by
                    // endTextSize on return and by startTextSize on entry.
                    float textViewScale =
                            isReturn
                                    ? currentTextViewTextSize / data.endTextSize
                                    : currentTextViewTextSize / data.startTextSize;
                    float width = snapshot.getWidth() * textViewScale;
                    float height = snapshot.getHeight() * textViewScale;
                    data.overlayDrawable.setBounds((int) tempRect.left, (int) tempRect.top, (int) (width + tempRect.left),
                            (int) tempRect.top + (int) height);
                } else {
                    // Without a bitmap, the drawable simply takes the view's global rect.
                    data.overlayDrawable.setBounds((int) tempRect.left, (int) tempRect.top,
                            (int) tempRect.right, (int) tempRect.bottom);
                }
            }
            // On entry, both drawables come off the overlay once the background is fully
            // transparent; on return they stay until the end or cancel listener runs.
            if (!isReturn && alpha == 0) {
                if (data.overlayDrawable != null) {
                    decorOverlay.remove(data.overlayDrawable);
                    data.overlayDrawable = null;
                }
                removeWidgetBackground(decorOverlay);
            }
        }
    }

    /**
     * Move drawable to rect.
     *
     * @param drawable RoundedBitmapDrawable
     * @param tempRect Rect
     *
     */
    protected final void moveDrawableToRect(RoundedBitmapDrawable drawable, RectF tempRect) {
        // A null drawable or an empty rect changes nothing apart from a debug log.
        if (drawable == null) {
            CalendarLog.logDebug(TAG, "moveDrawableToRect error cause drawable is null");
            return;
        }
        if (tempRect.isEmpty()) {
            CalendarLog.logDebug(TAG, "moveDrawableToRect error cause tempRect is null or empty "
                    + "tempRect = " + tempRect);
            return;
        }

        // The bitmap is fitted to the rect's full width, keeps its aspect ratio and is centered
        // vertically. Example: a 200 x 100 bitmap in a rect 400 wide centered at y 500 gets scale
        // 2 and height 200, giving top 400 and bottom 600.
        Bitmap snapshot = drawable.getBitmap();
        if (snapshot != null) {
            float scale = snapshot.getWidth() * 1f;
            scale = tempRect.width() / scale;
            float height = snapshot.getHeight() * 1f * scale;
            float top = tempRect.centerY() - height / 2;
            float bottom = tempRect.centerY() + height / 2;
            drawable.setBounds((int) (tempRect.left), (int) (top),
                    (int) (tempRect.right), (int) (bottom));
        } else {
            drawable.setBounds((int) (tempRect.left), (int) (tempRect.top),
                    (int) (tempRect.right), (int) (tempRect.bottom));
        }
    }

    /**
     * Read TransitionValues from Bundle.
     *
     * @param values
     *            to read
     */
    @Override
    protected void captureValuesFromBundle(TransitionValues values) {
        // The base class captures first. Only entry then adds the card snapshot, and only for
        // views whose share_element_info tag is a Bundle.
        super.captureValuesFromBundle(values);
        if (isReturn) {
            return;
        }
        Object info = values.view.getTag(R.id.share_element_info);
        if (info instanceof Bundle) {
            Bundle bundle = (Bundle) info;
            View view = values.view;
            addElementDrawable(view, bundle);
        }
    }

    /**
     * Turns the cached bitmap for this view's transition name into a rounded drawable on the decor
     * overlay and stores it in widgetDrawables, where createElementData takes it on entry.
     */
    private void addElementDrawable(View view, Bundle bundle) {
        CalendarLog.logDebug(TAG, "addElementDrawable this = " + this + "; mIsReturn = " + isReturn);
        String transitionName = view.getTransitionName();
        //Activity.
        Activity activity = activityRef.get();
        if (activity == null) {
            CalendarLog.logError(TAG, "addElementDrawable error");
            return;
        }
        // Read bounds.
        RectF bundleRect = bundle.getParcelable("honor.start_position");
        if (bundleRect == null) {
            CalendarLog.logWarn(TAG, "addElementDrawable failed, bundleRect rect is null");
            return;
        }
        // Both entries are removed before the check, so the bitmap is consumed here. A missing
        // bitmap, or a drawable that already exists for the same name, stops the call with neither
        // entry left in its map.
        Bitmap widgetS = bitmapCache.remove(transitionName);
        RoundedBitmapDrawable drawable = widgetDrawables.remove(transitionName);
        if (widgetS == null || drawable != null) {
            CalendarLog.logWarn(TAG, "addElementDrawable failed, bitmap is null or already add"
                    + " for " + transitionName);
            return;
        }
        RoundedBitmapDrawable cardDrawable = RoundedBitmapDrawableFactory.create(
                activity.getResources(), widgetS);
        // Drawable and rect.
        RectF tempRect = new RectF();
        // The remote rect is mapped into local units by calculateSnapshotRect, and the bitmap is
        // fitted into that rect before the drawable is shown.
        this.calculateSnapshotRect(bundleRect, tempRect);
        this.moveDrawableToRect(cardDrawable, tempRect);
        activity.getWindow().getDecorView().getOverlay().add(cardDrawable);
        widgetDrawables.put(transitionName, cardDrawable);
        CalendarLog.logInfo(TAG, "addElementDrawable for " + transitionName
                + "; drawable: " + cardDrawable);
    }

    /**
     * Builds the per-animation state: the view that moves, both rectangles, the view's size and
     * untranslated position, and the snapshot drawable. Returns null when the activity is gone or
     * the view has no bundle with a start position.
     */
    private TransitionData createElementData(View targetView) {
        TransitionData data = new TransitionData();
        data.view = null;
        data.startRect = null;
        data.endRect = null;
        data.overlayDrawable = null;
        // Activity.
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        // Layout direction.
        boolean isRtl = activity.getResources().getConfiguration().getLayoutDirection() ==
                View.LAYOUT_DIRECTION_RTL;

        Object startRectObject = targetView.getTag(R.id.share_element_info);

        if (!(startRectObject instanceof Bundle)) {
            CalendarLog.logWarn(TAG, "addElementsSnapshot failed, info is null.");
            return null;
        }
        data.view = targetView;
        // Start and end rectangles.
        RectF targetViewRect = new RectF();
        // The view's global rect is the local end on entry and the local start on return; the
        // bundle rect is always the remote side.
        getGlobalRect(data.view, targetViewRect);
        // Return from bundle.
        Bundle startBundle = (Bundle) startRectObject;
        RectF bundleRect = startBundle.getParcelable("honor.start_position");
        if (bundleRect == null) {
            CalendarLog.logWarn(TAG, "addElementsSnapshot failed, bundleRect rect is null");
            return null;
        }
        data.startRect = isReturn ? targetViewRect : bundleRect;
        data.endRect = isReturn ? bundleRect : targetViewRect;
        data.viewWidth = data.view.getWidth();
        data.viewHeight = data.view.getHeight();
        data.viewX = data.view.getX();
        data.viewY = data.view.getY();
        // getX includes translationX, so subtracting it keeps viewX at the untranslated left. The
        // listeners restore this value, and the text path uses translationX separately when
        // isBreak is set.
        data.translationX = data.view.getTranslationX();
        if (data.translationX != 0) {
            data.viewX -= data.translationX;
        }
        // Drawables.
        String transitionName = targetView.getTransitionName();
        // On entry, the drawable added by addElementDrawable is taken over; it is null if that
        // step did not add one.
        if (!isReturn) {
            data.overlayDrawable = widgetDrawables.remove(transitionName);
            CalendarLog.logInfo(TAG, "already add  " + transitionName + "to overlay drawable: "
                    + data.overlayDrawable);
        } else {
            // On return, a new drawable is made from the cached bitmap. It starts at alpha 0 and
            // is placed at the remote rect's local position, and the per-frame fade brings it in.
            Bitmap snapshot = bitmapCache.remove(transitionName);
            if (snapshot != null) {
                data.overlayDrawable = RoundedBitmapDrawableFactory.create(
                                activity.getResources(), snapshot);
                data.overlayDrawable.setAlpha(0);
                RectF animateRect = new RectF();
                this.calculateSnapshotRect(bundleRect, animateRect);
                moveDrawableToRect(data.overlayDrawable, animateRect);
                activity.getWindow().getDecorView().getOverlay()
                        .add(data.overlayDrawable);
                CalendarLog.logInfo(TAG, "addElementsSnapshot for " + transitionName + "; drawable: " +
                        data.overlayDrawable);
            } else {
                CalendarLog.logWarn(TAG, "addElementsSnapshot failed, bitmap is null for " +
                        transitionName);
            }
        }
        return data;
    }

    /**
     * Maps a rect given in the remote window into local units, using the windowScale and 0.3
     * height share that the text path also uses.
     */
    protected final void calculateSnapshotRect(RectF bundleRect, RectF tempRect) {
        RectF tempWindowRect =
                isReturn ? endWindowRect : startWindowRect;
        // Without remote info, the window rect field itself is overwritten with backgroundRect, so
        // later reads of startWindowRect or endWindowRect see that value too.
        if (!hasRemoteInfo) {
            tempWindowRect.set(backgroundRect);
        }
        float windowScale = tempWindowRect.width() / widgetRect.width();
        CalendarLog.logError(TAG, "calculateSnapshotRect: rect = " + bundleRect
                + ", tempWindowRect = " + tempWindowRect + ", windowScale = " + windowScale
                + ", mScreenRect = " + widgetRect + ", mWidgetPosition = " + backgroundRect
                + ", mReceived = " + hasRemoteInfo);
        // Example: widgetRect 1080 x 2340 and a window 540 x 600 at (200, 400) give windowScale
        // 0.5. A rect at (300, 500) sized 100 x 80 gets left (300 - 200) / 0.5 = 200, top (351 -
        // 300 + 100) / 0.5 = 302, and size 200 x 160.
        float realLeft = bundleRect.left - tempWindowRect.left;
        realLeft = realLeft / windowScale;
        float realTop = widgetRect.height() * windowScale;
        realTop = realTop * 0.3f - tempWindowRect.height() / 2;
        realTop = realTop + (bundleRect.top - tempWindowRect.top);
        realTop = realTop / windowScale;
        tempRect.set(realLeft, realTop, realLeft + bundleRect.width() / windowScale,
                realTop + bundleRect.height() / windowScale);
        CalendarLog.logError(TAG, "currentTempRect: " + tempRect);
    }

    /**
     * After the base update, a return drops this object's references to backgroundDrawable and
     * widgetScreenshot.
     */
    @Override
    public final void updateTransitionValue(Bundle bundle) {
        super.updateTransitionValue(bundle);
        if (isReturn) {
            backgroundDrawable = null;
            widgetScreenshot = null;
        }
    }

    /**
     * Mutable state for one element's animation. createElementData and createAnimator write it,
     * and each frame and the end and cancel listener read and update it.
     */
    private static final class TransitionData {
        /**
         * Animation target view.
         */
        View view;

        /**
         * Override view location before animator.
         */
        float viewX;

        /**
         * Override view location before animator.
         */
        float viewY;

        /**
         * View size before animation.
         */
        float viewWidth;

        /**
         * View size before animation.
         */
        float viewHeight;

        /**
         * Widget start rect.
         */
        RectF startRect;

        /**
         * Text size captured on the start side, or 1 when none was captured.
         */
        float startTextSize;

        /**
         * Widget end rect.
         */
        RectF endRect;
        /**
         * End-side text size, gravity and color, with the same fallback of 1 when nothing was
         * captured.
         */
        float endTextSize;
        int startTextGravity;
        int endTextGravity;
        int startTextColor;
        int endTextColor;
        /**
         * Bitmap drawable.
         */
        RoundedBitmapDrawable overlayDrawable;
        /**
         * View horizontal scale before animator.
         */
        float widthScale;
        /**
         * System time for animator.
         */
        long currentTime;

        /**
         * Current play time of the animator.
         */
        long currentPlayTime;
        /**
         * Progress we need to do animation.
         */
        float currentLinearProgress;

        /**
         * Progress we need to do animation.
         */
        float currentProgress;

        /**
         * The view's translationX at the time the data was built; it has already been subtracted
         * from viewX.
         */
        float translationX;

        /**
         * Progress of the text color animation.
         */
        float currentTextColorProgress;
    }

    /**
     * Passes onMapSharedElements straight to SharedElementEnterCallback;
     * createSharedElementCallback installs it.
     */
    final class SharedElementMapper extends SharedElementEnterCallback {
        public SharedElementMapper(CalendarCardSharedTransition transition) {
            super(transition);
        }

        @Override
        public final void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            super.onMapSharedElements(names, sharedElements);
        }
    }
}
