/*
 * Holds one application's package, version, size, icon, update, description and channel details as
 * plain fields, with an optional AppPatchInfo for an incremental package. warnForIcon starts true
 * and can only be cleared, and inAppMarket starts false and can only be set, each through its
 * one-way method. toString prints the fields mixed with fixed literal entries, and clone also
 * copies patchInfo so the copy does not share it with the source.
 */
package app.info;

import com.google.android.material.internal.c_2;

public final class AppInfo implements Cloneable {
    private String pkgName;

    private String appName;

    /**
     * Kept as a String rather than a number, so comparing version codes is left to callers.
     */
    private String versionCode;

    private String versionName;

    private long apkSize;

    private String iconAddr;

    /**
     * The forced-update flag is stored as a String, not a boolean, and is passed through
     * unchanged.
     */
    private String forced;

    private long updateTime;

    private String desc;

    /**
     * Null when there is no incremental package; clone checks for this before copying.
     */
    private AppPatchInfo patchInfo;

    private int downloadType;

    private String pkgChannel;

    private String subChannel;

    /**
     * Defaults to true; disableWarnForIcon is the only mutator, so once cleared it stays false for
     * this instance, and clones carry the current value.
     */
    private boolean warnForIcon = true;

    /**
     * Defaults to false; markInAppMarket is the only mutator, so it can only move from false to
     * true.
     */
    private boolean inAppMarket;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     * APK文件大小
     *
     * @param apkSize apk size
     */
    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    /**
     * apkSize
     *
     * @return long
     */
    public long getApkSize() {
        return apkSize;
    }

    /**
     * 软件图标地址
     *
     * @param iconAddr iconAddr
     */
    public void setIconAddr(String iconAddr) {
        this.iconAddr = iconAddr;
    }

    /**
     * icon addr
     *
     * @return String
     */
    public String getIconAddr() {
        return iconAddr;
    }

    /**
     * 强制更新标识
     *
     * @param forced forced
     */
    public void setForced(String forced) {
        this.forced = forced;
    }

    /**
     * is forced
     *
     * @return String
     */
    public String getForced() {
        return forced;
    }

    /**
     * 更新时间
     *
     * @param updateTime updateTime
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 应用描述
     *
     * @param desc desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * app Desc
     *
     * @return String
     */
    public String getDesc() {
        return desc;
    }

    public AppPatchInfo getPatchInfo() {
        return patchInfo;
    }

    public void setPatchInfo(AppPatchInfo patchInfo) {
        this.patchInfo = patchInfo;
    }

    /**
     * 下载类型
     *
     * @param downloadType downloadType
     */
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    /**
     * getDownloadType
     *
     * @return int
     */
    public int getDownloadType() {
        return downloadType;
    }

    /**
     * 包的渠道号
     *
     * @param pkgChannel pkgChannel
     */
    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    /**
     * is warn for icon
     *
     * @return boolean
     */
    public boolean isWarnForIcon() {
        return warnForIcon;
    }

    public void disableWarnForIcon() {
        warnForIcon = false;
    }

    /**
     * in app market
     *
     * @return boolean
     */
    public boolean isInAppMarket() {
        return inAppMarket;
    }

    public void markInAppMarket() {
        inAppMarket = true;
    }

    /**
     * The entries apkName, iconName, apkAddr, needUpdate, ignoreVerCode, contentType,
     * appSourceType and appType are fixed text rather than fields, and patchInfo is not printed at
     * all.
     */
    @Override
    public String toString() {
        StringBuilder appSb = new StringBuilder();
        appSb.append("AppInfo{").append("pkgName='").append(pkgName).append('\'').append(", appName='").append(appName)
            .append('\'').append(", versionCode='").append(versionCode).append('\'').append(", versionName='")
            .append(versionName).append('\'').append(", apkSize=").append(apkSize)
            .append(", apkName='null', iconName='null', iconAddr='").append(iconAddr).append('\'')
            .append(", apkAddr='null', forced='").append(forced)
            .append("', needUpdate='null', updateTime=").append(updateTime).append(", desc='")
            .append(desc).append('\'').append(", ignoreVerCode='null'")
            .append(", contentType='apk', warnForIcon=").append(warnForIcon)
            .append(", inAppMarket=").append(inAppMarket).append(", appSourceType=0, downloadType=")
            .append(downloadType).append(", appType='null', pkgChannel='").append(pkgChannel).append('\'')
            .append(", subChannel='").append(subChannel).append('\'');
        appSb.append('}');
        return appSb.toString();
    }

    @Override
    public AppInfo clone() {
        try {
            // super.clone makes a shallow copy, which is enough for the String and primitive
            // fields, but patchInfo would be shared, so it is replaced by its own clone.
            AppInfo appInfo = (AppInfo) super.clone();
            if (this.patchInfo != null) {
                appInfo.setPatchInfo(this.patchInfo.clone());
            }
            return appInfo;
        } catch (Throwable throwable) {
            // On any Throwable the error is passed to c_2.logError and a new default AppInfo is
            // returned, so callers never get null but may lose every field value.
            c_2.logError(AppInfo.class.getSimpleName(), "clone error");
        }
        return new AppInfo();
    }

    /**
     * get package channel
     *
     * @return String
     */
    public String getPkgChannel() {
        return pkgChannel;
    }
}
