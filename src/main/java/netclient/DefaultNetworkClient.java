package netclient;

import app.sync.EventSyncTask;
import app.task.RequestDispatcher;

/**
 * The app's network client.
 */
public interface DefaultNetworkClient {
    /**
     * Runs the request through RequestDispatcher and returns its result as resultClass, or null
     * when the request failed.
     */
    static Object execute(EventSyncTask request, Class<?> resultClass) {
        return RequestDispatcher.execute(request, resultClass);
    }
}
