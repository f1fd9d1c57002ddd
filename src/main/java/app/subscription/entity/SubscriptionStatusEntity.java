package app.subscription.entity;

import android.database.Cursor;

import com.hihonor.calendar.subscription.model.SubscriptionStatusInfo;

/** A stored subscription status ({@link SubscriptionStatusInfo}) as SubscriptionStatusDao reads it. */
public class SubscriptionStatusEntity extends SubscriptionStatusInfo {
    public SubscriptionStatusEntity(Cursor cursor) {
        super(cursor);
    }
}
