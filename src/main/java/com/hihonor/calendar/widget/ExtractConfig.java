/*
 * Main-thread step that SuggestEventComparator posts once its see-more query completes. It
 * rebuilds the list of ImportantEventFragment from the freshly queried event list: it makes a new
 * adapter over that list and restores the selected event's position. It then attaches the adapter,
 * hides the see-more button and removes it as a list header so it is not offered again.
 */
package com.hihonor.calendar.widget;

import android.view.View;
import com.hihonor.calendar.common.utils.CalendarLog;

public final class ExtractConfig implements Runnable {
    public final SuggestEventComparator comparator;

    public ExtractConfig(SuggestEventComparator comparator) {
        this.comparator = comparator;
    }

    @Override
    public final void run() {
        SuggestEventComparator outer = this.comparator;
        // The fragment may have no edit activity by the time this runs. In that case nothing is
        // rebuilt and only an error is logged.
        if (ImportantEventFragment.getEditActivity(outer.fragment) != null) {
            ImportantEventFragment frg = outer.fragment;
            ImportantEventAdapter importantEventAdapter = new ImportantEventAdapter(
                    ImportantEventFragment.getEditActivity(frg), ImportantEventFragment.getEventList(frg));
            ImportantEventFragment.setEventAdapter(frg, importantEventAdapter);
            // The empty view is only ever hidden here. With an empty list its visibility is left
            // as it was.
            if (ImportantEventFragment.getEventList(frg).size() > 0) {
                ImportantEventFragment.getEmptyView(frg).setVisibility(View.GONE);
            }
            // Linear search for the selected event id. The first match sets both the current and
            // the checked card position; with no match, neither is set.
            for (int i = 0; i < ImportantEventFragment.getEventList(frg).size(); i++) {
                if (ImportantEventFragment.getEventList(frg).get(i).getId()
                        == ImportantEventFragment.getSelectedEventId(frg)) {
                    ImportantEventFragment.getEventAdapter(frg).setCurrentCardPosition(i);
                    ImportantEventFragment.getEventAdapter(frg).setCheckedPosition(i);
                    break;
                }
            }
            ImportantEventFragment.getEventListView(frg).setAdapter(ImportantEventFragment.getEventAdapter(frg));
            ImportantEventFragment.getSeeMoreButton(frg).setVisibility(View.GONE);
            ImportantEventFragment.getEventListView(frg).removeHeaderView(ImportantEventFragment.getSeeMoreButton(frg));
        } else {
            CalendarLog.logErrorDetail("ImportantEventFragment", "activity is null in mSeeMoreButton");
        }
    }
}
