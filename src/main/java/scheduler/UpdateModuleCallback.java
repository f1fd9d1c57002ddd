package scheduler;

/**
 * The update module's callback, handed to UpdateModule.setCallback and kept in
 * UpdateRegistry.scheduler.
 */
public interface UpdateModuleCallback {
}
