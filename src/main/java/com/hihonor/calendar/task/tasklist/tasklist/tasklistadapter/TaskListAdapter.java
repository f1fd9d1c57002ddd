/*
 * Drives a task list with sticky section headers, in which header rows and task rows share one
 * list and one extra spacing row follows the last task. Binding reads the shared tasks list, the
 * static folder map, the selection helper and the uuids picked in multi-select mode (selectMode
 * 2). A touch on a row's completion checkbox flips its look, records the position and posts an
 * IconClickRunnable after a short delay; onToDoIconClick toggles completion and saves on a
 * background thread. A swipe-delete stores pendingTask and openSwipeItem, then shows a
 * confirmation dialog, and resetSwipeState later soft-deletes pendingTask in the background.
 * Static helpers take the adapter as an argument so listener classes in the package can reach its
 * private state.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.obbevex.ObbeVexManager;
import app.obbevex.TaskReminderUtils;
import app.alert.schedule.TaskNotificationManager;
import app.threads.ThreadManager;
import attachment2.AttachmentHelper;
import reminder2.TaskRepository;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.CalendarApplication;
import com.android.calendar.CalendarUtils;
import com.android.calendar.ClickDispatchListener;
import com.android.calendar.ItemClickListener;
import com.android.calendar.SearchActivity;
import com.android.calendar.mapsdk.gaode.MarketDialogClickListener;
import com.android.calendar.month.MultiCallback;
import com.android.calendar.util.HSVUtils;
import com.hihonor.android.app.HwMultiWindowEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.task.common.animation.SpringAnimationManager;
import com.hihonor.calendar.task.common.db.entity.EntityFolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.common.util.DeleteTaskDialogManager;
import com.hihonor.calendar.task.common.util.DialogClickListener;
import com.hihonor.calendar.task.common.util.ExchangeSyncUtils;
import com.hihonor.calendar.task.common.util.RecyclerItemClickListener;
import com.hihonor.calendar.task.detail.service.TaskDetailService;
import com.hihonor.calendar.task.tasklist.services.TaskHeader;
import com.hihonor.calendar.task.tasklist.services.TaskListCacheHelper;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;
import com.hihonor.uikit.hnswipelayout.widget.SimpleSwipeListener;
import com.hihonor.uikit.hnswipelayout.widget.SwipeAdapterInterface;
import com.hihonor.uikit.hnswipelayout.widget.SwipeItemMangerImpl;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwrecyclerview.widget.HwPositionPair;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwsubheader.widget.HwSubHeader;
import com.hihonor.uikit.phone.hwcheckbox.widget.HwCheckBox;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter class for todoTask
 */

public final class TaskListAdapter extends HwSubHeader.SubHeaderRecyclerAdapter implements SwipeAdapterInterface {
    /**
     * Map which stores the todoTasks' tag
     */
    private static ConcurrentHashMap<String, EntityFolder> folderMap = new ConcurrentHashMap<>();

    /**
     * Zero, used as the start value for counters and loop indexes in this adapter.
     */
    public static final int INITIAL_VALUE = 0;
    /**
     * List holds the HnSwipeLayout That Opened
     */
    private ArrayList<HnSwipeLayout> openSwipeLayouts = new ArrayList<>();
    /**
     * Swipe layout of the row whose delete was started; resetSwipeState and the delete animator
     * callback close it and set it back to null.
     */
    private TaskSwipeItem openSwipeItem;
    /**
     * Created on the first delete and reused after that.
     */
    protected DeleteTaskDialogManager deleteDialog;
    private String keyword;
    /**
     * The app files directory plus "/Task/", used to find thumbnail images. It stays null when the
     * constructor gets a null context.
     */
    private String taskDirPath;
    /**
     * Last time zone id seen by refreshTimeZone. It starts as null, so the first refresh notifies
     * unless the current id is also null.
     */
    private String lastTimeText;
    /**
     * Current time zone id, passed to each task row when its due date is bound.
     */
    private String currentTimeText;
    private TaskItemSelectHelper selectionHelper;

    private final Activity activity;
    /**
     * Set from the RTL locale check and handed to every task item holder.
     */
    private final boolean useCompactLayout;
    private HwRecyclerView.DeleteAnimatorCallback deleteAnimatorCallback;
    private TaskListFragment taskListFragment;
    private SwipeItemMangerImpl swipeItemManager;
    private List<EntityTask> tasks;
    /**
     * Corner radius in pixels, used to round thumbnail bitmaps.
     */
    private int cornerRadius;
    private HwOverScrollLayout overScrollLayout;
    /**
     * Size of the completed list last given to setTasks. toggleSelectAll and the restore toast
     * compare the selection size against it.
     */
    private int completedCount;
    /**
     * Task waiting for a delete confirmation. deleteTaskDetail clears it only after the task is
     * already soft-deleted.
     */
    private EntityTask pendingTask;
    /**
     * Starts at 1. Value 2 shows the delete checkboxes and lets updateSwipeSelection change
     * selectedUuids.
     */
    private int selectMode;
    /**
     * True while a row is swiped open. notifyIfVisible skips refreshing while it is set.
     */
    private boolean swipeOpen;
    /**
     * Color applied to header views; applyBackgroundColor recomputes it.
     */
    private int backgroundColor;
    protected CustomHwDateAndTimePickerDialog datePicker;
    private OnHeaderClickListener headerClickListener;
    /**
     * Uuids picked in multi-select mode, used by batch delete, restore and select-all.
     */
    private HashSet<String> selectedUuids;
    /**
     * Rect read and written by helper classes through the static accessors below.
     */
    private Rect clickRect;
    /**
     * Press animation for task cards, attached again on every bind.
     */
    private SpringAnimationManager clickAnimator;

    private RecyclerItemClickListener listener;


