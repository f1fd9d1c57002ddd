/*
 * Contract for a request body: its length, MIME type, and how to write it.
 */
package app.upload;

import java.io.IOException;
import java.io.OutputStream;

public interface UploadBody {
    long getContentLength();

    String getContentType();

    void writeTo(OutputStream out) throws IOException;
}
