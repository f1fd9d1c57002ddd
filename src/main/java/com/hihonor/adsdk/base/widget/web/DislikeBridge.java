/*
 * Connects a web page's dislike UI to a native callback registered for each ad under its mark.
 * Callers register through addDislike; a bridge instance built from the host Activity and ad
 * exposes finish and onSelected to JavaScript. A selection consumes the callback and passes the
 * chosen JSON on through TaskExecutor2, while onFinish reports a dismissal only when nothing was
 * selected.
 */
package com.hihonor.adsdk.base.widget.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.util.AdGrouper;
import com.hihonor.adsdk.common.executor.TaskExecutor2;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.safe.SafeMap;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

public class DislikeBridge {

    public static final String DISLIKE_KEY = "dislike";
    public static final String REASON_KEY = "reason";
    public static final String DESC_KEY = "desc";

    // Pending dislike callbacks, keyed by the ad's mark.
    private static final Map<String, DislikeCallback> callbacks = new SafeMap<>();
    private static final String TAG = "DislikeJsApi";
    private final String mark;
    /**
     * Held weakly so the bridge does not keep a closed Activity alive.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Volatile because JavaScript interface calls arrive off the main thread, while onFinish reads
     * it separately.
     */
    private volatile boolean selected = false;

    public DislikeBridge(Activity activity, BaseAd baseAd) {
        activityRef = new WeakReference<>(activity);
        mark = AdGrouper.getMark(baseAd);
    }

    public static void addDislike(String mark, DislikeCallback callback) {
        AdLogger.info(TAG, "addDislike mark = " + mark);
        callbacks.put(mark, callback);
    }

    @JavascriptInterface
    public void finish(Object info) {
        AdLogger.info(TAG, "finish mark = %s, info = %s", mark, info);
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            // Activity.finish is posted to the UI thread because JavaScript calls arrive on
            // another thread.
            activity.runOnUiThread(activity::finish);
        }
    }

    @JavascriptInterface
    public void onSelected(Object args) {
        // Other payloads are dropped without consuming the callback, so a later dismissal can
        // still be reported.
        if (!(args instanceof JSONObject)) {
            AdLogger.error(TAG, "onSelected: args is not JSONObject, args = " + args);
            return;
        }
        AdLogger.info(TAG, "onSelected mark = %s, info = %s", mark, args);
        selected = true;
        TaskExecutor2.execute(() -> invokeSelected(args));
    }

    private void invokeSelected(Object info) {
        // Removing the callback means it fires at most once per registration.
        DislikeCallback callback = callbacks.remove(mark);
        if (callback != null) {
            callback.onSelected2((JSONObject) info);
        }
    }

    public void onFinish() {
        // Checking the flag stops a dismissal from being reported after a selection whose task has
        // not yet run.
        DislikeCallback callback = selected ? null : callbacks.remove(mark);
        if (!selected && callback != null) {
            callback.onDismiss();
        }
        AdLogger.info(TAG, "onFinish mark = %s", mark);
        selected = false;
        // After clearing, any later finish call from the page does nothing.
        activityRef.clear();
    }

    public interface DislikeCallback {
        void onSelected2(JSONObject selected);

        void onDismiss();
    }
}
