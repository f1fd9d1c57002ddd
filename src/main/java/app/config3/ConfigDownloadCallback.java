/*
 * Installs a downloaded config archive and then reloads the parser. For a config URL whose
 * download succeeded, the archive is unzipped into the next numbered version directory. That
 * directory is kept only if its bl.mot header passes ConfigUpdater.isNewerResource. The new index
 * and directory are then committed to shared preferences and all other version directories are
 * pruned. ConfigUpdater.updateInProgress is held true across this install block, and any path that
 * does not apply the update stores a positive pending version instead. Afterwards a successful
 * download reloads the parser context and broadcasts a model-updated notification, whether or not
 * the archive was applied.
 */
package app.config3;

import app.download.DataSource;

import android.content.Context;
import android.content.SharedPreferences;

import app.log3.AppLog;

import app.mot.ParserContext;
import app.mot.ParserRequest;

import app.parse.ResultHelper;

import app.report2.NetworkUtils;

import app.content.ContentItem;

import app.update.PendingUpdateStore;

import app.update2.DownloadResult;

import app.util2.BrainUtils;

import androidx.concurrent.futures.a_2;

import com.google.android.material.internal.c_2;

import java.io.File;

public final class ConfigDownloadCallback implements DataSource {

    public final Context context;
    public final ParserContext manager;

    public ConfigDownloadCallback(Context context, ParserContext manager) {
        this.context = context;
        this.manager = manager;
    }

