/*
 * Runs a TransferListener's finish step, then closes its stream quietly even if finish throws.
 */
package app.task;

import app.eventdata.AppUtils;

public final class TaskRunner implements Runnable {
    public final TransferListener task;

    public TaskRunner(TransferListener t) {
        task = t;
    }

    @Override
    public void run() {
        try {
            task.finish();
        } finally {
            AppUtils.closeQuietly(task.stream);
        }
    }
}
