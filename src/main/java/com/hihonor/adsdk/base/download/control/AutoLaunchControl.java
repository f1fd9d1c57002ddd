/*
 * Keeps, per package name, the apps that should be opened automatically once their install
 * finishes, in one process-wide instance. registerAutoLauncher adds an entry only when the
 * DownloadInfo asks for auto open and has one of three accepted statuses. markInstalling then
 * flags that entry, and onInstallCompleted launches the app only for a flagged entry, removing it
 * first. clearAutoLauncher drops an entry without launching. Entries older than outdatedMillis are
 * pruned lazily, only during registration and at most once per checkIntervalMillis, with all times
 * taken from SystemClock.elapsedRealtime().
 */
package com.hihonor.adsdk.base.download.control;

import android.os.SystemClock;

import com.hihonor.adsdk.base.SdkSettings;
import com.hihonor.adsdk.base.download.DownloadInfo;
import com.hihonor.adsdk.base.launch.AppLauncher;
import com.hihonor.adsdk.common.log.AdLogger;
import com.hihonor.adsdk.common.safe.SafeMap;

import java.util.Iterator;
import java.util.Objects;

/**
 * 安装完成后自动拉起应用的控制类
 */
public class AutoLaunchControl {
    private static final String TAG = "AutoLaunchControl";

    private final long checkIntervalMillis;
    private final long outdatedMillis;
    /**
     * 注册的自动打开的应用列表：以packageName为key。
     */
    private final SafeMap<String, AutoOpenInfo> autoOpenInfos;

    /**
     * 保存上次执行检查的时间
     */
    private long lastCheckTime;


    /**
     * Only the three listed status codes pass; every other status makes shouldInterruptRegister
     * reject the registration.
     */
    private boolean isAllowedStatus(int status) {
        return status == -1 || status == 2008 || status == 2006;
    }

    /**
     * Returns true when registration must be skipped: null info, auto open not requested, or a
     * status that isAllowedStatus rejects. The status is logged before the check, so rejected
     * codes still show in the log.
     */
    private boolean shouldInterruptRegister(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            AdLogger.log(TAG, "interruptRegister, adDIInfo is null");
            return true;
        }

        if (!downloadInfo.isAutoOpen()) {
            AdLogger.log(TAG, "interruptRegister, adDIInfo is not auto open");
            return true;
        }

        int status = downloadInfo.getStatus();
        AdLogger.log(TAG, "interruptRegister," + "adDIInfo status: " + status);

