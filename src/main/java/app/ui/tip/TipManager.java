/*
 * Process-wide coordinator for one-time tips. Each tip type maps to a SharedPreferences key that
 * is set to true once the tip is shown, and tips whose key is already true are skipped.
 * Photo-editing and go-to tips are queued by their add methods and shown one at a time by
 * showNext. The event-priority tip bypasses the queue and is posted directly on its anchor, and
 * the dismiss methods act on currentTip, the latest tip polled or created.
 */
package app.ui.tip;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.android.calendar.CalendarUtils;
import com.android.calendar.day.BubblePopupWindow;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.smart.PriorityTipsPopup;
import com.hihonor.uikit.phone.hnbubble.widget.HnBubblePop;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

public final class TipManager {
    /**
     * A FIFO of pending TipView objects, offered by add and polled by showNextQueued.
     */
    private final LinkedList queue;
    private final HashMap<String, TipView> tips;
    private final SharedPreferences prefs;
    private WeakReference<Activity> activityRef;
    private TipView currentTip;

    TipManager() {
        this.tips = new HashMap<>();
        this.queue = new LinkedList();
        this.prefs = PreferenceManager.getDefaultSharedPreferences(CalendarUtils.getAppContext());
    }

    static final class companion {
        /**
         * Holder class whose instance is created when the class is first initialised, on the first
         * getInstance call.
         */
        private static final TipManager instance = new TipManager();

        static TipManager getInstance() {
            return instance;
        }
    }

    public static TipManager getInstance() {
        return TipManager.companion.getInstance();
    }

    /**
     * Maps a tip type to its preference key: 20, 22 and 24 get their own keys, 10 gets the
     * extend-setting key, and any other type gets the clock-alarm key. For example, type 24 first
     * takes the clock-alarm key, and the second chain then replaces it.
     */
    private static String keyForTip(int type) {
        String key = null;
        if (type == 10) {
            key = "key_extend_setting_tips";
        } else {
            key = "key_clock_alarm_tips";
        }

        if (type == 20) {
            key = "key_event_priority_tips";
        } else if (type == 22) {
            key = "key_edit_photo_tips";
        } else if (type == 24) {
            key = "key_goto_boom_tips";
        }

        return key;
    }

    private boolean shouldShow(String key) {
        SharedPreferences sharedP = this.prefs;
        // Without preferences every tip counts as already shown, so nothing is displayed.
        boolean alreadyShown = sharedP != null ? sharedP.getBoolean(key, false) : true;
        return !alreadyShown;
    }

    private void showTip(TipView tip) {
        // activityRef must already have been set by addEditPhotoTip or addGotoBoomTip before a
        // queued tip reaches this point.
        Activity activity = activityRef.get();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            CalendarLog.logWarn("TipManager", " activity is not running");
            return;
        }

        try {
            tip.showTipView();
        } catch (WindowManager.BadTokenException badToken) {
            CalendarLog.logError("TipManager", "show tip bad token");
        }

        // The key is written after the attempt even when showing threw, so a failed tip is not
        // retried.
        String key = keyForTip(tip.tipType);

        SharedPreferences sharedP = this.prefs;
        if (sharedP != null) {
            sharedP.edit().putBoolean(key, true).apply();
        }

    }

    public final void addEditPhotoTip(View anchorView, WeakReference activityRef) {
        // 0 is View.VISIBLE, so hidden anchors and tips already shown are not queued.
        if (anchorView == null || anchorView.getVisibility() != 0
                || !shouldShow("key_edit_photo_tips")) {
            return;
        }

        this.activityRef = activityRef;
        TipView tip = new PriorityTipsPopup(22, anchorView);
        this.add(tip);
    }

    public void add(TipView tip) {
        this.queue.offer(tip);
    }

    public final void addGotoBoomTip(View anchorView, WeakReference activityRef) {
        if (anchorView == null || anchorView.getVisibility() != 0
                || !shouldShow("key_goto_boom_tips")) {
            return;
        }
        this.activityRef = activityRef;
        TipView tip = new PriorityTipsPopup(24, anchorView);
        this.add(tip);
    }

    public final void addEventPriorityTip(View anchorView) {
        if (anchorView == null) {
            return;
        }

        boolean show = shouldShow("key_event_priority_tips");

        if (show) {
            this.currentTip = new EventPriorityTipView(20, anchorView);
            // Showing is posted 50 ms later on the anchor, while the key is marked at once, so the
            // tip counts as shown even if the posted call never runs.
            anchorView.postDelayed(this.currentTip::showTipView, 50L);

            String key = keyForTip(20);
            SharedPreferences sharedP = this.prefs;
            if (sharedP != null) {
                sharedP.edit().putBoolean(key, true).apply();
            }
        }
    }

    /**
     * Clears currentTip whatever tip it holds.
     */
    public final void removeExtendSettingTip() {
        this.tips.remove("key_extend_setting_tips");
        this.currentTip = null;
    }

    public final void dismissCurrentTip() {
        TipView current = this.currentTip;
        if (current != null) {
            BubblePopupWindow popup = current.popup;
            // Returns early unless the popup or the bubble is showing; otherwise it dismisses each
            // one that exists.
            if (popup == null || !popup.isShowing()) {
                HnBubblePop bubble = current.bubble;
                if (bubble == null || !bubble.isShowing()) {
                    return;
                }
            }

            current = this.currentTip;
            BubblePopupWindow popup2 = current.popup;
            if (popup2 != null) {
                popup2.dismiss();
            }

            HnBubblePop bubble2 = current.bubble;
            if (bubble2 != null) {
                bubble2.dismiss();
            }

        }
    }

    public final void showNext() {
        if (!this.queue.isEmpty()) {
            this.showNextQueued();
        }
    }

    public final void showNextQueued() {
        if (this.queue == null) {
            return;
        }
        this.currentTip = (TipView) this.queue.poll();
        if (this.currentTip == null) {
            return;
        }

        String key = keyForTip(currentTip.tipType);
        if (this.shouldShow(key)) {
            this.showTip(currentTip);
        } else {
            // Tips already shown are dropped and the next one is tried, so recursion depth grows
            // with the number skipped, and an empty queue leaves currentTip null.
            this.showNextQueued();
        }

    }

    public final void dismissActive() {
        if (currentTip != null)
            dismissCurrentTip();
    }
}
