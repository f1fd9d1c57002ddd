/*
 * Removes one account on a background thread through AccountHelper.removeAccount, with no
 * follow-up on the main thread. Only the application context is kept, so the calling activity is
 * not referenced after the constructor returns.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;

import com.hihonor.calendar.welcome.AboutCalendarActivity;

/**
 * 在后台线程删除账户的任务
 *
 */
public final class AccountCleanupTask extends AsyncTask<Void, Void, Void> {
    private final Account account;

    private final Context context;

    /**
     * 构造函数
     *
     * @param account 需要删除的账户
     * @param activity 关于日历的 Activity
     */
    public AccountCleanupTask(Account account, AboutCalendarActivity activity) {
        this.account = account;
        this.context = activity.getApplicationContext();
    }

    /**
     * 在后台线程执行删除操作
     *
     * @param voids 该参数为空
     * @return 始终返回 null
     */
    @Override
    protected Void doInBackground(Void[] voids) {
        // Blocks this worker thread until the removal ends; failures are only logged inside the
        // helper.
        AccountHelper.removeAccount(account, context);
        return null;
    }

    /**
     * 在主线程中执行，目前无额外操作
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }
}
