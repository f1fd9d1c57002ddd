/*
 * Copies, looks up, filters, plays and registers ringtones for a picker, using MediaStore queries,
 * a disk cache index and profile-aware contexts. When a chosen ringtone lives on a removable
 * volume, setRingtone asks getRingtoneUri for a cached copy. That method looks the file path up in
 * a RingtoneCache index and in MediaStore; failing that, installCustomRingtone copies the audio
 * into a cache folder, records it in the index and waits on RingtoneScanner for the scanned Uri.
 * Static state set by setProfileType and setUserId makes getProfileContext return a context for
 * another user, and each query in queryRingtones and queryRingtoneUriByPath needs media consent
 * and READ_MEDIA_AUDIO, returning nothing otherwise. applyAudioAttributes picks an audio stream,
 * startPlayback and playWithVibration start the player with optional haptics, and checkDefaultPath
 * with findSystemRingtonePath repairs default-sound settings whose file is gone.
 */
package com.hihonor.calendar.clock.ring;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteException;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.OperationCanceledException;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.media.MediaPlayerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Manipulates and queries ringtones and related information.
 */
public final class RingtoneHelper {
    private static final String TAG = "RingtoneHelper";

    /**
     * Lazily resolved on the first findSystemRingtonePath call to the canonical form of the custom
     * audio directory; once non-empty it is reused for the rest of the process.
     */
    private static String customAudioPath = "";
    /**
     * Set by setProfileType; only the exact value "workprofile" makes isWorkProfile true and
     * switches getProfileContext to the user in userId.
     */
    private static String profileType = null;
    /**
     * User id for getProfileContext in a work profile; it stays 0 until setUserId is called, so
     * set it before any profile-aware call.
     */
    private static int userId;

    public static final Uri defaultNotificationUri = Uri.parse("content://settings/system/notification_sound");

    /**
     * Bridges the asynchronous MediaScannerConnection callbacks to a blocking caller: the
     * constructor connects, the scan starts once connected, and the result lands in a one-slot
     * queue that takeUri waits on, with Uri.EMPTY as the failure marker.
     */
    private static final class RingtoneScanner implements Closeable, MediaScannerConnection.MediaScannerConnectionClient {
        /**
         * Capacity 1 is enough because each scanner scans a single file and produces one result
         * for it.
         */
        private LinkedBlockingQueue<Uri> uriQueue = new LinkedBlockingQueue<Uri>(1);
        private MediaScannerConnection scanner;
        private File file;

        RingtoneScanner(File file, Activity context) {
            this.file = file;
            // Connecting is asynchronous and scanning starts only in onMediaScannerConnected, so
            // the object must stay open until takeUri returns.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        public final Uri takeUri() throws InterruptedException {
            // Blocks with no timeout until a callback offers a value; an interrupt surfaces as
            // InterruptedException, which installCustomRingtone turns into an IOException.
            Uri uri = this.uriQueue.take();
            // Maps the Uri.EMPTY failure marker back to null for the caller.
            return Uri.EMPTY.equals(uri) ? null : uri;
        }

        @Override
        public final void close() {
            // Runs from try-with-resources after takeUri, releasing the binding to the media
            // scanner service.
            this.scanner.disconnect();
        }

        @Override
        public final void onMediaScannerConnected() {
            try {
                // The canonical path is scanned so MediaStore records the same path string that
                // installCustomRingtone stored in the cache index.
                this.scanner.scanFile(file.getCanonicalPath(), null);
            } catch (IOException e) {
                CalendarLog.logErrorDetail(TAG, "mFile.getCanonicalPath() IOException");
                // Without this marker takeUri would block forever, since no scan was started.
                this.uriQueue.offer(Uri.EMPTY);
            }
        }

        @Override
        public final void onScanCompleted(String path, Uri uri) {
            // A null Uri means the scan did not register the file, so the copied file is deleted
            // before signalling failure; a failed delete is only logged.
            if (uri == null) {
                if (!file.delete()) {
                    CalendarLog.logWarnMessage(TAG, "mfile delete failed");
                }
                this.uriQueue.offer(Uri.EMPTY);
            } else {
                try {
                    // A real result is put into the queue, which is empty at this point because
                    // each scan delivers one result.
                    this.uriQueue.put(uri);
                } catch (InterruptedException ie) {
                    CalendarLog.logErrorDetail(TAG, "Unable to put new ringtone Uri in queue");
                }
            }
        }
    }

    /**
     * install the ringtone file into the extarnalstorage
     * @param context activity context
     * @param addringInfo the information of Ringtone
     * @return new uri of ringtone
     * @throws IOException IOException
     */
    private static Uri installCustomRingtone(Activity context, RingInfo addringInfo) throws IOException {
        // Copying needs mounted external storage; otherwise an IOException is thrown, which
        // getRingtoneUri catches before falling back to the original Uri.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException("External storage is not mounted. Unable to install ringtones.");
        }

        // Checked after the mount check, so a null info still throws when storage is unmounted.
        if (addringInfo == null || addringInfo.ringId == null) {
            CalendarLog.logInfoDetail(TAG, "The ringtone file does not exist");
            return null;
        }

        Uri uri = addringInfo.uri;
        // Keeps the leading separator, e.g. ringId "/storage/ABCD-1234/Music/bell.mp3" gives
        // "/bell.mp3"; a ringId without any separator makes lastIndexOf return -1 and substring
        // throw.
        String fileName = addringInfo.ringId.substring(addringInfo.ringId.lastIndexOf(File.separator));