    /**
     * Toggles completion. An incomplete task with an empty rrule loses its location alert, is
     * marked complete, has its notification cancelled and is saved in the background. A repeating
     * task is handed whole to TaskReminderUtils.markTodoComplete. A completed task gets its
     * location reminder back and is set incomplete.
     */
    public static void onToDoIconClick(EntityTask entityTask, Context context) {
        CalendarLog.logInfo("i",
                "handleOnToDoIconClick: task uuid:" + entityTask.uuid);
        if (!entityTask.getIsComplete()) {
            if (TextUtils.isEmpty(entityTask.rrule)) {
                ObbeVexManager.removeLocationAlert(entityTask.uuid);
                entityTask.setComplete(1);
                // The notification id is the task id plus 20000, so task id 7 cancels notification
                // 20007.
                TaskNotificationManager.cancelNotification(
                        entityTask.id + 20000L, context);
                updateTaskData(entityTask);
            } else {
                TaskReminderUtils.markTodoComplete(entityTask, context);
            }
        } else {
            ObbeVexManager.registerLocationReminder(entityTask, context);
            entityTask.setComplete(0);
            updateTaskData(entityTask);
        }
        // Both branches end here. Tasks of any account other than the default local one schedule a
        // delayed sync.
        if (!"default_account_uuid".equals(entityTask.accountUuid)) {
            ExchangeSyncUtils.scheduleDelayedSync(entityTask.accountUuid);
        }
    }

    /**
     * Outside SearchActivity this returns the tablet-layout check for the activity. Inside it, the
     * result is false in multi-window mode unless pad PC mode is on. A foldable returns whether it
     * is unfolded, a PC display returns the tablet check, and anything else returns false.
     */
    private boolean isPhoneLayout() {
        if (activity instanceof SearchActivity) {
            if (HwMultiWindowEx.isInMultiWindowMode() && !DeviceUtils.isPadPcMode()) {
                return false;
            }
            if(ValmeBexUtil.isFoldable()) {
                return ValmeBexUtil.isFoldExpanded();
            } else if (DeviceUtils.isPcDisplayMode()) {
                return CalendarApplication.isTabletLayout(activity);
            }
            return false;
        }
        return CalendarApplication.isTabletLayout(activity);
    }

    /**
     * Sets the checkbox to the opposite of the task's stored state, so it shows the new state
     * before anything is saved. It then records the row in the selection helper and posts the
     * click work after delayMs. A null checkbox does nothing, and the selection is not updated
     * either.
     */
    private void animateCheck(HwCheckBox checkBox, int position, EntityTask task, long delayMs) {
        if (checkBox == null) {
            return;
        }
        checkBox.setNoAnimation(false);
        if (task.getIsComplete()) {
            checkBox.setChecked(false);
            CalendarReporter.reportEmptyContentAlt(397);
        } else {
            checkBox.setChecked(true);
            CalendarReporter.reportEmptyContentAlt(396);
        }
        selectionHelper.setSelectedPosition(position, tasks);
        IconClickRunnable runnable = new IconClickRunnable(this, checkBox, task);
        checkBox.postDelayed(runnable, delayMs);
    }

    /**
     * Saves on the caller's thread. It stamps the modify time and sets dirty to 1, then copies
     * guid and unstructGuid from the stored copy so the update keeps them. If no stored copy
     * exists, the task keeps its own values.
     */
    public static void persistTask(EntityTask entityTask) {
        entityTask.modifyTime = System.currentTimeMillis();
        entityTask.dirty = 1;
        Optional<EntityTask> refreshedTask = TaskRepository.getTaskByUuid(entityTask.uuid);
        if (refreshedTask.isPresent()) {
            entityTask.guid = refreshedTask.get().guid;
            entityTask.unstructGuid = refreshedTask.get().unstructGuid;
        }
        TaskRepository.updateTask(entityTask);
    }


