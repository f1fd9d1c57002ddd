/*
 * Builds the snapshot views for an entering shared-element transition and hands them to a
 * CommonSharedTransition. A snapshot Bundle flagged as the transition root supplies a background
 * bitmap and start bounds. Other bundles are unwrapped to their original data. In every case the
 * snapshot data rides on the view tag under share_element_info, and onSharedElementStart moves it
 * onto the real shared views.
 */
package com.hihonor.transitionengine.transition.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import app.ui.state.ViewIds;

import java.util.List;

public class SharedElementEnterCallback extends BaseSharedElementCallback {
    private CommonSharedTransition transition;

    /**
     * Creates a callback for the given transition.
     *
     * @param transition transition, which the new callback belongs to
     */
    public SharedElementEnterCallback(CommonSharedTransition transition) {
        this.transition = transition;
    }

    @Override
    public final View onCreateSnapshotView(Context context, Parcelable snapshot) {
        View view = new View(context);
        if (snapshot instanceof Bundle) {
            Bundle bundle = (Bundle) snapshot;
            // For the root entry, the bitmap is converted to a mutable software copy and passed
            // with the start bounds to the transition. The returned placeholder view carries the
            // root key string as its tag instead of the bundle.
            if (bundle.getBoolean("honor.is_transition_root", false)) {
                Bitmap root = BitmapClampHelper.getSoftwareBitmap(
                        (Bitmap) bundle.getParcelable("honor.root_bitmap"));
                RectF startBound = bundle.getParcelable("honor.start_position");
                transition.updateWidgetBackground(root, startBound);
                Log.i("CommonSharedElementEnterCallback",
                        "get info for background. " + view);
                view.setTag(ViewIds.share_element_info, "honor.is_transition_root");
                return view;
            }
            // A bundle without original data keeps the empty placeholder view, but the bundle
            // itself is still stored as the tag.
            Parcelable originalData = bundle.getParcelable("honor.original_data");
            if (null != originalData) {
                view = super.onCreateSnapshotView(context, originalData);
            }
        }
        view.setTag(ViewIds.share_element_info, snapshot);
        return view;
    }

    @Override
    public final void onSharedElementStart(List<String> names, List<View> sharedViews,
                                           List<View> sharedSnapshots) {
        if (sharedViews == null || sharedSnapshots == null) {
            return;
        }
        // The loop walks only as far as the shorter list and stops at the first null pair. It
        // moves each tag onto the real view and clears it from the snapshot.
        for (int i = 0; i < sharedViews.size() && i < sharedSnapshots.size(); i++) {
            View view = sharedViews.get(i);
            View snapshot = sharedSnapshots.get(i);
            if (view == null || snapshot == null) {
                // If the variable view or snapshot is null,
                // the subsequent action on the view or snapshot should be omitted.
                break;
            }
            view.setTag(ViewIds.share_element_info,
                    snapshot.getTag(ViewIds.share_element_info));
            snapshot.setTag(ViewIds.share_element_info, null);
        }
        // The widget background is added whenever shared views exist, even if the loop stopped
        // early.
        if (!sharedViews.isEmpty()) {
            transition.addWidgetBackground();
        }
        super.onSharedElementStart(names, sharedViews, sharedSnapshots);
    }

}
