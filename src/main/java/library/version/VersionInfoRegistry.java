/*
 * Keeps one process-wide VersionInfoRegistry, created lazily the first time initialize is called.
 */
package library.version;

import java.util.HashSet;

/**
 * Version per library registry.
 */
public final class VersionInfoRegistry {

    private static volatile VersionInfoRegistry instance = null;

    VersionInfoRegistry() {
        HashSet<LibraryVersion> libVersions = new HashSet<>();
    }

    /**
     * Creates the shared instance once.
     */
    public static void initialize() {
        // Double-checked locking. The volatile field lets the unlocked check see a fully built
        // object, and the second check under the lock keeps two threads from each creating one.
        if (instance == null) {
            synchronized (VersionInfoRegistry.class) {
                if (instance == null) {
                    instance = new VersionInfoRegistry();
                }
            }
        }
    }
}
