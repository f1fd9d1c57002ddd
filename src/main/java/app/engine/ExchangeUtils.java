package app.engine;

import app.sync.EventSyncTask;
import app.task.TransferListener;
import app.task2.TaskException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The shared request engine: sends a request over HTTP on the calling thread and hands the
 * response to its TransferListener.
 */
public final class ExchangeUtils {
    public static ExchangeUtils instance;

    /**
     * The listener's result for the response, or null when the request failed; the failure goes
     * to the listener's callback.
     */
    public Object execute(TransferListener<?> listener) {
        EventSyncTask command = listener.command;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(command.url).openConnection();
            try {
                connection.setRequestMethod(command.method.name());
                int code = connection.getResponseCode();
                if (code < 200 || code >= 300) {
                    listener.source.onError(new TaskException("HTTP " + code + " for " + command.caller));
                    return null;
                }
                listener.stream = connection.getInputStream();
                try {
                    return listener.finish();
                } finally {
                    listener.stream.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            listener.source.onError(new TaskException(e + " for " + command.caller));
            return null;
        }
    }
}
