package com.hihonor.calendar.widget;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

/**
 *
 * Click listener of the see-next button of ImportantEventFragment.
 */
class ClassicIdManager implements View.OnClickListener {

    final ImportantEventFragment fragment;

    ClassicIdManager(ImportantEventFragment frg) {
        fragment = frg;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("ImportantEventFragment", "onclick seeNextButton");
        final CardEventCallback getAllEventsCallback = new CardEventCallback() {
            @Override
            public final void onComplete() {
                BackgroundTaskUtils.postMain(
                        new SeeNextRunnable(ClassicIdManager.this));
            }
        };
        // Once the see-more button is gone, query type 0 loads the whole range; otherwise type 2.
        // The type is recorded after the query starts.
        if (ImportantEventFragment.getSeeMoreButton(fragment).getVisibility() == View.GONE) {
            CalendarLog.logInfoDetail("ImportantEventFragment", "mSeeNextButton all type");
            ImportantEventFragment.queryEvents(fragment, 0, getAllEventsCallback);
            ImportantEventFragment.setQueryType(fragment, 0);
        } else {
            ImportantEventFragment.queryEvents(fragment, 2, getAllEventsCallback);
            ImportantEventFragment.setQueryType(fragment, 2);
        }
    }
}
