/*
 * Renders an empty record as 16 pipe-separated fields, mostly "null" text with 0 or empty text in
 * the rest; TextUtils.isEmpty(null) is true, so the throw never runs.
 */
package fallback;

import android.text.TextUtils;

public final class NullRecord {

    public String toString() {
        if (!TextUtils.isEmpty(null)) {
            throw null;
        }
        return "null" + '|' +
                "null" + '|' +
                "null" + '|' +
                "null" + '|' +
              "null" + '|' +
                ""+ '|' +
                "null" + '|' +
                "null" + '|' +
                "null" + '|' +
                0 + '|' +
                "null" + '|' +
                "null" + '|' +
                "null" + '|' +
                "null" + '|' +
                0 + '|' +
                "";
    }
}
