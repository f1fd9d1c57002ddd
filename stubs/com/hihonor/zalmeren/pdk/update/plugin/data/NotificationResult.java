// Stand-in for the AI plug-in engine SDK (not served): the engine's answer to a plug-in package notification. No caller reads a field of it, so it
// parcels as empty.
package com.hihonor.zalmeren.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationResult implements Parcelable {
    public static final Creator<NotificationResult> CREATOR = new Creator<NotificationResult>() {
        @Override
        public NotificationResult createFromParcel(Parcel in) {
            return new NotificationResult();
        }

        @Override
        public NotificationResult[] newArray(int size) {
            return new NotificationResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
