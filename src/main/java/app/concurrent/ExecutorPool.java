package app.concurrent;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * An executor looked up by name: subclasses take theirs from pools, or create and register it.
 */
public class ExecutorPool {
    public static final HashMap<String, ExecutorService> pools = new HashMap<>();

    public ExecutorService executor;
}
