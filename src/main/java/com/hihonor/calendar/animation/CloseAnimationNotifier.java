/*
 * Listens for platform animation states on behalf of the floating-window activity. When the close
 * animation starts, it builds the shared-element return parameters and posts them, together with
 * the activity, to the main thread. The start and end rects come from CardTransitionAnimHelper's
 * static fields, so they hold the values from the most recent card launch.
 */
package com.hihonor.calendar.animation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.app.ActivityEx;
import com.hihonor.android.app.IHwActivityNotifierEx;
import com.hihonor.calendar.floatingview.FloatViewActivity;

import java.lang.ref.WeakReference;

/**
 * 关闭动画监听
 *
 */
public final class CloseAnimationNotifier
        extends IHwActivityNotifierEx {
    private Handler handler;

    /**
     * Held weakly so the notifier does not keep the floating activity alive; once the activity is
     * collected, every state is ignored.
     */
    private WeakReference activityRef;

    /**
     * 构造函数
     *
     * @param aim 悬浮窗Activity
     */
    public CloseAnimationNotifier(FloatViewActivity aim) {
        // Bound to the main looper, so the posted task runs on the UI thread no matter which
        // thread call runs on.
        this.handler = new Handler(Looper.getMainLooper());
        this.activityRef = new WeakReference(aim);
    }

    @Override
    public final void call(Bundle state) {
        super.call(state);
        if (state == null) {
            return;
        }

        Activity activity = (Activity) this.activityRef.get();
        if (activity == null) {
            return;
        }

        String stateString = state.getString("state");
        Log.d("EnterNotifier", "activity EnterNotifier state = " + stateString);
        // Only close_animation_start is handled. Its fixed 350 ms duration equals the exit scale
        // duration in CardTransitionAnimHelper.
        if (TextUtils.equals(stateString, "close_animation_start")) {
            Bundle param = new Bundle();
            param.putInt("hn_shared_element:flags", 0);
            param.putLong("hn_shared_element:startMillis", SystemClock.elapsedRealtime());
            param.putLong("hn_shared_element:duration", 350L);
            param.putParcelable("hn_shared_element:startRect", CardTransitionAnimHelper.sStartRect);
            param.putParcelable("hn_shared_element:endRect", CardTransitionAnimHelper.sEndRect);
            param.putString("hn_shared_element:interpolator", "honor.curve_01");
            // Marked as a return transition, with both open and enter set to false.
            param.putBoolean("hn_shared_element:return_transition", true);
            param.putBoolean("open", false);
            param.putBoolean("enter", false);
            this.handler.post(new androidx.lifecycle.c_2(6, param, activity));
        }
    }
}
