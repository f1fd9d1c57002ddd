// Stand-in for the AI plug-in engine SDK (not served): a local plug-in package change sent to the engine. No caller reads a field of it, so it
// parcels as empty.
package com.hihonor.zalmeren.pdk.update.plugin.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalPluginPkgNotification implements Parcelable {
    public static final Creator<LocalPluginPkgNotification> CREATOR = new Creator<LocalPluginPkgNotification>() {
        @Override
        public LocalPluginPkgNotification createFromParcel(Parcel in) {
            return new LocalPluginPkgNotification();
        }

        @Override
        public LocalPluginPkgNotification[] newArray(int size) {
            return new LocalPluginPkgNotification[size];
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
