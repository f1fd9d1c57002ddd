package androidx.room;

import com.hihonor.calendar.session.SessionServerManager;
import com.hihonor.calendar.subscription.utils.HttpClientHelper;
import com.hihonor.calendar.task.common.db.helper.TaskDataHelper;

import java.util.ArrayList;

/**
 * Runs one of several posted actions that take a target and an argument, selected by kind.
 */
public final class h_2 implements Runnable {
    /**
     * 5, 7 and 9 have their own branches; any other value does nothing.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public h_2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Each branch casts target and argument to its own types, so a mismatched pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 5:
                SessionServerManager.sendNextFile((SessionServerManager) target, (String) argument);
                return;
            case 7:
                ((HttpClientHelper.ResultCallback) target).onSuccess((String) argument);
                return;
            case 9:
                // target is the chosen folder's uuid and argument the uuids of the to-dos moved
                // into it.
                TaskDataHelper.updateTaskFolderByUuid((ArrayList<String>) argument, (String) target);
                return;
            default:
                return;
        }
    }
}
