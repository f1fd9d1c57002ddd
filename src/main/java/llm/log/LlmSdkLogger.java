/*
 * Writes SDK log lines through android.util.Log under one fixed tag, prefixing each message with
 * the caller's label and passing it through sanitizeLogMessage first. logAbilityStart writes debug
 * output only when the debuggable flag was true at class load. Info, warning and error output are
 * gated by static flags that each start as true.
 */
package llm.log;

import android.util.Log;

import com.hihonor.android.os.SystemPropertiesEx;

public abstract class LlmSdkLogger {
    private static final String TAG = "LLM_SDK";
    /**
     * Read once when the class loads, with false used if the property is absent, so later property
     * changes are not seen.
     */
    private static boolean debuggable = SystemPropertiesEx.getBoolean("ro.debuggable", false);

    private static boolean infoEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;

    public static void logAbilityStart() {
        if (debuggable) {
            final int CHUNK_SIZE = 2000;
            String logMessage = "b";
            logMessage += ": getLLMAbility start";

            // Logcat truncates long lines, so the message is written in chunks
            for (int offset = 0; offset < logMessage.length(); offset += CHUNK_SIZE) {
                // For a 4500-character message the chunks are 0–2000, 2000–4000 and 4000–4500, and
                // the last one uses substring(offset) so it never reads past the end.
                String chunk = logMessage.length() <= offset + CHUNK_SIZE ? logMessage.substring(offset)
                        : logMessage.substring(offset, offset + CHUNK_SIZE);
                Log.d(TAG, sanitizeLogMessage(chunk));
            }
        }
    }

    /**
     * '%' is escaped before '$' so that the "%24" inserted for '$' is not escaped again: "50%$"
     * becomes "50%25%24". Everything from the first "org.json.JSONException" onward is replaced by
     * a short marker.
     */
    private static String sanitizeLogMessage(String logMessage) {
        if (logMessage.indexOf('%') >= 0) {
            logMessage = logMessage.replace("%", "%25");
        }
        if (logMessage.indexOf('$') >= 0) {
            logMessage = logMessage.replace("$", "%24");
        }
        int exceptionIndex = logMessage.indexOf("org.json.JSONException");
        if (exceptionIndex != -1) {
            logMessage = logMessage.substring(0, exceptionIndex) + "_from JSONException!";
        }
        return logMessage;
    }

    /**
     * The tag only becomes a prefix of the message, and the line is still logged under TAG. A null
     * argument is written as "null" by the concatenation.
     */
    public static void logError(String tag, String logMessage) {
        if (errorEnabled) {
            Log.e(TAG, sanitizeLogMessage(tag + ": " + logMessage));
        }
    }

    public static void logInfo(String s, String logMessage) {
        if (infoEnabled) {
            Log.i(TAG, sanitizeLogMessage(s + ": " + logMessage));
        }
    }

    public static void logWarning(String s, String logMessage) {
        if (warnEnabled) {
            Log.w(TAG, sanitizeLogMessage(s + ": " + logMessage));
        }
    }
}
