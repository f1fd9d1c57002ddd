/*
 * Shows a shake or twist prompt for an ad whose action type is "3" or "4", and forwards detected
 * motions to an ActionTriggerListener. The layout style is chosen once, at construction, from the
 * action_view_type attribute. setAd then picks the matching icons, looping animation and tip
 * texts, and registers the ad with this view's own SensorActionManager. Attach, detach and
 * window-focus changes keep sensor registration and animation pausing in step. A detected motion
 * reaches the listener only while the whole view is on screen and focused; otherwise calculation
 * is restarted one second later.
 */
package com.hihonor.adsdk.base.widget.action;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.api.Releasable;
import com.hihonor.adsdk.common.dialog.CallbackUtils;
import com.hihonor.adsdk.common.dialog.ViewUtils;
import com.hihonor.adsdk.common.log.AdLogger;

/**
 * 使用加速度传感器和陀螺仪传感器实现动态广告
 */
public class SensorActionView extends RelativeLayout implements Releasable {
    private static final String TAG = "SensorActionView";

    /**
     * Delay in milliseconds before sensor calculation restarts after a trigger that arrived while
     * the view was not fully visible.
     */
    private static final int DELAY_MILLIS = 1000;

    private BaseAd ad;

    private final SensorActionManager actionManager = new SensorActionManager();

    private View shakeView;

    private View twist;

    private View twistBg;

    private TextView actionTipsView;

    private TextView targetTipsView;

    private ActionTriggerListener triggerListener;

    private ObjectAnimator animator;

    /**
     * Reused by isMostlyVisible so that a new Rect is not allocated on each trigger.
     */
    private final Rect visibleRect = new Rect();

    public SensorActionView(Context context) {
        this(context, null);
    }

    public SensorActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SensorActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SensorActionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sensors and animation run here only when the window already has focus; otherwise
        // onWindowFocusChanged turns them on later.
        boolean register = hasWindowFocus();
        actionManager.setRegistered(register);
        updateAnimation(register);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        actionManager.unregister();
        updateAnimation(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        actionManager.updateRegistration(hasWindowFocus);
        updateAnimation(hasWindowFocus);
    }

    @Override
    public void release() {
        actionManager.release();
        releaseAnimator();
    }

    /**
     * 设置广告位动效类型
     *
     * @param ad 广告基本对象
     */
    public void setAd(BaseAd ad) {
        if (ad == null) {
            AdLogger.e(TAG, "baseAd is null.");
            setVisibility(GONE);
            return;
        }

        boolean isAdVisible = ActionTypes.isSensorType(ad.getActionType());
        setVisibility(isAdVisible ? VISIBLE : GONE);
        if (!isAdVisible) {
            return;
        }
        // Rebinding an equal ad keeps its running sensor and animation instead of restarting them.
        if (ad.equals(this.ad)) {
            AdLogger.w(TAG, "The ad displayed is the same as the previous ad.");
            return;
        }
        if (this.ad != null) {
            AdLogger.i(TAG, "The previous ad is released.");
            // release also clears the manager's callback and the animator, so both are set up
            // again below.
            release();
        }
        this.ad = ad;
        actionManager.setCallback(this::dispatchTrigger);
        // The sensor starts at once only if the view is attached and focused. Otherwise it is only
        // built here, and the attach or focus callbacks register it later.
        actionManager.register(ad, isAttachedToWindow() && hasWindowFocus());
        applyAction(ad);
    }

    public void setActionTriggerListener(ActionTriggerListener triggerListener) {
        this.triggerListener = triggerListener;
    }

    private static void notifyTrigger(View adView, int action, ActionTriggerListener listener) {
        listener.onActionTrigger(adView, action);
    }

    private boolean isMostlyVisible() {
        if (!hasWindowFocus() || !isShown()) {
            return false;
        }
        visibleRect.setEmpty();
        if (!getLocalVisibleRect(visibleRect)) {
            return false;
        }
        int totalViewArea = getWidth() * getHeight();
        int visibleArea = visibleRect.width() * visibleRect.height();
        // Returns true only when the whole view is visible. For example, a 100 by 50 view clipped
        // to 100 by 40 gives 4000 against 5000, so the trigger is held back. A zero-sized view
        // never counts as visible.
        return totalViewArea > 0 && visibleArea == totalViewArea;
    }

