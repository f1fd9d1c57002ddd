/*
 * Builds and shows the update prompt and the mobile-network confirmation dialogs, then starts the
 * update request. createUpdateDialog collects strings and sizes from AppInfo, shows an AlertDialog
 * with a custom layout, fills its views and wires both buttons to one listener;
 * showMobileNetworkDialog does the same with a plain title and message. startDownload either hands
 * the request to a background executor or reports a numeric failure code to a listener, and
 * dismissDialog closes a dialog without firing its dismiss listener.
 */
package app.report2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.BidiFormatter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.database.StringUtils2;
import app.download.AppResponseInfo;
import app.download.DownloadCallback2;
import app.info.AppInfo;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.hosex.AdTaskRunnable;
import com.hihonor.calendar.workcenter.DialogDismissListener;
import com.dorbebex.updater.upsdk.CallApiImpl;
import com.dorbebex.updater.upsdk.LayoutIds;
import com.dorbebex.updater.upsdk.StringIds;
import com.dorbebex.updater.upsdk.UpdateSDKImpl;
import com.dorbebex.updater.upsdk.ViewIds;

import java.lang.ref.WeakReference;

import unnamed.CalendarHelper;

public final class UpdateDialogs {

    /**
     * Text is gathered before the dialog exists, while the layout views are filled only after
     * show(), so the returned dialog is already on screen.
     */
    public static AlertDialog createUpdateDialog(Activity activity, AppInfo appInfo, CalendarHelper callback) {
        Context context = activity.getApplicationContext();
        String contentTitle = context.getString(StringIds.update_new_version_found);
        String cancelText = context.getString(StringIds.update_btn_cancel);
        String notifyUpdateText = context.getString(StringIds.update_btn_notify_update);
        // The positive label depends on whether the app is in the app market, and the same label
        // is also embedded in the download tip below.
        String positiveText = appInfo.isInAppMarket()
                ? context.getString(StringIds.update_btn_go_to_update) : notifyUpdateText;
        String appName = appInfo.getAppName();
        String versionText = context.getString(StringIds.update_app_version) + "\uff1a" + appInfo.getVersionName();
        SpannableStringBuilder sizeText = new SpannableStringBuilder();
        String sizeLabel = context.getString(StringIds.update_app_size) + "\uff1a";

        // In the RTL layout direction the label is bidi-wrapped so the colon
        // and the size keep their order. Any failure only logs and keeps the plain label.
        try {
            if (TextUtils.getLayoutDirectionFromLocale(context.getApplicationContext().getResources()
                    .getConfiguration().getLocales().get(0)) == View.LAYOUT_DIRECTION_RTL) {
                sizeLabel = BidiFormatter.getInstance(true).unicodeWrap(sizeLabel);
            }
        } catch (Throwable error) {
            c_2.logError("CommonUtils", "unicodeWrap() error=" + error);
        }

        sizeText.append(sizeLabel);
        CharSequence sizeValue;
        // A patch download, meaning a nonzero download type with patch info present, shows the
        // patch size followed by the full package size, which is struck through; otherwise only
        // the full size is shown.
        if (appInfo.getDownloadType() != 0 && appInfo.getPatchInfo() != null) {
            String fullSize;
            String patchSize;
            // In-market apps format sizes with CommonUtils.formatSize, others with the platform
            // Formatter, which picks units such as kB or MB for the current locale.
            if (appInfo.isInAppMarket()) {
                fullSize = CommonUtils.formatSize(appInfo.getApkSize());
                patchSize = CommonUtils.formatSize(appInfo.getPatchInfo().getPatchSize());
            } else {
                long packageSize = appInfo.getApkSize();
                fullSize = Formatter.formatFileSize(context.getApplicationContext(), packageSize);
                long patchBytes = appInfo.getPatchInfo().getPatchSize();
                patchSize = Formatter.formatFileSize(context.getApplicationContext(), patchBytes);
            }

            String combined = StringUtils2.concat(patchSize, " ", fullSize);
            sizeValue = combined;
            // Strike through the full package size shown after the patch size
            if (!TextUtils.isEmpty(sizeValue) && !TextUtils.isEmpty(fullSize)) {
                // lastIndexOf finds the full size after the patch size even when both print the
                // same; for the joined text "3 MB 40 MB", start is 5 and end is 10, so exactly "40
                // MB" is struck.
                int start = combined.lastIndexOf(fullSize);
                if (start != -1) {
                    int end = fullSize.length() + start;
                    if (!TextUtils.isEmpty(sizeValue)) {
                        SpannableString struck = new SpannableString(sizeValue);
                        // The clamps keep the span inside the text. With SPAN_EXCLUSIVE_EXCLUSIVE,
                        // text added at the span edges is not struck.
                        int spanStart = start < 0 ? 0 : start;
                        int spanEnd = end > combined.length() ? combined.length() : end;
                        struck.setSpan(new StrikethroughSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        sizeValue = struck;
                    }
                }
            }
        } else if (appInfo.isInAppMarket()) {
            sizeValue = CommonUtils.formatSize(appInfo.getApkSize());
        } else {
            long packageSize = appInfo.getApkSize();
            sizeValue = Formatter.formatFileSize(context.getApplicationContext(), packageSize);
        }
        sizeText.append(sizeValue);

        String iconUrl;
        // The icon address is dropped when the warn flag is set or the address is empty, and the
        // null URL is still handed to the icon task below.
        if (!appInfo.isWarnForIcon() && !TextUtils.isEmpty(appInfo.getIconAddr())) {
            iconUrl = appInfo.getIconAddr();
        } else {
            iconUrl = null;
        }

        String description;
        if (TextUtils.isEmpty(appInfo.getDesc())) {
            description = "";
        } else {
            description = appInfo.getDesc();
        }

        String downloadTip;
        if (!appInfo.isInAppMarket()) {
            downloadTip = context.getString(StringIds.update_dialog_download_tip, positiveText);
        } else {
            downloadTip = context.getString(StringIds.update_dialog_tip, positiveText);
        }

        DialogParams params = new DialogParams(callback, appInfo, context, appName, activity);
        boolean forceUpdate = "Y".equals(appInfo.getForced());
        Context appContext = activity.getApplicationContext();
        // Forced and optional dialogs use different theme resources; the mobile-network dialog
        // reuses the forced one.
        int themeId = forceUpdate ? 33947691 : 33948078;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeId);
        builder.setView(LayoutIds.update_sdk_layout_update_remind);
        // With no negative button set, getButton(-2) later returns null, which the null check
        // before wiring the listener handles.
        if (!forceUpdate) {
            builder.setNegativeButton(cancelText, null);
        }
        builder.setPositiveButton(positiveText, null);
        AlertDialog dialog = builder.create();
        c_2.logInfo("DialogManager", "context type is activity");
        // show() must come before the view lookups and getButton calls, because AlertDialog
        // installs its content and buttons only when first shown.
        dialog.show();

        // Any failure while filling the layout, such as a missing view, is only logged, so the
        // dialog stays up with its buttons wired but parts of its content blank.
        try {
            View decorView = dialog.getWindow().getDecorView();
            TextView messageView = (TextView) decorView.findViewById(ViewIds.tv_message);
            TextView downloadTipView = (TextView) decorView.findViewById(ViewIds.tv_download_tip);
            ImageView iconView = (ImageView) decorView.findViewById(ViewIds.iv_update_app_icon);
            TextView dialogTitleView = (TextView) decorView.findViewById(ViewIds.tv_dialog_title);
            TextView contentTitleView = (TextView) decorView.findViewById(ViewIds.tv_content_title);
            TextView appVersionView = (TextView) decorView.findViewById(ViewIds.tv_app_version);
            TextView appInfoView = (TextView) decorView.findViewById(ViewIds.tv_app_info);
            messageView.setText(TextUtils.isEmpty(description) ? "" : description);
            if (TextUtils.isEmpty(downloadTip)) {
                downloadTipView.setVisibility(View.GONE);
            } else {
                downloadTipView.setVisibility(View.VISIBLE);
                downloadTipView.setText(downloadTip);
            }

            dialogTitleView.setText(TextUtils.isEmpty(appName) ? "" : appName);
            contentTitleView.setText(TextUtils.isEmpty(contentTitle) ? "" : contentTitle);
            appVersionView.setText(TextUtils.isEmpty(versionText) ? "" : versionText);
            appInfoView.setText(TextUtils.isEmpty(sizeText) ? "" : sizeText);
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 12 dp becomes pixels for the screen
            // density, e.g. 36 px at density 3.0, giving the icon rounded corners.
            int radius = (int) TypedValue.applyDimension(1, 12.0F,
                    appContext.getApplicationContext().getResources().getDisplayMetrics());
            iconView.setOutlineProvider(new OutlineClipProvider(radius));
            iconView.setClipToOutline(true);
            // The icon task holds the ImageView only weakly, so a closed dialog's views can be
            // collected before the load ends.
            WeakReference<ImageView> iconReference = new WeakReference<>(iconView);
            TaskExecutor2.submit(new AdTaskRunnable(iconUrl, 2, appContext, iconReference));
        } catch (Exception error) {
            c_2.logError("DialogManager", "set dialog view error " + error);
        }

        // -2 and -1 are AlertDialog's BUTTON_NEGATIVE and BUTTON_POSITIVE ids; both buttons share
        // one listener that is given references to each of them.
        Button negativeButton = dialog.getButton(-2);
        Button positiveButton = dialog.getButton(-1);
        InAppMarketClickListener clickListener =
                new InAppMarketClickListener(params, negativeButton, dialog, positiveButton);
        if (negativeButton != null) {
            negativeButton.setAllCaps(false);
            negativeButton.setOnClickListener(clickListener);
        }

        if (positiveButton != null) {
            positiveButton.setAllCaps(false);
            positiveButton.setOnClickListener(clickListener);
        }

        if (callback != null) {
            callback.onUpdateDialogShow();
        }
        // The shared UpdateSDKImpl flag is cleared only after the dialog is shown and its buttons
        // are wired.
        UpdateSDKImpl.loading = false;
        // A forced update cannot be dismissed with Back or a touch outside, leaving the buttons as
        // the only way out.
        dialog.setCancelable(!forceUpdate);
        dialog.setOnDismissListener(new DialogDismissListener(callback, dialog));
        return dialog;
    }


