/*
 * Runs the to-do list screen: it picks which group of tasks to show (all, today, important,
 * recently deleted, a search, or one tag folder), starts a load through TaskQueryHelper, and
 * renders results through a TaskListAdapter inside a recycler view that is inflated lazily under
 * an over-scroll layout. initTaskDataCallBackAndStart takes a loaded GroupedTaskListLoader and
 * branches to handleEmptyResult or handleNonEmptyEntityTask, then fills the side detail pane on
 * wide layouts. The fields folderGroupType, folderId and displayTitle are the shared state that
 * intents, drawer clicks, saved preferences and search rewrite before each reload. The adapter's
 * select mode is either 1 (browse) or 2 (multi-select, entered by long press); the FAB, drawer,
 * edit bar and over-scroll behaviour all follow it. Folder and task change messages are coalesced
 * through a main-thread Handler into reloadFolderList.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calendar.analytics.LaunchStatistics;
import tasklist.anim.TaskListAnimator;
import app.log.ActionDispatcher;
import app.log.LogBuilder;
import app.common.CommonUtils;
import app.dispatch2.DispatchFunction;
import app.calendar.popmenu.PopupMenuController;
import app.calendar.popmenu.PopupMenuItem;
import app.calendar.support.RunnableTask;
import app.threads.ThreadManager;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarCallback;
import com.android.calendar.CalendarController;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickDispatcher;
import com.android.calendar.StatusBarLayout;
import com.android.calendar.agenda.AgendaCallback;
import com.android.calendar.container.BaseContainerFragment;
import com.android.calendar.month.MonthActionAdapter;
import com.android.calendar.month.PageSwitchCallback;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.TabFragmentBase;
import com.hihonor.calendar.WeakListenerManager;
import com.hihonor.calendar.blur.BlurAbility;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.drawer.DrawerManager;
import com.hihonor.calendar.drawer.SlideDrawerLayout;
import com.hihonor.calendar.drawer.ToolbarUtils;
import com.hihonor.calendar.searchservice.CalendarSearchManager;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.detail.autodeletetask.TaskAutoRemoveService;
import com.hihonor.calendar.task.common.util.RecyclerItemClickListener;
import com.hihonor.calendar.task.common.util.TaskPreferences;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.calendar.task.tasklist.services.GroupedTaskListLoader;
import com.hihonor.calendar.task.tasklist.services.TaskListCacheHelper;
import com.hihonor.calendar.task.tasklist.tasklist.colum.TaskContainerFragment;
import com.hihonor.calendar.task.tasklist.tasklist.colum.TaskStatusBarLayout;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.HeaderArrowAnimator;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskItemViewHolder;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.calendar.widget.task.TaskBigCardProvider;
import com.hihonor.calendar.widget.task.TaskMidCardProvider;
import com.hihonor.calendar.widget.task.TaskSmallCardProvider;
import com.hihonor.calendar.widget.task.TaskWidgetProvider;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.phone.hwfloatingactionbutton.widget.HwFloatingActionButton;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 作用: 待办列表Fragment
 *
 */
