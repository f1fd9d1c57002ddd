/*
 * Holds case-insensitive wildcard matching of text, where * stands for any run of characters.
 */
package attachment2;

import android.text.TextUtils;

import java.util.regex.Pattern;

public final class MailTextUtil {
    private static final Pattern SANITIZED_TO_DISPLAY_RE = Pattern.compile("\r|\n|\t");
    private static final Pattern INLINE_CID_RES_PATTERN = Pattern.compile("(background|<img\\s+.*?src)\\s*=\\s*\"?cid:([^\"\\s>/]+)", Pattern.CASE_INSENSITIVE);


    /**
     * match wildcard
     *
     * @param input    original txt
     * @param regulation wildcard
     * @return matched result
     */
    public static boolean matchesWildcard(String input, String regulation) {
        // Null or empty input or rule always returns false.
        if (TextUtils.isEmpty(input) || TextUtils.isEmpty(regulation)) {
            return false;
        }
        String regex = Pattern.quote(regulation).replace("*", "\\E.*\\Q");
        return Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(input)
                .matches();
    }

}
