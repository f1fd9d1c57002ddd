/*
 * Presents the rows of a MatrixCursor in descending order of their "position" column without
 * copying row data. The constructor scans the wrapped cursor once, records each row's index and
 * key, sorts them with RowEntryComparator and keeps the row indices in that order. The move
 * methods then translate a logical index into a row of the wrapped cursor.
 */
package com.hihonor.calendar.myday.review;

import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class SortedCursor extends CursorWrapper {

    /**
     * Wrapped-cursor row indices in display order; its size is the count this cursor reports.
     */
    private ArrayList positions = new ArrayList();
    /**
     * Logical index into positions; -1 means before the first row, so the first moveToNext lands
     * on index 0.
     */
    private int currentPosition = -1;

    public SortedCursor(MatrixCursor c) {
        super(c);
        Cursor cursor = getWrappedCursor();
        if (cursor == null) return;

        try {
            ArrayList allEntries = new ArrayList();
            int idx_position = cursor.getColumnIndex("position");

            for (; cursor.moveToNext(); ) {
                long sortKey = cursor.getLong(idx_position);
                int cursorPosition = cursor.getPosition();

                RowEntry entry = new RowEntry();
                entry.cursorPosition = cursorPosition;
                entry.sortKey = sortKey;
                allEntries.add(entry);
            }


            // Collections.sort is stable, so equal keys keep their original order; rows 0, 1, 2
            // with keys 5, 9, 2 become 1, 0, 2.
            Collections.sort(allEntries, new RowEntryComparator());


            ArrayList list = allEntries;
            for (Iterator iterator = list.iterator(); iterator.hasNext();) {
               RowEntry rowentry = (RowEntry) iterator.next();

               if (rowentry.cursorPosition >= 0 && rowentry.cursorPosition < cursor.getCount()) {
                   positions.add(Integer.valueOf(rowentry.cursorPosition));
               }
           }

        }
        finally {
            // The scan leaves the wrapped cursor after its last row, so it is reset to before the
            // first row.
            cursor.moveToPosition(-1);
        }
    }

    @Override
    // android.database.CursorWrapper
    public final int getCount() {
        return positions.size();
    }

    @Override
    // android.database.CursorWrapper
    public final boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    // android.database.CursorWrapper
    public final boolean moveToNext() {
        return moveToPosition(currentPosition + 1);
    }

    @Override
    // android.database.CursorWrapper
    public final boolean moveToPosition(int i) {
        if (i < 0) {
            currentPosition = -1;
            return false;
        }
        if (i >= positions.size()) {
            currentPosition = positions.size();
            super.moveToPosition(super.getCount());
            return false;
        }
        currentPosition = i;
        int pos = ((Integer) positions.get(i)).intValue();
        return super.moveToPosition(pos);
    }

    final static class RowEntry {
        int cursorPosition;
        long sortKey;
    }
}
