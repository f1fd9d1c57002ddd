/*
 * Main-thread step that ClassicIdManager posts once its see-next query completes. It rebuilds the
 * list of ImportantEventFragment from the queried events and scrolls to the first event starting
 * more than a week after today. Like ExtractConfig, it makes a new adapter, hides the empty view
 * for a non-empty list and restores the selected event's position. Unlike ExtractConfig, it
 * removes the see-next button as a list footer rather than the see-more header.
 */
package com.hihonor.calendar.widget;

import android.view.View;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

public final class SeeNextRunnable implements Runnable {
    public final ClassicIdManager manager;

    public SeeNextRunnable(ClassicIdManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ClassicIdManager outer = this.manager;
        // When this runs without an edit activity on the fragment, all work is skipped and only an
        // error is logged.
        if (ImportantEventFragment.getEditActivity(outer.fragment) != null) {
            ImportantEventFragment importantEventFragment = outer.fragment;

            ImportantEventAdapter importantEventAdapter =
                    new ImportantEventAdapter(ImportantEventFragment.getEditActivity(importantEventFragment),
                    ImportantEventFragment.getEventList(importantEventFragment));
            ImportantEventFragment.setEventAdapter(importantEventFragment, importantEventAdapter);

            long todayZero = ImportantEventWidgetProvider.getTodayZero();
            if (ImportantEventFragment.getEventList(importantEventFragment).size() > 0) {
                ImportantEventFragment.getEmptyView(importantEventFragment).setVisibility(View.GONE);
            }
            // first event that starts more than one week after today
            int firstNextPosition = 0;
            // Scans from index 0 for the first event whose start is strictly after todayZero +
            // 604800000 ms (7 × 24 × 3600 × 1000, one week). With todayZero T and starts T+1d,
            // T+3d and T+10d it stops at 2; if no event qualifies, or the list is empty, it falls
            // back to 0.
            while (true) {
                if (firstNextPosition >= ImportantEventFragment.getEventList(importantEventFragment).size()) {
                    firstNextPosition = 0;
                    break;
                }
                if (ImportantEventFragment.getEventList(importantEventFragment).get(
                        firstNextPosition).getStart()
                        > todayZero + 604800000L ) {
                    break;
                }
                firstNextPosition++;
            }
            // Same selected-id search as in ExtractConfig: the first match sets both current and
            // checked position, and no match sets neither.
            for (int i = 0; i < ImportantEventFragment.getEventList(importantEventFragment).size(); i++) {
                if (ImportantEventFragment.getEventList(importantEventFragment).get(i).getId()
                        == ImportantEventFragment.getSelectedEventId(importantEventFragment)) {
                    ImportantEventFragment.getEventAdapter(importantEventFragment).setCurrentCardPosition(i);
                    ImportantEventFragment.getEventAdapter(importantEventFragment).setCheckedPosition(i);
                    break;
                }
            }

            ImportantEventFragment.getEventListView(importantEventFragment).setAdapter(
                    ImportantEventFragment.getEventAdapter(importantEventFragment));
            // The selection is set after setAdapter so that it applies to the rows of the new
            // adapter.
            ImportantEventFragment.getEventListView(importantEventFragment).setSelection(firstNextPosition);
            ImportantEventFragment.getSeeNextButton(importantEventFragment).setVisibility(View.GONE);
            ImportantEventFragment.getEventListView(importantEventFragment).
                    removeFooterView(ImportantEventFragment.getSeeNextButton(importantEventFragment));
        } else {
            CalendarLog.logErrorDetail("ImportantEventFragment", "mActivity is mSeeNextButton");
        }
    }
}
