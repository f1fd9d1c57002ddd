/*
 * Captures shared element snapshots for an activity transition as a Bundle holding the element's
 * screen bounds plus extra data. Views recorded by onMapSharedElements are hidden while the
 * transition root is captured, then their alphas are restored and the record is cleared. A
 * TextView also carries its text size, gravity and colour, and every element other than the root
 * carries the superclass snapshot.
 */
package app.transition;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import com.hihonor.transitionengine.transition.common.BaseSharedElementCallback;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SharedElementCapture extends BaseSharedElementCallback {

    /**
     * Views from every onMapSharedElements call since the last root capture, keyed by transition
     * name.
     */
    private final ArrayMap mappedViews = new ArrayMap<>();

    /**
     * Scratch map from each hidden view to its previous alpha, filled and emptied within one root
     * capture.
     */
    private final ArrayMap savedAlphas = new ArrayMap<>();

    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
        Bundle bundle = new Bundle();
        // Stores a copy of the bounds, not the caller's RectF.
        bundle.putParcelable("honor.start_position", new RectF(screenBounds));
        if (TextUtils.equals("transition_root", sharedElement.getTransitionName())) {
            bundle.putBoolean("honor.is_transition_root", true);
            ArrayMap arrayMap = this.savedAlphas;
            arrayMap.clear();
            for (Map.Entry entry : (Set<Map.Entry>) this.mappedViews.entrySet()) {
                // The root itself stays visible; for example, a mapped view at alpha 0.6 is set to
                // 0 here and put back to 0.6 after the capture.
                if (sharedElement != entry.getValue()) {
                    arrayMap.put((View) entry.getValue(), ((View) entry.getValue()).getAlpha());
                    ((View) entry.getValue()).setAlpha(0.0f);
                }
            }
            // Views mapped before this capture are not hidden again by a later root capture.
            this.mappedViews.clear();
            Parcelable onCaptureSharedElementSnapshot = this.listener != null ? this.listener.onCaptureSharedElementSnapshot(sharedElement) : null;
            // A listener result counts only if it is a Bitmap; otherwise the superclass snapshot
            // is tried, and if that is not a Bitmap either, the bundle gets no root bitmap.
            if (!(onCaptureSharedElementSnapshot instanceof Bitmap)) {
                onCaptureSharedElementSnapshot = super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }
            if (onCaptureSharedElementSnapshot instanceof Bitmap) {
                bundle.putParcelable("honor.root_bitmap", onCaptureSharedElementSnapshot);
            }
            // Restores the alphas whether or not a bitmap was taken.
            for (Map.Entry entry : (Set<Map.Entry>) arrayMap.entrySet()) {
                ((View) entry.getKey()).setAlpha(((Float) entry.getValue()).floatValue());
            }
            arrayMap.clear();
            return bundle;
        }
        if (sharedElement instanceof TextView) {
            TextView textView = (TextView) sharedElement;
            bundle.putFloat("honor.textview_textsize", textView.getTextSize());
            bundle.putInt("honor.textview_gravity", textView.getGravity());
            bundle.putInt("honor.textview_textcolor", textView.getCurrentTextColor());
        }
        bundle.putParcelable("honor.original_data", super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds));
        return bundle;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        super.onMapSharedElements(names, sharedElements);
        this.mappedViews.putAll(sharedElements);
    }
}
