package listener;

import app.content.ContentItem;

/**
 * Told about each file the update module has downloaded (UpdateRegistry.pendingJobs).
 */
public interface DataSource {
    void onFileDownloaded(ContentItem item);
}
