/*
 * Provides static account helpers for the calendar screens. One opens the email app's add-account
 * flow, one decides whether the honor E option is offered, and one removes an account through
 * AccountManager. The ADD_HONOR_E timestamp links the honor E parts: updateHonorESharePre records
 * it when an add starts, and isHonorEAvailable returns false while it is stored.
 * updateHonorESharePreState clears it after a database change or once it is more than five minutes
 * old. removeAccount blocks, so it must run off the main thread, as both account AsyncTasks do.
 */
package com.hihonor.calendar.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import calendar.accounts.AccountNameHelper;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;

import java.io.IOException;

/**
 * 账户登录相关的工具类
 *
 */
public final class AccountHelper {
    /**
     * 拉起邮箱应用的添加账户界面
     *
     * @param activity 启动 activity
     * @param isAddHonorE 是否启动添加荣耀 E 账户，否则是添加邮箱账户
     */
    public static void startAddEmailAccount(Activity activity, boolean isAddHonorE) {
        // 拉起邮箱添加界面
        Intent addEmailIntent = new Intent();
        if (isAddHonorE) {
            // flowMode = 10, 拉起honorE添加界面
            addEmailIntent.putExtra("FLOW_MODE", 10);
        } else {
            // flowMode = 1, 拉起邮箱添加界面
            addEmailIntent.putExtra("FLOW_MODE", 1);
        }

        addEmailIntent.putExtra("CALENDAR_FLOW_MODE", true);
        addEmailIntent.putExtra("FLOW_ACCOUNT_TYPE", "com.android.email.exchange");
        addEmailIntent.putExtra("display_home_as_up", true);
        // Setting both the package and the action makes the intent explicit, so only the email app
        // can resolve it.
        addEmailIntent.setPackage("com.hihonor.email");
        addEmailIntent.setAction("com.android.email.CREATE_NEW_ACCOUNT");
        // The caller matches request code 1000 when the result comes back.
        CalendarClipUtils.startActivityForResultSafely(activity, addEmailIntent, 1000);
        CalendarLog.i("AccountHelper", "start add honorE or exchange account " + isAddHonorE);
    }

    /**
     * 判断荣耀 E 账户是否可以添加：需在中国区、已安装相关应用、未添加过且系统版本满足要求
     *
     * @param context context
     * @return true 可用，添加荣耀 E 选项，false 显示添加邮箱选项
     */
    public static boolean isHonorEAvailable(Context context) {
        CalendarLog.i("AccountHelper", " has HonorE account in db " + AccountNameHelper.isEnabled + " add time " + CalendarHelper2.getLongPreference(context, -1L, "ADD_HONOR_E"));
        // Every condition must hold: China region, email app installed, at least one of the two
        // companion apps installed, AccountNameHelper.isEnabled false, no stored add timestamp,
        // and API level 35 or higher. A recent add attempt therefore hides the option until the
        // timestamp is cleared.
        return CalendarHelper2.isInChina() && CalendarHelper2.isPackageInstalled(context, "com.hihonor.email") && (CalendarHelper2.isPackageInstalled(context, "com.hihonor.superapp.pre") || CalendarHelper2.isPackageInstalled(context, "com.ss.android.lark.honorelink")) && !AccountNameHelper.isEnabled && CalendarHelper2.getLongPreference(context, -1L, "ADD_HONOR_E") == -1L && Build.VERSION.SDK_INT >= 35;
    }

    /**
     * 删除指定的账户，该方法必须在后台线程中运行
     *
     * @param account 需要删除的账号的参数，需要包含账户名字和类型
     * @param context context
     */
    public static void removeAccount(Account account, Context context) {
        CalendarLog.logWarnMessage("AccountCheckTask", "removeAccountManagerAccount->deleting from AccountManager start.");

        // 判断账户和上下文是否为空，如果任意一个为空，都直接返回
        if (account == null || context == null) {
            CalendarLog.logWarnMessage("AccountCheckTask", "removeAccountManagerAccount->account is null ,return!");
            return;
        }

        // 获取当前本地的 Accounts Service
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            CalendarLog.logWarnMessage("AccountCheckTask", "acount is null");
            return;
        }

