package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessAuthType;
import com.hihonor.intellianalytics.unifiedaccess.IntelligentAccessService;
import com.hihonor.intellianalytics.unifiedaccess.auth.IntelliAccessAuthCallback;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

/**
 * Deferred runnable. kind=0: plays the task appear animation on the schedule adapter.
 * Any other kind: runs the intelligent access service auth callback.
 */
public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    /** Adapter (kind=0) or target service (otherwise). */
    public final Object owner;
    /** Task entity (kind=0) or the auth callback (otherwise). */
    public final Object task;
    /** Item view (kind=0) or the auth type (otherwise). */
    public final Object view;
    /** Swipe layout (kind=0) or a string argument (otherwise). */
    public final Object swipeLayout;
    /** Flag passed through to the target call. */
    public final boolean flag;

    /**
     * kind is the last argument. The four Object arguments are stored unchecked.
     */
    public DeferredActionRunnable(
            Object owner, Object task, Object view, Object swipeLayout, boolean flag, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.task = task;
        this.view = view;
        this.swipeLayout = swipeLayout;
        this.flag = flag;
    }

    @Override
    public void run() {
        // The Object fields must hold the types cast below for this kind. A mismatch throws
        // ClassCastException only when run, not when constructed. flag is passed last in both
        // branches.
        if (kind == 0) {
            MyDayScheduleAdapter.playTaskAppearAnim(
                    (MyDayScheduleAdapter) owner,
                    (EntityTask) task,
                    (View) view,
                    (HnSwipeLayout) swipeLayout,
                    flag);
        } else {
            ((IntelligentAccessService) owner).authAsync(
                    (IntelligentAccessAuthType) view,
                    (IntelliAccessAuthCallback) task,
                    (String) swipeLayout,
                    flag);
        }
    }
}