    /**
     * Returns false for soft-deleted tasks so the touch is not consumed, and true for all other
     * events except a rapid repeat ACTION_UP. DOWN tells the item click listener that an icon
     * touch is in progress, and UP or CANCEL clears that flag, so a checkbox press is not also
     * taken as a row click.
     */
    public static boolean handleTouch(TaskListAdapter adapter, EntityTask entityTask, int position, View v, MotionEvent event) {
        if (entityTask.isSoftDelete()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (adapter.listener != null) {
                    adapter.listener.setIconInterrupt(false);
                }
                if (CalendarHelper2.isRapidRepeatClick()) {
                    CalendarLog.logInfo("i",
                            "ACTION_UP onClick: isFastClick,so return");
                    return false;
                }
                if (v instanceof HwCheckBox) {
                    // A completed task being unchecked waits 150 ms. An incomplete task waits 300
                    // ms and its row is removed from the list at once.
                    if (entityTask.getIsComplete()) {
                        adapter.animateCheck((HwCheckBox) v, position, entityTask, 150);
                    } else {
                        adapter.animateCheck((HwCheckBox) v, position, entityTask, 300);
                        // Removes the row only when position indexes the current list. The count
                        // given to notifyItemRangeChanged is the list size after removal.
                        if (adapter.tasks != null && adapter.tasks.size() > 0 && position < adapter.tasks.size()) {
                            adapter.tasks.remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, adapter.tasks.size());
                        }
                    }
                    // The haptic tick plays only for checkbox touches.
                    CalendarClipUtils.triggerHwVibrator("haptic.common.tick");
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (adapter.listener != null) {
                    adapter.listener.setIconInterrupt(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (adapter.listener != null) {
                    adapter.listener.setIconInterrupt(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Static accessors let helper classes in this package reach private fields.
     */
    static Activity getActivity(TaskListAdapter adapter) {
        return adapter.activity;
    }

    static Rect getClickRect(TaskListAdapter adapter) {
        return adapter.clickRect;
    }

    static void setClickRect(TaskListAdapter adapter, Rect rect) {
        adapter.clickRect = rect;
    }

    /**
     * Package entry point to the 300 ms delayed save.
     */
    static void saveTaskDelayed(EntityTask entityTask) {
        delayUpdateTaskData(entityTask);
    }

    /**
     * openSwipeItem must already be set, because it is used without a null check.
     */
    public static void closeSwipeItem(TaskListAdapter adapter) {
        adapter.openSwipeItem.close();
    }

    public static void fullSwipeItem(TaskListAdapter adapter) {
        adapter.openSwipeItem.full(true);
    }

    /**
     * Returns null when the shared folder map is empty or has no entry for the uuid.
     */
    public static EntityFolder getFolder(String uuid) {
        if (folderMap != null && folderMap.size() > 0) {
            return folderMap.get(uuid);
        }
        return null;
    }

    /**
     * Holder for the trailing spacing row (item type -3). Nothing is bound to it.
     */
    private static class SpacingViewHolder extends RecyclerView.ViewHolder {
        public SpacingViewHolder(View view) {
            super(view);
        }
    }

    public TaskListAdapter(Activity context) {
        completedCount = INITIAL_VALUE;
        pendingTask = null;
        // Starts in normal mode (1), not multi-select mode (2).
        selectMode = 1;
        swipeOpen = false;
        backgroundColor = INITIAL_VALUE;
        selectedUuids = new HashSet<>();
        selectionHelper = new TaskItemSelectHelper();
        openSwipeItem = null;
        this.tasks = new ArrayList<>();
        this.swipeItemManager = new SwipeItemMangerImpl<>(this);
        // Callback for the recycler's delete animation. Only HwPositionPair data maps to a
        // position, through its first value, and view lookup always reports -1.
        deleteAnimatorCallback = new HwRecyclerView.DeleteAnimatorCallback() {
            @Override
            public void remove(Object data) {
            }

            @Override
            public int getPositionByView(View view) {
                return -1;
            }

            @Override
            public int getItemPosition(Object data) {
                if (!(data instanceof HwPositionPair)) {
                    return -1;
                } else {
                    HwPositionPair pair = (HwPositionPair) data;
                    return pair.first;
                }
            }

            @Override
            public void notifyResult(boolean success) {
                // When the delete animation ends, the swiped item closes without animation and all
                // swipe items close. resetSwipeState then soft-deletes pendingTask if one is set.
                if (openSwipeItem != null) {
                    openSwipeItem.close(false);
                    openSwipeItem = null;
                }
                closeAllSwipeItems();
                CalendarLog.logInfo("i",
                        "delete notify result" + success);
                resetSwipeState();
            }
        };
        this.activity = context;
        // The RTL locale flag decides the compact item layout passed to every holder.
        this.useCompactLayout = CalendarUtils.isRtlLocale();
        this.clickAnimator = new SpringAnimationManager();
        currentTimeText = CalendarUtils.getTimeZoneId(context, null);
        // With a null context the header color, corner radius and task directory are left unset.
        if (context != null) {
            setHeaderItemColor(context);
            cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.magic_corner_radius_clicked);
            taskDirPath = context.getFilesDir().getPath() + "/Task/";
        }
    }

    /**
     * Same steps as persistTask, run on a background thread after 300 ms. The lambda reads the
     * task's fields when it runs, so edits made to the same object during the delay are saved as
     * well.
     */
    private static void delayUpdateTaskData(EntityTask entityTask) {
        BackgroundTaskUtils.postBackgroundDelayed(() -> {
            entityTask.modifyTime = System.currentTimeMillis();
            entityTask.dirty = 1;
            Optional<EntityTask> refreshedTask = TaskRepository.getTaskByUuid(entityTask.uuid);
            if (refreshedTask.isPresent()) {
                entityTask.guid = refreshedTask.get().guid;
                entityTask.unstructGuid = refreshedTask.get().unstructGuid;
            }
            TaskRepository.updateTask(entityTask);
        }, 300);
    }

    /**
     * Ignores a null task or one with an empty uuid. The dialog is told whether the task is
     * already soft-deleted before it is shown, and the actual delete happens in the listeners that
     * the dialog manager calls.
     */
    private void deleteTodo(EntityTask entityTask) {
        if (entityTask == null || TextUtils.isEmpty(entityTask.uuid)) {
            return;
        }
        if (deleteDialog == null) {
            DialogClickListener clickListener = new DialogClickListener(this, 1);
            MarketDialogClickListener marketDialogClickListener = new MarketDialogClickListener(this, 3);
            deleteDialog = new DeleteTaskDialogManager(activity, clickListener, marketDialogClickListener);
        }
        deleteDialog.setRecentlyDeletedText(entityTask.isSoftDelete());
        deleteDialog.show();
    }

    /**
     * Soft-deletes pendingTask through the detail service. On completion, a task that was already
     * soft-deleted clears pendingTask; otherwise the task is flagged soft-deleted locally and
     * stays pending. The field is read again when the callback runs, not captured.
     */
    public static void deleteTaskDetail(TaskListAdapter taskListAdapter) {
        TaskDetailService.softDeleteTask(taskListAdapter.pendingTask, new TaskDetailService.TaskDeleteCallback() {
            @Override
            public void onComplete() {
                if (taskListAdapter.pendingTask != null) {
                    if (taskListAdapter.pendingTask.isSoftDelete()) {
                        taskListAdapter.pendingTask = null;
                    } else {
                        taskListAdapter.pendingTask.setSoftDelete();
                    }
                }
            }
        });
    }

    /**
     * Stores the pending task and its swipe layout before the dialog opens, so the later confirm
     * path through resetSwipeState or the delete animator callback can find and close them.
     */
    public static void deleteTaskFromHolder(TaskListAdapter taskListAdapter, EntityTask currentTask, TaskItemViewHolder holder) {
        taskListAdapter.pendingTask = currentTask;
        taskListAdapter.openSwipeItem = holder.swipeLayout;
        taskListAdapter.deleteTodo(currentTask);
        CalendarReporter.reportOperate393(4);
    }

    /**
     * Does nothing without a listener or while the fragment shows recently deleted tasks.
     * Otherwise it passes the header's key, which is its title, and the expand button.
     * taskListFragment must be set.
     */
    public static void onHeaderClick(TaskListAdapter adapter, int position, HeaderViewHolder holder) {
        if (adapter.headerClickListener == null) {
            return;
        } else if (adapter.taskListFragment.isRecentlyDeleted()) {
            return;
        }

        adapter.headerClickListener.onHeaderClick(position, holder.key, holder.showListButton);
    }

    /**
     * Same body as persistTask: a synchronous save that keeps the stored guids.
     */
    public static void persistTaskNow(EntityTask entityTask) {
        entityTask.modifyTime = System.currentTimeMillis();
        entityTask.dirty = 1;
        Optional<EntityTask> refreshedTask = TaskRepository.getTaskByUuid(entityTask.uuid);
        if (refreshedTask.isPresent()) {
            entityTask.guid = refreshedTask.get().guid;
            entityTask.unstructGuid = refreshedTask.get().unstructGuid;
        }
        TaskRepository.updateTask(entityTask);
    }

    /**
     * Opens the date and time dialog at the task's due date with labels, an optional time and no
     * time picked at first. The dialog is kept in datePicker so dismissDialog can close it.
     */
    public static void showDatePicker(TaskListAdapter taskListAdapter, EntityTask entityTask) {
        long currentTime = entityTask.dueDate;
        boolean isAllDay = !entityTask.isAllDay;
        final DateTimePickerListener datePickCallback = new DateTimePickerListener(taskListAdapter, entityTask);
        taskListAdapter.datePicker = new CustomHwDateAndTimePickerDialog(taskListAdapter.activity, currentTime, isAllDay, datePickCallback);
        String title = taskListAdapter.activity.getResources().getString(R.string.pick_title_date);
        String label = taskListAdapter.activity.getResources().getString(R.string.when_label);
        taskListAdapter.datePicker.setLabels(title, label);
        taskListAdapter.datePicker.setTimeEnabled(true);
        taskListAdapter.datePicker.setSelectTime(false);
        taskListAdapter.datePicker.setTimeOptional(true);
        DialogUtils.safeDialogShow(taskListAdapter.activity, taskListAdapter.datePicker, true, false);
    }

    /**
     * Refreshes only when no row is swiped open and isPhoneLayout is true, because
     * notifyDatasetChanged would close any open swipe.
     */
    public static void notifyIfVisible(TaskListAdapter taskListAdapter) {
        if (!taskListAdapter.swipeOpen && taskListAdapter.isPhoneLayout()) {
            taskListAdapter.notifyDatasetChanged();
        }
    }

    /**
     * Flips importance, closes any open swipe, then saves after the 300 ms delay.
     */
    public static void toggleImportance(TaskListAdapter adapter, EntityTask currentTask) {
        adapter.setCheckImportance(currentTask);
        adapter.closeOpenSwipes();
        delayUpdateTaskData(currentTask);
    }

    /**
     * Importance 2 goes to 0 and every other value goes to 2. The exchange priority is always set
     * to match.
     */
    private void setCheckImportance(EntityTask entityTask) {
        if (entityTask.importance == 2) {
            entityTask.setImportance(0);
            entityTask.setExchangePriority(0);
            CalendarReporter.reportOperate393(3);
        } else {
            entityTask.setImportance(2);
            entityTask.setExchangePriority(2);
            CalendarReporter.reportOperate393(2);
        }
    }

    /**
     * Holders are recycled, so the listener is added only when the layout has none yet, which
     * stops listeners piling up on one layout.
     */
    private void updateSwipeLayout(TaskItemViewHolder holder) {
        if (!holder.swipeLayout.hasUserSetSwipeListener()) {
            SimpleSwipeListener listener = new SimpleSwipeListener() {
                @Override
                public void onOpen(HnSwipeLayout swipeLayout) {
                    TaskListAdapter taskListAdapter = TaskListAdapter.this;
                    // Marks a swipe as open and makes this layout the only entry in the open list.
                    taskListAdapter.swipeOpen = true;
                    openSwipeLayouts.clear();
                    if (deleteAnimatorCallback != null) {
                        TaskListAdapter adapter = TaskListAdapter.this;
                        adapter.updateSwipeSelection(-1, true);
                    }
                    openSwipeLayouts.add(swipeLayout);
                }

                @Override
                public void onFull(HnSwipeLayout swipeLayout) {
                    // 不需要
                }

                @Override
                public void onStartOpen(HnSwipeLayout swipeLayout) {
                    // Closes every other open layout without animation. It loops over a copy
                    // because closing fires onClose, which removes entries from openSwipeLayouts.
                    for (HnSwipeLayout sl : new ArrayList<>(openSwipeLayouts)) {
                        if (holder.swipeLayout != sl) {
                            sl.close(false, false);
                        }
                    }
                    openSwipeLayouts.clear();
                    openSwipeLayouts.add(holder.swipeLayout);
                    // Stops the overscroll container from taking over the horizontal drag while
                    // the row opens or closes.
                    if (overScrollLayout != null) {
                        overScrollLayout.setDisallowInterceptTouchEvent(true);
                    }
                    // Clears the row background while it is swiped.
                    holder.itemView.setBackground(null);
                }

                @Override
                public void onStartClose(HnSwipeLayout swipeLayout) {
                    if (overScrollLayout != null) {
                        overScrollLayout.setDisallowInterceptTouchEvent(true);
                    }
                }

                @Override
                public void onClose(HnSwipeLayout swipeLayout) {
                    // Gives touch interception back to the container, clears swipeOpen, resets the
                    // offset and drops the layout from the open list.
                    if (overScrollLayout != null) {
                        overScrollLayout.setDisallowInterceptTouchEvent(false);
                    }
                    if (deleteAnimatorCallback != null) {
                        TaskListAdapter adapter = TaskListAdapter.this;
                        adapter.updateSwipeSelection(-1, false);
                    }
                    swipeOpen = false;
                    holder.swipeLayout.setLeftOffset(0);
                    openSwipeLayouts.remove(swipeLayout);
                    if (holder.deleteCover != null) {
                        // Restores the delete cover to full size if both axes were left scaled.
                        if (holder.deleteCover.getScaleX() != 1.0F &&
                                holder.deleteCover.getScaleY() != 1.0F) {
                            holder.deleteCover.setScaleX(1.0F);
                            holder.deleteCover.setScaleY(1.0F);
                        }
                    }
                }

                @Override
                public void onStartFull(HnSwipeLayout swipeLayout) {
                    // 不需要
                }

                @Override
                public void onHandRelease(HnSwipeLayout swipeLayout, float xvel, float yvel) {
                    // 不需要
                }

                @Override
                public void onUpdate(HnSwipeLayout swipeLayout, int leftOffset, int topOffset) {
                    // Keeps the layout's left offset in step with the drag.
                    holder.swipeLayout.setLeftOffset(leftOffset);
                }

                @Override
                public void onDelete(HnSwipeLayout swipeLayout) {
                    // A delete from the swipe layout goes through the same pending-task path as
                    // the dialog.
                    resetSwipeState();
                }

                @Override
                public void onDragThenClose(HnSwipeLayout swipeLayout, float slideOffset) {
                    // 不需要
                }
            };
            holder.swipeLayout.addSwipeListener(listener);
        }
    }


    /**
     * Same save as persistTask, posted to a background thread right away.
     */
    private static void updateTaskData(EntityTask entityTask) {
        BackgroundTaskUtils.postBackground(() -> {
            entityTask.modifyTime = System.currentTimeMillis();
            entityTask.dirty = 1;
            Optional<EntityTask> refreshedTask = TaskRepository.getTaskByUuid(entityTask.uuid);
            if (refreshedTask.isPresent()) {
                entityTask.guid = refreshedTask.get().guid;
                entityTask.unstructGuid = refreshedTask.get().unstructGuid;
            }
            TaskRepository.updateTask(entityTask);
        });
    }

    public final void resetSelectionHelper() {
        // Does nothing while there is no activity.
        if (activity == null) {
            return;
        }
        if (selectionHelper != null) {
            selectionHelper.clear();
        }
    }

    public final void clearTasks() {
        // The list is the one passed to setTasks, not a copy, so the caller's list is emptied too.
        // Nothing is notified here.
        tasks.clear();
        resetSelectionHelper();
        completedCount = 0;
    }

    public final void closeAllSwipeItems() {
        swipeItemManager.closeAllItems();
    }

    /**
     * Snapshots the selected uuids and the matching tasks on the calling thread, so later changes
     * to the selection do not reach the worker. The delete is permanent only when the argument is
     * exactly 1. Uuids with no task in the list are still passed in the uuid list.
     */
    public final void batchUpdateSelected(int isPermanentDelete) {
        if (selectedUuids == null || selectedUuids.size() <= 0) {
            return;
        }
        ArrayList<String> finalStoreUuids = new ArrayList<>(selectedUuids);
        ArrayList<EntityTask> finalTasks = new ArrayList<>();
        // Nested uuid match, costing tasks times selected comparisons.
        for (int i = 0; i < tasks.size(); i++) {
            for (int j = 0; j < finalStoreUuids.size(); j++) {
                if (TextUtils.equals(tasks.get(i).uuid, finalStoreUuids.get(j))) {
                    finalTasks.add(tasks.get(i));
                }
            }
        }
        if (taskListFragment != null) {
            taskListFragment.hideTodoInfo();
        }
        ThreadManager.getInstance().postToWorker(new Runnable() {
            @Override
            public void run() {
                boolean permanent = isPermanentDelete == 1;
                TaskRepository.deleteTasks(finalStoreUuids, permanent, finalTasks);
            }
        });
    }

    /**
     * Dismisses the date picker opened by showDatePicker and drops the reference.
     */
    public final void dismissDialog() {
        if (datePicker != null) {
            datePicker.dismiss();
            datePicker = null;
        }
    }


    public final EntityTask getCurrentSelectedTask() {
        // The selection helper picks the task from the current list.
        return this.selectionHelper.getSelectTask(this.tasks);
    }

    /**
     * Converts a list position into a count of task rows by subtracting the header rows before it.
     * For the list [H, T, T, H, T], position 4 has headers at 0 and 3, so it returns 2. Positions
     * outside the list give -1.
     */
    public final int getDataPosition(int position) {
        if (position < 0) {
            return -1;
        } else if (position >= tasks.size()) {
            return -1;
        } else {
            int headerCount = INITIAL_VALUE;
            for (int i = INITIAL_VALUE; i < position; i++) {
                if (tasks.get(i).viewType == 1L) {
                    headerCount++;
                }
            }
            return position - headerCount;
        }
    }

    public final List<EntityTask> getTasks() {
        return tasks;
    }

    public final boolean hasOpenSwipeLayouts() {
        // True while at least one swipe layout is recorded as open.
        return null != openSwipeLayouts && openSwipeLayouts.size() > 0;
    }

    public final HashSet<String> getSelectedUuids() {
        return this.selectedUuids;
    }

    public final int getSelectMode() {
        return this.selectMode;
    }

    /**
     * Returns null outside the list, including the spacing row at index tasks.size().
     */
    public final EntityTask getTaskAt(int position) {
        if (position < 0) {
            return null;
        } else if (position >= tasks.size()) {
            return null;
        } else {
            return tasks.get(position);
        }
    }

    public final int getCompletedCount() {
        return this.completedCount;
    }

    /**
     * When a delete is pending, it closes the open item and soft-deletes the task in the
     * background. swipeOpen is cleared in every case.
     */
    public final void resetSwipeState() {
        if (this.pendingTask != null) {
            if (this.openSwipeItem != null) {
                this.openSwipeItem.close(false, true);
                this.openSwipeItem = null;
            }
            BackgroundTaskUtils.postBackground(() -> deleteTaskDetail(this));
        }
        this.swipeOpen = false;
    }


    /**
     * Reads the time zone id again and rebinds every row only when it differs from the last one
     * seen.
     */
    public final void refreshTimeZone() {
        currentTimeText = CalendarUtils.getTimeZoneId(activity, null);
        if (!TextUtils.equals(lastTimeText, currentTimeText)) {
            lastTimeText = currentTimeText;
            notifyDataSetChanged();
            CalendarLog.logInfo("i",
                    " refreshTime timeZoneChanged");
        }
    }

    /**
     * Acts only when a layout is recorded as open; otherwise swipeOpen is left as it is.
     */
    public final void closeOpenSwipes() {
        if (hasOpenSwipeLayouts()) {
            closeAllSwipeItems();
            clearOpenSwipeLayouts();
            this.swipeOpen = false;
        }
    }

    public final void clearOpenSwipeLayouts() {
        // Returns early when there is no list or it is already empty.
        if (openSwipeLayouts == null || openSwipeLayouts.isEmpty()) {
            return;
        }
        openSwipeLayouts.clear();
    }

    /**
     * Restores the selected tasks on a worker thread, then shows a toast on the main thread and
     * refreshes. The toast uses the selection size when it runs, and reports "all" when that size
     * equals completedCount.
     */
    public final void deleteSelectedTasks() {
        if (selectedUuids == null || selectedUuids.size() <= 0) {
            return;
        }
        ArrayList<String> uuids = new ArrayList<>(selectedUuids);
        ArrayList<EntityTask> tasks1 = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            for (int j = 0; j < uuids.size(); j++) {
                if (TextUtils.equals(tasks.get(i).uuid, uuids.get(j))) {
                    tasks1.add(tasks.get(i));
                }
            }
        }
        ThreadManager.getInstance().postToWorker(new Runnable() {
            @Override
            public void run() {
                TaskRepository.restoreTasks(uuids, tasks1);
                ThreadManager.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        boolean restoreAll = selectedUuids.size() == getCompletedCount();
                        CalendarClipUtils.RestoreToast.showRestoreToast(selectedUuids.size(), activity, restoreAll);
                        notifyDatasetChanged();
                    }
                });
            }
        });
    }

    /**
     * Selects every non-header task unless the selection size already equals completedCount, in
     * which case it clears the selection. For example, completedCount 3 with one task selected
     * selects all. Returns true only if a task it just selected belongs to a non-default account
     * or has a message. Clearing returns false.
     */
    public final boolean toggleSelectAll() {
        boolean hasNonLocalTask = false;
        if (this.selectedUuids.size() != this.completedCount) {
            this.selectedUuids.clear();
            for (EntityTask task : this.tasks) {

                if (task.viewType == 1L) {
                    continue;
                }
                this.selectedUuids.add(task.uuid);
                if(!hasNonLocalTask && !"default_account_uuid".equals(task.accountUuid)){
                    hasNonLocalTask = true;
                }
                if(!hasNonLocalTask && !TextUtils.isEmpty(task.message)){
                    hasNonLocalTask = true;
                }
            }
            CalendarReporter.reportOperate394(3);
        } else {
            this.selectedUuids.clear();
            CalendarReporter.reportOperate394(4);
        }
        this.notifyDatasetChanged();
        return hasNonLocalTask;
    }

    public final void setTasks(List<EntityTask> list, List<EntityTask> completedTasks) {
        // Keeps a reference to the caller's list. completedTasks must not be null, since only its
        // size is read.
        tasks = list;
        completedCount = completedTasks.size();
        MultiCallback callback = new MultiCallback(this, 2);
        // Preloads images for the new list and hands the adapter to the MultiCallback.
        AttachmentHelper.preloadTaskImages(activity, list, callback);
        notifyDatasetChanged();
    }

    /**
     * Transparent only when an AllInOneActivity is showing its festival background; otherwise the
     * card background color. The view is painted only when one is given.
     */
    public final void applyBackgroundColor(Context context,View view) {
        if (activity instanceof AllInOneActivity) {
            if (((AllInOneActivity) activity).isFestivalBgShown()) {
                backgroundColor = context.getColor(R.color.transparent);
            } else {
                backgroundColor = context.getColor(R.color.magic_color_bg_cardview);
            }
        } else {
            backgroundColor = context.getColor(R.color.magic_color_bg_cardview);
        }
        if (view != null) {
            view.setBackgroundColor(backgroundColor);
        }
    }
    /**
     * collect the swipe selected list to refresh select states
     */
    public final void updateSwipeSelection(int position, boolean isSelected) {
        // Works only for a valid position in multi-select mode. It adds or removes the row's uuid
        // to match isSelected, then turns long-click off while any selected uuid belongs to a task
        // that takes part in multi-select.
        if (position >= 0 && null != tasks && tasks.size() > position) {
            String uuid = tasks.get(position).getUuid();
            if (selectMode != 2) {
                return;
            }
            // Adding a uuid already present or removing one that is absent changes nothing.
            if (selectedUuids.contains(uuid) && !isSelected) {
                selectedUuids.remove(uuid);
            } else if (!selectedUuids.contains(uuid) && isSelected) {
                selectedUuids.add(uuid);
            }
            if (taskListFragment == null) {
                return;
            }
            // Builds the set of tasks that can be selected, then checks whether any of them is
            // selected.
            HashSet<String> allUuids = new HashSet<>();
            for (EntityTask task : tasks) {
                // 本地任务且无balloon文案不参与多选
                if ("default_account_uuid".equals(task.accountUuid)
                        && TextUtils.isEmpty(task.message)) {
                    continue;
                }
                allUuids.add(task.uuid);
            }
            // 当前有选中项，禁止长按
            boolean hasSelected = false;
            for (String uuid2 : allUuids) {
                if (selectedUuids.contains(uuid2)) {
                    hasSelected = true;
                    break;
                }
            }
            taskListFragment.setLongClickEnabled(!hasSelected);
        }
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Moves the selection through the helper, then posts the refresh to the UI thread so this can
     * be called from any thread.
     */
    public final void updateSelectionData(int direction, List<EntityTask> tasks) {
        this.selectionHelper.selectNextItem(direction, tasks);
        if (activity != null) {
            activity.runOnUiThread(() -> notifyIfVisible(this));
        }
    }

    public final void setSelectMode(int mode) {
        // Rebinds only when the mode actually changes.
        if (selectMode != mode) {
            this.selectMode = mode;
            this.notifyDatasetChanged();
        }
    }

    @Override
    public View getHeaderViewAsPos(int position, Context context) {
      if (position < 0 || position >= tasks.size()) {
           return null;
      }

        View view = HeaderViewHolder.createHeaderView(null, context);
        HeaderViewHolder holder = new HeaderViewHolder(backgroundColor,taskListFragment,view);
        onBindViewHolder(holder, position);
        if (activity instanceof AllInOneActivity) {
            if (((AllInOneActivity) activity).isFestivalBgShown()) {
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundColor(0);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    @Override
    public int getItemCount() {
        // One extra item for the trailing spacing row, so an empty list still reports 1.
        return tasks.size()+1;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipelayout;
    }

    @Override
    public final void notifyDatasetChanged() {
        CalendarLog.logInfo("i", " todo notify data set change");
        closeOpenSwipes();
        notifyDataSetChanged();
    }

    @Override
    public int getItemType(int position) {
        if (position < 0){
            return -1;
        }

        if (position < tasks.size()) {
            EntityTask task = tasks.get(position);
            if (task != null && task.viewType == 1L) {
                return 1;
            }
        }

        if (position == tasks.size()) {
            return -3;
        }

        return 0;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = HeaderViewHolder.createHeaderView(parent, activity);
            // Refreshes the color before the new header is painted with it.
            setHeaderItemColor(activity);
            view.setBackgroundColor(backgroundColor);
            HeaderViewHolder holder = new HeaderViewHolder(backgroundColor,taskListFragment,view);
            return holder;
        }

        if (viewType == -3) {
            View spacingView = LayoutInflater.from(activity).inflate(R.layout.task_list_spacing_item, parent, false);
            return new SpacingViewHolder(spacingView);
        }

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.task_list_item, parent, false);
        itemView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        TaskItemViewHolder taskHolder = new TaskItemViewHolder(activity, itemView, useCompactLayout);
        taskHolder.setSearchKeyword(keyword);
        return taskHolder;
    }


    /**
     * The bounds check uses getItemCount, so the spacing row passes and then matches neither
     * holder type below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position < 0 || position >= getItemCount()) {
            CalendarLog.logError("i", "position cause exception");
            return;
        }

        // Tags the row view with its item id.
        holder.itemView.setTag(super.getItemId(position));

        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder hd = (HeaderViewHolder) holder;

            if (tasks.isEmpty()) {
                return;
            }

            int firstVisiblePos = 0;
            if (taskListFragment != null) {
                firstVisiblePos = taskListFragment.getFirstVisiblePosition();
            }

            EntityTask task;
            // Position 0 is also bound as the sticky header. When the list has scrolled, it shows
            // the section of the first visible row instead, so with first visible position 4 it
            // binds tasks[4].
            if (firstVisiblePos >= 0 && firstVisiblePos < tasks.size() && position == 0 && firstVisiblePos!=0) {
                task = tasks.get(firstVisiblePos);
            } else {
                task = tasks.get(position);
            }
            if (task == null) {
                return;
            }


            // taskListFragment must be set before headers are bound, since it is used without a
            // null check here.
            int groupType = taskListFragment.getFolderGroupType();

            // Header rows carry their section name in title, and task rows carry it in subtitle.
            String title = (task.viewType == 1L) ? task.title : task.subtitle;
            hd.key = title;
            if (title != null && title.length() != 0) {
                Optional<TaskHeader> optTask = TaskListCacheHelper.findTask(groupType, title);
                if (optTask.isPresent()) {
                    // Group type 5 shows the title as tips text. Other groups add a plural count:
                    // the pending count when the filter is on, otherwise the total.
                    if (groupType == 5) {
                        hd.recentDeleteTips.setText(title);
                    } else {
                        int totalCount;
                        if (TaskListCacheHelper.isFilterOn()) {
                            totalCount = optTask.get().getPendingCount();
                        } else {
                            totalCount = optTask.get().getTotalCount();
                        }
                        String pendingString = CalendarUtils.getAppContext().getResources()
                                .getQuantityString(R.plurals.subtitle_task_strip,
                                        totalCount, totalCount);
                        String newTitle = title + " " + pendingString;
                        hd.titleLeft.setText(newTitle);
                    }
                } else {
                    hd.titleLeft.setText(title);
                }


                // Group type 5 swaps the title and action areas for the tips layout.
                boolean hasSubtitle = groupType == 5;

                // An expanded section shows the button unrotated with the collapse description; a
                // collapsed one turns it 180 degrees.
                boolean expanded = TaskListCacheHelper.isTaskChecked(hd.fragment.getFolderGroupType(), title);
                if (expanded) {
                    hd.showListButton.setRotation(0.0F);
                    hd.showListButton.setContentDescription(activity.getResources().getString(R.string.calendar_collapse_less));
                } else {
                    hd.showListButton.setRotation(180.0F);
                    hd.showListButton.setContentDescription(activity.getResources().getString(R.string.calendar_collapse_more));
                }
                hd.itemView.setContentDescription(title);


                if (hasSubtitle) {
                    hd.titleLeftSection.setVisibility(View.GONE);
                    hd.actionRightContainer.setVisibility(View.GONE);
                    hd.recentDeleteTipsLayout.setVisibility(View.VISIBLE);
                } else {
                    hd.titleLeftSection.setVisibility(View.VISIBLE);
                    hd.actionRightContainer.setVisibility(View.VISIBLE);
                    hd.recentDeleteTipsLayout.setVisibility(View.GONE);
                }
            }


            // A new click listener each bind captures this position and holder.
            hd.itemView.setOnClickListener(new HeaderClickListener(this, position, hd));
            return;
        }

        if (holder instanceof TaskItemViewHolder) {
            // Task rows get an accessibility delegate and a press animation on the card container.
            // The animation is reset first so a recycled view does not keep an earlier state.
            View target = holder.itemView.findViewById(R.id.list_card_container);
            View.AccessibilityDelegate accessibilityDelegate = new TaskAccessibilityDelegate(this);
            target.setAccessibilityDelegate(accessibilityDelegate);

            if (clickAnimator == null) {
                clickAnimator = new SpringAnimationManager();
            }
            clickAnimator.resetAnimation(target);

            clickAnimator.attachTouchListener(holder.itemView, target,
                    new ClickRectAnimationCallback(this, holder, target));

            TaskItemViewHolder vh = (TaskItemViewHolder) holder;
            if (activity == null) {
                return;
            }
            vh.itemView.setFocusable(true);
            this.swipeItemManager.bind(vh.itemView, position);
            EntityTask task = tasks.get(position);

            // Alpha 102 of 255 makes the card background about 40% opaque in black themes.
            if (HSVUtils.isBlackThemes(activity) && null != vh.contentView.getBackground()) {
                vh.contentView.getBackground().setAlpha(102);
            }
            // The card shows as selected only when isPhoneLayout is true and the helper's focused
            // uuid matches this task.
            vh.contentView.setSelected(task != null && this.selectionHelper != null && this.isPhoneLayout()
                    && TextUtils.equals(this.selectionHelper.getSelectedFocusItemId(this.tasks), task.uuid));

            // Multi-select mode always uses the plain card background, even for the focused task.
            if (this.selectMode == 2 || !vh.contentView.isSelected()) {
                vh.contentView.setBackgroundResource(R.drawable.card_layout_background);
            } else {
                vh.contentView.setBackgroundResource(R.drawable.my_day_conflict_card_layout_background);
            }
            if (task == null) {
                CalendarLog.logWarnMessage("i",
                        "task is null, can't bind todo listView");
                return;
            }
            // Copies the due date into begin before the date is bound.
            task.setBegin(task.getDueDate());
            vh.bindDueDate(vh, task, currentTimeText);
            if (taskListFragment != null) {
                // Delete checkboxes show only in mode 2, checked from the selected uuids, and only
                // once a fragment is set.
                int deleteCheckBoxVisibility = selectMode == 2 ?
                        View.VISIBLE : View.GONE;
                vh.deleteCheckBox.setVisibility(deleteCheckBoxVisibility);
                vh.deleteCheckBox.setChecked(selectedUuids.contains(task.uuid));
            }
            vh.swipeLayout.setPosition(position);

            updateSwipeLayout(vh);



            // Listeners are created on every bind so each one holds the task now in this row.
            ItemClickListener itemClickListener = new ItemClickListener(3, this, task);
            vh.reminderTimeIcon.setOnClickListener(itemClickListener);
            vh.setImportanceImage(task);
            ClickDispatchListener clickDispatchListener = new ClickDispatchListener(3, this, task);
            vh.importanceIcon.setOnClickListener(clickDispatchListener);

            DeleteClickListener deleteCoverClickListener =
                    new DeleteClickListener(this, position, task, vh);
            vh.deleteCover.setOnClickListener(deleteCoverClickListener);

            if (vh.finishedCheckBox != null) {
                // Looks up the folder unless the uuid is empty or equals one fixed folder uuid, in
                // which case entityFolder stays null.
                String folderUuid = task.folderUuid;
                EntityFolder entityFolder = null;
                if (folderMap != null && !"5546611e$451b$4836$9100$171972052567".equalsIgnoreCase(folderUuid) &&
                        !TextUtils.isEmpty(folderUuid)) {
                    entityFolder = folderMap.get(folderUuid);
                }

                vh.setSearchKeyword(keyword);

                vh.bindTask(task, entityFolder, this.selectMode == 2);

                // Binding sets the checkbox state without animation; animateCheck turns animation
                // back on for user taps.
                vh.finishedCheckBox.setNoAnimation(true);
                // The touch handler keeps the position from bind time.
                vh.finishedCheckBox.setOnTouchListener((v, event) -> handleTouch(this, task, position, v, event));
            } else {
                CalendarLog.logError("i", "To do icon click return.");
            }

            if (vh.thumbLayout != null) {
                // View mode 1 hides thumbnails. Otherwise a thumbnail shows only when hasAttach is
                // 1, the HTML has an image tag and the rounded bitmap loads.
                if (TaskListCacheHelper.getViewMode() == 1) {
                    vh.thumbLayout.setVisibility(View.GONE);
                } else {
                    if (task.hasAttach == 1 && AttachmentHelper.containsImageTag(task.htmlContent)) {
                        vh.thumbLayout.setVisibility(View.VISIBLE);
                        String htmlContent = task.htmlContent;
                        Bitmap bitmap = AttachmentHelper.getRoundedBitmap(cornerRadius, htmlContent, taskDirPath);
                        if (bitmap == null) {
                            CalendarLog.logWarn("i",
                                    "get picture fail");
                            vh.thumbLayout.setVisibility(View.GONE);
                        } else {
                            vh.thumbView.setImageBitmap(bitmap);
                        }

                    } else {
                        vh.thumbLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public void setFragment(TaskListFragment fragment) {
        this.taskListFragment = fragment;
    }

    public void setHeaderItemColor(Context context) {
        applyBackgroundColor(context,null);
    }

    public void setListener(RecyclerItemClickListener listener) {
        this.listener = listener;
    }

    public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
        this.headerClickListener = listener;
    }


    public void setOverScrollLayout(HwOverScrollLayout container) {
        this.overScrollLayout = container;
    }

    /**
     * To update the todoTag map
     */
    public void setToDoTagData(ConcurrentHashMap<String, EntityFolder> folderUuidMap) {
        // A null map is ignored. The shared static map is cleared and refilled, so every adapter
        // sees the new folders.
        if (folderUuidMap == null) {
            return;
        }
        folderMap.clear();
        folderMap.putAll(folderUuidMap);
    }

    public final void clearSelection() {
        // Empties the selection and rebinds, which also closes open swipes.
        selectedUuids.clear();
        notifyDatasetChanged();
    }

    /**
     * Runnable that runs onToDoIconClick with the adapter's activity as the context.
     */
    static final class ToDoIconClickTask implements Runnable {
        public ToDoIconClickTask(TaskListAdapter adapterInstance, EntityTask entityTask) {
            this.task = entityTask;
            this.adapter = adapterInstance;
        }

        @Override
        public void run() {
            onToDoIconClick(task, adapter.activity);
        }

        private final EntityTask task;
        private final TaskListAdapter adapter;
    }
}