        // The cache folder sits under the storage root from ThemeHelper.getSdcardPath, the same
        // base that getCacheIndexPath uses for the index file.
        File cacheDir = new File(ThemeHelper.getSdcardPath(context) + getCacheRingtoneDir());
        // mkdirs also returns false when the folder already exists, so this only logs and the copy
        // goes ahead.
        if (!cacheDir.mkdirs()) {
            CalendarLog.logWarnMessage(TAG, "externalStorage mkdier failed");
        }

        File mFile = new File(ThemeHelper.getSdcardPath(context) + getCacheRingtoneDir() + fileName);
        // Bytes are read from the original content Uri, not from the ringId path; if the resolver
        // yields a null stream, an empty file is still created.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            try (OutputStream outputStream = new FileOutputStream(mFile)) {
                if (input != null) {
                    // Copies in 8 KiB chunks until read returns -1 at end of stream;
                    // try-with-resources closes both streams even when a write fails.
                    byte[] buffer = new byte[8192];
                    int len = 0;
                    while ((len = input.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                }
            }
        }
        // The index maps the original file path (ringId) to the canonical path of its copy;
        // getRingtoneUri and removeDuplicateRingtones read this mapping back.
        String ringIdkey = addringInfo.ringId;
        String pathValue = mFile.getCanonicalPath();
        // Locked on the class so this read-modify-commit cannot interleave with the index lookup
        // in getRingtoneUri.
        synchronized (RingtoneHelper.class) {
            RingtoneCache cache = RingtoneCache.getDiskCache(getCacheIndexPath());
            cache.putString(ringIdkey, pathValue);
            cache.commit();
        }

