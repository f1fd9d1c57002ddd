package app.task;

import app.task2.TargetCallback;
import app.task2.TaskException;

import download.FileRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class RequestDispatcher {
    public static volatile RequestDispatcher instance;

    public static final Object lock = new Object();

    /**
     * Downloads the request's URL into its toPath on the calling thread and returns the saved
     * file. File is the only result type served; a failed download throws IOException.
     */
    public static <T> T execute(FileRequest request, Class<T> resultType) throws IOException {
        if (!File.class.equals(resultType)) {
            throw new IllegalArgumentException("unsupported result type " + resultType);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " downloading for " + request.caller);
            }
            File target = new File(request.toPath);
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return resultType.cast(target);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Only supplies the target class for results; errors are ignored.
     */
    public static final class ClassSource<T> implements TargetCallback<T> {
        public final Class<T> dataClass;

        public ClassSource(Class<T> c) {
            dataClass = c;
        }

        @Override
        public void onError(TaskException error) {

        }

        @Override
        public final Class<T> getTargetClass() {
            return dataClass;
        }
    }
}
