package com.hihonor.calendar.widget;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

/**
 *
 * Click listener of the see-more button of ImportantEventFragment.
 */
class SuggestEventComparator implements View.OnClickListener {

    final ImportantEventFragment fragment;

    SuggestEventComparator(ImportantEventFragment frg) {
        fragment = frg;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail("ImportantEventFragment", "onclick seeMoreButton");
        // The query callback posts its UI work to the main thread through ExtractConfig.
        final CardEventCallback getAllEventsCallback = new CardEventCallback() {
            @Override
            public final void onComplete() {
                BackgroundTaskUtils.postMain(
                                new ExtractConfig(SuggestEventComparator.this));
            }
        };
        // Once the see-next button is gone, query type 0 loads the whole range; otherwise type 1.
        // The type is recorded after the query starts.
        if (ImportantEventFragment.getSeeNextButton(fragment).getVisibility() == View.GONE) {
            CalendarLog.logInfoDetail("ImportantEventFragment", "mSeeMoreButton all type");
            ImportantEventFragment.queryEvents(fragment, 0, getAllEventsCallback);
            ImportantEventFragment.setQueryType(fragment, 0);
        } else {
            ImportantEventFragment.queryEvents(fragment, 1, getAllEventsCallback);
            ImportantEventFragment.setQueryType(fragment, 1);
        }
    }

}
