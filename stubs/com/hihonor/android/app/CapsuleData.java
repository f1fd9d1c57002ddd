// Stand-in for the vendor framework's status-bar capsule data (ROM extension API, served by no
// registry): a plain bean; a plain status bar shows no capsule.
package com.hihonor.android.app;

import android.os.Parcel;
import android.os.Parcelable;

public class CapsuleData implements Parcelable {
    public static final Creator<CapsuleData> CREATOR = new Creator<CapsuleData>() {
        @Override
        public CapsuleData createFromParcel(Parcel in) {
            CapsuleData data = new CapsuleData();
            data.brandColor = in.readInt();
            data.icon = in.readString();
            data.mainContent = in.createStringArray();
            data.statusBarTemplate = in.readString();
            return data;
        }

        @Override
        public CapsuleData[] newArray(int size) {
            return new CapsuleData[size];
        }
    };

    private int brandColor;

    private String icon;

    private String[] mainContent;

    private String statusBarTemplate;

    private ExtraData extraData;

    public void setBrandColor(int brandColor) {
        this.brandColor = brandColor;
    }

    /** The icon's resource name, and the one used on a dark background. */
    public void setIcon(String icon, String darkIcon) {
        this.icon = icon;
    }

    /** The capsule's text lines. */
    public void setMainContent(String[] mainContent) {
        this.mainContent = mainContent;
    }

    public void setStatusBarTemplate(String statusBarTemplate) {
        this.statusBarTemplate = statusBarTemplate;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(brandColor);
        dest.writeString(icon);
        dest.writeStringArray(mainContent);
        dest.writeString(statusBarTemplate);
    }

    /** Extra capsule settings. */
    public static class ExtraData {
        private StatusBarData statusBarData;

        public void setStatusBarData(StatusBarData statusBarData) {
            this.statusBarData = statusBarData;
        }
    }

    /** How the capsule shows in the status bar. */
    public static class StatusBarData {
        private String businessName;

        private int capsuleType;

        private boolean controlCapsuleState;

        public void setBusinessName(String businessName) {
            this.businessName = businessName;
        }

        public void setCapsuleType(int capsuleType) {
            this.capsuleType = capsuleType;
        }

        public void setControlCapsuleState(boolean controlCapsuleState) {
            this.controlCapsuleState = controlCapsuleState;
        }
    }
}
