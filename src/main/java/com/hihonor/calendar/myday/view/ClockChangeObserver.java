/*
 * Content observer that, for each change reported with a URI, asks the fragment's presenter to
 * reload with the "Clock" request.
 */
package com.hihonor.calendar.myday.view;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

final class ClockChangeObserver extends ContentObserver {
    final MydayFragment fragment;

    ClockChangeObserver(MydayFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange);
        // A change reported without a URI is ignored and causes no reload.
        if (uri == null) {
            return;
        }
        MydayFragment.getPresenter(this.fragment).handleLoadRequest("Clock");
    }
}
