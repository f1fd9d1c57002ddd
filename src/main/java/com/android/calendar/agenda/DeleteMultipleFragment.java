/*
 * Shows the agenda's events as a checkable list and lets the user delete, share or reprioritize
 * several of them at once. A loader supplies SelectEventInfo rows. onLoadFinished fills the
 * adapter and rebuilds mSelectedEvents, a map from event id to EventInfo; onItemClick and the
 * select-all item keep that map current. updateMenuState turns the selection into the action bar
 * title and the enabled state of each menu item. Deletion passes through the MyDialog confirmation
 * to deleteSelectedEvents, which hands the ids to a BatchDeleteHandler on a background
 * HandlerThread. Incoming WeakListenerManager messages restart the loader, and the list survives
 * recreation through CacheDataHelper.
 */
package com.android.calendar.agenda;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDoneException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import widget.list.SelectionCallbacks;
import com.android.calendar.CalendarUtils;
import com.android.calendar.alerts.AlertService;
import com.android.calendar.event.EventModelUtils;
import com.android.calendar.hap.ShareEventHelper;
import com.android.calendar.hap.vcalendar.EventInfo;
import com.android.calendar.util.CacheDataHelper;
import com.android.calendar.util.ScreenUtils;
import com.hihonor.android.immersion.ImmersionStyle;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.R;
import com.hihonor.calendar.WeakListenerManager;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.event.CategoryUtil;
import com.hihonor.calendar.event.ImportantType;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import style.ButtonStyleHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * setMode ends the priority flow: it dismisses mPriorityDialog and finishes the activity. The
 * other interfaces connect the loader, list clicks and outside refresh messages to this fragment.
 */
