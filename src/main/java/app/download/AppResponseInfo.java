/*
 * Holds a response as a fixed result code and message, plus optional app details such as version,
 * size, name, download and icon URLs, and a type. Only the eleven-argument constructor fills in
 * the details; the shorter ones leave them null, zero or false. Three getters and toString expose
 * the values, and nothing changes them after construction.
 */
package app.download;

public final class AppResponseInfo {
    private final int resultCode;
    private final String message;
    private String versionCode;
    private String versionName;
    private long apkSize;
    private String desc;
    private boolean force;
    private String appName;
    private String apkUrl;
    private String iconUrl;
    private int appInfoType;

    @Override
    public final String toString() {
        // Strings are wrapped in single quotes, and null fields print as null.
        return "AppResponseInfo{resultCode=" + this.resultCode + ", message='" + this.message + '\'' + ", versionCode='" + this.versionCode + '\'' + ", versionName='" + this.versionName + '\'' + ", apkSize=" + this.apkSize + ", desc='" + this.desc + '\'' + ", force=" + this.force + ", appName='" + this.appName + '\'' + ", apkUrl='" + this.apkUrl + '\'' + ", iconUrl='" + this.iconUrl + '\'' + ", appInfoType=" + this.appInfoType + '}';
    }

    /**
     * Delegates with an empty message, so getMessage returns "" rather than null.
     */
    public AppResponseInfo(int resultCode) {
        this(resultCode, "");
    }

    public AppResponseInfo(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }

    public AppResponseInfo(int resultCode, String message, String versionCode, String versionName, long apkSize, String desc, boolean force, String appName, String apkUrl, String iconUrl, int appInfoType) {
        this.resultCode = resultCode;
        this.message = message;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.desc = desc;
        this.force = force;
        this.appName = appName;
        this.apkUrl = apkUrl;
        this.iconUrl = iconUrl;
        this.appInfoType = appInfoType;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final String getMessage() {
        return this.message;
    }

    public final String getVersionCode() {
        return this.versionCode;
    }
}
