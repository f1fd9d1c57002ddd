/*
 * Runs the enter and return animation of shared elements between a widget and this activity, using
 * the start-position Bundle that WidgetSharedElementCallback leaves in each view's
 * share_element_info tag. On enter, captureValuesFromBundle puts a rounded snapshot of the widget
 * element into the decor overlay. prepareElementInfo later takes that snapshot (or on return
 * builds one) and fills an ElementInfo with the bundle rect and the view's on-screen rect.
 * createAnimator starts a 0-to-1 animator shortened by the time already spent on the remote side.
 * On each frame updateAnimation turns play time into a fraction, applyTransform moves and scales
 * the real view, and the background and snapshot fade; mapRectToOverlay and moveDrawableToRect
 * place remote rects in widget scale.
 */
package com.hihonor.transitionengine.transition.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.SystemClock;
import android.transition.TransitionValues;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

import app.ui.state.ViewIds;

/**
 *  转场动画的辅助类，进行具体的首尾帧计算
 */
public class WidgetSharedTransition extends CommonSharedTransition {
    private static final String TAG = "WidgetSharedTransition";

    /**
     * Zero point for the delay fraction and background fade; it is replaced by the first frame's
     * play time only while it holds -1.
     */
    protected long animationStartTime;

    protected WidgetSharedTransition() {
        super(null);
    }

    @Keep
    public boolean isWidgetTransition() {
        return true;
    }

    /**
     * Installs the callback that hands snapshot Bundles and the background request back to this
     * transition.
     */
    @Override
    protected final void createSharedElementCallback() {
        sharedElementCallback = new WidgetSharedElementCallback(this);
    }

