/*
 * Runs a shared-element transition for a FloatViewActivity whose start or end state comes from
 * another window rather than from a live view. updateTransitionValue receives the remote timing,
 * window rects and spring curve, and also sets isReturn. isReturn decides which capture side reads
 * the live view and which reads the Bundle tag; until it is set, captures follow the enter
 * direction. Captured snapshots are cached by transition name. A widget screenshot is shown as a
 * background drawable on the decor view overlay until removeWidgetBackground or removeSnapshots
 * takes it off and recycles it.
 */
package com.hihonor.transitionengine.transition.common;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.HardwareBuffer;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewOverlay;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import androidx.annotation.Keep;

import app.ui.state.ViewIds;
import transition.SharedElementTransitions;

import com.hihonor.android.view.DisplayInfoEx;
import com.hihonor.calendar.animation.CalendarCardSharedTransition;
import com.hihonor.calendar.floatingview.FloatViewActivity;
import com.hihonor.dynamicanimation.interpolator.SpringInterpolator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class CommonSharedTransition extends Transition {
    protected static final SpringInterpolator fastSpring;
    protected static final SpringInterpolator mediumSpring;
    protected static final SpringInterpolator defaultSpring;
    protected static final PathInterpolator emphasizedInterpolator;
    /**
     * Set once the background is taken off the overlay, so removeWidgetBackground acts only once
     * per background; createWidgetBackground clears it again.
     */
    protected boolean backgroundRemoved;
    /**
     * Snapshots keyed by transition name, filled while capturing from the Bundle tag and emptied
     * by removeSnapshots.
     */
    protected final HashMap<String, Bitmap> bitmapCache;
    protected BitmapDrawable backgroundDrawable;
    /**
     * Weak, so the transition does not keep the activity alive; each later use checks it for null
     * first.
     */
    protected final WeakReference<Activity> activityRef;
    protected final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    protected final RectF backgroundRect;
    protected final Handler handler;
    protected SpringInterpolator interpolator;
    /**
     * False means an enter transition. updateTransitionValue sets it from the remote Bundle, and
     * both capture methods swap their sources on it.
     */
    protected boolean isReturn;
    protected long remoteDuration;
    protected long remoteStartTime;
    protected long defaultDuration;
    protected RectF startWindowRect;
    protected RectF endWindowRect;
    /**
     * True only after updateTransitionValue received non-null start and end rects whose widths are
     * not near zero.
     */
    protected boolean hasRemoteInfo;
    protected final CalendarCardRunnable removeRunnable;
    protected BaseSharedElementCallback sharedElementCallback;
    /**
     * A scratch matrix shared by every getGlobalRect call and reset at the start of each one.
     */
    protected final Matrix tempMatrix;
    protected BreakState transitionListener;
    protected final HashMap<String, androidx.core.graphics.drawable.RoundedBitmapDrawable> widgetDrawables;
    protected Bitmap widgetScreenshot;
    /**
     * Set in the constructor to the full logical display size and used as the size of the widget
     * background and its clamped screenshot.
     */
    protected RectF widgetRect;

    /**
     * Callback through which the transition asks whether a return transition is running, pulls the
     * widget screenshot, and reports remote info and background updates.
     */
    public interface BreakState {
        Bitmap getWidgetScreenshot();

        boolean isReady();

        boolean isReturnTransition();

        void onRemoteInfoReceived(boolean z);

        void updateBackground(Bitmap bitmap);
    }

    static {
        new PathInterpolator(0.2f, 0.0f, 0.2f, 1.0f);
        // defaultSpring is used whenever the remote Bundle gives no usable stiffness and damping,
        // or names no spring at all.
        defaultSpring = new SpringInterpolator(280.0f, 33.0f, 1.0f, 0.0f, 0.002f);
        emphasizedInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
        new LinearInterpolator();
        fastSpring = new SpringInterpolator(275.0f, 32.0f, 1.0f, 0.0f, 0.001f);
        mediumSpring = new SpringInterpolator(194.0f, 26.0f, 1.0f, 0.0f, 0.001f);
    }

    /**
     * Registers the enter shared-element callback on the activity, sizes widgetRect to the default
     * display, and adds an OverlayClearListener bound to this transition.
     */
    public CommonSharedTransition(FloatViewActivity floatViewActivity) {
        RectF rectF = new RectF();
        this.startWindowRect = new RectF();
        this.endWindowRect = new RectF();
        this.hasRemoteInfo = false;
        this.remoteStartTime = 0L;
        this.defaultDuration = 500L;
        this.remoteDuration = 0L;
        this.bitmapCache = new HashMap<>();
        this.widgetRect = rectF;
        this.backgroundRect = new RectF();
        this.tempMatrix = new Matrix();
        this.isReturn = false;
        this.backgroundRemoved = false;
        this.handler = new Handler(Looper.getMainLooper());
        // This cast requires the object under construction to be a CalendarCardSharedTransition;
        // any other subclass throws ClassCastException here.
        CalendarCardSharedTransition transition = (CalendarCardSharedTransition) this;
        this.removeRunnable = new CalendarCardRunnable(transition);
        HashMap<String, androidx.core.graphics.drawable.RoundedBitmapDrawable> map = new HashMap<>();
        this.widgetDrawables = map;
        WeakReference<Activity> weakReference = new WeakReference<>(floatViewActivity);
        this.activityRef = weakReference;
        // createSharedElementCallback is overridable and runs during construction, so an override
        // runs before any subclass constructor body and sees subclass fields unset. Its result
        // must exist before it is registered on the next line.
        createSharedElementCallback();
        floatViewActivity.setEnterSharedElementCallback(this.sharedElementCallback);
        // Display id 0 is the default display. Its logical size, not the activity window's size,
        // becomes widgetRect.
        Display display = ((DisplayManager) floatViewActivity.getSystemService(DisplayManager.class)).getDisplay(0);
        DisplayInfoEx displayInfoEx = new DisplayInfoEx();
        DisplayInfoEx.getDisplayInfo(display, displayInfoEx);
        rectF.set(0.0f, 0.0f, displayInfoEx.getLogicalWidth(), displayInfoEx.getLogicalHeight());
        addListener(new OverlayClearListener(transition, floatViewActivity));
    }

    /**
     * Reads the current state from the live view: its global position and alpha and, for a
     * TextView, its size, gravity, current color and text. The position and text keys match the
     * ones captureValuesFromBundle writes.
     */
    private void captureValuesFromView(TransitionValues transitionValues) {
        View view = transitionValues.view;
        RectF rectF = new RectF();
        getGlobalRect(view, rectF);
        float alpha = view.getAlpha();
        transitionValues.values.put("position", rectF);
        transitionValues.values.put("alpha", Float.valueOf(alpha));
        if (!TextUtils.isEmpty(view.getTransitionName())) {
            Log.i("CommonSharedTransition", "captureValuesFromView: position: " + rectF + ", alpha: " + alpha + ", name: " + view.getTransitionName() + "; mIsReturn = " + this.isReturn);
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            int gravity = textView.getGravity();
            int currentTextColor = textView.getCurrentTextColor();
            CharSequence text = textView.getText();
            transitionValues.values.put("textView_textSize", Float.valueOf(textSize));
            transitionValues.values.put("textView_gravity", Integer.valueOf(gravity));
            transitionValues.values.put("textView_textColor", Integer.valueOf(currentTextColor));
            transitionValues.values.put("textView_textContent", text);
        }
    }

    /**
     * Formats the color as eight uppercase hex digits with leading zeros, for example 255 becomes
     * "0x000000FF". %X prints a negative int's bits unsigned, so opaque green prints as
     * 0xFF00FF00.
     */
    protected static String toHex(int color) {
        return String.format(Locale.ROOT, "0x%08X", Integer.valueOf(color));
    }

    protected static float lerp(float startValue, float endValue, float fraction) {
        return androidx.appcompat.graphics.drawable.a_2.e(endValue, startValue, fraction, startValue);
    }

    @Override // android.transition.Transition
    public void captureEndValues(TransitionValues transitionValues) {
        // In an enter transition the end state is this activity's live view; in a return
        // transition it is the remote state stored in the view's Bundle tag.
        if (!this.isReturn) {
            captureValuesFromView(transitionValues);
        } else {
            captureValuesFromBundle(transitionValues);
        }
    }

    @Override // android.transition.Transition
    public void captureStartValues(TransitionValues transitionValues) {
        // The mirror of captureEndValues: an enter transition starts from the remote state in the
        // Bundle tag, and a return transition starts from the live view.
        if (!this.isReturn) {
            captureValuesFromBundle(transitionValues);
        } else {
            captureValuesFromView(transitionValues);
        }
    }

    /**
     * Reads remote state from the Bundle stored under the share_element_info tag; a missing or
     * non-Bundle tag captures nothing, not even a position.
     */
    protected void captureValuesFromBundle(TransitionValues transitionValues) {
        Bitmap snapshot;
        View view = transitionValues.view;
        Object tag = view.getTag(ViewIds.share_element_info);
        if (tag instanceof Bundle) {
            Bundle bundle = (Bundle) tag;
            RectF rectF = (RectF) bundle.getParcelable("honor.start_position");
            Log.i("CommonSharedTransition", "captureValuesFromBundle: position: " + rectF + "; mIsReturn = " + this.isReturn);
            transitionValues.values.put("position", rectF);
            // Non-text views look for a snapshot in original_data, which may be a nested Bundle or
            // a bare Bitmap; anything else leaves only the position captured.
            if (!(view instanceof TextView)) {
                Parcelable parcelable = bundle.getParcelable("honor.original_data");
                Log.i("CommonSharedTransition", "captureValuesFromBundle: parcel: " + parcelable + "; mIsReturn = " + this.isReturn);
                if (parcelable instanceof Bundle) {
                    Bundle snapshotBundle = (Bundle) parcelable;
                    Bitmap bitmap = (Bitmap) snapshotBundle.getParcelable("sharedElement:snapshot:bitmap");
                    if (bitmap != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("captureValuesFromBundle: bitmap: ");
                        sb.append(bitmap);
                        Log.i("CommonSharedTransition", sb.toString());
                        snapshot = bitmap;
                    } else {
                        // With no bitmap in the nested Bundle, the snapshot is rebuilt from a
                        // HardwareBuffer and an index into ColorSpace.Named. An index outside the
                        // enum gives a null color space, which wrapHardwareBuffer treats as sRGB,
                        // and a missing buffer gives no snapshot.
                        HardwareBuffer hardwareBuffer = (HardwareBuffer) snapshotBundle.getParcelable("sharedElement:snapshot:hardwareBuffer");
                        int colorSpaceId = snapshotBundle.getInt("sharedElement:snapshot:colorSpace");
                        ColorSpace.Named[] namedValues = ColorSpace.Named.values();
                        ColorSpace colorSpace = (colorSpaceId < 0 || colorSpaceId >= namedValues.length) ? null : ColorSpace.get(namedValues[colorSpaceId]);
                        snapshot = hardwareBuffer != null ? Bitmap.wrapHardwareBuffer(hardwareBuffer, colorSpace) : null;
                        Log.i("CommonSharedTransition", "captureValuesFromBundle: hardwareBuffer: " + hardwareBuffer + ", colorSpaceId: " + colorSpaceId + "; bitmap = " + snapshot);
                    }
                    // The snapshot is kept only when a position was also read; otherwise neither
                    // the values nor the cache receive it.
                    if (snapshot != null && rectF != null) {
                        transitionValues.values.put("imageView_bitmap", snapshot);
                        this.bitmapCache.put(view.getTransitionName(), snapshot);
                        return;
                    }
                    return;
                }
                // A bare Bitmap is stored without the position check used for the nested Bundle.
                if (parcelable instanceof Bitmap) {
                    transitionValues.values.put("imageView_bitmap", parcelable);
                    this.bitmapCache.put(view.getTransitionName(), (Bitmap) parcelable);
                    return;
                }
                return;
            }
            // Missing text entries read as defaults: 0 for size, gravity and color, and null for
            // the text. For text views, a Bitmap in original_data is cached but not put into the
            // values.
            float textSize = bundle.getFloat("honor.textview_textsize");
            int gravity = bundle.getInt("honor.textview_gravity");
            int textColor = bundle.getInt("honor.textview_textcolor");
            CharSequence charSequence = bundle.getCharSequence("honor.textview_textcontent");
            Parcelable originalData = bundle.getParcelable("honor.original_data");
            transitionValues.values.put("textView_textSize", Float.valueOf(textSize));
            transitionValues.values.put("textView_gravity", Integer.valueOf(gravity));
            transitionValues.values.put("textView_textColor", Integer.valueOf(textColor));
            transitionValues.values.put("textView_textContent", charSequence);
            if (originalData instanceof Bitmap) {
                this.bitmapCache.put(view.getTransitionName(), (Bitmap) originalData);
            }
        }
    }

    /**
     * Adds the background for the forward direction unless the listener reports a return
     * transition; with no listener set it goes ahead.
     */
    public final void addWidgetBackground() {
        BreakState breakState = this.transitionListener;
        if (breakState == null || !breakState.isReturnTransition()) {
            createWidgetBackground(false);
        } else {
            Log.e("CommonSharedTransition", "return transition, cannot addWidgetBackground");
        }
    }

    /**
     * With isReTransition true, this takes the screenshot from the listener, keeps any existing
     * drawable, adds a new one at alpha 0 and schedules no removal. With false, it uses the
     * screenshot already stored, for example by updateWidgetBackground, and schedules
     * removeRunnable after 200 ms.
     */
    protected final void createWidgetBackground(boolean isReTransition) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            Log.e("CommonSharedTransition", "activity is null, cannot addWidgetBackground");
            return;
        }
        if (isReTransition) {
            BreakState breakState = this.transitionListener;
            if (breakState != null) {
                // The listener's screenshot replaces the stored one even when it is null, and a
                // null stops the method at the next check.
                this.widgetScreenshot = breakState.getWidgetScreenshot();
            }
        }
        if (this.widgetScreenshot == null) {
            Log.e("CommonSharedTransition", "widget screenshot is null, cannot addWidgetBackground");
            return;
        }
        Resources resources = activity.getResources();
        ViewOverlay viewOverlayOverlay = activity.getWindow().getDecorView().getOverlay();
        // Checked after the null checks, so an existing background is kept and repeated
        // re-transition calls do not stack a second drawable on the overlay.
        if (isReTransition && this.backgroundDrawable != null) {
            return;
        }
        this.backgroundDrawable = new BitmapDrawable(resources, this.widgetScreenshot);
        // The bounds take the whole display size from the overlay's top-left, with fractions
        // dropped by the int casts.
        this.backgroundDrawable.setBounds(0, 0, (int) this.widgetRect.width(), (int) this.widgetRect.height());
        viewOverlayOverlay.add(this.backgroundDrawable);
        if (isReTransition) {
            this.backgroundDrawable.setAlpha(0);
        }
        // Clearing the flag lets removeWidgetBackground take this new drawable off later.
        this.backgroundRemoved = false;
        if (!isReTransition) {
            this.handler.postDelayed(this.removeRunnable, 200L);
        }
        Log.i("CommonSharedTransition", "create And Add Background isReturn = " + isReTransition);
    }

    /**
     * Writes into rectF the view's bounds in global coordinates, including the transforms of the
     * view and its parents; it shares tempMatrix, so the matrix holds no state between calls.
     */
    protected final void getGlobalRect(View view, RectF rectF) {
        Matrix matrix = this.tempMatrix;
        matrix.reset();
        view.transformMatrixToGlobal(matrix);
        rectF.set(0.0f, 0.0f, view.getWidth(), view.getHeight());
        matrix.mapRect(rectF);
    }

    protected void createSharedElementCallback() {
        this.sharedElementCallback = new SharedElementEnterCallback(this);
    }

    /**
     * The cache is cleared even when the activity is gone; overlay drawables are removed only
     * while the activity can still be reached.
     */
    protected final void removeSnapshots() {
        Log.w("CommonSharedTransition", "remove snapshots and widgetBackground");
        this.bitmapCache.clear();
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return;
        }
        ViewOverlay viewOverlayOverlay = activity.getWindow().getDecorView().getOverlay();
        removeWidgetBackground(viewOverlayOverlay);
        Iterator<androidx.core.graphics.drawable.RoundedBitmapDrawable> it = this.widgetDrawables.values().iterator();
        while (it.hasNext()) {
            viewOverlayOverlay.remove(it.next());
        }
        this.widgetDrawables.clear();
    }

    /**
     * Runs once per background. It removes the drawable, recycles the screenshot so it can no
     * longer be drawn, empties backgroundRect and sets backgroundRemoved.
     */
    protected final void removeWidgetBackground(ViewOverlay viewOverlay) {
        if (this.backgroundRemoved) {
            return;
        }
        Log.i("CommonSharedTransition", "remove Widget background mBackgroundDrawable = " + this.backgroundDrawable);
        BitmapDrawable bitmapDrawable = this.backgroundDrawable;
        if (bitmapDrawable != null) {
            viewOverlay.remove(bitmapDrawable);
            this.backgroundDrawable = null;
        }
        Bitmap bitmap = this.widgetScreenshot;
        if (bitmap != null) {
            bitmap.recycle();
            this.widgetScreenshot = null;
        }
        this.backgroundRect.setEmpty();
        this.backgroundRemoved = true;
    }

    /**
     * The screenshot and rect are stored first, so a null or recycled bitmap still replaces the
     * previous screenshot before the early return.
     */
    public void updateWidgetBackground(Bitmap screenShot, RectF backgroundRect) {
        this.widgetScreenshot = screenShot;
        this.backgroundRect.set(backgroundRect);
        if (this.widgetScreenshot == null || this.widgetScreenshot.isRecycled()) {
            Log.w("CommonSharedTransition", "WidgetBackground is null or WidgetBackground recycled");
            return;
        }
        // A clamped copy sized to widgetRect replaces the passed bitmap, which is then recycled,
        // so callers must not use the bitmap they passed in afterwards.
        Bitmap bitmapComputeEdgeSize = BitmapClampHelper.clampBitmap(this.widgetScreenshot, (int) this.widgetRect.width(), (int) this.widgetRect.height(), 0.5f);
        this.widgetScreenshot.recycle();
        this.widgetScreenshot = bitmapComputeEdgeSize;
        BreakState breakState = this.transitionListener;
        // The listener hears about the new background only while a return transition is running.
        if (breakState != null && breakState.isReturnTransition()) {
            breakState.updateBackground(this.widgetScreenshot);
            Log.i("CommonSharedTransition", "update background in exit transition");
        }
        Log.i("CommonSharedTransition", "update background: " + this.widgetScreenshot + ", " + backgroundRect);
    }

    /**
     * Replaces any earlier listener; null stops the callbacks and lets addWidgetBackground always
     * go ahead.
     */
    public void setTransitionListener(BreakState stateCallback) {
        this.transitionListener = stateCallback;
    }

    /**
     * Takes remote animation info from the Bundle, picks an interpolator, and stores the window
     * rects and timing only when both rects are usable.
     */
    @Keep
    public void updateTransitionValue(Bundle bundle) {
        SpringInterpolator springInterpolator;
        long startMillis = bundle.getLong("hn_shared_element:startMillis");
        long duration = bundle.getLong("hn_shared_element:duration");
        RectF startRect = (RectF) bundle.getParcelable("hn_shared_element:startRect");
        RectF endRect = (RectF) bundle.getParcelable("hn_shared_element:endRect");
        this.isReturn = bundle.getBoolean("hn_shared_element:return_transition");
        // Missing spring values read as -1, and any negative value counts as not supplied. The
        // constructor used is the one taking the longest supplied run of leading parameters. For
        // example, stiffness 300, damping 30, endPos 1 and no velocity choose the three-argument
        // form, while a missing damping falls back to defaultSpring whatever else is present.
        if ("SpringInterpolator".equals(bundle.getString("hn_shared_element:interpolator"))) {
            float stiffness = bundle.getFloat("hn_shared_element:stiffness", -1.0f);
            float damping = bundle.getFloat("hn_shared_element:damping", -1.0f);
            float endPos = bundle.getFloat("hn_shared_element:endPos", -1.0f);
            float velocity = bundle.getFloat("hn_shared_element:velocity", -1.0f);
            float valueThreshold = bundle.getFloat("hn_shared_element:valueThreshold", -1.0f);
            if (stiffness < 0.0f || damping < 0.0f) {
                springInterpolator = defaultSpring;
            } else if (endPos < 0.0f) {
                springInterpolator = new SpringInterpolator(stiffness, damping);
            } else if (velocity < 0.0f) {
                springInterpolator = new SpringInterpolator(stiffness, damping, endPos);
            } else {
                springInterpolator = valueThreshold < 0.0f ? new SpringInterpolator(stiffness, damping, endPos, velocity) : new SpringInterpolator(stiffness, damping, endPos, velocity, valueThreshold);
            }
        } else {
            springInterpolator = defaultSpring;
        }
        // isReturn and the interpolator stay updated even when the rects below are rejected.
        this.interpolator = springInterpolator;
        if (startRect == null || endRect == null) {
            this.hasRemoteInfo = false;
            Log.w("CommonSharedTransition", "updateTransitionValue startRect or endRect is null.");
            return;
        }
        // A near-zero width on either rect is treated like a missing rect and clears
        // hasRemoteInfo.
        if (SharedElementTransitions.isNearZero(startRect.width()) || SharedElementTransitions.isNearZero(endRect.width())) {
            this.hasRemoteInfo = false;
            Log.w("CommonSharedTransition", "updateTransitionValue startRect width or endRect width is null.");
            return;
        }
        this.startWindowRect.set(startRect);
        this.endWindowRect.set(endRect);
        this.remoteStartTime = startMillis;
        this.remoteDuration = duration;
        this.hasRemoteInfo = true;
        // The listener is told only after every remote field has been stored, so it can read them
        // all.
        BreakState breakState = this.transitionListener;
        if (breakState != null) {
            breakState.onRemoteInfoReceived(this.isReturn);
        }
        Log.d("CommonSharedTransition", "onReceiveRemoteAnimationInfo: mRemoteStartTime: " + this.remoteStartTime + ", mRemoteDuration: " + this.remoteDuration + ", mStartWindowRect: " + this.startWindowRect + ", mEndWindowRect: " + this.endWindowRect + "; mIsReturn = " + this.isReturn + "; mInterpolator = " + this.interpolator + "; transitionValues = " + bundle);
    }
}
