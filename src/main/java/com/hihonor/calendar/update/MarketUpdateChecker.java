/*
 * Runs an app-market update check for the calendar and turns its result into stored state,
 * listener calls and market update dialogs. checkUpdateFromAppMarket first needs a non-null
 * activity and the privacy agreement. It then sets the auto or manual mode and hands
 * UpdateSDKImpl.checkUpdate to TaskExecutor, with appMarketCallback as the receiver.
 * appMarketCallback reads that mode, and in auto mode it drops versions no newer than a code saved
 * in preferences; otherwise it records the response in latestResponse and may ask UpdateSDKImpl
 * for a dialog wired to interactionCallback. When the user cancels or confirms that dialog during
 * an auto check, interactionCallback saves the version code from latestResponse, so later auto
 * checks skip versions that are not newer.
 */
package com.hihonor.calendar.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.calendar.CalendarUtils;
import com.google.android.material.internal.c_2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.PrivacyUtil;
import com.dorbebex.updater.upsdk.UpdateSDKImpl;

import executor.TaskExecutor;
import unnamed.CalendarHelper;
import app.download.AppResponseInfo;
import app.download.ResponseCallback;

/**
 * 使用应用市场检查升级的工具类
 *
 */
public final class MarketUpdateChecker {

    /**
     * 日志标识
     */
    private static final String TAG = "MarketUpdate";

    /**
     * Last response whose result code was 0 or 1; the failure branch does not replace it. The
     * interaction callback reads its message as the version code to save, so it is set before the
     * SDK is asked to show the dialog.
     */
    private AppResponseInfo latestResponse;

    /**
     * 是否为自动检查(静默检查，无新版本或检查失败时不弹框)
     */
    private boolean autoCheckUpdate;

    /**
     * May be null; every call on it is guarded.
     */
    private UpdateCheckListener listener;

    /**
     * Serves both as the owner of SDK dialogs and as the Context for the shared preferences; when
     * null, checks are refused and preference reads and writes are skipped.
     */
    private Activity activity;

    /**
     * InteractionCallback
     *
     * 升级交互过程中的回调，如升级对话框、网络提示对话框的显示、点击与关闭。
     *
     */
    CalendarHelper interactionCallback = new CalendarHelper() {
        @Override
        public final void onUpdateDialogCancelClick() {
            // 提供该接口实现对话框关闭点击事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onUpdateDialogCancelClick");
            // Cancel and confirm both record the version, so an auto-check prompt appears once per
            // version whichever button is pressed.
            setAlertedVersionCodeIfNeeded("onUpdateDialogCancelClick");
            if (autoCheckUpdate) {
                CalendarReporter.reportSelect(0, 0); //静默检查时，点击不升级按钮回调
            } else {
                CalendarReporter.reportSelect(1, 0); //弹框检查时，点击不升级按钮回调
            }
        }

        @Override
        public final void onUpdateDialogShow() {
            // 提供该接口实现对话框显示。
            CalendarLog.logInfo(TAG, "interactionCallback onUpdateDialogShow");
        }

        @Override
        public final void onUpdateDialogConfirmClick() {
            // 提供该接口实现升级对话框点击确认事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onUpdateDialogConfirmClick");
            setAlertedVersionCodeIfNeeded("onUpdateDialogConfirmClick");
            if (autoCheckUpdate) {
                CalendarReporter.reportSelect(0, 1); //静默检查时，点击立即升级按钮回调
            } else {
                CalendarReporter.reportSelect(1, 1); //弹框检查时，点击立即升级按钮回调
            }
        }

        /**
         * 自动检查时记录已提示过的版本号，之后自动检查到不高于该版本号的版本时不再提示
         *
         * @param eventName 触发记录的事件名，用于日志
         */
        private void setAlertedVersionCodeIfNeeded(String eventName) {
            if (autoCheckUpdate) {
                // The version code is parsed from getMessage() of the last response, the same
                // field appMarketCallback compares; with no stored response, 0 is saved.
                long alertedVersionCode = latestResponse == null ? 0
                    : CalendarUtils.stringToLong(latestResponse.getMessage());
                CalendarLog.logInfo(TAG, "interactionCallback " + eventName + " setAlertedVersionCode: "
                    + alertedVersionCode);
                Context context = activity;
                if (context != null) {
                    SharedPreferences settings = context.getSharedPreferences(
                        "calendar_version_update_sp", Context.MODE_PRIVATE);
                    // This key is the one appMarketCallback later reads back as
                    // alertedVersionCode.
                    settings.edit().putLong("market_alerted_version_code",
                        alertedVersionCode).apply();
                }
            }
        }

        @Override
        public final void onUpdateDialogDismiss() {
            // 提供该接口实现升级对话框关闭事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onUpdateDialogDismiss");
        }

        @Override
        public final void onToastShow() {
            // 提供该接口实现升级对话框显示的toast提示。
            CalendarLog.logInfo(TAG, "interactionCallback onToastShow");
        }

        @Override
        public final void onNetTipDialogShow() {
            // 提供该接口实现升级对话框检查新网络对话框显示事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onNetTipDialogShow");
        }

        @Override
        public final void onNetTipDialogDismiss() {
            // 提供该接口实现升级对话框检查新网络对话框关闭事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onNetTipDialogDismiss");
        }

        @Override
        public final void onAppStorePageStart() {
            // 提供该接口实现跳转应用市场页面事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onAppStorePageStart");
        }

        @Override
        public final void onNetTipDialogCancelClick() {
            // 提供该接口实现对话框检查新网络点击取消按钮事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onNetTipDialogCancelClick");
        }

        @Override
        public final void onNetTipDialogConfirmClick() {
            // 提供该接口实现对话框检查新网络点击继续升级按钮事件通知。
            CalendarLog.logInfo(TAG, "interactionCallback onNetTipDialogConfirmClick");
        }

        @Override
        public final void onInteractionEnd() {
            // 提供该接口实现用户交互事件结束通知。
            CalendarLog.logInfo(TAG, "interactionCallback onInteractionEnd");
        }
    };

