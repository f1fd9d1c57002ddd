package text;

/**
 * Joins its parts in order into one string, the way the compiled string concatenation did.
 */
public class StringConcat {
    protected StringConcat() {
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
