package androidx.room;

import com.hihonor.calendar.session.SessionServerManager;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListFragment;
import com.hihonor.calendar.task.voice.asragent.AsrAgent;

/**
 * Runs one of several posted single-target actions, selected by kind.
 */
public final class g_2 implements Runnable {
    /**
     * 4, 5 and 6 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;

    public g_2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object object = target;
        // The target is cast per branch, so the kind must match the target's type or run() throws
        // ClassCastException.
        switch (kind) {
            case 4:
                SessionServerManager.sendWaitingSync((SessionServerManager) object);
                return;
            case 5:
                TaskListFragment.updateEmptyView((TaskListFragment) object);
                return;
            case 6:
                AsrAgent.onRequestStarted((AsrAgent) object);
                return;
            default:
                return;
        }
    }
}
