/*
 * Sends the subscription card cache refresh action as an in-process broadcast. Callers chain
 * newBuilder(), forActivity(activity) and refreshCache(). The builder creates one Intent with the
 * fixed action, and forActivity stores that Intent and the activity in a RefreshTask. refreshCache
 * sends nothing when the activity is null or its application context is null.
 */
package app.subscription;

import android.content.Intent;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.SubscriptionsActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class CardCacheRefresh {

    public static final int DEFAULT_REQUEST_CODE = 0;

    public static RefreshBuilder newBuilder() {
        return new RefreshBuilder();
    }
    public static final class RefreshBuilder {

        final Intent intent;

        RefreshBuilder() {
            this.intent = new Intent("hihonor.calendar.subscription.cardcontentmanager.refresh.cache");
        }

        /**
         * Every task made by one builder shares that builder's single Intent instance.
         */
        public final RefreshTask forActivity(SubscriptionsActivity activity) {
            Intent refreshIntent = this.intent;
            RefreshTask refreshTask = new RefreshTask();
            ((RefreshRequestBase) refreshTask).intent = refreshIntent;
            ((RefreshRequestBase) refreshTask).activity = activity;
            return refreshTask;
        }
    }


    private static abstract class RefreshRequestBase {

        Intent intent;

        SubscriptionsActivity activity;
    }



    public static final class RefreshTask extends RefreshRequestBase {

        public final void refreshCache() {
            if (super.activity != null) {
                if (super.activity.getApplicationContext() == null) {
                    CalendarLog.logInfo("a", "mContext.getApplicationContext() is null");
                } else {
                    // LocalBroadcastManager delivers only to receivers registered with it in this
                    // process for this action, not to system-wide receivers.
                    LocalBroadcastManager.getInstance(this.activity).sendBroadcast(super.intent);
                }
            }
        }
    }
}
