/*
 * Holds the state behind a token span. The constructor copies label, trimmed value, timestamp and
 * duration from the chip once, while getText and isValid read the chip on each call; setValue
 * stores an override text, and markDone (state 0 to 1) and markShown are never reset.
 */
package app.span;

import android.text.TextUtils;

import app.chip.RecipientChip;

public final class TokenData implements Token {
    private final RecipientChip source;
    private final String value;
    private final String label;
    private final long timestamp;
    private final long duration;
    private boolean shown = false;
    private String overrideText;
    private int state = 0;

    /**
     * The source and its value must both be non-null, since each is dereferenced here.
     */
    public TokenData(RecipientChip source) {
        label = source.getLabel();
        value = source.getValue().trim();
        timestamp = source.getTimestamp();
        duration = source.getDuration();
        this.source = source;
    }

    @Override
    public final RecipientChip getEntry() {
        return getSource();
    }

    public final RecipientChip getSource() {
        return source;
    }

    @Override
    public final void setValue(String value) {
        // Null or empty input is kept as is, which makes getText fall back to the chip; other
        // input is trimmed, so "  Bob " becomes "Bob".
        if (TextUtils.isEmpty(value)) {
            overrideText = value;
        } else {
            overrideText = value.trim();
        }
    }

    @Override
    public final long getTime() {
        return timestamp;
    }

    @Override
    public final String getText() {
        // Unlike getValue, the fallback here is the chip's current value, untrimmed.
        return !TextUtils.isEmpty(overrideText) ? overrideText : source.getValue();
    }

    @Override
    public final void markDone() {
        state = 1;
    }

    @Override
    public final boolean isValid() {
        return source.isValid();
    }

    @Override
    public final int getState() {
        return state;
    }

    @Override
    public final String getValue() {
        return value;
    }

    public final long getDuration() {
        return duration;
    }

    public final boolean isShown() {
        return shown;
    }

    public final void markShown() {
        shown = true;
    }

    @Override
    public final String toString() {
        return label + " <" + value + '>';
    }
}
