/*
 * Moves, fades and scales the action views under a swiped HnSwipeLayout row as its surface view is
 * dragged from the left or right edge. onViewPositionChanged is the per-move entry point. It
 * refreshes the item list, measures the strip the surface has uncovered, and then does one of
 * three things: offsets each item by a weighted share of that strip, switches the delete item
 * between its limit and non-limit looks, or resets the items once the surface is back inside the
 * drag distance. It then lays the bottom view over the strip. computeBottomPosition damps the
 * surface's proposed position. The fields deltaX, previousDeltaX, animatorSet and lastStatus carry
 * state between calls, so the limit-transition checks compare against the status stored on the
 * previous call.
 */
package com.hihonor.uikit.hnswipelayout.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout.DragEdge;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout.ShowMode;

import damping.AlmanacWidgetCallback;

import java.util.ArrayList;

/**
 * One helper serves the single HnSwipeLayout given at construction. Edge, status and distances are
 * read from that layout on every call, and only the item list is cached, refreshed on each
 * position change.
 */
public class BottomViewAnimationHelper {

    /**
     * Fade duration in milliseconds for the non-delete items when the delete item enters or leaves
     * the limit state.
     */
    private static final int ALPHA_ANIMATION_DURATION = 50;

    /**
     * Duration in milliseconds of the delete item's translate-and-scale animation.
     */
    private static final int ANIMATION_DURATION = 200;

    /**
     * Delete drawable progress at the limit; below the limit, progress scales linearly from 0 up
     * to this value.
     */
    private static final float PROGRESS_MIDPOINT = 0.5f;

    /**
     * Base share of the uncovered width that the item at the last index moves by; lower indices
     * get up to three times this share.
     */
    private static final float RATE_FACTOR = 0.2f;

    private static final float DRAG_RATIO = 0.6f;

    private static final float SETTLE_RATIO = 0.5f;

    private AlmanacWidgetCallback rateCalculator;

    private View surfaceView;

    private View bottomView;

    /**
     * Latest target translation of the delete item. The animation listeners read this field on
     * every frame, so changing it retargets a running animation.
     */
    private float deltaX = 0;

    /**
     * Currently running show/hide animation; other paths check isRunning so they don't overwrite
     * values it is driving.
     */
    private AnimatorSet animatorSet;

    private ValueAnimator valueAnimator;

    private ArrayList<BottomViewItem> bottomViewItems;

    private Interpolator interpolator;

    /**
     * Delete item translation at the moment an animation starts; frames interpolate from here to
     * deltaX.
     */
    private float previousDeltaX = 0;

    private HnSwipeLayout swipeLayout;

    /**
     * Open status seen on the previous position change, used to detect crossing into or out of
     * Limit.
     */
    private HnSwipeLayout.Status lastStatus = HnSwipeLayout.Status.Close;

    /**
     * Items are refreshed before they are read so the list matches the layout's current children;
     * the interpolator is shared by both animator sets.
     */
    public BottomViewAnimationHelper(HnSwipeLayout swipeLayout) {
        this.swipeLayout = swipeLayout;
        this.swipeLayout.updateBottomViewItems();
        this.bottomViewItems = this.swipeLayout.getBottomViewItems();
        this.interpolator = AnimationUtils
                .loadInterpolator(swipeLayout.getContext(), R.anim.cubic_bezier_interpolator_type_20_80);
    }

    /**
     * Transitions are checked before the steady states, so crossing Limit starts an animation
     * once; after that, a status at or past Limit keeps the delete item centred, and anything
     * below it follows the drag.
     */
    private void dispatchBottomViewPosition(int surfaceDistance) {
        if (isEnteringLimit()) {
            animateShowDelete(surfaceDistance);
            return;
        }

        if (isLeavingLimit()) {
            animateHideDelete(surfaceDistance);
            return;
        }

        if (swipeLayout.getOpenStatus().compareTo(HnSwipeLayout.Status.Limit) >= 0) {
            setDeleteImmediate(surfaceDistance);
        } else {
            applyDragTranslation(surfaceDistance);
        }
    }

