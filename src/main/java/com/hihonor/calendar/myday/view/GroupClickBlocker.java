/*
 * Group click listener for an expandable list that reports each click as handled, so the list
 * skips its default expand or collapse on tap.
 */
package com.hihonor.calendar.myday.view;

import android.view.View;
import android.widget.ExpandableListView;

    class GroupClickBlocker implements ExpandableListView.OnGroupClickListener {
        GroupClickBlocker(MyDayEventListView listView) {}

        @Override
        public final boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition,
                                          final long id) {
            // group clicks are always consumed
            return true;
        }
    }
