// Stand-in for the mobile services' task factory (vendor SDK, served by no registry): tasks whose
// outcome is already known; listeners added later are told at once.
package com.huawei.hmf.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> fromException(Exception exception) {
        return new DoneTask<>(null, exception);
    }

    private static final class DoneTask<T> extends Task<T> {
        private final T result;

        private final Exception exception;

        DoneTask(T result, Exception exception) {
            this.result = result;
            this.exception = exception;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public Exception getException() {
            return exception;
        }
    }
}
