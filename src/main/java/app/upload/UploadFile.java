/*
 * Pairs a file with a content type. Because the value checked is always null, the type is always
 * application/octet-stream.
 */
package app.upload;

import android.text.TextUtils;

import java.io.File;

public final class UploadFile {
    public final File file;
    public final String contentType;

    public UploadFile(File theFile) {
        this.file = theFile;
        String type;
        if (TextUtils.isEmpty(null)) {
            type = "application/octet-stream";
        } else {
            type = null;
        }

        this.contentType = type;
    }
}
