/*
 * Deletes DiskHandler log files whose leading first-record timestamp is retentionDays or more away
 * from the handler's current dayStart. It runs while holding the handler's lock, so it never
 * interleaves with writeRecord or file switching.
 */
package app.log3;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;

public final class OldLogCleaner
        implements Runnable {

    public final DiskHandler handler;

    public OldLogCleaner(DiskHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.lock.lock();
        try {
            // find all the log files, which fileBaseName prefix
            File[] logFiles = handler.directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // Any file whose name begins with the base name is checked, whether or not it
                    // matches the dated pattern.
                    return name.startsWith(handler.fileBaseName);
                }
            });

            if (logFiles == null || logFiles.length == 0) return;

            DataInputStream dis = null;
            for (File f : logFiles) {
                try {
                    // each log file starts with the timestamp of its first record
                    dis = new DataInputStream(new FileInputStream(f));
                    // Reads the eight big-endian bytes DiskHandler writes at the start of each
                    // file. A shorter file throws EOFException, which is printed, and that file is
                    // kept.
                    final long recordedDate = dis.readLong();
                    final long diff = Math.abs(handler.dayStart - recordedDate);
                    // With 5 retention days the limit is 432000000 ms. The absolute value means
                    // files stamped far in the future are deleted too.
                    if (diff >= handler.retentionDays * 86400000L) {
                        f.delete();
                    }
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
            }
        } finally {
            handler.lock.unlock();
        }
    }
}
