/*
 * Click handler for the update dialog built with DialogParams. The positive button cancels the
 * update, while the negative button confirms it and picks a route. When the update is marked as in
 * the app market, that route opens the market's details page. Otherwise it checks the network and
 * either reports no connection, starts the download, or shows the mobile-network dialog first.
 * Most routes end the interaction with their own result code through UpdateSDKImpl; the download
 * and mobile-network routes hand off to UpdateDialogs instead.
 */
package app.report2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import app.info.AppInfo;
import com.google.android.material.internal.c_2;
import com.dorbebex.updater.upsdk.StringIds;
import com.dorbebex.updater.upsdk.UpdateSDKImpl;
import unnamed.CalendarHelper;

final class InAppMarketClickListener extends ThrottledClickListener {

    final DialogParams params;

    final Button positiveButton;

    final AlertDialog dialog;

    final Button negativeButton;

    InAppMarketClickListener(DialogParams params, Button positiveBtn, AlertDialog dialog, Button negativeBtn) {
        super();
        this.params = params;
        this.positiveButton = positiveBtn;
        this.dialog = dialog;
        this.negativeButton = negativeBtn;
    }

    @Override
    public final void onThrottledClick(View view) {
        DialogParams dialogParams = this.params;
        AlertDialog dialogCopy = this.dialog;
        CalendarHelper dialogCallback;

        CalendarHelper cb;
        int interactionResult;

        // Here the positive button reports onUpdateDialogCancelClick and result 3009, and does so
        // only when a callback is set.
        if (this.positiveButton == view) {
            UpdateDialogs.dismissDialog(dialogCopy);
            if (dialogParams.callback != null) {
                dialogCallback = dialogParams.callback;
                dialogCallback.onUpdateDialogCancelClick();
                UpdateSDKImpl.onInteractionEnd(dialogCallback, 3009);
            }
            return;
        } else if (this.negativeButton == view) {
            // cb keeps the possibly null callback for the result calls on every later route.
            cb = dialogParams.callback;
            if (dialogParams.callback != null) {
                dialogParams.callback.onUpdateDialogConfirmClick();
            }
            AppInfo updateInfo = dialogParams.updateInfo;
            boolean isInAppMarket = updateInfo.isInAppMarket();
            c_2.logInfo("DialogManager", "inAppMarket=" + isInAppMarket);
            Context context = dialogParams.context;
            boolean showMessage = true;

            if (isInAppMarket) {
                boolean openedMarket = false;
                String packageName = updateInfo.getPkgName();
                String title = dialogParams.appName;
                String marketChannel = updateInfo.getPkgChannel();
                // openedMarket becomes true only if the market is installed and startActivity
                // returned without throwing.
                label243:
                {
                    {
                        if (CommonUtils.isAppMarketInstalled(context)) {
                            try {
                                // The link carries the package, app title, caller package and
                                // channel; a null channel becomes the text "null" through the
                                // string concatenation.
                                String format = String.format(
                                        "market://details?id=%1$s&appName=%2$s&caller=%3$s&channel=%4$s&sceneType=0401&launch_type=3&downloadType=3",
                                        packageName, title, context.getPackageName(), "" + marketChannel);
                                Uri data = Uri.parse(format);
                                Intent it = new Intent("android.intent.action.VIEW", data);
                                it.addCategory("android.intent.category.BROWSABLE");
                                // Clearing component and selector and pinning the market package
                                // makes only that app resolve the view intent; NEW_TASK lets a
                                // non-activity context start it.
                                it.setComponent(null);
                                it.setSelector(null);
                                it.setPackage("com.hihonor.appmarket");
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(it);
                            } catch (Throwable error) {
                                c_2.logWarning("CommonUtils", "trySkipAppMarketDetail() error" + error);
                                openedMarket = false;
                                break label243;
                            }
                            openedMarket = true;
                        }
                    }
                }

                // On success the dialog is dismissed, and the page start plus 3007 are reported if
                // a callback exists. On failure the dialog stays open, the user gets the failure
                // message, and 3008 is reported.
                if (openedMarket) {
                    c_2.logInfo("DialogManager", "successfully skip app market");
                    UpdateDialogs.dismissDialog(dialogCopy);
                    if (dialogParams.callback != null) {
                        cb = dialogParams.callback;
                        cb.onAppStorePageStart();
                        interactionResult = 3007;
                        UpdateSDKImpl.onInteractionEnd(cb, interactionResult);
                    }
                } else {
                    c_2.logWarning("DialogManager", "failed to skip app market");
                    CalendarHelper callback = dialogParams.callback;
                    UpdateSDKImpl.notifyUser(context, context.getString(StringIds.update_message_update_fail),
                        showMessage, callback);
                    UpdateSDKImpl.onInteractionEnd(cb, 3008);
                }
            } else {
                // Type 0 reports no connection with 3003 and dismisses the dialog. Type 1
                // dismisses it and starts the download at once. Any other type dismisses it and
                // shows the mobile-network dialog.
                int networkType = NetworkUtils.getNetworkType2(dialogParams.context);
                if (networkType == 0) {
                    CalendarHelper callback = dialogParams.callback;
                    UpdateSDKImpl.notifyUser(context,
                            context.getString(StringIds.app_list_net_not_connect_des), showMessage, callback);
                    UpdateDialogs.dismissDialog(dialogCopy);
                    UpdateSDKImpl.onInteractionEnd(cb, 3003);
                } else {
                    Activity act = dialogParams.activity;
                    if (networkType != 0 && networkType != 1) {
                        UpdateDialogs.dismissDialog(dialogCopy);
                        UpdateDialogs.showMobileNetworkDialog(cb, act, updateInfo, showMessage);
                    } else {
                        UpdateDialogs.dismissDialog(dialogCopy);
                        UpdateDialogs.startDownload(act, showMessage, updateInfo, false, cb);
                    }
                }
            }
        }
    }

}
