/*
 * Runnable posted by OnCompleteWrapper that, under the wrapper's lock, passes the finished task to
 * its completion listener unless cancel() has already cleared that listener.
 */
package app.task3;

final class CompleteNotifier implements Runnable {
    final OnCompleteWrapper owner;
    final Task task;

    @Override
    public final void run() {
        // Because the lock is held, a cancel() on another thread waits until onComplete returns.
        synchronized (this.owner.lock) {
            if (this.owner.listener != null) {
                this.owner.listener.onComplete(this.task);
            }
        }
    }

    CompleteNotifier(OnCompleteWrapper owner, Task task) {
        super();
        this.owner = owner;
        this.task = task;
    }
}
