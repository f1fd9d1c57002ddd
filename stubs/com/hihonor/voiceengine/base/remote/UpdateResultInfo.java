// Stand-in for the Honor voice-engine SDK (not served): result of a capability-resource update, sent back over binder.
package com.hihonor.voiceengine.base.remote;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateResultInfo implements Parcelable {
    public static final Creator<UpdateResultInfo> CREATOR = new Creator<UpdateResultInfo>() {
        @Override
        public UpdateResultInfo createFromParcel(Parcel source) {
            return new UpdateResultInfo(source);
        }

        @Override
        public UpdateResultInfo[] newArray(int size) {
            return new UpdateResultInfo[size];
        }
    };

    private String capabilityStatus;

    protected UpdateResultInfo(Parcel in) {
        capabilityStatus = in.readString();
    }

    public String getCapabilityStatus() {
        return capabilityStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(capabilityStatus);
    }
}