    /**
     * 应用市场检查更新结果回调
     */
    ResponseCallback appMarketCallback = new ResponseCallback() {
        @Override
        public void onCall(AppResponseInfo appResponseInfo) {
            CalendarLog.logInfo(TAG, "appMarketCallback onCall");
            if (listener != null) {
                // onCheckFinished is sent before the null check, so the listener hears of the end
                // even when the response is null and nothing else follows.
                listener.onCheckFinished();
            }
            if (appResponseInfo == null) {
                return;
            }
            CalendarLog.logInfo(TAG, "appMarketCallback appResponseInfo: getResultCode: "
                + appResponseInfo.getResultCode() + " getVersionCode:" + appResponseInfo.getMessage()
                + " getVersionName: " + appResponseInfo.getVersionCode());
            if (autoCheckUpdate) {
                // Example for an auto check: a stored alerted code of 5 and a message parsing to 5
                // returns below with no dialog and no further listener call, while a message of 6
                // goes on to the switch. A missing preference reads as 0.
                long newVersionCode = CalendarUtils.stringToLong(appResponseInfo.getMessage());
                Context context = activity;
                long alertedVersionCode = context == null ? 0 : context.getSharedPreferences(
                    "calendar_version_update_sp",
                    Context.MODE_PRIVATE).getLong("market_alerted_version_code", 0);
                CalendarLog.logInfo(TAG, "appMarketCallback newVersionCode: " + newVersionCode
                    + " alertedVersionCode: " + alertedVersionCode);
                // A code of 0 clears the new-version flag first; with nothing stored it then also
                // returns below, since 0 <= 0.
                if (newVersionCode == 0) {
                    UpdateStateStore.setHasNewVersion(activity, false);
                }
                if (newVersionCode <= alertedVersionCode) {
                    CalendarLog.logInfo(TAG, "appMarketCallback appResponseInfo not new version, return");
                    return;
                }
            }
            // Any result code other than 0 or 1, including the 2 sent for an invalid context,
            // takes the failure branch.
            switch (appResponseInfo.getResultCode()) {
                case 0:
                    // 检查到有新版本。
                    CalendarLog.logInfo(TAG, "appMarketCallback has new version");
                    latestResponse = appResponseInfo;
                    UpdateStateStore.setHasNewVersion(activity, true);
                    if (listener != null) {
                        listener.onNewVersionFound();
                    }
                    // The SDK gets interactionCallback, so button clicks on this dialog reach
                    // setAlertedVersionCodeIfNeeded; in auto mode this is the only branch that
                    // shows anything.
                    UpdateSDKImpl.handleUpdateWithAppMarket(activity, appResponseInfo, interactionCallback);
                    break;
                case 1:
                    // 检查到没有新版本。
                    CalendarLog.logInfo(TAG, "appMarketCallback no new version");
                    latestResponse = appResponseInfo;
                    UpdateStateStore.setHasNewVersion(activity, false);
                    if (listener != null) {
                        listener.onNoNewVersion();
                    }
                    // Only manual checks hand the no-update result to the SDK for display.
                    if (!autoCheckUpdate) {
                        UpdateSDKImpl.handleUpdateWithAppMarket(activity, appResponseInfo, interactionCallback);
                    }
                    break;
                default:
                    CalendarLog.logInfo(TAG, "appMarketCallback check fail");
                    // 检查新版本失败
                    UpdateStateStore.setHasNewVersion(activity, false);
                    if (listener != null) {
                        listener.onNoNewVersion();
                    }
                    // As with no update, a failed check is shown only in manual mode.
                    if (!autoCheckUpdate) {
                        UpdateSDKImpl.handleUpdateWithAppMarket(activity, appResponseInfo, interactionCallback);
                    }
                    break;
            }
        }
    };

