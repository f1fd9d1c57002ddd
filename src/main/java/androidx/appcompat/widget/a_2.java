package androidx.appcompat.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.android.calendar.util.BackgroundInflater;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskListListener;

import java.util.List;

/**
 * The app's shared arithmetic and string-building steps. An instance is a listener selected by
 * kind: 5 keeps the event details view inflated in the background, 10 is the landscape to-do
 * list's listener (which declares no methods).
 */
public final class a_2 implements AsyncLayoutInflater.OnInflateFinishedListener, TaskListListener {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public void onInflateFinished(View view, int resid, ViewGroup parent) {
        switch (kind) {
            case 5:
                BackgroundInflater.storeEventInfoViewFromAll(resid, view);
                return;
            default:
                return;
        }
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
