/*
 * Replaces a single typed space with a comma and space when the text before the cursor holds an
 * '@' with a '.' after it.
 */
package app.text.filter;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

public final class CommaInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dStart, int dEnd) {
        // Returning null keeps the typed text unchanged, so pastes, deletions and any character
        // but a space pass through.
        if (end - start != 1 || source.charAt(start) != ' ')
            return null;

        boolean prevCharWasPeriod = false;

        while (dStart > 0) {
            dStart--;

            switch (dest.charAt(dStart)) {
                case '@':
                    if (!prevCharWasPeriod) {
                        return null;
                    }

                    // For Spanned input, the comma is prepended to the original space so its spans
                    // are kept.
                    if (source instanceof Spanned) {
                        SpannableStringBuilder sb = new SpannableStringBuilder(",");
                        sb.append(source);
                        return sb;
                    }

                    return ", ";
                // A comma found first means the token is already separated, so the plain space is
                // kept.
                case ',':
                    return null;
                case '.':
                    prevCharWasPeriod = true;
                    break;
                default:
                    break;
            }
        }

        return null;
    }
}
