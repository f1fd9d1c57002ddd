/*
 * Account management screen listing every calendar whose deleted flag is not 1, with a toolbar
 * button to add accounts and rows whose visibility can be toggled. queryCalendars starts an
 * asynchronous query on the query handler. Its completion hides the loading view and hands the
 * cursor to EditAccountAdapter. The query runs again on resume, on onStart2 and onStop2, and
 * whenever the content observer sees a change under the Calendars URI, so edits made elsewhere
 * show up. onCreate wires the toolbar, list, adapter and observer. onDestroy unregisters the
 * observer and the account listener, clears the adapter's cursor and popups, and resets the tint
 * of the last bound check box.
 */
package com.android.calendar.editaccount;

import app.log.ClickHandler;

import android.app.ActionBar;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;

import com.android.calendar.CalendarQueryHandler;
import com.android.calendar.CalendarUtils;
import com.android.calendar.SystemBarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.ClassicIdManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import subitem.listener.SubItemLifecycle;
import calendar.accounts.AccountInsetsListener;
import calendar.accounts.AccountItemClickListener;
import accounts.AccountRule;

public class EditAccountActivity extends CalendarActivity implements SubItemLifecycle {
    public static final int defaultFlag = 0;
    private final static String TAG = "EditAccountActivity";
    /**
     * Bound to the "deleted != ?" selection, so rows with deleted set to 1, such as Exchange
     * calendars flagged by AccountDeleteListener, are left out.
     */
    private static final String[] notDeletedArgs = new String[] {"1"};
    private ListView listView;
    /**
     * Last cursor delivered for token 2; onDestroy checks it to decide whether to clear the
     * adapter's cursor.
     */
    private Cursor cursor;
    private EditAccountAdapter adapter;
    private ContentResolver resolver;
    private View editLayout;
    private View loadingView;
    /**
     * Check box of the most recently bound row, kept so onDestroy can reset its tints.
     */
    private HwCheckBox checkBox;

