/*
 * Upload body that also accepts a listener for transfer progress.
 */
package app.upload;

import app.task.TransferListener;

public interface ProgressUploadBody extends UploadBody {
    void setListener(TransferListener listener);
}
