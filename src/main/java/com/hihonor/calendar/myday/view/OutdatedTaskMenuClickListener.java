/*
 * Opens a pop-up menu for an outdated task card and carries out the chosen item. The adapter
 * supplies the activity that hosts the menu and the presenter that holds the task list. Viewing
 * starts the task edit screen for a result; deleting removes the task from the presenter and the
 * list, then soft-deletes it through TaskRepository.
 */
package com.hihonor.calendar.myday.view;

import android.content.Intent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.TaskDetailActivity;
import reminder2.TaskRepository;

import java.util.ArrayList;

/**
 * Task view menu click listener
 */
final class OutdatedTaskMenuClickListener implements View.OnClickListener {
    /**
     * Adapter for the task menu view item
     */
    final OutdatedTaskAdapter adapter;

    /**
     * Holder for the task menu view item
     */
    final OutdatedTaskAdapter.OutdatedTaskViewHolder holder;

    /**
     * Constructor for task menu click listener
     *
     * @param adapterTask Outdated task adapter
     * @param viewHolder  View holder for outdated task adapter
     */
    OutdatedTaskMenuClickListener(OutdatedTaskAdapter adapterTask,
        OutdatedTaskAdapter.OutdatedTaskViewHolder viewHolder,
        EntityTask taskItem,
        int taskPosition) {
        // The task and position are captured when the listener is built, and the menu actions use
        // them as they were then.
        adapter = adapterTask;
        holder = viewHolder;
        task = taskItem;
        position = taskPosition;
    }

    /**
     * Position of the task view clicked by user for pop-up menu
     */
    final int position;

    /**
     * Task pop-up menu view clicked by user for viewing or removing
     */
    final EntityTask task;

    @Override
    public void onClick(View item) {
        // The menu is anchored to the clicked view and inflated with the activity's menu inflater.
        PopupMenu tasksMenu = new PopupMenu(OutdatedTaskAdapter.getActivity(adapter), item);
        final OutdatedTaskAdapter adapter = this.adapter;
        MenuInflater inflater = OutdatedTaskAdapter.getActivity(adapter).getMenuInflater();
        inflater.inflate(R.menu.layout_menu_my_day_outdated_tasks_card, tasksMenu.getMenu());
        tasksMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                final int itemId = menuItem.getItemId();
                if (itemId == R.id.item_check_menu_my_day_outdated_tasks_card) {
                    // Opens the edit screen for this task's uuid and passes the list position as
                    // an extra with request code 147; nothing starts when no intent is returned.
                    Intent intent = TaskDetailActivity.createEditIntent(
                        OutdatedTaskAdapter.getActivity(adapter), task.getUuid(), false);

                    if (intent != null) {
                        intent.putExtra("task_position", position);
                        OutdatedTaskAdapter.getActivity(adapter).
                            startActivityForResult(intent, 147);
                    }
                } else if (itemId == R.id.item_delete_menu_my_day_outdated_tasks_card) {
                    // The presenter list is updated before the adapter is notified, so the removal
                    // and range-change notifications match the new data.
                    OutdatedTaskAdapter.getPresenter(adapter).removeTask(position);

                    final OutdatedTaskAdapter adapter = OutdatedTaskMenuClickListener.this.adapter;
                    adapter.notifyItemRemoved(position);
                    adapter.notifyItemRangeChanged(position, adapter.getTaskCount());
                    // softDeleteTaskRange takes parallel lists of uuids and tasks with a start
                    // index and a count; here both hold the single task, so the range is 0 to 1.
                    ArrayList<String> uuids = new ArrayList<>();
                    ArrayList<EntityTask> tasks = new ArrayList<>();
                    uuids.add(task.uuid);
                    tasks.add(task);
                    TaskRepository.softDeleteTaskRange(uuids, 0, uuids.size(), false, tasks);
                }
                // Returns false for every item, including the two handled ones.
                return false;
            }
        });
        tasksMenu.show();
    }
}
