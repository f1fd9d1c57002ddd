/*
 * Implements AllInOneCallback by keeping the AllInOneActivity passed at construction in a public
 * final field.
 */
package com.android.calendar;

public final class AllInOneActivityListener implements com.android.calendar.AllInOneListeners.AllInOneCallback {
    public final AllInOneActivity activity;

    public AllInOneActivityListener(AllInOneActivity allInOneActivity) {
        this.activity = allInOneActivity;
    }
}
