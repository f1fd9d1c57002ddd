/*
 * Hosts a task list pane and a task detail pane in the split container it inherits from
 * BaseContainerFragment. The list fragment is built in the constructor and opened in the left
 * container on first creation. Through getLeftFragment, the list then receives forwarded
 * controller events, search keywords and options-menu refreshes. showTodoInfoFragment switches the
 * layout to show detail and either reuses the current TaskDetailFragment or builds a new one for a
 * different task. The other detail methods and the forwarded activity results act only once such a
 * fragment exists.
 */
package com.hihonor.calendar.task.tasklist.tasklist.colum;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import calendar.analytics.LaunchStatistics;

import com.android.calendar.CalendarController;
import com.android.calendar.agenda.AgendaCallback;
import com.android.calendar.container.BaseContainerFragment;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.TaskDetailFragment;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;

/**
 * The Container for TaskListFragment and TaskDetailFragment.
 */
public class TaskContainerFragment extends BaseContainerFragment
        implements CalendarController.CalendarEventHandler, AgendaCallback {
    /**
     * Built in the constructor before the fragment is attached; getLeftFragment returns it only
     * while the child manager has no fragment in main_container.
     */
    protected TaskListFragment listFragment;

    /**
     * Null until showTodoInfoFragment first runs, so every method that forwards to it checks for
     * null.
     */
    protected TaskDetailFragment detailFragment;

    /**
     * Set true by onPause, onStop and onSaveInstanceState, and false by onCreate,
     * onActivityCreated and onResume.
     */
    private boolean isSavedState;

    /**
     * Inflated once and kept, so each later onCreateView returns the same root.
     */
    private View rootView;

    public TaskContainerFragment() {
        listFragment = new TaskListFragment();
        // open two column by default
        Bundle b = new Bundle();
        b.putInt("COLUMN_NUMBER", 2);
        listFragment.setArguments(b);
    }

    /**
     * Search variant: the list gets the same two columns plus folder group type 13, and the
     * inherited search-mode flag is set before the fragment is attached.
     */
    public TaskContainerFragment(String keyWord) {
        listFragment = new TaskListFragment(keyWord);

        Bundle bundle = new Bundle();
        bundle.putInt("COLUMN_NUMBER", 2);
        bundle.putInt("FOLDER_GROUP_TYPE_KEY", 13);
        mIsSearchMode = true;
        listFragment.setArguments(bundle);
    }

    private static final String l_TAG = "TaskContainerFragment";

    @Override
    public final void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isSavedState = false;
        // When starting this fragment, the savedInstanceState should be null.
        if (savedInstanceState == null) {
            // Done only on a fresh start; with a saved state nothing is opened and the case is
            // just logged.
            openLeftContainer(listFragment);
            if (CalendarClipUtils.getGridSpanCount(getActivity()) == 1) {
                Activity activity = getActivity();
                if (activity != null) {
                    double winWidth = CalendarClipUtils.getScreenSizeInches(activity);
                    // Continues only when the screen is below 5.5 inches by more than 0.1, that is
                    // under 5.4. Example: 5.0 sets split mode 1, while 5.45 and 6.0 return early
                    // and keep the current mode. With a null activity the size check is skipped
                    // and split mode 1 is set.
                    if (!(winWidth < 5.5) || !(Math.abs(winWidth - 5.5) > 0.1)) {
                        return;
                    }
                }
                mFragmentContainer.setSplitMode(1);
            }
        } else {
            CalendarLog.logDebugPrefixed(l_TAG, "onActivityCreated, the savedInstanceState is not null.");
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CalendarLog.logInfoPrefixed(l_TAG, "onCreate mIsSavedState:" + isSavedState);
        isSavedState = false;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.task_container_fragment, container, false);
        }
        View child = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout rootContainer = rootView.findViewById(R.id.task_container);
        // Because the root is reused, the previous child is cleared so the view from super
        // replaces it instead of stacking beside it.
        rootContainer.removeAllViews();
        rootContainer.addView(child);
        // On phone layouts in landscape the activity window is switched to full screen each time
        // the view is created.
        if (DeviceUtils.isPhoneLayout(getContext()) && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            CalendarClipUtils.updateFullScreenWindow(getActivity());
        }
        return rootView;
    }

    @Override
    public final void onDismiss() {
        // reset menus when the search stop;
        setHasOptionsMenu(false);
        // The options menu is turned off before the list refreshes its own menu, so that refresh
        // runs after this fragment stops contributing items.
        TaskListFragment leftFragment = getLeftFragment();
        if (leftFragment != null) {
            leftFragment.updateOptionsMenu();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        CalendarLog.logInfoPrefixed(l_TAG, "onPause mSavedState:" + isSavedState);
        isSavedState = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        CalendarLog.logInfoPrefixed(l_TAG, "onResume mSavedState:" + isSavedState);
        isSavedState = false;
        TaskListFragment leftFragment = getLeftFragment();
        if (leftFragment != null) {
            leftFragment.updateOptionsMenu();
        }
        LaunchStatistics.reportRecommendClick(3, 1);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        CalendarLog.logInfoPrefixed(l_TAG, "onSaveInstanceState mSavedState:" + isSavedState);
        isSavedState = true;
    }

    @Override
    public final void onSelected(final String keyWord) {
        TaskListFragment leftFragment = getLeftFragment();
        if (leftFragment == null) {
            return;
        }
        // Search mode is entered before the keyword is set; without a list fragment nothing
        // happens.
        leftFragment.enterSearchMode();
        leftFragment.setSearchKeyword(keyWord);
    }

    @Override
    public final void onStop() {
        super.onStop();
        CalendarLog.logInfoPrefixed(l_TAG, "onStop mSavedState:" + isSavedState);
        isSavedState = true;
    }

    @Override
    public final void setReminderTimePickerActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Time picker results reach the detail pane the same way as onActivityResult, and are
        // dropped when no detail fragment exists.
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * open an empty panel in right-fragment container.
     */
    public final void openEmptyDetail() {
        if (detailFragment != null) {
            // An empty Bundle carries no task uuid to load.
            detailFragment.loadTaskFromBundle(new Bundle());
        }
    }

    @Override
    public void handleEvent(final CalendarController.EventInfo event) {
        // Null events are logged and dropped; others pass unchanged to the current list fragment.
        if (event == null) {
            CalendarLog.logErrorDetail(l_TAG, " handleEvent() event is null");
            return;
        }
        TaskListFragment leftFragment = getLeftFragment();
        if (leftFragment != null) {
            leftFragment.handleEvent(event);
        }
    }

    @Override
    public final long getSupportedEventTypes() {
        // event types handled by the task list
        return 1026L;
    }

    /**
     * showTodoInfoFragment in right-fragment container.
     * reCreate the detailFragment while the newUUID parameter
     * isn't equal to the oldUUID of detail-panel.
     *
     * @param data task to show
     */
    public void showTodoInfoFragment(EntityTask data) {
        // The layout switches to split mode 3 with container 0 selected and is refreshed before
        // the detail fragment is chosen.
        mFragmentContainer.setSplitMode(3);
        mFragmentContainer.setSelectedContainer(0);
        mFragmentContainer.refreshLayout();

        // reCreate is true when no detail fragment exists, when data is null or has an empty uuid,
        // or when its uuid differs from the one shown.
        boolean reCreate = false;
        if (detailFragment == null) {
            reCreate = true;
        } else if (data == null || TextUtils.isEmpty(data.uuid)
                || !TextUtils.equals(data.getUuid(), detailFragment.getTaskUuid())) {
            reCreate = true;
        }
        // isUuidSame counts null data as the same task. Whenever reCreate is false it is true, so
        // the reload branch always runs then. Example: the same non-empty uuid reloads the
        // existing fragment, while null data sets both flags and a new fragment with an empty uuid
        // wins.
        boolean isUuidSame = false;
        if (detailFragment != null) {
            // isUuidSame default false
            if (data != null) {
                isUuidSame = TextUtils.equals(data.getUuid(), detailFragment.getTaskUuid());
            } else {
                isUuidSame = true;
            }
        }

        if (reCreate) {
            detailFragment = new TaskDetailFragment();
            Bundle bundles = new Bundle();
            final String keyTaskDataUuid = "task_data_uuid";
            final String strTaskEmpty = "";
            final String keyTaskFolderUuid = "task_folder_uuid";
            // A null task is passed as an empty uuid, and the folder uuid is added only when
            // present.
            bundles.putString(keyTaskDataUuid, data == null ? strTaskEmpty : data.uuid);
            if (data != null && !TextUtils.isEmpty(data.folderUuid)) {
                bundles.putString(keyTaskFolderUuid, data.folderUuid);
            }
            detailFragment.setArguments(bundles);
        } else if (isUuidSame) {
            detailFragment.reloadData(data);
        }
        // Resetting the state before reloading new details
        detailFragment.resetState();

        if (data != null) {
            // The begin time comes from the task's due date; it is set after resetState and before
            // a new fragment is attached below.
            detailFragment.setBegin(data.getDueDate());
        }

        if (reCreate) {
            // Only a newly built fragment is placed in the right container, after its arguments
            // and begin time are set.
            initRightContainer(detailFragment);
            CalendarLog.logInfoDetail(l_TAG, " initRightContainer() reCreate:" + detailFragment);
        }
    }

    /**
     * collapse the detail-container(close).
     */
    public final void collapseDetail() {
        if (detailFragment != null) {
            detailFragment.setExpandState(false);
        }
    }

    /**
     * update data in detail-fragment.
     *
     * @param reCreate : if need to create again
     * @param isReload : if need to reload data again
     */
    public final void updateDetail(final boolean reCreate, final boolean isReload) {
        if (detailFragment != null) {
            // Collapses the pane before refreshDetail; without a detail fragment nothing happens.
            detailFragment.setExpandState(false);
            detailFragment.refreshDetail(reCreate, isReload);
        }
    }

    /**
     * After an orientation, window-mode or fold change: the panes are laid out again for the new
     * width.
     */
    public final void refreshColumnLayout() {
        if (mFragmentContainer != null) {
            // updateLayout runs before refreshLayout, and nothing happens before the container
            // exists.
            mFragmentContainer.updateLayout();
            mFragmentContainer.refreshLayout();
        }
    }

    /**
     * reset Detail fragment.
     */
    public final void resetDetail() {
        if (detailFragment != null) {
            detailFragment.reset();
        }
    }

    public final TaskListFragment getLeftFragment() {
        // Falls back to the field when main_container holds no fragment yet. A fragment found
        // there is cast to TaskListFragment, so that container must hold one. The log line repeats
        // the same lookup.
        TaskListFragment rightFragment = listFragment;
        CalendarLog.logInfoDetail("TaskContainerFragment", " getLeftFragment" + rightFragment + " child:"
                + getChildFragmentManager().findFragmentById(R.id.main_container));
        FragmentManager manager = getChildFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.main_container);
        if (fragment != null) {
            rightFragment = (TaskListFragment) fragment;
        }
        return rightFragment;
    }
}