        // Scanning comes last so the index already points at the copy; takeUri gives null when the
        // scan fails, which callers treat as no copy.
        try (RingtoneScanner scanner = new RingtoneScanner(mFile, context)) {
            return scanner.takeUri();
        } catch (InterruptedException e) {
            throw new IOException("Audio file failed to scan as a ringtone", e);
        }
    }

    /**
     * Get the uri for ringtone
     * @param uri ringtone of uri
     * @param ringType type of ringtone
     * @param context activity context
     * @return Uri.
    */
    public static Uri getRingtoneUri(Uri uri, int ringType, Activity context) {
        CalendarLog.logInfoDetail(TAG, "fileUri = " + uri);
        // Resolves the file path and title behind the chosen Uri; a null result skips the cache
        // lookup, and installCustomRingtone then yields null or throws, so the original uri is
        // returned.
        RingInfo info = queryRingtoneInfo(CalendarUtils.getAppContext(), uri);
        Uri ringtoneUri = null;
        File externalCacheFile = null;
        if (info == null || info.ringId == null) {
            CalendarLog.logInfoDetail(TAG, "The ringtone file does not exist");
        } else {
            // Check the file checkRingtoneIsexit first to see if it exists
            String fileName = info.ringId.substring(info.ringId.lastIndexOf(File.separator));
            String pathKey = info.ringId;
            String outerUri = null;
            // Reads the index under the same class lock that installCustomRingtone writes it with.
            synchronized (RingtoneHelper.class) {
                RingtoneCache cache = RingtoneCache.getDiskCache(getCacheIndexPath());
                outerUri = cache.getString(pathKey);
            }
            CalendarLog.logInfoDetail(TAG, "checkRingtoneIsexit readcachefileName=" + fileName);
            if (outerUri == null) {
                CalendarLog.logInfoDetail(TAG, "No cache file");
            } else {
                // The index can name a copy that has since been deleted; exists() catches that so
                // a fresh copy is made below.
                externalCacheFile = new File(outerUri);
                // If the path a cache file exists
                if (externalCacheFile.exists()) {
                    CalendarLog.logInfoDetail(TAG, "cache file is exist");
                    // need to do query through the file path, not uri
                    String filePath = null;
                    try {
                        filePath = externalCacheFile.getCanonicalPath();
                    } catch (IOException e) {
                        CalendarLog.logErrorDetail(TAG, "file.getCanonicalPath() IOException");
                    }
                    // First tries an exact match on the stored canonical path of the copy.
                    String selection = MediaStore.MediaColumns.DATA + "=?";
                    ArrayList<RingInfo> cacheRingInfos = queryRingtones(CalendarUtils.getAppContext(),
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, new String[] {filePath});
                    if (cacheRingInfos.size() > 0) {
                        ringtoneUri = cacheRingInfos.get(0).uri;
                    } else {
                        // Fallback suffix match, e.g. pattern
                        // "%/<prefix>/Themes/CacheRingtone/bell.mp3", finds the row even when
                        // MediaStore lists the copy under a different root than its canonical
                        // path.
                        String cacheRingtoneFileName = getCacheRingtoneDir() + externalCacheFile.getName();
                        String fileNameSelection = MediaStore.MediaColumns.DATA + " like ?";
                        cacheRingInfos = queryRingtones(CalendarUtils.getAppContext(),
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, fileNameSelection,
                                new String[] {"%" + cacheRingtoneFileName});
                        if (cacheRingInfos.size() > 0) {
                            ringtoneUri = cacheRingInfos.get(0).uri;
                        }
                    }
                }
            }
        }

        CalendarLog.logDebugPrefixed(TAG, "checkRingtoneIsexit uri=" + ringtoneUri);
        // A MediaStore row for an existing copy is reused without copying again.
        if (ringtoneUri != null) {
            return ringtoneUri;
        } else {
            CalendarLog.logInfoDetail(TAG, "the ringtone is not exist in inner");
        }

        try {
            // No usable copy: copy and scan now; only IOException is caught here, and it is just
            // logged.
            ringtoneUri = installCustomRingtone(context, info);
            CalendarLog.logInfoDetail(TAG, "addCustomExternalRingtoneImpl uri=" + ringtoneUri);
        } catch (IOException ex) {
            CalendarLog.logErrorDetail(TAG, "setCustomExternalRingtone IOException:");
        }

        // Falls back to the caller's Uri, so the result is null only when uri itself was null.
        if (ringtoneUri == null) {
            CalendarLog.logInfoDetail(TAG, "The file cache failed");
            return uri;
        } else {
           return ringtoneUri;
       }
    }

    /**
     * Whether ringId path is in an outer sdcard.
     * @param context activity context
     * @param ringId ringtoneId
     * @return Boolean.
     */
    public static boolean isInOuterSdCard(Activity context, String ringId) {
        // normalize the ringId path
        String normalizePath = Normalizer.normalize(ringId, Normalizer.Form.NFKC);
        // ringId must be non-null, since Normalizer.normalize throws on null; NFKC folds
        // compatibility characters before the prefix test, and volumes are listed through the
        // profile context so a work profile sees its own user's storage.
        Context profileContext = getProfileContext(context);
        ArrayList<String> exterCardPaths = new ArrayList<>();
        // With no context the list stays empty and the method returns false.
        if (profileContext == null) {
            CalendarLog.logErrorDetail("ThemeHelper", "getOuterSDPaths fail --> context is null");
        } else {
            StorageManager storageManager = profileContext.getSystemService(StorageManager.class);
            String innerSdcardPath = ThemeHelper.getSdcardPath(profileContext);
            StorageVolume[] volumes = StorageManagerEx.getVolumeList(storageManager);
            if (volumes == null) {
                CalendarLog.logErrorDetail("ThemeHelper", "getOuterSDPaths fail --> volumes is null");
                exterCardPaths = new ArrayList<>();
            } else {
                for (int i = 0; i < volumes.length; i++) {
                    String volumePath = StorageVolumeEx.getPath(volumes[i]);
                    // Volumes with a null or empty path, or one already ending in a separator, are
                    // skipped; the rest get a trailing separator so "/storage/AB" cannot
                    // prefix-match "/storage/ABC/x".
                    if (volumePath != null && volumePath.length() > 0 && !volumePath.endsWith(File.separator)) {
                        String exterCardPath = volumePath + File.separator;
                        // every available volume except the inner sdcard counts as outer sdcard
                        if (innerSdcardPath != null && !innerSdcardPath.equals(exterCardPath)
                                && ThemeHelper.isPathSafe(exterCardPath)) {
                            // Only volume paths that differ from the inner storage path and pass
                            // ThemeHelper.isPathSafe are kept; a null inner path keeps none.
                            exterCardPaths.add(exterCardPath);
                        }
                    }
                }
            }
        }
        if (exterCardPaths.size() > 0) {
            for (String exterCardPath : exterCardPaths) {
                // Example: volume "/storage/ABCD-1234" becomes "/storage/ABCD-1234/", so ringId
                // "/storage/ABCD-1234/Music/bell.mp3" returns true, while a path on inner storage
                // returns false.
                if (normalizePath != null && normalizePath.startsWith(exterCardPath)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check default path if exist.
     */
    public static void checkDefaultPath(ContentResolver resolver) {
        // Each feature name is a key into both ThemeFeatureConfig.themePathKeys, which gives the
        // Settings.System key holding the default path, and systemPropertyKeys, which gives the
        // property naming a fallback file.
        String[] themeFeatures = {
            "ringtone",
            "alarm",
            "message",
            "email",
            "calendar",
            "notification"
        };

        for (int i = 0; i < themeFeatures.length; i++) {
            String defaultPath = ThemeFeatureConfig.themePathKeys.get(themeFeatures[i]);
            // A missing setting becomes "" and is skipped like an empty one; only a non-empty path
            // whose file no longer exists is repaired.
            String oldPath = Settings.System.getString(resolver, defaultPath);
            if (oldPath == null) {
                oldPath = "";
            }
            // if oldPath exist, do nothing
            if (TextUtils.isEmpty(oldPath) || new File(oldPath).exists()) {
                continue;
            }

            // Example: oldPath "/system/media/audio/ringtones/Old.ogg" yields oldName "Old.ogg",
            // which is then searched for across all ringtone directories.
            String oldName = oldPath.substring(oldPath.lastIndexOf(File.separator) + 1);
            // first look for file in system ring in file, if find it when use new path
            String newPath = RingtoneHelper.findSystemRingtonePath(oldName);
            if (!TextUtils.isEmpty(newPath)) {
                StringBuilder sb = new StringBuilder();
                sb.append("checkDefaultPath Default ringtone path of ");
                sb.append(defaultPath);
                sb.append(" changed from ");
                sb.append(oldPath);
                sb.append(" to ");
                sb.append(newPath);
                CalendarLog.logWarnMessage(TAG, sb.toString());
                try {
                    // Overwrites the stale setting with the found file; an
                    // IllegalArgumentException from the settings provider is logged and the loop
                    // goes on to the next feature.
                    Settings.System.putString(resolver, defaultPath, newPath);
                } catch (IllegalArgumentException e) {
                    CalendarLog.logErrorDetail("ThemeHelper", "setHwSystemSettings, IllegalArgument error");
                }

            // first look for default path in config, second look for default path in single config
            } else {
                // No file with the old name: falls back to the file name configured in a system
                // property.
                String configPath = SystemPropertiesEx.get(
                    ThemeFeatureConfig.systemPropertyKeys.get(themeFeatures[i]));
                boolean isCalendar = "calendar".equals(
                    themeFeatures[i]);
                // The calendar feature borrows the alarm property when its own is empty.
                if (TextUtils.isEmpty(configPath) && isCalendar) {
                    configPath = SystemPropertiesEx.get(
                            ThemeFeatureConfig.systemPropertyKeys.get(
                                "alarm"));
                }
                // An empty or unset property matches no file name, so newPath is "" and only a
                // warning is logged.
                newPath = RingtoneHelper.findSystemRingtonePath(configPath);
                if (TextUtils.isEmpty(newPath)) {
                    CalendarLog.logWarnMessage(TAG, "Default ringtone path of " + defaultPath
                            + " reset error, new path did not exist and config not found");
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append("Default ringtone path of ");
                    sb.append(defaultPath);
                    sb.append(" changed from ");
                    sb.append(oldPath);
                    sb.append(" to ");
                    sb.append(newPath);
                    CalendarLog.logWarnMessage(TAG, sb.toString());
                    try {
                        Settings.System.putString(resolver, defaultPath, newPath);
                    } catch (IllegalArgumentException e) {
                        CalendarLog.logErrorDetail("ThemeHelper", "setHwSystemSettings, IllegalArgument error");
                    }
                }
            }
        }
    }

    /**
     * Searches a ringtone by file name in the system and custom audio directories.
     */
    public static String findSystemRingtonePath(String name) {
        String ringMediaPath = "";
        // The custom directory is resolved once; if canonicalization fails, the raw path is kept
        // because it was assigned before getCanonicalPath.
        if (TextUtils.isEmpty(customAudioPath)) {
            customAudioPath = "/data/cust/media/audio";
            try {
                final File customAudioDir = new File(customAudioPath);
                customAudioPath = customAudioDir.getCanonicalPath();
            } catch (IOException ioe) {
                CalendarLog.logErrorDetail(TAG, "findRingMusicPath exception");
            }
        }

        ArrayList<String> themePathList = new ArrayList<>();
        // List order is search priority and the first matching file name wins, so policy
        // directories, in the order HwCfgFilePolicy returns them, come before the fixed system
        // locations.
        String[] cfgDirs = HwCfgFilePolicy.getCfgPolicyDir(1);
        for (int i = 0; i < cfgDirs.length; i++) {
            String internalDefalutPath = "";
            try {
                // On IOException the directory part stays empty and only the media/audio suffix is
                // added.
                internalDefalutPath = new File(cfgDirs[i]).getCanonicalPath();
            } catch (IOException e) {
                CalendarLog.logErrorDetail("ThemeHelper", "getCfgDirs create new File Exception");
            }
            themePathList.add(internalDefalutPath + ThemeFeatureConfig.fileSeparator
                + "media/audio");
            String cfgDir = "/data/hn_init";
            // Each policy directory is also tried beneath the init data prefix, giving two
            // candidates per directory.
            themePathList.add(cfgDir + internalDefalutPath + ThemeFeatureConfig.fileSeparator
                    + "media/audio");
        }
        CalendarLog.logWarnMessage(TAG, "getDefaultThemePathList " + themePathList.toString());

        // Fixed system locations and then the custom directory are searched after all policy
        // directories.
        themePathList.add("/system/media/audio");
        themePathList.add("/system/media/Pre-loaded");
        // If there is media music under custom, look for it as well
        themePathList.add(customAudioPath);

        // Search is two levels deep: each root lists the entries accepted by NoDotFilenameFilter,
        // and only directories among them are opened, so files lying directly in a root are never
        // matched.
        int pathSize = themePathList.size();
        for (int arrayIndex = 0; arrayIndex < pathSize; arrayIndex++) {
            File ringMusicFile = new File(themePathList.get(arrayIndex));

            File[] ringMusicList = null;
            if (ringMusicFile.exists() && ringMusicFile.isDirectory()) {
                ringMusicList = ringMusicFile.listFiles(new NoDotFilenameFilter());
            } else {
                // A missing root or a plain file counts as empty and is skipped.
                ringMusicList = new File[0];
            }

            if (ringMusicList == null || ringMusicList.length == 0) {
                continue;
            } else {
                for (File rmdirectory : ringMusicList) {
                    if (rmdirectory.exists() && rmdirectory.isDirectory()) {
                        File[] files = rmdirectory.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                ringMediaPath = file.getAbsolutePath();
                                if (ringMediaPath != null) {
                                    // Exact, case-sensitive name match; a null name never equals a
                                    // file name, so null or empty input returns "".
                                    if (file.getName().equals(name)) {
                                        return ringMediaPath;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Builds "/<prefix>/Themes/CacheRingtone/" with leading and trailing separators, taking the
     * prefix from a system property or a built-in default when the property is empty; prefix "X"
     * gives "/X/Themes/CacheRingtone/". The property is read on every call, and callers append the
     * result to the storage root or use it as a LIKE fragment.
     */
    public static String getCacheRingtoneDir() {
        StringBuilder builder = new StringBuilder("/");
        String thirdHonorcustomFolderPrefix = SystemPropertiesEx.get("mscw.system.folderPrefix");
        String customFolderPrefix = null;
        if (TextUtils.isEmpty(thirdHonorcustomFolderPrefix)) {
            customFolderPrefix = "Honor";
        } else {
            customFolderPrefix = thirdHonorcustomFolderPrefix;
        }

        String themesDir = customFolderPrefix + File.separator + "Themes";
        return builder.append(themesDir).append("/CacheRingtone/").toString();
    }

    /**
     * Returns the given context unless profileType is "workprofile" and context is non-null; then
     * it builds a context for this package as user userId and, if the package is missing for that
     * user, keeps the original. A null context comes back as null.
     */
    public static Context getProfileContext(Context context) {
        if (isWorkProfile() && context != null) {
            try {
                context = ContextEx.createPackageContextAsUser(context, context.getPackageName(), 0,
                        UserHandleEx.of(userId));
            } catch (PackageManager.NameNotFoundException e) {
                CalendarLog.logInfoDetail(TAG, "getWorkProfileContext error");
            }
        }
        return context;
    }

    /**
     * get CacheIndex Path.
     * @return String.
    */
    private static String getCacheIndexPath() {
        // The dot-named index file lives inside the cache folder itself, next to the copied
        // ringtones.
        String CACHE_RINGTONE_FILE_NAME = ".cacheindex.xml";
        return ThemeHelper.getSdcardPath(CalendarUtils.getAppContext()) + getCacheRingtoneDir() + CACHE_RINGTONE_FILE_NAME;
    }

    /**
     * The returned list is never null: it is empty when media consent or READ_MEDIA_AUDIO is
     * missing, when no cursor comes back, or when a listed exception is caught before any row.
     * Rows are ordered by TITLE_KEY.
     */
    private static ArrayList<RingInfo> queryRingtones(Context context, Uri uri, String selection,
            String[] selectionArgs) {
        ArrayList<RingInfo> list = new ArrayList<RingInfo>(10);
        String[] projection = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.IS_DRM,
            MediaStore.MediaColumns.VOLUME_NAME,
        };
        // The context parameter feeds only these two checks; the query itself always runs through
        // the profile context of the application context.
        boolean isMediaAgreed = PrivacyUtil.isMediaAgreed(context);
        boolean hasPermissionRequired = CalendarHelper2.hasPermission(context, "android.permission.READ_MEDIA_AUDIO");

        Cursor query = null;
        try {
            if (isMediaAgreed && hasPermissionRequired) {
                query = getProfileContext(CalendarUtils.getAppContext()).getContentResolver().query(uri,
                    projection, selection, selectionArgs, MediaStore.Audio.Media.TITLE_KEY);
            }
            if (query != null) {
                // DATA, the file path column, is what ends up in ringId.
                int idIndex = query.getColumnIndex(MediaStore.Audio.Media.DATA);
                int titleIndex = query.getColumnIndex(MediaStore.Audio.Media.TITLE);
                int mediaIndex = query.getColumnIndex(MediaStore.Audio.Media._ID);

                while (query.moveToNext()) {
                    RingInfo info = new RingInfo();
                    int currentMediaId = query.getInt(mediaIndex);
                    info.title = query.getString(titleIndex);
                    // Each row's Uri is rebuilt from its own volume name and _ID, e.g. _ID 42
                    // gives that volume's audio collection Uri with 42 appended, so rows from
                    // different volumes keep their own collection.
                    String volumeName = query.getString(query.getColumnIndex(MediaStore.MediaColumns.VOLUME_NAME));
                    Uri mediaUri = MediaStore.Audio.Media.getContentUri(volumeName);
                    info.uri = ContentUris.withAppendedId(mediaUri, currentMediaId);
                    info.ringId = query.getString(idIndex);
                    list.add(info);
                }
            }
        } catch (IllegalArgumentException e) {
            CalendarLog.logErrorDetail(TAG, "getRingInfo IllegalArgumentException:");
        } catch (SQLException|IllegalStateException|OperationCanceledException e) {
            CalendarLog.logErrorDetail(TAG, "getRingInfo SQL or IllegalState or OperationCanceled Exception");
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return list;
    }

    /**
     * get ringInfo from ringtone uri.
     * @param context activity context
     * @param uri the ringtone of uri
     * @return RingInfo.
    */
    public static RingInfo queryRingtoneInfo(Context context, Uri uri) {
        // Returns the first row, in title order, with a non-null title at the given Uri, or null
        // when the profile context or Uri is null or nothing matches.
        Context mContext = getProfileContext(context);
        if (mContext == null) {
            CalendarLog.logErrorDetail(TAG, "context is null");
            return null;
        }
        if (uri != null) {
            String selection = MediaStore.MediaColumns.TITLE + " IS NOT NULL";
            ArrayList<RingInfo> ringmusicInfo = queryRingtones(getProfileContext(context), uri, selection, null);
            int sysRings = ringmusicInfo.size();
            if (sysRings > 0) {
                return ringmusicInfo.get(0);
            } else {
                CalendarLog.logInfoDetail(TAG, "No ringing is found");
            }
        }
        return null;
    }

    /**
     * Set a special string to ringtone name when drm is invalid.
     * @param ringInfo the information of Ringtone
     * @return SpannableString.
    */
    public static SpannableString buildUnavailableTitle(RingInfo ringInfo) {
        // Mutates ringInfo.title, which must be non-null, by appending a newline and the
        // unavailable label once; a second call finds the label and does not append it again.
        Resources rs = CalendarUtils.getAppContext().getResources();
        String unavailable = rs.getString(R.string.ringtome_cannot_use);
        if (!ringInfo.title.contains(unavailable)) {
            StringBuffer title = new StringBuffer(ringInfo.title);
            title.append("\n").append(unavailable);
            ringInfo.title = title.toString();
        }
        // Styles the last label-length characters; e.g. title "Bell" with an 11-character label
        // becomes 16 characters, and the spans cover indices 5 to 16.
        int start = ringInfo.title.length() - unavailable.length();
        int end = ringInfo.title.length();
        SpannableString spannable = new SpannableString(ringInfo.title);
        int color = rs.getColor(R.color.magic_functional_red);
        // AbsoluteSizeSpan(20) without the dip flag means 20 pixels.
        spannable.setSpan(new AbsoluteSizeSpan(20), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
      * Whether the ringtone preview effect is enabled; defaults to true when unset.
      * @return true.
      */
    public static boolean isRingtonePreviewEnabled() {
        // Only the exact string "true" enables the effect; an unset value counts as "true" and any
        // other value as disabled.
        String status = Settings.System.getString(CalendarUtils.getAppContext().getContentResolver(), "ringtone_preview_effect");
        if (status == null) {
            status = "true";
        }
        CalendarLog.logInfoDetail(TAG, "ringtone_preview_effect = " + status);
        return "true".equals(status);
    }

    /**
     * Judge the validity of the ringtone.
     * @param context context
     * @return true.
    */
    public static boolean hasValidLength(Activity context, Uri ringUri) {
        // A ringtone counts as valid when its descriptor opens read-only and reports a known
        // length, not -1; a null Uri, a missing file or an IllegalArgumentException gives false.
        if (ringUri == null) {
            return false;
        }
        AssetFileDescriptor afd = null;
        try {
            afd = getProfileContext(context).getContentResolver().openAssetFileDescriptor(
                ringUri, "r");
            return (afd != null && (afd.getLength() != -1));
        } catch (IllegalArgumentException | FileNotFoundException e) {
            CalendarLog.logErrorDetail(TAG, TAG + "Failed to open ringtone IllegalArgumentException " + ringUri);
        } finally {
            // The descriptor is closed in finally, after the return value has already been
            // computed.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException e) {
                    CalendarLog.logErrorDetail(TAG, "Log.printException(e)");
                }
            }
        }
        return false;
    }

    public static boolean isWorkProfile() {
        // Exact, case-sensitive comparison with the value given to setProfileType.
        return (profileType != null && profileType.equals("workprofile"));
    }

    /**
     * start media player.
     * @param context context
     * @param calledPkg the app called RingManage
     * @return true.
    */
    public static boolean startPlayback(Activity context, String calledPkg, MediaPlayer mediaPlayer) {
        // Returns true whenever a player was given and started, and false for a null context or
        // player; start is called directly, so the player must already be prepared.
        if (context == null) {
            return false;
        }
        if (mediaPlayer != null) {
            CalendarLog.logInfoDetail(TAG, "mediaPlayer hava play");
            // An empty caller, or the timer, detail or edit caller, plays sound only.
            if (TextUtils.isEmpty(calledPkg)
                    || (!TextUtils.isEmpty(calledPkg)
                            && (calledPkg.equals("timer")
                                    || calledPkg.equals("detail")
                                    || calledPkg.equals("edit")))) {
                mediaPlayer.start();
            } else {

                String vibValue = "";
                // Only the clock caller reads a vibration setting; for any other caller vibValue
                // stays empty, so playWithVibration just starts the player, e.g. calledPkg "phone"
                // with a matching scene ends in a plain start.
                if ("hihonor_calendar_clock".equals(calledPkg)) {
                    vibValue = VibratorHelper.getVibValueFromSetting(context, "clock_vibrator");
                }
                boolean isMatchScene = false;
                isMatchScene = VibratorHelper.isShouldVibrator(context, calledPkg);
                if (isMatchScene) {
                    if ("follow_system_ringtone".equals(vibValue)) {
                        VibratorHelper.isSupportLineMotor();
                    }

                    // isCall is true only for the "phone" caller.
                    playWithVibration(mediaPlayer, vibValue, calledPkg,
                            "phone".equals(calledPkg));
                } else {
                    mediaPlayer.start();
                }
            }
            return true;
        }
        return false;
    }

    public static void playWithVibration(MediaPlayer mp, String vibValue, String calledPkg,
            boolean isCall) {
        CalendarLog.logInfoDetail(TAG, "playStandaryVib vibValue is " + vibValue);
        // An empty vibValue plays sound only and skips every haptic step.
        if (TextUtils.isEmpty(vibValue)) {
            if (mp != null) {
                mp.start();
            }
            return;
        }
        if (mp != null) {
            // "null_vibrator" starts playback through MediaPlayerEx with a null vibration argument
            // and skips the pattern lookup.
            if ("null_vibrator".equals(vibValue)) {
                MediaPlayerEx.startWithVibrate(mp, null);
                return;
            }
            // Any other value starts the sound first and then picks a pattern; with a null player
            // only the vibration runs.
            mp.start();
        }
        String pattern = "";
        // An unknown name leaves pattern empty, and the empty pattern is still passed to
        // VibratorHelper.
        switch (vibValue) {
            case "standard_vibrator":
                pattern = "haptic.pattern.type1";
                break;
            case "standard_vibrator_steamwhistle":
                pattern = "haptic.pattern.type2";
                break;
            case "standard_vibrator_flicker":
                pattern = "haptic.pattern.type3";
                break;
            case "standard_vibrator_ticking":
                pattern = "haptic.pattern.type4";
                break;
            case "standard_vibrator_dance":
                pattern = "haptic.pattern.type5";
                break;
            case "standard_vibrator_knock":
                pattern = "haptic.pattern.type6";
                break;
            case "standard_vibrator_woodpecker":
                pattern = "haptic.pattern.type7";
                break;
            case "standard_vibrator_emergency":
                pattern = "haptic.pattern.type8";
                break;
            default:
                break;
        }

        // The second argument is 0 for an incoming call and -1 otherwise; its effect is decided
        // inside VibratorHelper.
        if ("phone".equals(calledPkg) && isCall) {
            VibratorHelper.playStandardVibrator(pattern, 0);

        } else {
            VibratorHelper.playStandardVibrator(pattern, -1);
        }
    }

    /**
     * Queries one collection chosen by the flags: internal audio when isSelectInternalRingtones,
     * else internal video when isSelectInternalMusic, else external audio. Returns null for a null
     * path, missing consent or permission, no match or a caught exception.
     */
    private static Uri queryRingtoneUriByPath(ContentResolver contentResolver, String filePath,
            boolean isSelectInternalRingtones, boolean isSelectInternalMusic) {
        if (filePath == null) {
            return null;
        }
        Cursor cursor = null;
        Uri ringUri = isSelectInternalRingtones
                ? MediaStore.Audio.Media.INTERNAL_CONTENT_URI
                : (isSelectInternalMusic ? MediaStore.Video.Media.INTERNAL_CONTENT_URI
                        : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        String[] projection = new String[] {
            MediaStore.Audio.Media._ID,
            MediaStore.MediaColumns.VOLUME_NAME,
        };
        String whereClause = MediaStore.Audio.Media.DATA + " like ?";
        // Suffix match: filePath "/ringtones/bell.ogg" matches any DATA ending in it under any
        // root, and only the first row is used.
        String pathStr = "%" + filePath;
        String[] whereArgs = new String[] {pathStr};
        boolean isMediaAgreed = PrivacyUtil.isMediaAgreed(CalendarUtils.getAppContext());
        boolean hasPermissionRequired = CalendarHelper2.hasPermission(CalendarUtils.getAppContext(),
                "android.permission.READ_MEDIA_AUDIO");
        try {
            if (isMediaAgreed && hasPermissionRequired) {
                cursor = contentResolver.query(ringUri, projection, whereClause, whereArgs, null);
            }

            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int currentMediaId = cursor.getInt(idColumn);
            String volumeName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.VOLUME_NAME));
            // The Uri is built in the same media type as the collection that was queried, using
            // the row's own volume name.
            Uri mediaUri = (!isSelectInternalRingtones && isSelectInternalMusic)
                    ? MediaStore.Video.Media.getContentUri(volumeName)
                    : MediaStore.Audio.Media.getContentUri(volumeName);
            return ContentUris.withAppendedId(mediaUri, currentMediaId);
        } catch (SQLiteException e) {
            CalendarLog.logErrorDetail(TAG, "queryRingMusicUri SQLiteException");
        } catch (SQLException|IllegalStateException|OperationCanceledException e) {
            CalendarLog.logErrorDetail(TAG, "queryRingMusicUri SQL or IllegalState or OperationCanceled Exception");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Tries internal audio, then external audio, then internal video, stopping at the first hit;
     * context must be non-null.
     */
    public static Uri queryRingtoneUri(Context context, String filePath) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri ringUri = queryRingtoneUriByPath(contentResolver, filePath, true, false);
        if (ringUri == null) {
            ringUri = queryRingtoneUriByPath(contentResolver, filePath, false, false);
        }

        // otherwise look for the ring uri among the internal video media
        if (ringUri == null) {
            ringUri = queryRingtoneUriByPath(contentResolver, filePath, false, true);
        }
        return ringUri;
    }

    /**
     * Removes the cached copies of ringtones from the given list.
     *
     * @param context context
     * @param inforInputList list of ringtone
     * @return List.
     */
    public static List removeCacheRingtones(Context context, ArrayList<RingInfo> inforInputList) {
        // Selects external audio rows with a title whose DATA contains the cache folder, writing
        // the folder string directly into the selection text.
        String selection = MediaStore.MediaColumns.TITLE + " IS NOT NULL AND "
                + MediaStore.MediaColumns.DATA + " LIKE '%" + getCacheRingtoneDir() + "%'";
        ArrayList<RingInfo> infos = queryRingtones(getProfileContext(context),
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, selection, null);

        // When consent or permission is missing the query returns nothing, so the set is empty and
        // the input list comes back unchanged.
        HashSet<Uri> cacheUriSets = new HashSet<Uri>(16);
        for (int i = 0; i < infos.size(); i++) {
            CalendarLog.logDebugPrefixed(TAG, "removeCacheRingtone cacheUriSets uri=" + infos.get(i).uri);
            cacheUriSets.add(infos.get(i).uri);
        }
        // Walks backwards so removing by index cannot skip items not yet visited; the input list
        // is changed in place and returned.
        for (int infoIndex = inforInputList.size() - 1; infoIndex >= 0; infoIndex--) {
            RingInfo ringInfoItem = inforInputList.get(infoIndex);
            if (cacheUriSets.contains(ringInfoItem.uri)) {
                CalendarLog
                        .logDebugPrefixed(TAG, "removeCacheRingtone filename delete ringtone ringInfoUri=" + ringInfoItem.uri);
                inforInputList.remove(infoIndex);
            }
        }
        return inforInputList;
    }

    /**
     * remove the duplicately ringtone.
     * @param infolist list of ringtone
     * @return List.
    */
    public static List removeDuplicateRingtones(ArrayList<RingInfo> infolist) {
        // Loads the whole cache index, which maps original file paths to copy paths; the cast
        // expects getAll to return a HashMap.
        RingtoneCache diskCache = RingtoneCache.getDiskCache(getCacheIndexPath());
        HashMap<String, String> filePathMap = (HashMap<String, String>) diskCache.getAll();
        for (int infoIndex = infolist.size() - 1; infoIndex >= 0; infoIndex--) {
            RingInfo infoList = infolist.get(infoIndex);
            // An entry is dropped only when its path is a key in the index and the copy still
            // exists, so an original whose copy has vanished stays listed; backward iteration
            // keeps indices valid while removing.
            if (filePathMap.containsKey(infoList.ringId)) {
                String resultFilePath = filePathMap.get(infoList.ringId);
                File mFileRemove = new ExternalStorageFile(resultFilePath);
                if (!mFileRemove.exists()) {
                    CalendarLog.logErrorDetail(TAG, "ReapeatMusic is not existed, do not remove");
                } else {
                    CalendarLog.logDebugPrefixed(TAG, "removeReapeatMusic delete SD card file =" + infoList.ringId);
                    infolist.remove(infoIndex);
                }
            }
        }
        return infolist;
    }

        /**
     * apply audio attributes, setAudioAttributes.
     * @param context Activity context
     * @param calledPkg the app package used ringtone
     * @param mediaPlayer the instance of mediaplayer
     * @return none.
    */
    public static void applyAudioAttributes(Activity context, String calledPkg, MediaPlayer mediaPlayer) {
        // A null context returns without touching the player.
        if (context == null) {
            return;
        }
        try {
            // Non-clock callers: zen_mode 2 selects the notification stream, otherwise the preview
            // setting picks music (off) or ring (on); e.g. zen_mode 0 with preview enabled gives
            // STREAM_RING.
            if (!"hihonor_calendar_clock".equals(calledPkg)) {
                // getInt without a default throws SettingNotFoundException when zen_mode is
                // absent; it is caught below and the attributes stay as they were.
                int zenMode = Settings.Global.getInt(getProfileContext(context).getContentResolver(),
                        "zen_mode");
                if (zenMode == 2) {
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_NOTIFICATION).build());
                } else {
                    if (!isRingtonePreviewEnabled()) {
                        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
                    } else {
                        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                                .setLegacyStreamType(AudioManager.STREAM_RING).build());
                    }
                }
            } else {
                // The clock caller ignores zen_mode: music when preview is off, alarm otherwise.
                if (!isRingtonePreviewEnabled()) {
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
                } else {
                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_ALARM).build());
                }
            }
        } catch (IllegalArgumentException ex) {
            CalendarLog.logErrorDetail(TAG, "setMediaParameter IllegalArgumentException");
        } catch (Settings.SettingNotFoundException e) {
            CalendarLog.logErrorDetail(TAG, "setMediaParameter IllegalArgumentException");
        }
    }

      /**
     * Select the new ringtone to set
     * @param activity Activity context
     * @param newRingUri new ringtone uri
     * @param extras  extras extra information
     * @param calledPkg the app package used ringtone
     * @return none.
    */
    public static void setRingtone(Activity activity, Uri newRingUri, Bundle extras, String calledPkg) {
        // extras must be non-null; RINGTYPE reads as 0 when absent.
        int mRingtoneType = extras.getInt("RINGTYPE");
        String callerpackageName = extras.getString("appCategory");
        extras.getString("StringappSubCategory");
        extras.getBoolean("isFollowSystem");
        extras.getString("videoTitel");

        RingInfo info = queryRingtoneInfo(activity, newRingUri);
        Uri ringtoneUri = newRingUri;
        // Only non-video Uris with a resolvable file path on a removable volume are swapped for a
        // cached copy; this runs before the caller check, so a copy can be made even when nothing
        // is written below.
        if (newRingUri != null && !newRingUri.toString().contains("video") && info != null && info.ringId != null) {
            if (isInOuterSdCard(activity, info.ringId)) {
                ringtoneUri = getRingtoneUri(newRingUri, mRingtoneType, activity);
            }
        }

        // Writes go ahead only for caller "phone", or for caller "settings" with calledPkg other
        // than "message"; e.g. appCategory "settings" with calledPkg "message" returns here.
        if ((!("settings".equals(callerpackageName) && !"message".equals(calledPkg)))
            && !"phone".equals(callerpackageName)) {
            return;
        } else {
            // Sets the system default of type mRingtoneType to the possibly swapped Uri, through
            // the profile-aware application context.
            RingtoneManager.setActualDefaultRingtoneUri(
                getProfileContext(CalendarUtils.getAppContext().getApplicationContext()),
                                                mRingtoneType, ringtoneUri);

            if (info != null) {
                // Type 1 stores the title under the card-1 key and type 8 under the card-2 key;
                // other types only log, after the default has already been set.
                if (mRingtoneType == 1) {
                    Settings.Secure.putString(getProfileContext(CalendarUtils.getAppContext()).getContentResolver(),
                                                "phone_ringtone_title_card1", info.title);
                } else if (mRingtoneType == 8) {
                    Settings.Secure.putString(getProfileContext(CalendarUtils.getAppContext()).getContentResolver(),
                                                "phone_ringtone_title_card2", info.title);
                } else {
                    CalendarLog.logWarnMessage(TAG, "setRingtoneUri ringType is error" + mRingtoneType);
                }
            }
        }
    }

    /**
     * Shared static state read by isWorkProfile, and through it by every getProfileContext call.
     */
    public static void setProfileType(String profile) {
        profileType = profile;
    }

    /**
     * Read by getProfileContext only while in a work profile.
     */
    public static void setUserId(int id) {
        userId = id;
    }

    /**
     * True only when callerPkg is "systemmanager" and calledPkg is the clock tag; every other
     * pair, both empty included, gives false.
     */
    public static boolean isClockRingtoneCaller(String callerPkg, String calledPkg) {
        if(TextUtils.isEmpty(callerPkg) && TextUtils.isEmpty(calledPkg)) {
            return false;
        }
        if("systemmanager".equals(callerPkg)) {
            return "hihonor_calendar_clock".equals(calledPkg);
        }
        return false;
    }

}