    protected CalendarQueryHandler queryHandler = new CalendarQueryHandler(this) {
        @Override
        protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
            CalendarLog.logInfoDetail("EditAccountActivity", "onQueryComplete");
            hideLoading();
            try {
                // Token 2 is the calendar list query from queryCalendars, and only its cursor is
                // also stored in the activity; any other token only reaches the adapter.
                switch (token) {
                    case 2:
                        adapter.swapCursor(cursor);
                        EditAccountActivity.this.cursor = cursor;
                        return;
                    default:
                        adapter.swapCursor(cursor);
                        CalendarLog.logInfoDetail("EditAccountActivity", "onQueryComplete default");
                        return;
                }
            } catch (CursorIndexOutOfBoundsException exception) {
                CalendarLog.logErrorDetail("EditAccountActivity", "onQueryComplete analyse cursor data exception");
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    /**
     * new Handler() binds to the thread constructing the activity, the main thread, so onChange
     * and the re-query it starts run there.
     */
    private ChangeObserver observer = new ChangeObserver(new Handler());

    /**
     * loadingView is assigned in onCreate, so this and showLoading must not be called before that.
     */
    public final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public final void queryCalendars() {
        CalendarQueryHandler localQueryHandler = queryHandler;
        if (localQueryHandler != null) {
            // Drops any token 2 query still pending, so a burst of refreshes ends in one current
            // query rather than several.
            localQueryHandler.cancelOperation(2);
            CalendarLog.logInfoDetail("EditAccountActivity", "queryCalendarTableData startQuery");
            String[] projection;
            // Two feature checks pick one of four projections: the COMMON arrays when
            // isSupportCalDev holds, and the DATA3 variant of either when isSupportCalCloudData3
            // holds.
            if (HnUtils.isSupportCalDev()) {
                projection =
                        HnUtils.isSupportCalCloudData3() ? AccountRule.PROJECTION_CALENDAR_TABLE_DATA3_COMMON :
                                AccountRule.PROJECTION_CALENDAR_TABLE_DATA_COMMON;
            } else {
                projection =
                        HnUtils.isSupportCalCloudData3() ? AccountRule.PROJECTION_CALENDAR_TABLE_DATA3 :
                                AccountRule.PROJECTION_CALENDAR_TABLE_DATA;
            }
            // Sorted by owner account, then by _id, so calendars of one account sit together in a
            // stable order.
            localQueryHandler.startQuery(2, null,
                    CalendarContract.Calendars.CONTENT_URI, projection, "deleted != ?", notDeletedArgs,
                    "ownerAccount ASC , _id ASC ");
        }
    }

    public final void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * onStart2 and onStop2 from SubItemLifecycle both just refresh the list.
     */
    @Override
    public final void onStart2() {
        queryCalendars();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        CalendarLog.logInfo(TAG, "onActivityResult" + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 8888 go to ClassicIdManager; other codes only reach the
        // superclass.
        if (requestCode == 8888) {
            ClassicIdManager.getInstance(this).onActivityResult(data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // After a configuration change, the menu, toolbar padding, any open adapter dialog and the
        // curved-screen and edge-to-edge window setup are all redone.
        invalidateOptionsMenu();
        super.onConfigurationChanged(configuration);
        CalendarHelper2.setToolbarPadding(this);
        if (adapter != null) {
            adapter.refreshDialog();
        }
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        CalendarHelper2.setTransparentStatusBar(this, getWindow());
        super.onCreate(savedInstanceState);
        CalendarUtils.setNavigationBarColor(this, getWindow(), false,
                R.color.magic_color_bg_cardview);
        setContentView(R.layout.account_edit);
        editLayout = findViewById(R.id.account_edit_layout);
        HwToolbar hwToolbar = findViewById(R.id.hntoolbar);
        setActionBar(hwToolbar);
        hwToolbar.setTitle(getResources().getString(R.string.calendar_account_management));
        hwToolbar.setBackgroundColor(getResources().getColor(R.color.magic_color_bg_cardview));
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(
                    ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        // The toolbar's end icon is the add-account button, handled by a ClickHandler.
        ActionBarEx.setEndIcon(actionBar, hwToolbar, true,
                getDrawable(R.drawable.ic_add_account), new ClickHandler(this, 6));
        ActionBarEx.setEndContentDescription(hwToolbar,
                getResources().getString(R.string.add_account));
        NotchUtils.disableCutoutMode(EditAccountActivity.this);
        // Registered here and removed in onDestroy; onStart triggers the login check that this
        // listener serves.
        ClassicIdManager.getInstance(this).addClassicIdAccountListener(this);
        listView = findViewById(R.id.phoneinfo_list);
        loadingView = findViewById(R.id.account_loading_parent);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        String writePermission = "android.permission.WRITE_CALENDAR";
        String readPermission = "android.permission.READ_CALENDAR";
        int writePerm = checkSelfPermission("android.permission.WRITE_CALENDAR");
        int readPerm = checkSelfPermission("android.permission.READ_CALENDAR");
        // 0 is PackageManager.PERMISSION_GRANTED. The observer is registered only when both
        // calendar permissions are already held. Otherwise both are requested with request code 1,
        // and since registration happens only here, this instance gets no observer.
        if (writePerm == 0 && readPerm == 0) {
            resolver = getContentResolver();
            if (resolver != null) {
                try {
                    // notifyForDescendants is true, so changes to single calendar rows also
                    // trigger queryCalendars; a failed registration is logged and leaves the list
                    // without live updates.
                    resolver.registerContentObserver(CalendarContract.Calendars.CONTENT_URI, true, observer);
                } catch (SecurityException | IllegalArgumentException e) {
                    CalendarLog
                            .logErrorDetail("EditAccountActivity",
                                    "edit account fail, CalendarContract.Calendars.CONTENT_URI is not exist.");
                }
            }
        } else {
            requestPermissions(new String[] {writePermission, readPermission}, 1);
        }
        // The adapter is created whether or not permissions were granted; its data arrives only
        // through queryCalendars.
        adapter = new EditAccountAdapter(this);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new AccountItemClickListener(this));
        CalendarHelper2.setToolbarPadding(this);
        HwScrollbarView hwScrollbarView = findViewById(R.id.hn_scroll_bar);
        HwScrollbarHelper.bindListView(listView, hwScrollbarView);
        NotchUtils.applyNotchPadding(this, editLayout);
        editLayout.setOnApplyWindowInsetsListener(new AccountInsetsListener(this));
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        SystemBarUtils.applyEdgeToEdge(this, null);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            if (checkBox != null) {
                // restore the default tint of the last clicked check box
                int accentColor = getResources().getColor(R.color.magic_accent);
                int ringColor = getResources().getColor(R.color.magic_control_normal_3);
                // The cast needs the button drawable to be a LayerDrawable holding circle_bg and
                // uncheck_ring layers.
                LayerDrawable buttonDrawable = (LayerDrawable) checkBox.getButtonDrawable();
                buttonDrawable.findDrawableByLayerId(R.id.circle_bg).setTint(accentColor);
                buttonDrawable.findDrawableByLayerId(R.id.uncheck_ring).setTint(ringColor);
            }
            adapter.dismissPopups();
        }
        ClassicIdManager.getInstance(this)
                .removeClassicIdAccountListener(this);
        if (resolver != null) {
            resolver.unregisterContentObserver(observer);
        }
        // The adapter's cursor is cleared only if a token 2 result was stored, and then the
        // reference is dropped.
        if (cursor != null && adapter != null) {
            adapter.swapCursor((Cursor) null);
            cursor = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The up button closes this screen; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            CalendarHelper2
                    .finishActivitySafely(this, "EditAccountActivity");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected final void onResume() {
        super.onResume();
        queryCalendars();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ClassicIdManager.getInstance(this)
                .checkLoginAsync(this);
    }

    @Override
    public final void onStop2() {
        queryCalendars();
    }

    /**
     * Re-queries on every change and ignores selfChange, so changes made from this screen refresh
     * it too.
     */
    private final class ChangeObserver extends ContentObserver {
        ChangeObserver(final Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(final boolean selfChange) {
            queryCalendars();
        }
    }

    /**
     * Called with a row's view and position. It remembers the row's check box for onDestroy and
     * has the adapter toggle that calendar's visibility. It does nothing for a null view or before
     * the adapter exists.
     */
    public static void bindAccountRow(final EditAccountActivity activity, final View itemView,
            final int position) {
        if (itemView != null) {
            if (activity.adapter != null) {
                activity.checkBox = itemView.findViewById(R.id.account_checkbox);
                EditAccountAdapter.CalendarRow row = activity.adapter.getRow(position);
                activity.adapter.toggleRowVisibility(row, activity.checkBox);
            }
        }
    }

    /**
     * These static accessors let helper classes in this package reach the activity's private
     * fields.
     */
    static EditAccountAdapter getAdapter(EditAccountActivity activity) {
        return activity.adapter;
    }

    static void setCursor(EditAccountActivity activity, Cursor cursor) {
        activity.cursor = cursor;
    }

    /**
     * Updates the curved-screen side widths from the new insets, then reapplies notch padding to
     * the edit layout.
     */
    public static void applyWindowInsets(EditAccountActivity activity, WindowInsets windowInsets) {
        CurvedScreenUtils.updateSideWidths(windowInsets);
        NotchUtils.applyNotchPadding(activity, activity.editLayout);
    }
}
