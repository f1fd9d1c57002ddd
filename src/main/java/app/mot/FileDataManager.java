/*
 * Opens named data files, preferring a copy in the app's private files directory over the bundled
 * assets, and reads them fully into memory. It also copies newly downloaded files that end in a
 * listed suffix into that directory. openStream does the lookup, readBytes wraps it in the shared
 * fair lock, and onFileDownloaded queues a copy task that takes the same lock. Because of that
 * lock, a read never overlaps a copy that is replacing the file being read.
 */
package app.mot;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

import data.DataSource;
import app.content.ContentItem;
import app.fileutil.FileUtils;
import app.log3.AppLog;

/**
 * @description 文件读取工具类
 */
public final class FileDataManager implements DataSource {

    /**
     * Only downloaded names ending in one of these suffixes are copied. The match uses
     * String.endsWith, so it is case-sensitive: "a.TXT" is skipped.
     */
    public static final String[] extensions = new String[]{
            ".trie",
            ".dat",
            ".txt"
    };

    /**
     * Shared by readBytes and the copy task. Fairness hands the lock to waiting threads in arrival
     * order, so a stream of reads cannot starve a pending copy.
     */
    public final ReentrantLock mLock = new ReentrantLock(true);

    public final Context context;
    public final AssetManager assets;
    public final ThreadPoolExecutor executor;

    public FileDataManager(Context context, AssetManager assets, ThreadPoolExecutor executor) {
        // Keeps the application context rather than the caller's, so a shorter-lived context is
        // not retained.
        this.context = context.getApplicationContext();
        this.executor = executor;
        // A null AssetManager falls back to the context's own assets.
        this.assets = assets != null ? assets : context.getAssets();
    }

    /**
     * Returns null instead of throwing when every source fails. The caller owns and must close the
     * returned stream.
     */
    public final InputStream openStream(String fileName) {
        final File file;
        final String lastPathSegment;
        final File lastFile;
        InputStream stream;
        final Context c = context;
        try {
            // 依次尝试files目录下的完整路径、files目录下的文件名，最后从assets读取
            file = new File(c.getFilesDir(), fileName);
            if (file.exists() && file.canRead()) {
                return new FileInputStream(file);
            }
            // For "sub/x.dat" this next tries filesDir/x.dat, so a file copied in under its bare
            // name is still found when asked for by a longer path.
            lastPathSegment = Uri.parse(fileName).getLastPathSegment();
            if (lastPathSegment != null) {
                lastFile = new File(c.getFilesDir(), lastPathSegment);
                if (lastFile.exists() && lastFile.canRead()) {
                    return new FileInputStream(lastFile);
                }
            }
            // A missing asset makes assets.open throw IOException, which the catch turns into a
            // null result.
            stream = assets.open(fileName);
        } catch (IOException e) {
            AppLog.withTag("FileDataManager").log(AppLog.finer, "Open file error,fileName:" + fileName);
            stream = null;
        }

        return stream;
    }

    /**
     * 读取已经存在的文件的数据
     *
     * @param fileName 文件名
     * @return 文件的字节数据
     */
    public final byte[] readBytes(final String fileName) {
        final InputStream stream;
        final byte[] buf;
        final ReentrantLock lock = mLock;
        // 使用lock确保不会读一个在下载替换一半的文件
        lock.lock();
        try {
            stream = openStream(fileName);
            // A missing file yields an empty array rather than null, so callers cannot tell a
            // missing file from an empty one.
            if (stream == null) return new byte[0];
            try {
                try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
                    buf = new byte[4096];
                    int idx;
                    // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                    while ((idx = stream.read(buf)) != -1) {
                        os.write(buf, 0, idx);
                    }
                    return os.toByteArray();
                }
            } catch (IOException e) {
                AppLog.withTag("FileDataManager").log(AppLog.fine, e.getMessage());
            } finally {
                // The source stream is closed on every path, including a failed read. Close errors
                // are only logged.
                try {
                    stream.close();
                } catch (IOException e) {
                    AppLog.withTag("FileDataManager").log(AppLog.fine, e.getMessage());
                }
            }
            // Reached only after a read error, which again yields an empty array.
            return new byte[0];
        } finally {
            lock.unlock();
        }
    }

    /**
     * 用于接收安装文件后刷新可读文件夹中的文件
     *
     * @param item 已经安装的文件
     */
    @Override
    public void onFileDownloaded(final ContentItem item) {
        // A null item or a null name is ignored, and nothing is queued.
        if (item == null) {
            return;
        }
        final String name = item.name;
        if (name == null) return;
        for (String ext : extensions) {
            if (name.endsWith(ext)) {
                executor.submit(new Runnable() {
                    // The name and source path are read when the task is created, so the copy uses
                    // the values the item had at that moment.
                    private final String fileName = item.name;
                    private final String sourcePath = item.localPath;

                    @Override
                    public final void run() {
                        final ReentrantLock lock = mLock;
                        // Holding the lock makes readBytes wait until the destination file is
                        // completely written.
                        lock.lock();
                        try {
                            final File source = new File(sourcePath);
                            final File destination = new File(context.getFilesDir(), fileName);
                            FileUtils.copyFile(source, destination);
                        } finally {
                            lock.unlock();
                        }
                    }
                });
                return;
            }
        }
    }
}
