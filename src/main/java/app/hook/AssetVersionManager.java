/*
 * Tracks versions of files bundled in the app's assets and decides whether a bundled copy is newer
 * than the one recorded as applied on the device. Two schemes share one enum singleton. In the
 * first, per-file versions are read from asset names shaped like name_vX.Y.ext and compared with a
 * value recorded in SharedPreferences under the target file's path. In the second, per-type
 * versions come from the first line of version_recorder.txt and are compared with a type mask and
 * a pipe-joined version list kept in a second preference file. Types are single bits, and a
 * record's version list is indexed by bit position. updateVersion only acts once isNewVersion has
 * loaded the asset record, and saveRecord persists the applied record.
 */
package app.hook;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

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

import providers.PluginProvider;

/**
 * 中文描述：assets文件版本管理<br/>
 */
public enum AssetVersionManager {
    /**
     * Single shared instance; the static methods keep their caches and records on it and lock on
     * it when filling the asset list cache.
     */
    INSTANCE;
    public static final String TAG = AssetVersionManager.class.getSimpleName();
    public static final boolean DEBUG = false;
    /**
     * vCard 联系人文件类型
     */
    public static final int TYPE_VCARD = 0b1;
    /**
     * 归属地文件类型
     */
    public static final int TYPE_NUM_SEGMENT = TYPE_VCARD << 1;
    /**
     * 黄页文件类型
     */
    public static final int TYPE_YELLOW_BUBBLE = TYPE_VCARD << 2;
    /**
     * 离线功能下载到的资源文件类型
     */
    public static final int TYPE_OFFLINE = TYPE_VCARD << 3;
    /**
     * 服务器配置文件类型
     */
    public static final int TYPE_CONFIG = TYPE_VCARD << 4;

    /**
     * A weak reference lets the context be collected; cacheContext fills it again when it is
     * absent or cleared.
     */
    public WeakReference<Context> contextRef;
    /**
     * assets目录中 version_recorder.txt 记录的类型掩码和版本号
     */
    public Pair<Integer, String[]> assetRecord;
    /**
     * 实际生效的资源文件版本号记录表
     */
    public Pair<Integer, String[]> appliedRecord;
    /**
     * Cache of asset directory listings keyed by directory name, with "root" standing for the
     * assets root; a directory whose listing is empty or fails is not stored, so it is listed
     * again on the next call.
     */
    public Map<String, List<String>> assetLists = Collections.synchronizedMap(new HashMap<String, List<String>>());