        return !isAllowedStatus(status);
    }

    /**
     * Both durations are read from SdkSettings once, so this single instance never sees later
     * setting changes. lastCheckTime starts at creation, so the first prune cannot run until a
     * full interval has passed.
     */
    private AutoLaunchControl() {
        checkIntervalMillis = SdkSettings.autoLaunchCheckInterval.getValue();
        outdatedMillis = SdkSettings.autoLaunchOutdatedTime.getValue();
        autoOpenInfos = new SafeMap<>();
        lastCheckTime = SystemClock.elapsedRealtime();
    }

    /**
     * The holder defers construction until getInstance first reads INSTANCE, and class
     * initialisation runs that construction once.
     */
    private static class SingletonHolder {
        private static final AutoLaunchControl INSTANCE = new AutoLaunchControl();
    }

    /**
     * 获取单例对象
     *
     * @return AutoLaunchControl
     */
    public static AutoLaunchControl getInstance() {
        return AutoLaunchControl.SingletonHolder.INSTANCE;
    }

    /**
     * 自动打开的应用信息，记录场景、点击子类型及安装状态。
     */
    private static final class AutoOpenInfo {
        private final DownloadInfo downloadInfo;
        private final long updateTime;
        /** 场景值 */
        private final int scene;
        /** 点击子类型 */
        private final int clickSubType;
        /**
         * Stays false until markInstalling sets it; onInstallCompleted launches only when it is
         * true.
         */
        private boolean installing;

        /**
         * Copies scene and clickSubType at registration and stamps updateTime, which
         * checkAndRemoveOutdatedItems compares with outdatedMillis. The argument must be non-null;
         * registerAutoLauncher guarantees that through shouldInterruptRegister.
         */
        public AutoOpenInfo(DownloadInfo adDIInfo) {
            this.downloadInfo = adDIInfo;
            this.installing = false;
            this.updateTime = SystemClock.elapsedRealtime();
            this.scene = adDIInfo.getScene();
            this.clickSubType = adDIInfo.getClickSubType();
        }

        /**
         * Passes the scene and click subtype saved at registration, not values read again from
         * downloadInfo.
         */
        public void launch() {
            AppLauncher.with(downloadInfo).setAutoOpen(true)
                    .build().setScene(scene).setClickSubType(clickSubType).start();
        }

        @Override
        public String toString() {
            return "AutoOpenInfo{" +
                    " requestId=" + downloadInfo.getRequestId() +
                    ", adnId=" + downloadInfo.getAdId() +
                    ", packageName=" + downloadInfo.getPackageName() +
                    ", scene=" + scene +
                    ", clickSubType=" + clickSubType +
                    ", install=" + installing +
                    ", updateTime=" + updateTime +
                    '}';
        }

        public boolean getInstalling() {
            return installing;
        }

        public void setInstalling(boolean installing) {
            this.installing = installing;
        }
    }

    /**
     * Gives an empty string for null, so the registration log line is still built before the null
     * check rejects the info.
     */
    private String describeInfo(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return "";
        }
        return "requestId=" + downloadInfo.getRequestId() +
                ", adId=" + downloadInfo.getAdId() +
                ", packageName=" + downloadInfo.getPackageName() +
                ", status=" + downloadInfo.getStatus() +
                ", autoOpen=" + downloadInfo.isAutoOpen();
    }

    /**
     * Throttled: with an interval of 60000, a last check at 100000 and a current time of 130000,
     * the gap of 30000 is too small and it returns. At 170000 it runs, sets lastCheckTime to
     * 170000 even if the map is empty, and drops entries through the values iterator.
     */
    private void checkAndRemoveOutdatedItems() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastCheckTime < checkIntervalMillis) {
            return;
        }

        lastCheckTime = currentTime;
        if (autoOpenInfos.isEmpty()) {
            return;
        }
        AdLogger.log(TAG, "checkAndRemoveOutdatedItems execute check");
        Iterator<AutoOpenInfo> it = autoOpenInfos.values().iterator();
        while (it.hasNext()) {
            AutoOpenInfo autoOpenInfo = it.next();
            // The comparison is strict, so an entry exactly outdatedMillis old survives this pass.
            if (currentTime - autoOpenInfo.updateTime > outdatedMillis) {
                it.remove();
                AdLogger.log(TAG, "checkAndRemoveOutdatedItems remove outdated item," + autoOpenInfo);
            }
        }
    }

    /**
     * 注册自动打开任务。 要求downloadInfo.isAutoOpen()为true
     *
     * @param downloadInfo DownloadInfo
     */
    public void registerAutoLauncher(DownloadInfo downloadInfo) {
        // Pruning happens only here, so stale entries stay until the next registration after the
        // interval.
        checkAndRemoveOutdatedItems();
        AdLogger.log(TAG, "registerAutoLauncher:" + describeInfo(downloadInfo));
        if (shouldInterruptRegister(downloadInfo)) {
            return;
        }

        String packageName = downloadInfo.getPackageName();
        AutoOpenInfo autoOpenInfo = new AutoOpenInfo(downloadInfo);
        // Registering the same package again replaces the old entry, which resets updateTime and
        // clears the installing flag.
        autoOpenInfos.put(packageName, autoOpenInfo);
    }

    /**
     * 标记为正在安装中。
     *
     * @param packageName String
     */
    public void markInstalling(String packageName) {
        // A package that was never registered, or has already been pruned, is only logged.
        AutoOpenInfo info = autoOpenInfos.get(packageName);
        AdLogger.log(TAG, "markInstalling,packageName = %s ; info = %s", packageName, Objects.toString(info));
        if (info != null) {
            info.setInstalling(true);
        }
    }

    /**
     * 应用安装成功后，若已标记为安装中，则执行拉起事件。
     *
     * @param packageName String
     */
    public void onInstallCompleted(String packageName) {
        AutoOpenInfo directInfo = autoOpenInfos.get(packageName);
        AdLogger.log(TAG, "completeInstalled,packageName = %s ; info = %s",
                packageName, Objects.toString(directInfo));
        // A completion without a prior markInstalling leaves the entry in place for a later
        // completion.
        if (directInfo == null || !directInfo.getInstalling()) {
            return;
        }

        // Removing before launching makes each entry launch once; a repeated completion finds
        // nothing.
        autoOpenInfos.remove(packageName);
        directInfo.launch();
    }

    /**
     * 清理指定的自动拉起应用实体。
     *
     * @param packageName String
     */
    public void clearAutoLauncher(String packageName) {
        // Removing an unknown package is harmless and logs a null info.
        AutoOpenInfo info = autoOpenInfos.remove(packageName);
        AdLogger.log(TAG, "clearAutoLauncher,packageName = %s ; info = %s",
                packageName, Objects.toString(info));
    }
}
