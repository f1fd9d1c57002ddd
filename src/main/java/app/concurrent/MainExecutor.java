/*
 * Executor that hands every runnable to the post method of the ThreadDispatcher singleton.
 */
package app.concurrent;

import java.util.concurrent.Executor;

public final class MainExecutor implements Executor {

    @Override
    public final void execute( Runnable runnable) {
        ThreadDispatcher.getInstance().post(runnable);
    }

    public MainExecutor() {
    }
}
