/*
 * Builds the dialog that asks the user to allow network use and decides when it should appear.
 * isNeedShowDialog gates display on network availability, region, the stored deny count and the
 * time of the last denial, while getBodyText picks the message for the subscription or
 * base-service case. A caller sets the host activity with setActivity before the fragment shows,
 * since onCreateDialog builds the AlertDialog from it and caches it in mAlertDialog.
 * handleAgreeBtn and handleCancelBtn store the user's choice, and cancel also updates the counter
 * and timestamp that isNeedShowDialog reads.
 */
package com.hihonor.calendar.subscription;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.subscription.utils.SubscriptionConfig;

public class RecessNetworkDialog extends DialogFragment {
    private static final String TAG = "BirthdayUtils";

    /**
     * Returns null for a null context. Topic 3 with subscription enabled and auto-update not yet
     * agreed uses the subscription wording; every other case uses the base-service wording,
     * switched to the overseas variant only when both region checks report outside the mainland.
     */
    public static String getBodyText(int topic, Context context) {
        if (context == null) {
            return null;
        }

        String serviceText;
        if (SubscriptionConfig.isSubscriptionEnabled(context) && topic == 3 &&
                !CalendarHelper2.getBooleanPreference(context, "subscription_user_agree_auto_update", false)) {
            serviceText = context.getString(R.string.network_allowed_dialog_service_sub);
            return context.getString(R.string.network_dialog_body_text, serviceText);
        } else {
            serviceText = context.getString(R.string.network_allowed_dialog_base_service);
            if (!CalendarHelper2.isInChina() && !HnUtils.isChineseMainland()) {
                serviceText = context.getString(R.string.network_allowed_dialog_base_service_oversea);
            }
            return context.getString(R.string.network_allowed_dialog_body_text, serviceText);
        }
    }

    public final void setActivity(Activity activity) {
        mHostActivity = activity;
        // The topic is always fixed to 3 here, the only topic getBodyText and isNeedShowDialog
        // treat specially.
        mTopic = 3;
    }

