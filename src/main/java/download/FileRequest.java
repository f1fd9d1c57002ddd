package download;

import app.sync.EventSyncTask;

/**
 * One file download: a request whose response is saved to its toPath.
 */
public final class FileRequest extends EventSyncTask {
    public FileRequest(String url) {
        super(url);
    }
}
