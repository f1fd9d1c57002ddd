/*
 * Removes one account off the main thread through AccountHelper.removeAccount, then, back on the
 * main thread, asks the editing activity to query its calendars again. Only the application
 * context is stored, and the activity is held through a weak reference, so the running task does
 * not keep a destroyed activity alive. If the activity is gone when the work ends, the refresh is
 * skipped and an error is logged.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import app.calendar.support.FunctionMapper;
import com.android.calendar.editaccount.EditAccountActivity;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.lang.ref.WeakReference;
import java.util.Optional;

/**
 * 在后台删除账户，完成后刷新日历列表的任务
 *
 */
public final class AccountCheckTask extends AsyncTask<Void, Void, Void> {
    private final Account account;

    private final Context context;

    private final WeakReference<EditAccountActivity> activityRef;

    /**
     * 构造函数
     *
     * @param account 需要删除的账户
     * @param activity 用于获取 application context 的 activity
     * @param activityref 弱引用的 Activity，完成后用于拉取日历列表
     */
    public AccountCheckTask(Account account, EditAccountActivity activity, EditAccountActivity activityref) {
        this.account = account;
        this.context = activity.getApplicationContext();
        this.activityRef = new WeakReference(activityref);
    }

    /**
     * 在后台线程删除账户
     *
     * @param params 该参数为空
     * @return 始终返回 null
     */
    @Override
    protected Void doInBackground(Void[] params) {
        AccountHelper.removeAccount(account, context);
        return null;
    }

    /**
     * 在主线程中更新日历列表
     */
    @Override
    protected void onPostExecute(Void voids) {
        super.onPostExecute(voids);
        // The lookup tolerates null at each step: an empty reference or a mapping that yields null
        // both lead to the early return below.
        EditAccountActivity activity = (EditAccountActivity) Optional.ofNullable(activityRef)
            .map(new FunctionMapper(6)).orElse(null);
        if (activity == null) {
            CalendarLog.logError("AccountCheckTask", "activity is release.");
            return;
        }
        activity.queryCalendars();
    }
}
