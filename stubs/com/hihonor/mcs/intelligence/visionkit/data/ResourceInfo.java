// Stand-in for the vision kit's description of the engine resource a client asks for.
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ResourceInfo implements Parcelable {
    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in.readString(), in.readString());
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };

    private final String engineName;
    private final String resourcePackage;

    public ResourceInfo(String engineName, String resourcePackage) {
        this.engineName = engineName;
        this.resourcePackage = resourcePackage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(engineName);
        dest.writeString(resourcePackage);
    }
}
