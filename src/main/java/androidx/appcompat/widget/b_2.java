package androidx.appcompat.widget;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.room.util.TableInfo;

import com.android.calendar.util.BackgroundInflater;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The app's shared string-building and logging steps that many classes repeat. An instance keeps
 * the pad's event details view inflated in the background.
 */
public final class b_2 implements AsyncLayoutInflater.OnInflateFinishedListener {
    public b_2() {
    }

    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        BackgroundInflater.storePadEventInfoViewFromAll(resid, view);
    }

    /** Puts the entries under key and returns the next key of the chain. */
    public static <T> int f(T[] entries, Map<Integer, List<T>> map, int key, int nextKey) {
        map.put(key, Arrays.asList(entries));
        return nextKey;
    }

    public static String g(Object value, String prefix) {
        return prefix + value;
    }

    public static String h(long value, String suffix, StringBuilder builder) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    /** Adds a column to a Room table description and returns the (empty) foreign key set. */
    public static HashSet i(HashMap map, String name, TableInfo.Column column, int foreignKeys) {
        map.put(name, column);
        return new HashSet(foreignKeys);
    }

    public static void j(int value, String prefix, String tag) {
        CalendarLog.logError(tag, prefix + value);
    }

    public static void k(Throwable e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        CalendarLog.logError(tag, builder.toString());
    }

    public static void m(Object value, String tag, StringBuilder builder) {
        builder.append(value);
        CalendarLog.logInfo(tag, builder.toString());
    }
}
