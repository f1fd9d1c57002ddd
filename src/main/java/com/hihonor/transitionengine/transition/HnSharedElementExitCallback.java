/*
 * Wraps each framework snapshot in a Bundle that the entering-side callback unpacks, always
 * storing a copy of the screen bounds. Views mapped in onMapSharedElements are remembered so that,
 * when the view named transition_root is captured, every other one is made invisible for that
 * capture and then restored, giving a background bitmap without them. Other views keep their
 * framework snapshot under honor.original_data. A TextView also records its text size, gravity and
 * color.
 */
package com.hihonor.transitionengine.transition;

import android.app.SharedElementCallback;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;

import listener.SharedElementListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Exit-side shared element callback: captures the snapshots, with the background of the
 * transition root taken while the other shared elements are hidden.
 *
 */
class HnSharedElementExitCallback extends SharedElementCallback {
    /**
     * Original alpha of each view hidden during the root capture, so it can be restored. Empty
     * outside that capture.
     */
    private final ArrayMap<View, Float> hiddenViewAlphas = new ArrayMap();
    /**
     * Collects views from every onMapSharedElements call until the root is captured, which empties
     * it.
     */
    private final ArrayMap<String, View> sharedElements = new ArrayMap();
    private SharedElementListener transitionListener;

    public HnSharedElementExitCallback() {
    }

    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
        Bundle data = new Bundle();
        Log.d("HnSharedElementExitCallback", "onSharedElementStart: " + sharedElement);
        // Copied so later changes to the framework's rect do not alter the stored bounds.
        data.putParcelable("honor.start_position", new RectF(screenBounds));
        float originalAlpha;
        if (TextUtils.equals("transition_root", sharedElement.getTransitionName())) {
            data.putBoolean("honor.is_transition_root", true);
            this.hiddenViewAlphas.clear();
            Iterator iterator = this.sharedElements.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, View> entry = (Map.Entry)iterator.next();
                if (sharedElement != entry.getValue()) {
                    originalAlpha = ((View)entry.getValue()).getAlpha();
                    this.hiddenViewAlphas.put((View)entry.getValue(), originalAlpha);
                    ((View)entry.getValue()).setAlpha(0.0F);
                }
            }

            // Cleared before capturing, so views captured after the root are not hidden again, and
            // a later root capture only sees newly mapped views.
            this.sharedElements.clear();
            Parcelable rootBitmap = super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            // If super returns something other than a Bitmap, no root_bitmap entry is written and
            // the entering side gets a null background.
            if (rootBitmap instanceof Bitmap) {
                data.putParcelable("honor.root_bitmap", rootBitmap);
            }

            iterator = this.hiddenViewAlphas.entrySet().iterator();

            while(iterator.hasNext()) {
                // Restored right after the capture, so the other views are invisible only for the
                // duration of the super call.
                Map.Entry<View, Float> alpha = (Map.Entry)iterator.next();
                ((View)alpha.getKey()).setAlpha((Float)alpha.getValue());
            }

            this.hiddenViewAlphas.clear();
        } else {
            if (sharedElement instanceof TextView) {
                TextView textView = (TextView)sharedElement;
                data.putFloat("honor.textview_textsize", textView.getTextSize());
                data.putInt("honor.textview_gravity", textView.getGravity());
                data.putInt("honor.textview_textcolor", textView.getCurrentTextColor());
            }

            Parcelable originalData = super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            data.putParcelable("honor.original_data", originalData);
        }

        return data;
    }

    @Keep
    public void onMainTransitionViewReady(RectF position) {
        // Does nothing until setHnTransitionListener has been called.
        if (this.transitionListener != null) {
            this.transitionListener.onMainTransitionViewReady(position);
        }

    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
        Log.d("HnSharedElementExitCallback", "onMapSharedElements: " + names);
        this.sharedElements.putAll(sharedElements);
    }

    @Override
    public void onSharedElementsArrived(List<String> sharedElementNames, List<View> sharedElements, OnSharedElementsReadyListener listener) {
        super.onSharedElementsArrived(sharedElementNames, sharedElements, listener);
    }

    @Keep
    public void setHnTransitionListener(SharedElementListener listener) {
        this.transitionListener = listener;
    }
}
