/*
 * Runs background work on at most one thread, which is created only when work arrives and ends
 * after 30 seconds idle. Waiting tasks sit in an unbounded queue. create builds a new instance on
 * each call.
 */
package executor;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class BackgroundExecutor implements ExecutorController
{
    private final ThreadPoolExecutor executor;
    /**
     * A single handler is shared by every instance; with an unbounded queue it is reached only
     * once the pool stops accepting work.
     */
    private static final RejectionHandler rejectionHandler = new RejectionHandler();


    private BackgroundExecutor()
    {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 30L,
                TimeUnit.SECONDS, new LinkedBlockingQueue(), rejectionHandler);
        this.executor = executor;
    }


    public static BackgroundExecutor create(com.google.firebase.components.c_2 container) {
        Context context = container.a(Context.class);
        container.c(ExecutorDependency.class);
        return new BackgroundExecutor();
    }
}
