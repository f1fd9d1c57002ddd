/*
 * Passes the search box text to the activity as it is typed and when it is submitted.
 */
package com.hihonor.calendar.map;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;

class SearchQueryListener implements SearchView.OnQueryTextListener {
    final LocationActivity locationActivity;

    SearchQueryListener(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // On submit, the query is reread from the view rather than taken from the argument, and
        // then the soft keyboard is hidden. Returning true marks the submit as handled.
        LocationActivity.onSearchTextChanged(locationActivity, LocationActivity.getSearchView(locationActivity).getQuery());
        InputMethodManager imm = (InputMethodManager)
                locationActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(LocationActivity.getSearchView(locationActivity).getWindowToken(), 0);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        LocationActivity.onSearchTextChanged(locationActivity, newText);
        // Returning false keeps the SearchView's default behaviour for text changes.
        return false;
    }
}
