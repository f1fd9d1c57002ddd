package hoststubs;

import com.hihonor.calendar.WeakListenerManager;

import org.robolectric.Robolectric;

/**
 * Puts the to-do provider stand-in (stubs/hoststubs/TaskProvider) under its authority, as the
 * device does; tests and the start call it before the app runs. The app process's change
 * listeners start empty, as in a new process: screens of earlier tests in this JVM, never
 * destroyed, would otherwise still hear this provider's changes.
 */
public final class TaskProviderInstaller {
    private TaskProviderInstaller() {
    }

    public static TaskProvider install() {
        WeakListenerManager.getInstance().clearListeners();
        return Robolectric.setupContentProvider(TaskProvider.class, TaskProvider.AUTHORITY);
    }
}