        // 如果删除的是日历账户的话，需要执行向服务发送取消授权请求
        if ("com.dorbebex.calendar.caldav".equals(account.type)) {
            // 获取该账户的 serviceId 和 accountSeq
            String serviceId = accountManager.getUserData(account, "USER_DATA_SERVICEID");
            // The user data is read and authorisation is cancelled before the local account is
            // removed, because this data lives on the account itself.
            String accountSeq = accountManager.getUserData(account, "USER_DATA_ACCOUNTSEQ");
            String serverKey = accountManager.getUserData(account, "USER_DATA_SERVICE_KEY");
            // Kingsoft accounts also get an event unsubscribe before cancelAuth; other service
            // keys go straight to cancelAuth.
            if ("calendar_kingsoft".equals(serverKey)) {
                HihonorCloudManager.getInstance(context).kingSoftEventUnSub(serviceId, accountSeq);
            }
            HihonorCloudManager.getInstance(context).cancelAuth(serviceId, accountSeq);
        }

        // 删除指定的账户
        AccountManagerFuture<Boolean> feature = accountManager.removeAccount(account, null, null);
        // getResult blocks the calling thread. Every exception caught below is only logged, so
        // callers cannot tell success from failure.
        try {
            // 等待系统删除完成
            feature.getResult();

            // 删除后再等待 500 毫秒
            Thread.sleep(500);
        } catch (OperationCanceledException exception) {
            // 操作取消异常
            CalendarLog.logWarnMessage("AccountCheckTask", "removeAccountManagerAccount->OperationCanceledException");
        } catch (AuthenticatorException exception1) {
            // 授权异常
            CalendarLog.logWarnMessage("AccountCheckTask", "removeAccountManagerAccount->AuthenticatorException");
        } catch (IOException exception2) {
            // 删除异常
            CalendarLog.logWarnMessage("AccountCheckTask", "removeAccountManagerAccount->IOException");
        } catch (InterruptedException exception3) {
            // 删除异常
            CalendarLog.logWarnMessage("AccountCheckTask", "removeAccountManagerAccount->InterruptedException");
        }
    }

    /**
     * 根据添加荣耀 E 的记录时间和数据库变化情况，决定是否删除该记录
     *
     * @param context context
     * @param isReset 为 true 时不做处理
     * @param isChange 数据库是否已变化
     */
    public static void updateHonorESharePreState(Context context, boolean isReset, boolean isChange) {
        // When isReset is true, nothing happens and any stored timestamp is left in place.
        if (!isReset) {
            long addHonorETime = CalendarHelper2.getLongPreference(context, -1L, "ADD_HONOR_E");
            // Both operands are epoch milliseconds, so 300000 means five minutes. abs also ages a
            // timestamp that lies in the future.
            long differSecond = Math.abs(System.currentTimeMillis() - addHonorETime);
            CalendarLog.i("AccountHelper", " updateHonorESharePreState time " + addHonorETime + " dbChange " + isChange);

            // 数据库已变化，或记录已超过 5 分钟时删除记录
            if (!isChange && addHonorETime > 0 && differSecond > 300000) {
                deleteHonorESharePre(context);
            } else if (isChange) {
                deleteHonorESharePre(context);
            }
        }
    }

    /**
     * 删除添加荣耀 E 的时间记录
     *
     * @param context context
     */
    public static void deleteHonorESharePre(Context context) {
        CalendarHelper2.removePreference(context, "ADD_HONOR_E");
    }

    /**
     * 更新荣耀账号的添加状态偏好设置，状态为当前的毫秒时间
     *
     * @param context context
     */
    public static void updateHonorESharePre(Context context) {
        // Stores the current time; while this entry exists, isHonorEAvailable returns false.
        CalendarHelper2.putLongPreference(context, System.currentTimeMillis(), "ADD_HONOR_E");
    }
}
