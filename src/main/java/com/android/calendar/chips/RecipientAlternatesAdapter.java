package com.android.calendar.chips;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.hihonor.calendar.common.utils.CalendarLog;

import app.chip.RecipientChip;

/**
 * The other addresses of a chip's contact, shown in the chip's popup. The row of the chip's own
 * address is reported to the view as the checked one.
 */
final class RecipientAlternatesAdapter extends CursorAdapter {
    private final long dataId;
    private final boolean valid;

    RecipientAlternatesAdapter(Context context, long contactId, long dataId, int validFlag,
            RecipientEditTextView view) {
        super(context, queryAlternates(context, contactId), 0);
        this.dataId = dataId;
        this.valid = validFlag == 1;
        Cursor cursor = getCursor();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                if (cursor.getLong(5) == dataId) {
                    RecipientEditTextView.setCheckedAlternatePosition(view, cursor.getPosition());
                    break;
                }
            } while (cursor.moveToNext());
        }
    }

    private static Cursor queryAlternates(Context context, long contactId) {
        RecipientQuery.RecipientQueryColumns columns = RecipientQuery.CONTACT_QUERY;
        String[] projection = columns.getProjection();
        try {
            return context.getContentResolver().query(columns.getContentUri(), projection,
                    projection[4] + " =?", new String[] {String.valueOf(contactId)}, null);
        } catch (RuntimeException e) {
            CalendarLog.logWarnMessage("RecipientAlternatesAdapter", "query alternates failed");
            return null;
        }
    }

    /** The entry for the row at position, or null. */
    RecipientChip getRecipientEntry(int position) {
        Cursor cursor = getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        RecipientChip entry = RecipientChip.createEntry(cursor.getString(0), cursor.getString(1),
                cursor.getString(3), null, valid);
        entry.setContactId(cursor.getLong(4));
        entry.setDataId(cursor.getLong(5));
        return entry;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return android.view.LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(1));
    }
}
