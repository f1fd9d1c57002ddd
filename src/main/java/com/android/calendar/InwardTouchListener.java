/*
 * Touch handler for the fragment's WebView that lets two-finger spreads reach the page and opens
 * tapped images. On down it records the time and, when two pointers are down, their distance. On a
 * two-pointer move it stops parents intercepting once the spread grows by more than 10 px. On up
 * it opens a hit image in the gallery if the press lasted under 500 ms.
 */
package com.android.calendar;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.hihonor.calendar.editevent.HtmlEditorUtils;

import java.lang.ref.WeakReference;

final class InwardTouchListener implements View.OnTouchListener {
    final InwardEventInfoFragment fragment;
    /**
     * Pointer spread recorded at a two-pointer down; 0 until then.
     */
    private float startDistance = 0.0f;

    InwardTouchListener(InwardEventInfoFragment inwardEventInfoFragment) {
        fragment = inwardEventInfoFragment;
    }

    /**
     * Euclidean distance between pointers 0 and 1, so two pointers must be present; for points
     * (0,0) and (3,4) it returns 5.
     */
    private static float pointerDistance(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((y * y) + (x * x));
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Actions 0, 1 and 2 are MotionEvent down, up and move; other actions fall through to
        // return false.
        if (action != 0) {
            if (action != 1) {
                // Example: a start of 100 and a current spread of 115 gives 15 > 10, so the
                // WebView asks its parents not to intercept.
                if (action == 2 && motionEvent.getPointerCount() == 2 && pointerDistance(motionEvent) - this.startDistance > 10.0f) {
                    ((WebView) view).requestDisallowInterceptTouchEvent(true);
                }
            } else {
                long elapsed = System.currentTimeMillis() - InwardEventInfoFragment.getTouchDownTime(this.fragment);
                WebView.HitTestResult hitTestResult = InwardEventInfoFragment.getWebView(this.fragment).getHitTestResult();
                // Types 5 and 8 are WebView's image hit types; the event is consumed even when the
                // press is too long to open the gallery.
                if (hitTestResult.getType() == 5 || hitTestResult.getType() == 8) {
                    String extra = hitTestResult.getExtra();
                    androidx.constraintlayout.motion.widget.q_2.f("hit url :", extra, "LyraEventInfoFragment");
                    // Only a short tap opens the image.
                    if (elapsed < 500) {
                        HtmlEditorUtils.viewImagesInGallery(new WeakReference<>(InwardEventInfoFragment.getHostActivity(this.fragment)), extra);
                    }
                    return true;
                }
            }
        } else {
            if (motionEvent.getPointerCount() == 2) {
                this.startDistance = pointerDistance(motionEvent);
            }
            InwardEventInfoFragment.setTouchDownTime(this.fragment, System.currentTimeMillis());
        }
        // Returning false leaves every other event to the WebView's own handling.
        return false;
    }
}
