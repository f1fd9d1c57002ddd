package app.sync;

import app.task.AccountRule;

/**
 * One request: the URL, its method and, for a download, the local path the response is saved to
 * and the caller that asked for it (named in errors).
 */
public class EventSyncTask {
    public final String url;
    public AccountRule method;
    public String toPath;
    public String caller;

    public EventSyncTask(String url) {
        this.url = url;
    }
}
