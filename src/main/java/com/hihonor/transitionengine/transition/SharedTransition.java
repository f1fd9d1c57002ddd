/*
 * Animates shared elements into an entering activity in step with a remote window animation, whose
 * timing, interpolator and window rects arrive through updateTransitionValue. captureStartValues
 * reads each view's tagged Bundle (start rect, text attributes, snapshot) and caches snapshots by
 * transition name, and captureEndValues records the laid-out rect, alpha and text attributes.
 * createAnimator joins both into an ElementAnimationData, puts the snapshot in the decor overlay
 * and returns a ValueAnimator whose frames call updateAnimator to move, scale, recolor and fade. A
 * notification screenshot can be filled by updateBackground and drawRejectSnapshot, shown by
 * addNotificationBackground and removed once the fade or the end ends it.
 */
package com.hihonor.transitionengine.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.HardwareBuffer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.ui.state.ViewIds;
import transition.RemoteAnimationInterpolators;
import transition.SharedElementTransitions;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registers its own enter shared-element callback on the activity it is built with, and keeps that
 * activity only through a weak reference, so once it is collected createAnimator returns null and
 * the background methods log and return.
 */
public class SharedTransition extends Transition {

    private static final PathInterpolator FAST_OUT_SLOW_IN = new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);

    /**
     * Drives imageAlphaProgress over the first 200 ms of play time when the animator runs longer
     * than 200 ms.
     */
    private static final PathInterpolator EASE_IN_OUT = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    /**
     * Static, so corner changes set through any instance apply to every instance. Keyed by
     * transition name; first is the start radius and second the end radius. Without an entry both
     * radii stay at -1 and the snapshot fades out instead of changing its corners.
     */
    private static final ArrayMap<String, Pair<Float, Float>> ROUND_CORNER_CHANGES = new ArrayMap<>();

    /**
     * Set on every updateTransitionValue call, even when its rects are rejected. Shapes the remote
     * window progress, the element progress and the text color progress; updateAnimator reads it
     * only after received is true.
     */
    private PathInterpolator remoteInterpolator;
    /**
     * The element whose transition name matches this is not moved or scaled; instead its snapshot
     * is inset in createAnimator and its children's alpha is faded in.
     */
    private String mainTransitionName;
    /**
     * Screenshot given to updateBackground; addNotificationBackground replaces it with a copy
     * scaled to the display width and recycles the old one.
     */
    private Bitmap notificationScreenshot;
    /**
     * Canvas over notificationScreenshot that drawRejectSnapshot paints into; it is dropped
     * whenever that bitmap is replaced or recycled.
     */
    private Canvas notificationCanvas;
    /**
     * Overlay drawable showing the scaled screenshot; its alpha follows the same 100 ms fade as
     * the snapshots.
     */
    private BitmapDrawable notificationDrawable;

    /**
     * Start of the remote animation in SystemClock.elapsedRealtime milliseconds; createAnimator
     * and updateAnimator measure elapsed time from it.
     */
    private long remoteStartTime = 0;
    /**
     * Remote animation length in ms; remoteLinearProgress is the elapsed remote time divided by
     * this, clamped to 0..1.
     */
    private long remoteDuration = 500;
    /**
     * Window rect at the start of the remote animation; stays empty until updateTransitionValue
     * accepts a non-zero width.
     */
    private RectF startWindowRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    /**
     * Window rect at the end of the remote animation; its width is the divisor for every window
     * scale in updateAnimator.
     */
    private RectF endWindowRect = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
    /**
     * Gate for every frame: while false updateAnimator hides the element view and returns before
     * touching any interpolator or rect.
     */
    private boolean received = false;

    /**
     * Total transition length in ms counted from remoteStartTime, so each animator runs only what
     * is left of it after the delay to createAnimator.
     */
    private long duration = 500;

    /**
     * -1 means no received frame yet; the first received frame of any element stores its play time
     * here and all elements measure progress from it.
     */
    private long firstCurrentPlayTime = -1;

    /**
     * Pixels subtracted from the top and bottom of each start rect in createAnimator, on top of
     * the system status bar height used when not full screen.
     */
    private int statusBarHeight = 0;
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();
    private boolean debugLogEnabled = false;
    /**
     * Becomes true only when isWindowActivityTransition is called.
     */
    private boolean transitionCoordinatorCreated = false;
    /**
     * Raised in onAnimationStart and lowered in onAnimationEnd; a cancelled ValueAnimator still
     * reaches onAnimationEnd, so each animator is counted out once.
     */
    private int animatorRunningCount = 0;
    /**
     * When false, createAnimator also lifts each start rect by the platform status bar height.
     */
    private boolean isFullScreen = true;
    /**
     * Selects how updateAnimator places views: FIRST_FRAME interpolates from a start pose derived
     * once from the start window rect, EACH_FRAME maps the moving rect into the current remote
     * window rect on each frame.
     */
    private AnimationMode animationMode = AnimationMode.FIRST_FRAME;
    private final WeakReference<Activity> activityRef;
    private final RectF notificationRect = new RectF();
    /**
     * Snapshots by transition name, filled in captureStartValues; createAnimator removes the entry
     * it uses, and the whole map is cleared at animation end and on timeout. A repeated name keeps
     * only the last bitmap.
     */
    private final HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Makes removeNotificationBackground run once per shown background; addNotificationBackground
     * sets it back to false. While true, updateAnimator skips its 100 ms fade block.
     */
    private boolean notificationBackgroundRemoved = false;
    /**
     * Counts frames, across all elements, in which the fade alpha reached 0; at three or more the
     * notification background is removed.
     */
    private int overlayRemoveCount = 0;
    /**
     * Scratch rect shared by setSnapshotBounds and createAnimator; its contents are only valid
     * until the next call that fills it.
     */
    private final RectF tempRect = new RectF();
    /**
     * Scratch matrix reset on each getViewGlobalRect call, so calls must not overlap.
     */
    private final Matrix tempMatrix = new Matrix();
    /**
     * Posted 100 ms after addNotificationBackground and withdrawn whenever createAnimator builds
     * an animator.
     */
    private final androidx.room.c_2 removeBackgroundTask = new androidx.room.c_2(this, 15);
    /**
     * Bound to the main looper so the delayed task runs on the UI thread with the views and
     * overlay it touches.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built with this transition and registered in the constructor; setNeedAddBackground and
     * setMainTransitionName forward their values to it.
     */
    private final HnSharedElementEnterCallback enterCallback = new HnSharedElementEnterCallback(this);

    public enum AnimationMode {
        EACH_FRAME,
        FIRST_FRAME
    }

    /**
     * Per-element state written once in createAnimator and then on each frame by updateAnimator;
     * the listeners read it to restore the view at the end.
     */
    private static class ElementAnimationData {

        public View view = null;
        public RectF startRect = null;
        public RectF endRect = null;
        /**
         * Remote elapsed time over remoteDuration, clamped to 0..1.
         */
        public float remoteLinearProgress;
        /**
         * Snapshot drawn in the decor overlay above the real view; set to null once updateAnimator
         * removes it from the overlay.
         */
        public RoundedBitmapDrawable snapshotDrawable;

        /**
         * -1 means no corner change was registered for this element; any negative radius makes the
         * snapshot fade instead.
         */
        public float startRoundCorner;
        public float endRoundCorner;
        /**
         * Play time since the first received frame over duration minus that frame's time, clamped
         * to 0..1; drives currentRect and EACH_FRAME text scale.
         */
        public float currentLinearProgress;
        /**
         * currentLinearProgress after the remote interpolator, renormalized so it starts at 0
         * despite the delay before createAnimator.
         */
        public float currentProgress;
        public float remoteProgress;
        /**
         * Eased progress over the first 150 ms of play, or currentProgress for short animators.
         */
        public float currentTextColorProgress;
        /**
         * Eased progress over the first 200 ms of play, or currentProgress for short animators.
         */
        public float imageAlphaProgress;
        public long currentTime;
        public long currentPlayTime;
        public long remotePlayTime;
        /**
         * Reused every frame as the linearly moving screen rect between startRect and endRect.
         */
        public final RectF currentRect;
        /**
         * Reused every frame as the remote window rect at remoteProgress.
         */
        public final RectF remoteWindowRect;
        /**
         * Holds the end window width in pixels, not a ratio; the window scales below divide by it.
         */
        public float windowScale;
        /**
         * Current remote window width over the end window width, e.g. 810 / 1080 = 0.75.
         */
        public float currentWindowScale;
        public float startRealScale;
        public float currentRealScale;
        /**
         * View x at the end state, taken from getX, which includes translation; positions are
         * offsets from it.
         */
        public float endX;
        public float endY;
        /**
         * Filled from the end rect width, the element's global width in its final layout.
         */
        public float startRectWidth;
        /**
         * Filled from the end rect height, the element's global height in its final layout.
         */
        public float startRectHeight;
        public int startTextGravity;
        public int endTextGravity;
        public float startTextSize;
        public float endTextSize;
        public int startTextColor;
        public int endTextColor;
        public boolean isRtl;
        /**
         * Original alpha of each direct child of a main ViewGroup element, kept so it can be
         * scaled and then restored.
         */
        public ArrayMap<View, Float> alphaMap;

        ElementAnimationData() {
            this.snapshotDrawable = null;
            this.startRoundCorner = -1.0f;
            this.endRoundCorner = -1.0f;
            this.currentRect = new RectF();
            this.remoteWindowRect = new RectF();
            this.isRtl = false;
            this.alphaMap = null;
        }
    }

    private static float lerp(float start, float end, float fraction) {
        return androidx.appcompat.graphics.drawable.a_2.e(end, start, fraction, start);
    }

    /**
     * Pins the fraction to 0..1, e.g. -0.2 gives 0 and 1.3 gives 1; NaN fails both comparisons and
     * is returned unchanged.
     */
    private static float clampFraction(float fraction) {
        if (fraction < 0.0f) {
            return 0.0f;
        }
        return fraction > 1.0f ? 1.0f : fraction;
    }

    /**
     * Eight upper-case hex digits for log output, e.g. -1 gives 0xFFFFFFFF; Locale.ROOT keeps the
     * digits ASCII in every locale.
     */
    private static String formatColor(int color) {
        return String.format(Locale.ROOT, "0x%08X", Integer.valueOf(color));
    }

    /**
     * Sets each child's alpha to its stored original times factor, e.g. 0.8 at factor 0.5 gives
     * 0.4, and factor 1 restores the original. A null map does nothing and null keys are skipped.
     */
    private static void applyChildAlphas(ArrayMap<View, Float> childAlphas, float factor) {
        if (childAlphas == null) {
            return;
        }
        for (Map.Entry<View, Float> entry : childAlphas.entrySet()) {
            View key = entry.getKey();
            float floatValue = entry.getValue().floatValue();
            if (key != null) {
                key.setAlpha(floatValue * factor);
            }
        }
    }

    /**
     * Maps the view's local bounds through its transform-to-global matrix, so translation and
     * scale of the view and its ancestors are included; an unscaled 100 x 50 view at (20, 300)
     * gives (20, 300, 120, 350).
     */
    private void getViewGlobalRect(View view, RectF out) {
        Matrix matrix = this.tempMatrix;
        matrix.reset();
        view.transformMatrixToGlobal(matrix);
        out.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        matrix.mapRect(out);
    }

    public SharedTransition(Activity activity) {
        activity.setEnterSharedElementCallback(this.enterCallback);
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Runs for an instance from outside: drops every cached snapshot and removes the notification
     * background from the decor overlay if the activity still exists.
     */
    public static void removeSnapshotsOnTimeout(SharedTransition sharedTransition) {
        Log.w("SharedTransition", "timed out, remove snapshots");
        sharedTransition.bitmapCache.clear();
        Activity activity = sharedTransition.activityRef.get();
        if (activity != null) {
            sharedTransition.removeNotificationBackground(activity.getWindow().getDecorView().getOverlay());
        }
    }

    /**
     * Only views tagged with a Bundle under share_element_info get start values; others have no
     * position, so createAnimator returns null for them.
     */
    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        Object tag = transitionValues.view.getTag(ViewIds.share_element_info);
        if (tag instanceof Bundle) {
            Bundle bundle = (Bundle) tag;
            // May be null; it is stored anyway, and the text branch and the direct-Bitmap branch
            // do not check it.
            RectF startPosition = (RectF) bundle.getParcelable("honor.start_position");
            Log.i("SharedTransition", "captureStartValues: position: " + startPosition);
            transitionValues.values.put("position", startPosition);
            View view = transitionValues.view;
            // Text elements record size, gravity and color; their snapshot goes only into
            // bitmapCache, never into the transition values, and both paths return here.
            if (view instanceof TextView) {
                float textSize = bundle.getFloat("honor.textview_textsize");
                int gravity = bundle.getInt("honor.textview_gravity");
                int textColor = bundle.getInt("honor.textview_textcolor");
                Parcelable originalData = bundle.getParcelable("honor.original_data");
                transitionValues.values.put("textView_textSize", Float.valueOf(textSize));
                transitionValues.values.put("textView_gravity", Integer.valueOf(gravity));
                transitionValues.values.put("textView_textColor", Integer.valueOf(textColor));
                if (originalData instanceof Bitmap) {
                    this.bitmapCache.put(view.getTransitionName(), (Bitmap) originalData);
                    return;
                }
                return;
            }
            // Non-text elements carry either a Bundle holding a bitmap or a hardware buffer with a
            // color space index, or a Bitmap directly.
            Parcelable originalData = bundle.getParcelable("honor.original_data");
            Log.i("SharedTransition", "captureStartValues: parcel: " + originalData);
            if (originalData instanceof Bundle) {
                Bundle snapshotBundle = (Bundle) originalData;
                Bitmap bitmap = (Bitmap) snapshotBundle.getParcelable("sharedElement:snapshot:bitmap");
                if (bitmap != null) {
                    Log.i("SharedTransition", "captureStartValues: bitmap: " + bitmap);
                } else {
                    HardwareBuffer hardwareBuffer = (HardwareBuffer) snapshotBundle.getParcelable("sharedElement:snapshot:hardwareBuffer");
                    int colorSpaceId = snapshotBundle.getInt("sharedElement:snapshot:colorSpace");
                    Log.i("SharedTransition", "captureStartValues: hardwareBuffer: " + hardwareBuffer + ", colorSpaceId: " + colorSpaceId);
                    ColorSpace colorSpace = null;
                    // The stored int is used as an index into ColorSpace.Named; an out-of-range
                    // value leaves the color space null instead of throwing.
                    if (colorSpaceId >= 0 && colorSpaceId < ColorSpace.Named.values().length) {
                        colorSpace = ColorSpace.get(ColorSpace.Named.values()[colorSpaceId]);
                    }
                    if (hardwareBuffer != null) {
                        bitmap = Bitmap.wrapHardwareBuffer(hardwareBuffer, colorSpace);
                    }
                }
                // The Bundle path needs both a bitmap and a start position; without either nothing
                // is cached and the element will have no snapshot.
                if (bitmap == null || startPosition == null) {
                    return;
                }
                transitionValues.values.put("imageView_bitmap", bitmap);
                // Cached under the view's transition name so createAnimator can find it by the end
                // view's name.
                this.bitmapCache.put(view.getTransitionName(), bitmap);
                return;
            }
            if (originalData instanceof Bitmap) {
                transitionValues.values.put("imageView_bitmap", originalData);
                this.bitmapCache.put(view.getTransitionName(), (Bitmap) originalData);
            }
        }
    }

    /**
     * Records the live view's global rect, alpha and, for a TextView, its current size, gravity
     * and color, so start and end values use the same keys.
     */
    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        View view = transitionValues.view;
        RectF position = new RectF();
        getViewGlobalRect(view, position);
        float alpha = view.getAlpha();
        // Views without a transition name are still recorded, only not logged.
        if (!TextUtils.isEmpty(view.getTransitionName())) {
            Log.i("SharedTransition", "captureEndValues: position: " + position + ", alpha: " + alpha + ", name: " + view.getTransitionName());
        }
        transitionValues.values.put("position", position);
        transitionValues.values.put("alpha", Float.valueOf(alpha));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            int gravity = textView.getGravity();
            int currentTextColor = textView.getCurrentTextColor();
            transitionValues.values.put("textView_textSize", Float.valueOf(textSize));
            transitionValues.values.put("textView_gravity", Integer.valueOf(gravity));
            transitionValues.values.put("textView_textColor", Integer.valueOf(currentTextColor));
        }
    }

    /**
     * Idempotent through notificationBackgroundRemoved. Removes the drawable from the overlay,
     * drops the canvas, recycles the screenshot and empties notificationRect, so a later
     * drawRejectSnapshot refuses to draw.
     */
    private void removeNotificationBackground(ViewOverlay viewOverlay) {
        if (this.notificationBackgroundRemoved) {
            return;
        }
        Log.i("SharedTransition", "remove notification background.");
        if (this.notificationDrawable != null) {
            viewOverlay.remove(this.notificationDrawable);
            this.notificationDrawable = null;
        }
        this.notificationCanvas = null;
        if (this.notificationScreenshot != null) {
            this.notificationScreenshot.recycle();
            this.notificationScreenshot = null;
        }
        this.notificationRect.setEmpty();
        this.notificationBackgroundRemoved = true;
    }

    /**
     * Builds the per-element data, adds its snapshot to the decor overlay and returns a 0-to-1
     * ValueAnimator whose length is what remains of duration after the time already elapsed since
     * remoteStartTime. Returns null when either side lacks values or a position, the activity is
     * gone, or the end view lacks its Bundle or start rect.
     */
    @Override
    public Animator createAnimator(ViewGroup sceneRoot, final TransitionValues startValues, final TransitionValues endValues) {
        if (startValues != null && endValues != null) {
            Object startRectObject = startValues.values.get("position");
            Object endRectObject = endValues.values.get("position");
            if (startRectObject != null && endRectObject != null) {
                View startView = startValues.view;
                View endView = endValues.view;
                // Starts non-null and is set to null in each failure case below, so one null check
                // at the end covers them all.
                ElementAnimationData elementAnimationData = new ElementAnimationData();
                Activity activity = this.activityRef.get();
                if (activity == null) {
                    elementAnimationData = null;
                } else {
                    // The start rect is read again from the end view's tag rather than from
                    // startValues.
                    Object tag = endView.getTag(ViewIds.share_element_info);
                    if (!(tag instanceof Bundle)) {
                        Log.w("SharedTransition", "addElementsSnapshot failed, info is null.");
                        elementAnimationData = null;
                    } else {
                        Bundle bundle = (Bundle) tag;
                        RectF startRect = (RectF) bundle.getParcelable("honor.start_position");
                        if (startRect == null) {
                            Log.w("SharedTransition", "addElementsSnapshot failed, start rect is null");
                            elementAnimationData = null;
                        } else {
                            RectF endRect = new RectF();
                            getViewGlobalRect(endView, endRect);
                            ViewOverlay overlay = activity.getWindow().getDecorView().getOverlay();
                            elementAnimationData.view = endView;
                            elementAnimationData.isRtl = activity.getResources().getConfiguration().getLayoutDirection() == 1;
                            elementAnimationData.startRect = startRect;
                            elementAnimationData.endRect = endRect;
                            // Shifts the rect into this window's coordinates, e.g. top 400 and
                            // bottom 480 with statusBarHeight 80 become 320 and 400; the width is
                            // unchanged.
                            startRect.top -= this.statusBarHeight;
                            startRect.bottom -= this.statusBarHeight;
                            elementAnimationData.startRectWidth = endRect.width();
                            elementAnimationData.startRectHeight = elementAnimationData.endRect.height();
                            // A missing platform dimen gives identifier 0, and the extra shift is
                            // then 0.
                            if (!this.isFullScreen) {
                                Context context = this.activityRef.get();
                                int systemStatusBarHeight = 0;
                                if (context != null) {
                                    int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
                                    systemStatusBarHeight = identifier > 0 ? context.getResources().getDimensionPixelSize(identifier) : 0;
                                }
                                Log.i("SharedTransition", "addElementsSnapshot: statusBarHeight: " + systemStatusBarHeight);
                                startRect.top -= systemStatusBarHeight;
                                startRect.bottom -= systemStatusBarHeight;
                            }
                            // Restored by both listeners, since the frames overwrite x and y.
                            elementAnimationData.endX = elementAnimationData.view.getX();
                            elementAnimationData.endY = elementAnimationData.view.getY();
                            String transitionName = endView.getTransitionName();
                            Log.i("SharedTransition", "addElementsSnapshot for " + elementAnimationData.view.getTransitionName());
                            // Removing the entry means each cached snapshot is used by at most one
                            // animator.
                            Bitmap snapshot = this.bitmapCache.remove(transitionName);
                            String endTransitionName = endView.getTransitionName();
                            // Compares the end view's name here; the later isMainElement compares
                            // the start view's name.
                            boolean isMainElement = !TextUtils.isEmpty(this.mainTransitionName) && TextUtils.equals(this.mainTransitionName, endTransitionName);
                            // Text snapshots always take bounds from setSnapshotBounds, whatever
                            // the main name is.
                            if ((startView instanceof TextView) || (elementAnimationData.view instanceof TextView)) {
                                if (snapshot != null) {
                                    elementAnimationData.snapshotDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), snapshot);
                                    setSnapshotBounds(elementAnimationData.snapshotDrawable, elementAnimationData.view);
                                    overlay.add(elementAnimationData.snapshotDrawable);
                                } else {
                                    Log.w("SharedTransition", "addElementsSnapshot failed: bitmap is null for " + elementAnimationData.view.getTransitionName());
                                }
                            } else if (snapshot != null) {
                                Resources resources = activity.getResources();
                                elementAnimationData.snapshotDrawable = RoundedBitmapDrawableFactory.create(resources, snapshot);
                                if (isMainElement) {
                                    // Inset the main element's snapshot by the window scale difference
                                    float windowRatio = this.startWindowRect.width() / this.endWindowRect.width();
                                    // Example: start window 540 wide and end window 1080 give
                                    // ratio 0.5; with startRectWidth 400 and startRect width 150,
                                    // 150 / 0.5 = 300, so insetX = (400 - 300) / 2 = 50. Before
                                    // any remote info both widths are 0, the ratio is NaN and the
                                    // int cast yields insets of 0.
                                    int insetX = (int) ((elementAnimationData.startRectWidth - (elementAnimationData.startRect.width() / windowRatio)) / 2.0f);
                                    int insetY = (int) ((elementAnimationData.startRectHeight - (elementAnimationData.startRect.height() / windowRatio)) / 2.0f);
                                    Drawable drawable = elementAnimationData.snapshotDrawable;
                                    View targetView = elementAnimationData.view;
                                    if (drawable != null && targetView != null) {
                                        RectF globalRect = this.tempRect;
                                        getViewGlobalRect(targetView, globalRect);
                                        // Bounds are the view's global rect shrunk by the insets
                                        // on each side; these stay fixed because updateAnimator
                                        // resets bounds only for non-main elements.
                                        drawable.setBounds(Math.round(insetX + globalRect.left), Math.round(insetY + globalRect.top), Math.round(globalRect.right - insetX), Math.round(globalRect.bottom - insetY));
                                    }
                                } else {
                                    setSnapshotBounds(elementAnimationData.snapshotDrawable, elementAnimationData.view);
                                }
                                overlay.add(elementAnimationData.snapshotDrawable);
                            } else {
                                Log.w("SharedTransition", "addElementsSnapshot failed, bitmap is null for " + elementAnimationData.view.getTransitionName());
                            }
                        }
                    }
                }
                // Any failure above leaves no animator for this element.
                if (elementAnimationData == null) {
                    Log.e("SharedTransition", "Animation data is null.");
                    return null;
                }
                Log.d("SharedTransition", "createAnimator: mAnimationMode: " + this.animationMode + ", mCurrentDuration: " + this.duration + ", mIsDebugLogEnable: " + this.debugLogEnabled);
                Activity currentActivity = this.activityRef.get();
                if (currentActivity == null) {
                    Log.e("SharedTransition", "Activity is null! It's impossible to do transition.");
                    return null;
                }
                // Withdraws the pending 100 ms task, leaving the notification background to the
                // frame fade and the end listener.
                this.handler.removeCallbacks(this.removeBackgroundTask);
                // Width of the shifted start rect; the status bar shift moves it without resizing
                // it.
                final float startWidth = elementAnimationData.startRect.width();
                String startTransitionName = startValues.view.getTransitionName();
                String endTransitionName = elementAnimationData.view.getTransitionName();
                Object alphaObject = endValues.values.get("alpha");
                // Views with no recorded alpha end fully opaque.
                final float endAlpha = alphaObject == null ? 1.0f : ((Float) alphaObject).floatValue();
                Log.i("SharedTransition", "createAnimator: startTransitionName: " + startTransitionName + ", endTransitionName: " + endTransitionName + ", startRect: " + elementAnimationData.startRect + ", endRect: " + elementAnimationData.endRect + ", alpha: " + endAlpha);
                final boolean isMainElement = !TextUtils.isEmpty(this.mainTransitionName) && TextUtils.equals(this.mainTransitionName, startTransitionName);
                // Only a main element that is a ViewGroup gets its direct children's alpha stored
                // for fading.
                if (isMainElement && (elementAnimationData.view instanceof ViewGroup)) {
                    elementAnimationData.alphaMap = new ArrayMap<>();
                    ViewGroup viewGroup = (ViewGroup) elementAnimationData.view;
                    int childCount = viewGroup.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        elementAnimationData.alphaMap.put(viewGroup.getChildAt(index), Float.valueOf(viewGroup.getChildAt(index).getAlpha()));
                    }
                }
                final ViewOverlay decorOverlay = currentActivity.getWindow().getDecorView().getOverlay();
                // Looked up by the end view's name; without an entry both radii stay at -1.
                Pair<Float, Float> pair = ROUND_CORNER_CHANGES.get(elementAnimationData.view.getTransitionName());
                if (pair != null) {
                    elementAnimationData.startRoundCorner = pair.first.floatValue();
                    elementAnimationData.endRoundCorner = pair.second.floatValue();
                }
                // Missing text values default to size 1, gravity 1 and color 1, so non-text
                // elements still have defined numbers.
                Object startTextSize = startValues.values.get("textView_textSize");
                elementAnimationData.startTextSize = startTextSize == null ? 1.0f : ((Float) startTextSize).floatValue();
                Object endTextSize = endValues.values.get("textView_textSize");
                elementAnimationData.endTextSize = endTextSize != null ? ((Float) endTextSize).floatValue() : 1.0f;
                Object startGravity = startValues.values.get("textView_gravity");
                elementAnimationData.startTextGravity = startGravity == null ? 1 : ((Integer) startGravity).intValue();
                Object endGravity = endValues.values.get("textView_gravity");
                elementAnimationData.endTextGravity = endGravity == null ? 1 : ((Integer) endGravity).intValue();
                Object startColor = startValues.values.get("textView_textColor");
                elementAnimationData.startTextColor = startColor == null ? 1 : ((Integer) startColor).intValue();
                Object endColor = endValues.values.get("textView_textColor");
                elementAnimationData.endTextColor = endColor == null ? 1 : ((Integer) endColor).intValue();
                if (elementAnimationData.view instanceof TextView && this.debugLogEnabled) {
                    Log.i("SharedTransition", "createAnimator: text: " + ((TextView) elementAnimationData.view).getText() + ", startTextSize: " + elementAnimationData.startTextSize + ", endTextSize: " + elementAnimationData.endTextSize + ", startTextGravity: " + elementAnimationData.startTextGravity + ", endTextGravity: " + elementAnimationData.endTextGravity + ", data.startTextColor: " + formatColor(elementAnimationData.startTextColor) + ", data.endTextColor: " + formatColor(elementAnimationData.endTextColor));
                }
                // Example: remoteStartTime 1000, now 1120 and duration 500 give delayTime 120,
                // startLinearFraction 0.24 and an animator of 380 ms. A delay of 500 or more gives
                // the 1 ms minimum.
                final long elapsedRealtime = SystemClock.elapsedRealtime();
                final long delayTime = elapsedRealtime - this.remoteStartTime;
                final float startLinearFraction = ((float) delayTime) / this.duration;
                if (this.debugLogEnabled) {
                    Log.i("SharedTransition", "createAnimator: SystemClock.elapsedRealtime(): " + elapsedRealtime + ", mRemoteStartTime: " + this.remoteStartTime + ", delayTime: " + delayTime + ", startLinearFraction: " + startLinearFraction);
                }
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                final long animatorDuration = Math.max(1L, this.duration - delayTime);
                valueAnimator.setDuration(animatorDuration);
                final ElementAnimationData animationData = elementAnimationData;
                // Each frame passes the values fixed here (delay fraction, duration, start width,
                // main flag, overlay) to the static updateAnimator.
                valueAnimator.addUpdateListener(animation -> updateAnimator(this, animationData, startLinearFraction, animatorDuration, startWidth, isMainElement, decorOverlay, animation));
                // Both end and cancel snap the view to its final position, scale, alpha and color,
                // hide the snapshot and restore child alphas; only the end path clears the cache
                // and removes the background.
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        SharedTransition.this.bitmapCache.clear();
                        SharedTransition.this.removeNotificationBackground(decorOverlay);
                        animationData.view.setX(animationData.endX);
                        animationData.view.setY(animationData.endY);
                        animationData.view.setScaleX(1.0f);
                        animationData.view.setScaleY(1.0f);
                        if (animationData.snapshotDrawable != null) {
                            animationData.snapshotDrawable.setAlpha(0);
                        }
                        if (animationData.view instanceof TextView) {
                            ((TextView) animationData.view).setTextColor(animationData.endTextColor);
                        }
                        animationData.view.setAlpha(endAlpha);
                        SharedTransition.applyChildAlphas(animationData.alphaMap, 1.0f);
                        // Pairs with the increment in onAnimationStart so getIsAnimatorRunning
                        // turns false after the last animator.
                        SharedTransition.this.animatorRunningCount--;
                    }

                    @Override
                    public void onAnimationStart(Animator animator) {
                        super.onAnimationStart(animator);
                        // Counted when the animator actually starts, not when it is created.
                        SharedTransition.this.animatorRunningCount++;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        super.onAnimationCancel(animator);
                        animationData.view.setX(animationData.endX);
                        animationData.view.setY(animationData.endY);
                        animationData.view.setScaleX(1.0f);
                        animationData.view.setScaleY(1.0f);
                        if (animationData.snapshotDrawable != null) {
                            animationData.snapshotDrawable.setAlpha(0);
                        }
                        if (animationData.view instanceof TextView) {
                            ((TextView) animationData.view).setTextColor(animationData.endTextColor);
                        }
                        animationData.view.setAlpha(endAlpha);
                        SharedTransition.applyChildAlphas(animationData.alphaMap, 1.0f);
                    }
                });
                if (this.debugLogEnabled) {
                    Log.i("SharedTransition", "createAnimator: end, return animator");
                }
                return valueAnimator;
            }
            Log.w("SharedTransition", "createAnimator: startRectObject == null || endRectObject == null, return null");
            return null;
        }
        Log.w("SharedTransition", "createAnimator: startValues == null || endValues == null, return null");
        return null;
    }

    /**
     * Runs once per frame per element. Computes the remote window rect and the element's eased
     * progress, then, by mode and by whether the view is a TextView, sets position, scale, text
     * color, snapshot alpha or corner radius, and finally runs the shared 100 ms fade of snapshots
     * and the notification background.
     */
    public static void updateAnimator(SharedTransition sharedTransition, ElementAnimationData data, float startLinearFraction, long animatorDuration, float startWidth, boolean isMainElement, ViewOverlay viewOverlay, ValueAnimator valueAnimator) {
        // Hiding keeps the real view invisible until the window rects arrive, after which frames
        // place it.
        if (!sharedTransition.received) {
            data.view.setAlpha(0.0f);
            if (sharedTransition.debugLogEnabled) {
                Log.i("SharedTransition", "createAnimator: animator.addUpdateListener, !mReceived, return");
            }
            return;
        }
        data.currentTime = SystemClock.elapsedRealtime();
        data.currentPlayTime = valueAnimator.getCurrentPlayTime();
        // Stored on the transition, so the first element to get a received frame sets the origin
        // for every element.
        if (sharedTransition.firstCurrentPlayTime == -1) {
            sharedTransition.firstCurrentPlayTime = data.currentPlayTime;
            if (sharedTransition.debugLogEnabled) {
                Log.i("SharedTransition", "createAnimator: mFirstCurrentPlayTime: " + sharedTransition.firstCurrentPlayTime);
            }
        }
        data.remotePlayTime = data.currentTime - sharedTransition.remoteStartTime;
        // Example: remoteStartTime 1000, now 1250 and remoteDuration 500 give 250 / 500 = 0.5.
        float remoteLinearProgress = clampFraction(((float) data.remotePlayTime) / sharedTransition.remoteDuration);
        data.remoteLinearProgress = remoteLinearProgress;
        float remoteProgress = sharedTransition.remoteInterpolator.getInterpolation(remoteLinearProgress);
        data.remoteProgress = remoteProgress;
        RectF startWindowRect = sharedTransition.startWindowRect;
        RectF endWindowRect = sharedTransition.endWindowRect;
        RectF remoteWindowRect = data.remoteWindowRect;
        // The remote window is interpolated around its horizontal center
        float remoteCenterX = lerp((startWindowRect.left + startWindowRect.right) / 2.0f, (endWindowRect.left + endWindowRect.right) / 2.0f, remoteProgress);
        // Half of the width at remoteProgress; top and bottom follow separately, so the rect keeps
        // its center line while it widens.
        float remoteHalfWidth = lerp(startWindowRect.width(), endWindowRect.width(), remoteProgress) / 2.0f;
        remoteWindowRect.set(remoteCenterX - remoteHalfWidth, lerp(startWindowRect.top, endWindowRect.top, remoteProgress), remoteCenterX + remoteHalfWidth, lerp(startWindowRect.bottom, endWindowRect.bottom, remoteProgress));
        long duration = sharedTransition.duration;
        long firstPlayTime = sharedTransition.firstCurrentPlayTime;
        // Example: duration 500, first play time 16 and current play time 258 give 242 / 484 =
        // 0.5. Equal values give 1 instead of dividing by zero. The divisor uses duration, not the
        // shorter animator length.
        float currentLinearProgress = duration == firstPlayTime ? 1.0f : clampFraction(((float) (data.currentPlayTime - firstPlayTime)) / (duration - firstPlayTime));
        data.currentLinearProgress = currentLinearProgress;
        PathInterpolator interpolator = sharedTransition.remoteInterpolator;
        // Reads the curve as if the animation began startLinearFraction earlier, then rescales the
        // rest so progress starts at 0; for an identity curve, 0.24 and linear 0.5 give (0.74 -
        // 0.24) / 0.76, about 0.66.
        float delayedLinearProgress = currentLinearProgress + startLinearFraction;
        float startFraction = interpolator.getInterpolation(startLinearFraction);
        float currentProgress;
        // A delay that already reaches the curve's end would make the divisor 0, so progress jumps
        // to 1.
        if (startFraction == 1.0f) {
            Log.i("SharedTransition", "getFractionWithDelay: startFraction == 1, return 1");
            currentProgress = 1.0f;
        } else {
            currentProgress = clampFraction((interpolator.getInterpolation(delayedLinearProgress) - startFraction) / (1.0f - startFraction));
        }
        data.currentProgress = currentProgress;
        RectF startRect = data.startRect;
        RectF endRect = data.endRect;
        float linearProgress = data.currentLinearProgress;
        RectF currentRect = data.currentRect;
        // The screen rect moves on linear progress, not on the eased value.
        float currentTop = lerp(startRect.top, endRect.top, linearProgress);
        float currentBottom = lerp(startRect.bottom, endRect.bottom, linearProgress);
        currentRect.set(lerp(startRect.left, endRect.left, linearProgress), currentTop, lerp(startRect.right, endRect.right, linearProgress), currentBottom);
        float playDuration = animatorDuration;
        // Example: a 380 ms animator at 75 ms of play feeds 0.5 into the remote curve; at 150 ms
        // or later the input stays 1.
        if (playDuration > 150.0f) {
            data.currentTextColorProgress = sharedTransition.remoteInterpolator.getInterpolation(clampFraction(data.currentPlayTime / 150.0f));
        } else {
            data.currentTextColorProgress = data.currentProgress;
        }
        // Same idea over 200 ms with EASE_IN_OUT; at 100 ms of play the curve input is 0.5.
        if (playDuration > 200.0f) {
            data.imageAlphaProgress = EASE_IN_OUT.getInterpolation(clampFraction(data.currentPlayTime / 200.0f));
        } else {
            data.imageAlphaProgress = data.currentProgress;
        }
        if (sharedTransition.debugLogEnabled) {
            Log.v("SharedTransition", "createAnimator: currentTime: " + data.currentTime + ", currentPlayTime: " + data.currentPlayTime + ", remotePlayTime: " + data.remotePlayTime + ", startLinearFraction: " + startLinearFraction + ", currentLinearProgress: " + data.currentLinearProgress + ", currentProgress: " + data.currentProgress + ", remoteLinearProgress: " + data.remoteLinearProgress + ", remoteProgress: " + data.remoteProgress + ", currentRect: " + currentRect + ", remoteWindowRect; " + remoteWindowRect);
        }
        // Example: start width 150 against a final width of 400 gives 0.375.
        data.startRealScale = startWidth / data.startRectWidth;
        FAST_OUT_SLOW_IN.getInterpolation(data.currentLinearProgress);
        float targetScale = lerp(data.startRealScale, 1.0f, data.currentProgress);
        data.windowScale = endWindowRect.width();
        // Example: a remote width of 810 against an end width of 1080 gives 0.75, and
        // currentRealScale is targetScale divided by it.
        float currentWindowScale = remoteWindowRect.width() / data.windowScale;
        data.currentWindowScale = currentWindowScale;
        data.currentRealScale = targetScale / currentWindowScale;
        ArgbEvaluator argbEvaluator = sharedTransition.mArgbEvaluator;
        // FIRST_FRAME maps the start rect into end-window coordinates once per frame from the
        // fixed start window rect and blends to the end pose by currentProgress.
        if (sharedTransition.animationMode == AnimationMode.FIRST_FRAME) {
            View view = data.view;
            if (!(view instanceof TextView)) {
                if (!isMainElement) {
                    float startWindowWidth = startWindowRect.width();
                    // Example: start window 540 wide over end width 1080 gives 0.5, so a
                    // startRealScale of 0.375 becomes 0.75 in end-window terms.
                    float startWindowScale = startWindowWidth / data.windowScale;
                    float startRealScale = data.startRealScale / startWindowScale;
                    float scale = lerp(startRealScale, 1.0f, data.currentProgress);
                    // Screen center minus the window origin, divided by the window scale, e.g.
                    // (300 - 100) / 0.5 = 400.
                    float startRealCenterX = (data.startRect.centerX() - startWindowRect.left) / startWindowScale;
                    float startRealCenterY = (data.startRect.centerY() - startWindowRect.top) / startWindowScale;
                    float startRealLeft = startRealCenterX - (data.startRectWidth / 2.0f);
                    float startRealTop = startRealCenterY - (data.startRectHeight / 2.0f);
                    RectF targetRect = data.endRect;
                    float endX = data.endX;
                    // Converts from global coordinates to the view's own x by replacing the end
                    // left with endX, e.g. left 200, endRect.left 600 and endX 580 give 180.
                    float startXOnEndWindow = startRealLeft - targetRect.left + endX;
                    float startYOnEndWindow = startRealTop - targetRect.top + data.endY;
                    float x = lerp(startXOnEndWindow, endX, data.currentProgress);
                    float y = lerp(startYOnEndWindow, data.endY, data.currentProgress);
                    data.view.setX(x);
                    data.view.setY(y);
                    data.view.setScaleX(scale);
                    data.view.setScaleY(scale);
                    if (sharedTransition.debugLogEnabled) {
                        Log.v("SharedTransition", "startWindowWidth: " + startWindowWidth + ", startWindowScale: " + startWindowScale + ", startRealScale: " + startRealScale + ", startRealCenterX: " + startRealCenterX + ", startRealCenterY: " + startRealCenterY + ", startRealLeft: " + startRealLeft + ", startRealTop: " + startRealTop + ", startRealScale: " + startRealScale);
                    }
                } else {
                    // The main element stays in place; its children's alpha rises with
                    // imageAlphaProgress.
                    applyChildAlphas(data.alphaMap, data.imageAlphaProgress);
                }
                if (data.snapshotDrawable != null) {
                    float startCorner = data.startRoundCorner;
                    // Without a full corner pair the snapshot alpha is taken from lerp over 0..255
                    // at 1 - imageAlphaProgress; with one, only the radius changes here.
                    if (startCorner < 0.0f || data.endRoundCorner < 0.0f) {
                        data.snapshotDrawable.setAlpha((int) lerp(0.0f, 255.0f, 1.0f - data.imageAlphaProgress));
                    } else {
                        data.snapshotDrawable.setCornerRadius((int) lerp(startCorner, data.endRoundCorner, data.currentProgress));
                    }
                }
            } else {
                TextView textView = (TextView) view;
                // Color uses the 150 ms text progress, not currentProgress.
                int color = (Integer) argbEvaluator.evaluate(data.currentTextColorProgress, data.startTextColor, data.endTextColor);
                if (sharedTransition.debugLogEnabled) {
                    Log.v("SharedTransition", "updateAnimatorFirstFrameMode: text: " + textView.getText() + ", data.currentTextViewColorProgress: " + data.currentTextColorProgress + ", color: " + formatColor(color) + ", data.startTextColor: " + formatColor(data.startTextColor) + ", data.endTextColor: " + formatColor(data.endTextColor));
                }
                textView.setTextColor(color);
                float startWindowScale = startWindowRect.width() / data.windowScale;
                // Example: start size 24 in a window at scale 0.5 gives 48 in end-window terms.
                float startRealTextSize = data.startTextSize / startWindowScale;
                float textSize = lerp(startRealTextSize, data.endTextSize, data.currentProgress);
                // A main TextView keeps scale 1 and is neither scaled nor moved here.
                if (!isMainElement) {
                    float scale = textSize / data.endTextSize;
                    textView.setScaleX(scale);
                    textView.setScaleY(scale);
                }
                int gravity = data.startTextGravity;
                // Gravity comes from the start values here; the EACH_FRAME branch reads the live
                // view instead.
                boolean isStartGravity = gravity == 8388611 || gravity == 8388659;
                // Start gravity in left-to-right layout, or 8388613 in right-to-left layout,
                // anchors the left edge.
                if ((isStartGravity && !data.isRtl) || (gravity == 8388613 && data.isRtl)) {
                    if (!isMainElement) {
                        RectF fromRect = data.startRect;
                        float startRealLeft = (fromRect.left - startWindowRect.left) / startWindowScale;
                        float startRealTop = (fromRect.centerY() - startWindowRect.top) / startWindowScale - data.startRectHeight * startWindowScale / 2.0f;
                        RectF targetRect = data.endRect;
                        float endX = data.endX;
                        // Scaling about the view's default center pivot moves the visible left
                        // edge, so it is corrected, e.g. size ratio 0.5 and width 400 shift by (1
                        // - 0.5) * 400 / 2 = 100.
                        float startXOnEndWindow = startRealLeft - targetRect.left + endX - (1.0f - startRealTextSize / data.endTextSize) * data.startRectWidth / 2.0f;
                        float startYOnEndWindow = startRealTop - targetRect.top + data.endY;
                        float x = lerp(startXOnEndWindow, endX, data.currentProgress);
                        float y = lerp(startYOnEndWindow, data.endY, data.currentProgress);
                        data.view.setX(x);
                        data.view.setY(y);
                        if (sharedTransition.debugLogEnabled) {
                            Log.v("SharedTransition", "updateAnimatorFirstFrameMode: TextView on the left, startXOnEndWindow: " + startXOnEndWindow + ", startYOnEndWindow: " + startYOnEndWindow + ", data.endX: " + data.endX + ", data.endY: " + data.endY + ", currentLinearProgress: " + data.currentLinearProgress + ", currentProgress: " + data.currentProgress + ", x: " + x + ", y: " + y + ", startWindowScale: " + startWindowScale + ", startRealTextSize: " + startRealTextSize);
                        }
                    }
                } else if (!isStartGravity && gravity != 8388613) {
                    if (gravity == 17) {
                        if (!isMainElement) {
                            float startRealCenterX = (data.startRect.centerX() - startWindowRect.left) / startWindowScale;
                            float startRealCenterY = (data.startRect.centerY() - startWindowRect.top) / startWindowScale;
                            float startRealLeft = startRealCenterX - data.startRectWidth / 2.0f;
                            float startRealTop = startRealCenterY - data.startRectHeight * startWindowScale / 2.0f;
                            RectF targetRect = data.endRect;
                            float endX = data.endX;
                            float startXOnEndWindow = startRealLeft - targetRect.left + endX;
                            float startYOnEndWindow = startRealTop - targetRect.top + data.endY;
                            float x = lerp(startXOnEndWindow, endX, data.currentProgress);
                            float y = lerp(startYOnEndWindow, data.endY, data.currentProgress);
                            data.view.setX(x);
                            data.view.setY(y);
                            if (sharedTransition.debugLogEnabled) {
                                Log.v("SharedTransition", "updateAnimatorFirstFrameMode: TextView in the center, startXOnEndWindow: " + startXOnEndWindow + ", startYOnEndWindow: " + startYOnEndWindow + ", data.endX: " + data.endX + ", data.endY: " + data.endY + ", currentLinearProgress: " + data.currentLinearProgress + ", currentProgress: " + data.currentProgress + ", x: " + x + ", y: " + y);
                            }
                        }
                    } else if (sharedTransition.debugLogEnabled) {
                        Log.v("SharedTransition", "updateAnimatorFirstFrameMode: gravity: " + gravity + ", isRtl: " + data.isRtl);
                    }
                } else if (!isMainElement) {
                    RectF fromRect = data.startRect;
                    float startRealLeft = (fromRect.right - startWindowRect.left) / startWindowScale - data.startRectWidth;
                    float startRealTop = (fromRect.centerY() - startWindowRect.top) / startWindowScale - data.startRectHeight * startWindowScale / 2.0f;
                    RectF targetRect = data.endRect;
                    float endX = data.endX;
                    float startXOnEndWindow = (1.0f - startRealTextSize / data.endTextSize) * data.startRectWidth / 2.0f + (startRealLeft - targetRect.left + endX);
                    float startYOnEndWindow = startRealTop - targetRect.top + data.endY;
                    float x = lerp(startXOnEndWindow, endX, data.currentProgress);
                    float y = lerp(startYOnEndWindow, data.endY, data.currentProgress);
                    data.view.setX(x);
                    data.view.setY(y);
                    if (sharedTransition.debugLogEnabled) {
                        Log.v("SharedTransition", "updateAnimatorFirstFrameMode: TextView on the right, startXOnEndWindow: " + startXOnEndWindow + ", startYOnEndWindow: " + startYOnEndWindow + ", data.endX: " + data.endX + ", data.endY: " + data.endY + ", currentLinearProgress: " + data.currentLinearProgress + ", currentProgress: " + data.currentProgress + ", x: " + x + ", y: " + y);
                    }
                }
            }
        } else if (sharedTransition.animationMode == AnimationMode.EACH_FRAME) {
            View view = data.view;
            if (!(view instanceof TextView)) {
                float currentCenterX;
                float currentCenterY;
                float currentRealLeft;
                float currentRealTop;
                float x;
                float y;
                if (!isMainElement) {
                    // Example: center x 500 in a window whose left is 140 at scale 0.75 gives
                    // realCenterX 480, and a width of 400 gives a left of 280.
                    currentCenterX = (currentRect.left + currentRect.right) / 2.0f;
                    currentCenterY = (currentRect.top + currentRect.bottom) / 2.0f;
                    float realCenterX = (currentCenterX - remoteWindowRect.left) / currentWindowScale;
                    float realCenterY = (currentCenterY - remoteWindowRect.top) / currentWindowScale;
                    currentRealLeft = realCenterX - data.startRectWidth / 2.0f;
                    currentRealTop = realCenterY - data.startRectHeight / 2.0f;
                    RectF targetRect = data.endRect;
                    float endX = data.endX;
                    y = data.endY + (currentRealTop - targetRect.top);
                    x = currentRealLeft - targetRect.left + endX;
                    // Once play time reaches duration the view snaps to its end position instead
                    // of the mapped one.
                    view.setX(data.currentPlayTime >= sharedTransition.duration ? endX : x);
                    data.view.setY(data.currentPlayTime >= sharedTransition.duration ? data.endY : currentRealTop - data.endRect.top + data.endY);
                    data.view.setScaleX(data.currentRealScale);
                    data.view.setScaleY(data.currentRealScale);
                } else {
                    // The main element is not moved; these zeros only fill the log line.
                    x = 0.0f;
                    y = 0.0f;
                    currentCenterX = 0.0f;
                    currentRealTop = 0.0f;
                    currentCenterY = 0.0f;
                    currentRealLeft = 0.0f;
                }
                if (data.snapshotDrawable != null) {
                    float startCorner = data.startRoundCorner;
                    // Here the fade and the radius follow currentProgress instead of the 200 ms
                    // image progress.
                    if (startCorner < 0.0f || data.endRoundCorner < 0.0f) {
                        data.snapshotDrawable.setAlpha((int) lerp(0.0f, 255.0f, 1.0f - data.currentProgress));
                    } else {
                        data.snapshotDrawable.setCornerRadius((int) lerp(startCorner, data.endRoundCorner, data.currentProgress));
                    }
                }
                if (sharedTransition.debugLogEnabled) {
                    Log.i("SharedTransition", "createAnimator: remoteStartTime: " + sharedTransition.remoteStartTime + ", currentTime: " + data.currentTime + ", currentPlayTime: " + data.currentPlayTime + ", remotePlayTime: " + data.remotePlayTime + ", currentProgress: " + data.currentProgress + ", remoteLinearProgress: " + data.remoteLinearProgress + ", remoteProgress: " + data.remoteProgress + ", currentRect: " + currentRect + ", remoteWindowRect; " + remoteWindowRect + ", currentWindowScale: " + data.currentWindowScale + ", currentRealScale: " + data.currentRealScale + ", currentRealLeft: " + currentRealLeft + ", currentRealTop: " + currentRealTop + ", x: " + x + ", y: " + y + ", endX: " + data.endX + ", endY: " + data.endY + ", currentCenterX: " + currentCenterX + ", currentCenterY: " + currentCenterY);
                }
            } else {
                TextView textView = (TextView) view;
                Integer color = (Integer) argbEvaluator.evaluate(data.currentProgress, data.startTextColor, data.endTextColor);
                if (sharedTransition.debugLogEnabled) {
                    Log.i("SharedTransition", "updateAnimatorEachFrameMode: text: " + textView.getText() + ", data.currentProgress: " + data.currentProgress + ", color: " + formatColor(color) + ", data.startTextColor: " + formatColor(data.startTextColor) + ", data.endTextColor: " + formatColor(data.endTextColor));
                }
                // Text scale uses linear progress and the unscaled start size, unlike the
                // window-corrected size in FIRST_FRAME.
                float scale = lerp(data.startTextSize, data.endTextSize, data.currentLinearProgress) / data.endTextSize;
                if (!isMainElement) {
                    textView.setScaleX(scale);
                    textView.setScaleY(scale);
                }
                // Gravity is read from the live TextView each frame.
                int gravity = textView.getGravity();
                boolean isStartGravity = gravity == 8388611 || gravity == 8388659;
                if ((isStartGravity && !data.isRtl) || (gravity == 8388613 && data.isRtl)) {
                    if (!isMainElement) {
                        float offsetLeft = currentRect.left - remoteWindowRect.left;
                        float windowScale = data.currentWindowScale;
                        float realTop = (((currentRect.top + currentRect.bottom) / 2.0f) - remoteWindowRect.top) / windowScale - data.startRectHeight / 2.0f;
                        data.view.setX(data.currentPlayTime >= sharedTransition.duration ? data.endX : offsetLeft / windowScale - data.endRect.left + data.endX);
                        data.view.setY(data.currentPlayTime >= sharedTransition.duration ? data.endY : data.endY + (realTop - data.endRect.top));
                    }
                } else if (!isStartGravity && gravity != 8388613) {
                    if (gravity == 17) {
                        if (!isMainElement) {
                            float centerX = (currentRect.left + currentRect.right) / 2.0f;
                            float centerY = (currentRect.top + currentRect.bottom) / 2.0f;
                            float offsetX = centerX - remoteWindowRect.left;
                            float windowScale = data.currentWindowScale;
                            float realCenterY = (centerY - remoteWindowRect.top) / windowScale;
                            float realLeft = offsetX / windowScale - data.startRectWidth / 2.0f;
                            float realTop = realCenterY - data.startRectHeight / 2.0f;
                            data.view.setX(data.currentPlayTime >= sharedTransition.duration ? data.endX : realLeft - data.endRect.left + data.endX);
                            data.view.setY(data.currentPlayTime >= sharedTransition.duration ? data.endY : data.endY + (realTop - data.endRect.top));
                        }
                    } else if (sharedTransition.debugLogEnabled) {
                        Log.i("SharedTransition", "updateAnimatorEachFrameMode: gravity: " + gravity + ", isRtl: " + data.isRtl);
                    }
                } else if (!isMainElement) {
                    // The right-anchored case subtracts the live view width rather than
                    // startRectWidth.
                    float realLeft = (currentRect.right - remoteWindowRect.left) / data.currentWindowScale - textView.getWidth();
                    float realTop = (((currentRect.top + currentRect.bottom) / 2.0f) - remoteWindowRect.top) / data.currentWindowScale - data.startRectHeight / 2.0f;
                    data.view.setX(data.currentPlayTime >= sharedTransition.duration ? data.endX : realLeft - data.endRect.left + data.endX);
                    data.view.setY(data.currentPlayTime >= sharedTransition.duration ? data.endY : realTop - data.endRect.top + data.endY);
                }
            }
        }
        // Non-main snapshots follow the view's global rect each frame; the main snapshot keeps its
        // inset bounds from createAnimator.
        if (!isMainElement) {
            sharedTransition.setSnapshotBounds(data.snapshotDrawable, data.view);
        }
        // Once the background is removed, snapshot alpha stays as the mode branch set it.
        if (sharedTransition.notificationBackgroundRemoved) {
            return;
        }
        // Fade out the notification background and snapshots within the first 100 ms
        int alpha = Math.max(Math.min(Math.round((1.0f - ((data.currentPlayTime - sharedTransition.firstCurrentPlayTime) / 100.0f)) * 255.0f), 255), 0);
        BitmapDrawable bitmapDrawable = sharedTransition.notificationDrawable;
        if (bitmapDrawable != null) {
            bitmapDrawable.setAlpha(alpha);
        }
        RoundedBitmapDrawable snapshotDrawable = data.snapshotDrawable;
        if (snapshotDrawable != null) {
            snapshotDrawable.setAlpha(alpha);
        }
        // Each frame at alpha 0 counts, whichever element it belongs to, so one element alone can
        // reach the threshold of 3 after three frames.
        if (alpha == 0) {
            sharedTransition.overlayRemoveCount++;
            RoundedBitmapDrawable removedDrawable = data.snapshotDrawable;
            if (removedDrawable != null) {
                viewOverlay.remove(removedDrawable);
                data.snapshotDrawable = null;
            }
            if (sharedTransition.overlayRemoveCount >= 3) {
                sharedTransition.removeNotificationBackground(viewOverlay);
            }
        }
    }

    /**
     * Fits the bitmap to the view's global height and keeps its aspect, e.g. a rect 100 high and a
     * 200 x 400 bitmap give scale 0.25 and width 50 from the left edge. Without a bitmap the
     * view's rect is used; edges are truncated to int.
     */
    private void setSnapshotBounds(RoundedBitmapDrawable drawable, View view) {
        if (drawable == null || view == null) {
            return;
        }
        RectF globalRect = this.tempRect;
        getViewGlobalRect(view, globalRect);
        Bitmap bitmap = drawable.getBitmap();
        if (bitmap != null) {
            float scale = globalRect.height() / bitmap.getHeight();
            float left = globalRect.left;
            drawable.setBounds((int) left, (int) globalRect.top, (int) ((bitmap.getWidth() * scale) + left), (int) globalRect.bottom);
            return;
        }
        drawable.setBounds((int) globalRect.left, (int) globalRect.top, (int) globalRect.right, (int) globalRect.bottom);
    }

    /**
     * True while any element animator has started and not yet ended.
     */
    public boolean getIsAnimatorRunning() {
        return this.animatorRunningCount > 0;
    }

    public boolean isTransitionCoordinatorCreate() {
        return this.transitionCoordinatorCreated;
    }

    /**
     * Kept for lookup by name; each call marks the coordinator as created and returns true.
     */
    @Keep
    public boolean isWindowActivityTransition() {
        Log.d("SharedTransition", "return WindowActivityTransition true ");
        this.transitionCoordinatorCreated = true;
        return true;
    }

    /**
     * Milliseconds; changes both the animator length computed in createAnimator and the progress
     * divisor in updateAnimator.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setStatusBarHeight(int statusBarHeight) {
        this.statusBarHeight = statusBarHeight;
    }

    /**
     * Writes to the static map, so the change reaches every instance and replaces any pair already
     * held for that name.
     */
    public void setRoundCornerChange(String transitionName, float startRoundCorner, float endRoundCorner) {
        Pair<Float, Float> pair = new Pair<>(Float.valueOf(startRoundCorner), Float.valueOf(endRoundCorner));
        ROUND_CORNER_CHANGES.put(transitionName, pair);
        Log.i("SharedTransition", "setRoundCornerChange: TransitionName: " + transitionName + ", startRoundCorner: " + startRoundCorner + ", endRoundCorner: " + endRoundCorner);
    }

    public void removeRoundCornerChange(String transitionName) {
        ROUND_CORNER_CHANGES.remove(transitionName);
        Log.i("SharedTransition", "removeRoundCornerChange: TransitionName: " + transitionName);
    }

    public void setDebugLogSwitch(boolean enabled) {
        this.debugLogEnabled = enabled;
    }

    /**
     * The start time, duration and rects are applied only when both rects exist and neither width
     * is near zero, which keeps the divisions by window width in updateAnimator finite. On
     * rejection received turns false and the previous values stay, but the interpolator is
     * replaced either way.
     */
    @Keep
    public void updateTransitionValue(Bundle bundle) {
        long startMillis = bundle.getLong("hn_shared_element:startMillis");
        long remoteDuration = bundle.getLong("hn_shared_element:duration");
        RectF startRect = (RectF) bundle.getParcelable("hn_shared_element:startRect");
        RectF endRect = (RectF) bundle.getParcelable("hn_shared_element:endRect");
        this.remoteInterpolator = RemoteAnimationInterpolators.getInterpolator(bundle.getString("hn_shared_element:interpolator"));
        if (startRect == null || endRect == null) {
            this.received = false;
            Log.w("SharedTransition", "updateTransitionValue startRect or endRect is null.");
        } else {
            if (SharedElementTransitions.isNearZero(startRect.width()) || SharedElementTransitions.isNearZero(endRect.width())) {
                this.received = false;
                Log.w("SharedTransition", "updateTransitionValue startRect width or endRect width is null.");
                return;
            }
            this.startWindowRect.set(startRect);
            this.endWindowRect.set(endRect);
            this.remoteStartTime = startMillis;
            this.remoteDuration = remoteDuration;
            this.received = true;
            Log.d("SharedTransition", "onReceiveRemoteAnimationInfo: mRemoteStartTime: " + this.remoteStartTime + ", mRemoteDuration: " + this.remoteDuration + ", mStartWindowRect: " + this.startWindowRect + ", mEndWindowRect: " + this.endWindowRect);
        }
    }

    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    /**
     * Example: a 540 x 300 screenshot on a 1080-wide display scales by 2 to 1080 x 600; the
     * drawable covers the full display height and CLAMP repeats the last row below the bitmap. The
     * background is then due for removal 100 ms later unless createAnimator withdraws that task.
     */
    final void addNotificationBackground() {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            Log.e("SharedTransition", "activity is null, cannot addNotificationBackground");
            return;
        }
        if (this.notificationScreenshot == null) {
            Log.e("SharedTransition", "notification screenshot is null, cannot addNotificationBackground");
            return;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        float scale = (float) displayMetrics.widthPixels / this.notificationScreenshot.getWidth();
        int scaledHeight = Math.round(this.notificationScreenshot.getHeight() * scale);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.notificationScreenshot, displayMetrics.widthPixels, scaledHeight, false);
        // The canvas was bound to the recycled bitmap, so it is dropped and drawRejectSnapshot
        // stops drawing until updateBackground supplies a new one.
        this.notificationScreenshot.recycle();
        this.notificationCanvas = null;
        this.notificationScreenshot = scaledBitmap;
        Resources resources = activity.getResources();
        ViewOverlay overlay = activity.getWindow().getDecorView().getOverlay();
        this.notificationDrawable = new BitmapDrawable(resources, this.notificationScreenshot);
        this.notificationDrawable.setTileModeY(Shader.TileMode.CLAMP);
        this.notificationDrawable.setBounds(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        Log.i("SharedTransition", "add notification background.");
        overlay.add(this.notificationDrawable);
        this.notificationBackgroundRemoved = false;
        this.handler.postDelayed(this.removeBackgroundTask, 100L);
    }

    /**
     * Stores the screenshot and its screen position; a canvas is made only for a non-null bitmap
     * so drawRejectSnapshot can paint views into it.
     */
    final void updateBackground(Bitmap bitmap, RectF position) {
        this.notificationScreenshot = bitmap;
        if (bitmap != null) {
            this.notificationCanvas = new Canvas(this.notificationScreenshot);
        }
        RectF notificationRect = this.notificationRect;
        notificationRect.set(position);
        Log.i("SharedTransition", "update background: " + this.notificationScreenshot + ", " + notificationRect);
    }

    /**
     * Paints the view into the screenshot at its offset from the notification rect, e.g. position
     * (50, 420) with the rect at (0, 400) translates by (50, 20). save and restore keep the
     * translation from adding up across calls.
     */
    final void drawRejectSnapshot(View view, RectF position) {
        if (this.notificationCanvas == null) {
            Log.w("SharedTransition", "drawRejectSnapshotToBackground failed, canvas is null");
            return;
        }
        RectF notificationRect = this.notificationRect;
        if (notificationRect.isEmpty()) {
            Log.w("SharedTransition", "drawRejectSnapshotToBackground failed, notification position is empty");
            return;
        }
        this.notificationCanvas.save();
        this.notificationCanvas.translate(position.left - notificationRect.left, position.top - notificationRect.top);
        view.draw(this.notificationCanvas);
        this.notificationCanvas.restore();
    }

    public void setAnimationMode(AnimationMode animationMode) {
        this.animationMode = animationMode;
    }

    /**
     * Only forwarded to the enter callback; this class does not read the flag itself.
     */
    public void setNeedAddBackground(boolean needAddBackground) {
        Log.i("SharedTransition", "Transition set need add background is " + needAddBackground);
        this.enterCallback.setIsNeedAddBackground(needAddBackground);
    }

    /**
     * Stored in both places, since the callback and createAnimator each pick the main element by
     * this name.
     */
    public void setMainTransitionName(String transitionName) {
        this.enterCallback.setMainTransitionName(transitionName);
        this.mainTransitionName = transitionName;
    }
}
