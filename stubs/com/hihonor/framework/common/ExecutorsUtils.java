// Stand-in for the network kit's executor factory (vendor SDK, served by no registry): platform
// executors whose threads carry the given name.
package com.hihonor.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    private static ThreadFactory named(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }

    public static ExecutorService newCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(named(name));
    }

    public static ExecutorService newFixedThreadPool(int threads, String name) {
        return Executors.newFixedThreadPool(threads, named(name));
    }
}