    /**
     * Shows a confirmation before downloading over mobile data, quoting the patch size for patch
     * downloads and the full package size otherwise; nothing is returned, so the dialog is
     * reachable only through its listeners.
     */
    static void showMobileNetworkDialog(CalendarHelper callback, Activity activity, AppInfo appInfo, boolean resultFlag) {
        long size;
        if (appInfo.getDownloadType() != 0 && appInfo.getPatchInfo() != null) {
            size = appInfo.getPatchInfo().getPatchSize();
        } else {
            size = appInfo.getApkSize();
        }

        UpdateDialogParams params = new UpdateDialogParams(callback, activity, appInfo, resultFlag);
        Context context = activity.getApplicationContext();
        String cancelText = context.getString(StringIds.app_download_cancel);
        String continueText = context.getString(StringIds.app_download_continue);
        String title = context.getString(StringIds.mobile_network_remind_title);
        // The size is inserted into the localized template with String.format, using the platform
        // file-size formatter.
        String message = String.format(context.getString(StringIds.app_package_dialog_tip),
                Formatter.formatFileSize(activity.getApplicationContext(), size));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 33947691);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton(cancelText, null);
        builder.setPositiveButton(continueText, null);
        AlertDialog dialog = builder.create();
        c_2.logInfo("DialogManager", "context type is activity");
        dialog.show();
        Button negativeButton = dialog.getButton(-2);
        Button positiveButton = dialog.getButton(-1);
        ForceUpdateClickListener clickListener =
                new ForceUpdateClickListener(positiveButton, params, dialog, negativeButton);
        if (negativeButton != null) {
            negativeButton.setAllCaps(false);
            negativeButton.setOnClickListener(clickListener);
        }

