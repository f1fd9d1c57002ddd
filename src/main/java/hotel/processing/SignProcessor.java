/*
 * Replaces the builder's source with a JSON array of short bracketed tags taken from the input.
 * The first candidate is the text inside a leading [..] or 【..】 pair. The second is what
 * StringUtils2.sub returns for the last opening bracket when the input ends with a closing one. A
 * candidate longer than 20 characters or containing any PUNCTUATION entry is dropped, so the array
 * may be empty, as in []. When shouldSkip accepts the input, the raw input is stored unchanged.
 */
package hotel.processing;

import androidx.constraintlayout.motion.widget.d_2;

import app.database.StringUtils2;

import app.log3.AppLog;

import app.mot.ResultProcessor;

import app.parse.ResultHelper.QueryResult.QueryResultBuilder;

import org.json.JSONArray;

public final class SignProcessor implements ResultProcessor {

    @Override
    public final QueryResultBuilder process(QueryResultBuilder builder, String input) {
        if (builder == null) {
            return null;
        }

        String sourceStr = "";
        String src = "";

        // A null or empty input makes shouldSkip true, so trim never sees null, and the input is
        // stored as it is.
        if (!TextConstants.FileNameFilter.shouldSkip(input)) {
            final String trimmed = input.trim();
            if (trimmed.startsWith("[")) {
                final int idx = trimmed.indexOf("]");
                // Example: "[Shop]Hello" gives Shop. "[]x" finds index 1 and an empty tag, which
                // the length check below leaves out.
                if (idx > 0) {
                    sourceStr = trimmed.substring(1, idx);
                }
            } else if (trimmed.startsWith("【")) {
                final int idx = trimmed.indexOf("】");
                if (idx > 0) {
                    sourceStr = trimmed.substring(1, idx);
                }
            }

            if (trimmed.endsWith("]")) {
                final int idx = trimmed.lastIndexOf("[");
                // idx > 0 excludes an opening bracket at position 0, as when the whole input is a
                // single bracketed tag.
                if (idx > 0) {
                    src = StringUtils2.sub(1, idx + 1, trimmed);
                }
            } else if (trimmed.endsWith("】")) {
                final int idx = trimmed.lastIndexOf("【");
                if (idx > 0) {
                    src = StringUtils2.sub(1, idx + 1, trimmed);
                }
            }

            final JSONArray jsonArray = new JSONArray();
            if (sourceStr.length() > 0 && sourceStr.length() <= 20) {
                boolean hasPunct = false;
                int i;
                if (!TextConstants.FileNameFilter.shouldSkip(sourceStr)) {
                    // The bound of 16 matches the number of entries in PUNCTUATION.
                    for (i = 0; i < 16; i++) {
                        if (sourceStr.contains(TextConstants.PUNCTUATION[i])) {
                            hasPunct = true;
                            break;
                        }
                    }
                }
                if (!hasPunct) {
                    jsonArray.put(sourceStr);
                }
            }

            // The second candidate is skipped when it equals the first, so the array never holds
            // the same tag twice.
            if (src.length() > 0 && !src.equals(sourceStr) && src.length() <= 20) {
                boolean hasPunct = false;
                int i;
                if (!TextConstants.FileNameFilter.shouldSkip(src)) {
                    for (i = 0; i < 16; i++) {
                        if (src.contains(TextConstants.PUNCTUATION[i])) {
                            hasPunct = true;
                            break;
                        }
                    }
                }
                if (!hasPunct) {
                    jsonArray.put(src);
                }
            }

            // The JSON text replaces input, so both the log line and builder.source carry the
            // array rather than the message.
            input = jsonArray.toString();
        }

        final String msg = d_2.e("sign:", input);
        AppLog.logger.logWithTag(AppLog.fine, "SignProcessor", msg, null);
        builder.source = input;
        return builder;
    }
}
