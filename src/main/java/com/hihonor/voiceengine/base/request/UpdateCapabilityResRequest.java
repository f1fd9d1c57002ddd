/*
 * Carries one capability update request across a binder call: three boolean flags and the
 * capability string. The field order in writeToParcel must match the read order in the Parcel
 * constructor, since a Parcel holds values by position and has no field names.
 */
package com.hihonor.voiceengine.base.request;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateCapabilityResRequest implements Parcelable {
    private boolean isNeedWifiToMobilePaused; // wlan切换到移动网络时是否需要暂停

    private boolean isUserAllowMobile; // 用户是否允许使用移动网络更新

    private boolean isBackgroudDownload;

    private String capability;

    public boolean isNeedWifiToMobilePaused() {
        return isNeedWifiToMobilePaused;
    }

    public void setNeedWifiToMobilePaused(boolean needWifiToMobilePaused) {
        isNeedWifiToMobilePaused = needWifiToMobilePaused;
    }

    public boolean isUserAllowMobile() {
        return isUserAllowMobile;
    }

    public void setUserAllowMobile(boolean userAllowMobile) {
        this.isUserAllowMobile = userAllowMobile;
    }

    public boolean isBackgroudDownload() {
        return isBackgroudDownload;
    }

    public void setBackgroudDownload(boolean backgroudDownload) {
        isBackgroudDownload = backgroudDownload;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;

    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is fixed: the three flags, then the capability. A new field has to be appended
     * here and read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeBoolean(isNeedWifiToMobilePaused);
        parcel.writeBoolean(isUserAllowMobile);
        parcel.writeBoolean(isBackgroudDownload);
        // writeString accepts null, and readString returns it as null.
        parcel.writeString(capability);
    }

    /**
     * Parcelable factory that rebuilds a request through the protected constructor; newArray only
     * allocates, leaving every slot null.
     */
    public static final Creator<UpdateCapabilityResRequest> CREATOR =
            new Creator<UpdateCapabilityResRequest>() {
                @Override
                public UpdateCapabilityResRequest createFromParcel(Parcel source) {
                    return new UpdateCapabilityResRequest(source);
                }

                @Override
                public UpdateCapabilityResRequest[] newArray(int size) {
                    return new UpdateCapabilityResRequest[size];
                }
            };

    public UpdateCapabilityResRequest() {
    }

    /**
     * With a null Parcel every flag stays false and capability stays null.
     */
    protected UpdateCapabilityResRequest(Parcel in) {
        if (in != null) {
            isNeedWifiToMobilePaused = in.readBoolean();
            isUserAllowMobile = in.readBoolean();
            isBackgroudDownload = in.readBoolean();
            capability = in.readString();
        }
    }
}
