package folders;

import android.content.Context;

import com.hihonor.calendar.R;
import com.hihonor.calendar.task.common.db.entity.ProgressCounter;

import model.FolderHeadItem;
import reminder2.TaskRepository;

/**
 * Builds the drawer's head items.
 */
public final class HeadItemFactory {

    private HeadItemFactory() {
    }

    /**
     * The drawer's "all to-dos" entry (folder group 2) with the counts of the tasks not deleted.
     */
    public static FolderHeadItem createTaskItem(Context context) {
        FolderHeadItem allItem = new FolderHeadItem();
        allItem.title = context.getResources().getString(R.string.list_drawer_all_tasks);
        allItem.iconRes = R.drawable.slide_selector_task_all;
        ProgressCounter counter = TaskRepository.queryUndeletedTaskCounts();
        allItem.total = counter.getTotal();
        allItem.completed = counter.getDone();
        allItem.itemType = 2;
        allItem.layoutType = 1;
        allItem.groupUuid = "default_todo_group_uuid";
        return allItem;
    }
}
