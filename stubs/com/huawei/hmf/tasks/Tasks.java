// Stand-in for the mobile services' task factory (vendor SDK, served by no registry): tasks whose
// outcome is already known; listeners added later are told at once.
package com.huawei.hmf.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <T> Task<T> fromResult(T result) {
        return new DoneTask<>(result, null);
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
        public boolean isComplete() {
            return true;
        }

        @Override
        public boolean isSuccessful() {
            return exception == null;
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public T getResult() {
            return result;
        }

        @Override
        public Exception getException() {
            return exception;
        }

        @Override
        public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
            if (exception == null && listener != null) {
                listener.onSuccess(result);
            }
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(OnFailureListener listener) {
            if (exception != null && listener != null) {
                listener.onFailure(exception);
            }
            return this;
        }

        @Override
        public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            if (listener != null) {
                listener.onComplete(this);
            }
            return this;
        }
    }
}
