/*
 * Reports whether the SharedPreferences XML file for a resolved prefs name has grown past a byte
 * limit, logging both sizes when it has.
 */
package analytics.config;

import android.content.Context;

import java.io.File;

import androidx.constraintlayout.motion.widget.d_2;

/**
 * 文件大小检查工具
 */
public final class PrefsSizeChecker {
    /**
     * 检查 SharedPreferences 文件是否超过限制大小
     *
     * @return 检查结果
     */
    public static boolean isFileOverLimit(Context context, String prefsName, int limitedSize) {
        File file = new File(context.getFilesDir(),
                d_2.e("../shared_prefs/", PrefsNameResolver.resolvePrefsName(context, prefsName) + ".xml"));
        // File.length() is 0 for a missing file, so an absent file never counts as over. A size
        // equal to the limit is not over either.
        long fileLen = file.length();
        if (fileLen > limitedSize) {
            Logger2.info(String.format("reach local file limited size - file len: %d limitedSize: %d",
                        fileLen, limitedSize));
            return true;
        }
        return false;
    }
}
