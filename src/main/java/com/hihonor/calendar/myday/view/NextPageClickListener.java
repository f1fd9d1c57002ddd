/*
 * Click handler that moves the fragment's conflict index forward and plays the conflict animation
 * for that page of the list.
 */
package com.hihonor.calendar.myday.view;

import android.view.View;

import java.util.ArrayList;

final class NextPageClickListener implements View.OnClickListener {
    final MydayFragment fragment;
    final ArrayList pageList;

    NextPageClickListener(MydayFragment fragment, ArrayList pageList) {
        this.fragment = fragment;
        this.pageList = pageList;
    }

    /**
     * Moves to the next conflict page; after the last page the container is hidden and the index restarts.
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        MydayFragment.setConflictIndex(fragment,
                MydayFragment.getConflictIndex(fragment) + 1);
        MyDayEventListView eventListView = MydayFragment.getEventListView(fragment);
        eventListView.startConflictAnimation(
                (ArrayList) pageList.get(MydayFragment.getConflictIndex(fragment)));
        // The new index is used before this check, so the index wraps right after the last page is
        // shown. Example with 3 pages: clicks show page 1 and then page 2; at index 2 the test 2 >
        // 1 hides the container and resets the index to 0.
        if (MydayFragment.getConflictIndex(fragment) > pageList.size() - 2) {
            MydayFragment.hideView(fragment,
                    MydayFragment.getNextConflictContainer(fragment));
            MydayFragment.setConflictIndex(fragment, 0);
        }
    }
}
