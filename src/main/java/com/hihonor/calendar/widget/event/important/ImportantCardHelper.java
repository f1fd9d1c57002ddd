/*
 * Process-wide holder for widths measured by the important event card views, created lazily by the
 * first getInstance call. Only creation is guarded by the lock; the getters and setters read and
 * write plain fields, and each setter overwrites the previous value.
 */
package com.hihonor.calendar.widget.event.important;

public class ImportantCardHelper {
    private static final Object lock = new Object();

    public static ImportantCardHelper sInstance;

    /**
     * Written by CustomTextView on every measure pass; 0 until a setter runs.
     */
    private int mWidth;

    private float mDayTextWidth;

    private float mNumberTextWidth;

    public static ImportantCardHelper getInstance() {
        synchronized (lock) {
            if (sInstance == null) {
                sInstance = new ImportantCardHelper();
            }
            return sInstance;
        }
    }

    public int getCardTextWidth() {
        return mWidth;
    }

    public float getDayTextWidth() {
        return mDayTextWidth;
    }

    public float getNumberTextWidth() {
        return mNumberTextWidth;
    }

    public void setCardTextWidth(int width) {
        mWidth = width;
    }

    public void setDayTextWidth(float width) {
        mDayTextWidth = width;
    }

    public void setNumberTextWidth(float width) {
        mNumberTextWidth = width;
    }
}
