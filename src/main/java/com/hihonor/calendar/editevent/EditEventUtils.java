package com.hihonor.calendar.editevent;

import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;

import com.hihonor.calendar.common.utils.Log;

public class EditEventUtils {
    /**
     * weed Out ObreVo From Cursor
     *
     * @param tag Called class name
     * @param cursor source cursor
     * @return Returns the cursor after removing the ObreVo invitation
     */
    public static MatrixCursor weedOutObreVoFromCursor(String tag, Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        String[] columnNames = cursor.getColumnNames();
        if (columnNames == null) {
            columnNames = new String[0];
        }
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        int columnCount = cursor.getColumnCount();
        // One buffer serves every row, because MatrixCursor.addRow copies the values.
        String[] rowValue = new String[columnCount];
        boolean hasObreVo;
        // Rewinds first so the whole cursor is scanned, whatever its current position.
        cursor.moveToPosition(-1);
        try {
            while (cursor.moveToNext()) {
                hasObreVo = false;
                for (int i = 0; i < columnCount; i++) {
                    String cursorString = cursor.getString(i);
                    if (cursorString != null && cursorString.contains("ObreVo")) {
                        hasObreVo = true;
                    }
                    rowValue[i] = cursor.getString(i);
                }
                if (hasObreVo) {
                    continue;
                }
                matrixCursor.addRow(rowValue);
            }
        } catch (IllegalStateException e) {
            Log.error(tag, "The cursor state is error");
        } catch (SQLiteException e) {
            Log.error(tag, "The cursor occur SQLiteException");
        }
        return matrixCursor;
    }

    /**
     * get result that the permission we request to run calendar app
     *
     * @param grantResults result of the permission we request
     * @return true if the permission have been granted
     */
    public static boolean isAuthorized(int[] grantResults) {
        final int index = 0;
        // Only the first grant result is checked. A null or empty array counts as not granted.
        return grantResults != null && grantResults.length > 0
            && grantResults[index] == PackageManager.PERMISSION_GRANTED;
    }
}
