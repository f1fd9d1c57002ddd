package androidx.appcompat.widget;

import java.util.List;

/**
 * The app's shared arithmetic and string-building steps.
 */
public final class a_2 {
    private a_2() {
    }

    public static int b(int a, int b, int divisor, int offset) {
        return (a - b) / divisor + offset;
    }

    /** The element n places from the end: 1 is the last one. */
    public static Object e(int n, List list) {
        return list.get(list.size() - n);
    }

    public static String f(String a, Object b, String c, Object d) {
        return a + b + c + d;
    }

    public static String g(String a, Object b, String c, Object d, String e) {
        return a + b + c + d + e;
    }

    public static String h(StringBuilder builder, String value) {
        builder.append(value);
        return builder.toString();
    }

    public static StringBuilder i(StringBuilder builder, Object a, Object b, Object c, Object d) {
        builder.append(a);
        builder.append(b);
        builder.append(c);
        builder.append(d);
        return builder;
    }
}
