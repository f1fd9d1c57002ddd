/*
 * Helpers for shared-element transitions: a near-zero float test, a check against the -1 sentinel,
 * and a view's rectangle on screen. The static initializer also builds two SharedElementCallback
 * overrides, one that snapshots ImageViews into bitmaps and one that tags elements with their
 * snapshots. It adds two Rect properties as well, one over a drawable's bounds and one over a
 * view's layout edges.
 */
package transition;

import android.app.SharedElementCallback;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.Property;
import android.view.View;
import android.widget.ImageView;

import app.ui.state.ViewIds;

import java.util.List;

public final class SharedElementTransitions {
    public static final int UNSET;

    /**
     * Magnitudes below 1e-5 count as zero; for example, 0.000004f is near zero but 0.00002f is
     * not.
     */
    public static boolean isNearZero(float value) {
        return Math.abs(value) < 1.0E-5f;
    }

    /**
     * -1 is the only value treated as invalid.
     */
    public static boolean isValid(int value) {
        return value != -1;
    }

    /**
     * A null view yields an empty rect rather than null.
     */
    public static Rect getScreenBounds(View view) {
        if (view == null) {
            return new Rect();
        }
        int[] location = new int[2];
        // The array receives the view's left and top in screen pixels, and width and height then
        // give right and bottom; for example, location (10,20) with size 100x50 gives
        // (10,20,110,70).
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    static {
        UNSET = 0;
        new SharedElementCallback() {
            @Override
            public final Parcelable onCaptureSharedElementSnapshot(View view, Matrix matrix, RectF rectF) {
                // Without bounds there is no size for the bitmap, so no snapshot is returned.
                if (rectF == null) {
                    return null;
                }
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    // The bitmap is sized from the rect's width and height, truncated to int, and
                    // the ImageView draws itself into it; other views fall back to the framework
                    // snapshot.
                    Bitmap bitmap = Bitmap.createBitmap((int) (rectF.right - rectF.left), (int) (rectF.bottom - rectF.top),
                            Bitmap.Config.ARGB_8888);
                    imageView.draw(new Canvas(bitmap));
                    return bitmap;
                }
                return super.onCaptureSharedElementSnapshot(view, matrix, rectF);
            }
        };
        new SharedElementCallback() {
            @Override
            public final void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots) {
                if (sharedElements != null && sharedElementSnapshots != null) {
                    // Elements and snapshots are paired by index, stopping at the shorter list;
                    // for example, 3 elements and 2 snapshots tag only the first two.
                    for (int i = 0; i < sharedElements.size() && i <= sharedElementSnapshots.size() - 1; i++) {
                        View view = sharedElementSnapshots.get(i);
                        if (view != null) {
                            // A null snapshot leaves that element's tag untouched; otherwise the
                            // snapshot view is stored on the element under the
                            // ViewIds.share_element_info key.
                            sharedElements.get(i).setTag(ViewIds.share_element_info, view);
                        }
                    }
                }
                // The superclass call still runs when either list is null.
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);
            }
        };
        new Property<Drawable, Rect>(Rect.class, "boundsOrigin") {
            // One scratch rect is reused across set and get, so all calls on this property
            // instance share it.
            private Rect scratch = new Rect();

            @Override // android.util.Property
            public final void set(Drawable drawable, Rect rect) {
                if (drawable == null || rect == null) {
                    return;
                }
                Rect bounds = this.scratch;
                bounds.setEmpty();
                bounds.set(rect.left, rect.top, rect.right, rect.bottom);
                drawable.setBounds(bounds);
            }

            @Override // android.util.Property
            public final Rect get(Drawable drawable) {
                Rect rect = this.scratch;
                rect.setEmpty();
                if (drawable != null) {
                    drawable.copyBounds(rect);
                }
                // A new Rect is returned so the caller never holds the reused scratch; a null
                // drawable gives an empty rect.
                return new Rect(rect.left, rect.top, rect.right, rect.bottom);
            }
        };
        new Property<View, Rect>(Rect.class, "ltrb") {
            @Override // android.util.Property
            public final void set(View view, Rect rect) {
                if (view == null || rect == null) {
                    return;
                }
                // Moves the view's layout edges directly to the rect's coordinates.
                view.setLeftTopRightBottom(rect.left, rect.top, rect.right, rect.bottom);
            }

            @Override // android.util.Property
            public final Rect get(View view) {
                if (view == null) {
                    return new Rect();
                }
                // Reads the current layout edges, which are relative to the parent, into a new
                // rect.
                return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            }
        };
        new Rect();
    }
}