    /**
     * Used when swipe-delete is off: every item, including the delete item, is translated and kept
     * opaque. With 3 items, index is ln3/2, so the rates are 0.6, about 0.346 and 0.2; with
     * visibleRight 100, itemRight comes out as 60, 35 and 20.
     */
    private void applyLinearTranslation(int surfaceDragDistance) {
        int visibleRight = surfaceDragDistance - swipeLayout.getDragDistance();
        int itemCount = bottomViewItems.size();
        // A single item gets factor 0 and therefore the base rate 0.2.
        double index = (itemCount <= 1) ? 0 : Math.log(3) / (itemCount - 1);
        for (int i = 0; i < itemCount; i++) {
            View item = bottomViewItems.get(i).getView();
            int currentRight = swipeLayout.getDragDistance() - item.getRight();
            int currentLeft = item.getLeft();
            double factor = (itemCount - 1 - i) * index;
            double rate = RATE_FACTOR * Math.exp(factor);
            HnLog.debug("distance = " + visibleRight + " rate = " + rate);
            // Adding 0.5 before truncating rounds non-negative products to the nearest pixel, e.g.
            // 34.64 + 0.5 gives 35.
            int itemRight = (int) (0.5 + visibleRight * rate);
            int itemLeft = surfaceDragDistance - item.getWidth() - (currentRight + itemRight);
            float deltaX;
            // For the Left edge the offset is measured from the strip's right end: itemRight 20
            // with visibleRight 100 gives -80.
            if (swipeLayout.getDragEdge() == DragEdge.Left) {
                deltaX = itemRight - visibleRight;
            } else {
                deltaX = itemLeft - currentLeft;
            }
            this.deltaX = deltaX;
            item.setTranslationX(this.deltaX);
            item.setAlpha(1f);
        }
    }

    /**
     * Same weighting as the linear case, but the delete item also drives the drawable's progress
     * and scale. Its translation is only recorded in deltaX until the running-animation check has
     * passed, so a show/hide animation is not overwritten mid-flight.
     */
    private void applyDragTranslation(int surfaceDragDistance) {
        HnLog.begin();
        int visibleRight = surfaceDragDistance - swipeLayout.getDragDistance();
        int itemCount = bottomViewItems.size();
        double factor;
        if (itemCount <= 1) {
            factor = 0;
        } else {
            factor = Math.log(3) / (itemCount - 1);
        }
        for (int i = 0; i < itemCount; i++) {
            if (bottomViewItems.get(i) == null) {
                HnLog.warn("Bottom view is null");
                continue;
            }
            View item = bottomViewItems.get(i).getView();
            int currentRight = swipeLayout.getDragDistance() - item.getRight();
            int currentLeft = item.getLeft();
            double index = (itemCount - 1 - i) * factor;
            double rate = RATE_FACTOR * Math.exp(index);
            int itemRight = (int) (0.5 + visibleRight * rate);
            int itemLeft = surfaceDragDistance - item.getWidth() - (currentRight + itemRight);
            float deltaX;
            if (swipeLayout.getDragEdge() == DragEdge.Left) {
                deltaX = itemRight - visibleRight;
            } else {
                deltaX = itemLeft - currentLeft;
            }
            if (bottomViewItems.get(i).isDeleteItem()) {
                this.deltaX = deltaX;
            } else {
                // Non-delete items follow the drag even while an animation runs; only their alpha
                // reset below is skipped.
                item.setTranslationX(deltaX);
            }
            // While an animation runs with delete animation enabled, the rest of this item's
            // update is left to the animation; otherwise the animation is cancelled so the drag
            // values take over.
            if (animatorSet != null && animatorSet.isRunning()) {
                if (swipeLayout.deleteAnimationEnabled) {
                    continue;
                }
                animatorSet.cancel();
            }
            if (bottomViewItems.get(i).isDeleteItem()) {
                if (bottomViewItems.get(i).getDeleteDrawable() == null) {
                    HnLog.error("Drawable is null");
                } else {
                    item.setTranslationX(deltaX);
                    // Progress is the fraction of the span between drag distance and limit that
                    // has been uncovered. With drag 200, limit 300 and strip 250, visibleRight is
                    // 50, progress is 0.5 and the drawable gets 0.25.
                    float progress = visibleRight
                            / (float) (swipeLayout.getDragLimitDistance() - swipeLayout.getDragDistance());
                    bottomViewItems.get(i).getDeleteDrawable().setProgress(PROGRESS_MIDPOINT * progress);
                    // Restores the normal size in case the limit state had scaled the view to 1.1.
                    item.setScaleX(1.0f);
                    item.setScaleY(1.0f);
                }
            } else {
                item.setAlpha(1f);
            }
        }
        HnLog.end();
    }

