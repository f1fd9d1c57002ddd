package activity.result;

/**
 * start the abstract class for the result callback.
 */
public abstract class ResultCallback<T> {
    /**
     * result callback.
     */
    public abstract void onResult();
}
