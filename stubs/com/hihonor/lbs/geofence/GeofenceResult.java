// Stand-in for the location service SDK's per-fence result (device service, served by no registry).
package com.hihonor.lbs.geofence;

import android.os.Parcel;
import android.os.Parcelable;

public class GeofenceResult implements Parcelable {
    public static final Creator<GeofenceResult> CREATOR = new Creator<GeofenceResult>() {
        @Override
        public GeofenceResult createFromParcel(Parcel in) {
            return new GeofenceResult(in.readInt(), in.readInt());
        }

        @Override
        public GeofenceResult[] newArray(int size) {
            return new GeofenceResult[size];
        }
    };

    private final int mGeofenceId;

    private final int mResult;

    public GeofenceResult(int geofenceId, int result) {
        mGeofenceId = geofenceId;
        mResult = result;
    }

    public int getGeofenceid() {
        return mGeofenceId;
    }

    public int getResult() {
        return mResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGeofenceId);
        dest.writeInt(mResult);
    }
}