    /**
     * Left edge: beyond once the surface's left passes paddingLeft plus drag distance. Right edge:
     * beyond once it falls below paddingLeft minus drag distance. Other edges never count as
     * beyond.
     */
    private boolean isBeyondDragDistance(int surfaceDistance) {
        boolean isBeyond = false;
        switch (swipeLayout.getDragEdge()) {
            case Left:
                isBeyond = surfaceDistance > (swipeLayout.getPaddingLeft() + swipeLayout.getDragDistance());
                break;
            case Right:
                isBeyond = surfaceDistance < (swipeLayout.getPaddingLeft() - swipeLayout.getDragDistance());
                break;
            default:
                break;
        }
        return  isBeyond;
    }

    /**
     * Compute bottomview position
     *
     * @param ret originPos + dx, 原本滑动后surfaceView准备存放的位置
     * @param dx dx
     * @return int
     */
    public int computeBottomPosition(int ret, int dx) {
        HnLog.debug("left = " + ret + " dx = " + dx);
        surfaceView = swipeLayout.getSurfaceView();
        if (surfaceView == null) {
            return ret;
        }
        DragEdge dragEdge = swipeLayout.getDragEdge();
        // Damping applies only past these bounds; inside them the proposed position is returned
        // unchanged.
        if ((dragEdge == DragEdge.Right
                && (ret < swipeLayout.getDragFullDistance() - swipeLayout.getDragDistance()))
                || (dragEdge == DragEdge.Left && (ret > swipeLayout.getPaddingLeft()))) {
            // A fresh rate calculator is built on every damped call from the full drag distance
            // and 2.0f.
            rateCalculator = new AlmanacWidgetCallback(swipeLayout.getDragFullDistance(), 2.0f);
            int distance;
            if (swipeLayout.getDragEdge() == DragEdge.Left) {
                // Distance is how far the surface's current left already lies past the
                // drag-distance offset; only its magnitude is passed on.
                distance = surfaceView.getLeft() - (swipeLayout.getPaddingLeft() + swipeLayout.getDragDistance());
            } else {
                distance = surfaceView.getLeft()
                        - (swipeLayout.getPaddingLeft() - swipeLayout.getDragDistance());
            }
            HnLog.debug("distance = " + distance);
            float rate = rateCalculator.getRate(Math.abs(distance));
            // ret - dx recovers the starting position and dx * rate is the damped step. With ret
            // 150, dx 10 and rate 0.4, this is 140 + 4 + 0.5, truncated to 144.
            ret = (int) (ret - dx + dx * rate + 0.5f);
            HnLog.debug("ret = " + ret + " rate = " + rate);
        }
        return ret;
    }

