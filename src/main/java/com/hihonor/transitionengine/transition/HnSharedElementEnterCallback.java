/*
 * Turns the Bundles written by the exit-side callback back into views on the entering side and
 * passes background and position data to the SharedTransition. The transition root's Bundle yields
 * a background bitmap, clipped of trailing transparent rows, plus an empty marker view. Other
 * Bundles are unwrapped to the framework snapshot, and the whole Bundle is kept as the view's tag.
 * onSharedElementStart moves those tags onto the live views, onRejectSharedElements draws rejected
 * snapshots at their start positions, and onMapSharedElements records the main view's on-screen
 * rect.
 */
package com.hihonor.transitionengine.transition;

import android.app.SharedElementCallback;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;

import app.ui.state.ViewIds;

import java.util.List;
import java.util.Map;

/**
 * Enter-side shared element callback: rebuilds the snapshots and hands the background
 * of the transition root to the shared transition.
 *
 */
class HnSharedElementEnterCallback extends SharedElementCallback {
    private final SharedTransition sharedTransition;

    /**
     * Starts true. When false, the root snapshot is ignored and neither rejected snapshots nor the
     * notification background are drawn.
     */
    private boolean isNeedAddBackground;

    /**
     * Null until onMapSharedElements finds a shared element named mainTransitionName. After that
     * it holds that view's bounds in global screen coordinates.
     */
    private RectF mainTransitionRect;

    private String mainTransitionName;

    /**
     * Scratch matrix reused for the view-to-global transform, touched only in onMapSharedElements.
     */
    private final Matrix matrix;

    public HnSharedElementEnterCallback(SharedTransition sharedTransition) {
        matrix = new Matrix();
        isNeedAddBackground = true;
        this.sharedTransition = sharedTransition;
    }

    /**
     * get position data of child view.
     *
     * @param view child view
     * @return position
     */
    public static RectF getPosition(View view) {
        if (view == null) {
            return null;
        }
        // Only a Bundle tag carries a position. The root marker string set in
        // onCreateSnapshotView, or no tag at all, gives null.
        Object data = view.getTag(ViewIds.share_element_info);
        if (data instanceof Bundle) {
            return ((Bundle) data).getParcelable("honor.start_position");
        }
        return null;
    }

    @Keep
    public RectF getMainTransitionViewPos() {
        return mainTransitionRect;
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        // Fallback result: an empty View is returned for snapshots that are not Bundles or that
        // carry no wrapped original snapshot.
        View view = new View(context);
        if (snapshot instanceof Bundle) {
            Bundle data = (Bundle) snapshot;
            if (data.getBoolean("honor.is_transition_root", false)) {
                // root of the transition, carries the background bitmap
                if (!isNeedAddBackground) {
                    Log.i("HnSharedElementEnterCallback", "onCreateSnapshotView is not add background.");
                    // Returns the bare view without the root marker tag and without passing any
                    // background on.
                    return view;
                }

                Bitmap background = (Bitmap) data.getParcelable("honor.root_bitmap");
                if (background != null) {
                    // getPixel below cannot read hardware bitmaps, so the bitmap is first copied
                    // into a mutable ARGB_8888 one and the original is recycled.
                    if (background.getConfig() == Bitmap.Config.HARDWARE || !background.isMutable()) {
                        Bitmap realBitmap = background.copy(Bitmap.Config.ARGB_8888, true);
                        background.recycle();
                        background = realBitmap;
                    }
                    int width = background.getWidth();
                    int bitmapHeight = background.getHeight();
                    int row = bitmapHeight - 1;
                    // Only column 0 is sampled. An opaque bottom-left pixel means no clipping is
                    // tried.
                    int transPixel = Color.alpha(background.getPixel(0, row));

                    if (transPixel == 0) {
                        // logic to find real height of the Bitmap
                        int top = 0;
                        int bottom = row;
                        while (top <= bottom) {
                            row = (top + bottom) / 2;
                            transPixel = Color.alpha(background.getPixel(0, row));
                            if (transPixel != 0) {
                                top = row + 1;
                            } else {
                                bottom = row - 1;
                            }
                        }
                        // top of 0 means even row 0 is transparent, so the bitmap is kept at full
                        // size rather than cut to zero height.
                        if (top > 0) {
                            Log.i("HnSharedElementEnterCallback", "notification background need clip, height = " + bitmapHeight +
                                    ", real height = " + top);
                            Bitmap realBitmap = Bitmap.createBitmap(background, 0, 0, width, top);
                            background.recycle();
                            background = realBitmap;
                        } else {
                            Log.w("HnSharedElementEnterCallback", "real height of the Bitmap is not what we expected");
                        }
                    }
                }

                // background may still be null here when the Bundle held no bitmap. It is passed
                // on as is, together with the capture-time screen bounds.
                RectF position = (RectF) data.getParcelable("honor.start_position");
                sharedTransition.updateBackground(background, position);
                Log.i("HnSharedElementEnterCallback", "get info for background. " + view);
                // The marker tag lets onRejectSharedElements recognise this view and skip it.
                view.setTag(ViewIds.share_element_info, "honor.is_transition_root");
                return view;
            } else {
                // unwrap the snapshot captured by the exit callback
                Parcelable realSnapshot = data.getParcelable("honor.original_data");
                // Without a wrapped snapshot the empty view is kept. Otherwise the framework
                // builds its usual snapshot view from the unwrapped value.
                if (realSnapshot != null) {
                    view = super.onCreateSnapshotView(context, realSnapshot);
                }
            }
        }
        // Tagging with the whole Bundle keeps honor.start_position reachable through getPosition
        // after onSharedElementStart moves the tag to the live view.
        view.setTag(ViewIds.share_element_info, snapshot);
        return view;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        if (!TextUtils.isEmpty(mainTransitionName)) {
            for (Map.Entry<String, View> sharedElement : sharedElements.entrySet()) {
                if (TextUtils.equals(sharedElement.getKey(), mainTransitionName)) {
                    View value = sharedElement.getValue();
                    // Starts from the view's local bounds, for example 0,0,200,100, which are then
                    // mapped through its own and its ancestors' transforms into screen
                    // coordinates.
                    mainTransitionRect = new RectF(0, 0, value.getWidth(), value.getHeight());
                    // Reset first because transformMatrixToGlobal modifies the matrix it is given,
                    // so a leftover transform from an earlier call would be compounded.
                    matrix.reset();

                    value.transformMatrixToGlobal(matrix);
                    matrix.mapRect(mainTransitionRect);
                    Log.i("HnSharedElementEnterCallback", "find main transition view: " + value + "\nposition: "
                            + mainTransitionRect);
                    break;
                }
            }
        }
        super.onMapSharedElements(names, sharedElements);
    }

