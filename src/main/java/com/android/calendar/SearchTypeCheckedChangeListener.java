/*
 * Maps the checked radio button to a search type and then reruns the search with the current query
 * text.
 */
package com.android.calendar;

import android.widget.RadioGroup;

import com.hihonor.calendar.R;

final class SearchTypeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final SearchActivity activity;

    SearchTypeCheckedChangeListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        SearchActivity searchActivity = this.activity;
        // The type is reset to 0 first, so only the task radio yields 1. The agenda radio and any
        // other id both end at 0 before the search restarts.
        SearchActivity.setSearchType(searchActivity, 0);
        if (i != R.id.search_agenda_radio) {
            if (i == R.id.search_task_radio) {
                SearchActivity.setSearchType(searchActivity, 1);
            }
        } else {
            SearchActivity.setSearchType(searchActivity, 0);
        }
        SearchActivity.startSearch(searchActivity, SearchActivity.getQueryText(searchActivity));
    }
}