public class TaskListFragment extends TabFragmentBase
    implements CalendarController.CalendarEventHandler, AgendaCallback, WeakListenerManager.OnMessageListener {
    public static final int DEFAULT_STATE = 0;

    private static final String TAG = "TaskListFragment";

    /**
     * Argument key read in onCreate; a stored value of 0, which is also what Bundle.getInt returns
     * when the key is absent, leaves the default group type of 2 in place.
     */
    private static final String KEY_FOLDER_GROUP_TYPE = "FOLDER_GROUP_TYPE_KEY";

    /**
     * What-code for mainHandler; onMessage removes any pending copy before sending a new one, so a
     * burst of change notifications collapses into one reloadFolderList.
     */
    private static final int MSG_RELOAD_FOLDER_LIST = 1001;

    /**
     * Main-looper handler used only for two short delayed posts: the 10 ms item reveal in
     * onTaskClick and the 100 ms page-switch start in onClickToolbarSwitchView.
     */
    private Handler delayHandler = new Handler(Looper.getMainLooper());

    /**
     * Title for the current group or tag folder; updateTitle ignores it while folderGroupType is 2
     * and shows allTitle instead.
     */
    private String displayTitle = "";

    private String todayText = "";

    private String importanceText = "";

    private String allTasksText = "";

    private String deletedText = "";

    /**
     * Labels for the two filter pop-up entries, read once in onCreate and used by
     * onClickToolbarFilter.
     */
    private String showFinishedText;

    private String allTitle;

    private String hideFinishedText;

    /**
     * Localized names of the built-in tag folders; reportTagCategory compares a folder's display
     * name against them to pick report category 4 to 7, with any other name falling to 8.
     */
    private String unclassifiedTagName;

    private String workTagName;

    private String personalTagName;

    private String shoppingTagName;

    /**
     * Created in onCreate and set to null in onDestroy. Its select mode (1 browse, 2 multi-select)
     * is what isLongClickMode reads, so it is the single source of the multi-select state.
     */
    private TaskListAdapter taskListAdapter = null;

    /**
     * Inflated from emptyViewStub on the first non-empty load; until then it is null, and so are
     * listContainer, taskRecyclerView, scrollbarView and recyclerView.
     */
    private View todoListView = null;

    protected RelativeLayout longClickToolbar;

    private FrameLayout listContainer = null;

    private TaskRecyclerView taskRecyclerView = null;

    private HwScrollbarView scrollbarView = null;

    private HwRecyclerView recyclerView = null;

    private RelativeLayout emptyView;

    // 2: all tasks, 3: today, 4: importance, 5: recently deleted, 13: search, 100: tag folder
    private int folderGroupType = 2;

    /**
     * Tag folder uuid used when folderGroupType is 100 and passed to TaskCreateActivity.
     * switchFolderType clears it to an empty string for the smart groups, and
     * onFolderQueryComplete and handleIntent replace it when a tag folder opens.
     */
    private String folderId = "5546611e$451b$4836$9100$171972052567";

    /**
     * Guards the one-time setAdapter on taskRecyclerView; onDestroy resets it at the same time as
     * it detaches the adapter.
     */
    private boolean headerAttached = false;

    protected View rootView;

    private TaskQueryHelper taskDataLoader;

    /**
     * Set when loadAllTask is refused for missing consent or calendar permission;
     * onBottomNavItemSelected then calls reloadTaskData and clears the flag.
     */
    private boolean hasPendingReload;

    /**
     * Given to the adapter in onCreateView as its group-header click listener.
     */
    protected CalendarCallback headerClickListener = new CalendarCallback(this, 7);

    /**
     * Row last chosen by scrollToSelectedTask; the old value is notified before it is replaced so
     * the previously selected row redraws.
     */
    private int currentPosition;

    private PopupMenuController popupMenuController;

    /**
     * Task last resolved by onTaskClick through findNextValidTask; cleared on an empty result and
     * read by getCurrentTask and by the search click report.
     */
    private EntityTask currentTask;

    private ViewStub emptyViewStub;

    private LinearLayoutManager linearLayoutManager;

    protected HwOverScrollLayout overScrollLayout;

    /**
     * Drives the multi-select edit bar. The same instance is reused for every session, so
     * switchActionMode(2) refreshes its adapter, activity and fragment reference each time before
     * showing the bar.
     */
    protected BatchEditController longClickHelper = new BatchEditController();

    private String searchKeyword = "";

    /**
     * True from the start of a view-mode switch until onAnimationEnd, so repeated switch taps
     * rebuild the snapshot but do not post a second animation start.
     */
    private boolean animating = false;

    /**
     * Lets onResume skip the launch-statistics report on the first resume of the task tab and send
     * it on every later one.
     */
    private boolean firstResume = true;

    private TaskListAnimator pageSwitchAnimator;

    private TaskStatusBarLayout statusBarLayout;

    private TaskContainerFragment containerFragment;

    private View coverView;

    private HeaderArrowAnimator headerHelper;

    /**
     * Privacy dialog shown by onAddClick; kept here so onDestroy can dismiss it.
     */
    private AlertDialog permissionDialog;

    /**
     * Runs reloadFolderList on the main thread for each MSG_RELOAD_FOLDER_LIST; both onMessage and
     * reloadTaskData send to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RELOAD_FOLDER_LIST) {
                reloadFolderList();
            }
        }
    };

    /**
     * True between onSaveInstanceState and the next onResume; showRightFragment does nothing while
     * it is set, so no detail fragment is shown after state has been saved.
     */
    private boolean savingInstance = false;

    /**
     * Latest result given to initTaskDataCallBackAndStart, reused by reloadFolderAndTasks to
     * refresh task state against it without starting a new query.
     */
    private GroupedTaskListLoader loadedTaskBean = null;

    /**
     * Item gesture listener created together with the list view; the adapter shares the same
     * instance and refreshHeader resets its gesture state.
     */
    private RecyclerItemClickListener touchListener;

    /**
     * Created once and removed before being added again on every non-empty load, so the recycler
     * view never carries two copies.
     */
    private RecyclerView.OnScrollListener scrollListener;

    @Override
    public void onActivityNewIntent(Intent intent) {
        // 重写，不做任何处理
    }

    /**
     * Makes the task toolbar the activity's action bar only while the task tab is active; the
     * action bar title is blanked because the separate task_toolbar_title text view shows the
     * title.
     */
    private void setupToolbar() {
        if (isTaskTab()) {
            final HwToolbar toolbar = (HwToolbar) rootView.findViewById(R.id.taskToolBar);
            mActivity.setActionBar(toolbar);
            mActivity.getActionBar().setTitle("");
            mActivity.getActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Decides whether a side detail pane is shown next to the list. Outside search it simply
     * follows the tablet-layout check. In search, multi-window without device support always
     * answers no; when ValmeBexUtil.isValmeBex() holds the answer is
     * ValmeBexUtil.isFoldExpanded(); other devices need both tablet hardware and a tablet layout.
     */
    private boolean shouldShowEventInfo() {
        if (isSearchMode()) {
            if (HwMultiWindowEx.isInMultiWindowMode() && !DeviceUtils.isMultiWindowSupported()) {
                return false;
            }
            if (ValmeBexUtil.isValmeBex()) {
                return ValmeBexUtil.isFoldExpanded();
            }
            return DeviceUtils.isTablet() ? CalendarApplication.isTabletLayout(getActivity()) : false;
        }
        return CalendarApplication.isTabletLayout(getActivity());
    }

    private boolean isSearchMode() {
        return folderGroupType == 13;
    }

    /**
     * 设置浮动按钮点击事件监听器
     */
    private void setupFabClickListener(String tag) {
        // The FAB belongs to the task tab only, so the calendar and my-day tabs and a missing
        // activity return early. isHandleNewFloatButton may claim the button first; otherwise a
        // click dispatcher is attached. The tag argument only labels the log line so the callers
        // can be told apart.
        ActionDispatcher.logBoolean(TAG,
            androidx.constraintlayout.motion.widget.h_2.e(tag, " setFabClickListener calendar tab ")
                .append(isCalendarTab()).append(" MydayTab "), isMydayTab());
        if (isCalendarTab() || isMydayTab() || mActivity == null) {
            return;
        }
        fab = (HwFloatingActionButton) rootView.findViewById(R.id.taskFAB);
        if (isHandleNewFloatButton(fab)) {
            return;
        }

        if (fab != null) {
            fab.setOnClickListener(new ClickDispatcher(this, 7));
        } else {
            CalendarLog.logWarnDetail(TAG, "fab button is null");
        }
    }

    /**
     * Null-tolerant because the empty view, list view and edit toolbar are all inflated lazily and
     * may not exist yet when visibility changes.
     */
    private static void setViewVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * With a container fragment the detail pane is collapsed; without one, the phone cover layout
     * found in the activity, if present, gets a click listener bound to this fragment.
     */
    private void setupCoverView() {
        if (containerFragment != null) {
            containerFragment.collapseDetail();
        } else {
            coverView = mActivity.findViewById(R.id.phone_cover_layout);
            if (coverView != null) {
                coverView.setOnClickListener(new TaskListClickListener(this));
            }
        }
    }

    /**
     * The drawable is mutated before tinting so the color filter stays on this icon instead of
     * every user of the same resource. Callers pass the negation of
     * TaskListCacheHelper.isFilterOn, so the filter-off state (finished tasks shown) gets
     * magic_color_primary and the filter-on state gets magic_theme_color.
     */
    private void tintMenuIcon(MenuItem menuItem, boolean isFilterOn) {
        if (menuItem == null) {
            return;
        }
        Drawable icon = menuItem.getIcon();
        if (isFilterOn) {
            icon.mutate().setColorFilter(mActivity.getColor(R.color.magic_color_primary),
                PorterDuff.Mode.SRC_IN);
        } else {
            icon.mutate().setColorFilter(mActivity.getColor(R.color.magic_theme_color),
                PorterDuff.Mode.SRC_IN);
        }
        menuItem.setIcon(icon);
    }

    /**
     * Static entry point for helper classes; reapplies the stored title and rebinds the
     * over-scroll layout to the current list.
     */
    public static void refreshTitleAndLayout(TaskListFragment fragment) {
        fragment.updateTitle(fragment.displayTitle);
        fragment.updateOverScrollLayout();
    }

    /**
     * Runs after each load. Nothing happens while state is being saved or when no side pane is
     * shown. An empty list opens the detail with a null task so the pane clears; otherwise the
     * adapter's current selection, if any, is shown and a missing selection is only logged.
     */
    private void showRightFragment(List<EntityTask> tasks) {
        androidx.concurrent.futures.b_2.g(TAG,
            new StringBuilder(" showRightFragmentInColumn isOnSaveInstance "), savingInstance);
        if (savingInstance || !shouldShowEventInfo()) {
            return;
        }
        if (taskListAdapter == null) {
            return;
        }
        if (tasks.size() <= 0) {
            initEventInfoFg(null);
            return;
        }
        EntityTask task = taskListAdapter.getCurrentSelectedTask();
        CalendarLog.logInfoDetail(TAG, " showRightFragmentInColumn count " + tasks.size());
        if (task != null) {
            sendEventShowEventInfo(task);
        } else {
            CalendarLog.logWarnMessage(TAG, " task is null");
        }
    }

    /**
     * Clears the flag that onClickToolbarSwitchView sets, allowing the next view-mode switch to
     * post its animation start.
     */
    public static void onAnimationEnd(TaskListFragment fragment) {
        CalendarLog.logInfo(TAG, "startAnimation is end");
        fragment.animating = false;
    }

    /**
     * Called after the view mode flips so the icon tracks the new mode: mode 2 shows
     * ic_public_list_bold and any other mode ic_public_storage_bold. The item is also made visible
     * here.
     */
    private void updateSwitchViewIcon(MenuItem switchMenuItem) {
        if (switchMenuItem == null) {
            return;
        }
        switchMenuItem.setVisible(true);
        switchMenuItem.setIcon(
            TaskListCacheHelper.getViewMode() != 2
                ? AppCompatResources
                .getDrawable(mActivity, R.drawable.ic_public_storage_bold)
                : AppCompatResources
                .getDrawable(mActivity, R.drawable.ic_public_list_bold));
    }

    /**
     * Group header taps are ignored in multi-select. When the header is expanded any running
     * scroll is stopped before the arrow animates. The HeaderArrowAnimator instance is created
     * lazily, but the animation itself is a static call that receives this fragment.
     */
    public static void onHeaderClick(TaskListFragment fragment,
        int position, String type, HwImageButton button
    ) {
        CalendarLog.logInfoDetail(TAG, "header click:" + position);
        if (fragment.isLongClickMode()) {
            return;
        }

        if (fragment.taskRecyclerView != null) {
            if (fragment.taskRecyclerView.isHeaderExpanded()) {
                fragment.taskRecyclerView.stopRecyclerScroll();
                CalendarLog.logInfo(TAG, "stop Scroll");
            }
            if (fragment.headerHelper == null) {
                fragment.headerHelper = new HeaderArrowAnimator();
            }
            HeaderArrowAnimator.animateHeaderArrow(
                fragment, type, button);
        }
    }

    /**
     * Hides the FAB whenever the caller asks, or in search, recently deleted or multi-select, or
     * when the FAB setting is off. When shown without a click listener the listener is reattached,
     * which covers a button recreated after a configuration change.
     */
    private void showFab(boolean show) {
        if (fab == null) {
            return;
        }
        if (!show || isSearchMode() || isRecentlyDeleted() || isLongClickMode()
            || !CalendarUtils.isFabEnabled(mActivity)
        ) {
            fab.setVisibility(View.GONE);
        } else {
            fab.setVisibility(View.VISIBLE);
            if (!fab.hasOnClickListeners()) {
                setupFabClickListener("onConfigurationChanged");
            }
        }
    }

    /**
     * Creating tasks requires privacy consent; without it a consent dialog is shown and kept in
     * permissionDialog so onDestroy can dismiss it.
     */
    public static void onAddClick(TaskListFragment fragment) {
        if (PrivacyUtil.isPrivacyAgreed()) {
            fragment.createTask();
        } else {
            Activity activity = fragment.mActivity;
            fragment.permissionDialog = PrivacyUtil.showPrivacyDialog(activity,
                new MonthActionAdapter(fragment, 4), null);
            DialogUtils.showDialog(activity, fragment.permissionDialog, true, false);
        }
    }

    /**
     * Inflates the empty-state stub on first use and keeps it hidden until it is filled. The top
     * compound drawable is given the app's layout direction so it mirrors in right-to-left
     * locales, then replaced by ic_task_list_empty with bounds set to its minimum size, since
     * setCompoundDrawablesRelative draws nothing without bounds. The list view is hidden and the
     * empty view shown.
     */
    public static void updateEmptyView(TaskListFragment fragment) {
        if (fragment.taskListAdapter != null) {
            fragment.taskListAdapter.notifyDataSetChanged();
        }
        if (fragment.emptyView == null && fragment.rootView != null && fragment.mActivity != null) {
            fragment.emptyView = (RelativeLayout) ((ViewStub) fragment.rootView
                .findViewById(R.id.empty_view_stub)).inflate();
            setViewVisibility(View.GONE, fragment.emptyView);
        }
        if (fragment.emptyView != null) {
            HwTextView emptyText = (HwTextView) fragment.emptyView.findViewById(R.id.no_data_textview);
            Drawable emptyViewImage = emptyText.getCompoundDrawablesRelative()[1];
            Context context = fragment.getContext();
            if (context != null && emptyViewImage != null) {
                emptyViewImage.setLayoutDirection(
                    context.getApplicationContext().getResources().getConfiguration()
                        .getLayoutDirection());
            }
            emptyText
                .setCompoundDrawablesRelative(null, emptyViewImage, null, null);
            setViewVisibility(View.VISIBLE, fragment.emptyView);
            setViewVisibility(View.GONE, fragment.todoListView);
            if (fragment.mActivity != null) {
                Drawable d = AppCompatResources.getDrawable(fragment.mActivity,
                    R.drawable.ic_task_list_empty);
                if (d != null) {
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                }
                Context context1 = fragment.getContext();
                if (context1 != null && d != null) {
                    d.setLayoutDirection(
                        context1.getApplicationContext().getResources().getConfiguration()
                            .getLayoutDirection());
                }
                emptyText.setCompoundDrawablesRelative(null, d, null, null);
                emptyText.setText(fragment.mActivity.getResources().getString(R.string.task_empty_tips));
            }
        }
    }

    /**
     * Static hook that wraps this fragment in a PageSwitchCallback and starts the page-switch
     * animation.
     */
    public static void animatePageSwitch(TaskListFragment fragment) {
        fragment.startPageSwitchAnimation(new PageSwitchCallback(fragment, 3));
    }

    /**
     * Does nothing until onMenuItemClick has created the animator.
     */
    private void startPageSwitchAnimation(
        TaskListAnimator.AnimationCallback animationCallback
    ) {
        if (pageSwitchAnimator != null) {
            pageSwitchAnimator.showSnapshotIn();
            pageSwitchAnimator.startAnimations(animationCallback);
        }
    }

    /**
     * Reports only the two filter entries built in onClickToolbarFilter, type 1 (show finished)
     * and type 2 (hide finished); any other type is ignored.
     */
    private void taskFilterReporter(PopupMenuItem menuItem) {
        if (menuItem == null) {
            return;
        }
        switch (menuItem.getType()) {
            case 1:
                CalendarReporter.reportFilterType(1);
                break;
            case 2:
                CalendarReporter.reportFilterType(2);
                break;
            default:
                break;
        }
    }

    /**
     * Only switches the group type to 13; the next load then passes an empty folder id and relies
     * on searchKeyword.
     */
    public final void enterSearchMode() {
        folderGroupType = 13;
    }

    /** Remembers the shown smart list, so the tab reopens on it. */
    public static void saveFolderGroup(TaskListFragment fragment) {
        TaskPreferences.saveFolder(fragment.mActivity, fragment.folderGroupType, fragment.folderId);
    }

    static EntityTask getCurrentTask(TaskListFragment fragment) {
        return fragment.currentTask;
    }

    /**
     * 判断位置是否为有效的待办项
     */
    private boolean isTaskItem(int position) {
        // Position 0 never counts as a task, and positions at or past the end of the adapter's
        // list are logged and rejected. A row is a task only when its viewType is 0. Example: with
        // 5 rows, position 5 is rejected and position 3 passes only if row 3 has viewType 0.
        if (position <= 0 || taskListAdapter == null) {
            return false;
        }
        List<EntityTask> tasks = taskListAdapter.getTasks();
        if (tasks == null || tasks.size() == 0) {
            return false;
        }
        if (position >= tasks.size()) {
            CalendarLog.logError(TAG,
                androidx.appcompat.widget.c_2.f(position, "item click is invalid.position is", ", size is ")
                    .append(tasks.size()).toString());
            return false;
        }
        return tasks.get(position).viewType == 0L;
    }

    static TaskRecyclerView getTaskRecyclerView(TaskListFragment fragment) {
        return fragment.taskRecyclerView;
    }

    /**
     * Only inside AllInOneActivity with both adapter and list present does the adapter restyle the
     * background of the current header view.
     */
    private void updateActivityHeader() {
        if (mActivity instanceof AllInOneActivity && taskListAdapter != null
            && taskRecyclerView != null) {
            taskListAdapter.applyBackgroundColor(mActivity, taskRecyclerView.getCurrentHeaderView());
        }
    }

    /**
     * Both the activity's drawer menu and any SlideDrawerLayout are collapsed, so neither stays
     * open after the drawer was expanded.
     */
    static void closeDrawerIfOpen(TaskListFragment fragment) {
        if (DrawerManager.getInstance().isExpanded()) {
            if (fragment.mActivity instanceof AllInOneActivity) {
                ((AllInOneActivity) fragment.mActivity).closeDrawerMenu();
            }
            SlideDrawerLayout.collapseIfExpanded(fragment.mActivity);
        }
    }

    static void showEventInfoOf(TaskListFragment fragment, EntityTask task) {
        fragment.initEventInfoFg(task);
    }

    static boolean canShowEventInfo(TaskListFragment fragment) {
        return fragment.shouldShowEventInfo();
    }

    /**
     * Group 2 always shows the shorter allTitle label; other groups show the given title. The text
     * size is fitted before the text is set so long folder names fit the toolbar.
     */
    private void updateTitle(String title) {
        if (rootView != null) {
            final HwTextView toolbarTitle = (HwTextView) rootView.findViewById(R.id.task_toolbar_title);
            String displayTitle = (folderGroupType == 2) ? allTitle : title;
            ToolbarUtils.fitTitleTextSize(displayTitle, mActivity, toolbarTitle);
            toolbarTitle.setText(displayTitle);
        }
    }

    /**
     * Loading needs privacy consent and both calendar read and write permissions; if any is
     * missing a reload is flagged for later and nothing is queried. Search passes an empty folder
     * id so only the keyword narrows the query. The FAB is refreshed on the task tab before the
     * query starts, and callbackAction is handed through to the loader unchanged.
     */
    private void loadAllTask(final TaskListListener callbackAction) {
        CalendarLog.logInfo(TAG, "loadAllTask");
        if (!PrivacyUtil.isPrivacyAgreed() || !CalendarHelper2.hasPermission(mActivity,
                "android.permission.READ_CALENDAR")
            || !CalendarHelper2.hasPermission(mActivity,
                "android.permission.WRITE_CALENDAR")) {
            CalendarLog.logWarnDetail(TAG, "not user agree or calendar permission");
            hasPendingReload = true;
            return;
        }
        String tagFolderId = !isSearchMode() ? folderId : "";

        if (!isCalendarTab() && !isMydayTab()) {
            showFab(true);
        }
        if (taskDataLoader == null) {
            taskDataLoader = new TaskQueryHelper();
        }
        taskDataLoader.loadTask(this, folderGroupType, tagFolderId, searchKeyword,
            callbackAction);
    }

    private void handleClickIntent(Intent intent) {
        handleIntent(intent, null);
    }

    /**
     * A click counts only when no long press is in progress (or the touch was released) and the
     * row is a task. closeOpenSwipe runs next and swallows the tap when any swipe was open.
     * Example: tapping task row 3 while another row is swiped open closes that swipe and
     * onTaskClick is not called.
     */
    static void onItemClick(TaskListFragment fragment, RecyclerView.ViewHolder holder) {
        if ((fragment.taskRecyclerView == null || fragment.taskRecyclerView.isTouchReleased()
            || !fragment.taskRecyclerView.isItemLongClick())
            && holder instanceof TaskItemViewHolder) {
            TaskItemViewHolder viewHolder = (TaskItemViewHolder) holder;
            int position = viewHolder.getLayoutPosition();
            if (fragment.isTaskItem(position) && !fragment.closeOpenSwipe(viewHolder)
                && position >= 0 && !fragment.isListEmpty()
                && !fragment.isPositionInvalid(position)) {
                fragment.onTaskClick(viewHolder, position);
            }
        }
    }

    /**
     * Interception is disabled first so the layout stays passive when no list exists. With a list,
     * the inner recycler view becomes the full-size body child, its own fling is turned off, and
     * over-scroll plus header scrolling run only outside multi-select. The over-scroll listener is
     * set only in portrait single-window mode and cleared otherwise.
     */
    private void updateOverScrollLayout() {
        if (overScrollLayout != null) {
            overScrollLayout.setDisallowInterceptTouchEvent(true);
        }
        if (overScrollLayout != null && taskRecyclerView != null) {
            HwRecyclerView rv = taskRecyclerView.getRecyclerView();
            overScrollLayout.setDisallowInterceptTouchEvent(false);
            rv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            rv.enablePhysicalFling(false);
            overScrollLayout.setBodyChild(rv);
            if (!isLongClickMode()) {
                rv.enableOverScroll(true);
                overScrollLayout.setHeadChildScrollWithBodyChildEnable(true);
            } else {
                rv.enableOverScroll(false);
                overScrollLayout.setHeadChildScrollWithBodyChildEnable(false);
            }
            overScrollLayout.setLinkageViewInfoCallBack(
                new LinkageViewInfoCallBack());
            if (!CalendarHelper2.isLandscape(this.getContext())
                && !HwMultiWindowEx.isInMultiWindowMode()) {
                overScrollLayout.setOnHwOverScrollListener(
                    new OverScrollLayoutListener());
            } else {
                overScrollLayout.setOnHwOverScrollListener(null);
            }
        }
    }

    /**
     * Ignored while a previous long press is still held, and in search. In browse mode a long
     * press checks the row's box, validates the row, vibrates, hides the FAB, closes open swipes,
     * switches to mode 2 and marks the row selected. Already in multi-select, a long press
     * vibrates and toggles the row like a tap.
     */
    static void onItemLongClick(TaskListFragment fragment, RecyclerView.ViewHolder holder) {
        if (fragment.taskRecyclerView != null && fragment.taskRecyclerView.isItemLongClick()
            && !fragment.taskRecyclerView.isTouchReleased()) {
            CalendarLog.logError(TAG, "invalid onItemLongClick ........ ");
            return;
        }
        if (holder instanceof TaskItemViewHolder) {
            TaskItemViewHolder viewHolder = (TaskItemViewHolder) holder;
            if (fragment.isSearchMode()) {
                return;
            }
            int position = viewHolder.getLayoutPosition();
            if (!fragment.isLongClickMode()) {
                viewHolder.deleteCheckBox.setChecked(true);
                if (fragment.closeOpenSwipe(viewHolder) || !fragment.isTaskItem(position)
                    || position < 0 || fragment.isListEmpty()
                    || fragment.isPositionInvalid(position)) {
                    return;
                }

                CalendarClipUtils.triggerHwVibrator("haptic.common.long_press");
                if (!fragment.isLongClickMode() && !fragment.isListEmpty()) {
                    CalendarLog.logDebug(TAG, "todo item long click");
                    if (position < 0 || fragment.isPositionInvalid(position)) {
                        return;
                    }
                    if (!fragment.isCalendarTab()
                        && !fragment.isMydayTab()) {
                        fragment.showFab(false);
                    }
                    if (fragment.taskListAdapter == null) {
                        CalendarLog.logError(TAG,
                            "handleBatchDeleteTodos mTodoListAdapter is null, so return");
                    } else {
                        fragment.taskListAdapter.closeOpenSwipes();
                        if (fragment.taskRecyclerView != null) {
                            fragment.taskRecyclerView.setIsItemLongClick(true);
                        }
                        fragment.switchActionMode(2);
                    }
                    fragment.taskListAdapter
                        .updateSwipeSelection(position, true);
                }
            } else {
                if (position < 0
                    || fragment.isListEmpty() || fragment.isPositionInvalid(position)) {
                    return;
                }

                CalendarClipUtils.triggerHwVibrator("haptic.common.long_press");

                fragment.onTaskClick(viewHolder, position);
            }
        }
    }

    /**
     * In multi-select the body child gets a left touch inset of 200 unless the layout's scroll bar
     * width already equals 200.
     */
    static void setTouchInsets(TaskListFragment fragment) {
        if (fragment.overScrollLayout != null && fragment.isLongClickMode()
            && fragment.overScrollLayout
            .getScrollBarWide() != 200) {
            fragment.overScrollLayout
                .setBodyChildTouchInsets(new Rect(0, 0, 200, 0));
        }
    }

    /**
     * Tints for the current filter, then returns when the chosen entry already matches it: type 2
     * with the filter on, or type 1 with it off. Otherwise the new type is stored, the icon is
     * retinted from whatever state TaskListCacheHelper now reports, and the list reloads. Example:
     * filter off and the user picks type 2, so setFilterType(2) runs and loadAllTask follows.
     */
    static void onFilterSelected(TaskListFragment fragment, MenuItem menuItem,
        PopupMenuItem popupMenuItem
    ) {
        if (popupMenuItem == null) {
            return;
        }
        boolean isFilterOn = TaskListCacheHelper.isFilterOn();
        fragment.tintMenuIcon(menuItem, !isFilterOn);
        if ((popupMenuItem.getType() == 2 && isFilterOn)
            || (popupMenuItem.getType() == 1 && !isFilterOn)) {
            return;
        }
        Activity activity = fragment.mActivity;
        TaskListCacheHelper.setFilterType(popupMenuItem.getType(), activity);
        boolean newFilterOn = TaskListCacheHelper.isFilterOn();
        fragment.tintMenuIcon(menuItem, !newFilterOn);
        // 更新且刷新列表
        fragment.loadAllTask(null);
    }

    static void reportFilterSelected(TaskListFragment fragment, PopupMenuItem popupMenuItem) {
        fragment.taskFilterReporter(popupMenuItem);
    }

    /**
     * Clears the current selection and asks the query helper to refresh state against the last
     * loaded result rather than running a fresh query.
     */
    public final void reloadFolderAndTasks() {
        if (taskListAdapter != null) {
            taskListAdapter.resetSelectionHelper();
        }
        if (taskDataLoader == null) {
            taskDataLoader = new TaskQueryHelper();
        }
        taskDataLoader.updateTaskState(this, loadedTaskBean, folderGroupType);
    }

    /**
     * Returns true when the tap should be swallowed: the adapter or holder is missing, the row's
     * own swipe is open, or other rows were open and have just been closed. It returns false only
     * when nothing is swiped open.
     */
    private boolean closeOpenSwipe(TaskItemViewHolder viewHolder) {
        if (taskListAdapter != null && viewHolder != null
            && viewHolder.swipeLayout.getOpenStatus() != HnSwipeLayout.Status.Open) {
            if (taskListAdapter.hasOpenSwipeLayouts()) {
                taskListAdapter.closeAllSwipeItems();
                taskListAdapter.clearOpenSwipeLayouts();
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Clears the adapter and the current task so later clicks and the search report see no stale
     * selection.
     */
    private void handleEmptyResult() {
        CalendarLog.logInfo(TAG, "handleEmptyLoadedResult");
        if (taskListAdapter != null) {
            taskListAdapter.clearTasks();
        }
        currentTask = null;

        Activity activity = getActivity();

        if (activity != null && isContainerReady() && taskListAdapter != null) {
            activity.runOnUiThread(new androidx.room.g_2(this, 5));
        }
        // Interception is disabled so the over-scroll layout stays passive over an empty list.
        if (overScrollLayout != null) {
            overScrollLayout.setDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Multi-select is select mode 2 on the adapter; with no adapter the answer is false.
     */
    private boolean isLongClickMode() {
        if (taskListAdapter == null) {
            return false;
        }
        return taskListAdapter.getSelectMode() == 2;
    }

    /**
     * handle event dispatcher.
     */
    @Override
    public void handleEvent(CalendarController.EventInfo info) {
    }

    private void sendEventShowEventInfo(EntityTask task) {
        if (shouldShowEventInfo()) {
            initEventInfoFg(task);
        }
    }

    /**
     * The container is resolved lazily from the parent fragment and cached; if the parent is not a
     * TaskContainerFragment the detail is never shown and only an error is logged. A null task is
     * passed through unchanged, which showRightFragment relies on for an empty list.
     */
    private void initEventInfoFg(EntityTask task) {
        if (containerFragment == null) {
            Fragment fg = getParentFragment();
            if (fg instanceof TaskContainerFragment) {
                containerFragment = (TaskContainerFragment) fg;
            } else {
                CalendarLog.logErrorDetail(TAG, "initContainerFragment() "
                    + "mContainerFragment init fail.");
            }
        }
        if (containerFragment != null && isContainerReady()) {
            containerFragment.showTodoInfoFragment(task);
        } else {
            CalendarLog.logErrorDetail(TAG, "initEventInfoFg() mContainerFragme"
                + "nt is null ");
        }
    }

    /**
     * Walks forward recursively from index until it finds a task with a non-empty uuid, returning
     * null at size or at the first null entry. Example: size 4, index 1 with an empty uuid and
     * index 2 valid returns the task at 2; a null at index 1 returns null at once.
     */
    private EntityTask findNextValidTask(int size, int index) {
        EntityTask task = null;
        if (index < size && taskListAdapter.getTaskAt(index) != null) {
            task = taskListAdapter.getTaskAt(index);
            if (task == null || TextUtils.isEmpty(task.uuid)) {
                task = findNextValidTask(size, index + 1);
            }
        }
        return task;
    }

    /**
     * Resets any half-finished gesture before redrawing the title.
     */
    public final void refreshHeader() {
        if (touchListener != null) {
            touchListener.resetGesture();
        }
        updateTitle(displayTitle);
    }

    /**
     * task_type 1 opens one tag folder: the intent's uuid and display name become folderId and the
     * title, the list loads with the caller's callback, and the tag category is reported. Any
     * other type switches to the group in task_folder_type (0 when absent, which gets the
     * all-tasks title) and loads without passing loadAction on.
     */
    private void handleIntent(Intent intent, TaskListListener loadAction) {
        int taskType = IntentUtils.getIntExtra(intent, "task_type", 0);

        if (taskType == 1) {
            String uuid = IntentUtils
                .getStringExtraOrDefault(intent, "task_uuid", "");
            String displayAbleName = IntentUtils.getStringExtraOrDefault(intent,
                "task_display_name", "");

            if (mActivity != null) {
                folderGroupType = 100;
                folderId = uuid;
                displayTitle = displayAbleName;
                updateTitle(displayAbleName);
                loadAllTask(loadAction);
                reportTagCategory(displayAbleName);
            }
        } else {
            int folderType = IntentUtils
                .getIntExtra(intent, "task_folder_type", 0);

            if (taskListAdapter != null) {
                taskListAdapter.resetSelectionHelper();
            }
            folderGroupType = folderType;
            switchFolderType(folderType);
        }
    }

    private boolean isListEmpty() {
        return taskListAdapter == null || taskListAdapter.getTasks() == null
            || taskListAdapter.getTasks().size() == 0;
    }

    /**
     * Shows a non-empty result. Open swipes close first, the empty view hides, and if the list
     * view is not yet visible it is built or wired. Tasks are then set; since the list can still
     * turn out empty the check repeats. Finally the over-scroll layout is rebound and the header
     * is refreshed only on the main thread.
     */
    private void handleNonEmptyEntityTask(GroupedTaskListLoader taskBean) {
        ActionDispatcher.logBoolean(TAG, new StringBuilder("handleNonEmptyLoadedResult taskListAdapter "),
            taskListAdapter != null);
        if (taskListAdapter != null) {
            if (taskListAdapter.hasOpenSwipeLayouts()) {
                taskListAdapter.closeAllSwipeItems();
                taskListAdapter.clearOpenSwipeLayouts();
            }
            setViewVisibility(View.GONE, emptyView);
            if (taskListAdapter != null) {
                CalendarLog.logInfo(TAG, "changeShowingStyleToShowToDoList adapter count"
                    + taskListAdapter.getItemCount());
            }

            // A visible list view means everything below is already wired, so only the data
            // refresh after this block runs.
            if (todoListView != null && todoListView.getVisibility() == View.VISIBLE) {
                CalendarLog.logWarnDetail(TAG,
                    "changeShowingStyleToShowToDoList return ");
            } else {
                if (todoListView == null) {
                    CalendarLog.logInfo(TAG, "initToDoListView");
                    if (rootView == null) {
                        CalendarLog.logInfoDetail(TAG,
                            "initToDoListView fail");
                    } else {
                        todoListView = emptyViewStub.inflate();

                        listContainer = (FrameLayout) todoListView.findViewById(R.id.v_parent_task_listview);
                        taskRecyclerView = (TaskRecyclerView) todoListView.findViewById(R.id.layout_todo_listview);
                        taskRecyclerView.initRecyclerView();
                        if (taskRecyclerView != null) {
                            HwRecyclerView mRecyclerView = taskRecyclerView.getRecyclerView();
                            // The same touch listener goes to the recycler view and to the adapter
                            // so both share one gesture state.
                            touchListener = new TaskItemEventHandler(this, mRecyclerView);
                            mRecyclerView.addOnItemTouchListener(touchListener);

                            if (taskListAdapter != null && touchListener != null) {
                                taskListAdapter
                                    .setListener(touchListener);
                            }
                        }
                        scrollbarView = (HwScrollbarView) todoListView
                            .findViewById(R.id.scroll_bar);

                        // Top and end padding are zeroed while start and bottom padding are kept.
                        todoListView.setPaddingRelative(todoListView.getPaddingStart(),
                            0, 0, todoListView.getPaddingBottom());

                        HwRecyclerView recyclerView = taskRecyclerView.getRecyclerView();

                        taskRecyclerView.setHwScrollbarView(scrollbarView);
                        // Binds the custom scroll bar to the inner recycler view so it tracks its
                        // scroll position.
                        HwScrollbarHelper.bindRecyclerView(recyclerView, scrollbarView, false);

                        if (overScrollLayout != null) {
                            overScrollLayout
                                .setOnTouchListener(new TaskListTouchListener(this));
                        }
                        recyclerView.setBackgroundColor(getResources()
                            .getColor(R.color.transparent));
                        updateActivityHeader();
                    }
                }

                if (taskRecyclerView != null) {
                    // The adapter is attached once per view lifetime; setting it again would make
                    // the recycler view discard and rebind every row on each load.
                    if (!headerAttached) {
                        headerAttached = true;
                        taskRecyclerView.setAdapter(taskListAdapter);
                        taskRecyclerView
                            .setBackgroundColor(
                                getResources().getColor(R.color.transparent));
                        taskRecyclerView.setCurrentContentAdapter(taskListAdapter);
                    }
                    // Copies the current multi-select state into the list view on every load.
                    taskRecyclerView.setIsItemLongClick(isLongClickMode());
                    if (linearLayoutManager == null) {
                        linearLayoutManager = new TaskLayoutManager(this, getContext());
                    }
                    taskRecyclerView.setLayoutManager(linearLayoutManager);
                    // The inner HwRecyclerView is looked up again each time under the wrapper's
                    // first child and replaces the recyclerView field before it is configured.
                    recyclerView = (HwRecyclerView) taskRecyclerView.getChildAt(0)
                        .findViewById(R.id.hwsubheader_recyclerview);

                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.enableSpringScrollToTop(true);
                    recyclerView.setScrollTopEnable(true);
                    if (scrollListener == null) {
                        scrollListener = new TaskScrollListener(this);
                    }
                    // Removing before adding keeps exactly one copy of the listener across
                    // repeated loads.
                    recyclerView.removeOnScrollListener(scrollListener);
                    recyclerView.addOnScrollListener(scrollListener);
                    recyclerView.setExpandedAppbarListener(
                        new TaskExpandedAppbarListener(this));
                    setViewVisibility(View.VISIBLE, todoListView);

                    if (recyclerView != null) {
                        recyclerView
                            .setBackgroundColor(0);
                    }
                }
            }
            taskListAdapter
                .setTasks(taskBean.getTasks(), taskBean.getGroupedTasks());
            // 需要重新判空
            if (isListEmpty()) {
                handleEmptyResult();
            }
            updateOverScrollLayout();
            if (taskRecyclerView != null) {
                // updateHeaderView touches views, so off the main thread it is skipped with an
                // error log.
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    taskRecyclerView.updateHeaderView();
                } else {
                    CalendarLog
                        .logError(TAG, "updateHeaderView " + "current thread is not ui thread");
                }
            }
        }
    }

    /**
     * Example: with 4 tasks, positions -1 and 4 are invalid and 0 to 3 are valid; every position
     * is invalid for an empty or missing list.
     */
    private boolean isPositionInvalid(int position) {
        return isListEmpty() || taskListAdapter.getItemCount() == 0
            || position < 0 || position
            >= taskListAdapter.getTasks().size();
    }

    /**
     * 上报标签文件夹类别
     */
    private void reportTagCategory(String displayName) {
        // Only tag folders (type 100) with a non-empty name are reported. Names are matched
        // against the localized built-in tag names, so a folder whose name equals one of them
        // reports that category (4 to 7) and any other name reports 8.
        if (folderGroupType != 100) {
            return;
        }
        if (TextUtils.isEmpty(displayName)) {
            return;
        }
        if (displayName.equals(unclassifiedTagName)) {
            CalendarReporter
                .reportFolderCategory(4);
        } else if (displayName.equals(workTagName)) {
            CalendarReporter
                .reportFolderCategory(5);
        } else if (displayName.equals(personalTagName)) {
            CalendarReporter
                .reportFolderCategory(6);
        } else if (displayName.equals(shoppingTagName)) {
            CalendarReporter
                .reportFolderCategory(7);
        } else {
            CalendarReporter
                .reportFolderCategory(8);
        }
    }

    /**
     * Mode 1 returns to browsing and rebuilds the options menu. Mode 2 sets up multi-select only
     * if the adapter accepted it, inflating the edit toolbar stub once, disabling the drawer in
     * drawer-layout mode and wiring the edit bar. needHideEventInfo is read before any change:
     * with the drawer expanded in portrait the detail pane collapses, otherwise it is told whether
     * multi-select is showing.
     */
    public final void switchActionMode(int mode) {
        boolean isShowingLongClick = false;
        boolean needHideEventInfo =
            DrawerManager.getInstance().isExpanded() && !DeviceUtils.isLandscape(mActivity);
        if (taskListAdapter != null) {
            taskListAdapter.setSelectMode(mode);
            showFab(true);
        }
        if (mode == 1) {
            Activity activity = mActivity;
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        } else if (mode == 2) {
            if (!isLongClickMode()) {
                CalendarLog.logError(TAG, " showLongClickView:is not Long Click");
            } else {
                if (longClickToolbar == null) {
                    ViewStub stub = (ViewStub) rootView.findViewById(R.id.long_click_toolbar_stub);
                    longClickToolbar =
                        (RelativeLayout) stub.inflate();
                }
                if (CalendarUtils.isDrawerLayoutMode(mActivity)) {
                    AllInOneActivity activity = (AllInOneActivity) mActivity;
                    DrawerManager.getInstance().setDrawerEnabled(activity, false);
                    updateTitle();
                }
                setViewVisibility(View.VISIBLE, longClickToolbar);

                TaskListAdapter adapter = taskListAdapter;
                BatchEditController helper = longClickHelper;
                // The reused helper gets fresh adapter and activity references, and only a weak
                // reference to this fragment so it does not keep the fragment alive.
                helper.setTaskListAdapter(adapter);
                helper.setActivity(mActivity);
                helper.fragment = new WeakReference<>(this);
                helper.showEditBar();
            }
            isShowingLongClick = true;
        }

        if (containerFragment != null && isContainerReady()) {
            if (needHideEventInfo) {
                containerFragment.collapseDetail();
            } else {
                containerFragment.updateDetail(isShowingLongClick, true);
            }
        }
        updateOverScrollLayout();
    }

    /**
     * Restores the title and leaves multi-select; a background job built from the keyword and
     * results runs only when both are non-empty.
     */
    public final void onSearchResult(String value, ArrayList slideResultList) {
        updateTitle(displayTitle);
        exitLongClickMode();
        if (slideResultList != null
            && slideResultList.size() != 0
            && value
            != null && value.length() != 0) {
            BackgroundTaskUtils.execute(new androidx.room.h_2(9, value, slideResultList));
        }
    }

    public final void setLongClickEnabled(boolean enabled) {
        longClickHelper.refreshEditBar(enabled);
    }

    /**
     * An empty keyword always reloads, even when unchanged; a non-empty keyword reloads only when
     * it differs. Example: "a" then "a" loads once, while "" then "" loads twice.
     */
    public final void setSearchKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword) || !TextUtils.equals(searchKeyword, keyword)) {
            searchKeyword = keyword;
            if (taskListAdapter != null) {
                taskListAdapter.setKeyword(keyword);
            }
            loadAllTask(null);
        }
    }

    /**
     * Undoes multi-select: swipes close, the list's long-press flag clears, the edit bar is
     * cleared and the drawer re-enabled in drawer-layout mode, and switchActionMode(1) restores
     * browsing, the FAB and the detail pane.
     */
    public final void exitLongClickMode() {
        if (taskListAdapter == null) {
            return;
        }
        taskListAdapter.closeOpenSwipes();
        if (taskRecyclerView != null) {
            taskRecyclerView.setIsItemLongClick(false);
        }
        if (longClickHelper != null) {
            longClickHelper.clearEditBar();
            if (CalendarUtils.isDrawerLayoutMode(mActivity)) {
                AllInOneActivity activity = (AllInOneActivity) mActivity;
                DrawerManager.getInstance().setDrawerEnabled(activity, true);
                updateTitle();
            }
        }

        switchActionMode(1);
    }

    public final void hideTodoInfo() {
        if (containerFragment != null) {
            containerFragment.resetDetail();
        }
    }

    @Override
    public final long getSupportedEventTypes() {
        return 1026L;
    }

    /**
     * Search mode has no options menu; other modes leave the setting as it is.
     */
    public final void updateOptionsMenu() {
        if (isSearchMode()) {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public final void onDismiss() {
        onSearchClosed();
    }

    public final void onSearchClosed() {

    }

    @Override
    public final void onSelected(String keyword) {
        onSearch(keyword);
    }

    public final void onSearch(String keyword) {
        folderGroupType = 13;
        setSearchKeyword(keyword);
    }

    @Override
    public final void onMenuItemClick(MenuItem menuItem) {
        onClickToolbarSwitchView(menuItem);
    }

    /**
     * Toggles the stored view mode between 1 and 2 (any other value is kept), updates the icon,
     * captures the current list with showSnapshotOut, then rebinds the data. The animation start
     * is posted 100 ms later and only when none is running; a tap during an animation still
     * changes mode and data but posts no second start. Nothing happens without the status bar
     * layout.
     */
    public final void onClickToolbarSwitchView(MenuItem menuItem) {
        CalendarLog.logInfoDetail(TAG, "onClickToolbarSwitchView");
        TaskStatusBarLayout statusBar = statusBarLayout;
        if (statusBar == null) {
            return;
        }

        int mode = TaskListCacheHelper.getViewMode();
        if (mode == 1) {
            TaskListCacheHelper.setViewMode(2);
        } else if (mode == 2) {
            TaskListCacheHelper.setViewMode(1);
        }
        updateSwitchViewIcon(menuItem);
        if (pageSwitchAnimator == null) {
            pageSwitchAnimator = new TaskListAnimator(this);
        }
        pageSwitchAnimator.prepareLayers();
        pageSwitchAnimator.showSnapshotOut();

        taskListAdapter.notifyDatasetChanged();

        if (animating) {
            return;
        }
        animating = true;
        delayHandler.postDelayed(new androidx.room.ViewActionRunnable(this, 10), 100L);
    }

    /**
     * Any multi-select session ends before the expand animation starts.
     */
    @Override
    public final void onPrepare() {
        onStartExpandAnim();
    }

    public final void onStartExpandAnim() {
        CalendarLog.logInfo(TAG, " onStartExpandAnim ");
        if (isLongClickMode()) {
            exitLongClickMode();
        }
    }

    @Override
    public final void updateToolbar() {
        refreshStatusBar();
    }

    public final void refreshStatusBar() {
        StatusBarLayout dragLayout = statusBarLayout;
        if (dragLayout != null) {
            dragLayout.refreshLayout();
        }
    }

    @Override
    public final void updateTitle() {
        if (rootView != null && longClickHelper != null) {
            updateToolbarTitleParams((HwTextView) rootView.findViewById(R.id.task_toolbar_title));
            longClickHelper.updateEditBarLayout();
        }
    }

    @Override
    public final void onVisibilityChanged(boolean state) {
        onDrawerStateChanged(state);
    }

    public final void onDrawerStateChanged(boolean state) {
    }

    @Override
    public final void onSlideEnd() {
        onEndExpandAnim();
    }

    /**
     * Once expansion ends the detail pane collapses or the cover view gets its click listener.
     */
    public final void onEndExpandAnim() {
        CalendarLog.logInfo(TAG, " onEndExpandAnim ");
        setupCoverView();
    }

    /**
     * Only folder, task and account change messages matter. Any queued reload is removed first, so
     * a burst of messages ends in a single reloadFolderList on the main thread; the message text
     * travels in obj.
     */
    @Override
    public final void onMessage(String message) {
        if ("Folders".equals(message) || "Tasks".equals(message) || "Accounts".equals(message)) {
            Handler handler = mainHandler;
            if (handler == null) {
                return;
            }
            if (handler.hasMessages(MSG_RELOAD_FOLDER_LIST)) {
                handler.removeMessages(MSG_RELOAD_FOLDER_LIST);
            }
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_RELOAD_FOLDER_LIST;
                msg.obj = message;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public final void initViews() {
        initStatusBar();
    }

    /**
     * The status bar layout is looked up in the activity, not in rootView;
     * onClickToolbarSwitchView and onClickToolbarFilter do nothing until it is found.
     */
    public final void initStatusBar() {
        statusBarLayout = (TaskStatusBarLayout) mActivity.findViewById(R.id.task_content_parent);
        if (!isCalendarTab() && !isMydayTab()) {
            showFab(true);
        }
    }

    /**
     * Title and tag strings are cached here for switchFolderType and reportTagCategory. The
     * listener added here is removed in onDestroy.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources res = mActivity.getResources();

        todayText = res.getString(R.string.today);
        importanceText = res.getString(R.string.list_drawer_importance);

        allTasksText = res.getString(R.string.list_drawer_all_tasks);
        deletedText = res.getString(R.string.task_recently_deleted);
        displayTitle = allTasksText;

        showFinishedText = res.getString(R.string.batch_show_task_finished);
        allTitle = res.getString(R.string.all);
        hideFinishedText = res.getString(R.string.batch_hide_task_finished);

        unclassifiedTagName = res
            .getString(R.string.default_tag_name_unclassified);
        workTagName = res.getString(R.string.default_tag_name_work);
        personalTagName = res.getString(R.string.default_tag_name_personal);
        shoppingTagName = res.getString(R.string.default_tag_name_shopping);

        WeakListenerManager.getInstance()
            .addListener(this);

        // A one-time init job is queued unless the key_is_task_has_init preference is already
        // true; reloadTaskData repeats the same check.
        Context context = CommonUtils.getAppContext();
        if (context != null
            && !CalendarHelper2.getBooleanPreference(context,
                "key_is_task_has_init", false)) {
            ThreadManager.getInstance().enqueueRunnable(new RunnableTask(context, 0), 0);
        }
        taskListAdapter = new TaskListAdapter(getActivity());

        if (taskDataLoader == null) {
            taskDataLoader = new TaskQueryHelper();
        }
        // A nonzero group type from the arguments overrides the default of 2 before the folder
        // query starts.
        Bundle args = getArguments();
        if (args != null) {
            int folderGroupTypeTemp = args.getInt(KEY_FOLDER_GROUP_TYPE);
            if (folderGroupTypeTemp != 0) {
                folderGroupType = folderGroupTypeTemp;
            }
        }

        // The folder query starts last, after the adapter and group type are ready.
        taskDataLoader.getFolder(this);
    }

    /**
     * Hides the calendar menu group and shows search and filter; settings shows only outside
     * large-screen mode and go-to is always hidden.
     */
    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (menu != null) {
            menu.setGroupVisible(R.id.calendar_menu_group, false);
        }
        MenuItem searchItem = menu.findItem(R.id.search_btn);
        if (searchItem != null) {
            searchItem.setVisible(true);
        }
        MenuItem filterItem = menu.findItem(R.id.filter_btn);
        if (filterItem != null) {
            filterItem.setVisible(true);
            filterItem.setContentDescription(getActivity().getString(R.string.filter));
        }
        menu.findItem(R.id.setting).setVisible(!CalendarUtils.isLargeScreenMode(mActivity));
        MenuItem gotoItem = menu.findItem(R.id.goto_btn);
        if (gotoItem != null) {
            gotoItem.setVisible(false);
        }
        updateSwitchViewIcon(menu.findItem(R.id.switch_view_btn));
    }

    public final int getFolderGroupType() {
        return folderGroupType;
    }

    public final FrameLayout getListContainer() {
        return listContainer;
    }

    /**
     * currentTask and the selection are updated first. In browse mode an open swipe absorbs the
     * tap; otherwise the reveal of the chosen task is posted 10 ms later and, for search results,
     * the click is reported in the background. In multi-select the row's checkbox flips and the
     * adapter's selection is set from its new state.
     */
    public final void onTaskClick(TaskItemViewHolder holder, int position) {
        if (isPositionInvalid(position)) {
            return;
        }

        androidx.appcompat.widget.c_2.g(position, "task click ", TAG);
        if (position >= 0 && position < taskListAdapter.getTasks().size()) {
            currentTask = findNextValidTask(taskListAdapter.getTasks().size(),
                position);
        }
        if (taskRecyclerView != null && !isLongClickMode()) {
            // Selection follows the tap only outside multi-select and once the list view exists.
            taskListAdapter.updateSelectionData(position,
                taskListAdapter.getTasks());
        }
        int selectMode = taskListAdapter.getSelectMode();
        if (selectMode == 1) {
            if (taskListAdapter.hasOpenSwipeLayouts()) {
                taskListAdapter.closeOpenSwipes();
                return;
            }
            EntityTask selectedTask = taskListAdapter
                .getTaskAt(position);

            delayHandler.postDelayed(new TaskItemRevealRunnable(this,
                selectedTask, holder), 10L);
            // 搜索结果中的点击需要上报
            if (folderGroupType == 13
                && currentTask != null && CalendarSearchManager.getInstance()
                .hasTaskDocs()) {
                // getDataPosition maps the list position to the one reported with the search
                // document click.
                int dataPosition = taskListAdapter.getDataPosition(position);
                CalendarSearchManager searchManager = CalendarSearchManager.getInstance();
                String taskId = String.valueOf(currentTask.id);
                BackgroundTaskUtils.execute(
                    () -> CalendarSearchManager.clickTaskDoc(searchManager, taskId, dataPosition));
            }
        } else if (selectMode == 2) {
            HwCheckBox checkBox = holder.deleteCheckBox;
            checkBox.setChecked(!checkBox.isChecked());
            taskListAdapter
                .updateSwipeSelection(position, holder.deleteCheckBox.isChecked());
        }
    }

    /**
     * Result code 200 with data is handled like a drawer selection intent; request 1102 returning
     * OK with data is passed on to the container fragment.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 200 && data != null) {
            handleClickIntent(data);
        } else if ((resultCode == Activity.RESULT_OK)
            && (requestCode == 1102) && data != null) {
            if (containerFragment != null) {
                containerFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public final void openTask(Intent intent, TaskListListener reloadStatus) {
        if (taskListAdapter != null) {
            taskListAdapter.resetSelectionHelper();
        }
        handleIntent(intent, reloadStatus);
    }

    /**
     * mActivity is set here, so it is null until the fragment attaches.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 配置项发生改变
     *
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        androidx.concurrent.futures.b_2.g(TAG,
            new StringBuilder("onConfigurationChanged OriChanged ").append(orientationChanged)
                .append(" isTaskTab ").append(isTaskTab())
                .append(" mode change "), windowModeChanged);

        // On the task tab, an orientation, window-mode, smallest-width or fold change asks the
        // activity's current container fragment to refresh its column layout.
        if (isTaskTab() && getActivity() != null
            && (orientationChanged || windowModeChanged || smallestWidthChanged
            || DeviceUtils.isFoldable() && DeviceUtils.isFoldStatusChanged(getActivity()))) {
            Fragment fragment = getActivity() instanceof AllInOneActivity
                ? ((AllInOneActivity) getActivity()).getCurrentFragment() : null;
            if (!(fragment instanceof TaskListFragment)) {
                ((TaskContainerFragment) fragment).refreshColumnLayout();
            }
        }

        updateViewPaddingTop(newConfig);

        // 设备配置发生变化则主动销毁已弹出的popupmenu
        if (popupMenuController != null) {
            popupMenuController.dismiss();
            popupMenuController = null;
        }
        // The change flags are consumed here so the next configuration change starts from false.
        orientationChanged = false;
        windowModeChanged = false;
        smallestWidthChanged = false;
        updateFabVisibility();
    }

    public final boolean isRecentlyDeleted() {
        return folderGroupType == 5;
    }

    /**
     * The groups the folder pop-up can select: all (2), today (3), important (4), recently
     * deleted (5) and a tag folder (100).
     */
    public static boolean isTaskPopGroupType(int groupType) {
        // Example: 4 and 100 pass, while 13 (search) and 1 fail.
        return groupType >= 2 && groupType <= 5 || groupType == 100;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        return false;
    }

    /**
     * The no-argument constructor is needed for the system to recreate the fragment; it starts
     * with no keyword.
     */
    public TaskListFragment() {
        this(null);
    }

    /**
     * A non-empty keyword becomes the initial search text, which onCreateView passes to the
     * adapter.
     */
    public TaskListFragment(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            searchKeyword = keyword;
        }
    }

    @Override
    public final void onHide() {
        onDrawerClosed();
    }

    public final void onDrawerClosed() {

    }

    @Override
    public final void setupViews() {
        hideCoverView();
    }

    /**
     * Collapses the detail pane and, outside multi-select, resets its state; a
     * BaseContainerFragment parent also updates its display rate.
     */
    public final void hideCoverView() {
        CalendarLog.logInfo(TAG, " hideCoverView");
        if (containerFragment != null) {
            containerFragment.collapseDetail();
            if (!isLongClickMode()) {
                containerFragment.updateDetail(false, false);
            }
        }
        if (getParentFragment() instanceof BaseContainerFragment) {
            ((BaseContainerFragment) getParentFragment()).updateDisplayRate();
        }
    }

    /**
     * Builds the toolbar, FAB, over-scroll layout and stubs but not the list itself, which waits
     * for the first non-empty load. The adapter gets its keyword, header listener and fragment
     * before any data arrives. The toolbar container hides in search, and opening search reports
     * operation 399.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {
        CalendarLog.logInfo(TAG, "onCreateView");
        rootView = inflater.inflate(R.layout.layout_fragment_todo, container, false);
        if (mActivity != null) {
            taskListAdapter.setKeyword(searchKeyword);
            taskListAdapter.setOnHeaderClickListener(headerClickListener);
            taskListAdapter.setFragment(this);
            if (overScrollLayout != null) {
                taskListAdapter
                    .setOverScrollLayout(overScrollLayout);
            }
        }

        final HwToolbar toolbar = (HwToolbar) rootView.findViewById(R.id.taskToolBar);
        ((HwTextView) rootView.findViewById(R.id.task_toolbar_title)).setText(allTitle);
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        }

        // 添加blur模糊效果
        BlurAbility.blurHwToolbarMenu(toolbar);

        setupToolbar();
        RelativeLayout toolbarContainer = (RelativeLayout) rootView.findViewById(R.id.task_toolbar_container);
        toolbarContainer.setVisibility(isSearchMode() ? View.GONE : View.VISIBLE);

        // The to-do tab is never shown as a card, so the status bar height is included.
        ToolbarUtils.applyToolbarHeight(
            mActivity, toolbarContainer, toolbar, false);

        if (CalendarUtils.isLargeScreenMode(mActivity)) {
            updateTitle();
            setupCoverView();
        }
        HwFloatingActionButton floatingActionButton =
            (HwFloatingActionButton) rootView.findViewById(R.id.taskFAB);
        fab = floatingActionButton;
        if (floatingActionButton != null) {
            initAddFab(mActivity, floatingActionButton);
            fab.setContentDescription(
                getResources().getString(R.string.event_create));
            fab.setImageDrawable(mFloatingActionButtonAddDrawable);
            fab
                .setLightColors(new int[]
                    {getContext().getColor(R.color.fab_light_scenes)});
            showFab(!isSearchMode());
        }
        setupFabClickListener("initFab");
        overScrollLayout = (HwOverScrollLayout) rootView
            .findViewById(R.id.list_scroll_content_layout);

        // This stub is inflated into the list view by handleNonEmptyEntityTask on the first
        // non-empty load.
        emptyViewStub = (ViewStub) ((RelativeLayout) rootView
            .findViewById(R.id.task_container))
            .findViewById(R.id.vb_list_container);

        rootView.findViewById(R.id.todo_edit_toolbar_bottom)
            .setVisibility(View.GONE);
        updateViewPaddingTop(getResources().getConfiguration());

        super.onCreateView(inflater, container, savedInstanceState);
        if (isSearchMode()) {
            CalendarReporter.reportOperate(399);
        }
        return rootView;
    }

    /**
     * The adapter is detached from the list before it is dropped, then dialogs, the edit bar, the
     * pop-up menu and the listener registered in onCreate are released.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (taskRecyclerView != null) {
            headerAttached = false;
            taskRecyclerView.setAdapter(null);
            taskRecyclerView.setCurrentContentAdapter(null);
            taskRecyclerView = null;
        }

        if (taskListAdapter != null) {
            taskListAdapter.dismissDialog();
        }
        taskListAdapter = null;
        if (longClickHelper != null) {
            longClickHelper.release();
        }
        containerFragment = null;

        if (popupMenuController != null) {
            popupMenuController.dismiss();
            popupMenuController = null;
        }
        DialogUtils.safeDialogDismiss(mActivity, permissionDialog);
        WeakListenerManager.getInstance()
            .removeListener(this);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Open swipe rows are closed whenever the fragment pauses.
     */
    @Override
    public final void onPause() {
        super.onPause();
        CalendarLog.logInfo(TAG, "onPause");
        if (taskListAdapter != null && taskListAdapter.hasOpenSwipeLayouts()) {
            taskListAdapter.closeAllSwipeItems();
            taskListAdapter.clearOpenSwipeLayouts();
        }
    }

    /**
     * Runs only on the task tab; each time the menu is prepared, the filter tint and switch icon
     * are refreshed from the stored state.
     */
    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        androidx.concurrent.futures.b_2.g(TAG, new StringBuilder("onPrepareOptionsMenu "), isTaskTab());

        if (!isTaskTab()) {
            return;
        }

        if (menu != null) {
            menu.setGroupVisible(R.id.calendar_menu_group, false);
        }
        tintMenuIcon(menu.findItem(R.id.filter_btn),
            !TaskListCacheHelper.isFilterOn());
        MenuItem gotoItem = menu.findItem(R.id.goto_btn);

        if (gotoItem != null) {
            gotoItem.setVisible(false);
        }

        updateSwitchViewIcon(menu.findItem(R.id.switch_view_btn));
    }

    /**
     * Clears savingInstance so the detail pane may show again. On the task tab it re-registers a
     * lost FAB listener, restores title, FAB and toolbar visibility, and refreshes the adapter's
     * time zone; the recommend-click report fires on every resume but the first.
     */
    @Override
    public final void onResume() {
        super.onResume();
        savingInstance = false;
        if (isTaskTab()) {
            // Deleted to-dos are kept 30 days ("recently deleted"); each visit sweeps older ones.
            if (PrivacyUtil.isPrivacyAgreed()) {
                TaskAutoRemoveService.startDeleteOverTimeTodo();
            }
            //避免出现FAB点击事件未注册的问题
            if (fab == null) {
                setupFabClickListener("onResume");
            } else {
                if (!fab.hasOnClickListeners()) {
                    setupFabClickListener("onResume set");
                }
            }
            updateTitle(displayTitle);
            showFab(longClickHelper == null || !isLongClickMode());
            ((RelativeLayout) rootView.findViewById(R.id.task_toolbar_container))
                .setVisibility(isSearchMode() ? View.GONE : View.VISIBLE);
            taskListAdapter.refreshTimeZone();
            if (!firstResume && isTaskTab()) {
                LaunchStatistics.reportRecommendClick(3, 1);
            } else {
                firstResume = false;
            }
        }
        updateActivityHeader();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savingInstance = true;
    }

    @Override
    public void onSlideListItemClick(Intent data) {
        if (taskListAdapter != null) {
            taskListAdapter.resetSelectionHelper();
        }
        handleClickIntent(data);
    }

    @Override
    public final void onStart() {
        super.onStart();
        updateOptionsMenu();
    }

    @Override
    public final boolean canHandleBack() {
        return onBackPressed();
    }

    /**
     * Back first leaves multi-select or closes open swipes; failing that it closes an expanded
     * drawer in drawer-layout mode. true consumes the press, false leaves it to the activity.
     */
    public final boolean onBackPressed() {
        boolean isOpen = DrawerManager.getInstance().isExpanded();
        if (isLongClickMode()
            || (taskListAdapter != null && taskListAdapter.hasOpenSwipeLayouts())) {
            exitLongClickMode();
            return true;
        }
        if (mActivity != null && isOpen && CalendarUtils.isDrawerLayoutMode(mActivity)) {
            if (DrawerManager.getInstance().isExpanded()) {
                if (mActivity instanceof AllInOneActivity) {
                    ((AllInOneActivity) mActivity).closeDrawerMenu();
                }
                SlideDrawerLayout.collapseIfExpanded(mActivity);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void bindActivity(AllInOneActivity activity) {
        onBottomNavItemSelected(activity);
    }

    /**
     * A reload refused earlier for missing consent or permission runs now, and the flag is cleared
     * afterwards either way.
     */
    public final void onBottomNavItemSelected(AllInOneActivity activity) {
        setupFabClickListener("bottomNav");
        if (!isCalendarTab() && !isMydayTab()) {
            showFab(true);
        }
        setupToolbar();
        if (hasPendingReload) {
            reloadTaskData();
        }
        updateTitle(displayTitle);
        ActionDispatcher.logBoolean(TAG,
            new StringBuilder(" onBottomNavItemSelected  ").append(isCalendarTab()).append(" reload"),
            hasPendingReload);
        hasPendingReload = false;
    }

    /**
     * Stores the result for reloadFolderAndTasks, takes the folder's display name as the title
     * when a folder id is set, then branches on the task count. The header update and side pane
     * refresh follow every non-null result. Example: a result with 0 tasks clears the adapter and
     * showRightFragment opens an empty detail.
     */
    public final void initTaskDataCallBackAndStart(GroupedTaskListLoader taskBean) {
        if (taskBean == null) {
            CalendarLog.logError(TAG,
                "initTaskDataCallBackAndStart taskBean is null,so return");
            return;
        }
        loadedTaskBean = taskBean;
        if (taskBean.getFolder() != null && !TextUtils.isEmpty(folderId)) {
            displayTitle = taskBean.getFolder().getDisplayName();
        }
        if (taskBean.getTasks().size() <= 0) {
            handleEmptyResult();
        } else {
            handleNonEmptyEntityTask(taskBean);
        }
        updateTitle(displayTitle);
        if (taskRecyclerView != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                taskRecyclerView.updateHeaderView();
            } else {
                CalendarLog.logError(TAG,
                    "updateHeaderView current thread is not ui thread");
            }
        }
        CalendarLog.logInfo(TAG, "handleFinalLoaderResult");
        showRightFragment(taskBean.getTasks());
    }

    @Override
    public final void onTabInvisible() {
        cancelEditMode();
    }

    public final void cancelEditMode() {
        if (isLongClickMode()) {
            exitLongClickMode();
        }
    }

    /**
     * Wraps this fragment in an Optional and maps it through DispatchFunction(3); Optional.map
     * yields empty when the mapping returns null, and then the answer is false.
     */
    public final boolean isContainerReady() {
        return (Boolean) Optional.of(this).map(new DispatchFunction(3)).orElse(Boolean.FALSE);
    }

    @Override
    public final void onTabVisible() {
        createTask();
    }

    /**
     * The new-task screen receives the current folder id and group type as extras, and the
     * creation is reported before the activity starts.
     */
    public final void createTask() {
        Intent intent = new Intent();
        intent.putExtra("task_folder_id", folderId);
        intent.putExtra("task_folder_group_id", folderGroupType);
        intent.setClass(mActivity, TaskCreateActivity.class);
        CalendarReporter.reportCreateTask();
        CalendarHelper2.startActivitySafely(mActivity, TAG, intent);
    }

    @Override
    public final void onMenuItemSelected(MenuItem menuItem) {
        onClickToolbarFilter(menuItem);
    }

    /**
     * An existing pop-up is dismissed and reused instead of stacking a second one. The two items
     * are show-finished (type 1) and hide-finished (type 2), and exactly one is marked from
     * TaskListCacheHelper.isFilterOn; the choice arrives through TaskListMenuItemListener.
     */
    public final void onClickToolbarFilter(MenuItem menuItem) {
        CalendarLog.logInfoDetail(TAG, "onClickToolbarFilter");
        TaskStatusBarLayout customizeLayout = statusBarLayout;
        if (customizeLayout == null) {
            return;
        }
        View filterViewAnchor = customizeLayout.findViewById(R.id.filter_btn);
        if (filterViewAnchor == null) {
            return;
        }

        if (popupMenuController == null) {
            popupMenuController = new PopupMenuController();
        } else {
            popupMenuController.dismiss();
        }
        ArrayList<PopupMenuItem> items = new ArrayList<>();
        boolean isFilterOn = TaskListCacheHelper.isFilterOn();
        boolean showFinished = !isFilterOn;
        tintMenuIcon(menuItem, showFinished);

        items.add(new PopupMenuItem(showFinishedText, 1,
            showFinished,
            true));
        items.add(new PopupMenuItem(hideFinishedText, 2,
            isFilterOn,
            false));

        popupMenuController.show(mActivity, filterViewAnchor, items,
            new TaskListMenuItemListener(this, menuItem));
    }

    @Override
    public final void refreshTodo() {
        onPrivacyChanged();
    }

    /**
     * Without consent the list empties and, when a side pane is shown, the detail shows its empty
     * state. With consent the tasks reload, and if any widget or card from the four task providers
     * is placed, sendTaskProviderChanged is called.
     */
    public final void onPrivacyChanged() {
        if (!PrivacyUtil.isPrivacyAgreed()) {
            handleEmptyResult();
            if (shouldShowEventInfo() && containerFragment != null && isContainerReady()) {
                containerFragment.openEmptyDetail();
            }
        } else {
            loadAllTask(null);
            showRightFragment(taskListAdapter.getTasks());
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(mActivity);
            int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(mActivity, TaskWidgetProvider.class));
            int[] smallCardIds = widgetManager.getAppWidgetIds(
                new ComponentName(mActivity, TaskSmallCardProvider.class));
            int[] bigCardIds = widgetManager.getAppWidgetIds(new ComponentName(mActivity, TaskBigCardProvider.class));
            int[] midCardIds = widgetManager.getAppWidgetIds(new ComponentName(mActivity, TaskMidCardProvider.class));
            if (bigCardIds.length + smallCardIds.length + midCardIds.length + widgetIds.length > 0) {
                com.hihonor.calendar.common.utils.CalendarUtils.sendTaskProviderChanged(mActivity, TAG);
            }
        }
    }

    @Override
    public final void refreshData() {
        reloadTaskData();
    }

    /**
     * Queues the same one-time init job as onCreate when needed, then sends MSG_RELOAD_FOLDER_LIST
     * without removing pending copies, unlike onMessage.
     */
    public final void reloadTaskData() {
        Context context = CommonUtils.getAppContext();
        if (context != null
            && !CalendarHelper2.getBooleanPreference(context,
                "key_is_task_has_init", false)) {
            ThreadManager.getInstance().enqueueRunnable(new RunnableTask(context, 0), 0);
        }
        Handler handler = mainHandler;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RELOAD_FOLDER_LIST);
        }
    }

    @Override
    public final void onShow() {
        onDrawerOpened();
    }

    public final void onDrawerOpened() {
    }

    @Override
    public final void onLayoutChanged() {
        refreshHeaderBackground();
    }

    public final void refreshHeaderBackground() {
        updateActivityHeader();
    }

    /**
     * Finds the row whose uuid matches the activity's pending selected task, using row 0 when none
     * matches, selects it, redraws the old row, shows it in the side pane on wide layouts and
     * scrolls one row above it. The pending uuid is cleared so it is handled once. Example: a
     * match at row 6 scrolls to row 5.
     */
    public final void scrollToSelectedTask() {
        List<EntityTask> tasks = taskListAdapter.getTasks();
        if (mActivity instanceof AllInOneActivity) {
            AllInOneActivity activity = (AllInOneActivity) mActivity;
            String taskId = activity.getSelectedTaskUuid();
            if (!TextUtils.isEmpty(taskId) && tasks != null) {
                int lastCurrentPosition = 0;
                for (int i = 0; i < tasks.size(); i++) {
                    if (TextUtils.equals(taskId, tasks.get(i).getUuid())) {
                        lastCurrentPosition = i;
                        break;
                    }
                }

                taskListAdapter
                    .updateSelectionData(lastCurrentPosition, taskListAdapter.getTasks());
                taskListAdapter.notifyDatasetChanged();
                taskListAdapter.notifyItemChanged(currentPosition);
                currentPosition = lastCurrentPosition;
                if (shouldShowEventInfo()) {
                    initEventInfoFg(taskListAdapter.getTaskAt(currentPosition));
                    if (DrawerManager.getInstance().isExpanded()) {
                        SlideDrawerLayout.collapseIfExpanded(mActivity);
                    }
                }
                if (taskRecyclerView != null) {
                    taskRecyclerView.scrollRecyclerTo(currentPosition - 1);
                }
                activity.clearSelectedTaskUuid();
            }
        }
    }

    /**
     * Sets the title for groups 2 to 5 and reports categories 1 to 3 for the first three; recently
     * deleted is not reported and unknown types get the all-tasks title. folderId is cleared, then
     * a background job is posted and the list reloads.
     */
    private void switchFolderType(int folderType) {
        switch (folderType) {
            case 2:
                displayTitle = allTasksText;
                CalendarReporter.reportFolderCategory(1);
                break;

            case 3:
                displayTitle = todayText;
                CalendarReporter.reportFolderCategory(2);
                break;

            case 4:
                displayTitle = importanceText;
                CalendarReporter.reportFolderCategory(3);
                break;

            case 5:
                displayTitle = deletedText;
                break;

            default:
                displayTitle = allTasksText;
                break;
        }
        folderGroupType = folderType;
        folderId = "";
        BackgroundTaskUtils.post(new androidx.core.widget.PostedActionRunnable(this, 8));
        loadAllTask(null);
    }

    /**
     * Gives the adapter the folder map, then either reloads a search or restores the saved place.
     * A saved tag uuid that still exists reopens that folder, and a missing one falls back to all
     * tasks. Without a tag the saved group is used if it is 2 to 5; otherwise group 2 is saved and
     * shown. Example: a saved group 13 becomes 2.
     */
    public void onFolderQueryComplete(ConcurrentHashMap folderMap) {
        if (taskListAdapter != null) {
            taskListAdapter.setToDoTagData(folderMap);
        }
        if (isSearchMode()) {
            loadAllTask(null);
        } else {
            String folderUuid = TaskPreferences.getTagUuid(mActivity);
            if (TextUtils.isEmpty(folderUuid)) {
                int groupType = TaskPreferences.getFolderGroupType(mActivity);
                androidx.appcompat.widget.c_2.g(groupType, "initData isEmpty ", TAG);
                switch (groupType) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        switchFolderType(groupType);
                        break;
                    default:
                        TaskPreferences.saveFolder(mActivity, 2, "");
                        switchFolderType(2);
                        break;
                }
            } else {
                EntityFolder tagFolder = TaskListAdapter.getFolder(folderUuid);
                if (tagFolder != null) {
                    String displayName = tagFolder.getDisplayName();
                    folderGroupType = 100;
                    folderId = folderUuid;
                    displayTitle = displayName;
                    reportTagCategory(displayName);
                } else {
                    folderGroupType = 2;
                    folderId = "";
                    displayTitle = allTitle;
                }
                updateTitle(displayTitle);
                loadAllTask(null);
            }
            LogBuilder.logInt(new StringBuilder("initData: folderId:").append(folderId)
                .append(" folderGroupType:"), folderGroupType, TAG);
        }
    }

    /**
     * Starts a folder query and a task load one after the other.
     */
    public final void reloadFolderList() {
        taskDataLoader.getFolder(this);
        loadAllTask(null);
    }

    /**
     * On phones the bottom navigation is hidden during multi-select; otherwise its visibility is
     * left unchanged, so this method never shows it.
     */
    @Override
    public void updateViewPaddingTop(Configuration newConfig) {
        if (mActivity != null && !DeviceUtils.isTablet()) {
            View view = mActivity.findViewById(R.id.bottom_nav_view);
            if (view != null) {
                view.setVisibility(isLongClickMode() ? View.GONE : view.getVisibility());
            }
        }
    }

    /**
     * Returns 0 before the layout manager exists.
     */
    public final int getFirstVisiblePosition() {
        if (linearLayoutManager != null) {
            return linearLayoutManager.findFirstVisibleItemPosition();
        }
        return 0;
    }
}
