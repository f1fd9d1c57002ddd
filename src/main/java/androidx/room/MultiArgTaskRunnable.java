package androidx.room;

import android.widget.ImageView;

import com.hihonor.calendar.common.utils.CalendarTime;


import app.image2.ImageLoader;

import subscription.helper.BaseHelper;
import subscription.helper.HistoryTodayHelper;

/**
 * Runs one of several posted actions that take a target, a key and a value, selected by kind.
 */
public final class MultiArgTaskRunnable implements Runnable {
    /**
     * Kind 2 has its own branch. Any other kind loads an image, with key as the ImageView and
     * value as the String.
     */
    public final int kind;
    public final Object target;
    public final Object key;
    public final Object value;

    public MultiArgTaskRunnable(Object target, int kind, Object key, Object value) {
        this.kind = kind;
        this.target = target;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        // What key and value must be changes with kind: kind 2 needs a CalendarTime and a
        // DoneCallback. A wrong pairing throws
        // ClassCastException when run.
        switch (kind) {
            case 2:
                HistoryTodayHelper.loadHistory((HistoryTodayHelper) target, (CalendarTime) key, (BaseHelper.DoneCallback) value);
                return;
            default:
                ImageLoader.displayImageView((ImageLoader) target, (ImageView) key, (String) value);
                return;
        }
    }
}
