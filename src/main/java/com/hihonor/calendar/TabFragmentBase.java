package com.hihonor.calendar;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarUtils;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.calendar.blur.BlurFragment;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.task.tasklist.tasklist.colum.TaskContainerFragment;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListListener;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import app.common.CommonUtils;

import java.util.Optional;

/**
 * Base class for tab Fragment.
 */
public abstract class TabFragmentBase extends BlurFragment {
    private static final String TAG = "TabFragmentBase";

    /**
     * Orientation recorded at the last onCreate or configuration change, used as the baseline for
     * orientationChanged.
     */
    protected int orientation;
    protected int smallestWidthDp;
    /**
     * Reflects only the latest configuration change; a later change that keeps the same
     * orientation resets it to false.
     */
    protected boolean orientationChanged;
    protected boolean smallestWidthChanged;
    /**
     * Set true in onCreate and cleared by the first onResume.
     */
    protected boolean pendingFirstResume = false;
    /**
     * Host activity, assigned in onAttach. Most helpers here dereference it, so they need the
     * fragment attached.
     */
    public Activity activity;

    /**
     * Window mode read from ActivityManagerEx, first in onAttach and again on each configuration
     * change.
     */
    protected int windowMode;
    protected boolean windowModeChanged;
    protected HwFloatingActionButton fab;

    /**
     * Find TaskListFragment instance based on current settings.
     * @param activity activity
     * @return TaskListFragment object
     */
    public static TaskListFragment getTaskListFragment(AllInOneActivity activity) {
        // Relies on the tagged fragment being either a TaskListFragment or a
        // TaskContainerFragment. For a container, the left pane's list is returned.
        Fragment fragment = getOrCreateTodoFragment(activity);
        return fragment instanceof TaskListFragment
            ? (TaskListFragment) fragment
            : ((TaskContainerFragment) fragment).getLeftFragment();
    }