    private void dispatchTrigger(int action) {
        if (isMostlyVisible()) {
            CallbackUtils.consume(triggerListener,
                    listener -> notifyTrigger(this, action, listener));
        } else {
            // Drops this event and schedules startCalculating one second later so that sensing
            // resumes.
            postDelayed(actionManager::startCalculating, DELAY_MILLIS);
            AdLogger.d(TAG, (Object) "The ad is not displayed, so the event is not transmitted.");
        }
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SensorActionView, defStyleAttr, defStyleRes);
        try {
            // Per layoutForType, 0 is round, 1 is double ring and 2 is capsule; 0 is used when the
            // attribute is absent.
            final int type = array.getInt(R.styleable.SensorActionView_action_view_type, 0);
            RelativeLayout.inflate(context, layoutForType(type), this);
            twistBg = findViewById(R.id.ads_anim_twist_bg);
            twist = findViewById(R.id.ads_anim_twist);
            shakeView = findViewById(R.id.ads_anim_shake);
            actionTipsView = findViewById(R.id.ads_action_tips);
            targetTipsView = findViewById(R.id.ads_target_tips);
        } catch (Throwable ex) {
            AdLogger.e(TAG, "Resource not found in initialize.");
        } finally {
            array.recycle();
        }
    }

    private int layoutForType(int type) {
        switch (type) {
            case 0:
                return R.layout.honor_ads_ad_action_style_round;
            case 1:
                return R.layout.honor_ads_ad_action_style_double_ring;
            case 2:
                return R.layout.honor_ads_ad_action_style_capsule;
            default:
                return -1;
        }
    }

    private void applyAction(BaseAd ad) {
        String type = ad.getActionType();
        // The animator of an earlier ad is cancelled first, so two animations never run at the
        // same time.
        releaseAnimator();
        if (ActionTypes.isShakeType(type)) {
            setupShake();
        } else if (ActionTypes.isTypeFour(type)) {
            setupTwist();
        }
        CallbackUtils.consume(animator, SensorActionView::startAnimator);
        ViewUtils.setText(actionTipsView, ad.getActionTips());
        ViewUtils.setText(targetTipsView, ad.getTargetTips());
    }

    private void setupShake() {
        ViewUtils.setVisible(twistBg, false);
        ViewUtils.setVisible(twist, false);
        ViewUtils.setVisible(shakeView, true);
        // Rotates the shake icon from its current angle to 60 degrees over 800 ms. Combined with
        // the infinite reverse repeat in startAnimator, it swings back and forth.
        animator = ObjectAnimator.ofFloat(shakeView, "rotation", 60);
        animator.setDuration(800);
    }

    private void setupTwist() {
        ViewUtils.setVisible(twistBg, true);
        ViewUtils.setVisible(twist, true);
        ViewUtils.setVisible(shakeView, false);
        // Turns the twist icon from -60 through 0 to 60 degrees around the Y axis over 1600 ms,
        // then reverses on each repeat.
        animator = ObjectAnimator.ofFloat(twist, "rotationY", -60, 0, 60);
        animator.setDuration(1600);
    }

    private static void startAnimator(ObjectAnimator anim) {
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.REVERSE);
        anim.start();
    }

    private static void stopAndClear(ObjectAnimator anim) {
        anim.cancel();
        // Listeners are removed so the cancelled animator keeps no callbacks after release.
        anim.removeAllListeners();
    }

    private void updateAnimation(boolean resume) {
        // Pauses or resumes rather than restarting, so the animation continues from where it
        // stopped.
        CallbackUtils.consume(animator, animator -> {
            if (resume) {
                animator.resume();
            } else {
                animator.pause();
            }
        });
    }

    private void releaseAnimator() {
        CallbackUtils.consume(animator, SensorActionView::stopAndClear);
        animator = null;
    }
}
