/*
 * Holds one static, shared thread pool with eight core threads, whose extra tasks wait in an
 * unbounded queue.
 */
package calendar.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPoolHolder {
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(8, 10,
        10, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
}
