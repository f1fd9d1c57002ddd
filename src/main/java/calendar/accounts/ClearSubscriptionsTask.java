/*
 * Resets each stored subscription service to off in the "subscription_services" preferences, then
 * asks the subscription helper to delete with no selection.
 */
package calendar.accounts;

import android.content.SharedPreferences;

import com.android.calendar.CalendarUtils;

public final class ClearSubscriptionsTask implements Runnable {
    @Override
    public final void run() {
        SharedPreferences.Editor editor;
        // Records must be read before the delete below; after it, their service ids could no
        // longer be found to reset.
        for (SubscriptionRecord entry : SubscriptionDbHelper.getInstance().query2(
                CalendarUtils.getAppContext(), null, null, null, null)) {
            String serviceId = entry.getServiceId();
            SharedPreferences preferences = CalendarUtils.getAppContext()
                    .getSharedPreferences("subscription_services", 0);
            editor = preferences.edit();
            editor.putBoolean(serviceId, false);
            editor.apply();
        }
        SubscriptionDbHelper.getInstance().delete(CalendarUtils.getAppContext(),
                null, null);
    }
}
