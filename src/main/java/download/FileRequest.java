package download;

/**
 * One file download: the source URL, the local path the file is saved to, and the caller that
 * asked for it (named in errors).
 */
public final class FileRequest {
    public final String url;
    public String toPath;
    public String caller;

    public FileRequest(String url) {
        this.url = url;
    }
}
