/*
 * Runnable posted by OnFailureWrapper that, under the wrapper's lock, hands the task's exception
 * from d() to the failure listener unless cancel() has already cleared it.
 */
package app.task3;

final class FailureNotifier implements Runnable {
    final OnFailureWrapper owner;
    final Task task;

    @Override
    public final void run() {
        synchronized (this.owner.lock) {
            if (this.owner.failureListener != null) {
                this.owner.failureListener.onFailure(this.task.d());
            }
        }
    }

    FailureNotifier(OnFailureWrapper owner, Task task) {
        super();
        this.owner = owner;
        this.task = task;
    }
}
