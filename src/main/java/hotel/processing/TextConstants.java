/*
 * Holds shared text constants and a lazily cached skip test used by SignProcessor. PUNCTUATION
 * lists sixteen markers, and a tag containing any of them is rejected there.
 * FileNameFilter.shouldSkip reports empty text as skippable, and also any text once fileExists is
 * true. Both cache flags are plain static fields shared by every caller.
 */
package hotel.processing;

import android.text.TextUtils;

import androidx.constraintlayout.motion.widget.q_2;

import java.io.File;

public final class TextConstants {

    /**
     * Assigned only inside the guarded block of shouldSkip.
     */
    public static boolean cacheReady = false;

    /**
     * Matched with contains, so the multi-character entries and the line breaks count wherever
     * they appear in the text.
     */
    public static final String[] PUNCTUATION = {
            ",", ".", ":", "?", "!", "\uff0c", "\u3002", "\uff1a", "\uff1f", "\uff01", "\u56de\u590d", "\u9000\u8ba2", "\u63d0\u793a", "\u6e29\u99a8", "\n", "\r"
    };

    public static final class FileNameFilter {

        /**
         * Starts false and is assigned only inside the guarded block, so in the code shown
         * shouldSkip reduces to an emptiness test.
         */
        public static boolean fileExists = false;

        public static boolean shouldSkip(String text) {
            if (!cacheReady) {
                File file = null;
                // TextUtils.isEmpty(null) is always true, so this block never runs.
                if (!TextUtils.isEmpty(null)) {
                    final String path = q_2.c(File.separator, "_", new StringBuilder("null"));
                    boolean exists;
                    if (TextUtils.isEmpty(path)) {
                        exists = false;
                    } else {
                        if (!TextUtils.isEmpty(path)) {
                            final int length = path.length();
                            for (int index = 0; index < length; index++) {
                                if (!Character.isWhitespace(path.charAt(index))) {
                                    file = new File(path);
                                    break;
                                }
                            }
                        }
                        if (file != null && file.exists()) {
                            exists = file.isFile();
                        } else {
                            exists = false;
                        }
                    }
                    fileExists = exists;
                    cacheReady = true;
                }
            }

            // Null and empty text both return true.
            return TextUtils.isEmpty(text) || fileExists;
        }
    }
}
