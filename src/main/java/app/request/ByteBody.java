/*
 * Form-encoded request body holding a string's UTF-8 bytes; the reported length is the byte count,
 * not the character count, and writeTo writes every byte then flushes.
 */
package app.request;

import app.upload.UploadBody;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

public final class ByteBody implements UploadBody {
    public Serializable data;

    public ByteBody(String string) {
        data = string.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded;charset=UTF-8";
    }

    @Override
    public long getContentLength() {
        return ((byte[]) data).length;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        output.write((byte[]) data);
        output.flush();
    }

    /**
     * Leaves data null, so it must be set to a byte[] before getContentLength or writeTo is
     * called.
     */
    public ByteBody() {}
}
