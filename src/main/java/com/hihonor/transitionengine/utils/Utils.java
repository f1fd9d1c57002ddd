/*
 * Static helpers for transition animations. Two shared-element callbacks snapshot image views and
 * attach incoming snapshots to their element views. Property and TypeEvaluator objects let
 * ObjectAnimator animate a Drawable's or View's bounds as a Rect, and helpers build, merge and run
 * such animators. createOverlayImageView maps a view into a container's coordinates and renders it
 * through createViewBitmap under a pixel budget. RECT_TYPE_EVALUATOR and DRAWABLE_ORIGIN_PROPERTY
 * each keep one Rect that every use of them shares.
 */
package com.hihonor.transitionengine.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.SharedElementCallback;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Log;
import android.util.Property;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hihonor.transitionengine.R;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 工具类
 *
 */
public class Utils {
    /**
     * Pixel-area budget of 1,048,576 pixels, used when a caller passes a size of zero or less.
     */
    public static final int DEFAULT_IMAGE_SIZE = 1024 * 1024;

    private static final String TAG = "TransitionEngine";

    private static final int LOC_NUM = 2;

    /**
     * For an ImageView, draws it into a bitmap sized from the screen bounds. Bounds 10..310 by
     * 20..220 give a 300x200 bitmap; fractional sizes are truncated by the int cast. Other views
     * get the framework's default snapshot.
     */
    public static final SharedElementCallback SHARE_ELE_CAPTURE_SNAPSHOT = new SharedElementCallback() {
        @Override
        public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
            // Without screen bounds no bitmap size can be derived, so no snapshot is returned.
            if (screenBounds == null) {
                return null;
            }
            if (sharedElement instanceof ImageView) {
                ImageView imageView = (ImageView) sharedElement;
                Bitmap bitmap = Bitmap.createBitmap((int) (screenBounds.right - screenBounds.left), (int) (screenBounds.bottom - screenBounds.top), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                imageView.draw(canvas);
                return bitmap;
            } else {
                return super.onCaptureSharedElementSnapshot(sharedElement, viewToGlobalMatrix, screenBounds);
            }
        }
    };
    /**
     * Pairs each shared element with the snapshot at the same index and stores it on the element
     * under the share_element_info tag.
     */
    public static final SharedElementCallback SHARE_ELE_OBTAIN_BITMAP = new SharedElementCallback() {
        @Override
        public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
            if (sharedElements != null && sharedElementSnapshots != null) {
                for (int i = 0; i < sharedElements.size(); i++) {
                    // Stops once the snapshot list is shorter than the element list; elements
                    // without a snapshot get no tag.
                    if (i > sharedElementSnapshots.size() - 1) {
                        break;
                    }
                    View snapshot = sharedElementSnapshots.get(i);
                    if (snapshot == null) {
                        continue;
                    }
                    View shareElement = sharedElements.get(i);
                    shareElement.setTag(R.id.share_element_info, snapshot);
                }
            }
            super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
        }
    };

    /**
     * 设置drawable位置
     */
    public static final Property<Drawable, Rect> DRAWABLE_ORIGIN_PROPERTY =
            new Property<Drawable, Rect>(Rect.class, "boundsOrigin") {
                // One Rect shared by every animator using this property; get hands out a new copy,
                // so callers never hold the shared instance.
                private Rect mBounds = new Rect();

                @Override
                public void set(Drawable object, Rect value) {
                    if (object == null || value == null) {
                        return;
                    }
                    mBounds.setEmpty();
                    mBounds.set(value.left, value.top, value.right, value.bottom);
                    object.setBounds(mBounds);
                }

                @Override
                public Rect get(Drawable object) {
                    mBounds.setEmpty();
                    if (object != null) {
                        object.copyBounds(mBounds);
                    }
                    // A fresh Rect is returned, because mBounds is overwritten by the next get or
                    // set.
                    return new Rect(mBounds.left, mBounds.top, mBounds.right, mBounds.bottom);
                }
            };

    /**
     * 设置view位置
     */
    public static final Property<View, Rect> VIEW_RECT_PROPERTY = new Property<View, Rect>(Rect.class, "ltrb") {
        @Override
        public void set(View object, Rect newRect) {
            if (object == null || newRect == null) {
                return;
            }
            // All four edges are written in one call, so an animated rect moves and resizes the
            // view together.
            object.setLeftTopRightBottom(newRect.left, newRect.top, newRect.right, newRect.bottom);
        }

        @Override
        public Rect get(View object) {
            if (object == null) {
                // A null view reads as an empty rect at the origin.
                return new Rect();
            }
            return new Rect(object.getLeft(), object.getTop(), object.getRight(), object.getBottom());
        }
    };

    /**
     * 获取Rect
     */
    public static final TypeEvaluator RECT_TYPE_EVALUATOR = new TypeEvaluator<Rect>() {
        // Single Rect reused for every frame and every animator; a returned value is overwritten
        // by the next evaluate, so keep a copy if it must outlive the frame.
        Rect rect = new Rect();

        @Override
        public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
            if (startValue == null || endValue == null) {
                // With a null endpoint the last computed rect is returned unchanged.
                return rect;
            }
            // Linear interpolation per edge, truncated toward zero. At fraction 0.25, left going
            // from 0 to 100 gives 25, and left going from 0 to -10 gives -2.5, which becomes -2.
            rect.set((int) (startValue.left + (endValue.left - startValue.left) * fraction),
                    (int) (startValue.top + (endValue.top - startValue.top) * fraction),
                    (int) (startValue.right + (endValue.right - startValue.right) * fraction),
                    (int) (startValue.bottom + (endValue.bottom - startValue.bottom) * fraction));
            return rect;
        }
    };

    private Utils() {
    }

    /**
     * 获取View的Rect
     * @param view view
     * @return Rect
     */
    public static Rect getScreenRect(View view) {
        int[] location = new int[2];
        if (view == null) {
            return new Rect();
        }
        // Fills the view's top-left corner in screen coordinates; the rect then extends by the
        // view's width and height.
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public static Optional<Animator> createDrawableBounds(Drawable container, Rect startRect, Rect endRect) {
        if (startRect == null || endRect == null) {
            return Optional.empty();
        }
        // Equal rects yield no animator, so callers have nothing to start.
        if (startRect.equals(endRect)) {
            return Optional.empty();
        }
        Log.i(TAG, String.format(Locale.ENGLISH, "changeBoundsAnimCreator create: startRect=%s,endRect=%s", startRect, endRect));
        return Optional.of(ObjectAnimator.ofObject(container, DRAWABLE_ORIGIN_PROPERTY, RECT_TYPE_EVALUATOR, startRect, endRect));
    }

    /**
     * 合并动画
     * @param animators Animator
     * @return Optional
     */
    public static Optional<Animator> mergeAnimators(Animator... animators) {
        if (animators == null || animators.length == 0) {
            return Optional.empty();
        }
        // A single animator is returned as is, not wrapped in a set.
        if (animators.length == 1) {
            return Optional.of(animators[0]);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // With two or more animators, all of them start at the same time.
        animatorSet.playTogether(animators);
        return Optional.of(animatorSet);
    }

    /**
     * Straight line from the start point to the end point, usable as a motion path.
     */
    public static Path getPath(float sx, float sy, float ex, float ey) {
        Path path = new Path();
        path.moveTo(sx, sy);
        path.lineTo(ex, ey);
        return path;
    }

    /**
     * 创建Overlay对应的View
     *
     * @param container ViewGroup
     * @param view      View
     * @param imageViewSize Pixels
     * @return Optional
     */
    public static Optional<View> createOverlayImageView(ViewGroup container, View view, int imageViewSize) {
        if (container == null || view == null) {
            return Optional.empty();
        }
        Matrix matrix = new Matrix();
        // The two steps together map the view's local coordinates into the container's local
        // coordinates.
        view.transformMatrixToGlobal(matrix);
        container.transformMatrixToLocal(matrix);

        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        // bounds now holds the view's area in container coordinates; a 100x50 view scaled by 2
        // becomes 200x100.
        matrix.mapRect(bounds);

        ImageView image = new ImageView(view.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // If no bitmap can be made, for example with zero-sized bounds, the image stays empty but
        // is still measured and laid out.
        createViewBitmap(view, matrix, bounds, imageViewSize).ifPresent(bitmap -> image.setImageBitmap(bitmap));

        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);
        // Measuring exactly and laying out by hand gives the image its final size and position
        // without a parent layout pass.
        image.measure(View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY));
        image.layout(left, top, right, bottom);
        image.setTransitionAlpha(1f);
        return Optional.of(image);
    }

    public static Optional<Bitmap> createViewBitmap(View view, Matrix matrix, RectF bounds, int bitmapSize) {
        if (view == null || matrix == null || bounds == null) {
            return Optional.empty();
        }
        // Bitmap size comes from the rounded mapped bounds, so a zero-sized result returns empty
        // before any drawing.
        int bitmapWidth = Math.round(bounds.width());
        int bitmapHeight = Math.round(bounds.height());
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return Optional.empty();
        }
        // The scale limits the pixel area, and its square root is applied to both sides. For
        // example, a 2048x1024 view with the default budget gets a scale of about 0.707. That
        // gives a 1448x724 recording of about 1,048,352 pixels, half the original area.
        float scale = Math.min(1f, (float) Math.sqrt(((float) (bitmapSize > 0 ? bitmapSize : Utils.DEFAULT_IMAGE_SIZE)) /
                (bitmapWidth * bitmapHeight)));
        // Both steps are post-concatenated, so the view is first moved so its bounds start at the
        // origin, then shrunk; reversing the order would scale the offset too.
        matrix.postTranslate(-bounds.left, -bounds.top);
        matrix.postScale(scale, scale);

        Picture picture = new Picture();
        // Recording size is truncated: 2048 times 0.707 becomes 1448.
        Canvas canvas = picture.beginRecording((int) (bitmapWidth * scale), (int) (bitmapHeight * scale));
        canvas.concat(matrix);
        view.draw(canvas);
        picture.endRecording();
        return Optional.of(Bitmap.createBitmap(picture));
    }

    /**
     * 创建View截图
     *
     * @param view View
     * @return Optional
     */
    public static Optional<Bitmap> createViewBitmap(View view) {
        if (view == null) {
            Log.e(TAG, "view is null.");
            return Optional.empty();
        }
        // Uses the laid-out size; a view with zero width or height makes Bitmap.createBitmap throw
        // instead of returning empty.
        Bitmap bitmap = Bitmap.createBitmap(view.getRight() - view.getLeft(), view.getBottom() - view.getTop(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return Optional.of(bitmap);
    }

    public static boolean isIdValid(int id) {
        // Any id other than View.NO_ID (-1) counts as valid, negative ids included.
        return id != View.NO_ID;
    }
}
