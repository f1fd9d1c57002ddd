package androidx.appcompat.graphics.drawable;

import android.os.Bundle;

/**
 * The app's shared arithmetic and string-building steps.
 */
public final class a_2 {
    private a_2() {
    }

    /** Interpolates: (end - start) * fraction + offset. */
    public static float e(float end, float start, float fraction, float offset) {
        return (end - start) * fraction + offset;
    }

    public static int f(int a, int b, int factor, int offset) {
        return (a - b) * factor + offset;
    }

    public static Bundle g(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    public static StringBuilder h(String value) {
        StringBuilder builder = new StringBuilder();
        builder.append(value);
        return builder;
    }

    public static StringBuilder i(long value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder;
    }
}
