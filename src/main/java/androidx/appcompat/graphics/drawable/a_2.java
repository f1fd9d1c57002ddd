package androidx.appcompat.graphics.drawable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.android.calendar.util.BackgroundInflater;

/**
 * The app's shared arithmetic and string-building steps. An instance is an inflation listener
 * selected by kind: 4 keeps the pad's event details view inflated in the background.
 */
public final class a_2 implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        switch (kind) {
            case 4:
                BackgroundInflater.storePadEventInfoView(resid, view);
                return;
            default:
                return;
        }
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
