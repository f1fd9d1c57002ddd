/*
 * Animates card-style RecyclerView items by queuing RecyclerView's add, remove, move and change
 * requests in pending lists and playing them when runPendingAnimations drains those lists. Removed
 * and added cards are shown by shrinking or growing a clip rectangle across each run of adjacent
 * cards, driven by one ValueAnimator per direction, while moved and changed items follow the same
 * fraction through translations; whole groups instead scale and fade together. The public expand,
 * collapse and dynamic appear/disappear methods set mode flags and group-size maps before
 * notifying the adapter, and those values pick durations and code paths later in the pass. Holders
 * with a running animation sit in four running lists, and isRunning with dispatchIfIdle reports
 * completion once every pending and running list is empty.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.view.menu.a_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.exoplayer2.trackselection.d_2;
import com.google.android.exoplayer2.trackselection.e_2;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import interpolator.EventSyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 卡片式列表自定义动画效果类
 * 可实现功能特性包括：单项卡片的动态插入删除、多个卡片联动插入删除、增加删除卡片功能、局部刷新卡片、动态做出、整体卡片差分刷新及移动效果
 */
public class HnCardDefaultItemAnimator extends SimpleItemAnimator {
    private static final String TAG = "HnCardDefaultItemAnim";

    /**
     * Scale the cards of a whole disappearing group shrink to, from 1.0, while they fade out in
     * animateRemoveScale.
     */
    private static final float CARD_REMOVE_SCALE = 0.9f;

    private static final int UNSET_CARD_TYPE = -1;

    /**
     * Sentinel for "no group": compared with HnAbsCardAdapter.getCardGroupId results and used by
     * recordCardGroups as topId while no group run is open.
     */
    private static final int UNSET_GROUP_ID = -1;

    /**
     * Scale a whole appearing group starts from before growing to 1.0 while fading in, in
     * animateAddScale.
     */
    private static final float CARD_ADD_SCALE = 0.9f;
    /**
     * 半径微调使用数值
     */
    private static final int MIN_CLIP_OFFSET = 2;

    /**
     * 半径微调使用数值
     */
    private static final int SETTLE_OFFSET = 2;

    /**
     * Static, so every instance shares it; filled lazily in resetAnimationState with the
     * interpolator a fresh ValueAnimator reports, then set on each item view's property animator.
     */
    private static TimeInterpolator interpolator;

    /**
     * 展开卡片动画时长
     */
    public static final int CARD_EXPAND_DURATION = 250 + 100;
    /**
     * 折叠卡片动画时长
     */
    public static final int CARD_COLLAPSE_DURATION = 250;
    /**
     * 动态出现或消失动画时长
     */
    public static final int DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION = 200;
    /**
     * 整体出现或消失动画时长
     */
    public static final int OVERALL_APPEAR_OR_DISAPPEAR_DURATION = 150;
    /**
     * Card corner radius in pixels, read once in the constructor and left at 0 without a Context.
     * It is the threshold at which clipping passes rounded corners on to a neighbouring card and
     * at which old and new change views swap visibility.
     */
    private float cornerRadius;
    /**
     * 定义插入动画
     */
    private ValueAnimator addAnimator;

    /**
     * 定义删除动画
     */
    private ValueAnimator removeAnimator;

    /**
     * 分组整体缩放动画
     */
    private List<Animator> groupScaleAnimators = new ArrayList<>();
    /**
     * List whose adapter the trigger methods notify; those methods return early unless the adapter
     * is an HnAbsCardAdapter, while recordCardGroups and updateChangeAnimation check for a c_2
     * adapter.
     */
    private RecyclerView recyclerView;
    /**
     * 标志卡片整体展开
     */
    private boolean expanding;
    /**
     * 标志卡片整体折叠
     */
    private boolean collapsing;

    /**
     * 展开到顶部，修改padding标志
     */
    private boolean paddingApplied;

    /**
     * 动态出现或消失从顶部位置开始的标志
     */
    private boolean appearAtTop;
    /**
     * Optional callback: receives false when a clip pass starts or is cancelled and true when it
     * ends normally.
     */
    private CardItemAnimatorListener cardAnimListener;

    /**
     * Pending lists, filled by the animate* callbacks and emptied by runPendingAnimations,
     * endAnimation or endAnimations; any non-empty one keeps isRunning true.
     */
    private List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private List<MoveInfo> pendingMoves = new ArrayList<>();
    private List<ChangeInfo> pendingChanges = new ArrayList<>();

    /**
     * Holders whose animation is in progress; they are added just before an animator starts and
     * removed when it ends, so these lists decide when dispatchIfIdle may report completion.
     */
    private List<RecyclerView.ViewHolder> addAnimations = new ArrayList<>();
    private List<RecyclerView.ViewHolder> moveAnimations = new ArrayList<>();
    private List<RecyclerView.ViewHolder> removeAnimations = new ArrayList<>();
    private List<RecyclerView.ViewHolder> changeAnimations = new ArrayList<>();

    /**
     * Maps the first adapter position of an appearing group to its item count; groups listed here
     * scale in as a whole instead of being revealed by clipping. Filled by dynamicAppearCardItems
     * and recordCardGroups and cleared each time runAddAnimations consumes it.
     */
    private Map<Integer, Integer> appearGroupSizes = new HashMap<>();
    /**
     * Counterpart of appearGroupSizes for disappearing groups, keyed by the position saved in the
     * view's save_card_item_position tag and consumed by runRemoveAnimations.
     */
    private Map<Integer, Integer> disappearGroupSizes = new HashMap<>();

    /**
     * 构造器,HnCardDefaultItemAnimator
     *
     * @param hwRecyclerView 卡片式列表RecyclerView
     * @param context        上下文
     */
    public HnCardDefaultItemAnimator(RecyclerView hwRecyclerView, Context context) {
        recyclerView = hwRecyclerView;
        // Without a Context cornerRadius stays 0, so the corner thresholds in the update listeners
        // reduce to comparisons with 0.
        if (context != null) {
            this.cornerRadius = context.getResources().getDimension(R.dimen.magic_corner_radius_listcard);
        }
    }

    /**
     * 比较
     *
     * @param viewHolder1 viewHolder1
     * @param viewHolder2 viewHolder2
     * @return 比较后int
     */
    public static int compareForAdapterOrder(RecyclerView.ViewHolder viewHolder1,
                                             RecyclerView.ViewHolder viewHolder2) {
        // Orders by adapter position: -1 when the first holder's position is lower, otherwise 0,
        // so equal and higher positions both give 0.
        return compareAdapterPosition(viewHolder1, viewHolder2);
    }

    /**
     * 比较
     *
     * @param viewHolder1 viewHolder1
     * @param viewHolder2 viewHolder2
     * @return 比较后int
     */
    public static int compareForItemY(RecyclerView.ViewHolder viewHolder1,
                                      RecyclerView.ViewHolder viewHolder2) {
        // Orders by the item views' current Y coordinate with the same -1 or 0 result as
        // compareForAdapterOrder.
        return compareItemY(viewHolder1, viewHolder2);
    }

    /**
     * 多个卡片联动删除的相关属性
     *
     * @param groupItems  groupItems
     */
    private void groupRemoveRanges(List<CardViewInfo> groupItems) {
        // Splits the removal list into runs whose saved positions rise by one per entry and hands
        // each run to updateSavedRemoveInfo. Saved tags are read instead of getAdapterPosition,
        // which RecyclerView reports as NO_POSITION for removed items. Here lastPosition holds the
        // run's first index and rangeStart its last. Example: saved positions 4, 5, 9 give runs of
        // indices 0..1 and 2..2.
        int size = groupItems.size();
        int lastPosition = -1;
        int rangeStart = -1;
        for (int i = 0; i < size; i++) {
            // The first entry only opens a run; later entries are compared with the run's current
            // last entry.
            if (lastPosition != -1) {
                RecyclerView.ViewHolder current = groupItems.get(i).holder;
                RecyclerView.ViewHolder prevInfo = groupItems.get(rangeStart).holder;
                // Entries without a holder or an Integer position tag are skipped without joining
                // or closing a run.
                if (current == null || prevInfo == null) {
                    continue;
                }
                Object curPositionObj = current.itemView.getTag(R.id.save_card_item_position);
                Object preInfoPositionObj = prevInfo.itemView.getTag(R.id.save_card_item_position);
                if (!(curPositionObj instanceof Integer) || !(preInfoPositionObj instanceof Integer)) {
                    continue;
                }
                int curPosition = (Integer) curPositionObj;
                int preInfoPosition = (Integer) preInfoPositionObj;
                // Consecutive position: the run grows by one entry.
                if (curPosition == preInfoPosition + 1) {
                    rangeStart++;
                    continue;
                }
                // A gap closes the current run before the loop opens a new one at this index.
                updateSavedRemoveInfo(lastPosition, rangeStart, groupItems);
            }
            lastPosition = i;
            rangeStart = lastPosition;
        }

        // Both indices are still 0 only when the list has one entry or every later entry was
        // skipped; the whole list is then handled as one run. Otherwise the last open run is
        // closed.
        if (lastPosition == 0 && rangeStart == 0) {
            updateSavedRemoveInfo(0, groupItems.size() - 1, groupItems);
        } else if (lastPosition != -1) {
            updateSavedRemoveInfo(lastPosition, rangeStart, groupItems);
        }
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        // resetAnimationState settles any earlier animation of this holder and cancels running
        // add/remove animators; the view then stays hidden until AddUpdateListener or
        // animateAddScale makes it visible.
        resetAnimationState(holder);
        holder.itemView.setAlpha(0);

        // Returning true tells RecyclerView to call runPendingAnimations later.
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        // A non-null update_item_card_type tag marks a card whose card type changed and holds its
        // old type; a missing tag or -1 means no type change.
        Object cardTypeTag = oldHolder.itemView.getTag(R.id.update_item_card_type);
        int oldCardType = cardTypeTag != null ? (int) cardTypeTag : -1;
        boolean condition = oldCardType != -1;
        if (newHolder != null) {
            // Same holder reused with a type change: the tag is overwritten with the drawable's
            // current type and the drawable is put back to the old type, so the card keeps its
            // previous look until applyCardClip applies the saved type.
            if (oldHolder == newHolder && condition) {
                Drawable background = newHolder.itemView.getBackground();
                if (background instanceof HnCardDrawable) {
                    HnCardDrawable cardDrawable = (HnCardDrawable) background;
                    int newCardType = cardDrawable.getCardType();
                    // 保存初始值，用于动画结束后重置数据
                    newHolder.itemView.setTag(R.id.update_item_card_type, newCardType);
                    cardDrawable.setCardType(oldCardType);
                }
            } else {
                // Different holders carry no type tag, so applyChangeCardClip takes its
                // corner-radius path for the new view.
                newHolder.itemView.setTag(R.id.update_item_card_type, null);
            }
            // The same holder without a type change is animated as a plain move.
            if (oldHolder == newHolder && !condition) {
                return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
            }
            // The translation is read before resetAnimationState, whose endAnimation call can zero
            // it, and written back afterwards so the old view stays where it is drawn.
            final float prevTranslationX = oldHolder.itemView.getTranslationX();
            final float prevTranslationY = oldHolder.itemView.getTranslationY();

            resetAnimationState(oldHolder);
            // The distance subtracts the old translation. Example: fromTop 100, toTop 160 and
            // translationY 10 give deltaY 50, so the new view starts at translationY -50.
            int deltaX = (int) (toLeft - fromLeft - prevTranslationX);
            int deltaY = (int) (toTop - fromTop - prevTranslationY);

            oldHolder.itemView.setTranslationX(prevTranslationX);
            oldHolder.itemView.setTranslationY(prevTranslationY);
            oldHolder.itemView.setAlpha(1);

            resetAnimationState(newHolder);
            newHolder.itemView.setTranslationX(-deltaX);
            newHolder.itemView.setTranslationY(-deltaY);
            // With a type change the view is shown at once; otherwise the new view starts hidden
            // and the update listeners later swap alpha between old and new views.
            if (condition) {
                newHolder.itemView.setAlpha(1);
            } else {
                newHolder.itemView.setAlpha(0);
            }
            // Stores the untranslated from and to coordinates the update listeners base their
            // translations on.
            pendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));

