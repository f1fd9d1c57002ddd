package com.android.calendar.gal;

import android.net.Uri;

/**
 * The Email app's provider tables the calendar reads.
 */
public final class EmailContent {

    /**
     * The Email app's account table.
     */
    public static final class Account {
        public static final Uri CONTENT_URI = Uri.parse("content://com.android.email.provider/account");
    }
}
