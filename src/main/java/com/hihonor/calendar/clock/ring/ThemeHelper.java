/*
 * Static helpers for theme and screen data. They provide a path check that rejects empty paths or
 * any path containing "../" after NFKC normalization, and a lookup of the first emulated storage
 * volume path, which must pass that check. They also read the navigation bar height from the
 * system dimen resource.
 */
package com.hihonor.calendar.clock.ring;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class ThemeHelper {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        ArrayList list = new ArrayList();
        HashSet set = new HashSet();
        list.add("hw_recents_lock.png");
        list.add("ic_allapps.png");
        list.add("ic_allapps_pressed.png");
        list.add("ic_arrow.png");
        list.add("ic_sysbar_docked_hihonor.png");
        set.add("bo-cn");
        set.add("en-us");
        set.add("ug-cn");
        set.add("zh-cn");
        set.add("zh-hk");
        set.add("zh-tw");
        new HashMap();
        HashMap iconMap = new HashMap();
        iconMap.put("com.android.calendar.png", "com.hihonor.calendar.png");
        iconMap.put("com.android.contacts.png", "com.hihonor.contacts.png");
        iconMap.put("com.android.email.png", "com.hihonor.email.png");
        iconMap.put("com.example.android.notepad.png", "com.hihonor.notepad.png");
        HashMap resolutionMap = new HashMap();
        resolutionMap.put("FHD", "1920");
        resolutionMap.put("HD", "1280");
        resolutionMap.put("HVGA", "480");
        resolutionMap.put("WUXGA", "1920");
        resolutionMap.put("SQQVGA", "128");
        resolutionMap.put("WXGA", "1280");
        resolutionMap.put("QHD", "960");
        resolutionMap.put("FWVGA", "854");
        resolutionMap.put("WVGA", "800");
    }

    /**
     * Returns true only for a non-empty path whose NFKC form has no "../". For example,
     * "/themes/a.ogg" passes and "/themes/../a.ogg" fails. NFKC maps fullwidth dots and slashes to
     * ASCII, so those spellings fail too.
     */
    public static boolean isPathSafe(String path) {
        if (TextUtils.isEmpty(path)) {
            CalendarLog.error("ThemeHelper", "checkPathSecurity fail --> path is empty");
            return false;
        }
        String normalizePath = Normalizer.normalize(path, Normalizer.Form.NFKC);
        if (!TextUtils.isEmpty(normalizePath) && !normalizePath.contains("../")) {
            return true;
        }
        StringBuilder append = new StringBuilder(64).append("This theme path:").append(path).append("is check error!");
        CalendarLog.error("ThemeHelper", append.toString());
        return false;
    }

    /**
     * Returns null for a null context, the first suitable volume path when it passes isPathSafe,
     * and "" in every other case.
     */
    public static String getSdcardPath(Context context) {
        String str = "";
        if (context == null) {
            CalendarLog.error("ThemeHelper", "getSdcardPath context is null");
            return null;
        }
        StorageVolume[] volumeList = StorageManagerEx.getVolumeList(
                context.getSystemService(StorageManager.class));
        if (volumeList != null) {
            int i = 0;
            while (i < volumeList.length) {
                // Skips the /mnt/usb volume and every non-emulated volume. Only the first volume
                // that remains is examined, since both of its outcomes return.
                if ("/mnt/usb".equals(StorageVolumeEx.getPath(volumeList[i]))
                        || !volumeList[i].isEmulated()) {
                    i++;
                } else {
                    String path = StorageVolumeEx.getPath(volumeList[i]);
                    // A null or empty path skips the separator step, then fails isPathSafe and
                    // gives "".
                    if (path != null && path.length() > 0) {
                        String separator = File.separator;
                        if (!path.endsWith(separator)) {
                            path = androidx.concurrent.futures.a_2.c(path, separator);
                        }
                    }
                    if (isPathSafe(path)) {
                        return path;
                    }
                    return str;
                }
            }
            CalendarLog.debug("ThemeHelper", "ThemeHelperget sdcard path is null");
        } else {
            CalendarLog.error("ThemeHelper", "getSdcardPath volumes is null");
        }
        return str;
    }

    public static int getNavigationBarHeight(ComponentActivity activity) {
        int identifier = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the platform has no such dimen, so the height falls back to
        // 0.
        if (identifier > 0) {
            return activity.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }
}
