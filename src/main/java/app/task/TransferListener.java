package app.task;

import app.sync.EventSyncTask;
import app.task2.TargetCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One request on its way through the engine: the command, the callback that names the result
 * class and hears errors, and the response stream while the engine holds it open.
 */
public final class TransferListener<T> {
    public final EventSyncTask command;
    public final TargetCallback<T> source;
    public InputStream stream;

    public TransferListener(EventSyncTask command, TargetCallback<T> source) {
        this.command = command;
        this.source = source;
    }

    /**
     * Reads the response stream into the result: the body saved at the command's toPath, given as
     * the File the callback's target class names.
     */
    public Object finish() throws IOException {
        File target = new File(command.toPath);
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        return source.getTargetClass().cast(target);
    }
}
