package editor;

import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;
import com.hihonor.calendar.task.taskcreate.TaskChip;

/**
 * What the to-do create screen asks of its presenter.
 */
public interface TaskEditorContract {
    void autoSavedWithoutExitEditor(EditorExitListener listener);

    void resetTaskCategory(TaskChip chip);

    void setReminderHelper(TaskReminderHelper helper);

    void setTaskData(EntityTask entityTask);
}