    @Override
    public void onRejectSharedElements(List<View> rejectedSharedElements) {
        Log.d("HnSharedElementEnterCallback", "onRejectSharedElements, size = " + rejectedSharedElements.size());
        for (int i = 0; i < rejectedSharedElements.size(); ++i) {
            View view = rejectedSharedElements.get(i);
            if (view == null) {
                continue;
            }

            Object tag = view.getTag(ViewIds.share_element_info);
            // Views carrying the root marker only hold the background, which updateBackground
            // already received.
            if (tag instanceof String && TextUtils.equals((String) tag, "honor.is_transition_root")) {
                // it's holder of the background
                continue;
            }

            RectF position = getPosition(view);
            // Only rejected views whose tag is a Bundle with a start position are drawn.
            if (position != null && isNeedAddBackground) {
                this.sharedTransition.drawRejectSnapshot(view, position);
            }
        }
    }

    @Override
    public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElementViews, List<View> sharedElementOptionViews) {
        Log.d("HnSharedElementEnterCallback", "onSharedElementStart: " + sharedElementNames);
        // super is called only when both lists are present.
        if (sharedElementViews != null && sharedElementOptionViews != null) {
            for (int i = 0;
                 i < sharedElementViews.size() && i < sharedElementOptionViews.size();
                 ++i) {
                View view = sharedElementViews.get(i);
                View optionView = sharedElementOptionViews.get(i);
                if (view != null && optionView != null) {
                    // The second list holds the snapshot views from onCreateSnapshotView. Each
                    // Bundle tag moves to the live view at the same index and is cleared on the
                    // snapshot view. The loop stops at the end of the shorter list or at the first
                    // null entry.
                    view.setTag(ViewIds.share_element_info, optionView.getTag(ViewIds.share_element_info));
                    optionView.setTag(ViewIds.share_element_info, null);
                } else {
                    break;
                }
            }

            int size = sharedElementViews.size();
            if (size > 0 && isNeedAddBackground) {
                // Added once per call, and only when at least one shared view exists.
                this.sharedTransition.addNotificationBackground();
            }

            super.onSharedElementStart(sharedElementNames, sharedElementViews, sharedElementOptionViews);
        }
    }

    public void setIsNeedAddBackground(boolean isNeedAddBackground) {
        this.isNeedAddBackground = isNeedAddBackground;
    }

    /**
     * setMainTransition
     *
     * @param tag main name
     */
    public void setMainTransitionName(String tag) {
        // Must be set before onMapSharedElements runs for mainTransitionRect to be filled. A null
        // or empty name skips the lookup.
        this.mainTransitionName = tag;
    }
}
