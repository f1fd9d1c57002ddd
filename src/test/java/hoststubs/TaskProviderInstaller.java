package hoststubs;

import org.robolectric.Robolectric;

/**
 * Puts the to-do provider stand-in (stubs/hoststubs/TaskProvider) under its authority, as the
 * device does; tests and the start call it before the app runs.
 */
public final class TaskProviderInstaller {
    private TaskProviderInstaller() {
    }

    public static TaskProvider install() {
        return Robolectric.setupContentProvider(TaskProvider.class, TaskProvider.AUTHORITY);
    }
}
