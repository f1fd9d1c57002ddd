/*
 * Gives each name one shared single-thread scheduled executor, kept in ExecutorPool's static pools
 * map and reused by every later NamedExecutor with that name.
 */
package app.executor;

import app.concurrent.ExecutorPool;
import app.concurrent.NamedThreadFactory;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按名称共享的单线程执行器。
 */
public final class NamedExecutor extends ExecutorPool {

    public NamedExecutor(String name) {
        HashMap<String, ExecutorService> pools = ExecutorPool.pools;
        synchronized (pools) {
            // Checking and inserting under the map's lock stops two constructors racing on a new
            // name from creating two executors.
            if (pools.containsKey(name)) {
                executor = pools.get(name);
            } else {
                executor = Executors.newSingleThreadScheduledExecutor(
                        new NamedThreadFactory(name.concat("Thread")));
                pools.put(name, executor);
            }
        }
    }
}
