package scheduler;

/**
 * Work that UpdateRegistry.scheduleWhenReady runs once the update module is ready (or after 30 s).
 */
public interface Task {
    void execute();
}
