/*
 * Wraps a DiscountRule so that any Throwable from the wrapped callback, Errors included, stops in
 * the wrapper. Each of the seven callbacks forwards its arguments to delegate inside a try block,
 * and no catch block rethrows, so the caller carries on as if the callback had returned normally.
 */
package app.task;

import app.build.BuildInfo;
import app.call.TaskCall;
import app.config.LogConfig;
import app.listener.DiscountRule;
import app.sync.EventSyncTask;

/**
 * 包装回调，吞掉回调中抛出的异常。
 */
public final class SafeCallback implements DiscountRule {
    public final DiscountRule delegate;

    /**
     * A null delegate is not rejected; every call then throws NullPointerException inside its try
     * and is swallowed, so the wrapper does nothing.
     */
    public SafeCallback(DiscountRule callback) {
        delegate = callback;
    }

    @Override
    public void onStart(EventSyncTask param) {
        try {
            delegate.onStart(param);
        } catch (Throwable e) {
            e.toString();
            int level = LogConfig.level;
            String name = BuildInfo.name;
        }
    }

    @Override
    public void onFinish(EventSyncTask param) {
        try {
            delegate.onFinish(param);
        } catch (Throwable e) {
            e.toString();
            int level = LogConfig.level;
            String name = BuildInfo.name;
        }
    }

    @Override
    public void onProgress(TaskCall task) {
        try {
            delegate.onProgress(task);
        } catch (Throwable e) {
            e.toString();
            int level = LogConfig.level;
            String name = BuildInfo.name;
        }
    }

    @Override
    public final void onSuccess(TaskCall task, Object data) {
        try {
            delegate.onSuccess(task, data);
        } catch (Throwable e) {
            e.toString();
            int level = LogConfig.level;
            String name = BuildInfo.name;
        }
    }

    @Override
    public void onCancel(TaskCall task) {
        try {
            delegate.onCancel(task);
        } catch (Throwable e) {
            e.toString();
            int level = LogConfig.level;
            String name = BuildInfo.name;
        }
    }

    @Override
    public void onBegin(TaskCall task) {
        try {
            delegate.onBegin(task);
        } catch (Throwable e) {
            e.toString();
            int level = LogConfig.level;
            String name = BuildInfo.name;
        }
    }

    @Override
    public final void onFailure(TaskCall task, Exception error) {
        // An exception raised while handling a failure is dropped too, and the original error is
        // not reported again.
        try {
            delegate.onFailure(task, error);
        } catch (Throwable e) {
            e.toString();
            int level = LogConfig.level;
            String name = BuildInfo.name;
        }
    }
}