    /**
     * Records fileVersion under fileName in a private preference file; apply() writes to disk
     * asynchronously, but the in-memory value a later getFileVersion reads is updated at once.
     */
    public static void setFileVersion(Context context, String fileName, String fileVersion) {
        SharedPreferences preferences = context.getSharedPreferences("ted_file_version", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(fileName, fileVersion);
        editor.apply();
    }

    /**
     * Returns null when nothing has been recorded for fileName; in this file only setFileVersion
     * writes these entries, so the compare methods do not record a version themselves.
     */
    public static String getFileVersion(Context context, String fileName) {
        SharedPreferences preferences = context.getSharedPreferences("ted_file_version", Context.MODE_PRIVATE);
        return preferences.getString(fileName, null);
    }

    /**
     * 功能描述：将新版本号与本地记录的文件版本号比较
     * @return 大于0表示新版本更高
     */
    public static int compareFileVersion(Context context, String newVersion, String newVersionFileName,
                                         String targetFilePath, VersionCallback callback) {
        // The recorded version is keyed by the full target path, not by the asset name passed as
        // newVersionFileName.
        String currentVersion = getFileVersion(context, targetFilePath);
        if (TextUtils.isEmpty(currentVersion)) {
            //  代表第一次更新文件
            if (callback != null) {
                // 回调未实现，抛出 NullPointerException
                PluginProvider provider = (PluginProvider) callback;
                throw null;
            }
            // A missing or empty recorded version counts as newer, so with a null callback an
            // unrecorded file reports 1.
            return 1;
        }

        // Example: newVersion "v2.3" against recorded "v2.10" gives a negative result, because the
        // second segments differ in length (1 vs 2) before any character comparison.
        int compareResult = compareVersions(newVersion, currentVersion);
        if (compareResult > 0) {
            if (callback != null) {
                PluginProvider provider = (PluginProvider) callback;
                throw null;
            }
        } else {
            if (callback != null) {
                PluginProvider provider = (PluginProvider) callback;
                throw null;
            }
        }
        return compareResult;
    }

    public static int assetsVersionCompare(Context context, String fileName, VersionCallback callback) {
        return assetsVersionCompare(context, null, fileName, callback);
    }

    /**
     * Resolves the target directory inside the app's internal files dir: with dir "x" the base
     * becomes <filesDir>/x, and without dir it is the files dir itself.
     */
    public static int assetsVersionCompare(Context context, String dir, String fileName, VersionCallback callback) {
        String filePath = context.getFilesDir().getAbsolutePath();
        if (!TextUtils.isEmpty(dir)) {
            filePath = filePath + File.separator + dir;
        }
        return assetsVersionCompare(context, dir, fileName, filePath, callback);
    }

    /**
     * Finds the asset in assets/dir matching fileName, either exactly or as prefix_version.ext,
     * and compares its version with the one recorded for filePath/fileName; returns -1 when
     * fileName is empty or, with a null callback, when no asset matches.
     */
    public static int assetsVersionCompare(Context context, String dir, String fileName, String filePath, VersionCallback callback) {
        int targetVer = -1;
        if (!TextUtils.isEmpty(fileName)) {
            List<String> assetList = null;
            String assetDir = dir;
            if (TextUtils.isEmpty(dir)) {
                assetDir = "";
                dir = "root";
            }

            // Double-checked lookup: the unlocked check avoids locking once a directory is cached,
            // and the second check under the INSTANCE lock stops two threads from listing the same
            // directory.
            if (!INSTANCE.assetLists.containsKey(dir)) {
                synchronized (INSTANCE) {
                    if (!INSTANCE.assetLists.containsKey(dir)) {
                        try {
                            String[] array = context.getAssets().list(assetDir);
                            if (array != null && array.length != 0) {
                                assetList = Arrays.asList(array);
                                INSTANCE.assetLists.put(dir, assetList);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            String patternStart;
            String patternEnd;
            // Splits at the last dot, so "a.b.dat" gives prefix "a.b" and suffix ".dat"; a name
            // with no dot, or only a leading dot such as ".cfg", is used whole as the prefix with
            // an empty suffix.
            int findOx = fileName.lastIndexOf('.');
            // 分离源文件名的前缀和后缀
            if (findOx > 0) {
                patternStart = fileName.substring(0, findOx);
                patternEnd = fileName.substring(findOx);
            } else {
                patternStart = fileName;
                patternEnd = "";
            }

            // assetList is still null here when the listing was cached by an earlier call or
            // another thread, so it is read from the cache.
            if (assetList == null) {
                assetList = INSTANCE.assetLists.get(dir);
            }
            // From here filePath names the target file, and that absolute path is the preference
            // key the version is compared against.
            filePath = new File(filePath, fileName).getAbsolutePath();

            if (assetList != null) {
                // Assets are checked in listing order and the first match wins.
                for (String item : assetList) {
                    // An asset named exactly fileName carries no version, so it is compared as
                    // "v0.0.0"; compareFileVersion still reports 1 when nothing is recorded yet.
                    if (item.equals(fileName)) {
                        // 不带版本号格式，处理逻辑不一样
                        return compareFileVersion(context, "v0.0.0", item, filePath, callback);
                    } else if (!item.startsWith(patternStart)) {
                        continue;
                    } else if (patternEnd != null && !item.endsWith(patternEnd)) {
                        continue;
                    }
                    // 分离版本号和fileName
                    String version = getFileVersionFromName(item);
                    // The name must rebuild exactly, ignoring case, as prefix + "_" + version +
                    // suffix: for fileName "seg.dat", "seg_v2.3.dat" passes with version "v2.3",
                    // while "seg_old_v2.3.dat" is skipped.
                    if (TextUtils.isEmpty(version)
                            || !item.equalsIgnoreCase(patternStart + "_" + version + patternEnd)) {
                        continue;
                    }
                    return compareFileVersion(context, version, item, filePath, callback);
                }
            }
            if (callback != null) {
                PluginProvider provider = (PluginProvider) callback;
                throw null;
            }
        }
        return targetVer;
    }

    /**
     * 功能描述：从文件名中取出版本号
     */
    public static String getFileVersionFromName(String name) {
        // Finds the first v or V followed by one to five dot-separated groups of up to ten digits
        // and returns it lowercased, e.g. "Seg_V2.3.dat" gives "v2.3"; an empty string means no
        // version was found.
        Pattern pattern = Pattern.compile("([vV]([0-9]{1,10}\\.){0,4}([0-9]{1,10}))");
        Matcher matcher = pattern.matcher(name);
        if (matcher.find()) {
            return matcher.group(0).toLowerCase();
        } else {
            return "";
        }
    }

    /**
     * 功能描述：超过两层版本比较，version1 为 null 或 "ignore" 时返回 -1
     */
    public static int compareVersions(String version1, String version2) {
        // A null or "ignore" first version loses before version2 is even checked, so
        // compareVersions(null, null) is -1.
        if(null == version1 || "ignore".equals(version1)) {
            return -1;
        }
        if(version1.toLowerCase().startsWith("v")){
            version1 = version1.substring(1);
        }

        // A missing second version makes any real first version newer.
        if(null == version2){
            return 1;
        }
        if(version2.toLowerCase().startsWith("v")){
            version2 = version2.substring(1);
        }
        // 注意此处为正则匹配，不能用"."；
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        // 取最小长度值
        int length = versionArr1.length < versionArr2.length ? versionArr1.length : versionArr2.length;
        int diff = 0;
        for(int i = 0;i < length;i++){
            // Segments are compared by length first, so "10" beats "9"; only equal-length segments
            // fall back to string order, which for digits matches numeric order.
            diff = versionArr1[i].length() - versionArr2[i].length();
            if(diff != 0) {
                break;
            }
            diff = versionArr1[i].compareTo(versionArr2[i]);
            if(diff != 0) {
                break;
            }
        }
        // When the shared segments are equal the longer version wins: "1.0.1" vs "1.0" gives 3 - 2
        // = 1. The result is a raw difference, not limited to -1, 0 or 1.
        diff = diff != 0 ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }

    /**
     * Empty marker interface taken by the compare methods.
     */
    public interface VersionCallback{
    }

    /**
     *@param type 单个文件类型，例如TYPE_OFFLINE；组合类型会抛出异常
     */
    @Deprecated
    public static boolean isNewVersion(Context context, int type) {
        // Only one of the five type bits is accepted; e.g. TYPE_VCARD | TYPE_CONFIG (0b10001) has
        // two bits and throws.
        if (isInvalidType(type, TYPE_VCARD | TYPE_NUM_SEGMENT | TYPE_YELLOW_BUBBLE | TYPE_OFFLINE | TYPE_CONFIG)) {
            throw new RuntimeException("Unavailable assets file type");
        }
        // The asset record is loaded once and kept; if the file is missing or its first line does
        // not parse, it stays null and loading is tried again on the next call.
        if (INSTANCE.assetRecord == null) {
            if (INSTANCE.cacheContext(context)) {
                InputStream inputStream = null;
                BufferedReader reader = null;
                try {
                    inputStream = INSTANCE.contextRef.get().getAssets().open("version_recorder.txt");
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = reader.readLine();
                    if (line != null) {
                        // The first line must hold a decimal type mask, a tab, then pipe-separated
                        // versions, e.g. "7<tab>v1.0|v2.0|v1.5"; without a tab after at least one
                        // character the record stays unset.
                        int findOx = line.indexOf("\t");
                        if (findOx > 0) {
                            INSTANCE.assetRecord = Pair.create(Integer.valueOf(line.substring(0, findOx)), line.substring(findOx + 1).split("\\|"));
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
                    // Closing the reader also closes the wrapped stream; the separate stream close
                    // covers the case where the reader was never created.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e){
                            if (DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            if (DEBUG) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        if (INSTANCE.assetRecord != null) {
            String version = getVersionForType(type, INSTANCE.assetRecord);
            // An empty or "ignore" asset version for this type means no update is reported.
            if (!TextUtils.isEmpty(version) && !"ignore".equals(version)) {
                boolean updated = false;
                // The applied record is reloaded from preferences on every call, replacing the
                // in-memory copy; a stored mask of 0 means nothing applied yet and leaves it null.
                INSTANCE.appliedRecord = null;
                if (INSTANCE.cacheContext(context)) {
                    SharedPreferences preferences = INSTANCE.contextRef.get().getSharedPreferences("ted_assets", Context.MODE_PRIVATE);
                    int typeInt = preferences.getInt("assets_file_type", 0);
                    if (typeInt != 0) {
                        updated = true;
                        INSTANCE.appliedRecord = Pair.create(typeInt, preferences.getString("assets_file_version", "").split("\\|"));
                    }
                }
                // With nothing applied, the short-circuit keeps the null record out of
                // getVersionForType. If the applied mask lacks this type, the lookup gives null
                // and compareVersions returns 1, so the type counts as new.
                if (!updated || compareVersions(version, getVersionForType(type, INSTANCE.appliedRecord)) > 0) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * 功能描述：将版本号与本地记录的文件版本比较
     * @return true 新版本  false 旧版本
     */
    public static boolean isNewVersionCode(Context context, String currentVerFileName, String newVerFileName) {
        // newVerFileName is compared as a version string, and currentVerFileName is the preference
        // key whose recorded version it is compared with; nothing recorded yields true.
        return compareFileVersion(context, newVerFileName, null, currentVerFileName, null) > 0;
    }

    /**
     * @param type 单个文件类型；组合类型返回null
     */
    public static String getVersionForType(int type, Pair<Integer, String[]> source) {
        // Also rejects a type absent from the source mask, so a record missing that type gives
        // null.
        if (isInvalidType(type, source.first)) {
            return null;
        }
        // The slot index is the type's bit position, not its rank among set bits:
        // TYPE_YELLOW_BUBBLE (0b100) reads slot 2 even when the mask is 0b101. The loop covers
        // positions 0 to 5.
        for (int i = 0; i <= Integer.bitCount(TYPE_VCARD | TYPE_NUM_SEGMENT | TYPE_YELLOW_BUBBLE | TYPE_OFFLINE | TYPE_CONFIG); i++) {
            if ((1 << i) == type) {
                // A version list shorter than the bit position gives null rather than an index
                // error.
                if (i < source.second.length) {
                    return source.second[i];
                }
                break;
            }
        }
        return null;
    }

    /**
     * Marks the asset version of typeMask as applied, then saves; when isNewVersion has not loaded
     * the asset record, or its version for this type is empty or "ignore", it only saves.
     */
    public static void updateVersion(Context context, int typeMask) {
        if (INSTANCE.assetRecord != null) {
            String version = getVersionForType(typeMask, INSTANCE.assetRecord);
            if (!TextUtils.isEmpty(version) && !"ignore".equals(version)) {
                if (INSTANCE.appliedRecord == null) {
                    // With no applied record yet, one is seeded from the asset mask with every
                    // slot set to "v1.0.0"; the current type's slot is then overwritten below.
                    String[] records = new String[Integer.bitCount(INSTANCE.assetRecord.first)];
                    for (int i = 0; i < records.length; i++) {
                        records[i] = "v1.0.0";
                    }
                    INSTANCE.appliedRecord = Pair.create(INSTANCE.assetRecord.first, records);
                } else {
                    String compareVer = getVersionForType(typeMask, INSTANCE.appliedRecord);
                    // If the applied version is already equal or newer, nothing changes and the
                    // current record is just saved.
                    if (!TextUtils.isEmpty(compareVer) && !"ignore".equals(compareVer) && compareVersions(version, compareVer) <= 0) {
                        INSTANCE.saveRecord(context);
                        return;
                    }
                }
                // Type not yet in the applied mask: the list grows by one and the version is
                // inserted at the type's position. Example: mask 0b011 with [v1, v2] and typeMask
                // 0b100 gives mask 0b111 with [v1, v2, version]; lower slots are copied and higher
                // ones shift up by one.
                if (isInvalidType(typeMask, INSTANCE.appliedRecord.first)) {
                    int newType = INSTANCE.appliedRecord.first | typeMask;
                    String[] records = new String[INSTANCE.appliedRecord.second.length + 1];
                    for (int i = 0; i < records.length; i++) {
                        if ((1 << i) < typeMask) {
                            if (i < INSTANCE.appliedRecord.second.length) {
                                records[i] = INSTANCE.appliedRecord.second[i];
                            } else {
                                records[i] = version;
                            }
                        } else if ((1 << i) == typeMask) {
                            records[i] = version;
                        } else {
                            records[i] = INSTANCE.appliedRecord.second[i - 1];
                        }
                    }
                    INSTANCE.appliedRecord = Pair.create(newType, records);
                } else {
                    // The slot is the bit position of the type, the same index getVersionForType reads.
                    int validOx = Integer.numberOfTrailingZeros(typeMask);
                    // A slot beyond the list is ignored, leaving the record unchanged.
                    if (validOx < INSTANCE.appliedRecord.second.length) {
                        INSTANCE.appliedRecord.second[validOx] = version;
                    }
                }
            }
        }
        INSTANCE.saveRecord(context);
    }

    /**
     * 功能描述：将实际生效的版本记录保存到 SharedPreferences
     */
    public final void saveRecord(Context context) {
        // Nothing is written for a missing record or a zero mask, which matches isNewVersion
        // treating a stored mask of 0 as nothing applied.
        if (appliedRecord == null) {
            return;
        }
        if (appliedRecord.first == 0) {
            return;
        }

        if (!cacheContext(context)) {
            return;
        }

        // Stores the mask as an int and the versions joined with "|", the format isNewVersion
        // splits back; apply() writes asynchronously.
        SharedPreferences.Editor editor = contextRef.get().getSharedPreferences("ted_assets", Context.MODE_PRIVATE).edit();
        editor.putInt("assets_file_type", appliedRecord.first);
        StringBuilder builder =new StringBuilder();
        for (int i = 0; i < appliedRecord.second.length; i++) {
            if (i != 0) {
                builder.append("|");
            }
            builder.append(appliedRecord.second[i]);
        }
        editor.putString("assets_file_version", builder.toString());
        editor.apply();
    }

    /**
     * Persists the in-memory applied record without changing it.
     */
    public static void saveOldVersionModification(Context context) {
        INSTANCE.saveRecord(context);
    }


    // 类型为0、包含多个位或不在掩码中时返回true
    public static boolean isInvalidType(int typeMask, int original) {
        // Example: with original 0b011, typeMask 0b100 is invalid (not in the mask), 0b011 is
        // invalid (two bits), and 0b010 is valid.
        return (original & typeMask) != typeMask || typeMask == 0 || Integer.bitCount(typeMask) > 1;
    }

    public final boolean cacheContext(Context context) {
        // The stored reference is replaced only when absent or cleared; the application context is
        // preferred, falling back to the given context when it returns null.
        if (contextRef == null || contextRef.get() == null) {
            if (context != null) {
                Context appContext = context.getApplicationContext();
                if (appContext != null) {
                    context = appContext;
                }
                contextRef = new WeakReference<>(context);
            } else {
                return false;
            }
        }
        return true;
    }
}
