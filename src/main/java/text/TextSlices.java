package text;

/**
 * Builds a string from a slice of a text followed by a suffix.
 */
public final class TextSlices {
    private TextSlices() {
    }

    /**
     * Appends text[start, end) and then suffix to the builder and returns the builder's content.
     */
    public static String sliceAppend(int start, int end, String text, String suffix, StringBuilder builder) {
        builder.append(text, start, end);
        builder.append(suffix);
        return builder.toString();
    }
}