    /**
     * 构造器
     *
     * @param activity Activity
     * @param listener UpdateCheckListener
     */
    public MarketUpdateChecker(Activity activity, UpdateCheckListener listener) {
        // Auto mode is the default until checkUpdateFromAppMarket sets it from its argument.
        this.autoCheckUpdate = true;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * checkUpdateFromAppMarket
     *
     * @param autoCheckUpdate autoCheckUpdate
     */
    public void checkUpdateFromAppMarket(boolean autoCheckUpdate) {
        // activity为空时直接返回，不做检查。
        if (activity == null) {
            CalendarLog.logError(TAG, "checkUpdateFromAppMarket " + "mActivity is null");
            return;
        }
        // The mode lives in a shared field that both callbacks read later, so a second check
        // started before the first answers changes how the first answer is handled.
        this.autoCheckUpdate = autoCheckUpdate;
        CalendarLog.logInfo(TAG, "checkUpdateFromAppMarket mAutoCheckUpdate: " + this.autoCheckUpdate);
        // Without the privacy agreement no check runs: the flag is cleared and only onNoNewVersion
        // is sent, with no onCheckStart or onCheckFinished.
        if (PrivacyUtil.isUserAgreed()) {
            CalendarLog.logInfo(TAG, "checkUpdateFromAppMarket start");
            if (listener != null) {
                listener.onCheckStart();
            }
            c_2.logInfo("UpdateSDKImpl", "checkUpdateFromAppMarket " + 160018303 + ", inner");
            // On this path the callback runs at once on the calling thread and lands in the
            // failure branch of the switch.
            if (activity.getApplicationContext() == null) {
                c_2.logWarning("UpdateSDKImpl", "context is invalid");
                if (appMarketCallback != null) {
                    // 上下文无效时直接以结果码2回调
                    appMarketCallback.onCall(new AppResponseInfo(2));
                }
            } else {
                // The SDK check is submitted to TaskExecutor; its result returns through
                // appMarketCallback, which makes the listener's later calls.
                TaskExecutor.execute(() -> UpdateSDKImpl.checkUpdate(activity, appMarketCallback));
            }
        } else {
            UpdateStateStore.setHasNewVersion(activity, false);
            if (listener != null) {
                listener.onNoNewVersion();
            }
            CalendarLog.logInfo(TAG, "checkUpdateFromAppMarket not open");
        }
    }

    /**
     * For one check, callbacks arrive as onCheckStart, then onCheckFinished, then at most one of
     * onNewVersionFound or onNoNewVersion. An auto check filtered as not newer ends after
     * onCheckFinished, and a declined privacy agreement yields only onNoNewVersion.
     */
    public interface UpdateCheckListener {

        /**
         * 开始升级检查
         */
        void onCheckStart();

        /**
         * 检查到有新版本
         */
        void onNewVersionFound();

        /**
         * 检查到没有新版本或者是检查升级出现异常
         */
        void onNoNewVersion();

        /**
         * 检查更新回调
         */
        void onCheckFinished();
    }
}
