/*
 * Finishes the expand or collapse animation of one group's child rows. It is paired with
 * ExpandUpdateListener on the same animator, and both share the same map from group position to
 * child views. At start this listener raises MyDayEventListView's expanding or collapsing flag,
 * and at end it lowers that flag. When the group has rows, the end handler then clears the per-row
 * animation state the update listener left behind. For a collapse, it is also what actually closes
 * the group in the list, once the rows have shrunk.
 */
package com.hihonor.calendar.myday.view;

import android.animation.Animator;
import android.view.View;

import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.myday.adapter.CustomLinear;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

final class ExpandAnimationListener implements Animator.AnimatorListener {
    final MyDayEventListView view;
    final boolean expanding;
    /**
     * Keyed by boxed group position; the lookups below autobox groupPosition, so the keys must be
     * Integer values.
     */
    final HashMap childViewsByGroup;
    final int groupPosition;

    ExpandAnimationListener(int groupPosition, final MyDayEventListView view, final HashMap childViewsByGroup, final boolean expanding) {
        this.view = view;
        this.expanding = expanding;
        this.childViewsByGroup = childViewsByGroup;
        this.groupPosition = groupPosition;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        if (this.expanding) {
            MyDayEventListView.setExpanding(this.view, false);
        } else {
            MyDayEventListView.setCollapsing(this.view, false);
        }

        List childViews = (List) this.childViewsByGroup.get(this.groupPosition);
        if (childViews != null && childViews.size() != 0) {
            Iterator iterator = childViews.iterator();

            View child;
            while (iterator.hasNext()) {
                child = (View) iterator.next();
                // Each row must contain all three of these views, because the results are used
                // without a null check.
                View swipeLayout = child.findViewById(R.id.swipe_layout);
                View childLine = child.findViewById(R.id.timeline_child_line);
                View childTime = child.findViewById(R.id.timeline_child_time);
                swipeLayout.clearAnimation();
                childLine.clearAnimation();
                childTime.clearAnimation();
                // The tag holds the full row height that ExpandUpdateListener cached; clearing it
                // makes the next animation measure the row again.
                if (child.getTag() != null) {
                    child.setTag((Object) null);
                }

                if (child instanceof CustomLinear) {
                    ((CustomLinear) child).setIsAnimating(false);
                }
            }

            // The group stays expanded in the list for the whole collapse so its rows can shrink.
            // It is only closed here, and the adapter is notified so the list rebuilds its rows.
            if (!this.expanding) {
                ExpandableListView listView = MyDayEventListView.getListView(this.view);
                listView.collapseGroup(this.groupPosition);
                MyDayEventListView.getAdapterOf(this.view).notifyDataSetChanged();
            }

            // Undoes the ready flag that toggleGroup sets before a collapse; it is also set false
            // after expands.
            MyDayEventListView.getAdapterOf(this.view).setChildViewsReady(false);
        }

    }

    @Override
    public final void onAnimationStart(Animator animator) {
        if (this.expanding) {
            MyDayEventListView.setExpanding(this.view, true);
        } else {
            MyDayEventListView.setCollapsing(this.view, true);
        }

    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }
}
