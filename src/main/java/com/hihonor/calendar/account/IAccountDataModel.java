/*
 * Interface for reading account names by selection arguments and writing ContentValues into
 * matching calendar rows.
 */
package com.hihonor.calendar.account;

import android.content.ContentValues;

import java.util.ArrayList;

public interface IAccountDataModel {
    ArrayList<String> getAuthorityAccount(String[] whereSelectionArgs);

    /**
     * Implementations decide how the calDav flag changes the update.
     */
    void updateDataIntoCalendars(ContentValues args, String selection,
            String[] subSelectionArgs, boolean calDav);
}
