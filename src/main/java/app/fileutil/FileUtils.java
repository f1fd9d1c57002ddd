/*
 * File-system helpers that copy, move and delete files and directory trees, reporting failure
 * through a boolean rather than exceptions. copyFile streams a source into writeStream, which
 * rebuilds the target and removes it on failure. moveFile tries a rename first and falls back to
 * copyDirectory or copyFile, then deletes the source. The three delete helpers all remove children
 * before their parent, since a directory can only be deleted once it is empty.
 */
package app.fileutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class FileUtils {
    /**
     * Returns false when the source does not exist or when opening or writing fails, and the input
     * stream is closed in every case.
     */
    public static boolean copyFile(File source, File target) {
        boolean ok = false;
        if (source.exists()) {
            FileInputStream fi = null;
            try {
                fi = new FileInputStream(source);
                ok = writeStream(fi, target);
            } catch (Exception ignored) {
            } finally {
                if (fi != null) {
                    try {
                        fi.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return ok;
    }

    // Succeeds only if the copied data could be flushed and the file closed; a failed target is deleted.
    public static boolean writeStream(FileInputStream in, File target) {
        boolean result = false;
        OutputStream os = null;
        try {
            // A missing parent directory is created; otherwise any existing target is deleted
            // before it is rewritten.
            if (!target.getParentFile().exists()) {
                target.getParentFile().mkdirs();
            } else if (target.exists()) {
                target.delete();
            }
            os = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of input.
            while (true) {
                int len = in.read(buffer);
                if (len < 0) {
                    break;
                }
                os.write(buffer, 0, len);
            }
            // From here on the stream is closed only once, so the cleanup below leaves it alone.
            OutputStream written = os;
            os = null;
            boolean flushed = false;
            try {
                written.flush();
                flushed = true;
            } catch (Exception ignored) {
            }
            // If close throws, the outer catch leaves result false, so the target is deleted
            // below.
            written.close();
            result = flushed;
        } catch (Exception ignored) {
        } finally {
            if (null != os) {
                try {
                    os.flush();
                } catch (Exception ignored) {
                }
                try {
                    os.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (!result) {
            target.delete();
        }
        return result;
    }

    /**
     * Deletes a file or tree depth first. Null or missing paths are ignored, and a failed delete
     * of any single entry is not reported.
     */
    public static void deleteRecursively(File f) {
        if (f != null && f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File ff : files) {
                        deleteRecursively(ff);
                    }
                }
            }
            f.delete();
        }
    }

    public static boolean moveFile(File source, File target) {
        File target_parent = target.getParentFile();
        if (target_parent != null && !target_parent.exists()) {
            target_parent.mkdirs();
        }
        // Rename is tried first. When it fails, for example across file systems, the data is
        // copied and the source is removed only after the copy has succeeded.
        boolean result = source.renameTo(target);
        if (!result) {
            result = source.isDirectory() ? copyDirectory(source, target) : copyFile(source, target);
            if (result) {
                if (source.isDirectory()) {
                    try {
                        clearDirectory(source.getAbsolutePath());
                    } catch (Exception ignored) {
                    }
                } else {
                    source.delete();
                }
            }
        }
        return result;
    }

    /**
     * Creates the target if needed, then copies each entry recursively. It returns false at the
     * first failure and leaves whatever was already copied in place. A source that cannot be
     * listed also gives false.
     */
    private static boolean copyDirectory(File source, File target) {
        if (!target.isDirectory() && !target.mkdirs()) {
            return false;
        }
        File[] files = source.listFiles();
        if (files == null) {
            return false;
        }
        for (File f : files) {
            File dest = new File(target, f.getName());
            boolean ok = f.isDirectory() ? copyDirectory(f, dest) : copyFile(f, dest);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the directory at path together with all its contents; a missing path or a plain file
     * is left alone.
     */
    public static void clearDirectory(String path) {
        File file = new File(path);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                if (files.length == 0) {
                    file.delete();
                } else {
                    for (File item : files) {
                        if (item != null) {
                            if (item.isDirectory()) {
                                clearDirectory(item.getAbsolutePath());
                            }
                            item.delete();
                        }
                    }
                    file.delete();
                }
            }
        }
    }

    /**
     * Same depth-first removal as deleteRecursively, but driven by path strings and skipping null
     * entries.
     */
    public static void deletePathRecursively(String path) {
        File f = new File(path);
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] files = f.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file != null) {
                            deletePathRecursively(file.getAbsolutePath());
                        }
                    }
                }
            }
            f.delete();
        }
    }
}
