/*
 * Builds a scale animation that maps a view between fromRect and toRect, which must both be set
 * before an animator is requested. The capture hooks first record visibility and parent through
 * VisibilityCreator, then store the view's screen bounds under RECT_ZOOM_KEY. If a location rect
 * is set and differs from those bounds, it is stored as well, and in the start state only it also
 * replaces them. VisibilityCreator.createAnimator then calls the appear or disappear hook, which
 * passes that rect to createZoomAnimator as the pivot anchor.
 */
package transition.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import app.ui.state.ViewState;
import transition.SharedElementTransitions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Optional;

/**
 * This Creator is used to generate the proportional zoom animation from both the start value and
 * the end value of a view state.
 */
public final class RectZoomCreator extends VisibilityCreator<RectZoomCreator> {
    /**
     * Both stay null until set. Each hook logs and returns an empty Optional while either one is
     * missing, but createZoomAnimator reads them directly, so direct callers must set both first.
     */
    private Rect fromRect = null;
    private Rect toRect = null;
    /**
     * Optional override of the captured screen bounds; null keeps the measured bounds.
     */
    private Rect location;

    @Override
    public final int getType() {
        return 10;
    }

    @Override
    public void captureEnd(ViewState endValues) {
        // save View screen position in endValues tag
        if (endValues != null) {
            super.captureEnd(endValues);
            View endView = endValues.getView();
            // save screen location in endValues tag
            Rect endScreenRect = SharedElementTransitions.getScreenBounds(endView);
            endValues.putTag("RECT_ZOOM_KEY", endScreenRect);
            if (location != null && !endScreenRect.equals(location)) {
                endValues.putTag("VALUE_LOC", location);
            }
        }
    }

    @Override
    public void captureStart(ViewState startValues) {
        if (startValues != null) {
            super.captureStart(startValues);
            View startView = startValues.getView();
            Rect startScreenRect = SharedElementTransitions.getScreenBounds(startView);
            startValues.putTag("RECT_ZOOM_KEY", startScreenRect);
            // Unlike captureEnd, the start state also takes location as its RECT_ZOOM_KEY, so the
            // disappear animator anchors on location instead of the measured bounds.
            if (location != null && !startScreenRect.equals(location)) {
                startValues.putTag("VALUE_LOC", location);
                startValues.putTag("RECT_ZOOM_KEY", location);
            }
        }
    }

    @Override
    protected final Optional createAppearAnimator(View overlay, ViewState startValues) {
        if (startValues == null) {
            Log.e("TransitionEngine", "onAppear startValues is null.");
            return Optional.empty();
        }
        if (fromRect == null || toRect == null) {
            boolean fromIsNull = fromRect == null;
            boolean toIsNull = toRect == null;
            Log.e("TransitionEngine", "onAppear fromRect or toRect is null"
                    + " fromRect: "
                    + fromIsNull
                    + " toRect:"
                    + toIsNull
            );
            return Optional.empty();
        }
        // VisibilityCreator.createAnimator passes its end state to this hook, so the rect read
        // here is the one captureEnd stored.
        Object value = startValues.getTag("RECT_ZOOM_KEY");
        if (value instanceof Rect) {
            return createZoomAnimator(overlay, (Rect) value, false);
        }
        Log.d("TransitionEngine", "Rect zoom anim creator on appear end value type is wrong.");
        return Optional.empty();
    }

    @Override
    protected final Optional createDisappearAnimator(View overlay, ViewState startValues) {
        if (startValues == null) {
            Log.e("TransitionEngine", "onDisappear startValues is null.");
            return Optional.empty();
        }
        if (fromRect == null || toRect == null) {
            boolean fromIsNull = fromRect == null;
            boolean toIsNull = toRect == null;
            Log.e("TransitionEngine", "onDisappear fromRect or toRect is null"
                    + " fromRect: "
                    + fromIsNull
                    + " toRect:"
                    + toIsNull
            );
            return Optional.empty();
        }
        Object value = startValues.getTag("RECT_ZOOM_KEY");
        if (value instanceof Rect) {
            return createZoomAnimator(overlay, (Rect) value, true);
        }
        Log.e("TransitionEngine", "Rect zoom anim creator ondiappear start values type is wrong.");
        return Optional.empty();
    }

