/*
 * Maps account rows between a database Cursor and ContentValues. fromCursor reads by fixed column
 * positions, so a query that feeds it must use columnNames as its projection, in that order.
 * getContentValues writes the same columns by name, except _id.
 */
package com.hihonor.calendar.task.common.db.entity;

import android.content.ContentValues;
import android.database.Cursor;

public final class EntityAccount {
    /**
     * fromCursor relies on this order: index 0 is _id, then uuid at 1 through user_order at 7.
     * Reordering this array without changing fromCursor would shift every field into the wrong
     * member.
     */
    public static final String[] columnNames = {"_id", "uuid", "account_name", "display_name", "category",
        "account_type", "account_color", "user_order"};
    public String uuid;
    public String accountName;
    public String displayName;
    public int category;
    public String accountType;
    public String accountColor;
    public int userOrder;

    /**
     * 从cursor提取一个账号，列顺序与columnNames一致
     */
    public static EntityAccount fromCursor(Cursor cursor) {
        // A null cursor yields null rather than an exception; a non-null cursor must already be
        // positioned on a row.
        if (cursor == null) {
            return null;
        }
        EntityAccount acc = new EntityAccount();
        cursor.getLong(0);
        acc.uuid = cursor.getString(1);
        acc.accountName = cursor.getString(2);
        acc.displayName = cursor.getString(3);
        acc.category = cursor.getInt(4);
        acc.accountType = cursor.getString(5);
        acc.accountColor = cursor.getString(6);
        acc.userOrder = cursor.getInt(7);
        return acc;
    }

    /**
     * The row an account is inserted as.
     */
    public static ContentValues getContentValues(EntityAccount account) {
        // _id is not included, so on insert the database assigns it; a null account throws
        // NullPointerException on the first field read.
        ContentValues values = new ContentValues();
        values.put("uuid", account.uuid);
        values.put("account_name", account.accountName);
        values.put("display_name", account.displayName);
        values.put("category", account.category);
        values.put("account_type", account.accountType);
        values.put("account_color", account.accountColor);
        values.put("user_order", account.userOrder);
        return values;
    }
}
