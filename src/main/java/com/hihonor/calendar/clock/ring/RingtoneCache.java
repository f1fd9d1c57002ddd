/*
 * Keeps a map from key to string for custom ringtones, either as a process-wide in-memory
 * singleton or as a singleton backed by one XML file. The disk instance loads in its constructor,
 * restoring from a .bak file left by an unfinished write, and commit writes the whole map back
 * through the platform's hidden XmlUtils, reached by reflection, under the same backup scheme.
 * putString only changes memory, so a commit must follow for a change to reach disk.
 */
package com.hihonor.calendar.clock.ring;

import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import com.hihonor.android.os.FileUtilsEx;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义铃声缓存
 *
 */
public final class RingtoneCache {
    /**
     * Created lazily by getMemoryCache with an ArrayList as location and an empty HashMap as
     * entries, the shapes clear2 casts to.
     */
    private static RingtoneCache memoryCache;

    /**
     * Built by the first getDiskCache call; every later call returns it, whatever path it passes.
     */
    private static RingtoneCache diskCache;

    /**
     * Raw map from key to String value; it stays null only when the disk constructor gets a null
     * path, a case contains checks for.
     */
    private Map entries;

    /**
     * The file path String for the disk instance or an ArrayList for the memory one; commit casts
     * it to String and clear2 to ArrayList.
     */
    private Serializable location;

    private RingtoneCache(String path) {
        if (path != null) {
            location = path;
            File file = new File(path);
            File backup = new File(file.getPath() + ".bak");
            CalendarLog.logWarnMessage("HwRingtoneCacheFile", "loadFromDisk file " + file);

            // 存在备份文件时用备份恢复
            if (backup.exists()) {
                // A .bak exists only when commit renamed the original away and did not finish, so
                // the backup is the last good copy: the possibly partial file is deleted and the
                // backup renamed back over it.
                if (!file.delete()) {
                    CalendarLog.logWarnMessage("HwRingtoneCacheFile", "file delete failed");
                }
                if (!backup.renameTo(file)) {
                    CalendarLog.logWarnMessage("HwRingtoneCacheFile", "file renameTo failed");
                }
            }

            // An unreadable file is only logged; canRead below then skips the read and the map
            // starts empty.
            if (file.exists() && !file.canRead()) {
                CalendarLog.logWarnMessage("HwRingtoneCacheFile", "Attempt to read preferences file " + file + " without permission");
            }

            Map map = null;
            BufferedInputStream str = null;

            try {
                // Os.stat throws ErrnoException when the file is missing, which skips the read and
                // leaves map null, replaced below by an empty HashMap.
                Os.stat(file.getPath());
                if (file.canRead()) {
                    str = new BufferedInputStream(new FileInputStream(file), 16384);
                    map = readMapXml(str);
                }
            } catch (IOException e) {
                CalendarLog.logError("HwRingtoneCacheFile", "loadFromDisk IO error");
            } catch (ErrnoException e) {
                CalendarLog.logError("HwRingtoneCacheFile", "loadFromDisk IO error");
            } finally {
                if (str != null) {
                    try {
                        str.close();
                    } catch (IOException e) {
                        CalendarLog.logError("HwRingtoneCacheFile", "loadFromDisk close file IOException:");
                    }
                }
            }
            entries = map;
            if (entries == null) {
                entries = new HashMap(16);
            }
        }
    }

    public RingtoneCache() {
    }

    /**
     * On a failed first open it assumes the parent directory is missing, creates it with a single
     * mkdir, gives owner and group full access and others execute, and retries once; it returns
     * null when the directory cannot be made or the retry fails.
     */
    private static FileOutputStream openOutputStream(File file) {
        FileOutputStream str = null;
        try {
            str = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            File parent = file.getParentFile();
            if (!parent.mkdir()) {
                CalendarLog.logError("HwRingtoneCacheFile",
                  "Couldn't create directory for SharedPreferences file" + " " + file);
                return null;
            }
            FileUtilsEx.setPermissions(parent.getPath(),
              (FileUtilsEx.getSIRWXU()|FileUtilsEx.getSIRWXG())|FileUtilsEx.getSIXOTH(), -1, -1);
            try {
                str = new FileOutputStream(file);
            } catch (FileNotFoundException e2) {
                CalendarLog.logError("HwRingtoneCacheFile",
                "Couldn't create SharedPreferences file" + " " + file);
            }
        }
        return str;
    }

    public static RingtoneCache getMemoryCache() {
        if (memoryCache == null) {
            RingtoneCache cache = new RingtoneCache();
            cache.location = new ArrayList();
            cache.entries = new HashMap();
            memoryCache = cache;
        }
        return memoryCache;
    }

    /**
     * Synchronized so concurrent first calls build only one instance; the file argument matters
     * only on that first call.
     */
    public static synchronized RingtoneCache getDiskCache(String file) {
        if (diskCache == null) {
            diskCache = new RingtoneCache(file);
        }
        return diskCache;
    }