    @Override
    public void onFileDownloaded(ContentItem item) {
        if (item == null) {
            return;
        }

        final String url = item.url;
        if (url == null || url.length() <= 0) {
            return;
        }

        // Only URLs carrying the config folder marker are handled; any other item returns before
        // updateInProgress is touched.
        if (!item.url.contains("baolongconfig")) {
            return;
        }

        // The flag is raised before any file work and lowered only after the labelled block. The
        // catch sits inside that block, so even a failed install clears it.
        ConfigUpdater.updateInProgress = true;

        final Context ctx = this.context;

        // A successfully applied update skips storing the pending version.
        applied:
        {
            // Only a successful download is installed; every other result goes straight to the
            // pending-version step at the end of the block.
            if (item.result == DownloadResult.SUCCESS) {
                try {
                    String oldDir = null;
                    if (ctx != null) {
                        final SharedPreferences prefs = ctx.getSharedPreferences("tedSharedPreferencesKey", 0);
                        oldDir = prefs.getString("updateFileResourceDirKey", "");
                        if (oldDir != null) {
                            oldDir.length();
                        }
                    }

                    // The directory comes from the stored index plus one, or 0 when none is
                    // stored, so with index 4 stored the archive lands in folder 5. The stored
                    // index is not advanced until the new bl.mot proves newer.
                    final String newDir = ConfigUpdater.ConfigDirs.getNextVersionDir(ctx);
                    final String zipPath = item.localPath;

                    boolean unzipped = false;
                    final File dir = new File(newDir);
                    int retry = 0;
                    // Unzipping is tried up to 101 times, for retry values 0 through 100, with a 3
                    // ms pause after each failure. A persistent failure therefore costs about 0.3
                    // s before the archive and the new directory are deleted.
                    while (!unzipped && retry <= 100) {
                        unzipped = BrainUtils.unzipFile(dir, zipPath);
                        if (!unzipped) {
                            Thread.sleep(3);
                        }
                        retry++;
                    }

                    if (unzipped) {
                        NetworkUtils.deleteFileQuietly(item.localPath);

                        final String blMotPath = newDir.concat("bl.mot");
                        // A bl.mot that is invalid, carries a different checksum or is not newer
                        // than the installed one gets its fresh directory deleted instead of
                        // activated.
                        if (ConfigUpdater.isNewerResource(ctx, blMotPath)) {
                            int nextIndex = -1;
                            if (ctx != null) {
                                final SharedPreferences prefs = ctx.getSharedPreferences("tedSharedPreferencesKey", 0);
                                final int currentIndex = prefs.getInt("bl_updateFileResourceDirVersion", -1);
                                // This uses the same rule as getNextVersionDir, so nextIndex names
                                // the directory just unzipped. The modulo wraps a stored
                                // 2147483646 to 0.
                                if (currentIndex != -1) {
                                    nextIndex = (currentIndex + 1) % Integer.MAX_VALUE;
                                } else {
                                    nextIndex = 0;
                                }
                            }

                            if (ctx != null) {
                                final SharedPreferences prefs = ctx.getSharedPreferences("tedSharedPreferencesKey", 0);
                                final SharedPreferences.Editor editor = prefs.edit();
                                // commit writes synchronously, so cleanOldVersions reads this
                                // index back as a version to keep.
                                editor.putInt("bl_updateFileResourceDirVersion", nextIndex);
                                editor.commit();
                            }

                            // State 1 is written on the applied path and state 2 in the catch
                            // below.
                            NetworkUtils.setUpdateFileState(ctx, 1);

                            // The empty-path guard leaves the stored directory key unchanged when
                            // no version directory could be created.
                            if (ctx != null && newDir.length() > 0) {
                                final SharedPreferences prefs = ctx.getSharedPreferences("tedSharedPreferencesKey", 0);
                                final SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("updateFileResourceDirKey", newDir);
                                editor.commit();
                            }

                            // Both kept names equal nextIndex here, because it was just committed,
                            // so only the newly unzipped directory survives under the base folder.
                            ConfigUpdater.ConfigDirs.cleanOldVersions(ctx, nextIndex);
                            // Leaving the labelled block skips the pending-version store.
                            break applied;
                        } else {
                            NetworkUtils.deletePath(newDir);
                        }
                    } else {
                        NetworkUtils.deleteFileQuietly(item.localPath);
                        NetworkUtils.deletePath(newDir);
                    }
                } catch (Exception e) {
                    // Any failure, including an interrupted sleep, records state 2 and falls
                    // through to the pending-version store.
                    NetworkUtils.setUpdateFileState(ctx, 2);
                    e.printStackTrace();
                    e.getMessage();
                }
            }

            // This is reached on every path that did not apply the update; only a positive value
            // is persisted.
            if (ConfigUpdater.pendingVersion > 0) {
                final PendingUpdateStore store = PendingUpdateStore.getInstance(this.context);
                store.storeCurrentIndex(ConfigUpdater.pendingVersion);
            }
        }

        ConfigUpdater.updateInProgress = false;

        // The reload depends only on the download result, so it also runs when the new bl.mot was
        // rejected as not newer.
        if (item.result == DownloadResult.SUCCESS) {
            final ParserContext pm = this.manager;
            final String filePath = item.localPath;
            AppLog.debug("V2ParserImpl", "Marmot resource update success ! filePath : " + filePath);
            if (filePath != null && filePath.length() > 0) {
                // Without the marker in the local path the reload is skipped, but the notification
                // below is still sent.
                if (filePath.contains("baolongconfig")) {
                    final String currentDir = c_2.getUpdateFilePath(pm.context);
                    try {
                        pm.parser.loader.load(currentDir, new ParserRequest(pm, currentDir));
                    } catch (OutOfMemoryError e) {
                        final File blMot = new File(a_2.c(currentDir, "bl.mot"));
                        if (blMot.exists()) {
                            blMot.delete();
                        }
                        AppLog.error("V2ParserImpl", "Reinit error, caught the OutOfMemoryError\uff0cbl.mot may have been corrupted. ");
                        e.printStackTrace();
                    }
                }
            }
            ResultHelper.sendModelUpdatedNotify(pm.context);
        } else {
            AppLog.debug("V2ParserImpl", "Marmot resource update fail !");
        }
    }
}