    public void onViewPositionChanged(int surfaceDistance) {
        if (!(swipeLayout.getDragEdge() == DragEdge.Left
            || swipeLayout.getDragEdge() == DragEdge.Right)) {
            return;
        }
        // Items are re-read on every move so any change to the layout's children is picked up
        // before offsets are computed.
        this.swipeLayout.updateBottomViewItems();
        this.bottomViewItems = this.swipeLayout.getBottomViewItems();
        surfaceView = swipeLayout.getSurfaceView();
        bottomView = swipeLayout.getCurrentBottomView();
        if (surfaceView == null || bottomView == null) {
            return;
        }
        int surfaceLeft;
        int surfaceRight;
        // The uncovered strip runs from paddingLeft to the surface's left for the Left edge, and
        // from the surface's right to the inner right edge for the Right edge.
        if (swipeLayout.getDragEdge() == DragEdge.Left) {
            surfaceLeft = swipeLayout.getPaddingLeft();
        } else {
            surfaceLeft = surfaceView.getRight();
        }
        if (swipeLayout.getDragEdge() == DragEdge.Left) {
            surfaceRight = surfaceView.getLeft();
        } else {
            surfaceRight = swipeLayout.getWidth() - swipeLayout.getPaddingRight();
        }
        int surfaceDragDistance = surfaceRight - surfaceLeft;
        // Offsets are applied only past the drag distance; inside it, items are returned to rest.
        if (isBeyondDragDistance(surfaceDistance)) {
            if (swipeLayout.isSwipeDeleteEnable()) {
                dispatchBottomViewPosition(surfaceDragDistance);
            } else {
                applyLinearTranslation(surfaceDragDistance);
            }
        } else {
            resetBottomViews();
        }
        // Stretches the bottom view horizontally to exactly the uncovered strip, keeping its
        // current top and bottom.
        bottomView.layout(surfaceLeft, bottomView.getTop(), surfaceRight, bottomView.getBottom());
        // Must run after dispatching so the next call's entering/leaving checks see this status as
        // the previous one.
        lastStatus = swipeLayout.getOpenStatus();
    }

    public void resetBottomViewPosition(Rect surfaceRect) {
        if (surfaceRect == null) {
            HnLog.error("rect is null");
            return;
        }
        // 从Middle之后的状态回到Middle时需复位
        if (lastStatus.compareTo(HnSwipeLayout.Status.Middle) > 0
                && swipeLayout.getOpenStatus() == HnSwipeLayout.Status.Middle) {
            // Only LayDown mode resets here; in other modes lastStatus stays unchanged, so the
            // same condition still holds on a later call.
            if (swipeLayout.getShowMode() == ShowMode.LayDown) {
                resetBottomViews();
                bottomView.layout(surfaceRect.left, surfaceRect.top, surfaceRect.right, surfaceRect.bottom);
                lastStatus = swipeLayout.getOpenStatus();
            }
        }
    }

