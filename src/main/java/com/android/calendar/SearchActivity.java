package com.android.calendar;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioGroup;

import com.android.calendar.agenda.AgendaFragment;
import com.hihonor.android.widget.SearchView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;

/**
 * Search of events (agenda in search mode) and of to-dos (task list in search mode). Each query is
 * kept in the recent suggestions, which the search box offers as the user types.
 */
public class SearchActivity extends BaseActivity {
    private static final String TAG = "SearchActivity";

    private static final String FRAGMENT_TAG = "search_result";

    private SearchView queryView;

    /** 0 events, 1 to-dos. */
    private int searchType;

    static void setSearchType(SearchActivity activity, int type) {
        activity.searchType = type;
    }

    static String getQueryText(SearchActivity activity) {
        return activity.queryView == null ? "" : activity.queryView.getQuery().toString();
    }

    static void onCancelClick(SearchActivity activity) {
        activity.hideKeyboard();
        activity.finish();
    }

    /**
     * Shows the results of query for the current type; an empty query clears them.
     */
    static void startSearch(SearchActivity activity, String query) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        Fragment old = activity.getFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (TextUtils.isEmpty(query)) {
            if (old != null) {
                transaction.remove(old);
                transaction.commitAllowingStateLoss();
            }
            return;
        }
        new SearchRecentSuggestions(activity, CalendarUtils.getSearchAuthority(activity),
                CalendarRecentSuggestionsProvider.MODE).saveRecentQuery(query, null);
        if (activity.searchType == 1) {
            TaskListFragment taskFragment = new TaskListFragment();
            taskFragment.enterSearchMode();
            transaction.replace(R.id.search_content, taskFragment, FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
            activity.getFragmentManager().executePendingTransactions();
            taskFragment.onSelected(query);
        } else {
            transaction.replace(R.id.search_content, new AgendaFragment(query, 0, true), FRAGMENT_TAG);
            transaction.commitAllowingStateLoss();
        }
        CalendarLog.logInfo(TAG, "startSearch type " + activity.searchType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        queryView = findViewById(R.id.search_query);
        RadioGroup typeGroup = findViewById(R.id.search_type);
        typeGroup.setOnCheckedChangeListener(new SearchTypeCheckedChangeListener(this));
        findViewById(R.id.search_cancel).setOnClickListener(new ViewClickDispatcher(this, 1));
        queryView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        queryView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                hideKeyboard();
                startSearch(SearchActivity.this, text);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                return false;
            }
        });
        NotchUtils.applyInsetsPadding(this, findViewById(R.id.search_root), 0);
        String query = getIntent() == null ? null : getIntent().getStringExtra(android.app.SearchManager.QUERY);
        if (!TextUtils.isEmpty(query)) {
            queryView.setQuery(query, false);
            startSearch(this, query);
        }
    }

    /** A drag of the result list hides the keyboard. */
    public final void onListDragStarted() {
        hideKeyboard();
    }

    /** The result list started scrolling. */
    public final void onScrollBarShown() {
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && queryView != null) {
            imm.hideSoftInputFromWindow(queryView.getWindowToken(), 0);
        }
    }
}
