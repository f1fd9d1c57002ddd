package ag;

/**
 * Told when the update module has finished (or skipped) an update run.
 */
public interface UpdateCallback {
    void onComplete(Object result);
}
