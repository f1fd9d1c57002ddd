package androidx.room;

import android.view.View;

import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Runs one of several posted actions that take a target, a key and a value, selected by kind.
 */
public final class CollectionPutRunnable implements Runnable {
    /**
     * 0 takes the interceptor branch, and every other value stores a view height.
     */
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object value;

    public CollectionPutRunnable(Object target, int kind, Object key, Object value) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                {
                    // Stores the measured height of the view under the given key
                    HashMap<Object, Integer> itemPositions = ((MyDayScheduleAdapter) target).itemPositions;
                    // A repeated key replaces the earlier height, and the int is boxed into the
                    // map. A view that has not been measured yet gives 0.
                    itemPositions.put(key, ((View) value).getMeasuredHeight());
                    return;
                }
        }
    }
}