    /**
     * Create an animator that zooms in disappear or appear mode.
     *
     * @param overlay the view to animate.
     * @param location the captured screen bounds of the view.
     * @param isDisappear whether to create the disappear animation.
     * @return package Optional<Animator> object.
     */
    public final Optional<Animator> createZoomAnimator(
            View overlay,
            Rect location,
            boolean isDisappear) {
        // Each scale is a ratio of the two sizes, inverted between modes. With a fromRect width of
        // 200 and a toRect width of 100, disappear gives 100/200 = 0.5 and shrinks from 1.0 to
        // 0.5, while appear gives 200/100 = 2.0 and settles from 2.0 to 1.0. A zero divisor falls
        // back to 1.0, which means no scaling on that axis.
        int startWidth = fromRect.right - fromRect.left;
        int endWidth = toRect.right - toRect.left;
        float scaleX;
        if (isDisappear) {
            scaleX = startWidth != 0 ? ((float) endWidth) / startWidth : 1.0F;
        } else {
            scaleX = endWidth != 0 ? ((float) startWidth) / endWidth : 1.0F;
        }

        int startHeight = fromRect.bottom - fromRect.top;
        int endHeight = toRect.bottom - toRect.top;
        float scaleY;
        if (isDisappear) {
            scaleY = startHeight != 0 ? ((float) endHeight) / startHeight : 1.0F;
        } else {
            scaleY = endHeight != 0 ? ((float) startHeight) / endHeight : 1.0F;
        }

        // When both axes keep their size, the caller gets an empty Optional rather than an empty
        // set.
        if (scaleX == 1.0F && scaleY == 1.0F) {
            return Optional.empty();
        }

        ArrayList<Animator> animators = new ArrayList<>(2);
        if (scaleX != 1.0F) {
            ObjectAnimator animator;
            if (isDisappear) {
                // scaledLeft is where the anchor's left edge must land: its offset from fromRect,
                // scaled, measured from toRect.left. The pivot p is solved so that scaling shifts
                // the edge by p*(1-scaleX) = scaledLeft - location.left. For example,
                // location.left 50, fromRect.left 50, toRect.left 100 and scaleX 0.5 give
                // scaledLeft 100 and a pivot of (50-100)/(0.5-1) = 100, which moves the edge from
                // 50 to 100. Both int casts truncate.
                int scaledLeft =
                        (int)
                                (toRect.left - (fromRect.left - location.left) * scaleX);
                overlay.setPivotX((int) ((location.left - scaledLeft) / (scaleX - 1.0F)));
                animator = ObjectAnimator.ofFloat(overlay, "scaleX", new float[] {1.0F, scaleX});
            } else {
                // Appear uses the same pivot formula with fromRect and toRect swapped, because
                // here the view starts scaled and returns to 1.0.
                int scaledLeft =
                        (int)
                                (fromRect.left - (toRect.left - location.left) * scaleX);
                overlay.setPivotX((int) ((location.left - scaledLeft) / (scaleX - 1.0F)));
                animator = ObjectAnimator.ofFloat(overlay, "scaleX", new float[] {scaleX, 1.0F});
            }

            // On cancel the listener resets both scales to 1.0; on end it clears the clip bounds
            // and detaches the animator's listeners.
            animator.addListener(new ScaleRestoreListener(overlay, animator));
            animators.add(animator);
        }

        if (scaleY != 1.0F) {
            ObjectAnimator animator;
            if (isDisappear) {
                int scaledTop =
                        (int)
                                (toRect.top - (fromRect.top - location.top) * scaleY);
                // Applies the horizontal pivot solution to the top edges and scaleY.
                overlay.setPivotY((int) ((location.top - scaledTop) / (scaleY - 1.0F)));
                animator = ObjectAnimator.ofFloat(overlay, "scaleY", new float[] {1.0F, scaleY});
            } else {
                int scaledTop =
                        (int)
                                (fromRect.top - (toRect.top - location.top) * scaleY);
                overlay.setPivotY((int) ((location.top - scaledTop) / (scaleY - 1.0F)));
                animator = ObjectAnimator.ofFloat(overlay, "scaleY", new float[] {scaleY, 1.0F});
            }

            animator.addListener(new ScaleRestoreListener(overlay, animator));
            animators.add(animator);
        }
        Locale locale = Locale.ENGLISH;
        Rect startRect = fromRect;
        Rect endRect = toRect;
        // The pivots are read back after the setters, so an axis that was skipped reports the
        // view's existing pivot.
        float pivotX = overlay.getPivotX();
        float pivotY = overlay.getPivotY();
        String log = "createAnimator: isDisappear="
                + isDisappear
                + ", startRect="
                + startRect
                + ", endRect="
                + endRect
                + ", scaleX="
                + scaleX
                + ", scaleY="
                + scaleY
                + ", pivotX="
                + pivotX
                + ", pivotY="
                + pivotY;
        Log.i("TransitionEngine", log);

        // One or two axis animators run in parallel; there is at least one, because the case where
        // both scales equal 1.0 returned earlier.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animators);
        return Optional.of(animatorSet);
    }

    public final Rect getFromRect() {
        return fromRect;
    }

    public final Rect getToRect() {
        return toRect;
    }

    public final void setFromRect(Rect fromRect) {
        this.fromRect = fromRect;
    }

    public final void setLocation(Rect location) {
        this.location = location;
    }

    public final void setToRect(Rect toRect) {
        this.toRect = toRect;
    }
}
