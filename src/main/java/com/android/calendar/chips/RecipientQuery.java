package com.android.calendar.chips;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

/**
 * The contact queries behind the recipient chips. Both projections share the column order
 * RecipientChipUtils reads: 0 name, 1 address, 2 type, 3 label, 4 contact id, 5 data id,
 * 6 photo thumbnail, 7 name source.
 */
final class RecipientQuery {
    private static final String[] PROJECTION = {
        Contacts.DISPLAY_NAME,
        Email.ADDRESS,
        Email.TYPE,
        Email.LABEL,
        Email.CONTACT_ID,
        Email._ID,
        Contacts.PHOTO_THUMBNAIL_URI,
        Contacts.DISPLAY_NAME_SOURCE
    };

    /** E-mail rows matched on one address. */
    static final RecipientQueryColumns DESTINATION_QUERY = new RecipientQueryColumns(PROJECTION, Email.CONTENT_URI);

    /** E-mail rows of one contact. */
    static final RecipientQueryColumns CONTACT_QUERY = new RecipientQueryColumns(PROJECTION, Email.CONTENT_URI);

    /** E-mail rows whose name or address starts with the typed text (append the text to the uri). */
    static final RecipientQueryColumns FILTER_QUERY = new RecipientQueryColumns(PROJECTION, Email.CONTENT_FILTER_URI);

    private RecipientQuery() {
    }

    static final class RecipientQueryColumns {
        private final String[] projection;
        private final Uri contentUri;

        RecipientQueryColumns(String[] projection, Uri contentUri) {
            this.projection = projection;
            this.contentUri = contentUri;
        }

        String[] getProjection() {
            return projection.clone();
        }

        Uri getContentUri() {
            return contentUri;
        }
    }
}