    private Activity mHostActivity;
    private AlertDialog mAlertDialog;
    private int mTopic;

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling by back or outside touch turns auto-update off but, unlike handleCancelBtn,
        // neither adds to the deny count nor records a time.
        CalendarHelper2.setSubscriptionAutoUpdate(mHostActivity, false);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns null when setActivity was not called first, because createReminderDialog needs
        // the host activity.
        return createReminderDialog(mHostActivity, mTopic);
    }

    private Dialog createReminderDialog(Activity activity, int topic) {
        if (activity == null) {
            CalendarLog.logWarnMessage(TAG, "createReminderDialog, activity is null.");
            return null;
        }
        // A cached dialog is reused and only its message is refreshed, so preference changes since
        // the last build are reflected.
        if (mAlertDialog != null) {
            mAlertDialog.setMessage(getBodyText(topic, activity));
            return mAlertDialog;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        mAlertDialog = builder.setTitle(R.string.network_allowed_dialog_title)
                .setMessage(getBodyText(topic, activity))
                .setPositiveButton(getText(R.string.agree), new RecessAgreeClickListener(activity))
                .setNegativeButton(R.string.discard_label, new RecessCancelClickListener(activity))
                .create();
        // The show listener receives this fragment rather than the dialog itself.
        mAlertDialog.setOnShowListener(new RecessNetworkShowListener(this));
        return mAlertDialog;
    }

    @Override
    public final void onDestroy() {
        // Dismisses before super.onDestroy, then dismisses and drops the cached dialog so the next
        // onCreateDialog builds a fresh one.
        dismissAllowingStateLoss();
        super.onDestroy();
        if (mAlertDialog != null) {
            DialogUtils.safeDialogDismiss(mHostActivity, mAlertDialog);
            mAlertDialog = null;
        }
    }

    /**
     *  是否需要弹出网络开启弹窗
     * @param topic 开启场景
     * @param context 上下文
     * @return return true 需要弹出，return false 不需要弹出
     */
    public static boolean isNeedShowDialog(int topic, Context context) {
        if (!CalendarHelper2.isNetworkAvailable(context)) {
            return false;
        }
        // The count-based branch shows the dialog only while fewer than 3 denials are stored.
        int networkDialogOpenTimesLimit = 3;
        if (!HnUtils.isChineseMainlandOrHkAndMo()) {
            CalendarLog.logInfoDetail(TAG, "isNeedShowRecessDialog, is not chinese region.");
            return false;
        }
        // This branch applies only while the user has not yet agreed to auto-update.
        if (context != null && !CalendarHelper2.isSubscriptionAutoUpdateAgreed(context)) {
            String aShowDialogTimeStamp = SubscriptionUtils.getString(context, "subscription_network_prohibit_time", null);
            // 上次取消未满一周或时间无法解析时，不按拒绝次数弹出
            boolean skipDenyCheck = false;
            if (!TextUtils.isEmpty(aShowDialogTimeStamp)) {
                try {
                    long lastShowDialogTime = Long.parseLong(aShowDialogTimeStamp);
                    // 604800000 ms is 7 days; a denial inside that window skips the count check.
                    // Example: 2 denials with the last 8 days ago gives 2 < 3 and returns true;
                    // the same count 3 days ago moves on to the topic check below.
                    skipDenyCheck = (CalendarTime.getCurrentTimeMillis() - lastShowDialogTime) <= 604800000L;
                } catch (NumberFormatException e) {
                    CalendarLog.logWarnMessage(TAG, "parse time error!");
                    // An unparsable timestamp is treated like a recent denial.
                    skipDenyCheck = true;
                }
            }
            if (!skipDenyCheck) {
                int aNetworkClickDenyTimes = SubscriptionUtils.getInt(context, "network_click_deny_times", 0);
                if (aNetworkClickDenyTimes < networkDialogOpenTimesLimit) {
                    return true;
                }
            }
        }
        // Even past the deny limit or inside the 7-day window, topic 3 with subscription enabled
        // and the agree preference still false shows the dialog.
        if (context != null && SubscriptionConfig.isSubscriptionEnabled(context)
                && topic == 3 && !CalendarHelper2.getBooleanPreference(context, "subscription_user_agree_auto_update", false)) {
            return true;
        }
        return false;
    }

    /**
     * 点击确定按钮
     *  @param context 上下文
     */
    public static void handleAgreeBtn(Context context) {
        CalendarLog.logInfoDetail(TAG, "handleAgreeBtn");
        if (context == null) {
            CalendarLog.logInfoDetail(TAG, "handleAgreeBtn, fail.");
            return;
        }
        // Agreeing does not reset the deny counter or the stored denial time.
        CalendarHelper2.setSubscriptionAutoUpdate(context, true);
    }

    /**
     * 点击取消按钮
     */
    public static void handleCancelBtn(Context context) {
        if (context == null) {
            CalendarLog.logErrorDetail(TAG, "handle cancel button, context is null.");
            return;
        }
        CalendarHelper2.setSubscriptionAutoUpdate(context, false);
        // Each cancel adds one to the counter and stamps the current time, which starts the 7-day
        // quiet window in isNeedShowDialog.
        int times = SubscriptionUtils.getInt(context, "network_click_deny_times", 0);
        SubscriptionUtils.setInt(context, "network_click_deny_times", times + 1);
        setCancelCalendarDate(context);
    }

    /**
     * 设置用户点击取消网络提醒时间
     */
    private static void setCancelCalendarDate(Context context) {
        SubscriptionUtils.setString(context, "subscription_network_prohibit_time",
                String.valueOf(CalendarTime.getCurrentTimeMillis()));
    }

    /**
     * Optional callback run on every dismissal, whichever button or cancel caused it.
     */
    private PrivacyUtil.PrivacyCallback dismissListener;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDialogDismissListener(PrivacyUtil.PrivacyCallback listener) {
        dismissListener = listener;
    }

    /**
     * Package-level accessor for the cached dialog; null before onCreateDialog and after
     * onDestroy.
     */
    static AlertDialog getAlertDialog(RecessNetworkDialog dialog) {
        return dialog.mAlertDialog;
    }
}