public class DeleteMultipleFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<ArrayList<SelectEventInfo>>,
        AdapterView.OnItemClickListener, SelectionCallbacks, WeakListenerManager.OnMessageListener {
    /**
     * Serves three roles: the loader id, the dialog id stored in MyDialog's arguments, and, as the
     * string "0", the fragment tag used to find and remove the delete dialog.
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * Adapter view type of rows that are real events. Clicks on rows of any other type flip the
     * checkbox but leave the selection unchanged.
     */
    private static final int INDEX_DETAILED_EVENT = 0;

    private Activity mActivity;
    private ListView mListView;
    private Menu mMenu;

    /**
     * Rows restored from CacheDataHelper in onCreate. The next onLoadFinished uses them once in
     * place of the freshly loaded data and then sets the field to null.
     */
    private ArrayList<SelectEventInfo> mCachedEvents;

    private AgendaEventAdapter mAdapter;

    private View mRootView;

    private HwScrollbarView mScrollbarView = null;
    private LinearLayout mContainer = null;
    private boolean mLightTheme;
    /**
     * Keyed by event id, so selecting the same event twice keeps one entry. Its size is the count
     * used for the title, the delete-all test and the menu states.
     */
    private HashMap<Long, EventInfo> mSelectedEvents;
    /**
     * Mirrors the count last passed to updateMenuState. onItemClick adjusts it by one, and share
     * passes it on.
     */
    private int mSelectedCount = 0;
    private int mScrollPosition = 0;
    private SelectEventInfo mSelectedEventInfo;
    /**
     * Minus one means no event was preselected. Otherwise it is the id of the event to preselect,
     * set through setSelectedId before onCreate runs.
     */
    private long mSelectedId = -1;
    /**
     * Vertical offset used in onLoadFinished to place the preselected row below the toolbar.
     */
    private int mListTopOffset = 0;
    private String mFilterString = null;
    /**
     * Number of real event rows. Only rows with a nonzero id (cached path) or a positive id (fresh
     * path) count, so header rows are skipped.
     */
    private int mTotalEventCount = 0;
    private ShareEventHelper mShareEventHelper;
    /**
     * Delivers message 100 on the thread that ran onCreate, where each message restarts the
     * loader.
     */
    private Handler mReflashHandler;
    private AlertDialog mPriorityDialog;

    /**
     * Holds the fragment only through a weak reference, so a queued refresh message does not keep
     * a destroyed fragment in memory.
     */
    private static final class RefreshHandler extends Handler {
        WeakReference<DeleteMultipleFragment> mDeleteMultipleFragmentWeakReference;

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 100 is the only refresh signal. onMessage removes pending copies first, so a
            // burst of notifications triggers a single restart.
            if (msg.what == 100) {
                DeleteMultipleFragment deleteMultipleFragment = mDeleteMultipleFragmentWeakReference.get();
                // The restart is skipped when the fragment was collected or is no longer attached,
                // because the loader manager belongs to an attached fragment.
                if (deleteMultipleFragment != null && deleteMultipleFragment.isAdded()) {
                    deleteMultipleFragment.getLoaderManager()
                        .restartLoader(0, null, deleteMultipleFragment);
                }
            }
        }
    }

    /**
     * Bound to the worker thread's looper and posts itself as its only task, so run executes off
     * the main thread.
     */
    private static final class BatchDeleteHandler extends Handler implements Runnable {
        private Long[] eventIds;
        private DeleteMultipleFragment deleteMultipleFragment;

        BatchDeleteHandler(DeleteMultipleFragment deleteMultipleFragment,
                                 Looper looper, Long[] eventIds) {
            super(looper);
            this.eventIds = eventIds;
            this.deleteMultipleFragment = deleteMultipleFragment;
        }

        /**
         * Refreshes the UI on the main thread first, then queues run on the worker looper. The UI
         * update therefore comes before any delete is issued.
         */
        public final void start() {
            DeleteMultipleFragment.updateOnUiThread(deleteMultipleFragment);
            post(this);
        }

        @Override
        public final void run() {
            // Works on the array snapshot taken in deleteSelectedEvents, so later changes to the
            // selection map do not affect this run.
            Long[] eventIdList = eventIds;
            int size = eventIdList.length;

            // Builds a selection like: (_id = ? OR _id = ? ...)
            StringBuilder selectBuilder = new StringBuilder(size);
            ArrayList<String> eventIdStrings = new ArrayList<String>(10);
            selectBuilder.append("(");
            // Counts the terms in the current group. Example: 250 ids give two full groups of 100
            // deleted inside the loop and a last group of 50 deleted after it.
            int batchCount = 0;

            // True once the group has at least one term, so the next term gets a leading OR. It is
            // reset after each flush so a new group starts with a bare term.
            boolean notFrist = false;
            for (Long id : eventIdList) {
                if (notFrist) {
                    selectBuilder.append(" OR ");
                }
                selectBuilder.append("_id");
                selectBuilder.append(" = ?");
                eventIdStrings.add(String.valueOf(id));

                // Delete in batches of 100 ids
                if (++batchCount >= 100) {
                    // Closes the group, giving "(_id = ? OR ... )" with 100 placeholders matching
                    // the 100 string arguments.
                    selectBuilder.append(")");
                    // This permission check runs before each full group. Without the permission
                    // the worker looper is stopped and the remaining ids are not deleted.
                    if (ContextCompat.checkSelfPermission(activityOf(deleteMultipleFragment),
                            Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        CalendarLog.logError("DeleteMultipleFragment",
                                "not have WRITE_CALENDAR permission.");
                        getLooper().quit();
                        return;
                    }
                    activityOf(deleteMultipleFragment).getContentResolver().delete(
                            Events.CONTENT_URI, selectBuilder.toString(),
                            eventIdStrings.toArray(new String[eventIdStrings.size()]));
                    // Clears the arguments and rebuilds the opening parenthesis so the next group
                    // starts empty.
                    eventIdStrings.clear();
                    selectBuilder.setLength(0);
                    selectBuilder.append("(");
                    batchCount = 0;
                    notFrist = false;
                } else {
                    notFrist = true;
                }
            }
            // Sends the last partial group. When the id count is an exact multiple of 100,
            // batchCount is zero here and nothing more is sent.
            if (batchCount > 0) {
                selectBuilder.append(")");
                activityOf(deleteMultipleFragment).getContentResolver().delete(Events.CONTENT_URI,
                        selectBuilder.toString(),
                        eventIdStrings.toArray(new String[eventIdStrings.size()]));
            }
            // Second UI refresh after all deletes. Quitting the looper afterwards ends the
            // HandlerThread created for this run.
            DeleteMultipleFragment.updateOnUiThread(deleteMultipleFragment);
            getLooper().quit();
        }
    }

    /**
     * Static accessors and helpers let the static nested handler and the anonymous insets listener
     * reach the fragment's private fields.
     */
    static Activity activityOf(DeleteMultipleFragment deleteMultipleFragment) {
        return deleteMultipleFragment.mActivity;
    }

    static LinearLayout containerOf(DeleteMultipleFragment deleteMultipleFragment) {
        return deleteMultipleFragment.mContainer;
    }

    /**
     * Reapplies the curved-screen window flags and the notch padding of the scrollbar, as
     * onConfigurationChanged and onResume also do.
     */
    static void applyWindowStyle(DeleteMultipleFragment self) {
        CurvedScreenUtils.setCurvedWindowFlags(self.mActivity,  self.mActivity.getWindow());
        NotchUtils.applyPadding(self.mActivity, self.mScrollbarView);
    }

    /**
     * Requires mActivity, which is set in onAttach. It can be called from the worker thread
     * because the runnable is posted to the UI thread.
     */
    static void updateOnUiThread(DeleteMultipleFragment deleteMultipleFragment) {
        DeleteTransitionRunnable deleteTransitionRunnable
                = new DeleteTransitionRunnable(deleteMultipleFragment);
        deleteMultipleFragment.mActivity.runOnUiThread(deleteTransitionRunnable);
    }

    /**
     * Records the count, then updates the title and the select-all, delete, priority and share
     * items. Example: 3 selected out of 3 shows the filled icon and the deselect-all title.
     */
    private void updateMenuState(int checkedCount) {
        mSelectedCount = checkedCount;
        ActionBar mActionBar = this.getActivity().getActionBar();

        // The title is changed only when the host is DeleteMultipleActivity. The menu updates
        // below apply to any host.
        if (mActivity instanceof DeleteMultipleActivity) {
            if (mSelectedCount == 0) {
                mActionBar.setTitle(
                    getString(R.string.count_zero_selected));
            } else {
                mActionBar.setTitle(getResources().getQuantityString(
                    R.plurals.events_selected_item, mSelectedCount, mSelectedCount));
            }
        }

        // The menu exists only after onCreateOptionsMenu, so each menu block checks for null on
        // its own and logs instead of failing.
        if (mMenu == null) {
            CalendarLog.logError("DeleteMultipleFragment",
                "setSeleteAllMenuState, menu is null.");
        } else {
            MenuItem mSelectAllItem = mMenu.findItem(R.id.menu_action_selectall);
            mSelectAllItem.setContentDescription(getString(R.string.str_agenda_select_all) + ","
                    + getString(R.string.accessibility_button));
            // Uses exact equality. With 5 events and 5 selected the item becomes deselect-all;
            // with 4 selected it stays select-all.
            if (mSelectedCount == mTotalEventCount) {
                mSelectAllItem.setIcon(R.drawable.ic_select_all_filled);
                mSelectAllItem.setTitle(R.string.str_deselect_all);
            } else {
                mSelectAllItem.setIcon(R.drawable.icsvg_public_select_all_normal);
                mSelectAllItem.setTitle(R.string.str_agenda_select_all);
            }
        }

        if (mMenu == null) {
            CalendarLog.logError("DeleteMultipleFragment",
                "setSeleteAllMenuState, menu is null.");
        } else {
            MenuItem mDeleteDoneItem = mMenu.findItem(R.id.menu_action_done);
            mDeleteDoneItem.setContentDescription(getString(R.string.delete_label)
                + "," + getString(R.string.accessibility_button));
            MenuItem mPriorityItem = mMenu.findItem(R.id.menu_action_priority);
            mPriorityItem.setContentDescription(getString(R.string.event_priority)
                + "," + getString(R.string.accessibility_button));
            boolean hasReadOnlyEvents = false;
            boolean hasSubscriptionEvents = false;
            // The scan stops at the first read-only event; a subscription event only sets its
            // flag and the scan goes on.
            if ((mSelectedEvents != null) && (mSelectedEvents.size() > 0)) {
                Set<Map.Entry<Long, EventInfo>> selectedEntries = mSelectedEvents.entrySet();
                for (Map.Entry<Long, EventInfo> entry : selectedEntries) {
                    EventInfo event = entry.getValue();
                    if ((event != null)
                        && CalendarUtils.isSubscriptionCalendar(
                            event.getAccountType(), event.getAccountName())) {
                        hasSubscriptionEvents = true;
                    }
                    // Events whose account type equals this fixed string count as read-only.
                    if (event != null && TextUtils.equals(
                        event.getAccountType(), "com.hihonor.subscription.other")) {
                        hasReadOnlyEvents = true;
                        break;
                    }
                }
            }
            // Nothing selected or any read-only event disables both delete and priority. A
            // subscription event disables only delete. Otherwise both are enabled.
            if ((mSelectedCount == 0) || hasReadOnlyEvents) {
                mDeleteDoneItem.setEnabled(false);
                mPriorityItem.setEnabled(false);
            } else if (hasSubscriptionEvents) {
                mDeleteDoneItem.setEnabled(false);
                mPriorityItem.setEnabled(true);
            } else {
                mDeleteDoneItem.setEnabled(true);
                mPriorityItem.setEnabled(true);
            }
        }

        if (mMenu == null) {
            CalendarLog.logError("DeleteMultipleFragment", "set share menu State, menu is null.");
        } else {
            MenuItem mShareItem = mMenu.findItem(R.id.menu_action_share);
            mShareItem.setContentDescription(getString(R.string.event_share_text) + ","
                    + getString(R.string.accessibility_button));
            // Share depends only on the count, not on account types.
            if (mSelectedCount == 0) {
                mShareItem.setEnabled(false);
            } else {
                mShareItem.setEnabled(true);
            }
        }
    }

    /**
     * Must be set before the load completes for the first scroll to use it.
     */
    public final void setListTopOffset(int topOffset) {
        mListTopOffset = topOffset;
    }

    @Override
    public final boolean isReady() {
        return false;
    }

    /**
     * Maps the chosen code to a relationship value: 0 becomes 2, 2 becomes 1, and any other code
     * becomes 0. The value is reported together with the constant 3.
     */
    @Override
    public final void setMode(int code) {
        int priority;
        switch (code) {
        case 0:
            priority = 2;
            break;
        case 2:
            priority = 1;
            break;
        default:
            priority = 0;
            break;
        }
        CalendarReporter.reportAgendaImportant(3, priority);

        final ArrayList<ArrayList<ContentProviderOperation>> operations =
                new ArrayList<ArrayList<ContentProviderOperation>>();
        final ArrayList<String> accountList = new ArrayList<String>();
        // For each selected event, builds one update on the Attendees row whose email equals the
        // event organizer and whose event id equals the map key, setting ATTENDEE_RELATIONSHIP to
        // the priority.
        mSelectedEvents.forEach((key, value) -> {
            // A selected id whose EventInfo is null is logged and skipped, so it adds no
            // operation.
            if (value == null) {
                CalendarLog.logError("DeleteMultipleFragment",
                        "not found this key in mSelectedEvents.");
                return;
            }
            ContentValues values = new ContentValues();
            values.put(Attendees.ATTENDEE_RELATIONSHIP, priority);
            String where = Attendees.ATTENDEE_EMAIL + "=? AND " + Attendees.EVENT_ID + "=?";
            String[] args = new String[]{value.getOrganizer(), String.valueOf(key)};

            ArrayList<ContentProviderOperation> batches = new ArrayList<ContentProviderOperation>();
            ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(
                    Attendees.CONTENT_URI).withSelection(where, args).withValues(values);

            batches.add(builder.build());
            // Each event gets its own operation list, so the loop below applies them one at a
            // time, and an exception for one event is logged while the others still run.
            operations.add(batches);

            // Account names are gathered for the sync request, but only the first one in the list
            // is ever used.
            if (value.getAccountName() != null) {
                accountList.add(value.getAccountName());
            }
        });
        if (!operations.isEmpty()) {
            // Runs on the shared thread pool. A category sync for the first account is scheduled
            // after each batch that applies without throwing.
            ThreadPoolManager.getInstance().execute(()->{
                for (int i = 0; i < operations.size(); i++) {
                    try {
                        if (mActivity != null) {
                            mActivity.getContentResolver().applyBatch(
                                    CalendarContract.AUTHORITY, operations.get(i));
                            if (!accountList.isEmpty()) {
                                CategoryUtil.scheduleCategorySync(mActivity, accountList.get(0),
                                        "com.android.email.exchange");
                            }
                        }
                    } catch (RemoteException | OperationApplicationException
                            | UnsupportedOperationException | SQLiteDoneException e) {
                        CalendarLog.logError("DeleteMultipleFragment",
                                "onPriorityDialogClick error: batch update exception.");
                    }
                }
            });
        }
        // Dismissing the dialog and finishing the activity happen right away, without waiting for
        // the background updates to end.
        DialogUtils.safeDialogDismiss(mActivity, mPriorityDialog);
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * Read by onCreateLoader, so it affects only loaders created or restarted after this call.
     */
    public final void setFilterString(String str) {
        mFilterString = str;
    }

    /**
     * Coalesces refresh requests and posts a new one only while the host activity is still alive.
     */
    @Override
    public final void onMessage(String message) {
        if (mReflashHandler != null && mReflashHandler.hasMessages(100)) {
            mReflashHandler.removeMessages(100);
        }
        if (mReflashHandler != null && getActivity() != null && !getActivity().isDestroyed()) {
            mReflashHandler.sendEmptyMessage(100);
        }
    }

    /**
     * Builds the delete confirmation (id 0) or a spinner (id 1). newInstance always stores id 0,
     * so the spinner is reachable only through other arguments.
     */
    public static class MyDialog extends DialogFragment {
        /**
         * Static, not kept in the arguments bundle, so every instance shows the values from the
         * most recent newInstance call.
         */
        private static boolean sDeleteAll;
        private static int sMenuReselected;
        /**
         * The fragment to call back on delete. onDismiss clears it, so a dismissed dialog never
         * triggers a delete.
         */
        private DeleteMultipleFragment fragment;

        public static MyDialog newInstance(DeleteMultipleFragment deleteMultipleFragment,
                                           int selectedCount,
                                           boolean flag) {
            MyDialog mDialog = new MyDialog();
            Bundle args = new Bundle();
            args.putInt("ID", DeleteMultipleFragment.DEFAULT_VALUE);
            sMenuReselected = selectedCount;
            mDialog.setArguments(args);
            mDialog.fragment = deleteMultipleFragment;
            sDeleteAll = flag;
            return mDialog;
        }

        @Override
        public final Dialog onCreateDialog(Bundle savedInstanceState) {
            final AlertDialog dialog;
            final String message;

            Resources res = getResources();
            // Example: with the delete-all flag false and 3 selected, the plural message is
            // formatted for 3. With the flag true, the fixed delete-all text is used regardless of
            // count.
            if (sDeleteAll) {
                message = res.getString(R.string.delete_all);
            } else {
                message = res.getQuantityString(R.plurals.delete_multiple_selected_count_msg,
                        sMenuReselected, sMenuReselected);
            }
            final int id = getArguments().getInt("ID");

            switch (id) {
                case DeleteMultipleFragment.DEFAULT_VALUE:
                    dialog = new AlertDialog.Builder(getActivity()).setMessage(message)
                        .setNegativeButton(R.string.discard_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    CalendarReporter.reportEvent84();
                                    DialogUtils.safeDialogDismiss(getActivity(), dialog);
                                }
                            }
                        )
                        .setPositiveButton(R.string.delete_label,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    CalendarReporter.reportEvent83();
                                    // The delete runs only if the callback fragment is still set,
                                    // that is, the dialog has not been dismissed before.
                                    if (MyDialog.this.fragment != null) {
                                        MyDialog.this.fragment.deleteSelectedEvents();
                                    }
                                    DialogUtils.safeDialogDismiss(getActivity(), dialog);
                                }
                            }
                )
                        .create();
                    // Styles the buttons when the dialog appears, but only while the host activity
                    // is alive and the dialog is still attached.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            if (getActivity() == null || getActivity().isFinishing()
                                    || !isAdded()) {
                                CalendarLog.logWarnMessage("DeleteMultipleFragment",
                                        "activity is null or finishing or dialog "
                                         + "is not attached to activity");
                                return;
                            }
                            ButtonStyleHelper.applyButtonStyle(getActivity(), dialog,
                                true, true);
                        }
                    });
                    return dialog;
                // The window is made non-touch-modal and its dimming is cleared, so touches
                // outside it reach the window behind while the spinner shows.
                case 1:
                    ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getResources().getString(R.string.delete_muliple));
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage(getString(R.string.str_deleting_prompt));
                    Window window = progressDialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    return progressDialog;
                default:
                    CalendarLog.logInfoDetail("DeleteMultipleFragment",
                        "onCreateDialog unknown id");
                    return null;
            }
        }

        @Override
        public final void onDestroy() {
            // Dismisses without requiring saved state, so destruction after onSaveInstanceState
            // does not throw.
            dismissAllowingStateLoss();
            super.onDestroy();
        }

        @Override
        public void onDismiss(final DialogInterface dialog) {
            super.onDismiss(dialog);
            if (fragment != null) {
                fragment = null;
            }
        }
    }

    /**
     * Disables the list so the selection cannot change mid-delete, then snapshots the selected ids
     * into an array for the worker.
     */
    public final void deleteSelectedEvents() {
        CalendarLog.logFunctionName("startDelete");
        mListView.setEnabled(false);
        HandlerThread deleteWorkerThread =
            new HandlerThread("MultiDeleteworkerThread", Process.THREAD_PRIORITY_BACKGROUND);
        deleteWorkerThread.start();
        Long[] temp = new Long[mSelectedEvents.size()];
        Long[] eventsToDelete = mSelectedEvents.keySet().toArray(temp);
        // An empty selection stops the just-started worker thread at once and issues no deletes.
        if (eventsToDelete.length == 0) {
            deleteWorkerThread.getLooper().quit();
            return;
        }
        BatchDeleteHandler batchDeleteHandler =
            new BatchDeleteHandler(this, deleteWorkerThread.getLooper(), eventsToDelete);
        // After queuing the batch delete, this thread clears the change notifications for the ids.
        // It then deletes each id's EVENT_DATA_URI rows one by one with event_id=?, while the
        // worker deletes the events themselves.
        batchDeleteHandler.start();
        AlertService.deleteChangeNotification(mActivity, eventsToDelete);

        for (Long id : eventsToDelete) {
            mActivity.getContentResolver().delete(EventModelUtils.EVENT_DATA_URI, "event_id=?",
                    new String[]{String.valueOf(id.longValue())});
        }
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "delete Success!");
    }

    /**
     * Stores the activity for later use. mLightTheme is true when the suggested foreground color
     * style of the primary color is 0, and it selects the menu variant.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        CalendarLog.logInfoDetail("DeleteMultipleFragment",
            "DeleteMultipleFragment onAttach to activity");
        this.mActivity = activity;
        int color = ImmersionStyle.getSuggestionForgroundColorStyle(
                ImmersionStyle.getPrimaryColor(activity));
        mLightTheme = color == 0;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Side padding for external displays is recomputed on every configuration change, as
        // onCreateView also does.
        if (DeviceUtils.isExternalDisplay(mActivity)) {
            CalendarUtils.setParentPadding(ScreenUtils.getLandScreenWidthPadding(mActivity),
                    mListView);
        }
        CurvedScreenUtils.setCurvedWindowFlags(mActivity, mActivity.getWindow());
        NotchUtils.applyPadding(mActivity, mScrollbarView);
    }

    /**
     * Must run after setSelectedId. A preselected id becomes a placeholder SelectEventInfo holding
     * only that id, which onLoadFinished replaces with the loaded row.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "DeleteMultipleFragment onCreate");
        CalendarLog.logInfoDetail("DeleteMultipleFragment",
                "Selected event id upon long click: " + mSelectedId);
        mSelectedEvents = new HashMap<Long, EventInfo>(16);
        mShareEventHelper = new ShareEventHelper(getContext());
        if (mSelectedId != -1) {
            mSelectedEventInfo = new SelectEventInfo();
            mSelectedEventInfo.setId(mSelectedId);
        }
        Bundle mCacheBundle =
            savedInstanceState != null ? savedInstanceState.getBundle("saveAgentData") : null;
        // The saved bundle is only a marker; the rows live in the CacheDataHelper singleton.
        // Clearing it after reading keeps a later creation from reusing stale rows.
        if (mCacheBundle != null) {
            mCachedEvents = CacheDataHelper.getInstance().getCachedEvents();
            CacheDataHelper.getInstance().setCachedEvents(null);
        }
        super.onCreate(savedInstanceState);

        // Creates the refresh handler on this thread and registers for messages. onDestroy removes
        // the registration.
        RefreshHandler refreshHandler = new RefreshHandler();
        refreshHandler.mDeleteMultipleFragmentWeakReference = new WeakReference<>(this);
        mReflashHandler = refreshHandler;
        WeakListenerManager.getInstance().addListener(this);
    }

    /**
     * Only id 0 produces a loader. It searches with mFilterString and asks to select the
     * preselected id, or -1 when there is none.
     */
    @Override
    public final Loader<ArrayList<SelectEventInfo>>
    onCreateLoader(int id, Bundle args) {
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "onCreateLoader, id = " + id);
        if (id == DEFAULT_VALUE) {
            AgendaEventLoader selectAgendaEventLoader =
                new AgendaEventLoader(mActivity.getApplicationContext());
            long selectId = mSelectedEventInfo == null ? -1 : mSelectedEventInfo.getId();
            selectAgendaEventLoader.searchAndSelect(selectId, mFilterString);
            return selectAgendaEventLoader;
        }
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "onCreateLoader, the id is unknown.");
        return null;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The light menu resource is used only in landscape when mLightTheme is false. In every
        // other case the default menu is used.
        inflater.inflate(getResources().getConfiguration().orientation
                         == Configuration.ORIENTATION_LANDSCAPE && !mLightTheme
                         ?
                         R.menu.delete_events_menu_light : R.menu.delete_events_menu, menu);
        mMenu = menu;
        // Applies the current count to the fresh menu, since menu items start in their default
        // state.
        updateMenuState(mSelectedCount);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        CalendarLog.logInfoDetail("DeleteMultipleFragment",
                "DeleteMultipleFragment onCreateView begin");
        View rootView = inflater.inflate(R.layout.agenda_select_event_fragment, container,
                false);
        mRootView = rootView;
        mContainer = mRootView.findViewById(R.id.container);
        mListView = rootView.findViewById(R.id.listholder);
        mScrollbarView = rootView.findViewById(R.id.scrollbar);
        mListView.setChoiceMode(8);
        // The footer is hidden and added as not selectable, so it never takes part in clicks or
        // selection.
        View view = inflater.inflate(R.layout.blank_footer_view, mListView, false);
        view.setBackgroundResource(R.color.magic_color_bg);
        view.setVisibility(View.GONE);
        mListView.addFooterView(view, null, false);
        if (mActivity != null) {
            mAdapter = new AgendaEventAdapter(mActivity);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        }
        // Started after the adapter and click listener are in place, so onLoadFinished can fill
        // the adapter.
        getLoaderManager().initLoader(DEFAULT_VALUE, null, this);
        if (DeviceUtils.isExternalDisplay(mActivity)) {
            CalendarUtils.setParentPadding(ScreenUtils.getLandScreenWidthPadding(mActivity),
                    mListView);
        }
        ArrayList<View> absListViews = new ArrayList<>(10);
        if (mContainer != null) {
            absListViews.add(mContainer.findViewById(R.id.listholder));
            absListViews.add(mContainer.findViewById(R.id.scrollbar));
        }
        NotchUtils.applyNotchPadding(mActivity, mContainer);
        if (mActivity != null) {
            // Each inset change updates the side widths and then reapplies the window flags,
            // scrollbar padding and container notch padding.
            mContainer.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    CurvedScreenUtils.updateSideWidths(insets);
                    applyWindowStyle(DeleteMultipleFragment.this);
                    NotchUtils.applyNotchPadding(activityOf(DeleteMultipleFragment.this),
                            containerOf(DeleteMultipleFragment.this));
                    return insets;
                }
            });
        }
        // Links the custom scrollbar to the list so it follows list scrolling.
        HwScrollbarHelper.bindListView(mListView, mScrollbarView);
        CalendarLog.logInfoDetail("DeleteMultipleFragment",
            "DeleteMultipleFragment onCreateView end");
        return mRootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The loader is destroyed both here and in onDetach, whichever runs first; destroying it
        // when none is active does nothing.
        getLoaderManager().destroyLoader(DEFAULT_VALUE);
        if (mAdapter != null) {
            mAdapter.unregisterRefreshListener();
        }
        if (mShareEventHelper != null) {
            mShareEventHelper.onDestroy();
        }
        WeakListenerManager.getInstance().removeListener(this);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        getLoaderManager().destroyLoader(DEFAULT_VALUE);
        CalendarLog.logInfoDetail("DeleteMultipleFragment",
            "DeleteMultipleFragment onDetach to activity");
    }

    /*
     * Toggles the selection of the clicked event and keeps mSelectedEvents in step
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing view or adapter means the click cannot be mapped to a row, so it is ignored.
        if (view == null || mAdapter == null) {
            CalendarLog.logWarn("DeleteMultipleFragment", "onItemClick adapter or view is null");
            return;
        }
        // The checkbox is flipped for every clicked row, before the view type is known.
        HwCheckBox mCheckBox = view.findViewById(R.id.item_checkbox);
        if (mCheckBox != null) {
            mCheckBox.setChecked(!mCheckBox.isChecked());
        }
        int nType = mAdapter.getItemViewType(position);
        // Only event rows update the map. Example: with 2 selected, tapping an unselected event
        // stores it and passes 3 to updateMenuState.
        if (nType == INDEX_DETAILED_EVENT) {
            CalendarReporter.reportEvent81();
            SelectEventInfo selectEventInfo = mAdapter.getSelectEventInfo(position);

            selectEventInfo.setSelected(!selectEventInfo.getSelected());
            boolean isSelected = selectEventInfo.getSelected();
            if (isSelected) {
                mSelectedEvents.put(selectEventInfo.getId(),
                    ShareEventHelper.selectedEventToEvent(selectEventInfo));
                updateMenuState(mSelectedCount + 1);
            } else {
                mSelectedEvents.remove(selectEventInfo.getId());
                updateMenuState(mSelectedCount - 1);
            }
            // Keeps the list's own checked state in sync with the row's selected flag.
            mListView.setItemChecked(position, isSelected);
        }
    }

    /*
     * Fills the adapter with the loaded events and restores the selection
     */
    @Override
    public final void onLoadFinished(Loader<ArrayList<SelectEventInfo>> loader,
                                     final ArrayList<SelectEventInfo> data) {
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "onLoadFinished: finish load data");
        // A result arriving after the activity started finishing, or after detach, is dropped
        // without touching the views.
        if (mActivity == null || mActivity.isFinishing()) {
            CalendarLog.logError("DeleteMultipleFragment",
                    "load finished but activity is abnormal, returning.");
            return;
        }
        if (!isAdded()) {
            CalendarLog.logError("DeleteMultipleFragment",
                    "load finished but fragment is not added, returning.");
            return;
        }
        if (loader == null) {
            CalendarLog.logError("DeleteMultipleFragment", "onLoadFinished: loader is null");
            CalendarHelper2.finishActivitySafely(mActivity, "DeleteMultipleFragment");
            return;
        }
        // With nothing to show, the activity is finished instead of displaying an empty list.
        if (data == null || data.size() == 0) {
            CalendarLog.logError("DeleteMultipleFragment",
                    "onLoadFinished: finish load data size 0");
            CalendarHelper2.finishActivitySafely(mActivity, "DeleteMultipleFragment");
            return;
        } else {
            // Counts and selection are rebuilt from scratch on each load. The preselected
            // placeholder is stored first.
            mTotalEventCount = 0;
            if (mSelectedEvents != null) {
                mSelectedEvents.clear();
            } else {
                mSelectedEvents = new HashMap<Long, EventInfo>(16);
            }
            if (mSelectedEventInfo != null) {
                mSelectedEvents.put(mSelectedEventInfo.getId(),
                    ShareEventHelper.selectedEventToEvent(mSelectedEventInfo));
            }
            // The cached path wins over the loaded data. Example: 5 cached rows, one with id 0 and
            // two selected, give a total of 4 and a map of 2.
            if (mCachedEvents != null && mCachedEvents.size() > 0) {
                ArrayList<SelectEventInfo> cachedEventsAgenda = mCachedEvents;
                if (mSelectedEvents != null) {
                    mSelectedEvents.clear();
                    int cacheSize = cachedEventsAgenda.size();
                    for (int i = 0; i < cacheSize; i++) {
                        if (cachedEventsAgenda.get(i).getId() != 0) {
                            mTotalEventCount++;
                        }
                        if (cachedEventsAgenda.get(i).getSelected()) {
                            mSelectedCount++;
                            mSelectedEvents.put(cachedEventsAgenda.get(i).getId(),
                                ShareEventHelper.selectedEventToEvent(cachedEventsAgenda.get(i)));
                        }
                    }
                    mAdapter.setAgendaEvents(mCachedEvents);
                    mCachedEvents = null;
                }
            } else {
                // The fresh path counts rows with positive ids. The row matching mSelectedId
                // replaces the placeholder in both the field and the map.
                mSelectedCount = 1;
                final int nLen = data.size();
                for (int i = 0; i < nLen; i++) {
                    SelectEventInfo selectedEventInfo = data.get(i);
                    if (selectedEventInfo.getId() > 0) {
                        mTotalEventCount++;
                    }
                    if (selectedEventInfo.getId() == mSelectedId) {
                        mSelectedEventInfo = selectedEventInfo;
                        mSelectedEvents.put(selectedEventInfo.getId(),
                            ShareEventHelper.selectedEventToEvent(mSelectedEventInfo));
                    }
                }
                mAdapter.setAgendaEvents(data);
            }
            // The map size passed here replaces the running mSelectedCount with the true selection
            // count.
            if (mSelectedEvents != null) {
                updateMenuState(mSelectedEvents.size());
            }
            // Scrolls to the adapter's selected row. Off external displays it sits at
            // mListTopOffset minus the toolbar height, e.g. 300 - 120 = 180 px from the top.
            mScrollPosition = mAdapter.getSelectedPosition();
            Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (DeviceUtils.isExternalDisplay(activity)) {
                mListView.setSelection(mScrollPosition);
            } else {
                View hwtoolBar = activity.findViewById(R.id.hntoolbar);
                int titleHeight = hwtoolBar.getHeight();
                mListView.setSelectionFromTop(mScrollPosition, mListTopOffset - titleHeight);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SelectEventInfo>> loader) {
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
        case R.id.menu_action_done:
            CalendarReporter.reportEvent82();
            // Removes any earlier dialog tagged "0" so only one confirmation exists at a time.
            FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
            String tag1 = Integer.toString(DEFAULT_VALUE);
            Fragment prevFragment = getFragmentManager().findFragmentByTag(tag1);
            if (null != prevFragment && !mActivity.isFinishing()) {
                fragTransaction.remove(prevFragment);
                CalendarUtils.safeCommit(fragTransaction);
            }
            boolean isDeleteAllEvents = false;
            // The delete counts as "all" only when the selection size equals the counted events.
            if (mSelectedEvents.size() == mTotalEventCount) {
                // Example: 4 of 4 events selected shows the delete-all text; 3 of 4 shows the
                // counted message.
                isDeleteAllEvents = true;
            }
            DialogFragment mForwardFrag = MyDialog.
                    newInstance(this, mSelectedEvents.size(),
                            isDeleteAllEvents);
            String tag2 = Integer.toString(DEFAULT_VALUE);
            if (getActivity() != null && !getActivity().isFinishing()) {
                mForwardFrag.show(getFragmentManager(), tag2);
            } else {
                CalendarLog.logError("DeleteMultipleFragment",
                    "Activity is null or finishing or dialog is not attached to activity.");
            }
            break;
        case R.id.menu_action_priority:
            CalendarLog.logInfoDetail("DeleteMultipleFragment", "Start event priority.");
            // The priority dialog is built once with this fragment as its listener and is reused
            // on later taps.
            if (mPriorityDialog == null && mActivity != null) {
               mPriorityDialog = ImportantType.createPriorityDialog(mActivity, -1, this);
            }
            DialogUtils.safeDialogShow(mActivity, mPriorityDialog, true, false);
            break;
        case R.id.menu_action_selectall:
            // Toggles on the counts: when they differ, every row with a nonzero id is marked and
            // the map is rebuilt; when they match, every row is unmarked and the map is cleared.
            if (mSelectedEvents.size() != mTotalEventCount) {
                ArrayList<SelectEventInfo> allSelectEventInfo =
                    mAdapter.getAgendaEvents();
                mSelectedEvents.clear();
                final int nLength = allSelectEventInfo.size();
                int i = 0;
                for (i = 0; i < nLength; i++) {
                    SelectEventInfo selectEventInfo = allSelectEventInfo.get(i);
                    if (selectEventInfo.getId() != 0) {
                        selectEventInfo.setSelected(true);
                        mSelectedEvents.put(selectEventInfo.getId(),
                            ShareEventHelper.selectedEventToEvent(selectEventInfo));
                    }
                }
                updateMenuState(mSelectedEvents.size());
                mAdapter.notifyDataSetChanged();
                CalendarReporter.reportStatus80(true);
            } else {
                ArrayList<SelectEventInfo> deSelEventInfo = mAdapter.getAgendaEvents();
                final int nLen = deSelEventInfo.size();
                int i = 0;
                for (i = 0; i < nLen; i++) {
                    SelectEventInfo selectEventInfo = deSelEventInfo.get(i);
                    selectEventInfo.setSelected(false);
                }
                mSelectedEvents.clear();
                updateMenuState(0);
                mAdapter.notifyDataSetChanged();
                CalendarReporter.reportStatus80(false);
            }
            break;
        case R.id.menu_action_share:
            CalendarLog.logInfoDetail("DeleteMultipleFragment", "Start share event options dialog.");
            // Passes the whole selection map and the current count, with the constant mode 1.
            mShareEventHelper.createShareOptionsDialog(mSelectedEvents, mSelectedCount, 1);
            break;
        default:
            CalendarLog.logInfoDetail("DeleteMultipleFragment",
                    "onOptionsItemSelected, item is unknown");
            break;
        }
        // The superclass result is returned even when an item was handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onPause() {
        super.onPause();
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "onPause begin");
        // Removes the dialog tagged "0" on pause, so a pending confirmation does not outlive the
        // visible screen.
        FragmentTransaction fragTransaction = getFragmentManager().beginTransaction();
        String tag1 = Integer.toString(DEFAULT_VALUE);
        Fragment prevFragment = getFragmentManager().findFragmentByTag(tag1);
        if (prevFragment != null) {
            fragTransaction.remove(prevFragment);
            CalendarUtils.safeCommit(fragTransaction);
        }
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "onPause end");
    }

    @Override
    public final void onResume() {
        super.onResume();
        CalendarLog.logInfoDetail("DeleteMultipleFragment", "DeleteMultipleFragment onResume");
        CurvedScreenUtils.setCurvedWindowFlags(mActivity, mActivity.getWindow());
        NotchUtils.applyPadding(mActivity, mScrollbarView);
        // Settings are refreshed on each resume so the rows reflect changes made while the screen
        // was away.
        mAdapter.refreshSettings();
    }

    /**
     * Saves only a marker bundle and puts the rows into CacheDataHelper. When the adapter is
     * empty, any rows from mCachedEvents that were never consumed are saved instead.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null || mAdapter == null || mAdapter.getAgendaEvents() == null) {
            return;
        }
        ArrayList<SelectEventInfo> cacheEventsAgenda;
        if (mAdapter.getAgendaEvents().size() == 0) {
            cacheEventsAgenda = mCachedEvents;
        } else {
            cacheEventsAgenda = mAdapter.getAgendaEvents();
        }
        outState.putBundle("saveAgentData", new Bundle());
        CacheDataHelper.getInstance().setCachedEvents(cacheEventsAgenda);
    }

    @Override
    public final boolean isScrolling() {
        return false;
    }

    /**
     * Read in onCreate to build the placeholder and in onLoadFinished to find the matching row, so
     * it must be set before the fragment is created.
     */
    public void setSelectedId(long selectedId) {
        mSelectedId = selectedId;
    }
}
