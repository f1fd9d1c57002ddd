/*
 * Feeds snapshot data from the calling side into the owning CommonSharedTransition and carries
 * each snapshot's Bundle over to the matching shared element. onCreateSnapshotView handles two
 * kinds of Bundle. A transition-root Bundle gives its bitmap and start position to the transition
 * and yields an empty placeholder view. An element Bundle has its optional original data rebuilt
 * by the base callback and is stored under the ViewIds.share_element_info tag.
 * onSharedElementStart then moves that tag from each snapshot view to its element before asking
 * the transition to add the widget background.
 */
package com.hihonor.transitionengine.transition.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import com.hihonor.transitionengine.transition.common.BaseSharedElementCallback;
import com.hihonor.transitionengine.transition.common.BitmapClampHelper;
import com.hihonor.transitionengine.transition.common.CommonSharedTransition;

import java.util.List;

import app.ui.state.ViewIds;

/**
 *   转场动画辅助类，处理数据回传
 */
public class WidgetSharedElementCallback extends BaseSharedElementCallback {
    /**
     * Receives the background bitmap and the addWidgetBackground request from the two callbacks
     * below.
     */
    private CommonSharedTransition transition;

    public WidgetSharedElementCallback(CommonSharedTransition transition) {
        this.transition = transition;
    }

    @Override
    public final View onCreateSnapshotView(Context context, Parcelable snapshot) {

        View view;
        View viewValues = new View((Context) context);
        // Only a Bundle whose transition-root flag is true takes the background path; any other
        // snapshot falls through.
        boolean isTransitionRoot = snapshot instanceof Bundle;
        if (isTransitionRoot) {
            Bundle bundle = (Bundle) snapshot;
            isTransitionRoot = bundle.getBoolean("honor.is_transition_root", false);
        }
        if (isTransitionRoot) {
            Bundle bundle = (Bundle) snapshot;
            Bitmap bitmap = bundle.getParcelable("honor.root_bitmap");
            // The root bitmap goes through BitmapClampHelper.getSoftwareBitmap before the
            // transition gets it.
            Bitmap softwareBitmap = BitmapClampHelper.getSoftwareBitmap(bitmap);
            RectF controlStartBounds = bundle.getParcelable("honor.start_position");

            transition.updateWidgetBackground(softwareBitmap, controlStartBounds);
            Log.i("WidgetSharedElementEnterCallbackDev", "get info for background. " + viewValues);
            // The placeholder is tagged with the flag string rather than a Bundle, so the
            // transition's Bundle checks pass over it.
            viewValues.setTag(ViewIds.share_element_info, "honor.is_transition_root");
            return viewValues;
        }

        view = viewValues;
        if (snapshot instanceof Bundle) {
            Bundle bundle = (Bundle) snapshot;
            Parcelable originalData = bundle.getParcelable("honor.original_data");

            // Without original data the empty placeholder view is kept and still gets the tag.
            if (originalData != null) {
                view = super.onCreateSnapshotView(context, originalData);
            }
        }

        view.setTag(ViewIds.share_element_info, snapshot);
        return view;
    }


    // Moves the share element info from each snapshot onto its shared element.
    @Override
    public final void onSharedElementStart(
            List<String> sharedElementNames,
            List<View> sharedElements,
            List<View> sharedElementSnapshots
    ) {
        Log.d("WidgetSharedElementEnterCallbackDev", "onSharedElementStart: " + sharedElementNames);
        // Null lists return here, skipping both addWidgetBackground and the base call.
        if ((null == sharedElements) || (null == sharedElementSnapshots)) {
            return;
        }

        final int size = sharedElements.size();
        // Stops at the end of the shorter list and at the first null entry, leaving later pairs
        // untouched.
        for (int i = 0; i < size && i < sharedElementSnapshots.size(); i++) {
            final View sharedElement = sharedElements.get(i);
            final View sharedElementSnapshot = sharedElementSnapshots.get(i);
            if ((null == sharedElement) || (null == sharedElementSnapshot)) {
                break;
            }

            sharedElement.setTag(ViewIds.share_element_info, sharedElementSnapshot.getTag(ViewIds.share_element_info));
            // Clearing the snapshot's tag leaves the Bundle only on the shared element.
            sharedElementSnapshot.setTag(ViewIds.share_element_info, null);
        }

        if (!sharedElements.isEmpty()) {
            transition.addWidgetBackground();
        }
        super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
    }
}