    /**
     * 获取自定义铃声map
     *
     * @param str BufferedInputStream
     * @return Map
     */
    private static Map readMapXml(BufferedInputStream str) {
        Method method = null;
        Class mClass;
        try {
            mClass = Class.forName("com.android.internal.util.XmlUtils");
            CalendarLog.logInfoDetail("HwRingtoneCacheFile", "readMapXml mClass= " + mClass);
            method = mClass.getMethod("readMapXml", InputStream.class);
            CalendarLog.logInfoDetail("HwRingtoneCacheFile", "readMapXml Method= " + method);
            method.setAccessible(true);
            Object data = method.invoke(null, str);
            if (data instanceof Map) {
                return (Map) data;
            }
            return new HashMap();
        } catch (ClassNotFoundException e1) {
            CalendarLog.logError("HwRingtoneCacheFile", "readMapXml ClassNotFoundException:");
        } catch (NoSuchMethodException e2) {
            CalendarLog.logError("HwRingtoneCacheFile", "readMapXml ClassNotFoundException:");
        } catch (IllegalAccessException e2) {
            CalendarLog.logError("HwRingtoneCacheFile", "readMapXml IllegalAccessException:");
        } catch (InvocationTargetException e2) {
            CalendarLog.logError("HwRingtoneCacheFile", "readMapXml InvocationTargetException:");
        }
        return new HashMap();
    }

    /**
     * 通过反射写入xml格式文件
     *
     * @param val Map
     * @param os FileOutputStream
     */
    private static void writeMapXml(Map val, FileOutputStream os) {
        Method method = null;
        Class mClass;
        try {
            mClass = Class.forName("com.android.internal.util.XmlUtils");
            CalendarLog.logInfoDetail("HwRingtoneCacheFile", "writeMapXml mClass= " + mClass);
            method = mClass.getMethod("writeMapXml", Map.class, OutputStream.class);
            CalendarLog.logInfoDetail("HwRingtoneCacheFile", "writeMapXml method= " + mClass);
            method.setAccessible(true);
            method.invoke(null, val, os);
        } catch (ClassNotFoundException e) {
            CalendarLog.logError("HwRingtoneCacheFile", "writeMapXml ClassNotFoundException:");
            throw new IllegalStateException("writeMapXml failed");
        } catch (NoSuchMethodException e) {
            CalendarLog.logError("HwRingtoneCacheFile", "writeMapXml NoSuchMethodException:");
            throw new IllegalStateException("writeMapXml failed");
        } catch (IllegalAccessException e) {
            CalendarLog.logError("HwRingtoneCacheFile", "writeMapXml IllegalAccessException:");
            throw new IllegalStateException("writeMapXml failed");
        } catch (InvocationTargetException e) {
            CalendarLog.logError("HwRingtoneCacheFile", "writeMapXml InvocationTargetException:");
            throw new IllegalStateException("writeMapXml failed");
        }
    }

    /**
     * 清空缓存
     */
    public void clear2() {
        ((ArrayList) location).clear();
        ((HashMap) entries).clear();
    }

    public void clear() {
        clear2();
    }

    /**
     * 提交
     *
     * @return boolean
     */
    public synchronized boolean commit() {
        File origfile = new File((String) location);
        File file = new File(origfile.getPath() + ".bak");

        if (origfile.exists()) {
            // With a .bak already present the original is not renamed, so that older backup stays
            // the recovery copy and the original is simply overwritten.
            if (!file.exists()) {
                if (!origfile.renameTo(file)) {
                    CalendarLog.logError("HwRingtoneCacheFile",
                      "Couldn't rename file " + origfile + " to backup file " + file);
                    return false;
                }
            }
        }

        FileOutputStream str = null;
        boolean failed = false;
        try {
            str = openOutputStream(origfile);
            if (str == null) {
                return false;
            }
            writeMapXml(entries, str);
            try {
                // The sync runs before the backup is deleted, so the data is on disk before the
                // only other copy goes away.
                str.getFD().sync();
            } catch (IOException e) {
                CalendarLog.logError("HwRingtoneCacheFile", "fileSync stream IOException ");
                throw new IllegalStateException("fileSync failed");
            }
            // A backup that cannot be deleted only logs a warning, but the next load will then
            // restore it over the newly written file.
            if (!file.delete()) {
                CalendarLog.logWarnMessage("HwRingtoneCacheFile", "backupFile delete failed");
            }
        } catch (IllegalStateException e) {
            CalendarLog.logInfoDetail("HwRingtoneCacheFile", " commit IllegalStateException !!");
            failed = true;
        } finally {
            if (str != null) {
                try {
                    str.close();
                } catch (IOException e) {
                    CalendarLog.logError("HwRingtoneCacheFile", "loadFromDisk IOException:");
                }
            }
        }

        // Removing the partial file means the next load uses the .bak if one exists, or starts
        // from an empty map.
        if (failed) {
            if (origfile.exists() && !origfile.delete()) {
                CalendarLog.logError("HwRingtoneCacheFile",
                  "Couldn't clean up partially-written file " + origfile);
            }
        }
        return !failed;
    }

    /**
     * Returns a copy taken under the lock, so callers may iterate or change it without affecting
     * the cache.
     */
    public synchronized HashMap getAll() {
        return new HashMap(entries);
    }

    /**
     * 根据key获取value
     *
     * @param key key
     * @return value
     */
    public String getString(String key) {
        synchronized (this) {
            if (entries.containsKey(key)) {
                return (String) entries.get(key);
            } else {
                return null;
            }
        }
    }

    public boolean contains(String key) {
        final HashMap map = (HashMap)this.entries;
        if (map == null || TextUtils.isEmpty((CharSequence)key)) {
            return false;
        }
        return map.containsKey(key);
    }

    /**
     * 记录key和对应的value值
     *
     * @param key key
     * @param newValue value
     */
    public synchronized void putString(String key, String newValue) {
        if (key != null && newValue != null) {
            entries.put(key, newValue);
        }
    }
}