    /**
     * Get the Fragment which displays todo list.
     * @param activity Activity
     * @return TaskListFragment or TaskContainerFragment
     */
    public static Fragment getOrCreateTodoFragment(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentByTag(
            "com.hihonor.calendar.task.todoList_fragment_tag");
        boolean newFragmentTablet = CalendarApplication.isTabletLayout(activity);
        boolean layoutChanged;
        // A layout change means the existing class no longer fits. A phone list on a tablet
        // layout, or a container on a phone layout, triggers a replace. With no old fragment, the
        // flag stays false.
        if (oldFragment instanceof TaskListFragment) {
            layoutChanged = newFragmentTablet;
        } else if (oldFragment instanceof TaskContainerFragment) {
            layoutChanged = !newFragmentTablet;
        } else {
            layoutChanged = false;
        }

        CalendarLog.logInfoDetail(TAG, " getTodoFragment first "
            + (oldFragment == null) + " columnStateChange " + layoutChanged);
        if (oldFragment != null) {
            CalendarLog.logInfoDetail(TAG, " getTodoFragment oldFragment isAdd "
                + oldFragment.isAdded());
        }
        // A new fragment is always built, but it is only used when nothing exists yet or the
        // layout changed.
        Fragment newFragment;
        if (CalendarApplication.isTabletLayout(activity)) {
            newFragment = new TaskContainerFragment();
        } else {
            newFragment = new TaskListFragment();
        }
        if (oldFragment == null) {
            // commitAllowingStateLoss lets this run even after state is saved, and
            // executePendingTransactions applies it at once so the final lookup finds the new
            // fragment.
            fragmentManager.beginTransaction()
                .add(R.id.task_content, newFragment,
                    "com.hihonor.calendar.task.todoList_fragment_tag")
                .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else if (layoutChanged) {
            fragmentManager.beginTransaction()
                .replace(R.id.task_content, newFragment,
                    "com.hihonor.calendar.task.todoList_fragment_tag")
                .commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
        // Looked up again rather than returning newFragment, so an unchanged old fragment is
        // returned as is.
        return activity.getFragmentManager().findFragmentByTag("com.hihonor.calendar.task.todoList_fragment_tag");
    }

    /**
     * Find TaskListFragment instance.
     * @param activity parent activity
     * @return TaskListFragment object or empty if not found
     */
    public static Optional findTodoFragment(AllInOneActivity activity) {
        // Unlike getOrCreateTodoFragment, this never adds or replaces anything, so it returns
        // empty before the fragment exists.
        Fragment fragment = activity.getFragmentManager()
            .findFragmentByTag("com.hihonor.calendar.task.todoList_fragment_tag");
        if (fragment != null) {
            return Optional.of(fragment instanceof TaskListFragment
                ? (TaskListFragment) fragment
                : ((TaskContainerFragment) fragment).getLeftFragment());
        }
        return Optional.empty();
    }

    /**
     * Whether the calendar tab is currently selected.
     */
    protected final boolean isCalendarTab() {
        // Falls back to true when the host is not an AllInOneActivity, unlike isMydayTab and
        // isTaskTab, which fall back to false.
        if (activity instanceof AllInOneActivity) {
            return ((AllInOneActivity) activity).isEventTab();
        }
        CalendarLog.logWarning(TAG, "isCalendarTab activity not found");
        return true;
    }

    /**
     * Whether this fragment's tab is the one shown.
     */
    protected final boolean isCurrentTab() {
        // True only when the host activity reports this exact instance as its current fragment.
        return activity instanceof AllInOneActivity && ((AllInOneActivity) activity).getCurrentFragment() == this;
    }

    /**
     * Whether the myday tab is currently selected.
     */
    protected final boolean isMydayTab() {
        if (activity instanceof AllInOneActivity) {
            return ((AllInOneActivity) activity).isMydayTab();
        }
        CalendarLog.logWarning(TAG, "isMydayTab activity not found");
        return false;
    }

    /**
     * Indicating landscape mode outside PC display mode and split screen.
     * @return true if in landscape mode and not in PC display mode or split screen.
     */
    protected final boolean isLandscapeNonFreeform() {
        // All three must hold. A landscape phone in split screen, for example, returns false.
        return !DeviceUtils.isPcDisplayMode()
            && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
            && !MultiWindowUtil.isSplitScreenMode(activity);
    }

    /**
     * Whether the task tab is currently selected.
     */
    protected final boolean isTaskTab() {
        if (activity instanceof AllInOneActivity) {
            return ((AllInOneActivity) activity).isTodoTab();
        }
        CalendarLog.logWarning(TAG, " isTaskTab activity not found");
        return false;
    }

    /**
     * Lifecycle and UI hooks each concrete tab must implement. Several are also reached through
     * the forwarding methods below.
     */
    public abstract void onTabVisible();
    public abstract void onTabInvisible();
    public abstract void updateTitle();
    public abstract void setupViews();
    public abstract boolean canHandleBack();
    public abstract void updateToolbar();
    public abstract void onLayoutChanged();
    public abstract void onVisibilityChanged(boolean visible);
    public abstract void initViews();
    public abstract void onActivityNewIntent(Intent intent);
    public abstract void onSlideEnd();
    public abstract void onSlideListItemClick(Intent clickIntent);
    public abstract void refreshData();
    public abstract void onMenuItemClick(MenuItem item);
    public abstract void bindActivity(AllInOneActivity allInOneActivity);
    public abstract void onPrepare();
    public abstract void onMenuItemSelected(MenuItem item);
    public abstract void updateViewPaddingTop(Configuration newConfig);

    /** The add button (fab) reaches the tab through onTabVisible. */
    public void onFabClick() {
        onTabVisible();
    }

    /** A tab switch first lets the current tab leave through onTabInvisible. */
    public void prepareTabSwitch() {
        onTabInvisible();
    }

    /** The drawer resets the current tab through onTabInvisible before it switches. */
    public void resetState() {
        onTabInvisible();
    }

    public void t() {
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs only after the activity exists, so subclasses can use activity in it.
        // Subclasses cannot override this order because the method is final.
        initViews();
    }

    public void onDispatchEvent(MotionEvent event) {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored before the window mode query, which needs the activity.
        this.activity = activity;
        int defaultMode = MultiWindowUtil.WINDOW_MODE_DEFAULT;
        this.windowMode = ActivityManagerEx.getActivityWindowMode(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as not yet resumed, and the first onResume clears it.
        pendingFirstResume = true;
        Resources res = getResources();
        // Seeds the baselines that onConfigurationChanged compares against.
        this.orientation = res.getConfiguration().orientation;
        this.smallestWidthDp = res.getConfiguration().smallestScreenWidthDp;
        // Lets this fragment add items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingFirstResume) {
            pendingFirstResume = false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;
        // Each flag compares the new value with the stored one and then stores the new value. For
        // example, portrait then landscape sets orientationChanged true, and a following change
        // that stays landscape sets it false.
        this.orientationChanged = newOrientation != this.orientation;
        this.orientation = newOrientation;

        int defaultMode = MultiWindowUtil.WINDOW_MODE_DEFAULT;
        // Window mode is not part of Configuration, so it is re-read from the activity.
        int newMode = ActivityManagerEx.getActivityWindowMode(activity);
        this.windowModeChanged = newMode != this.windowMode;
        this.windowMode = newMode;

        int newSmallestWidthDp = newConfig.smallestScreenWidthDp;
        this.smallestWidthChanged = newSmallestWidthDp != this.smallestWidthDp;
        this.smallestWidthDp = newSmallestWidthDp;
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void openTask(Intent editTaskIntent, TaskListListener listener);

    /** The drawer opens a folder's task list through openTask. */
    public void openTaskList(Intent editTaskIntent, TaskListListener listener) {
        openTask(editTaskIntent, listener);
    }

    public abstract void refreshTodo();

    /**
     * Update the start margin of the toolbar title.
     */
    protected void updateToolbarTitleParams(HwTextView title) {
        // Read before the null check, so activity must be set even when title is null.
        int startValue = activity.getResources()
            .getDimensionPixelSize(R.dimen.slide_toolbar_expand_start);
        if (title != null) {
            // The title's parent must be a LinearLayout, or this cast throws ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) title.getLayoutParams();
            // Only the start-side margin is written, right in RTL and left in LTR. It is set to
            // the slide_toolbar_expand_start dimension in all-in-one landscape and to 0 otherwise,
            // and the opposite margin is left as it was.
            if (CommonUtils.isRtlLayout()) { // rtl layout
                layoutParams.rightMargin = CalendarUtils.isAllInOneLandscape(activity) ?
                    startValue : 0;
            } else { // ltr layout
                layoutParams.leftMargin = CalendarUtils.isAllInOneLandscape(activity) ?
                    startValue : 0;
            }
            title.setLayoutParams(layoutParams);
        }
    }
}
