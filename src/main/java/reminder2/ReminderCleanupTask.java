/*
 * Runs TaskRepository.cancelRemindersForTasks on the task list given at construction when
 * executed.
 */
package reminder2;

import java.util.ArrayList;

final class ReminderCleanupTask implements Runnable {
    final ArrayList tasks;

    ReminderCleanupTask(ArrayList tasks) {
        this.tasks = tasks;
    }

    @Override
    public final void run() {
        TaskRepository.cancelRemindersForTasks(this.tasks);
    }
}
