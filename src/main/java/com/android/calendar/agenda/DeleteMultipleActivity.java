/*
 * Hosts a DeleteMultipleFragment under a custom toolbar whose start icon finishes the activity. In
 * onCreate it reuses a fragment already in main_frame, or adds a new one. It then reads the
 * EVENT_ID, SEARCH_TEXT, LOCATION_Y and source_apk extras and passes them to that fragment before
 * any menu is built. The activity keeps no selection state of its own: menu creation and item
 * clicks are forwarded to the fragment while mFragment is non-null. The same card background color
 * is applied to the toolbar, the split action bar and the navigation bar.
 */
package com.android.calendar.agenda;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;

public class DeleteMultipleActivity extends CalendarActivity {
    private static final String TAG = "DeleteMultipleActivity";
    /**
     * Set once in onCreate and cleared in onDestroy; every forwarding method checks it for null.
     */
    private DeleteMultipleFragment mFragment;
    private HwToolbar mToolbar;
    private int mBackgroundColor;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        CalendarUtils.setDefaultNavigationBarColor(this, getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delete_multiple_layout);
        mToolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        // Read once so the toolbar, the split action bar in onCreateOptionsMenu and the navigation
        // bar all share one color.
        mBackgroundColor = getResources().getColor(R.color.magic_color_bg_cardview);
        mToolbar.setBackgroundColor(mBackgroundColor);
        setActionBar(mToolbar);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        // The start icon closes the screen through finish() rather than the back-press path in
        // onBackPressed.
        ActionBarEx.setStartIcon(actionBar, mToolbar, true, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        // After recreation the framework has already restored the fragment into main_frame, so
        // reusing it avoids stacking a second copy; a new one is committed only when none is
        // found.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.main_frame);
        if (fragment instanceof DeleteMultipleFragment) {
            mFragment = (DeleteMultipleFragment) fragment;
        }
        if (mFragment == null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            mFragment = new DeleteMultipleFragment();
            ft.replace(R.id.main_frame, mFragment);
            ft.show(mFragment);
            CalendarUtils.safeCommit(ft);
        }
        Intent intent = getIntent();
        if (intent == null) {
            CalendarLog.logWarnMessage(TAG, "intent is null");
            finish();
        } else {
            try {
                // A missing EVENT_ID (the -1 default) is accepted only when source_apk equals the
                // checked package name. For example, no EVENT_ID and no source_apk finishes the
                // activity, while no EVENT_ID plus the matching source_apk continues with
                // selectedId -1.
                boolean isFromHiDisk = "com.hihonor.hidisk".equals(
                        IntentUtils.getStringExtra(intent, "source_apk"));
                long selectedId = IntentUtils.getLongExtra(intent, "EVENT_ID", -1L);
                if (selectedId == -1L && !isFromHiDisk) {
                    CalendarLog.logWarnMessage(TAG, "eventId is error");
                    finish();
                } else {
                    // An empty or absent search text leaves the fragment's filter unchanged.
                    String filterString = IntentUtils.getStringExtra(intent, "SEARCH_TEXT");
                    if (!TextUtils.isEmpty(filterString)) {
                        mFragment.setFilterString(filterString);
                    }
                    // Defaults to 0 when the caller passes no LOCATION_Y.
                    int listTopOffset = IntentUtils.getIntExtra(intent, "LOCATION_Y", 0);
                    mFragment.setSelectedId(selectedId);
                    mFragment.setListTopOffset(listTopOffset);
                    CalendarHelper2.setToolbarPadding(this);
                }
            } catch (RuntimeException e) {
                CalendarLog.logWarnMessage(TAG, "some exception happen");
            }
        }
        // These window and inset calls run on every path, including after finish() was requested
        // above.
        NotchUtils.disableCutoutMode(this);
        CalendarUtils.setNavigationBarColor(this, getWindow(), false,
                R.color.magic_color_bg_cardview);
        NotchUtils.applyNotchInsets(this, findViewById(R.id.toolbar_view));
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        SystemBarUtils.applyEdgeToEdge(this, null);
        // Rebuilding the menu makes onCreateOptionsMenu run again, so the fragment re-inflates its
        // items for the new configuration.
        invalidateOptionsMenu();
        CalendarHelper2.setToolbarPadding(this);
        super.onConfigurationChanged(configuration);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (mFragment != null) {
            // Dropping the reference makes later menu callbacks skip the fragment instead of
            // reaching a destroyed one.
            mFragment = null;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        if (mFragment != null) {
            mFragment.onCreateOptionsMenu(menu, inflater);
        }
        ActionBarEx.setSplitBackgroundDrawable(mToolbar, new ColorDrawable(mBackgroundColor));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (mFragment != null) {
            // The fragment's return value is ignored; the result is always the superclass's.
            mFragment.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        CalendarHelper2.finishActivitySafely(this, TAG);
        // Passing 0 and 0 suppresses the enter and exit animations for this close.
        overridePendingTransition(0, 0);
        super.onBackPressed();
    }
}
