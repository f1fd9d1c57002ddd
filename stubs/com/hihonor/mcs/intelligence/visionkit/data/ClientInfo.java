// Stand-in for the vision kit's description of the calling client, sent to the vision engine.
package com.hihonor.mcs.intelligence.visionkit.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ClientInfo implements Parcelable {
    public static final Creator<ClientInfo> CREATOR = new Creator<ClientInfo>() {
        @Override
        public ClientInfo createFromParcel(Parcel in) {
            return new ClientInfo(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public ClientInfo[] newArray(int size) {
            return new ClientInfo[size];
        }
    };

    private final int pid;
    private final String packageName;
    private final String businessName;

    public ClientInfo(int pid, String packageName, String businessName) {
        this.pid = pid;
        this.packageName = packageName;
        this.businessName = businessName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pid);
        dest.writeString(packageName);
        dest.writeString(businessName);
    }
}
