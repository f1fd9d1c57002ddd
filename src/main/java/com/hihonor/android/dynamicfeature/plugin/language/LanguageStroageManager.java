package com.hihonor.android.dynamicfeature.plugin.language;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.hihonor.android.dynamicfeature.plugin.language.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays files out under filesDir/<module>/splitcompat/<versionCode>/, with unverified-splits,
 * verified-splits, dex and native-libraries below it. Every getter creates its directories as a
 * side effect.
 */
class LanguageStroageManager {
    private static final String TAG = LanguageStroageManager.class.getSimpleName();

    /**
     * Process-wide singleton: the first caller's context and module fix the root, and later module
     * arguments are ignored.
     */
    private static volatile LanguageStroageManager instance;
    private File mLocalFile;
    private long mVersionCode;

    private LanguageStroageManager(Context context, String module) {
        // Stays -1 if the package lookup fails, so files then go under a "-1" directory.
        mVersionCode = -1;
        mLocalFile = new File(context.getFilesDir().getAbsolutePath() + File.separator + module);
        try {
            mVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(TAG, "get package info failed", e);
        }
    }

    /**
     * get module instance
     *
     * @param context module context
     * @param module module name
     * @return return module instance
     */
    public static LanguageStroageManager getInstance(Context context, String module) {
        if (instance == null) {
            synchronized (LanguageStroageManager.class) {
                if (instance == null) {
                    instance = new LanguageStroageManager(context, module);
                }
            }
        }
        return instance;
    }

    /**
     * clean old apk
     */
    public final void cleanOldVersionSplits() {
        // Deletes every entry under the root whose name differs from the current version code. For
        // example, with version 120, "120" is kept and "118" is removed.
        File compactRootDir = getSplitCompatRootDir();
        if (compactRootDir == null) {
            return;
        }
        String[] dirList = compactRootDir.list();
        if (dirList == null) {
            return;
        }
        Logger.i(TAG, "begin clean old  VersionSplits ...");
        for (String dir : dirList) {
            // A failed lookup (-1) keeps only "-1" and removes all real version directories.
            if (!TextUtils.equals(dir, String.valueOf(mVersionCode))) {
                Logger.d(TAG, "begin clean old  VersionSplits " + dir);
                deleteFile(new File(compactRootDir, dir));
            }
        }
    }

    /**
     * get unverify apk file
     *
     * @param splitName module name
     * @return return unverify apk file
     */
    public final File getUnverifySplit(String splitName) {
        // Names follow <splitName>.lpk, so "fr" maps to unverified-splits/fr.lpk.
        return new File(getUnverifiedSplitsDir(), splitName + ".lpk");
    }

    /**
     * get verified apk file
     *
     * @param splitName module name
     * @return return verified apk file
     */
    public final File getVerifySplit(String splitName) {
        return new File(getVerifiedSplitsDir(), splitName + ".lpk");
    }

    /**
     * get so file
     *
     * @param moduleName module name
     * @param nativeLibraryPath so file name
     * @return return so file
     */
    public final File getNativeSoFile(String moduleName, String nativeLibraryPath) {
        return new File(getSplitNativeLibrariesDir(moduleName), nativeLibraryPath);
    }

    /**
     * get unverify apk folder
     *
     * @return return unverify apk folder
     */
    public File getUnverifiedSplitsDir() {
        return getDir(new File(getVersionCodeDir(), "unverified-splits"));
    }

    /**
     * get verified apk folder
     *
     * @return return verified apk folder
     */
    public File getVerifiedSplitsDir() {
        return getDir(new File(getVersionCodeDir(), "verified-splits"));
    }

    /**
     * get module dex folder
     *
     * @param splitName module name
     * @return return module dex folder
     */
    public final File getSplitDexDir(String splitName) {
        // Creates both dex/ and dex/<splitName> if they are absent.
        return getDir(new File(getDir(new File(getVersionCodeDir(), "dex")), splitName));
    }

    /**
     * get vesionCode distinguish folder
     *
     * @return return vesionCode distinguish folder
     */
    public File getVersionCodeDir() {
        return getDir(new File(getSplitCompatRootDir(), Long.toString(mVersionCode)));
    }

    /**
     * get root folder
     *
     * @return return root folder
     */
    public File getSplitCompatRootDir() {
        return getDir(new File(mLocalFile, "splitcompat"));
    }

    /**
     * get so folder
     *
     * @return return so folder
     */
    public File getNativeLibrariesDir() {
        return getDir(new File(getVersionCodeDir(), "native-libraries"));
    }

    /**
     * get module so folder
     *
     * @param splitName module name
     * @return return module so folder
     */
    public File getSplitNativeLibrariesDir(String splitName) {
        return getDir(new File(getNativeLibrariesDir(), splitName));
    }

    /**
     * delete so folder
     *
     * @param nativeDir so folder
     */
    public void deleteNativeCode(File nativeDir) {
        deleteFile(nativeDir);
    }

    /**
     * get module list which has so file
     *
     * @return return module list which has so file
     */
    final List<String> getSplitNativeLibrariesDirs() {
        // Collects only subdirectory names; plain files are skipped. A missing or unreadable
        // directory yields an empty list.
        ArrayList<String> result = new ArrayList<>();
        File[] dirs = getNativeLibrariesDir().listFiles();
        if (dirs == null) {
            return result;
        }
        int i = 0;
        int iSize = dirs.length;
        while (i < iSize) {
            File nativeDir = dirs[i];
            if (nativeDir.isDirectory()) {
                result.add(nativeDir.getName());
            }
            i++;
        }
        return result;
    }

    /**
     * delete so folder
     *
     * @param moduleName module name
     */
    public final void deleteSplitNativeLibraries(String moduleName) {
        deleteFile(getSplitNativeLibrariesDir(moduleName));
    }

    /**
     * delete verified apk file
     *
     * @param moduleName module name
     */
    public final void deleteVerifiedApk(String moduleName) {
        deleteFile(getVerifySplit(moduleName));
    }

    /**
     * get verify apk file
     *
     * @param checkFile file name
     * @return return verify apk file
     */
    public final File getVerifySplitFile(String checkFile) {
        return new File(getVerifiedSplitsDir(), checkFile);
    }

    /**
     * get directory
     *
     * @param file directory
     * @return return directory
     */
    private static File getDir(File file) {
        // An existing directory is returned as is, and an existing non-directory throws. A newly
        // created one is returned; if creation fails, null is returned, except that an empty
        // absolute path returns the file uncreated.
        if (file.exists()) {
            if (!file.isDirectory()) {
                throw new IllegalArgumentException(
                    "File input must be directory when it exists.");
            }
            return file;
        } else if (file.mkdirs()) {
            return file;
        } else {
            String absolutePath = String.valueOf(file.getAbsolutePath());
            if (TextUtils.isEmpty(absolutePath)) {
                return file;
            }
            Logger.d(TAG, "Unable to create directory: " + absolutePath);
            return null;
        }
    }

    /**
     * delete folder
     *
     * @param file folder
     */
    public static void deleteFile(File file) {
        // Children are removed first because File.delete fails on a non-empty directory.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int i = 0;
                int iSize = files.length;
                while (i < iSize) {
                    deleteFile(files[i]);
                    i++;
                }
            }
        }
        // An absent file counts as deleted. A failed delete is only logged and never thrown, so
        // callers cannot tell that it failed.
        if (!file.exists() || file.delete()) {
            return;
        }
        Logger.d(TAG, "failed to delete " + file.getAbsolutePath());
    }
}
