/*
 * Row model for one subscription: it adds a sub-item id, a recommended flag, an ICS URL id, a
 * strategy, an update time and six reserved strings to the base info, read from a cursor row and
 * written back by toContentValues.
 */
package calendar.accounts;

import android.content.ContentValues;
import android.database.Cursor;

import com.hihonor.calendar.subscription.model.BaseSubscriptionInfo;

public final class SubscriptionRecord extends BaseSubscriptionInfo {
    /**
     * Fields start as empty strings, false or 0, so a record from the no-argument constructor has
     * no null fields.
     */
    private String subItemId = "";

    private boolean isRecommendSub = false;

    private String icsUrlId = "";

    private String strategy = "";

    /**
     * A value of 0 means no time is set; toContentValues then stores the current time.
     */
    private long updateTime = 0L;

    private String reserved1 = "";

    private String reserved2 = "";

    private String reserved3 = "";

    private String reserved4 = "";

    private String reserved5 = "";

    private String reserved6 = "";

    public SubscriptionRecord() {

    }

    public SubscriptionRecord(Cursor cursor) {
        super(cursor);
        // The base constructor reads its own columns first; a null cursor leaves every field here
        // at its default.
        if (cursor != null) {
            // Each column is found by name, so the query must include all of them; a SQL NULL text
            // reads back as null, replacing the empty default.
            subItemId = cursor.getString(cursor.getColumnIndex("subItemId"));
            // Stored as an integer; any non-zero value reads as true.
            isRecommendSub = (cursor.getInt(cursor.getColumnIndex("IsRecommendSub")) != 0);
            icsUrlId = cursor.getString(cursor.getColumnIndex("icsUrlId"));
            strategy = cursor.getString(cursor.getColumnIndex("strategy"));
            updateTime = cursor.getLong(cursor.getColumnIndex("update_time"));
            reserved1 = cursor.getString(cursor.getColumnIndex("reserved1"));
            reserved2 = cursor.getString(cursor.getColumnIndex("reserved2"));
            reserved3 = cursor.getString(cursor.getColumnIndex("reserved3"));
            reserved4 = cursor.getString(cursor.getColumnIndex("reserved4"));
            reserved5 = cursor.getString(cursor.getColumnIndex("reserved5"));
            reserved6 = cursor.getString(cursor.getColumnIndex("reserved6"));
        }
    }

    public final String getSubItemId() {
        return subItemId;
    }

    public final void setSubItemId(String subItemId) {
        this.subItemId = subItemId;
    }

    public final String getIcsUrlId() {
        return icsUrlId;
    }

    public final void setIcsUrlId(String icsUrlId) {
        this.icsUrlId = icsUrlId;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final String getReserved1() {
        return reserved1;
    }

    public final void setReserved1(String reserved1) {
        this.reserved1 = reserved1;
    }

    /**
     * This only clears the flag: no method here sets it to true, so true can only come from a
     * cursor row.
     */
    public final void resetRecommendSub() {
        isRecommendSub = false;
    }

    @Override
    public final ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("subItemId", subItemId);
        values.put("IsRecommendSub",
                Integer.valueOf(isRecommendSub ? 1 : 0));
        values.put("icsUrlId", icsUrlId);
        values.put("strategy", strategy);
        // A record with updateTime 0 is stamped with the current time on each call, so two calls
        // can write different times; any other value is written unchanged.
        values.put("update_time",
                updateTime == 0L ? System.currentTimeMillis() : updateTime);
        values.put("reserved1", reserved1);
        values.put("reserved2", reserved2);
        values.put("reserved3", reserved3);
        values.put("reserved4", reserved4);
        values.put("reserved5", reserved5);
        values.put("reserved6", reserved6);
        return values;
    }
}
