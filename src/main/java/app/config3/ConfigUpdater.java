/*
 * Keeps the shared update flags and the scheme for installed config versions. Each version lives
 * in a numbered subfolder (0, 1, 2, and so on) of a fixed folder in the app files directory, and
 * the active index is kept in shared preferences. isNewerResource compares a candidate bl.mot
 * header with the one in the backup config directory supplied by ConfigUtils. ConfigDirs computes,
 * creates and prunes the numbered folders.
 */
package app.config3;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.graphics.drawable.a_2;
import androidx.constraintlayout.motion.widget.q_2;

import app.classify.FileHeaderReader;

import app.report2.NetworkUtils;

import java.io.File;

public final class ConfigUpdater {

    /**
     * Set true by ConfigDownloadCallback while it installs an archive and reset to false once its
     * install block ends.
     */
    public static boolean updateInProgress = false;
    /**
     * Persisted by ConfigDownloadCallback through PendingUpdateStore only when it is above zero
     * and the update was not applied.
     */
    public static int pendingVersion = 0;

    /**
     * Returns true when the given bl.mot has the same checksum as the current one and a newer version.
     */
    public static Boolean isNewerResource(Context context, String url) {
        boolean result = false;
        if (url == null || url.length() <= 0) {
            return false;
        }

        // An invalid candidate header is rejected before the installed copy is consulted.
        if (!FileHeaderReader.isValidFile(url)) {
            return false;
        }

        // Resolving this directory may first extract the bundled config when it is missing or
        // stale, so this call can copy and unzip files.
        final String dir = ConfigUtils.getOrRefreshConfigDir(context);
        if (dir == null || dir.length() <= 0) {
            return false;
        }

        final long newChecksum = FileHeaderReader.readChecksum(url);
        final long newVersion = FileHeaderReader.readVersion(url);

        final StringBuilder builder = a_2.h(dir);
        final String blMotPath = q_2.c(File.separator, "bl.mot", builder);
        final long currentChecksum = FileHeaderReader.readChecksum(blMotPath);
        final long currentVersion = FileHeaderReader.readVersion(blMotPath);

        // Example: installed version 7 with candidate 8 and equal checksums passes. Candidate 7,
        // or any checksum mismatch, fails.
        if (newChecksum != currentChecksum) {
            return false;
        }
        if (currentVersion >= newVersion) {
            return false;
        }

        result = true;
        return result;
    }

    public static final class ConfigDirs {

        /**
         * Compute the next version directory under updatebaolongconfig, creating it if needed.
         */
        public static String getNextVersionDir(Context context) {
            // A null context or a failure to create the base folder yields an empty string here,
            // and callers must cope with it.
            String baseDir = getBaseUpdateDir(context);
            if (baseDir == null || baseDir.length() <= 0) {
                return "";
            }

            int newIndex = -1;
            if (context != null) {
                final SharedPreferences prefs = context.getSharedPreferences("tedSharedPreferencesKey", 0);
                final int currentIndex = prefs.getInt("bl_updateFileResourceDirVersion", -1);
                // A stored 3 gives 4, and no stored value gives 0.
                if (currentIndex != -1) {
                    newIndex = (currentIndex + 1) % Integer.MAX_VALUE;
                } else {
                    newIndex = 0;
                }
            }

            // The result ends with a separator, so callers append file names such as bl.mot
            // directly.
            final String newDir = a_2.h(baseDir).append(String.valueOf(newIndex)).append(File.separator).toString();
            if (newDir != null && newDir.length() > 0) {
                try {
                    final File dir = new File(newDir);
                    if (!dir.exists()) {
                        // mkdir creates only the last level, since the base folder already exists.
                        // The path is returned whether or not mkdir succeeds.
                        dir.mkdir();
                    }
                    return newDir;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        /**
         * Remove entries under updatebaolongconfig other than the given and the stored version.
         */
        public static void cleanOldVersions(Context context, int currentIndex) {
            if (context == null) {
                return;
            }

            String baseDir = getBaseUpdateDir(context);
            if (baseDir == null || baseDir.length() <= 0) {
                return;
            }

            try {
                final File base = new File(baseDir);
                final String[] list = base.list();

                // An entry is kept when its name equals currentIndex or the index now stored in
                // preferences. With both set to 5, every other file or folder is deleted.
                final String currentStr = String.valueOf(currentIndex);
                final String previousStr = String.valueOf(
                        context.getSharedPreferences("tedSharedPreferencesKey", 0)
                                .getInt("bl_updateFileResourceDirVersion", -1)
                );

                // A null listing makes this loop throw into the empty catch, so nothing is
                // removed.
                for (int i = 0; i < list.length; i++) {
                    if (!list[i].equals(currentStr) && !list[i].equals(previousStr)) {
                        // baseDir ends with a separator, so the entry name is appended directly.
                        NetworkUtils.deletePath(baseDir + list[i]);
                    }
                }
            } catch (Exception ignored) {
            }
        }

        /**
         * Base directory for updated config resources, created if missing.
         */
        public static String getBaseUpdateDir(Context context) {
            if (context == null) {
                return "";
            }
            try {
                // Results have the form <files>/<folder>/; mkdirs also creates any missing
                // parents.
                final String baseDir = context.getFilesDir().getAbsolutePath() + File.separator + "updatebaolongconfig" + File.separator;
                final File baseDirFile = new File(baseDir);
                if (!baseDirFile.exists()) {
                    baseDirFile.mkdirs();
                }
                return baseDir;
            } catch (Exception e) {
                return "";
            }
        }
    }
}