    /**
     * On enter only, adds a rounded snapshot of the widget element to the decor overlay at its
     * mapped start position, keyed by transition name in widgetDrawables so prepareElementInfo can
     * pick it up; each early return leaves the overlay unchanged.
     */
    @Override
    protected void captureValuesFromBundle(TransitionValues transitionValues) {
        super.captureValuesFromBundle(transitionValues);
        if (mIsReturn) {
            return;
        }
        Object is = transitionValues.view.getTag(ViewIds.share_element_info);
        if (!(is instanceof Bundle)) {
            return;
        }
        Bundle info = (Bundle) is;
        String name = transitionValues.view.getTransitionName();
        Log.d(TAG, "addElementDrawable for " + name + "; mIsReturn = " + mIsReturn);
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e(TAG, "addElementDrawable error");
            return;
        }
        RectF bundleRect = info.getParcelable("honor.start_position");
        if (bundleRect == null) {
            Log.w(TAG, "addElementDrawable failed, bundleRect rect is null");
            return;
        }
        // Both entries are taken out of their maps before the check, so the early return below
        // leaves neither behind.
        Bitmap bitmap = bitmapCache.remove(name);
        RoundedBitmapDrawable drawable = widgetDrawables.remove(name);
        if (bitmap == null || drawable != null) {
            Log.w(TAG, "addElementDrawable failed, bitmap is null or already add for " + name);
            return;
        }
        drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), bitmap);
        RectF cache = new RectF();
        // Converts the remote start rect into overlay coordinates before sizing the drawable to
        // it.
        mapRectToOverlay(bundleRect, cache);
        moveDrawableToRect(drawable, cache);
        activity.getWindow().getDecorView().getOverlay()
                .add(drawable);
        widgetDrawables.put(name, drawable);
        Log.i(TAG, "addElementDrawable for " + name + "; drawable: " + drawable);
    }

    @Override
    public final Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
        TransitionValues endValues) {
        // Without both value sets and both captured positions there is nothing to animate, so no
        // animator is made.
        if (startValues == null || endValues == null) {
            Log.w(TAG, "createAnimator: startValues == null || endValues == null, return null");
            return null;
        }
        final Object startRectObject = startValues.values.get("position");
        final Object endRectObject = endValues.values.get("position");
        if (startRectObject == null || endRectObject == null) {
            Log.w(TAG, "createAnimator: startRectObject == null || endRectObject == null, return null");
            return null;
        }

        // Without remote info the scheduled removeRunnable is cancelled and removeSnapshots is
        // called directly before giving up.
        if (!hasRemoteInfo) {
            Log.w(TAG, "createAnimator: mReceived is false, return null");
            handler.removeCallbacks(removeRunnable);
            removeSnapshots();
            return null;
        }
        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e(TAG, "Activity is null! It's impossible to do transition.");
            return null;
        }
        // On return the widget background is created before any frame runs.
        if (mIsReturn) {
            createWidgetBackground(true);
        }
        // Transitioning View
        View transitioningView;
        // The view that moves is the start view on return and the end view on enter; its tag must
        // hold the info Bundle or prepareElementInfo returns null.
        if (mIsReturn) {
            transitioningView = startValues.view;
        } else {
            transitioningView = endValues.view;
        }
        ElementInfo info = prepareElementInfo(transitioningView);
        if (info == null) {
            Log.e(TAG, "Animation data is null.");
            return null;
        }
        // Cancelled only after the element info exists, so a null info above leaves the pending
        // removal in place.
        handler.removeCallbacks(removeRunnable);
        final String startTransitionName = transitioningView.getTransitionName();
        Log.d(TAG, "createAnimator: startTransitionName: " + startTransitionName
                + ", startRect: " + info.startRect
                + ", endRect: " + info.endRect
                + ", mCurrentDuration: " + defaultDuration
                + ", mIsReturn: " + mIsReturn
                + ", IS_TEST_LOG_ENABLE: false");

        // Each captured text value falls back to a default when absent: size 1.0, gravity 0, color
        // 1 and empty content.
        Object textViewTextSize = startValues.values.get("textView_textSize");
        info.startTextSize = textViewTextSize != null ? (float) textViewTextSize : 1.0f;
        textViewTextSize = endValues.values.get("textView_textSize");
        info.endTextSize = textViewTextSize != null ? (float) textViewTextSize : 1.0f;

        Object textViewGravity = startValues.values.get("textView_gravity");
        int startGravity = textViewGravity != null ? (int) textViewGravity : 0;
        textViewGravity = endValues.values.get("textView_gravity");
        int endGravity = textViewGravity != null ? (int) textViewGravity : 0;

        Object textViewTextColor = startValues.values.get("textView_textColor");
        info.startTextColor = textViewTextColor != null ? (int) textViewTextColor : 1;
        textViewTextColor = endValues.values.get("textView_textColor");
        info.endTextColor = textViewTextColor != null ? (int) textViewTextColor : 1;

        Object textViewTextContent = startValues.values.get("textView_textContent");
        CharSequence startContent = textViewTextContent != null
                ? (CharSequence) textViewTextContent : "";
        textViewTextContent = endValues.values.get("textView_textContent");
        CharSequence endContent = textViewTextContent != null
                ? (CharSequence) textViewTextContent : "";
        boolean isTextView = info.view instanceof TextView;

        // Fraction of the transition that already elapsed since the remote side started.
        long uptimeMillis = SystemClock.elapsedRealtime() - remoteStartTime;
        // defaultDuration is reset from transitionDuration here, and updateAnimation divides by it
        // as the full length.
        defaultDuration = transitionDuration;
        float fractionWithDelayZero = (float) uptimeMillis / defaultDuration;
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        // The animator runs only for what is left, at least 1 ms: a 400 ms duration with 100 ms
        // already spent remotely gives fractionWithDelayZero 0.25 and a 300 ms animator, and 400
        // ms or more spent gives a 1 ms animator.
        final long durationAfterDelay = Math.max(1, defaultDuration - uptimeMillis);
        animator.setDuration(durationAfterDelay);
        final ViewOverlay overlayRef = activity.getWindow().getDecorView().getOverlay();
        // The animator is passed both as the one to detach and as the play-time source, since the
        // listener receives the animator itself.
        animator.addUpdateListener(valueAnimator -> {
            updateAnimation(overlayRef, info, animator, fractionWithDelayZero, durationAfterDelay,
                    valueAnimator);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End clears both caches and the background, resets translation, scale and alpha,
                // and gives TextViews their final color: start color on return, end color on
                // enter.
                super.onAnimationEnd(animation);
                WidgetSharedTransition.this.bitmapCache.clear();
                WidgetSharedTransition.this.widgetDrawables.clear();
                WidgetSharedTransition.this.removeWidgetBackground(overlayRef);
                info.view.setTranslationX(0);
                info.view.setTranslationY(0);
                info.view.setScaleX(1.0f);
                info.view.setScaleY(1.0f);
                info.view.setAlpha(1.0f);

                Log.d(TAG, "onAnimationEnd remove data.drawable： " + info.snapshotDrawable + "; name: " + info.view.getTransitionName());
                if (info.snapshotDrawable != null) {
                    overlayRef.remove(info.snapshotDrawable);
                    info.snapshotDrawable = null;
                }
                if (info.view instanceof TextView) {
                    int dstColor = mIsReturn ? info.startTextColor : info.endTextColor;
                    ((TextView) info.view).setTextColor(dstColor);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel resets the view and removes the snapshot like end, but keeps bitmapCache,
                // widgetDrawables and the background.
                super.onAnimationCancel(animation);
                info.view.setTranslationX(0);
                info.view.setTranslationY(0);
                info.view.setScaleX(1.0f);
                info.view.setScaleY(1.0f);
                info.view.setAlpha(1.0f);

                Log.d(TAG, "onAnimationCancel remove data.drawable： " + info.snapshotDrawable + "; name: " + info.view.getTransitionName());
                if (info.snapshotDrawable != null) {
                    overlayRef.remove(info.snapshotDrawable);
                    info.snapshotDrawable = null;
                }
                if (info.view instanceof TextView) {
                    int dstColor = mIsReturn ? info.startTextColor : info.endTextColor;
                    ((TextView) info.view).setTextColor(dstColor);
                }
            }
        });
        Log.i(TAG, "createAnimator: end, return animator");
        return animator;
    }

    /**
     * Per-frame step: turns play time into a fraction that continues the remote side's
     * interpolated progress, applies it to the view, then fades the background and snapshot while
     * keeping the snapshot aligned to the view.
     */
    private void updateAnimation(ViewOverlay viewOverlay, ElementInfo data, ValueAnimator animator,
        float fractionWithDelayZero, long durationAfterDelay, ValueAnimator remotePlayAnimator) {
        // Once the listener reports ready during enter, the background and snapshot are removed
        // and the animator loses every listener, so later frames and the end or cancel reset no
        // longer run; this frame still finishes below.
        if (transitionListener != null && transitionListener.isReady() && !mIsReturn) {
            Log.d(TAG, "remove all listener cause transition break");
            removeWidgetBackground(viewOverlay);
            if (data.snapshotDrawable != null) {
                viewOverlay.remove(data.snapshotDrawable);
                data.snapshotDrawable = null;
            }
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
        boolean isRemoteReady = transitionListener != null && transitionListener.isReady();
        // The recorded start translation is folded in only on return while the remote side is
        // ready.
        boolean useBundleAnimation = isRemoteReady && mIsReturn;
        long uptimeMillis = SystemClock.elapsedRealtime();
        long remotePlayPosition = remotePlayAnimator.getCurrentPlayTime();
        data.currentPlayTime = remotePlayPosition;
        // -1 marks an unset start, so the first frame's play time becomes the zero point.
        if (animationStartTime == -1) {
            animationStartTime = remotePlayPosition;
        }
        float fractionWithDelay;
        // Share of the full duration played since animationStartTime, clamped to 0..1; with start
        // 0, duration 400 and play time 150 it is 0.375. Equal values would divide by zero, so 1
        // is used.
        if (defaultDuration != animationStartTime) {
            fractionWithDelay = (float) (remotePlayPosition - animationStartTime) / (float) (defaultDuration - animationStartTime);
            fractionWithDelay = fractionWithDelay < 0f ? 0f : fractionWithDelay > 1.0f ? 1.0f : fractionWithDelay;
        } else {
            fractionWithDelay = 1f;
        }

        Interpolator interpolator = this.interpolator;
        // Adds the local share to what already elapsed remotely and rescales the rest of the eased
        // curve to 0..1: linear, 0.25 elapsed and 0.375 played give (0.625 - 0.25) / (1 - 0.25) =
        // 0.5. If the curve was already at 1, the division by zero is avoided and the fraction is
        // 1.
        float fractionWithDelay1 = fractionWithDelayZero + fractionWithDelay;
        float fraction1 = interpolator.getInterpolation(fractionWithDelayZero);
        final float fraction;
        if (fraction1 == 1.0f) {
            Log.i(TAG, "getFractionWithDelay: startFraction == 1, return 1");
            fraction = 1.0f;
        } else {
            float fractionWithDelayOne = interpolator.getInterpolation(fractionWithDelay1);
            float rawFraction = (fractionWithDelayOne - fraction1) / (1.0f - fraction1);
            fraction = rawFraction < 0f ? 0f : rawFraction > 1.0f ? 1.0f : rawFraction;
        }
        data.fraction = fraction;
        data.fractionCopy = fraction;
        // widthRatio is always the bundle rect's width over the view's width, since the bundle
        // rect is the start rect on enter and the end rect on return.
        data.widthRatio = (mIsReturn ? data.endRect.width() : data.startRect.width()) / data.viewWidth;
        applyTransform(data, useBundleAnimation);
        // Once the background is gone only the view transform is updated.
        if (backgroundRemoved) {
            return;
        }
        if (backgroundDrawable != null) {
            // On return the fade waits for the last 350 ms of the shortened duration, records that
            // moment once in delayStartTime, then runs 0 to 255 over 350 ms; on enter it runs 255
            // to 0 over the first 200 ms. A 300 ms return animator gives a threshold of -50, so
            // the fade starts on the first frame.
            long timeDelta = data.currentPlayTime - animationStartTime;
            if (mIsReturn && data.delayStartTime < 0 && timeDelta > (durationAfterDelay - 350)) {
                data.delayStartTime = timeDelta;
            }
            float alphaFractionWithDelay = 0f;
            if (mIsReturn) {
                if (timeDelta > data.delayStartTime && data.delayStartTime >= 0) {
                    timeDelta = timeDelta - data.delayStartTime;
                    alphaFractionWithDelay = timeDelta >= 350 ? 1.0f : timeDelta / 350f;
                }
            } else {
                int BACKGROUND_FADE_DURATION = 200;
                alphaFractionWithDelay = timeDelta >= BACKGROUND_FADE_DURATION ? 1.0f : timeDelta / (float) BACKGROUND_FADE_DURATION;
            }
            int f = mIsReturn ? 0 : 255;
            int t = mIsReturn ? 255 : 0;
            // Alpha is eased with emphasizedInterpolator and clamped to 0..255; the snapshot
            // drawable fades together with the background.
            int alpha1 = Math.round(f + (t - f) * CommonSharedTransition.emphasizedInterpolator.getInterpolation(alphaFractionWithDelay));
            alpha1 = Math.min(alpha1, 255);
            alpha1 = Math.max(alpha1, 0);
            backgroundDrawable.setAlpha(alpha1);
            if (data.snapshotDrawable != null) {
                data.snapshotDrawable.setAlpha(alpha1);
            }
            // While visible, the snapshot is refitted each frame to the view's current rect at the
            // same width, bitmap aspect kept and centered vertically: a 200x100 view at 0,0 with a
            // 100x80 bitmap gives scale 2 and bounds 0,-30,200,130.
            if (alpha1 != 0) {
                RoundedBitmapDrawable drawable = data.snapshotDrawable;
                View view = data.view;
                if (drawable == null || view == null) {
                    // do nothing
                } else {
                    RectF viewBound = new RectF();
                    getGlobalRect(view, viewBound);
                    Bitmap bitmap = drawable.getBitmap();
                    if (bitmap != null) {
                        float scale = viewBound.width() / bitmap.getWidth();
                        int left2 = (int) (viewBound.left);
                        int top = (int) (viewBound.centerY() - bitmap.getHeight() * scale / 2);
                        int right = (int) (viewBound.right);
                        int bottom = (int) (viewBound.centerY() + bitmap.getHeight() * scale / 2);
                        drawable.setBounds(left2, top, right, bottom);
                    } else {
                        drawable.setBounds((int) (viewBound.left), (int) (viewBound.top),
                                (int) (viewBound.right), (int) (viewBound.bottom));
                    }
                }
            }
            // On enter, a fully faded state means the snapshot and background leave the overlay.
            if (!mIsReturn && alpha1 == 0) {
                if (data.snapshotDrawable != null) {
                    viewOverlay.remove(data.snapshotDrawable);
                    data.snapshotDrawable = null;
                }
                removeWidgetBackground(viewOverlay);
            }
        }
    }

    @Override
    public final void updateTransitionValue(Bundle data) {
        super.updateTransitionValue(data);
        if (mIsReturn) {
            backgroundDrawable = null;
            widgetScreenshot = null;
        }
    }

    /**
     * Fits the drawable to the rect's width, keeps the bitmap's aspect ratio and centers it
     * vertically, or fills the rect when there is no bitmap; a null drawable or empty rect leaves
     * bounds as they were. A 100x50 rect at 0,0 with a 50x40 bitmap gives scale 2 and bounds
     * 0,-15,100,65.
     */
    protected final void moveDrawableToRect(RoundedBitmapDrawable drawable, RectF rect) {
        if (drawable == null) {
            Log.d(TAG, "moveDrawableToRect error cause drawable is null");
            return;
        }
        if (rect.isEmpty()) {
            Log.d(TAG, "moveDrawableToRect error cause tempRect is null or empty tempRect = " + rect);
            return;
        }
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null) {
            float scale = rect.width() / bitmap.getWidth();
            int left2 = (int) (rect.left);
            int top = (int) (rect.centerY() - bitmap.getHeight() * scale / 2);
            int right = (int) (rect.right);
            int bottom = (int) (rect.centerY()
                    + bitmap.getHeight() * scale / 2);
            drawable.setBounds(left2, top, right, bottom);
        } else {
            drawable.setBounds(
                    (int) (rect.left),
                    (int) (rect.top),
                    (int) (rect.right),
                    (int) (rect.bottom)
            );
        }
    }

    // update data
    private ElementInfo prepareElementInfo(
            View view
    ) {
        // Builds per-element state, returning null when the activity is gone, the tag is not a
        // Bundle or the Bundle lacks a start position.
        ElementInfo data = new ElementInfo();
        boolean isRtl;
        View transitioningView;
        float startAlpha;
        RectF startRect;
        RectF endRect;
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }

        Object info = view.getTag(ViewIds.share_element_info);
        if (!(info instanceof Bundle)) {
            Log.w(TAG, "addElementsSnapshot failed, info is null.");
            return null;
        }
        transitioningView = view;
        data.view = transitioningView;
        startAlpha = transitioningView.getAlpha();
        isRtl = activity.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        RectF viewRect = new RectF();
        RectF bundleRect;
        View view2 = view;
        getGlobalRect(view2, viewRect);
        Bundle bundle = (Bundle) info;
        bundleRect = bundle.getParcelable("honor.start_position");
        if (bundleRect == null) {
            Log.w(TAG, "addElementsSnapshot failed, bundleRect rect is null");
            return null;
        }
        // The bundle rect and the view's global rect swap roles: enter moves from the bundle rect
        // to the view, return moves from the view to the bundle rect.
        startRect = mIsReturn ? viewRect : bundleRect;
        endRect = mIsReturn ? bundleRect : viewRect;

        data.startRect = startRect;
        data.endRect = endRect;

        data.viewWidth = data.view.getWidth();
        data.viewHeight = data.view.getHeight();

        data.view.getX();
        // Translations are kept so applyTransform can subtract them on return while the remote
        // side is ready.
        data.startTranslationX = data.view.getTranslationX();

        data.view.getY();
        data.startTranslationY = data.view.getTranslationY();

        String name = view.getTransitionName();
        // On enter the drawable was already added to the overlay by captureValuesFromBundle and is
        // taken out of the map here; it is null if that step returned early.
        if (!mIsReturn) {
            data.snapshotDrawable = widgetDrawables.remove(name);
            Log.i(TAG, "already add  " + name + " to overlay drawable: "
                    + data.snapshotDrawable + "; this = " + this
                    + "; mSnapshotDrawableMap = " + widgetDrawables);
        } else {
            // On return a drawable is built from the cached bitmap, starts invisible at the mapped
            // bundle rect and is faded in by updateAnimation; without a bitmap the view still
            // animates, only without a snapshot.
            Bitmap snapshotBitmap = bitmapCache.remove(name);

            if (snapshotBitmap != null) {
                data.snapshotDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), snapshotBitmap);
                data.snapshotDrawable.setAlpha(0);

                RectF cache = new RectF();
                mapRectToOverlay(bundleRect, cache);
                moveDrawableToRect(data.snapshotDrawable, cache);
                activity.getWindow().getDecorView().getOverlay()
                        .add(data.snapshotDrawable);
                Log.i(TAG, "addElementsSnapshot for " + name + "; drawable: " + data.snapshotDrawable);
            } else {
                Log.w(TAG, "addElementsSnapshot failed, bitmap is null for " + name);
            }
        }
        return data;
    }

    /**
     * Sets the real view's translation and scale for data.fraction. The window rect is the same
     * field mapRectToOverlay uses (startWindowRect on return, endWindowRect on enter), and
     * remoteRectRatio is its width over widgetRect's width, bringing remote coordinates into
     * widget scale.
     */
    private void applyTransform(ElementInfo data, boolean useBundleAnimation) {
        if (data.view instanceof TextView) {

            TextView textView = (TextView) data.view;
            // TextViews blend their color and derive scale from text sizes instead of rect widths.
            int textColor = (Integer) argbEvaluator.evaluate(data.fractionCopy, data.startTextColor, data.endTextColor);
            textView.setTextColor(textColor);
            RectF backgroundRect = widgetRect;
            RectF endBounds = startWindowRect;
            RectF startBounds = endWindowRect;


            float srcBackgroundWidth = mIsReturn ? endBounds.width() : startBounds.width();
            float remoteRectRatio = srcBackgroundWidth / backgroundRect.width();
            // The remote text size is divided by remoteRectRatio and the scale is relative to the
            // local size: on enter with sizes 20 and 40 and ratio 2, text size goes 10 to 40 and
            // scale 0.25 to 1.
            float RadiusSnapshotRatio = mIsReturn ? data.endTextSize / remoteRectRatio : data.endTextSize;
            float startSnapshotRatio = mIsReturn ? data.startTextSize : data.startTextSize / remoteRectRatio;
            float textSize = lerp(startSnapshotRatio, RadiusSnapshotRatio, data.fraction);
            float startTextSize = mIsReturn ? data.startTextSize : data.endTextSize;
            float scale = textSize / startTextSize;

            textView.setScaleX(scale);
            textView.setScaleY(scale);

            float startRectLeft = mIsReturn ? data.endRect.left : data.startRect.left;
            float startRectSnapshotLeft = mIsReturn ? endBounds.left : startBounds.left;

            // Bundle rect's left edge and vertical center in widget scale, with the same
            // half-height offset mapRectToOverlay applies.
            float targetRectLeft = (startRectLeft - startRectSnapshotLeft) / remoteRectRatio;
            float actualBackgroundHeight = backgroundRect.height() * remoteRectRatio;

            float heightDelta;
            float viewCenterY;
            if (mIsReturn) {
                viewCenterY = data.endRect.centerY();
                float endOffsetY = viewCenterY - endBounds.top;
                heightDelta = endOffsetY + (actualBackgroundHeight - endBounds.height()) / 2;
            } else {
                viewCenterY = data.startRect.centerY();
                float startOffsetY = viewCenterY - startBounds.top;
                heightDelta = startOffsetY + (actualBackgroundHeight - startBounds.height()) / 2;
            }
            float centerY2 = heightDelta / remoteRectRatio;

            float startScale = useBundleAnimation ? data.startTranslationX : 0.0f;
            float endScale1 = mIsReturn ? data.startRect.centerX() - startScale : data.endRect.centerX();
            float endSize = mIsReturn ? data.viewWidth : data.endRect.width();
            // Left edge of the view after scaling about its center; the translation moves that
            // edge onto targetRectLeft.
            float startSize = endScale1 - endSize * scale / 2;
            float endAftPlay_remote_zoom_0_x = targetRectLeft - startSize;

            float startScale2 = useBundleAnimation ? data.startTranslationY : 0.0f;
            float startSize2 = data.viewHeight * remoteRectRatio;

            float endAftPlay_remote_zoom_0_y = centerY2 - startSize2 / 2 - (mIsReturn ? (data.startRect.top - startScale2) : (data.endRect.top));
            // On enter translation runs from the remote offset to 0; on return from the start
            // translation (or 0) to the remote offset.
            float AftPlay_zoom_0_x = lerp(mIsReturn ? startScale : endAftPlay_remote_zoom_0_x, mIsReturn ? endAftPlay_remote_zoom_0_x : startScale, data.fraction);
            float AftPlay_zoom_0_y = lerp(mIsReturn ? startScale2 : endAftPlay_remote_zoom_0_y, mIsReturn ? endAftPlay_remote_zoom_0_y : startScale2, data.fraction);

            data.view.setTranslationX(AftPlay_zoom_0_x);
            data.view.setTranslationY(AftPlay_zoom_0_y);
            return;
        }
        RectF backgroundRect = widgetRect;
        RectF endBounds = startWindowRect;
        RectF startBounds = endWindowRect;
        // Non-text views scale from the bundle width in widget scale to 1, or on return with the
        // remote side ready to the view rect's width over its own width; bundle width 100, view
        // width 200 and a window twice the widget's width give 0.25.
        float alpha = mIsReturn ? endBounds.width() : startBounds.width();
        float remoteRectRatio = alpha / backgroundRect.width();
        float startSnapshotRatio = data.widthRatio / remoteRectRatio;
        float endSnapshotRatio = useBundleAnimation ? data.startRect.width() / data.viewWidth : 1.0f;
        float scale = lerp(mIsReturn ? endSnapshotRatio : startSnapshotRatio, mIsReturn ? startSnapshotRatio : endSnapshotRatio, data.fraction);
        // Center of the bundle rect in widget scale; the view's unscaled box is centered on it by
        // subtracting half its size and its current left or top.
        float targetRectLeft = ((mIsReturn ? data.endRect.centerX() : data.startRect.centerX()) - (mIsReturn ? endBounds.left : startBounds.left)) / remoteRectRatio;
        float actualBackgroundHeight = backgroundRect.height() * remoteRectRatio;

        float heightDelta;
        float viewCenterY;
        if (mIsReturn) {
            heightDelta = data.endRect.centerY() - endBounds.top;
            viewCenterY = actualBackgroundHeight - endBounds.height();
        } else {
            heightDelta = data.startRect.centerY() - startBounds.top;
            viewCenterY = actualBackgroundHeight - startBounds.height();
        }
        float viewCenterY2 = heightDelta + viewCenterY / 2;
        float centerY2 = viewCenterY2 / remoteRectRatio;

        float endScale = (mIsReturn ? targetRectLeft - data.viewWidth / 2 : targetRectLeft - data.viewWidth / 2);
        float startScale = useBundleAnimation ? data.startTranslationX : 0.0f;
        float endAftPlay_remote_zoom_0_x = endScale - (mIsReturn ? (data.startRect.left - startScale) : (data.endRect.left));

        endScale = (mIsReturn ? centerY2 - data.viewHeight / 2 : centerY2 - data.viewHeight / 2);
        float startScale2 = useBundleAnimation ? data.startTranslationY : 0.0f;
        float endAftPlay_remote_zoom_0_y = endScale - (mIsReturn ? (data.startRect.top - startScale2) : (data.endRect.top));

        float AftPlay_zoom_0_x = lerp(mIsReturn ? startScale : endAftPlay_remote_zoom_0_x, mIsReturn ? endAftPlay_remote_zoom_0_x : startScale, data.fraction);
        float AftPlay_zoom_0_y = lerp(mIsReturn ? startScale2 : endAftPlay_remote_zoom_0_y, mIsReturn ? endAftPlay_remote_zoom_0_y : startScale2, data.fraction);

        data.view.setTranslationX(AftPlay_zoom_0_x);
        data.view.setTranslationY(AftPlay_zoom_0_y);
        data.view.setScaleX(scale);
        data.view.setScaleY(scale);
    }

    /**
     * Maps a rect from the remote window into widget scale: offset from the window's corner
     * divided by remoteRectRatio, top shifted by half the height gap between scaled widget and
     * window. Window 0,0,400,800, a 200x300 widget and rect 40,100,140,200 give ratio 2 and
     * 20,0,70,50.
     */
    protected final void mapRectToOverlay(RectF originalRect, RectF tempRect) {
        RectF remoteWindow0 = mIsReturn ? startWindowRect : endWindowRect;
        // Without remote info the chosen window field itself is overwritten with backgroundRect,
        // so later reads of that field see the new value.
        if (!hasRemoteInfo) {
            remoteWindow0.set(backgroundRect);
        }
        float remoteRectRatio = remoteWindow0.width() / widgetRect.width();

        float endAftPlay_zoom_0_x = (originalRect.left - remoteWindow0.left) / remoteRectRatio;
        float actualBackgroundHeight = widgetRect.height() * remoteRectRatio;
        float endAftPlay_zoom_0_y = ((originalRect.top - remoteWindow0.top) + (actualBackgroundHeight - remoteWindow0.height()) / 2) / remoteRectRatio;

        tempRect.set(
                endAftPlay_zoom_0_x,
                endAftPlay_zoom_0_y,
                endAftPlay_zoom_0_x + (originalRect.width()) / remoteRectRatio,
                endAftPlay_zoom_0_y + (originalRect.height()) / remoteRectRatio
        );
    }

    /**
     * State for one element, shared by createAnimator, updateAnimation, applyTransform and the
     * animator listeners.
     */
    private static class ElementInfo {

        // Start and End values of remote elements.
        View view = null;

        RectF startRect = null;
        RectF endRect = null;

        // Drawable of remote elements.
        RoundedBitmapDrawable snapshotDrawable = null;

        /**
         * Latest animator play time, measured against animationStartTime for the fade.
         */
        long currentPlayTime;
        /**
         * Eased fraction for transforms; fractionCopy holds the same value and drives the text
         * color blend.
         */
        float fraction;
        float fractionCopy;
        float widthRatio;
        /**
         * Elapsed time at which the return fade began; -1 until set once.
         */
        long delayStartTime = -1;

        /**
         * Laid-out size of the view in this activity, used as the unscaled base for scale and
         * centering.
         */
        float viewWidth;
        float viewHeight;

        /**
         * Captured text sizes and colors, 1.0 and 1 when not captured.
         */
        float startTextSize;
        float endTextSize;
        int startTextColor;
        int endTextColor;

        /**
         * Translation at preparation time, subtracted on return while the remote side is ready.
         */
        float startTranslationX;
        float startTranslationY;
    }
}
