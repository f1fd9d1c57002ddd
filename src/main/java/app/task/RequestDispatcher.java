/*
 * Sends a sync task to the exchange engine as a GET. execute forces the task's method to GET,
 * pairs the task with a ClassSource naming the expected result class inside a TransferListener,
 * and returns whatever the engine's execute returns.
 */
package app.task;

import app.sync.EventSyncTask;
import app.task2.TargetCallback;
import app.task2.TaskException;

public final class RequestDispatcher implements ServiceProvider {
    public static volatile RequestDispatcher instance;

    public static final Object lock = new Object();

    public static Object execute(EventSyncTask command, Class<?> clz) {
        ClassSource<?> source = new ClassSource<>(clz);
        AccountRule method = AccountRule.GET;
        command.method = method;
        // Reading ContextHolder.engine first runs ContextHolder's static initializer, which sets
        // engine.
        return ContextHolder.engine.execute(new TransferListener<>(command, source));
    }

    public static final class ClassSource<T> implements TargetCallback<T> {
        public final Class<T> dataClass;

        public ClassSource(Class<T> c) {
            dataClass = c;
        }

        /**
         * Errors reported here are dropped; this callback only carries the target class.
         */
        @Override
        public void onError(TaskException error) {

        }

        @Override
        public final Class<T> getTargetClass() {
            return dataClass;
        }
    }
}
