/*
 * Watches touches on the description web view to open a tapped image in the gallery. A press
 * records the time, and a release within 500 ms over an image hit opens the hit URL through the
 * HTML editor helper. The method always returns false, so the web view still handles every touch
 * itself.
 */
package com.android.calendar;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.hihonor.calendar.editevent.HtmlEditorUtils;

import java.lang.ref.WeakReference;

class WebViewTouchListener implements View.OnTouchListener {
    final DescriptionActivity activity;

    WebViewTouchListener(DescriptionActivity descriptionActivity) {
        this.activity = descriptionActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        DescriptionActivity descriptionActivity = this.activity;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP; moves and cancels are ignored.
        if (action == 0) {
            DescriptionActivity.setTouchDownTime(descriptionActivity, System.currentTimeMillis());
        } else if (action == 1) {
            long currentTimeMillis = System.currentTimeMillis() - DescriptionActivity.getTouchDownTime(descriptionActivity);
            WebView.HitTestResult hitTestResult = DescriptionActivity.getWebView(descriptionActivity).getHitTestResult();
            // Types 5 and 8 are the image and image-anchor hit results, so taps on plain links or
            // text are skipped.
            if (hitTestResult.getType() == 5 || hitTestResult.getType() == 8) {
                String extra = hitTestResult.getExtra();
                androidx.constraintlayout.motion.widget.q_2.f("hit url :", extra, "DescriptionActivity");
                // For example, a press at t and a release at t+300 ms opens the gallery, while a
                // release at t+600 ms does not.
                if (currentTimeMillis < 500) {
                    HtmlEditorUtils.viewImagesInGallery(new WeakReference<>(descriptionActivity), extra);
                }
            }
        }
        return false;
    }
}
