package app.text.filter;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import com.android.common.Rfc822Validator;

import java.util.regex.Pattern;

/**
 * Checks attendee address lists (RFC 822 style, comma separated). While validating is on,
 * fixText drops the entries that are not e-mail addresses; otherwise it keeps them as typed.
 */
public class EmailValidator implements Rfc822Validator {
    private static final Pattern EMAIL = Pattern.compile("[^\\s@]+@[^\\s@]+\\.[^\\s@]+");

    private boolean removeInvalid;

    public void setValidating(boolean removeInvalid) {
        this.removeInvalid = removeInvalid;
    }

    public void setSuppressed(boolean removeInvalid) {
        setValidating(removeInvalid);
    }

    @Override
    public boolean isValid(CharSequence text) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        return tokens.length == 1 && isAddress(tokens[0].getAddress());
    }

    @Override
    public CharSequence fixText(CharSequence invalidText) {
        if (TextUtils.getTrimmedLength(invalidText) == 0) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(invalidText)) {
            if (removeInvalid && !isAddress(token.getAddress())) {
                continue;
            }
            out.append(token.toString()).append(", ");
        }
        return out;
    }

    private static boolean isAddress(String address) {
        return address != null && EMAIL.matcher(address).matches();
    }
}