    /**
     * The drawable is set to its limit progress even when animation is disabled. When enabled, the
     * delete view slides to the strip's centre and grows toward 1.1, while items at every index
     * below the last fade to 0 over 50 ms.
     */
    private void animateShowDelete(int surfaceDragDistance) {
        HnLog.begin();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorArrayList = new ArrayList<>();
        int itemCount = bottomViewItems.size();
        BottomViewItem deleteItem = swipeLayout.getDeleteItem();
        if (deleteItem == null || deleteItem.getDeleteDrawable() == null) {
            HnLog.error("item or drawable is null");
            return;
        }
        deleteItem.getDeleteDrawable().setProgress(PROGRESS_MIDPOINT);
        if (!swipeLayout.deleteAnimationEnabled) {
            return;
        }
        ImageView deleteView = deleteItem.getView();
        int currentLeft;
        if (swipeLayout.getDragEdge() == DragEdge.Left) {
            // For the Left edge, the delete view's left is shifted by the difference between the
            // strip width and the bottom view's current width.
            currentLeft = deleteView.getLeft() + surfaceDragDistance - bottomView.getWidth();
        } else {
            currentLeft = deleteView.getLeft();
        }
        // Centre of the strip, e.g. strip 300 and view 60 give 120.
        int targetLeft = (surfaceDragDistance - deleteView.getWidth()) / 2;
        // Saves the current offset as the start point so the animation begins where the drag left
        // the view.
        previousDeltaX = deltaX;
        deltaX = targetLeft - currentLeft;
        valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float process = valueAnimator.getAnimatedFraction();
                HnLog.debug("setTranslationX = " + (previousDeltaX + (deltaX - previousDeltaX) * process));
                deleteView.setTranslationX(previousDeltaX + (deltaX - previousDeltaX) * process);
                // Each frame moves the current scale toward 1.1 by the animated fraction of the
                // remaining gap, so the growth compounds rather than following the fraction
                // linearly.
                deleteView.setScaleX(deleteView.getScaleX() + (1.1f - deleteView.getScaleX()) * process);
                deleteView.setScaleY(deleteView.getScaleY() + (1.1f - deleteView.getScaleY()) * process);
            }
        });
        animatorArrayList.add(valueAnimator);
        // The loop stops before the last index, leaving that item's alpha unchanged.
        for (int i = 0; i < itemCount - 1; i++) {
            if (bottomViewItems.get(i) == null) {
                continue;
            }
            View item = bottomViewItems.get(i).getView();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(item, "alpha", new float[]{item.getAlpha(), 0});
            objectAnimator.setDuration(ALPHA_ANIMATION_DURATION);
            animatorArrayList.add(objectAnimator);
        }
        animatorSet.playTogether(animatorArrayList);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
        HnLog.end();
    }

    /**
     * Progress is set from the uncovered fraction as in the drag case. With animation enabled, the
     * delete view slides back to the offset the drag formula gives for the base rate 0.2 and
     * shrinks toward scale 1, while the lower-index items fade back to opaque.
     */
    private void animateHideDelete(int surfaceDragDistance) {
        HnLog.begin();
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        ArrayList<Animator> animatorArrayList = new ArrayList<>();
        BottomViewItem deleteItem = swipeLayout.getDeleteItem();
        if (deleteItem == null || deleteItem.getDeleteDrawable() == null) {
            HnLog.error("item or drawable is null");
            return;
        }
        int visibleRight = surfaceDragDistance - swipeLayout.getDragDistance();
        float progress = visibleRight / (float) (swipeLayout.getDragLimitDistance() - swipeLayout.getDragDistance());
        HnLog.debug("progress = " + progress);
        deleteItem.getDeleteDrawable().setProgress(PROGRESS_MIDPOINT * progress);
        if (!swipeLayout.deleteAnimationEnabled) {
            return;
        }
        ImageView deleteView = deleteItem.getView();
        int currentRight = swipeLayout.getDragDistance() - deleteView.getRight();
        int currentLeft = deleteView.getLeft();
        // Uses RATE_FACTOR directly, which equals the drag weight of the item at the last index.
        int deleteToRight = (int) (visibleRight * RATE_FACTOR + 0.5f);
        int deleteToLeft = surfaceDragDistance - deleteView.getWidth()
                - (currentRight + deleteToRight);
        previousDeltaX = deltaX;
        if (swipeLayout.getDragEdge() == DragEdge.Left) {
            deltaX = deleteToRight - visibleRight;
        } else {
            deltaX = deleteToLeft - currentLeft;
        }
        valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float process = valueAnimator.getAnimatedFraction();
                deleteView.setTranslationX(previousDeltaX + (deltaX - previousDeltaX) * process);
                deleteView.setScaleX(deleteView.getScaleX() + (1.0f - deleteView.getScaleX()) * process);
                deleteView.setScaleY(deleteView.getScaleY() + (1.0f - deleteView.getScaleY()) * process);
            }
        });
        animatorArrayList.add(valueAnimator);
        for (int i = 0; i < bottomViewItems.size() - 1; i++) {
            View item = bottomViewItems.get(i).getView();
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(item, "alpha", new float[]{item.getAlpha(), 1});
            objectAnimator.setDuration(ALPHA_ANIMATION_DURATION);
            animatorArrayList.add(objectAnimator);
        }
        animatorSet.playTogether(animatorArrayList);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
        HnLog.end();
    }

    /**
     * Handles a status at or past Limit that was already there on the previous call: the delete
     * view is centred in the strip, using its scaled width, and every lower-index item is hidden.
     */
    private void setDeleteImmediate(int surfaceDragDistance) {
        HnLog.begin();
        int itemCount = bottomViewItems.size();
        BottomViewItem deleteItem = swipeLayout.getDeleteItem();
        if (deleteItem == null || deleteItem.getDeleteDrawable() == null) {
            HnLog.error("Item or drawable is null");
            return;
        }
        View deleteView = swipeLayout.getDeleteItem().getView();
        int originLeftDistance;
        if (swipeLayout.getDragEdge() == DragEdge.Left) {
            originLeftDistance = deleteView.getLeft() + surfaceDragDistance - bottomView.getWidth();
        } else {
            originLeftDistance = deleteView.getLeft();
        }
        HnLog.debug("originLeftDistance = " + originLeftDistance);
        float currentWidth = deleteView.getWidth();
        int currentWidthInt = (int) (currentWidth * deleteView.getScaleX());
        int targetWidth = surfaceDragDistance;
        // With strip 300, width 60 and scale 1.1, the scaled width is 66 and the integer halving
        // gives 117; 117.5 truncates to 117.
        int currentLeftDistance = (int) ((targetWidth - currentWidthInt) / 2 + 0.5f);
        HnLog.debug("targetWidth = " + surfaceDragDistance);
        HnLog.debug("currentLeftDistance = " + currentLeftDistance);
        deltaX = currentLeftDistance - originLeftDistance;
        // deltaX is already updated, so a running enabled animation keeps control but now heads
        // for the new centre.
        if (animatorSet != null && animatorSet.isRunning()) {
            if (swipeLayout.deleteAnimationEnabled) {
                return;
            }
            animatorSet.cancel();
        }
        deleteView.setTranslationX(deltaX);
        HnLog.debug("setTranslationX mDeltaX = " + deltaX);
        deleteItem.getDeleteDrawable().setProgress(PROGRESS_MIDPOINT);
        deleteView.setScaleX(1.1f);
        deleteView.setScaleY(1.1f);
        for (int i = 0; i < itemCount - 1; i++) {
            if (bottomViewItems.get(i) == null) {
                HnLog.warn("Bottom view is null");
                continue;
            }
            View item = bottomViewItems.get(i).getView();
            item.setAlpha(0);
        }
        HnLog.end();
    }

    /**
     * Touches only items that are still translated, or all items when the status has just returned
     * to Middle from a later state.
     */
    private void resetBottomViews() {
        HnLog.begin();
        int itemCount = bottomViewItems.size();
        for (int i = 0; i < itemCount; i++) {
            if (bottomViewItems.get(i) == null) {
                HnLog.warn("Bottom view is null");
                continue;
            }
            View item = bottomViewItems.get(i).getView();
            if (Float.compare(item.getTranslationX(), 0) != 0
                || (lastStatus.compareTo(HnSwipeLayout.Status.Middle) > 0
                    && swipeLayout.getOpenStatus() == HnSwipeLayout.Status.Middle)) {
                deltaX = 0;
                // A delete item without a drawable ends the whole reset, so later items keep their
                // offsets.
                if (bottomViewItems.get(i).isDeleteItem()) {
                    if (bottomViewItems.get(i).getDeleteDrawable() == null) {
                        HnLog.error("Delete drawable is null");
                        return;
                    }
                    // With animation disabled, a still-running animation's fraction is applied
                    // toward the zero target; with it enabled, the running animation is left alone
                    // but the progress is still cleared.
                    if (animatorSet != null && animatorSet.isRunning()) {
                        if (!swipeLayout.deleteAnimationEnabled) {
                            float process = valueAnimator.getAnimatedFraction();
                            item.setTranslationX(previousDeltaX + (deltaX - previousDeltaX) * process);
                        }
                    } else {
                        item.setTranslationX(deltaX);
                    }
                    bottomViewItems.get(i).getDeleteDrawable().setProgress(0.0f);
                } else {
                    // Non-delete items are restored only when no animation is running, so an
                    // ongoing fade isn't overwritten.
                    if (animatorSet == null || !animatorSet.isRunning()) {
                        item.setTranslationX(deltaX);
                        item.setAlpha(1f);
                    }
                }
            }
        }
        HnLog.end();
    }

    /**
     * Status order follows the enum's declaration order, so a status is at or past Limit if it is
     * declared at or after Limit.
     */
    private boolean isLeavingLimit() {
        return lastStatus.compareTo(HnSwipeLayout.Status.Limit) >= 0
                && swipeLayout.getOpenStatus().compareTo(HnSwipeLayout.Status.Limit) < 0;
    }

    /**
     * True only on the first call after the status crosses to Limit or later, because lastStatus
     * is then updated to match.
     */
    private boolean isEnteringLimit() {
        return lastStatus.compareTo(HnSwipeLayout.Status.Limit) < 0
                && swipeLayout.getOpenStatus().compareTo(HnSwipeLayout.Status.Limit) >= 0;
    }
}