        if (positiveButton != null) {
            positiveButton.setAllCaps(false);
            positiveButton.setOnClickListener(clickListener);
        }

        if (callback != null) {
            callback.onNetTipDialogShow();
        }
        dialog.setOnDismissListener(new DialogDismissListener(callback, dialog));
        // The forced flag decides cancelability here too, as in the update dialog.
        dialog.setCancelable(!"Y".equals(appInfo.getForced()));
    }


    /**
     * Ends the interaction with code 3013 first, then either queues the update request on a
     * background executor and returns, or builds an AppResponseInfo holding a failure code and
     * passes it to the listener on the calling thread.
     */
    public static void startDownload(Activity activity, boolean resultFlag, AppInfo appInfo, boolean downloadFlag,
            CalendarHelper callback) {
        c_2.logInfo("DialogManager", "doDownload");
        UpdateSDKImpl.onInteractionEnd(callback, 3013);
        DownloadCallback2 listener = new DialogDownloadListener(callback, activity, appInfo, resultFlag);
        CallApiImpl callApi = CallApiImpl.getInstance();
        Context context = activity.getApplicationContext();

        // Codes are chosen in order: 2 for no application context, 9 for a duplicate click under
        // id 3002, 23 when the updater package is disabled by the user, and 10 when the update
        // support version is below 2.0.
        AppResponseInfo response;
        if (context == null) {
            response = new AppResponseInfo(2);
        } else if (CommonUtils.isDuplicateClick(3002)) {
            response = new AppResponseInfo(9);
        } else if (CommonUtils.getUpdateSupportVersion(context.getApplicationContext()) >= 2.0F) {
            Context appContext = context.getApplicationContext();
            boolean stoppedByUser = false;
            // getApplicationEnabledSetting throws for a package that is not installed; that is
            // caught and logged, and the request then goes ahead as if the updater were enabled.
            try {
                // 3: the updater app was disabled by the user
                if (appContext.getPackageManager()
                        .getApplicationEnabledSetting("com.hihonor.systemappsupdater") == 3) {
                    stoppedByUser = true;
                }
            } catch (Throwable error) {
                c_2.logError("CommonUtils", "isStoppedByUser() error " + error);
            }
            if (!stoppedByUser) {
                // The request runs off the calling thread with the listener passed along, and the
                // early return skips the onCall below.
                BaseTaskExecutor.execute(
                        () -> CallApiImpl.requestUpdate(callApi, context, downloadFlag, listener, activity));
                return;
            }
            c_2.logWarning("CallAPIImpl", "updater is stopped by user");
            response = new AppResponseInfo(23);
        } else {
            response = new AppResponseInfo(10);
        }

        listener.onCall(response);
    }

    /**
     * Clears the dismiss listener first, so dismissing here does not run the DialogDismissListener
     * set when the dialog was built; a dialog that is not showing is left alone.
     */
    static void dismissDialog(Dialog dialog) {
        if (dialog.isShowing()) {
            dialog.setOnDismissListener(null);
            dialog.dismiss();
        }

    }
}
