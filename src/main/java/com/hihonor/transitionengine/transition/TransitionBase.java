/*
 * Builds the overlay object that stands in for a view at the start or end of a transition. Bits in
 * the caller's BitFlags choose between a drawable snapshot and a laid-out ImageView snapshot.
 * getStartAnimObj and getEndAnimObj check their arguments, pick a path, and pass the result to a
 * consumer bound to the caller's ViewState. Both snapshot helpers keep what they build in a view
 * tag, so later calls for the same view get the first object back instead of drawing again.
 */
package com.hihonor.transitionengine.transition;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.transition.Transition;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.builder.BitFlags;
import app.ui.state.ViewIds;
import app.ui.state.ViewState;
import transition.SharedElementTransitions;
import transition.TargetConsumer;

import com.android.calendar.agenda.AgendaConsumer;
import com.hihonor.calendar.myday.view.EndAnimConsumer;
import com.hihonor.intellianalytics.unifiedaccess.ws.StartDrawableConsumer;
import com.hihonor.intelligent.asr.impl.DispatchingConsumer;

import java.util.Optional;

public abstract class TransitionBase extends Transition {
    /**
     * Draws the view into a bitmap the size of rect, so rect must have a positive width and
     * height, because Bitmap.createBitmap rejects zero sizes.
     */
    private static Optional getOverlayDrawable(TransitionBase transitionBase, ViewGroup viewGroup, View view, Rect rect) {
        Drawable drawable;
        int overlayDrawableId = ViewIds.transition_overlay_drawable;
        // A drawable already stored under this tag is reused, so the snapshot and its listener are
        // created only once per view.
        Object tag = view.getTag(overlayDrawableId);
        if (tag instanceof Drawable) {
            drawable = (Drawable) tag;
        } else {
            int[] rootLocation = new int[2];
            int width = rect.right - rect.left;
            int height = rect.bottom - rect.top;
            Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(snapshot));
            BitmapDrawable bitmapDrawable = new BitmapDrawable(snapshot);
            viewGroup.getRootView().getLocationOnScreen(rootLocation);
            Log.i("TransitionEngine_TransitionBase", "getOverlayDrawable: rootView = " + rootLocation[0] + ", " + rootLocation[1]);
            // rect is in screen coordinates, so the root view's screen position is subtracted to
            // place the drawable in root-view coordinates. For example, rect (100,300)-(400,500)
            // with the root at (0,50) gives bounds (100,250)-(400,450).
            bitmapDrawable.setBounds(rect.left - rootLocation[0], rect.top - rootLocation[1], rect.right - rootLocation[0], rect.bottom - rootLocation[1]);
            // The drawable is cached before the listener is added, so a later call for the same
            // view takes the early branch and adds no second listener.
            view.setTag(overlayDrawableId, bitmapDrawable);
            float transitionAlpha = view.getTransitionAlpha();
            // The listener gets the root view's overlay, the snapshot, the view and the view's
            // transition alpha as read at this moment.
            transitionBase.addListener(new ShareDrawableListener(viewGroup.getRootView().getOverlay(), bitmapDrawable, view, transitionAlpha));
            drawable = bitmapDrawable;
        }
        return Optional.ofNullable(drawable);
    }

    /**
     * Returns an ImageView showing a snapshot of the view, placed at the view's bounds in
     * viewGroup's local coordinates. An ImageView already stored in the view's tag is returned as
     * is, and a null viewGroup gives an empty Optional with no consumer run.
     */
    private Optional getOverlayView(TransitionBase transitionBase, ViewGroup viewGroup, View view, Rect rect, int maxPixels) {
        Object tag = view.getTag(ViewIds.transition_overlay_view);
        if (tag instanceof View) {
            return Optional.ofNullable((View) tag);
        }
        int unsetValue = SharedElementTransitions.UNSET;
        Optional bitmapOptional;
        if (viewGroup != null) {
            Matrix matrix = new Matrix();
            // Chaining the two transforms maps the view's own coordinates into viewGroup's, so the
            // mapped bounds include any translation, scale or rotation of the view and its
            // parents.
            view.transformMatrixToGlobal(matrix);
            viewGroup.transformMatrixToLocal(matrix);
            RectF bounds = new RectF(0.0f, 0.0f, view.getWidth(), view.getHeight());
            matrix.mapRect(bounds);
            ImageView imageView = new ImageView(view.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int width = Math.round(bounds.width());
            int height = Math.round(bounds.height());
            Bitmap bitmap;
            // If the mapped width or height is zero, no bitmap is made; the ImageView is still
            // built, measured and returned, only without an image.
            if (width > 0 && height > 0) {
                // Scale the snapshot down so it holds at most maxPixels pixels (1M when not set)
                float scale = Math.min(1.0f, (float) Math.sqrt((float) (maxPixels <= 0 ? 1048576 : maxPixels) / (width * height)));
                // The translation runs first and moves the bounds' corner to the origin, then the
                // scale shrinks the whole picture. For example, 2000x1000 is 2,000,000 pixels, so
                // the scale is the square root of 1048576 / 2000000, about 0.724, and the recording
                // is 1448x724.
                matrix.postTranslate(-bounds.left, -bounds.top);
                matrix.postScale(scale, scale);
                Picture picture = new Picture();
                // The casts truncate, so a scaled width of 1448.3 records as 1448.
                Canvas canvas = picture.beginRecording((int) (width * scale), (int) (height * scale));
                canvas.concat(matrix);
                view.draw(canvas);
                picture.endRecording();
                bitmap = Bitmap.createBitmap(picture);
            } else {
                bitmap = null;
            }
            Optional snapshotOptional;
            if (bitmap == null) {
                Log.e("TransitionEngine", "bitmap is null.");
                snapshotOptional = Optional.empty();
            } else {
                snapshotOptional = Optional.of(bitmap);
            }
            snapshotOptional.ifPresent(new TargetConsumer(imageView, 0));
            int left = Math.round(bounds.left);
            int top = Math.round(bounds.top);
            int right = Math.round(bounds.right);
            int bottom = Math.round(bounds.bottom);
            // Measuring and laying out by hand gives the detached ImageView exactly the rounded
            // bounds before any consumer receives it.
            imageView.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
            imageView.layout(left, top, right, bottom);
            imageView.setTransitionAlpha(1.0f);
            bitmapOptional = Optional.of(imageView);
        } else {
            bitmapOptional = Optional.empty();
        }
        // Both consumers run only when an ImageView was built, and they run in this order: first
        // the one bound to the source view, then the one given the overlay parent, rect and
        // transition.
        bitmapOptional.ifPresent(new AgendaConsumer(view, 1));
        bitmapOptional.ifPresent(new ShareOverlayConsumer(this, viewGroup, rect, transitionBase, view));
        return bitmapOptional;
    }


    /**
     * Builds the end-state object. Bit 32 of the flags selects the drawable snapshot; only when
     * bit 32 is clear does bit 16 select the ImageView snapshot, capped at getMaxSize pixels. With
     * flags 48 the drawable path wins, and with neither bit set only a debug line is logged.
     */
    final void getEndAnimObj(ViewState viewState, BitFlags bitFlags, ViewGroup viewGroup, View view, Rect rect) {
        if (view == null || rect == null || viewGroup == null) {
            Log.e("TransitionEngine_TransitionBase", "getEndAnimObj para is error.");
            return;
        }
        if (bitFlags == null) {
            Log.e("TransitionEngine_TransitionBase", "transitionbase anim type info is invalid.");
            return;
        }
        if ((bitFlags.getFlags() & 32) == 32) {
            getOverlayDrawable(this, viewGroup, view, rect).ifPresent(new EndAnimConsumer(viewState, 1));
        } else if ((bitFlags.getFlags() & 16) == 16) {
            getOverlayView(this, viewGroup, view, rect, bitFlags.getMaxSize()).ifPresent(new DispatchConsumer(viewState, 0));
        } else {
            Log.d("TransitionEngine_TransitionBase", "end obj is not drawable or image type.");
        }
    }

    /**
     * Mirrors getEndAnimObj for the start state, with bit 4 checked before bit 2. With flags 6 the
     * drawable path runs.
     */
    final void getStartAnimObj(ViewState viewState, BitFlags bitFlags, ViewGroup viewGroup, View view, Rect rect) {
        if (view == null || rect == null || viewGroup == null) {
            Log.e("TransitionEngine_TransitionBase", "transitionbase getStartAnimObj para is invalid.");
            return;
        }
        if (bitFlags == null) {
            Log.e("TransitionEngine_TransitionBase", "transitionbase anim type info is invalid.");
            return;
        }
        if ((bitFlags.getFlags() & 4) == 4) {
            getOverlayDrawable(this, viewGroup, view, rect).ifPresent(new StartDrawableConsumer(viewState, 2));
        } else if ((bitFlags.getFlags() & 2) == 2) {
            getOverlayView(this, viewGroup, view, rect, bitFlags.getMaxSize()).ifPresent(new DispatchingConsumer(viewState, 1));
        } else {
            Log.d("TransitionEngine_TransitionBase", "start obj is not drawable or image type.");
        }
    }
}
