/*
 * Holds one process-wide set of listener names, created together with its set in the static
 * initializer; addListeners merges a set in, and duplicates collapse.
 */
package remote;

import java.util.HashSet;
import java.util.Set;

public final class ListenerRegistry {
    private static ListenerRegistry INSTANCE;
    private HashSet listeners;

    static {
        ListenerRegistry listenerRegistry = new ListenerRegistry();
        listenerRegistry.listeners = new HashSet<>();
        INSTANCE = listenerRegistry;
    }

    public static ListenerRegistry getInstance() {
        return INSTANCE;
    }

    public final void addListeners(Set<String> set) {
        this.listeners.addAll(set);
    }
}
