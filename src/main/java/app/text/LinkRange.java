/*
 * Holds a link's text, its start and end offsets and an int of flags, set in the constructor and
 * read through getters.
 */
package app.text;

public final class LinkRange {
    private final int flags;
    private final String text;
    private int end;
    private int start;

    public LinkRange(String text, int start, int end, int flags) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.flags = flags;
    }

    public int getEnd() {
        return end;
    }

    public int getFlags() {
        return flags;
    }

    public int getStart() {
        return start;
    }

    public String getText() {
        return text;
    }
}
