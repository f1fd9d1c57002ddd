package androidx.lifecycle;

import android.app.Activity;

import com.hihonor.calendar.animation.CardTransitionAnimHelper;
import com.hihonor.calendar.editevent.JsBridge;
import com.hihonor.calendar.message.MessageFenceManager;
import com.hihonor.calendar.ocr.screenshot.editor.controller.FootBarUiController;
import com.hihonor.calendar.subscription.SubWebViewActivity;

import notepad.NotePadCallback;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class e_2 implements Runnable {
    /**
     * 2 and 6 to 11 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public e_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 2:
                ((NotePadCallback) object).updateNotePadView();
                return;
            case 6:
                CardTransitionAnimHelper.resetTargetScale((CardTransitionAnimHelper) object);
                return;
            case 7:
                ((Activity) object).recreate();
                return;
            case 8:
                JsBridge.refreshWebView((JsBridge) object);
                return;
            case 9:
                MessageFenceManager.clearFences((MessageFenceManager) object);
                return;
            case 10:
                FootBarUiController.handleBrushIconClick((FootBarUiController) object);
                return;
            case 11:
                SubWebViewActivity.applyTranslucentToolbar((SubWebViewActivity) object);
                return;
            default:
                return;
        }
    }
}
