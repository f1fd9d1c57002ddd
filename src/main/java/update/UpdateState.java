package update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ag.UpdateCallback;
import analytics.config.JobRunTask;
import app.content.ContentItem;
import app.update2.DownloadResult;
import app.update2.Manifest;
import app.update3.UpdateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One update run of the update module: fetches the manifest from the configured update url,
 * downloads its files and hands them to the manager's listeners. A batch job downloads the items
 * it is given.
 */
public final class UpdateState {
    public final UpdateManager updateManager;
    public final Context context;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Hands the files already in the upload directory on again.
     */
    public final Runnable runnable;
    public boolean delayed;
    public ArrayList<ContentItem> downloadedFiles;

    public UpdateState(UpdateManager updateManager) {
        this.updateManager = updateManager;
        this.context = updateManager.context != null ? updateManager.context.context : null;
        this.runnable = () -> {
            List<String> names = updateManager.listFileNames();
            if (names == null) {
                return;
            }
            ArrayList<ContentItem> items = new ArrayList<>(names.size());
            for (String name : names) {
                ContentItem item = new ContentItem();
                item.name = name;
                item.localPath = updateManager.uploadDir + File.separator + name;
                item.result = DownloadResult.SUCCESS;
                items.add(item);
            }
            updateManager.notifyDownloadedFiles(items);
        };
    }

    public void startUpdate(UpdateCallback callback) {
        try {
            if (updateManager.updateUrl != null && context != null) {
                Manifest manifest = Manifest.parse(context,
                        new String(fetch(updateManager.updateUrl), StandardCharsets.UTF_8));
                if (manifest != null && manifest.downloadEntries != null) {
                    updateManager.notifyDownloadedFiles(download(manifest.downloadEntries));
                }
            }
        } catch (IOException e) {
            // no update this time; the next job tries again
        }
        skipUpdate(callback);
    }

    public void skipUpdate(UpdateCallback callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    public void execute(UpdateManager manager, List items, JobRunTask callback) {
        if (items != null && !items.isEmpty()) {
            manager.notifyDownloadedFiles(download(items));
        }
        callback.finish(true);
    }

    private static ArrayList<ContentItem> download(List items) {
        ArrayList<ContentItem> done = new ArrayList<>(items.size());
        for (Object entry : items) {
            ContentItem item = (ContentItem) entry;
            String target = item.localPath != null ? item.localPath : item.downloadPath;
            if (item.url == null || target == null) {
                continue;
            }
            try {
                File file = new File(target);
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(fetch(item.url));
                }
                item.localPath = target;
                item.result = DownloadResult.SUCCESS;
            } catch (IOException e) {
                item.result = DownloadResult.DOWNLOAD_FILE_FAILED;
            }
            done.add(item);
        }
        return done;
    }

    private static byte[] fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int count;
            while ((count = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, count);
            }
            return buffer.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
