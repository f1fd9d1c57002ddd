package update2;

import android.content.Context;

/**
 * Holds the context UpdateChecker reads at call time; while it is null the checker does no file or
 * job work.
 */
public final class UpdateState {
    /* Singleton instance of {@link UpdateState}. */
    public static UpdateState instance;
    /**
     * Application or service context, used to access files.
     */
    public Context context;
}
