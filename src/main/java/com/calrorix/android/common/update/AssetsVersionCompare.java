/*
 * Decides whether bundled asset files are newer than what the app last recorded, and saves the
 * newer version when they are. The per-file path lists an assets directory once into a cache and
 * finds the asset matching a requested name, either exactly or as name_vX.Y.ext. It compares that
 * asset's version with the one kept in the ted_file_version preferences under the file's absolute
 * target path. A separate per-type path compares versions from version_recorder.txt in assets with
 * state in the ted_assets preferences, and updateVersion edits state that isNewVersion loaded.
 */
package com.calrorix.android.common.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.calrorix.android.common.update.config.UpdateConfig;
import com.calrorix.scene.assets.VersionCompareCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The single INSTANCE holds the directory cache and the per-type state shared by the static
 * methods.
 */
public enum AssetsVersionCompare {
    INSTANCE;

    public static final String TAG = "AssetsVersionCompare";
    public static final boolean DEBUG = UpdateConfig.DEBUG;
    private static final String PREFERENCE_STATUS = "ted_assets";
    private static final String PREFERENCE_FILE_VERSION = "ted_file_version";
    private static final String FILE_TYPE = "assets_file_type";
    private static final String FILE_VERSION = "assets_file_version";
    private static final String FILE_RECORDER = "version_recorder.txt";
    private static final String IGNORE_TAG = "ignore";
    private static final String ROOT_TAG = "root";

    /**
     * Each type is one bit, and its bit position is also its slot index in the version arrays, so
     * TYPE_OFFLINE (0x08, bit 3) reads slot 3.
     */
    public static final int TYPE_VCARD = 0x01;
    public static final int TYPE_NUM_SEGMENT = 0x02;
    public static final int TYPE_YELLOW_BUBBLE = 0x04;
    public static final int TYPE_OFFLINE = 0x08;
    public static final int TYPE_CONFIG = 0x10;

    /**
     * Holds the application context weakly so the enum singleton keeps no Activity alive;
     * ensureContext replaces it once it is cleared.
     */
    public WeakReference<Context> contextRef;
    /**
     * Mask and versions parsed from the first line of version_recorder.txt; isNewVersion loads
     * them lazily and keeps them once parsing succeeds.
     */
    public Pair<Integer, String[]> recordedAssetsInfo;
    /**
     * Mask and versions last saved in the ted_assets preferences, or the pending update built by
     * updateVersion before saveAssetsInfo writes it.
     */
    public Pair<Integer, String[]> currentAssetsInfo;
    /**
     * Asset directory listings keyed by directory name, or root for the top level; only non-empty
     * listings are stored, so an empty or failing directory is listed again on each call.
     */
    public Map<String, List<String>> assetsListCache =
            Collections.synchronizedMap(new HashMap<String, List<String>>());

    AssetsVersionCompare() {
    }

    public static int assetsVersionCompare(Context context, String fileName,
                                           CompareCallback compareCallback) {
        return assetsVersionCompare(context, null, fileName, compareCallback);
    }

    /**
     * The target directory mirrors dir under getFilesDir(): dir "db" gives <filesDir>/db, and a
     * null or empty dir gives filesDir itself.
     */
    public static int assetsVersionCompare(Context context, String dir, String fileName,
                                           CompareCallback compareCallback) {
        String dataDir = context.getFilesDir().getAbsolutePath();
        return assetsVersionCompare(context, dir, fileName,
                TextUtils.isEmpty(dir) ? dataDir : dataDir + File.separator + dir, compareCallback);
    }

    public static int assetsVersionCompare(Context context, String assetsDir, String fileName,
                                           String fileDir, CompareCallback compareCallback) {
        return INSTANCE.compare(context, assetsDir, fileName, fileDir, compareCallback);
    }


