package androidx.appcompat.view.menu;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.android.calendar.util.BackgroundInflater;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.List;
import java.util.regex.Pattern;

/**
 * The app's shared string, list and logging steps. An instance is an inflation listener selected
 * by kind: 6 keeps the event details view inflated in the background.
 */
public final class a_2 implements AsyncLayoutInflater.OnInflateFinishedListener {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        switch (kind) {
            case 6:
                BackgroundInflater.storeEventInfoView(resid, view);
                return;
            default:
                return;
        }
    }

    public static String e(String a, Object b, String c, Object d, String e) {
        return a + b + c + d + e;
    }

    public static String f(StringBuilder builder, Object value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /** Adds a label and its type code in step. */
    public static void i(Resources resources, int labelId, List labels, int type, List<Integer> types) {
        labels.add(resources.getString(labelId));
        types.add(type);
    }

    public static void j(String prefix, String tag, boolean value) {
        CalendarLog.logInfo(tag, prefix + value);
    }

    public static boolean l(String regex, String text) {
        return Pattern.compile(regex).matcher(text).find();
    }
}
