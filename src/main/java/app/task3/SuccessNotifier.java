/*
 * Runnable posted by OnSuccessWrapper that, under the wrapper's lock, passes the task's result
 * from e() to the success listener unless cancel() has cleared it.
 */
package app.task3;

final class SuccessNotifier implements Runnable {
    final OnSuccessWrapper owner;
    final Task task;

    @Override
    public final void run() {
        synchronized (this.owner.lock) {
            if (this.owner.successListener != null) {
                // e() throws when an exception is stored, but the wrapper posts only when f() is
                // true, and a completed task never changes its outcome, so this returns the
                // result.
                this.owner.successListener.onSuccess(this.task.e());
            }
        }
    }

    SuccessNotifier(OnSuccessWrapper owner, Task task) {
        super();
        this.owner = owner;
        this.task = task;
    }
}