    /**
     * Returns compareFileVersion's result for the first listed asset that matches fileName, or -1
     * when fileName is empty or nothing matches; in the no-match case the callback hears
     * isVersionNew(false, null). The callback must implement VersionCompareCallback, since it is
     * cast to that type.
     */
    private int compare(Context context, String assetsDir, String fileName,
                        String fileDir, CompareCallback compareCallback) {
        if (!TextUtils.isEmpty(fileName)) {
            String key = assetsDir;
            if (TextUtils.isEmpty(assetsDir)) {
                key = ROOT_TAG;
                assetsDir = "";
            }
            List<String> list = null;
            // Double-checked so only one thread lists a given directory, while the outer check
            // keeps the cached case free of the lock.
            if (!assetsListCache.containsKey(key)) {
                synchronized (this) {
                    if (!assetsListCache.containsKey(key)) {
                        try {
                            String[] names = context.getAssets().list(assetsDir);
                            if (null != names && names.length != 0) {
                                list = Arrays.asList(names);
                                assetsListCache.put(key, list);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Splits at the last dot only when that dot is not the first character, so "a.b.db"
            // gives base "a.b" and ".db", while ".cfg" stays whole with no extension.
            String assetsName = fileName;
            String assetsExt = "";
            int i = assetsName.lastIndexOf('.');
            if (i > 0) {
                assetsExt = assetsName.substring(i);
                assetsName = assetsName.substring(0, i);
            }
            // list is still null here when the listing was already cached or another thread cached
            // it first.
            if (list == null) {
                list = assetsListCache.get(key);
            }
            // The absolute target path is the preference key, so the same name in different target
            // directories is tracked separately.
            String fileKey = new File(fileDir, fileName).getAbsolutePath();
            if (list != null) {
                for (String newFile : list) {
                    // An unversioned asset with the exact name counts as v0.0.0; it is reported
                    // new when nothing is stored for the key and is otherwise compared with the
                    // stored value.
                    if (newFile.equals(fileName)) {
                        return compareFileVersion(context, "v0.0.0", newFile, fileKey, compareCallback);
                    } else if (newFile.startsWith(assetsName) && (assetsExt == null ||
                            newFile.endsWith(assetsExt))) { // check the main name of file
                        // Example: fileName "data.db" and asset "data_v1.2.db" give ver "v1.2",
                        // and the rebuilt "data_v1.2.db" matches, so v1.2 is compared;
                        // "data_old_v1.2.db" has the same prefix but fails the rebuilt check.
                        String ver = getFileVersionFromName(newFile);
                        if (!TextUtils.isEmpty(ver)) {
                            String check = assetsName + "_" + ver + assetsExt;
                            if (newFile.equalsIgnoreCase(check)) { // check the version name is valid
                                return compareFileVersion(
                                        context, ver, newFile, fileKey, compareCallback);
                            }
                        }
                    }
                }
            }
            if (compareCallback != null) {
                ((VersionCompareCallback) compareCallback).isVersionNew(false, null);
            }
        }

        return -1;
    }

    /**
     * Returns 1 when nothing is stored for fileKey, otherwise compareVersionStrings(fileVersion,
     * stored). The callback hears true with fileName when the asset is newer, and only then is
     * fileVersion saved; with a null callback nothing is written, so the call only queries.
     */
    public static int compareFileVersion(Context context, String fileVersion, String fileName,
                                         String fileKey, CompareCallback compareCallback) {
        String localVersion = getFileVersion(context, fileKey);
        int compare = 0;
        if (TextUtils.isEmpty(localVersion)) {
            if (compareCallback != null) {
                ((VersionCompareCallback) compareCallback).isVersionNew(true, fileName);
                setFileVersion(context, fileKey, fileVersion);
            }
            return 1;
        }

        compare = compareVersionStrings(fileVersion, localVersion);
        if (compare > 0) {
            if (compareCallback != null) {
                ((VersionCompareCallback) compareCallback).isVersionNew(true, fileName);
                setFileVersion(context, fileKey, fileVersion);
            }
        } else {
            if (compareCallback != null) {
                ((VersionCompareCallback) compareCallback).isVersionNew(false, fileName);
            }
        }
        return compare;
    }

    /**
     * Returns null when no version was ever stored for the key.
     */
    public static String getFileVersion(Context context, String fileKey) {
        String fileVersion;
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE_VERSION,
                Context.MODE_PRIVATE);
        fileVersion = sp.getString(fileKey, null);
        return fileVersion;
    }

    /**
     * Returns the file version with the file name
     * if the name is matched the format PREFIX_VersionName.EXT.
     *
     * @param fileName file name
     * @return empty string if cannot match
     */
    public static String getFileVersionFromName(String fileName) {
        // Takes the first v or V followed by one to five dot-separated digit groups; e.g.
        // "Card_V3.10.db" yields "v3.10", lower-cased before the rebuilt name is checked.
        Matcher matcher = Pattern.compile("([vV]([0-9]{1,10}\\.){0,4}([0-9]{1,10}))").
                matcher(fileName);
        if (matcher.find()) {
            return matcher.group(0).toLowerCase();
        }
        return "";
    }

    /**
     * Returns true when version_recorder.txt lists a version for the type that is newer than the
     * saved one, or when no saved state exists yet, and false when the type is absent or marked
     * ignore. Throws for a zero, combined or unknown type. As a side effect it reloads
     * currentAssetsInfo from preferences, which updateVersion then edits.
     */
    @Deprecated
    public static boolean isNewVersion(Context context, int type) {
        AssetsVersionCompare avc = INSTANCE;
        if (isInvalidType(type, TYPE_VCARD | TYPE_NUM_SEGMENT | TYPE_YELLOW_BUBBLE |
                TYPE_OFFLINE | TYPE_CONFIG)) {
            throw new RuntimeException("Unavailable assets file type");
        }

        // The recorder file is parsed once; a missing file or a bad mask leaves the field null, so
        // the next call tries again.
        if (avc.recordedAssetsInfo == null) {
            if (avc.ensureContext(context)) {
                InputStream is = null;
                BufferedReader br = null;
                try {
                    is = avc.contextRef.get().getAssets().open(FILE_RECORDER);
                    br = new BufferedReader(new InputStreamReader(is));
                    String line = br.readLine();
                    if (line != null) {
                        int suffix = line.indexOf("\t");
                        // at least an element in the input
                        if (suffix > 0) {
                            // Expected line format: a decimal mask, a tab, then versions joined by
                            // |; e.g. "5\tv1.0|ignore|v2.3" gives mask 5 (bits 0 and 2) with
                            // TYPE_YELLOW_BUBBLE's slot 2 at v2.3.
                            avc.recordedAssetsInfo = Pair.create(Integer.valueOf(line.substring(0,
                                    suffix)), line.substring(suffix + 1).split("\\|"));
                        }
                    }
                } catch (FileNotFoundException e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                } catch (NumberFormatException e) {
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                } finally {
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e) {
                            if (DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            if (DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if (avc.recordedAssetsInfo != null) {
            String verFromAssets = getVersionName(type, avc.recordedAssetsInfo);
            if (TextUtils.isEmpty(verFromAssets) || IGNORE_TAG.equals(verFromAssets)) {
                // not exist such type assets file
                return false;
            }
            boolean compare = false;
            // Reset so a pending update from an earlier call is not reused as saved state.
            avc.currentAssetsInfo = null;
            if (avc.ensureContext(context)) {
                SharedPreferences status = avc.contextRef.get().
                        getSharedPreferences(PREFERENCE_STATUS, Context.MODE_PRIVATE);
                int oldFileType = status.getInt(FILE_TYPE, 0);
                // A saved mask of 0 means nothing was saved, so compare stays false and the type
                // is reported new.
                if (oldFileType != 0x00) {
                    avc.currentAssetsInfo = Pair.create(oldFileType,
                            status.getString(FILE_VERSION, "").split("\\|"));
                    compare = true;
                }
            }

            // If the saved mask lacks this type, getVersionName yields null and
            // compareVersionStrings returns 1, so the type counts as new.
            if (!compare || compareVersionStrings(verFromAssets,
                    getVersionName(type, avc.currentAssetsInfo)) > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * fileName is used directly as the preference key and no callback is passed, so nothing is
     * stored; the result is true when fileVersion is newer than the stored one or none is stored.
     */
    public static boolean isNewVersionCode(Context context, String fileName, String fileVersion) {
        int v = compareFileVersion(context, fileVersion, null, fileName, null);
        return v > 0;
    }

    /**
     * Saves the current assets versions.
     *
     * @param context context
     */
    public static void saveOldVersionModification(Context context) {
        AssetsVersionCompare avc = INSTANCE;
        avc.saveAssetsInfo(context);
    }

    /**
     * apply() writes to disk asynchronously, while later reads of these preferences in the process
     * see the value at once.
     */
    public static void setFileVersion(Context context, String fileKey, String fileVersion) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE_FILE_VERSION,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(fileKey, fileVersion);
        editor.apply();
    }

    /**
     * Records the assets version of the given type and saves the versions.
     *
     * @param type    one of the TYPE_XXXX constants
     * @param context context
     */
    public static void updateVersion(Context context, int type) {
        // Every path ends in saveOldVersionModification, so the current state is written even when
        // this type's version does not change.
        AssetsVersionCompare avc = INSTANCE;
        if (avc.recordedAssetsInfo == null) {
            saveOldVersionModification(context);
            return;
        }

        String newVersion = getVersionName(type, avc.recordedAssetsInfo);
        if (TextUtils.isEmpty(newVersion) || IGNORE_TAG.equals(newVersion)) {
            saveOldVersionModification(context);
            return;
        }

        // No saved state: start from the recorded mask with every slot up to its highest bit set
        // to v1.0.0; e.g. mask 0x05 gives 32 - 29 = 3 slots, and mask 0 gives none.
        if (avc.currentAssetsInfo == null) {
            int typeInAssets = avc.recordedAssetsInfo.first;
            String[] versions = new String[Integer.bitCount(typeInAssets) != 0x00 ?
                    32 - Integer.numberOfLeadingZeros(typeInAssets) : 0];
            for (int i = 0; i < versions.length; i++) {
                versions[i] = "v1.0.0";
            }
            avc.currentAssetsInfo = Pair.create(typeInAssets, versions);
        } else {
            // A saved version is replaced only when the recorded one is newer, while a missing or
            // ignore slot is replaced without comparing.
            String curVersion = getVersionName(type, avc.currentAssetsInfo);
            if (TextUtils.isEmpty(curVersion) || IGNORE_TAG.equals(curVersion) ||
                    compareVersionStrings(newVersion, curVersion) > 0) {
                // pass
            } else {
                saveOldVersionModification(context);
                return;
            }
        }

        // True here means the type's bit is absent from the saved mask, so the slot at its bit
        // position is filled, growing the array if needed.
        // Example: mask 0b011 with [a, b] and type 0b100 gives mask 0b111 with [a, b, new].
        if (isInvalidType(type, avc.currentAssetsInfo.first)) {
            int len = 0;
            int types = avc.currentAssetsInfo.first | type;
            // The length reaches the type's bit position, so TYPE_CONFIG (bit 4) on a 2-slot array
            // gives 5 slots, with the gap filled by v1.0.0.
            len = Math.max(avc.currentAssetsInfo.second.length,
                    Integer.numberOfTrailingZeros(type) + 1);
            String[] old = new String[len];

            for (int i = 0; i < len; i++) {
                int j = 0x01 << i;
                if (j == type) {
                    old[i] = newVersion;
                } else {
                    old[i] = i < avc.currentAssetsInfo.second.length ?
                            avc.currentAssetsInfo.second[i] : "v1.0.0";
                }
            }
            avc.currentAssetsInfo = Pair.create(types, old);
        } else {
            // The type's bit is already in the mask, so the version is written into the slot at
            // the type's bit position.
            int index = Integer.numberOfTrailingZeros(type);
            String[] versions = avc.currentAssetsInfo.second;
            if (index >= versions.length) {
                int oldLen = versions.length;
                versions = Arrays.copyOf(versions, index + 1);
                // Fills only the new gap slots before index; the slot at index itself is set just
                // below.
                Arrays.fill(versions, oldLen, index, "v1.0.0");
                avc.currentAssetsInfo = Pair.create(avc.currentAssetsInfo.first, versions);
            }
            versions[index] = newVersion;
        }

        saveOldVersionModification(context);
    }

    /**
     * save the modification of this assets file to xml.
     */
    public final void saveAssetsInfo(Context context) {
        // Nothing is written without state, with an empty mask or without a context; otherwise the
        // mask and the versions joined by | replace the previous values, in the format
        // isNewVersion reads back.
        if (this.currentAssetsInfo == null || currentAssetsInfo.first == 0x00 ||
                !ensureContext(context)) {
            return;
        }

        SharedPreferences sharedPreferences = this.contextRef.get().
                getSharedPreferences(PREFERENCE_STATUS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor;
        editor = sharedPreferences.edit();

        editor.putInt(FILE_TYPE, currentAssetsInfo.first);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < currentAssetsInfo.second.length; i++) {
            if (i != 0) {
                sb.append("|");
            }
            sb.append(currentAssetsInfo.second[i]);
        }
        editor.putString(FILE_VERSION, sb.toString());
        editor.apply();
    }

    /**
     * Returns false only when no live context is held and none is given; otherwise it keeps a weak
     * reference to the application context, falling back to the given context when that is null.
     */
    public final boolean ensureContext(Context context) {
        if (contextRef != null && contextRef.get() != null) {
            return true;
        }
        if (context == null)
            return false;
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }
        contextRef = new WeakReference<Context>(appContext);
        return true;
    }

    /**
     * Returns whether the type's combination is invalid.
     */
    public static boolean isInvalidType(int type, int maxType) {
        // Example: type 0x04 against mask 0x03 is invalid because its bit is missing, as are 0 and
        // 0x06 (two bits), while 0x02 against 0x03 is valid.
        return (type & maxType) != type || type == 0x00 || Integer.bitCount(type) > 0x01;
    }

    /**
     * Returns the version in the slot at the type's bit position, or null when the type is not in
     * the mask or the array is too short; the loop covers bit positions 0 to 5.
     */
    public static String getVersionName(int type, Pair<Integer, String[]> typeVerMap) {
        if (isInvalidType(type, typeVerMap.first)) {
            return null;
        }

        for (int i = 0; i <= Integer.bitCount(TYPE_VCARD | TYPE_NUM_SEGMENT |
                TYPE_YELLOW_BUBBLE | TYPE_OFFLINE | TYPE_CONFIG); i++) {
            if ((0x01 << i) == type) {
                if (i < typeVerMap.second.length) {
                    return typeVerMap.second[i];
                } else {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * Compares two version names; a positive result means the first one is newer.
     */
    public static int compareVersionStrings(String str1, String str2) {
        // A leading v or V is stripped from both strings, so "v1.2" and "1.2" compare as equal.
        if (str1 == null || IGNORE_TAG.equals(str1)) {
            return -1;
        }

        if (str1.toLowerCase().startsWith("v")) {
            str1 = str1.substring(1);
        }

        if (str2 == null) {
            return 1;
        } else if (str2.toLowerCase().startsWith("v")) {
            str2 = str2.substring(1);
        }

        // Segments are compared by length first and then as text, which orders digit strings
        // numerically when they have no leading zeros: "1.10" beats "1.9" because "10" is longer.
        // When all shared segments match, the one with more segments wins, so "1.2.0" is newer
        // than "1.2". Only the sign of the result is meaningful.
        String[] array1 = str1.split("\\.");
        String[] array2 = str2.split("\\.");
        int length = Math.min(array1.length, array2.length);
        int tmp = 0;
        for (int i = 0; i < length; i++) {
            if (tmp != 0) {
                break;
            }
            tmp = array1[i].length() - array2[i].length();
            if (tmp != 0) {
                break;
            }
            tmp = array1[i].compareTo(array2[i]);
        }
        if (tmp == 0) {
            tmp = array1.length - array2.length;
        }
        return tmp;
    }

    /**
     * Marker type; the compare paths cast it to VersionCompareCallback before use.
     */
    public interface CompareCallback {
    }
}