            return true;
        } else {
            // A change with no new holder is animated as a move of the old holder.
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        }
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder,
                               int initialDeltaX, int initialDeltaY, int finalDeltaX, int finalDeltaY) {
        final View view = holder.itemView;
        // Adding the current translation makes the move start where the view is drawn. Example:
        // layout top 200 with translationY -30 gives a start of 170; with final top 100, deltaY is
        // -70 and the view gets translationY 70, still drawn at 170.
        initialDeltaX += (int) holder.itemView.getTranslationX();
        initialDeltaY += (int) holder.itemView.getTranslationY();
        resetAnimationState(holder);
        int deltaX = finalDeltaX - initialDeltaX;
        int deltaY = finalDeltaY - initialDeltaY;
        // Nothing to move: the move is reported finished now and false tells RecyclerView nothing
        // was queued.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        // The stored from values include the translation, so updateMoveTranslations starts from
        // the same offset set here.
        pendingMoves.add(new MoveInfo(holder, initialDeltaX, initialDeltaY, finalDeltaX, finalDeltaY));
        return true;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // Removed views keep their look until RemoveUpdateListener clips them or
        // animateRemoveScale shrinks them.
        resetAnimationState(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        // A non-empty payload lets RecyclerView reuse the same holder for a change, which is the
        // oldHolder == newHolder case in animateChange.
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * 卡片折叠动画效果
     *
     * @param start 起始位置
     * @param count 范围
     */
    public void collapseCardItems(int start, int count) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "collapseCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "collapseCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        // Running add and remove animators are cancelled first, which also finishes their items,
        // so the new notification starts from settled views.
        endAnimator();
        // While the list scrolls or computes layout, nothing is notified and the mode flag is not
        // set.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || recyclerView.isComputingLayout()) {
            return;
        }
        // Selects CARD_COLLAPSE_DURATION in getRemoveDuration; nothing in this class clears the
        // flag, so later removals keep that duration.
        collapsing = true;
        adapter.notifyItemRangeRemoved(start, count);
        // Rebinds the item above the removed range so its card shape can be updated and animated
        // as a change.
        adapter.notifyItemChanged(start - 1);
    }

    /**
     * 动态出现或消失动画效果
     *
     * @param start 起始位置
     * @param count 范围
     */
    public void dynamicAppearCardItems(int start, int count) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "dynamicAppearCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "dynamicAppearCardItems adapter is not HnAbsCardAdapter");
            return;
        }

        endAnimator();
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || recyclerView.isComputingLayout()) {
            return;
        }
        // Cleared on each call and set again only for a range starting at 0; the update listeners
        // read it to decide whether cards below follow a change and how the first change swaps
        // views.
        appearAtTop = false;
        HnAbsCardAdapter hnAbsCardAdapter = (HnAbsCardAdapter) adapter;
        // Group ids are read at both edges of the range and at its outside neighbours, as the
        // adapter holds them at call time.
        int currentGroupIdStart = hnAbsCardAdapter.getCardGroupId(start);
        int preGroupIdStart = hnAbsCardAdapter.getCardGroupId(start - 1);
        int currentGroupEnd = hnAbsCardAdapter.getCardGroupId(start + count - 1);
        int afterGroupEnd = hnAbsCardAdapter.getCardGroupId(start + count);
        // A range whose first item has a group id and which shares a group with the item above, or
        // whose last item shares one with the item below, joins an existing group and is revealed
        // by clipping; any other range is stored to scale in whole. Example: ids 5 at 2, 7 at 3
        // and 4, 8 at 5, with start 3 and count 2, store {3: 2}.
        if (currentGroupIdStart != UNSET_GROUP_ID
                && (currentGroupIdStart == preGroupIdStart || currentGroupEnd == afterGroupEnd)) {
        } else {
            appearGroupSizes.put(start, count);
        }
        adapter.notifyItemRangeInserted(start, count);
        // With nothing above the range, the item right after it is rebound instead of the one
        // above.
        if (start == 0) {
            appearAtTop = true;
            adapter.notifyItemChanged(start + count);
        } else {
            adapter.notifyItemChanged(start - 1);
        }
    }

    /**
     * 动态出现或消失动画效果
     *
     * @param start 起始位置
     * @param count 范围
     */
    public void dynamicDisappearCardItems(int start, int count) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "dynamicDisappearCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "dynamicDisappearCardItems adapter is not HnAbsCardAdapter");
            return;
        }

        endAnimator();
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || recyclerView.isComputingLayout()) {
            return;
        }
        appearAtTop = false;
        HnAbsCardAdapter hnAbsCardAdapter = (HnAbsCardAdapter) adapter;
        int currentGroupIdStart = hnAbsCardAdapter.getCardGroupId(start);
        int preGroupIdStart = hnAbsCardAdapter.getCardGroupId(start - 1);
        int currentGroupIdEnd = hnAbsCardAdapter.getCardGroupId(start + count - 1);
        // Same group test as dynamicAppearCardItems: a standalone range is stored in
        // disappearGroupSizes under its start, to shrink and fade as a whole.
        int nextGroupIdStart = hnAbsCardAdapter.getCardGroupId(start + count);
        if (currentGroupIdStart != UNSET_GROUP_ID
                && (currentGroupIdStart == preGroupIdStart || currentGroupIdEnd == nextGroupIdStart)) {
        } else {
            disappearGroupSizes.put(start, count);
        }
        adapter.notifyItemRangeRemoved(start, count);
        // At the top the change goes to position start, which after the removal names the item
        // that followed the removed range.
        if (start == 0) {
            appearAtTop = true;
            adapter.notifyItemChanged(start);
        } else {
            adapter.notifyItemChanged(start - 1);
        }
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        final View view = item.itemView;
        // Stops any ViewPropertyAnimator on the view; the shared add and remove ValueAnimators are
        // not cancelled here.
        view.animate().cancel();

        // Animators that have stopped are dropped so endAnimator does not try to cancel them
        // again.
        if (removeAnimator != null && !removeAnimator.isRunning()) {
            removeAnimator = null;
        }
        if (addAnimator != null && !addAnimator.isRunning()) {
            addAnimator = null;
        }
        // 结束动画，释放相关View
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            // The backwards walk keeps removal by index from skipping the entry that slides into
            // the freed slot.
            MoveInfo moveInfo = pendingMoves.get(i);
            if (moveInfo.holder == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                pendingMoves.remove(i);
            }
        }
        // Finishes this holder's half of any pending change; the ChangeInfo is dropped only when
        // both halves are gone.
        removeChangeInfos(pendingChanges, item);
        // Pending removals and additions are reported finished at full alpha, undoing the alpha 0
        // that animateAdd set.
        if (pendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }
        if (pendingAdditions.remove(item)) {
            view.setAlpha(1);
            dispatchAddFinished(item);
        }
        // Taking the holder out of the running lists lets isRunning turn false so dispatchIfIdle
        // can report completion.
        removeAnimations.remove(item);
        addAnimations.remove(item);
        changeAnimations.remove(item);
        moveAnimations.remove(item);
        dispatchIfIdle();
    }

    @Override
    public void endAnimations() {
        // 结束动画，释放相关View
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            // Pending moves are snapped to their final layout position by clearing the translation
            // before being reported finished.
            MoveInfo item = pendingMoves.get(i);
            View view = item.holder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.holder);
            pendingMoves.remove(i);
        }

        // Pending removals never started, so they are only reported finished.
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingRemovals.get(i);
            dispatchRemoveFinished(item);
            pendingRemovals.remove(i);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder item = pendingAdditions.get(i);
            // Pending additions were hidden by animateAdd, so they are made visible before being
            // reported.
            item.itemView.setAlpha(1);
            dispatchAddFinished(item);
            pendingAdditions.remove(i);
        }
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            ChangeInfo item = pendingChanges.get(i);
            // clearChangeInfo resets and reports the holders; the list is cleared afterwards in
            // one step.
            clearChangeInfo(item);
        }
        pendingChanges.clear();
        // 取消所有动画
        if (!isRunning()) {
            return;
        }
        // Only animations already started can remain here; finishAllAnimations cancels them and
        // reports the animator finished.
        finishAllAnimations();
    }

    /**
     * 结束所有动画
     */
    public void endAnimator() {
        // Nothing is cancelled while isRunning is false.
        if (!isRunning()) {
            return;
        }
        // 取消插入动画
        if (addAnimator != null && addAnimator.isRunning()) {
            // cancel() runs the listener's onAnimationCancel and then onAnimationEnd, so the items
            // of that pass are reset and reported finished before the reference is cleared.
            addAnimator.cancel();
            addAnimator = null;
        }
        // 取消删除动画
        if (removeAnimator != null && removeAnimator.isRunning()) {
            removeAnimator.cancel();
            removeAnimator = null;
        }
    }

    /**
     * 卡片展开动画效果
     *
     * @param start 起始位置
     * @param count 范围
     */
    public void expandCardItems(int start, int count) {
        if (recyclerView == null) {
            HnLogger.error(TAG, "expandCardItems mRecyclerView is null");
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "expandCardItems adapter is not HnAbsCardAdapter");
            return;
        }

        endAnimator();
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE || recyclerView.isComputingLayout()) {
            return;
        }
        // Selects CARD_EXPAND_DURATION in getAddDuration; like collapsing, this flag is not
        // cleared anywhere in this class.
        expanding = true;
        adapter.notifyItemRangeInserted(start, count);
        // Rebinds the item above the inserted range so its card shape is animated as a change.
        adapter.notifyItemChanged(start - 1);
    }

    @Override
    public long getAddDuration() {
        // Example: with expanding set additions last 350 ms (250 + 100), otherwise 200 ms.
        return expanding ? CARD_EXPAND_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }

    @Override
    public long getRemoveDuration() {
        // With collapsing set removals last 250 ms, otherwise 200 ms.
        return collapsing ? CARD_COLLAPSE_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }

    @Override
    public boolean isRunning() {
        // Counts pending as well as running work, so a request queued before runPendingAnimations
        // already makes the animator running.
        return (!pendingAdditions.isEmpty()
                || !pendingChanges.isEmpty()
                || !pendingMoves.isEmpty()
                || !pendingRemovals.isEmpty()
                || !moveAnimations.isEmpty()
                || !removeAnimations.isEmpty()
                || !addAnimations.isEmpty()
                || !changeAnimations.isEmpty());
    }

    @Override
    public void runPendingAnimations() {
        // Flags are taken before any list is emptied, since the run methods clear the pending
        // lists.
        boolean removalsPending = !pendingRemovals.isEmpty();
        boolean movesPending = !pendingMoves.isEmpty();
        boolean changesPending = !pendingChanges.isEmpty();
        boolean additionsPending = !pendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            // nothing to animate
            return;
        }
        // First, remove stuff
        List<MoveInfo> moves = new ArrayList<>();
        // Moves and changes are copied into lists that the remove and add animators share and
        // clear when they end; clearing the pending lists lets new requests queue separately.
        moves.addAll(pendingMoves);
        pendingMoves.clear();
        final List<ChangeInfo> changes = new ArrayList<>();
        changes.addAll(pendingChanges);
        pendingChanges.clear();
        if (removalsPending) {
            // Removals start first; their animator translates the moves and changes whenever
            // removals are part of the pass.
            runRemoveAnimations(moves, changes);
        }
        // Next, add stuff
        if (additionsPending) {
            // Additions start right after in the same call; removalsPending tells
            // AddUpdateListener to leave moves and changes to the remove animator.
            runAddAnimations(moves, changes, removalsPending);
        }
        if (!removalsPending && !additionsPending) {
            // With only moves and changes no animator runs: they jump to their end positions and
            // are reported finished at once.
            finishChangeAndMove(changes, moves);
        }
    }

    /**
     * 整体展开折叠动画类型
     */
    public void setCardAnimExpandType() {
        // Sets both mode flags, so getAddDuration and getRemoveDuration return the expand and
        // collapse durations from then on.
        this.expanding = true;
        this.collapsing = true;
    }

    /**
     * 设置动画监听
     *
     * @param cardAnimListener 动画状态监听器
     */
    public void setCardItemAnimatorListener(CardItemAnimatorListener cardAnimListener) {
        this.cardAnimListener = cardAnimListener;
    }

    /**
     * Used when the remove animator is cancelled, returning moved views to their layout positions.
     */
    private void resetMoveTranslations(List<MoveInfo> moves) {
        for (MoveInfo move : moves) {
            move.holder.itemView.setTranslationX(0);
            move.holder.itemView.setTranslationY(0);
        }
    }

    private void runRemoveAnimations(List<MoveInfo> moves, List<ChangeInfo> changes) {
        // Sorted with an e_2 comparator before grouping, since group and run detection walk the
        // list in order.
        pendingRemovals.sort(new e_2(1));
        // Each CardViewInfo reads the view's height and Y now, before the animation changes them.
        List<CardViewInfo> groupItems = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            groupItems.add(new CardViewInfo(holder));
        }
        // 记录所有的Group
        recordCardGroups(pendingRemovals, true);
        // recordCardGroups, just above, may add whole groups found among the removals to
        // disappearGroupSizes; the pending list is then emptied so new remove requests queue
        // separately.
        pendingRemovals.clear();

        if (disappearGroupSizes.size() > 0) {
            List<List<CardViewInfo>> groupFirstInfoLists = new ArrayList<>();
            // Each removed card whose saved position is a key starts a group of itself and the
            // following entries up to the stored count. Example: key {4: 3} and saved positions 4,
            // 5, 6, 9 give the group 4, 5, 6, while 9 stays for clipping.
            for (int i = 0; i < groupItems.size(); i++) {
                if (groupItems.get(i).holder == null) {
                    continue;
                }
                Object positionObject = groupItems.get(i).holder.itemView.getTag(
                        R.id.save_card_item_position);
                int position = positionObject instanceof Integer ? (int) positionObject : -1;
                if (disappearGroupSizes.containsKey(position) && disappearGroupSizes.get(position) != null) {
                    List<CardViewInfo> currentGroupInfoList = new ArrayList<>();
                    currentGroupInfoList.add(groupItems.get(i));
                    for (int j = i + 1; j < disappearGroupSizes.get(position) + i; j++) {
                        if (j >= 0 && j < groupItems.size()) {
                            currentGroupInfoList.add(groupItems.get(j));
                        }
                    }
                    groupFirstInfoLists.add(currentGroupInfoList);
                }
            }
            disappearGroupSizes.clear();
            // 分组整体缩放消失
            for (List<CardViewInfo> groupFirstInfoList : groupFirstInfoLists) {
                layoutRemoveGroup(groupFirstInfoList);
                // Group members leave the clip path so they are not animated twice.
                if (!groupItems.removeAll(groupFirstInfoList)) {
                    HnLogger.error(TAG, "animateRemoveItems\uff1aremove group items is fail");
                }
                groupFirstInfoList.clear();
            }
        }
        // 查找记录需要联动操作的Item
        groupRemoveRanges(groupItems);
        // The remaining cards are clipped run by run, bottom card first.
        animateRemoveImpl(groupItems, moves, changes);
    }

    /**
     * Called from the remove animator's onAnimationStart: RecyclerView gets start events for every
     * item of the pass and the card listener gets false.
     */
    private void notifyRemoveStarting(List<CardViewInfo> groupInfoLists, List<MoveInfo> moves,
                                      List<ChangeInfo> changes) {
        for (CardViewInfo item : groupInfoLists) {
            dispatchRemoveStarting(item.holder);
        }
        for (MoveInfo moveInfo : moves) {
            dispatchMoveStarting(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changes) {
            dispatchChangeStarting(changeInfo.oldHolder, true);
            dispatchChangeStarting(changeInfo.newHolder, false);
        }
        if (cardAnimListener != null) {
            cardAnimListener.onCardAnimFinished(false);
        }
    }

    /**
     * 多个卡片联动插入的相关属性
     *
     * @param groupItems  groupItems
     */
    private void groupAddRanges(List<CardViewInfo> groupItems) {
        // Same run detection as groupRemoveRanges but by live adapter position, which added
        // holders have; here rangeStart is the run's first index and lastPosition its last.
        // Example: positions 2, 3, 7 give runs 0..1 and 2..2.
        int size = groupItems.size();
        int rangeStart = -1;
        int lastPosition = -1;
        for (int i = 0; i < size; i++) {
            if (rangeStart != -1) {
                RecyclerView.ViewHolder current = groupItems.get(i).holder;
                RecyclerView.ViewHolder prevInfo = groupItems.get(lastPosition).holder;
                if (current == null || prevInfo == null) {
                    continue;
                }
                int curPosition = current.getAdapterPosition();
                int preInfoPosition = prevInfo.getAdapterPosition();
                if (curPosition == preInfoPosition + 1) {
                    lastPosition++;
                    continue;
                }
                updateSavedAddInfo(rangeStart, lastPosition, groupItems);
            }
            rangeStart = i;
            lastPosition = rangeStart;
        }

        // Closes the last open run; an empty list leaves rangeStart at -1 and records nothing.
        if (rangeStart != -1) {
            updateSavedAddInfo(rangeStart, lastPosition, groupItems);
        }
    }

    /**
     * Restores alpha, clip and translation so recycled views come back unchanged, reports each
     * item finished and drops it from the running lists; change views also lose their type tag.
     */
    private void finishRemoveAnimations(List<CardViewInfo> groupInfoLists, List<MoveInfo> moves,
                                        List<ChangeInfo> changes) {
        // 恢复所有View的UI基础属性值
        for (CardViewInfo item : groupInfoLists) {
            item.holder.itemView.setAlpha(1);
            item.holder.itemView.setClipBounds(null);
            item.holder.itemView.setTranslationY(0);
            dispatchRemoveFinished(item.holder);
            removeAnimations.remove(item.holder);
        }
        for (MoveInfo moveInfo : moves) {
            dispatchMoveFinished(moveInfo.holder);
            moveAnimations.remove(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changes) {
            changeInfo.oldHolder.itemView.setAlpha(1);
            changeInfo.oldHolder.itemView.setTranslationX(0);
            changeInfo.oldHolder.itemView.setTranslationY(0);
            dispatchChangeFinished(changeInfo.oldHolder, true);
            changeAnimations.remove(changeInfo.oldHolder);

            changeInfo.newHolder.itemView.setAlpha(1);
            changeInfo.newHolder.itemView.setTranslationX(0);
            changeInfo.newHolder.itemView.setTranslationY(0);
            changeInfo.newHolder.itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(changeInfo.newHolder, false);
            changeAnimations.remove(changeInfo.newHolder);
        }
    }

    /**
     * Added cards are already fully shown after the last frame, so they are only reported
     * finished; moves and changes are reset as in finishRemoveAnimations.
     */
    private void finishAddAnimations(List<CardViewInfo> groupInfoLists, List<MoveInfo> moves,
                                     List<ChangeInfo> changes) {
        for (CardViewInfo item : groupInfoLists) {
            dispatchAddFinished(item.holder);
            addAnimations.remove(item.holder);
        }
        for (MoveInfo moveInfo : moves) {
            dispatchMoveFinished(moveInfo.holder);
            moveAnimations.remove(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changes) {
            changeInfo.oldHolder.itemView.setAlpha(1);
            changeInfo.oldHolder.itemView.setTranslationX(0);
            changeInfo.oldHolder.itemView.setTranslationY(0);
            dispatchChangeFinished(changeInfo.oldHolder, true);
            changeAnimations.remove(changeInfo.oldHolder);

            changeInfo.newHolder.itemView.setAlpha(1);
            changeInfo.newHolder.itemView.setTranslationX(0);
            changeInfo.newHolder.itemView.setTranslationY(0);
            changeInfo.newHolder.itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(changeInfo.newHolder, false);
            changeAnimations.remove(changeInfo.newHolder);
        }
    }

    /**
     * Holders may already be nulled by clearChangeHolder, hence the null checks; both lists are
     * emptied and completion is reported if nothing else runs.
     */
    private void finishChangeAndMove(List<ChangeInfo> changes, List<MoveInfo> moves) {
        if (changes.size() > 0) {
            for (ChangeInfo changeInfo : changes) {
                View oldView = changeInfo.oldHolder == null ? null : changeInfo.oldHolder.itemView;
                View newView = changeInfo.newHolder == null ? null : changeInfo.newHolder.itemView;
                if (oldView != null) {
                    oldView.setAlpha(1);
                    oldView.setTranslationX(0);
                    oldView.setTranslationY(0);
                    dispatchChangeFinished(changeInfo.oldHolder, true);
                }
                if (newView != null) {
                    newView.setAlpha(1);
                    newView.setTranslationX(0);
                    newView.setTranslationY(0);
                    newView.setTag(R.id.update_item_card_type, null);
                    dispatchChangeFinished(changeInfo.newHolder, false);
                }
            }
            changes.clear();
        }
        if (moves.size() > 0) {
            for (MoveInfo item : moves) {
                View view = item.holder == null ? null : item.holder.itemView;
                if (view != null) {
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    dispatchMoveFinished(item.holder);
                }
            }
            moves.clear();
        }
        dispatchIfIdle();
    }

    /**
     * Runs from the add animator's onAnimationCancel: clears clip, alpha and translation of the
     * pass's views and tells the card listener the pass did not finish.
     */
    private void cancelAddAnimation(List<CardViewInfo> groupInfoLists, List<MoveInfo> moves) {
        // 清除所有卡片的变换 UI效果值
        for (CardViewInfo item : groupInfoLists) {
            item.holder.itemView.setAlpha(1);
            item.holder.itemView.setClipBounds(null);
            item.holder.itemView.setTranslationY(0);
        }
        for (MoveInfo item : moves) {
            item.holder.itemView.setTranslationX(0);
            item.holder.itemView.setTranslationY(0);
        }
        if (cardAnimListener != null) {
            cardAnimListener.onCardAnimFinished(false);
        }
    }

    /**
     * Cancels only each view's ViewPropertyAnimator; the ValueAnimators and AnimatorSets are
     * cancelled elsewhere.
     */
    private void cancelItemAnimations(List<RecyclerView.ViewHolder> removeAnimations) {
        for (int i = removeAnimations.size() - 1; i >= 0; i--) {
            removeAnimations.get(i).itemView.animate().cancel();
        }
    }

    private static int compareItemY(RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
        float itemY1 = viewHolder1.itemView.getY();
        float itemY2 = viewHolder2.itemView.getY();
        return itemY1 < itemY2 ? -1 : 0;
    }

    /**
     * 多个卡片联动删除
     *
     * @param start    起始位置
     * @param end      结束位置
     * @param cardInfo 卡片数据信息
     */
    private void updateSavedRemoveInfo(int start, int end, List<CardViewInfo> cardInfo) {
        // Reversed ranges or ranges ending past the list are logged and ignored.
        if (!(start <= end && end < cardInfo.size())) {
            HnLogger.error(TAG, "updateSavedRemoveInfo: index is invalid.");
            return;
        }
        // Offsets are counted from the bottom of the run, so the bottom card is clipped away
        // first. Example: heights 100 and 60 give offsets 60 and 0 and a group height of 160.
        int offset = 0;
        for (int i = end; i >= start; i--) {
            cardInfo.get(i).offset = offset;
            offset += cardInfo.get(i).height;
        }
        // The run counts as a group bottom when its last card has card type 3; only then do the
        // listeners round the clipped edge.
        boolean bottomCard = isBottomCard(cardInfo.get(end));
        for (int i = start; i <= end; i++) {
            cardInfo.get(i).groupHeight = offset;
            cardInfo.get(i).bottomCard = bottomCard;
        }
    }

    /**
     * 单项卡片实现动态插入动画效果
     *
     * @param moves        滑动view列表
     * @param changes      差分view列表
     * @param isRemoveType remove Animation
     */
    private void runAddAnimations(List<MoveInfo> moves, List<ChangeInfo> changes, boolean isRemoveType) {
        // Sorted with a d_2 comparator before grouping, as in runRemoveAnimations.
        pendingAdditions.sort(new d_2(2));
        List<CardViewInfo> groupItems = new ArrayList<>();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            groupItems.add(new CardViewInfo(holder));
        }
        // 记录所有的Group
        recordCardGroups(pendingAdditions, false);
        pendingAdditions.clear();
        if (appearGroupSizes.size() > 0) {
            List<List<CardViewInfo>> groupFirstInfoLists = new ArrayList<>();
            for (int i = 0; i < groupItems.size(); i++) {
                if (groupItems.get(i).holder == null) {
                    continue;
                }
                // Added holders are matched by live adapter position, the key
                // dynamicAppearCardItems stores.
                int position = groupItems.get(i).holder.getAdapterPosition();
                if (appearGroupSizes.containsKey(position) && appearGroupSizes.get(position) != null) {
                    List<CardViewInfo> currentGroupInfoList = new ArrayList<>();
                    currentGroupInfoList.add(groupItems.get(i));
                    // Same group collection as for removals: the matched card and the following
                    // entries up to the stored count.
                    for (int j = i + 1; j < appearGroupSizes.get(position) + i; j++) {
                        if (j >= 0 && j < groupItems.size()) {
                            currentGroupInfoList.add(groupItems.get(j));
                        }
                    }
                    groupFirstInfoLists.add(currentGroupInfoList);
                }
            }
            appearGroupSizes.clear();
            // 计算PendingAdditions跳变scaleY更新Y
            for (List<CardViewInfo> groupFirstInfoList : groupFirstInfoLists) {
                // Each collected group scales in as a whole and is removed from the clip path.
                layoutAddGroup(groupFirstInfoList);
                if (!groupItems.removeAll(groupFirstInfoList)) {
                    HnLogger.error(TAG, "animateAddItems\uff1aremove group items is fail");
                }
                groupFirstInfoList.clear();
            }
        }
        // 查找记录需要联动操作的Item
        groupAddRanges(groupItems);
        // The remaining cards are revealed run by run, top card first.
        animateAddImpl(groupItems, moves, changes, isRemoveType);
    }

    /**
     * Sums the group's height so each card gets a pivot at the group's vertical centre in its own
     * coordinates, making all cards scale toward one point.
     */
    private void layoutRemoveGroup(List<CardViewInfo> groupInfoList) {
        int groupHeight = 0;
        for (CardViewInfo cardViewInfo : groupInfoList) {
            if (cardViewInfo.holder != null) {
                groupHeight += cardViewInfo.holder.itemView.getHeight();
            }
        }
        int currentGroupY = 0;
        // Example: heights 100, 60 and 40 give group height 200 and pivots 100, 0 and -60; integer
        // division rounds the half height down.
        for (int i = 0; i < groupInfoList.size(); i++) {
            if (i == 0) {
                animateRemoveScale(groupInfoList.get(i).holder, groupHeight / 2);
            } else {
                // A card whose predecessor has no holder gets no scale animation.
                if (groupInfoList.get(i - 1).holder != null) {
                    currentGroupY += groupInfoList.get(i - 1).holder.itemView.getHeight();
                    animateRemoveScale(groupInfoList.get(i).holder,
                            groupHeight / 2 - currentGroupY);
                }
            }
        }
    }

    /**
     * The holder is registered as running before the set starts, so isRunning stays true until
     * onAnimationEnd.
     */
    private void animateRemoveScale(RecyclerView.ViewHolder holder, int pivotY) {
        View view = holder.itemView;
        removeAnimations.add(holder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, CARD_REMOVE_SCALE);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, CARD_REMOVE_SCALE);
        // EventSyncTask serves as the TimeInterpolator of all three animations.
        TimeInterpolator cardInterpolator = new EventSyncTask();
        scaleX.setInterpolator(cardInterpolator);
        scaleY.setInterpolator(cardInterpolator);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        alpha.setInterpolator(cardInterpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        // 150 ms, independent of getRemoveDuration.
        animatorSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end callback also runs after cancel(), so the view gets alpha and scale back
                // either way before being reported finished.
                animation.removeAllListeners();
                view.setAlpha(1);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                dispatchRemoveFinished(holder);
                removeAnimations.remove(holder);
                // finishAllAnimations loops over a copy of groupScaleAnimators, so removing here
                // during its cancel loop is allowed.
                groupScaleAnimators.remove(animation);
                dispatchIfIdle();
            }
        });
        // Kept so finishAllAnimations can cancel the set.
        groupScaleAnimators.add(animatorSet);
        animatorSet.start();
    }

    private static int compareAdapterPosition(RecyclerView.ViewHolder viewHolder1, RecyclerView.ViewHolder viewHolder2) {
        int adapterPosition1 = viewHolder1.getAdapterPosition();
        int adapterPosition2 = viewHolder2.getAdapterPosition();
        return adapterPosition1 < adapterPosition2 ? -1 : 0;
    }

    private void recordCardGroups(List<RecyclerView.ViewHolder> removals, boolean isRemoveType) {
        // Runs only for a c_2 adapter. Walks holders in list order and records groups whose saved
        // positions are consecutive: topId is the open group's first position and lastId the last
        // one joined. Example: cards at 5, 6 and 7 with types top, middle and bottom record group
        // (5, 3).
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof androidx.preference.c_2)) {
            return;
        }
        int topId = UNSET_GROUP_ID;
        int lastId = UNSET_GROUP_ID;
        for (int i = 0; i < removals.size(); i++) {
            RecyclerView.ViewHolder holder = removals.get(i);
            if (holder == null || holder.itemView == null) {
                continue;
            }
            Object object = holder.itemView.getTag(R.id.save_card_item_position);
            if (!(object instanceof Integer)) {
                continue;
            }
            int position = (Integer) object;
            Drawable drawable = holder.itemView.getBackground();
            // A view without background opens a group at its position; when it is the only holder
            // a group of one is recorded.
            if (drawable == null) {
                topId = position;
                if (removals.size() == 1) {
                    recordGroupSize(topId, 1, isRemoveType);
                }
                lastId = topId;
            }
            // A background that is not an HnCardDrawable, including none, ends handling here
            // without closing the open group.
            if (!(drawable instanceof HnCardDrawable)) {
                continue;
            }
            HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
            // 卡片类型: 0 单张卡片, 1 分组顶部, 2 分组中间, 3 分组底部
            int cardType = cardDrawable.getCardType();
            if (cardType == 0) {
                // A single card right after the open group closes that group including itself;
                // otherwise it is recorded alone.
                if (topId != UNSET_GROUP_ID && (lastId + 1 == position)) {
                    recordGroupSize(topId, position - topId + 1, isRemoveType);
                } else {
                    recordGroupSize(position, 1, isRemoveType);
                }
            } else if (cardType == 1) {
                // A group top continues the open group when consecutive, otherwise opens a new
                // one.
                if (topId != UNSET_GROUP_ID && (lastId + 1 == position)) {
                    lastId = position;
                } else {
                    topId = position;
                    lastId = topId;
                }
                continue;
            } else if (topId != UNSET_GROUP_ID && (lastId + 1 == position)) {
                // Middle cards extend the open group; a bottom card closes it and records it from
                // topId to its own position.
                if (cardType == 2) {
                    lastId = position;
                    continue;
                }
                if (cardType != 3) {
                    continue;
                }
                recordGroupSize(topId, position - topId + 1, isRemoveType);
            }
            // Reached after a single card, a closing bottom card, or a card that does not directly
            // follow the open group; no group stays open after it.
            topId = UNSET_GROUP_ID;
        }
    }

    /**
     * 多个卡片联动删除
     *
     * @param groupItems 下面的卡片列表
     * @param offset     数据偏移
     * @param cardIndex  当前卡片index
     */
    private void clipPreviousRemoveCard(List<CardViewInfo> groupItems, int offset, int cardIndex) {
        RecyclerView.ViewHolder preHolder;
        int position = cardIndex - 1;
        // Acts only while the bottom card's visible height is under cornerRadius; the card before
        // it in the list then gets a rounded clip of cornerRadius - offset. Example: cornerRadius
        // 24 and a 10-pixel remainder give radius 14.
        if (offset >= this.cornerRadius || position < 0) {
            return;
        }
        preHolder = groupItems.get(position).holder;
        if (preHolder == null || preHolder.itemView == null) {
            return;
        }
        Drawable drawable = preHolder.itemView.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
        // The blur switch is rebuilt on every call; createBlurSwitch may return null.
        cardDrawable.initBlurSwitch(createBlurSwitch(preHolder.itemView));
        cardDrawable.clipRoundRect((int) (this.cornerRadius - offset), true, false);
    }

    /**
     * Add counterpart of notifyRemoveStarting, called from the add animator's onAnimationStart.
     */
    private void notifyAddStarting(List<CardViewInfo> groupInfoLists, List<MoveInfo> moves,
                                   List<ChangeInfo> changes) {
        for (CardViewInfo item : groupInfoLists) {
            dispatchAddStarting(item.holder);
        }
        for (MoveInfo moveInfo : moves) {
            dispatchMoveStarting(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changes) {
            dispatchChangeStarting(changeInfo.oldHolder, true);
            dispatchChangeStarting(changeInfo.newHolder, false);
        }
        if (cardAnimListener != null) {
            cardAnimListener.onCardAnimFinished(false);
        }
    }

    private void applyCardClip(View target, int offset) {
        // The tag holds the new card type animateChange saved; applyChangeCardClip calls this only
        // when the tag is present and not -1.
        int cardType = (int) target.getTag(R.id.update_item_card_type);
        Drawable drawable = target.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
        // -1 is the start signal from AddUpdateListener: padding and card type switch to the new
        // type at once.
        if (offset == -1) {
            adjustPadding(target, cardType);
            cardDrawable.setCardType(cardType);
        } else {
            // paddingApplied is only set here and never cleared in this class, so this padding
            // step runs on the first clipped call of this animator only.
            if (!paddingApplied) {
                adjustPadding(target, cardType);
                paddingApplied = true;
            }
            cardDrawable.initBlurSwitch(createBlurSwitch(target));
            cardDrawable.clipRoundRect((int) (this.cornerRadius - offset), true, false);
            // Once the remaining offset is at most 2 pixels the card takes its new type.
            if (offset <= MIN_CLIP_OFFSET) {
                cardDrawable.setCardType(cardType);
            }
        }
    }

    /**
     * 存储记录分组item属性值
     *
     * @param groupStartPosition groupStartPosition
     * @param groupSize          groupSize
     * @param removalsType       removalsType
     */
    private void recordGroupSize(int groupStartPosition, int groupSize, boolean removalsType) {
        // A later entry for the same start position replaces the earlier count.
        if (removalsType) {
            disappearGroupSizes.put(groupStartPosition, groupSize);
        } else {
            appearGroupSizes.put(groupStartPosition, groupSize);
        }
    }

    private void updateSavedAddInfo(int start, int end, List<CardViewInfo> cardInfo) {
        if (!(start <= end && end < cardInfo.size())) {
            HnLogger.error(TAG, "updateSavedAddInfo: index is invalid.");
            return;
        }
        // Offsets grow from the top of the run, so the top card is revealed first. Example:
        // heights 100 and 60 give offsets 0 and 100 and a group height of 160.
        int offset = 0;
        for (int i = start; i <= end; i++) {
            cardInfo.get(i).offset = offset;
            offset += cardInfo.get(i).height;
        }
        boolean bottomCard = isBottomCard(cardInfo.get(end));
        for (int i = start; i <= end; i++) {
            cardInfo.get(i).groupHeight = offset;
            cardInfo.get(i).bottomCard = bottomCard;
        }
    }

    private void finishAllAnimations() {
        // Cancels the add and remove animators first; their end callbacks report their items
        // finished and take them out of the running lists.
        endAnimator();
        // Loops over a copy because each set's end callback removes it from groupScaleAnimators.
        for (Animator animator : new ArrayList<>(groupScaleAnimators)) {
            animator.cancel();
        }
        groupScaleAnimators.clear();
        cancelItemAnimations(removeAnimations);
        cancelItemAnimations(moveAnimations);
        cancelItemAnimations(addAnimations);
        cancelItemAnimations(changeAnimations);
        // The running lists are cleared regardless, and completion is reported directly instead of
        // through dispatchIfIdle.
        removeAnimations.clear();
        moveAnimations.clear();
        addAnimations.clear();
        changeAnimations.clear();
        dispatchAnimationsFinished();
    }

    private boolean isBottomCard(CardViewInfo groupInfo) {
        // Only an HnCardDrawable of card type 3 counts; a missing holder or another background
        // does not.
        if (groupInfo.holder == null || groupInfo.holder.itemView == null) {
            return false;
        }
        Drawable drawable = groupInfo.holder.itemView.getBackground();
        if (drawable instanceof HnCardDrawable) {
            int cardType = ((HnCardDrawable) drawable).getCardType();
            return cardType == 3;
        }
        return false;
    }

    private void layoutAddGroup(List<CardViewInfo> groupInfoList) {
        // Same centre-pivot layout as layoutRemoveGroup, for cards that scale in.
        int groupHeight = 0;
        for (CardViewInfo cardViewInfo : groupInfoList) {
            if (cardViewInfo.holder != null) {
                groupHeight += cardViewInfo.holder.itemView.getHeight();
            }
        }
        int currentGroupY = 0;
        for (int i = 0; i < groupInfoList.size(); i++) {
            if (i == 0) {
                animateAddScale(groupInfoList.get(i).holder, groupHeight / 2);
            } else {
                if (groupInfoList.get(i - 1).holder != null) {
                    currentGroupY += groupInfoList.get(i - 1).holder.itemView.getHeight();
                    animateAddScale(groupInfoList.get(i).holder,
                            groupHeight / 2 - currentGroupY);
                }
            }
        }
    }

    /**
     * 多个卡片联动删除效果
     *
     * @param groupItems 卡片实体数据
     * @param moves      移动卡片实体数据
     * @param changes    更新卡片实体数据
     */
    private void animateRemoveImpl(List<CardViewInfo> groupItems, List<MoveInfo> moves, List<ChangeInfo> changes) {
        // With no cards left to clip, moves and changes jump to their end state at once, even
        // while whole groups still scale out.
        if (groupItems == null || groupItems.isEmpty()) {
            finishChangeAndMove(changes, moves);
            HnLogger.error(TAG, "animateRemoveImpl removals isEmpty");
            return;
        }
        // 设置所有View状态为动画开始的状态
        for (CardViewInfo item : groupItems) {
            // Holders enter the running lists before the animator starts, so isRunning holds for
            // the whole pass.
            removeAnimations.add(item.holder);
        }
        for (MoveInfo moveInfo : moves) {
            moveAnimations.add(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changes) {
            changeAnimations.add(changeInfo.oldHolder);
            changeAnimations.add(changeInfo.newHolder);
        }

        // 实现删除动画
        TimeInterpolator cardInterpolator = new EventSyncTask();
        // One animator from 0 to 1 drives all clipping and translation of the pass through
        // RemoveUpdateListener.
        removeAnimator = ValueAnimator.ofFloat(0f, 1f);
        removeAnimator.setDuration(getRemoveDuration());
        removeAnimator.setInterpolator(cardInterpolator);
        RemoveUpdateListener updateListener = new RemoveUpdateListener(groupItems, moves, changes);
        removeAnimator.addUpdateListener(updateListener);
        removeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifyRemoveStarting(groupItems, moves, changes);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the reset work the shared move and change lists are cleared, so the add
                // animator's end callback, if it ends later, finds none of them left to finish.
                animation.removeAllListeners();
                finishRemoveAnimations(groupItems, moves, changes);
                groupItems.clear();
                moves.clear();
                changes.clear();
                dispatchIfIdle();
                if (cardAnimListener != null) {
                    cardAnimListener.onCardAnimFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel returns moved views to their layout spots; onAnimationEnd still follows
                // and finishes the pass.
                resetMoveTranslations(moves);
                if (cardAnimListener != null) {
                    cardAnimListener.onCardAnimFinished(false);
                }
            }
        });
        removeAnimator.start();
    }

    private HnBlurSwitch createBlurSwitch(View view) {
        // Returns null for a null view, for a list that is not an HwRecyclerView and for blur
        // grade -1; otherwise a switch built with that grade.
        HnBlurSwitch blurSwitch = null;
        if (view != null) {
            if (recyclerView instanceof HwRecyclerView) {
                int grade = ((HwRecyclerView) recyclerView).getViewBlurGrade();
                if (grade == -1) {
                    return null;
                } else {
                    blurSwitch = new HnBlurSwitch(view.getContext(), view, grade);
                }
            }
        }
        return blurSwitch;
    }

    private void updateChangeTranslations(List<CardViewInfo> groupInfoLists,
                                          List<ChangeInfo> changes, float factor) {
        // Remove-pass translation of changed items: diff is the upward distance, the new view
        // moves from diff to 0 and the old view from 0 to -diff. Example: fromY 300 and toY 200
        // give diff 100; at factor 0.5 both views are drawn at 250.
        if (changes.isEmpty()) {
            return;
        }
        for (int i = 0; i < changes.size(); i++) {
            ChangeInfo changeInfo = changes.get(i);
            if (changeInfo.fromY == changeInfo.toY) {
                continue;
            }
            float diff = changeInfo.fromY - changeInfo.toY;
            float changeDiff = diff * factor;
            changeInfo.newHolder.itemView.setTranslationY(diff - changeDiff);
            changeInfo.oldHolder.itemView.setTranslationY(-changeDiff);
            // When the remaining distance is within cornerRadius the old view is hidden and the
            // new one shown.
            if (Math.abs(diff - changeDiff) <= cornerRadius) {
                changeInfo.oldHolder.itemView.setAlpha(0);
                changeInfo.newHolder.itemView.setAlpha(1);
            }
            // 位于变化卡片下方的卡片随之移动
            if (!appearAtTop) {
                // Unless the pass started at the top, removed cards that started below the changed
                // item's old position move up with it.
                for (CardViewInfo cardViewInfo : groupInfoLists) {
                    if (cardViewInfo == null
                            || cardViewInfo.holder == null
                            || cardViewInfo.holder.itemView == null) {
                        continue;
                    }
                    if (cardViewInfo.originY > changeInfo.fromY) {
                        cardViewInfo.holder.itemView.setTranslationY(-changeDiff);
                    }
                }
            }
        }
    }

    private void updateMoveTranslations(List<CardViewInfo> groupInfoLists, List<ChangeInfo> changes,
                                        List<MoveInfo> moveInfo, float factor) {
        // The moved view goes from -deltaY to 0, matching the translation animateMove set.
        // Example: fromY 300 and toY 200 give deltaY -100; at factor 0.5 value is -50 and
        // translationY is 50.
        if (moveInfo.size() > 0) {
            for (MoveInfo item : moveInfo) {
                float deltaY = item.toY - item.fromY;
                float value = (1.f - factor) * deltaY;
                item.holder.itemView.setTranslationY(-value);
                // Removed cards follow only when no changes animate and value is not negative,
                // that is when the item moves down or factor has reached 1; they then move by
                // deltaY times factor.
                if (changes.size() != 0 || value < 0) {
                    continue;
                }
                // 父卡片listView位置向下移动
                for (CardViewInfo cardViewInfo : groupInfoLists) {
                    if (cardViewInfo == null
                            || cardViewInfo.holder == null
                            || cardViewInfo.holder.itemView == null) {
                        continue;
                    }
                    cardViewInfo.holder.itemView.setTranslationY(deltaY * factor);
                }
            }
        }
    }

    private void animateAddScale(RecyclerView.ViewHolder holder, int pivotY) {
        // Starts from the alpha 0 animateAdd set and fades to 1 while scaling from 0.9 to 1.0
        // around the group-centre pivot for 150 ms.
        View view = holder.itemView;
        addAnimations.add(holder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotY);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", CARD_ADD_SCALE, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", CARD_ADD_SCALE, 1.0f);

        TimeInterpolator cardInterpolator = new EventSyncTask();
        scaleX.setInterpolator(cardInterpolator);
        scaleY.setInterpolator(cardInterpolator);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        alpha.setInterpolator(cardInterpolator);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scale and alpha end at 1.0, so only bookkeeping is needed here; the cancel
                // callback restores them when the set stops early.
                animation.removeAllListeners();
                dispatchAddFinished(holder);
                addAnimations.remove(holder);
                groupScaleAnimators.remove(animation);
                dispatchIfIdle();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        });
        groupScaleAnimators.add(animatorSet);
        animatorSet.start();
    }

    /**
     * 多个卡片联动插入效果
     *
     * @param groupItems 下面的卡片列表
     * @param moves      滑动view列表
     * @param changes    差分view列表
     * @param isRemoveType      参数
     */
    private void animateAddImpl(List<CardViewInfo> groupItems, List<MoveInfo> moves, List<ChangeInfo> changes, boolean isRemoveType) {
        // With no cards to reveal, moves and changes jump to their end state, unless a remove pass
        // in the same run owns them.
        if (groupItems == null || groupItems.isEmpty()) {
            if (!isRemoveType) {
                finishChangeAndMove(changes, moves);
            }
            HnLogger.error(TAG, "animateAddImpl additions isEmpty");
            return;
        }
        // 设置所有View状态为动画开始的状态
        for (CardViewInfo item : groupItems) {
            addAnimations.add(item.holder);
        }
        for (MoveInfo moveInfo : moves) {
            moveAnimations.add(moveInfo.holder);
        }
        for (ChangeInfo changeInfo : changes) {
            changeAnimations.add(changeInfo.oldHolder);
            changeAnimations.add(changeInfo.newHolder);
        }

        // 实现插入动画
        TimeInterpolator cardInterpolator = new EventSyncTask();
        // Duration comes from getAddDuration, so expand mode stretches the reveal to 350 ms.
        addAnimator = ValueAnimator.ofFloat(0f, 1f);
        addAnimator.setDuration(getAddDuration());
        addAnimator.setInterpolator(cardInterpolator);
        AddUpdateListener updateListener = new AddUpdateListener(groupItems, moves, changes, isRemoveType);
        addAnimator.addUpdateListener(updateListener);
        addAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifyAddStarting(groupItems, moves, changes);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                // The shared move and change lists are emptied after finishing, as in
                // animateRemoveImpl.
                finishAddAnimations(groupItems, moves, changes);
                groupItems.clear();
                moves.clear();
                changes.clear();
                dispatchIfIdle();
                if (cardAnimListener != null) {
                    cardAnimListener.onCardAnimFinished(true);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancel clears clips and alpha so cards show at once; onAnimationEnd then follows
                // and reports them finished.
                cancelAddAnimation(groupItems, moves);
            }
        });
        addAnimator.start();
    }

    private void clipPreviousAddCard(List<CardViewInfo> groupItems, int offset, int cardIndex) {
        RecyclerView.ViewHolder preHolder;
        int position = cardIndex - 1;
        // Unlike the remove version this runs at any offset; the radius shrinks from cornerRadius
        // to 0 as the bottom card's revealed part grows. Example: cornerRadius 24 gives radius 14
        // at offset 10 and 0 at offset 30.
        if (position < 0) {
            return;
        }
        preHolder = groupItems.get(position).holder;
        if (preHolder == null || preHolder.itemView == null) {
            return;
        }
        Drawable drawable = preHolder.itemView.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
        cardDrawable.initBlurSwitch(createBlurSwitch(preHolder.itemView));
        if (offset < this.cornerRadius) {
            cardDrawable.clipRoundRect((int) (this.cornerRadius - offset), true, true);
        } else {
            cardDrawable.clipRoundRect(0, true, true);
        }
    }

    private void updateChangeAnimation(List<CardViewInfo> groupInfoLists, List<ChangeInfo> changes,
                                       float factor, int y) {
        // Add-pass translation of changed items: value is the downward distance toY - fromY and
        // offsetY the part covered so far.
        if (changes.isEmpty()) {
            return;
        }
        for (ChangeInfo changeInfo : changes) {
            if (changeInfo.fromY == changeInfo.toY) {
                continue;
            }
            float value = changeInfo.toY - changeInfo.fromY;
            float offsetY = factor * value;
            // For a c_2 adapter the new view moves from 0 to value and the old from -value to 0;
            // otherwise the new view moves from -value to 0 and the old from 0 to value. Example
            // for the second case: fromY 200, toY 300 and factor 0.25 give new -75 and old 25.
            if (recyclerView != null && recyclerView.getAdapter() instanceof androidx.preference.c_2) {
                changeInfo.newHolder.itemView.setTranslationY(offsetY);
                changeInfo.oldHolder.itemView.setTranslationY(offsetY - value);
            } else {
                changeInfo.newHolder.itemView.setTranslationY(offsetY - value);
                changeInfo.oldHolder.itemView.setTranslationY(offsetY);
            }
            // 位于变化卡片下方的卡片随之移动
            if (!appearAtTop) {
                // Unless the pass started at the top, added cards lying below the changed item's
                // new position get translation offsetY - value.
                for (CardViewInfo item : groupInfoLists) {
                    if (item == null || item.holder == null) {
                        continue;
                    }
                    if (item.originY > changeInfo.toY) {
                        item.holder.itemView.setTranslationY(offsetY - value);
                    }
                }
            }
        }
        // 列表跳到顶部的最后一张卡片的changId
        if (appearAtTop && y >= this.cornerRadius) {
            // y is the revealed height of the first run; at the top the first change swaps to its
            // new view once y reaches cornerRadius.
            changes.get(0).oldHolder.itemView.setAlpha(0);
            changes.get(0).newHolder.itemView.setAlpha(1);
        } else {
            // Otherwise the background of the ChangeInfo that a_2.c returns for the list is
            // reshaped.
            updateChangeCardBackground((ChangeInfo) a_2.c(1, changes), y, factor);
        }
    }

    private void updateChangeCardBackground(ChangeInfo changeInfo, int offset, float factor) {
        View oldView = changeInfo.oldHolder.itemView;
        View newView = changeInfo.newHolder.itemView;
        // Near the end of the pass the new view takes over.
        if (factor > 0.9f) {
            oldView.setAlpha(0);
            newView.setAlpha(1);
        }
        Drawable oldCardDrawable = oldView.getBackground();
        if (!(oldCardDrawable instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable drawable = (HnCardDrawable) oldCardDrawable;
        int cardType = drawable.getCardType();
        // Only single cards (type 0) and group bottoms (type 3) are reshaped; other backgrounds
        // stay as they are.
        if (cardType != 3 && cardType != 0) {
            return;
        }
        // During the swap a single card keeps its first two radii and a bottom card loses all of
        // them; the last two come back once factor passes 0.9.
        if (cardType == 0) {
            drawable.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
        } else if (cardType == 3) {
            drawable.setCornerRadii(0, 0, 0, 0);
        }
        drawable.initBlurSwitch(createBlurSwitch(oldView));
        // The clip radius shrinks with the revealed height and stays 0 from cornerRadius on.
        if (offset < this.cornerRadius) {
            drawable.clipRoundRect((int) (this.cornerRadius - offset), true, true);
        } else {
            drawable.clipRoundRect(0, true, true);
        }
        if (factor > 0.9f) {
            if (cardType == 0) {
                drawable.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            } else if (cardType == 3) {
                drawable.setCornerRadii(0, 0, cornerRadius, cornerRadius);
            }
        }
    }

    /**
     * 调整卡片上下左右间距
     *
     * @param view  卡片
     * @param type  卡片类型
     */
    private void adjustPadding(View view, int type) {
        HnCardEffectUtils.adjustCardPadding(view, type);
    }

    private void applyChangeCardClip(ChangeInfo changeInfo, int offset) {
        // Type-changed views (tag present and not -1) go to applyCardClip with any offset,
        // including the -1 start signal.
        View newView = changeInfo.newHolder != null ? changeInfo.newHolder.itemView : null;
        if (newView != null
                && newView.getTag(R.id.update_item_card_type) != null
                && (int) newView.getTag(R.id.update_item_card_type) != -1) {
            applyCardClip(newView, offset);
            return;
        }
        // For other views -1 does nothing; RemoveUpdateListener passes the remaining group height,
        // which is under cornerRadius.
        if (newView == null || offset == -1) {
            return;
        }
        Drawable drawable = newView.getBackground();
        if (!(drawable instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable cardDrawable = (HnCardDrawable) drawable;
        int cardType = cardDrawable.getCardType();
        // Same reshaping as updateChangeCardBackground, but on the new view and ended by the
        // offset reaching MIN_CLIP_OFFSET (2) rather than by factor.
        if (cardType != 3
                && cardType != 0) {
            return;
        }
        if (cardType == 0) {
            cardDrawable.setCornerRadii(cornerRadius, cornerRadius, 0, 0);
        } else if (cardType == 3) {
            cardDrawable.setCornerRadii(0, 0, 0, 0);
        }

        cardDrawable.initBlurSwitch(createBlurSwitch(newView));
        cardDrawable.clipRoundRect((int) (this.cornerRadius - offset), true, false);
        if (offset <= MIN_CLIP_OFFSET) {
            if (cardType == 0) {
                cardDrawable.setCornerRadii(cornerRadius, cornerRadius, cornerRadius, cornerRadius);
            } else if (cardType == 3) {
                cardDrawable.setCornerRadii(0, 0, cornerRadius, cornerRadius);
            }
        }
    }

    private void removeChangeInfos(List<ChangeInfo> infoList, RecyclerView.ViewHolder item) {
        // A ChangeInfo whose other holder is still set stays in the list, so that holder keeps
        // animating.
        for (int i = infoList.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = infoList.get(i);
            if (clearChangeHolder(changeInfo, item)) {
                if (changeInfo.oldHolder == null && changeInfo.newHolder == null) {
                    infoList.remove(changeInfo);
                }
            }
        }
    }

    private void clearChangeInfo(ChangeInfo changeInfo) {
        // Resets and reports both holders; when old and new are the same holder only the new half
        // is reported, because clearChangeHolder checks newHolder first.
        if (changeInfo.oldHolder != null) {
            clearChangeHolder(changeInfo, changeInfo.oldHolder);
        }
        if (changeInfo.newHolder != null) {
            clearChangeHolder(changeInfo, changeInfo.newHolder);
        }
    }

    private boolean clearChangeHolder(ChangeInfo changeInfo,
                                      RecyclerView.ViewHolder item) {
        // Matches newHolder before oldHolder and returns false without side effects when the
        // holder belongs to neither.
        boolean oldItem = false;
        if (changeInfo.newHolder == item) {
            changeInfo.newHolder = null;
        } else if (changeInfo.oldHolder == item) {
            changeInfo.oldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    private void resetAnimationState(RecyclerView.ViewHolder holder) {
        // The shared interpolator is created once for all instances.
        if (interpolator == null) {
            interpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(interpolator);
        // endAnimation settles this holder's own entries; endAnimator then cancels the shared
        // animators if anything is pending or running, which finishes every card of an ongoing
        // pass, not only this holder.
        endAnimation(holder);
        endAnimator();
    }

    void dispatchIfIdle() {
        // Called after items finish; reports the whole animator finished once isRunning is false.
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Card Item Animator Listener Interface
     */
    public interface CardItemAnimatorListener {
        /**
         * 动画状态回调
         *
         * @param isFinish 动画结束
         */
        void onCardAnimFinished(boolean isFinish);
    }

    /**
     * Per-frame driver of the add pass over the lists it shares with the add animator's end and
     * cancel callbacks.
     */
    private class AddUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private List<CardViewInfo> cardInfos;

        private List<MoveInfo> moveInfos;

        private List<ChangeInfo> changeInfos;

        /**
         * Lets the start signal for changes run only once, on the first frame with a non-zero
         * fraction.
         */
        private boolean changeStarted;
        /**
         * True when a remove pass runs at the same time; moves and changes are then translated
         * only by RemoveUpdateListener.
         */
        private boolean keepOffsets;

        AddUpdateListener(List<CardViewInfo> groupItems,
                          List<MoveInfo> moves, List<ChangeInfo> changes,
                          boolean isRemoveType) {
            this.cardInfos = groupItems;
            this.moveInfos = moves;
            this.changeInfos = changes;
            this.keepOffsets = isRemoveType;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            // The animated value runs from 0 to 1 as shaped by the interpolator.
            float fraction = (float) animator.getAnimatedValue();
            for (int i = 0; i < cardInfos.size(); i++) {
                CardViewInfo cardInfo = cardInfos.get(i);
                if (cardInfo == null
                        || cardInfo.holder == null
                        || cardInfo.holder.itemView == null) {
                    continue;
                }
                // Revealed height of the run so far: a card appears once it reaches the card's
                // offset, is clipped to the revealed part, and is unclipped when fully covered.
                // Example: heights 100 and 60 (offsets 0 and 100, group 160) at fraction 0.75 give
                // 120: the first card is whole and the second shows 20 pixels.
                int maxAddTotalHeight = (int) (cardInfo.groupHeight * fraction);
                if (maxAddTotalHeight >= cardInfo.offset) {
                    if (maxAddTotalHeight >= cardInfo.offset + cardInfo.height) {
                        cardInfo.holder.itemView.setAlpha(1);
                        cardInfo.holder.itemView.setClipBounds(null);
                    } else {
                        cardInfo.holder.itemView.setAlpha(1);
                        Rect clip = new Rect(0, 0,
                                cardInfo.holder.itemView.getWidth(),
                                maxAddTotalHeight - cardInfo.offset);
                        cardInfo.holder.itemView.setClipBounds(clip);
                        Drawable background = cardInfo.holder.itemView.getBackground();
                        if (background instanceof HnCardDrawable) {
                            ((HnCardDrawable) background).initBlurSwitch(
                                    createBlurSwitch(cardInfo.holder.itemView));
                        }
                        // At a group bottom the card's rounded edge follows the clip edge and the
                        // card before it gets its corners adjusted.
                        if (cardInfo.bottomCard && (background instanceof HnCardDrawable)) {
                            ((HnCardDrawable) background).clipRoundRect(clip.bottom, false, false);
                            clipPreviousAddCard(cardInfos, clip.bottom, i);
                        }
                    }
                }
            }
            if (!changeStarted && (fraction != 0) && changeInfos.size() > 0) {
                for (ChangeInfo changeInfo : changeInfos) {
                    applyChangeCardClip(changeInfo, -1);
                }
                changeStarted = true;
            }
            if (!keepOffsets && changeInfos.size() > 0) {
                // y is the first card's group height times fraction, the revealed height of the
                // first run.
                updateChangeAnimation(cardInfos, changeInfos, fraction, (int) (cardInfos.get(0).groupHeight * fraction));
            }
            if (!keepOffsets && moveInfos.size() > 0) {
                for (MoveInfo moveInfo : moveInfos) {
                    int deltaY = moveInfo.toY - moveInfo.fromY;
                    // The moved view goes from -deltaY to 0; added cards below the move target
                    // take the same translation.
                    moveInfo.holder.itemView.setTranslationY((fraction - 1) * deltaY);
                    for (CardViewInfo item : cardInfos) {
                        if (item == null || item.holder == null) {
                            continue;
                        }
                        if (moveInfo.toY < item.originY) {
                            item.holder.itemView.setTranslationY((fraction - 1) * deltaY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Per-frame driver of the remove pass over the lists it shares with the remove animator's
     * callbacks.
     */
    private class RemoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private List<CardViewInfo> cardInfos;

        private List<MoveInfo> moveInfos;

        private List<ChangeInfo> changeInfos;

        RemoveUpdateListener(List<CardViewInfo> groupItems,
                             List<MoveInfo> moves, List<ChangeInfo> changes) {
            this.cardInfos = groupItems;
            this.moveInfos = moves;
            this.changeInfos = changes;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            float fraction = (float) animator.getAnimatedValue();
            for (int i = 0; i < cardInfos.size(); i++) {
                CardViewInfo cardInfo = cardInfos.get(i);
                if (cardInfo == null
                        || cardInfo.holder == null
                        || cardInfo.holder.itemView == null) {
                    continue;
                }
                // Removed height of the run, growing from the bottom: a card is hidden once fully
                // covered, otherwise its visible top part is height - removed + offset. Example:
                // heights 100 and 60 (offsets 60 and 0, group 160) at fraction 0.5 give 80: the
                // bottom card is hidden and the top card shows 80 pixels.
                int maxRemoveTotalHeight = (int) (cardInfo.groupHeight * fraction);
                if (maxRemoveTotalHeight >= cardInfo.offset) {
                    if (maxRemoveTotalHeight >= cardInfo.offset + cardInfo.height) {
                        cardInfo.holder.itemView.setAlpha(0);
                        cardInfo.holder.itemView.setClipBounds(null);
                    } else {
                        Rect clip = new Rect(0, 0,
                                cardInfo.holder.itemView.getWidth(),
                                cardInfo.height - maxRemoveTotalHeight + cardInfo.offset);
                        // At the top the first entry is left unclipped once its visible height is
                        // within cornerRadius.
                        if (appearAtTop && (i == 0) && (clip.bottom <= cornerRadius)) {
                            // 跳&删卡片数据，缓存卡片删除动画不执行
                        } else {
                            cardInfo.holder.itemView.setClipBounds(clip);
                            Drawable background = cardInfo.holder.itemView.getBackground();
                            if (background instanceof HnCardDrawable) {
                                ((HnCardDrawable) background).initBlurSwitch(
                                        createBlurSwitch(cardInfo.holder.itemView));
                            }
                            if (cardInfo.bottomCard && (background instanceof HnCardDrawable)) {
                                ((HnCardDrawable) background).clipRoundRect(clip.bottom, false, false);
                                clipPreviousRemoveCard(cardInfos, clip.bottom, i);
                                // When less than cornerRadius of the run remains, every change
                                // swaps to its new view and gets its corners clipped by that
                                // remaining height.
                                if (cardInfo.groupHeight - maxRemoveTotalHeight < cornerRadius) {
                                    int offset = cardInfo.groupHeight - maxRemoveTotalHeight;
                                    for (ChangeInfo changeInfo : changeInfos) {
                                        RecyclerView.ViewHolder oldHolder = changeInfo.oldHolder;
                                        RecyclerView.ViewHolder newHolder = changeInfo.newHolder;
                                        oldHolder.itemView.setAlpha(0);
                                        newHolder.itemView.setAlpha(1);
                                        applyChangeCardClip(changeInfo, offset);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Translations are applied after clipping on every frame.
            updateChangeTranslations(cardInfos, changeInfos, fraction);
            updateMoveTranslations(cardInfos, changeInfos, moveInfos, fraction);
        }
    }

    /**
     * Per-card snapshot for one pass: height and originY are read once at construction, and
     * offset, groupHeight and bottomCard are filled by updateSavedAddInfo or
     * updateSavedRemoveInfo.
     */
    private class CardViewInfo {
        /**
         * 卡片View的高度
         */
        private int height;
        /**
         * 联动卡片偏移距离
         */
        private int offset;
        /**
         * 卡片View
         */
        private RecyclerView.ViewHolder holder;
        /**
         * 卡片View初始的Y坐标
         */
        private float originY;
        /**
         * 联动卡片一起执行的总的高度
         */
        private int groupHeight;

        /**
         * 底部标志位
         */
        private boolean bottomCard;

        /**
         * A null holder is logged and leaves height and originY at 0.
         */
        private CardViewInfo(RecyclerView.ViewHolder holder) {
            this.holder = holder;
            if (this.holder != null) {
                height = holder.itemView.getHeight();
                originY = (float) holder.itemView.getY();
            } else {
                HnLogger.error(TAG, "CardViewInfo: view is null.");
            }
        }
    }

    /**
     * Holder pair for one change; either holder can be set to null by clearChangeHolder when that
     * half finishes early.
     */
    private static class ChangeInfo {
        private RecyclerView.ViewHolder oldHolder;

        @Override
        public String toString() {
            return a_2.f(new StringBuilder("ChangeInfo{oldHolder=").append(oldHolder)
                    .append(", newHolder=").append(newHolder)
                    .append(", fromX=").append(fromX)
                    .append(", fromY=").append(fromY)
                    .append(", toX=").append(toX)
                    .append(", toY="), toY, '}');
        }

        private RecyclerView.ViewHolder newHolder;
        private int fromX;
        private int fromY;
        private int toX;
        private int toY;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder) {
            this.oldHolder = oldHolder;
            this.newHolder = newHolder;
        }

        /**
         * Coordinates are the raw layout values passed to animateChange, without translation.
         */
        ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                   int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }

    /**
     * fromX and fromY already include the view's translation at request time, as computed in
     * animateMove.
     */
    private static class MoveInfo {
        private RecyclerView.ViewHolder holder;
        private int fromX;
        private int fromY;
        private int toX;
        private int toY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
            this.toX = toX;
            this.toY = toY;
        }
    }
}
