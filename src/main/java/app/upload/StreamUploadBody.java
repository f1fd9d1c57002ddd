/*
 * Streams an InputStream as an upload body, copying it in 1 KB chunks and reporting progress to an
 * optional listener that may cancel the transfer. The stream is closed once writing ends or is
 * stopped, so one writeTo consumes it.
 */
package app.upload;

import android.text.TextUtils;

import app.eventdata.AppUtils;
import app.task.TransferListener;
import app.task2.TaskException;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUploadBody implements ProgressUploadBody {
    public InputStream stream;
    public String contentType;
    /**
     * The byte count known at construction, or -1 when the stream type does not allow it.
     */
    public final long contentLength;
    public TransferListener listener;
    public long bytesWritten = 0L;

    @Override
    public String getContentType() {
        String type = this.contentType;
        if (TextUtils.isEmpty(type)) {
            type = "application/octet-stream";
        }

        return type;
    }

    public StreamUploadBody(InputStream uploadStream, String uploadType) {
        this.stream = uploadStream;
        this.contentType = uploadType;
        long length;
        // The length is only known for streams that report all remaining bytes.
        if (!(uploadStream instanceof FileInputStream) && !(uploadStream instanceof ByteArrayInputStream)) {
            length = -1L;
        } else {
            try {
                // For these stream types, available() gives the remaining bytes; a failure falls
                // back to -1.
                length = (long)uploadStream.available();
            } catch (Throwable ignored) {
                length = -1L;
            }
        }

        this.contentLength = length;
    }

    @Override
    public final void setListener(TransferListener responseListener) {
        this.listener = responseListener;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        InputStream uploadStream = this.stream;
        TransferListener currentResponseListener = this.listener;
        long totalLength = this.contentLength;

        // A listener that returns false before any byte is sent closes the stream and aborts the
        // upload.
        if (null != currentResponseListener && !currentResponseListener.onProgress(totalLength, true)) {
            AppUtils.closeQuietly(uploadStream);
            throw new TaskException("upload stopped!");
        }

        // Each chunk holds at most 1024 bytes. A 2500-byte file needs at least three reads, each
        // adding to bytesWritten and calling the listener with the total.
        byte[] b = new byte[1024];

        try {
            while(true) {
                int r = uploadStream.read(b);
                if (r == -1) {
                    break;
                }

                out.write(b, 0, r);
                this.bytesWritten += (long)r;
                // The listener is read again for every chunk, so one set mid-transfer takes effect
                // on the next chunk.
                TransferListener progressListener = this.listener;
                if (null != progressListener && !progressListener.onProgress(totalLength, false)) {
                    throw new TaskException("upload stopped!");
                }
            }

            out.flush();
            currentResponseListener = this.listener;
            if (null != currentResponseListener) {
                // The final call marks completion, and its return value is ignored because the
                // data is already sent.
                currentResponseListener.onProgress(totalLength, true);
            }
        } finally {
            AppUtils.closeQuietly(uploadStream);
        }
    }

    @Override
    public final long getContentLength() {
        return this.contentLength;
    }
}
