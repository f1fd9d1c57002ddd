package app.upload;

import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;

public final class FileUploadBody extends StreamUploadBody {
    public File file;
    public String contentType2;

    /**
     * Unless given at construction, the type is resolved lazily and cached in contentType2. It is
     * guessed from the file name, a trailing /jpg becomes /jpeg, and application/octet-stream is
     * the fallback.
     */
    @Override
    public final String getContentType() {
        String resolved;
        String guessed;
        if (TextUtils.isEmpty(this.contentType2)) {
            guessed = this.file == null ? null : URLConnection.guessContentTypeFromName(this.file.getName());
            if (TextUtils.isEmpty(guessed)) {
                resolved = "application/octet-stream";
            } else {
                resolved = guessed.replaceFirst("\\/jpg$", "/jpeg");
            }

            this.contentType2 = resolved;
        }

        return this.contentType2;
    }

    public FileUploadBody(InputStream stream, String contentType) {
        super(stream, contentType);
        this.contentType2 = contentType;
    }
}
