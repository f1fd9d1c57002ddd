/*
 * Handles the confirm button of the delete-account dialog for the calendar shown in
 * AccountInfoActivity. For a subscription calendar, it first marks the service false in shared
 * preferences and then removes the matching subscription rows on a background thread. It then
 * removes the calendar through the activity's query handler. Most account types get a direct
 * delete. The two Exchange account types instead get an update, made as the sync adapter, that
 * flags the row deleted. Finally it dismisses the dialog and finishes the activity.
 */
package com.android.calendar.editaccount;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.BackgroundExecutor;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DialogUtils;
import app.subscription.db.BaseSubscriptionDbHelper;
import calendar.accounts.SubscriptionDbHelper;

final class AccountDeleteListener implements DialogInterface.OnClickListener {
    /**
     * Source of the account being deleted and of the query handler; both are read through static
     * accessors at click time, not copied when the listener is built.
     */
    final AccountInfoActivity activity;

    AccountDeleteListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // With no query handler nothing happens at all: no delete, and the dialog is neither
        // dismissed nor the activity finished.
        if (AccountInfoActivity.getQueryHandler(activity) != null) {
            // Row URI for this calendar's id, e.g. id 42 appends 42 to the Calendars content URI;
            // only the direct delete branch below uses it.
            Uri accountUri = ContentUris.withAppendedId(
                    CalendarContract.Calendars.CONTENT_URI, AccountInfoActivity.getAccountInfo(activity).getId());

            if (CalendarUtils.isSubscriptionCalendar(
                    AccountInfoActivity.getAccountInfo(activity).getAccountType(),
                    AccountInfoActivity.getAccountInfo(activity).getAccountName())) {
                // clear serviceId in local SP
                String serviceId = AccountInfoActivity.getAccountInfo(activity)
                        .getServiceId();
                // The service id is the key. Writing false rather than removing the key leaves an
                // entry that reads false. apply updates memory now and writes to disk later.
                SharedPreferences sharedPreferences
                        = CalendarUtils.getAppContext().getSharedPreferences(
                        "subscription_services", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(serviceId, false);
                editor.apply();

                // delete from table subscription
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        BaseSubscriptionDbHelper dbHelper = SubscriptionDbHelper.getInstance();
                        // A null or empty id is only logged, so no delete with an empty argument
                        // reaches the subscription table.
                        if (TextUtils.isEmpty(serviceId)) {
                            CalendarLog.logErrorDetail("BaseSubscriptionDbHelper",
                                    "deleteByServiceId, serviceId is empty.");
                        } else {
                            // The selection binds the id as an argument, so only rows whose
                            // service_id equals it exactly are deleted.
                            dbHelper.delete(activity, "service_id = ? ", new String[] {serviceId});
                        }
                    }
                });
            }

            // Any account type other than the two Exchange types gets a direct asynchronous delete
            // of the calendar row.
            if (!"com.android.email.exchange".equals(AccountInfoActivity.getAccountInfo(activity).getAccountType()) &&
                    !"com.android.exchange".equals(AccountInfoActivity.getAccountInfo(activity).getAccountType())) {
                AccountInfoActivity.getQueryHandler(activity).startDelete(
                        AccountInfoActivity.getQueryHandler(activity).getNextToken(), null,
                        accountUri, null, null, 0L);
            } else {
                // Exchange calendars are updated rather than deleted, through a URI marked
                // caller_is_syncadapter, which the calendar provider requires to also carry
                // account_name and account_type.
                Uri CalUri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                        .appendQueryParameter("caller_is_syncadapter", "true")
                        .appendQueryParameter("account_name",
                                AccountInfoActivity.getAccountInfo(activity).getAccountName())
                        .appendQueryParameter("account_type",
                                AccountInfoActivity.getAccountInfo(activity).getAccountType())
                        .build();
                // deleted=1 and dirty=1 flag the row for the sync adapter, and visible=0 hides it
                // at once; EditAccountActivity's list query skips rows whose deleted is 1.
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Calendars.DELETED, 1);
                values.put(CalendarContract.Calendars.VISIBLE, 0);
                values.put(CalendarContract.Calendars.DIRTY, 1);
                String userSelect = "_id=?";
                String[] userSelectArgs = new String[] {
                        String.valueOf(AccountInfoActivity.getAccountInfo(activity).getId())
                };
                AccountInfoActivity.getQueryHandler(activity).startUpdate(
                        AccountInfoActivity.getQueryHandler(activity).getNextToken(), null,
                        CalUri, values, userSelect, userSelectArgs, 0L);
            }
            // Both run right after the asynchronous delete or update is started, without waiting
            // for its result.
            DialogUtils.safeDialogDismiss(activity, dialog);
            CalendarHelper2.finishActivitySafely(activity, "AccountInfoActivity");
        }
    }
}
