/*
 * Static helpers for the subscription entry point: a stored flag recording whether the fast-app
 * update dialog was shown, and the menu action that opens the subscription management page.
 * clickMenuLaunchSubscribe runs the consent, network and feature checks in that order. It stops at
 * the first failure, shows a dialog or toast, and reports a negative code. When every check
 * passes, it tags the management URL and passes it to JumpUrlUtils, whose returned state is
 * reported instead.
 */
package com.hihonor.calendar.subscription.utils;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.RecessNetworkDialog;
import com.hihonor.calendar.subscription.SubServiceModule;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;

/**
 * SubscriptionDialogUtils
 */
public final class SubscriptionDialogUtils {
    /**
     * The config preference key under which the shown flag is stored through ConfigurationService.
     */
    private static final String SHARE_PREF_UPDATE_FAST_APP = "download_fast_app_dialog_shown";

    private static final String TAG = "SubscriptionDialogUtils";

    /**
     * Dialog id of subscription
     */
    public static final int DIALOG_SUBSCRIPTION = 3;

    /**
     * Dialog id of base services
     */
    public static final int DIALOG_BASE_SERVICES = 4;

    /**
     * All members are static, and the private constructor prevents instances.
     */
    private SubscriptionDialogUtils() {
    }

    /**
     * setUpdateFastAppDialogShown
     *
     * @param context context
     * @param isShown isShow
     */
    public static void setUpdateFastAppDialogShown(Context context, boolean isShown) {
        // A null context is skipped silently. The write uses the given context, while the getter
        // reads through the application context.
        if (context != null) {
            ConfigurationService.saveBooleanInConfigSp(context,
                SHARE_PREF_UPDATE_FAST_APP, isShown);
        }
    }

    /**
     * Whether the dialog is displayed
     * @param context context
     * @return dialog is shown
     */
    public static boolean isUpdateFastAppDialogShown(Context context) {
        // A null context reads as not shown.
        if (context == null) {
            return false;
        }
        return ConfigurationService.getBooleanInConfigSp(context.getApplicationContext(),
            SHARE_PREF_UPDATE_FAST_APP,
            false);
    }

    /**
     * Launch the subscription manage page from the menu
     * @param activity Activity
     */
    public static void clickMenuLaunchSubscribe(Activity activity) {
        if (activity == null) {
            Log.error(TAG, "launch subscription fail, activity is null.");
            return;
        }
        Context appContext = activity.getApplicationContext();
        // Without user consent, a network dialog is shown instead of a toast and code -3 is
        // reported; the network and feature checks below do not run.
        if (!TrueSubscriptionUtils.isUserAllowSubscription(appContext)) {
            showNetworkDialog(activity);
            SubReportHelper.getInstance().reportClickSubManagerBtn(
                    activity.getApplicationContext(), -3);
            return;
        }
        Log.hiLogPrintf("clickMenuLaunchSubscribe","get Network is Avaliable");
        // Consent given but no usable network gives a toast and code -1.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(appContext)) {
            Log.i(TAG, "Need connect to network.");
            Toast.makeText(activity, R.string.connect_network_to_use, Toast.LENGTH_SHORT).show();
            SubReportHelper.getInstance().reportClickSubManagerBtn(
                    activity.getApplicationContext(), -1);
            return;
        }

        // When classic subscription is not supported or not opened, a toast is shown and code -4
        // is reported.
        if (!SubServiceModule.isSupportClassicSubAndOpened(appContext)) {
            Log.i(TAG, "White list is empty, cant jump to subscription manage page");
            Toast.makeText(activity.getApplicationContext(), R.string.sub_unable_connect_server, Toast.LENGTH_SHORT).show();
            SubReportHelper.getInstance().reportClickSubManagerBtn(
                    activity.getApplicationContext(), -4);
            return;
        }

        String manageUrl = SubUrlUtils.getServiceManagePageUrl(activity);
        // An empty URL skips tagging and is passed unchanged to checkUrlAndJump, which decides the
        // outcome and the code reported.
        if (!TextUtils.isEmpty(manageUrl)) {
            Uri subMgrUri = Uri.parse(manageUrl);
            if (subMgrUri != null) {
                Uri.Builder builder = subMgrUri.buildUpon();
                // Appends a fixed entryId query parameter to whatever query the management URL
                // already has.
                builder.appendQueryParameter("entryId", "100");
                manageUrl = builder.toString();
            }
        }

        // The state returned by the jump becomes the reported code, so the success and failure
        // codes of this path come from JumpUrlUtils.
        int reportState = JumpUrlUtils.checkUrlAndJump(activity, manageUrl, "subManageBtn");
        SubReportHelper.getInstance().reportClickSubManagerBtn(
                activity.getApplicationContext(), reportState);
    }

    /**
     * showNetworkDialog
     *
     * @param activity activity
     */
    public static void showNetworkDialog(Activity activity) {
        // A new dialog instance is created on each call and bound to the given activity.
        RecessNetworkDialog networkBaseServiceDialog = new RecessNetworkDialog();
        networkBaseServiceDialog.setActivity(activity); // the topic is DIALOG_SUBSCRIPTION (3)
        FragmentManager fragmentManager = activity.getFragmentManager();

        if (!networkBaseServiceDialog.isAdded() && fragmentManager != null) {
            // The fragment tag is "3", the string form of DIALOG_SUBSCRIPTION.
            String tag = Integer.toString(DIALOG_SUBSCRIPTION);
            try {
                // show throws IllegalStateException when the activity's state has already been
                // saved; the exception is logged and the dialog is not shown.
                networkBaseServiceDialog.show(fragmentManager, tag);
            } catch (IllegalStateException e) {
                Log.warning(TAG, "showNetworkDialog occur IllegalStateException");
            }
        }

    }
}
