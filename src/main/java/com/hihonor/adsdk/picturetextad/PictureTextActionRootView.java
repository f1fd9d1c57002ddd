/*
 * Ties a picture-text express ad's root view to a SensorActionManager so that sensor actions
 * become clicks on this view. setAd binds the ad, installs a listener and registers the manager.
 * Registration then follows attach state and window focus: detaching unregisters and release frees
 * the manager. Sensor callbacks come through a weakly held listener. They call triggerClick when
 * mViewMonitor reports valid, and otherwise post a delayed task.
 */
package com.hihonor.adsdk.picturetextad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.room.j_2;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;
import com.hihonor.adsdk.base.widget.action.SensorActionManager;
import com.hihonor.adsdk.base.widget.base.AdRootView;

import java.lang.ref.WeakReference;

@Keep
public final class PictureTextActionRootView extends AdRootView<PictureTextExpressAdImpl> {

    private static final String LOG_TAG = "PictureTextActionRootView";

    private final SensorActionManager mSensorActionManager = new SensorActionManager();


    public PictureTextActionRootView(Context context) {
        super(context);
    }

    public PictureTextActionRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureTextActionRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Keep
    public void handleSlideAction() {
        // Reports a click with the fixed type 1, whereas sensor-driven clicks pass on the type
        // they receive.
        triggerClick(this, 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration starts only if the window already has focus; later focus changes arrive
        // through onWindowFocusChanged.
        mSensorActionManager.setRegistered(hasWindowFocus());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSensorActionManager.unregister();
    }

    void onSensorTrigger(int type) {
        if (mViewMonitor.isValid()) {
            triggerClick(this, type);
        } else {
            // Not ready for a click yet: hand the sensor manager a delayed retry
            postDelayed(new j_2(mSensorActionManager, 3), 1000L);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mSensorActionManager.updateRegistration(hasWindowFocus);
    }

    @Override
    public void release() {
        super.release();
        mSensorActionManager.release();
    }

    @Keep
    public void setAd(PictureTextExpressAd tad) {
        if (!(tad instanceof PictureTextExpressAdImpl)) {
            return;
        }
        PictureTextExpressAdImpl ad = (PictureTextExpressAdImpl) tad;
        bindAd(ad);
        mSensorActionManager.setCallback(new SensorTriggerListener(this));
        // Registers only when the view is both attached and focused. An ad of any other type
        // returns earlier, with nothing bound or registered.
        mSensorActionManager.register(ad, isAttachedToWindow() && hasWindowFocus());
        requestLayout();
    }

    @Keep
    @Override
    public void setTouchPoint(MotionEvent event) {
        super.setTouchPoint(event);
    }

    private static final class SensorTriggerListener implements SensorActionManager.ActionCallback {

        /**
         * Held weakly so the manager's callback does not keep the view alive; once the reference
         * is cleared, actions are dropped.
         */
        private final WeakReference<PictureTextActionRootView> viewRef;

        private SensorTriggerListener(PictureTextActionRootView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onAction(int type) {
            final PictureTextActionRootView view = viewRef.get();
            if (view != null) {
                view.onSensorTrigger(type);
            }
        }
    }
}
